/*
 * Stand-in for Walle (com.meituan.android.walle.WalleChannelReader), which no Maven registry serves.
 * Written from the app's callers: reads the channel that Walle's packaging step writes into the APK
 * Signing Block (ID 0x71777777, a JSON object with a "channel" field) of the installed APK.
 */
package com.meituan.android.walle;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

public final class WalleChannelReader {

    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_MIN_SIZE = 22;
    private static final long SIG_BLOCK_MAGIC_LO = 0x20676953204b5041L; // "APK Sig "
    private static final long SIG_BLOCK_MAGIC_HI = 0x3234206b636f6c42L; // "Block 42"

    private WalleChannelReader() {
    }

    /** The channel written into this app's APK, or null when there is none. */
    public static String getChannel(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        if (info == null || info.sourceDir == null) {
            return null;
        }
        String json = readChannelBlock(new File(info.sourceDir));
        if (json == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            return object.has("channel") ? object.getString("channel") : null;
        } catch (JSONException e) {
            return null;
        }
    }

    private static String readChannelBlock(File apk) {
        RandomAccessFile file = null;
        try {
            file = new RandomAccessFile(apk, "r");
            long centralDirOffset = findCentralDirectoryOffset(file);
            if (centralDirOffset < 32) {
                return null;
            }
            // Footer of the signing block: uint64 size, then the 16-byte magic.
            ByteBuffer footer = read(file, centralDirOffset - 24, 24);
            long blockSize = footer.getLong(0);
            if (footer.getLong(8) != SIG_BLOCK_MAGIC_LO || footer.getLong(16) != SIG_BLOCK_MAGIC_HI) {
                return null;
            }
            long blockStart = centralDirOffset - blockSize - 8;
            if (blockSize < 24 || blockStart < 0 || blockSize > Integer.MAX_VALUE - 8) {
                return null;
            }
            ByteBuffer block = read(file, blockStart, (int) (blockSize + 8));
            if (block.getLong(0) != blockSize) {
                return null;
            }
            // ID-value pairs between the leading size and the footer.
            int position = 8;
            int end = block.capacity() - 24;
            while (position + 12 <= end) {
                long pairLength = block.getLong(position);
                if (pairLength < 4 || pairLength > end - position - 8) {
                    return null;
                }
                int id = block.getInt(position + 8);
                if (id == CHANNEL_BLOCK_ID) {
                    byte[] value = new byte[(int) pairLength - 4];
                    block.position(position + 12);
                    block.get(value);
                    return new String(value, Charset.forName("UTF-8"));
                }
                position += 8 + (int) pairLength;
            }
            return null;
        } catch (IOException e) {
            return null;
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** Finds the ZIP End of Central Directory record and returns the central directory's offset. */
    private static long findCentralDirectoryOffset(RandomAccessFile file) throws IOException {
        long length = file.length();
        if (length < EOCD_MIN_SIZE) {
            return -1;
        }
        int searchSize = (int) Math.min(length, EOCD_MIN_SIZE + 0xffff);
        ByteBuffer tail = read(file, length - searchSize, searchSize);
        for (int offset = searchSize - EOCD_MIN_SIZE; offset >= 0; offset--) {
            if (tail.getInt(offset) == EOCD_SIGNATURE) {
                int commentLength = tail.getShort(offset + 20) & 0xffff;
                if (offset + EOCD_MIN_SIZE + commentLength == searchSize) {
                    return tail.getInt(offset + 16) & 0xffffffffL;
                }
            }
        }
        return -1;
    }

    private static ByteBuffer read(RandomAccessFile file, long offset, int size) throws IOException {
        byte[] bytes = new byte[size];
        file.seek(offset);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
