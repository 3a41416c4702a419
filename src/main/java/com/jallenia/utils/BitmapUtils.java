package com.jallenia.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.TextUtils;

import com.jallenia.arch.OnImageInfo;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import image.ImageLoader;
import storage.StorageUtils;
import storage.UrlUtils;

/**
 * 图片工具: bounds and sampled decoding of picture files, scaling, compression and saving.
 * Paths may be plain file paths or "file://" uris.
 */
public class BitmapUtils {

    private static final String TAG = "BitmapUtils";

    /** Longest side of a picture decoded for upload. */
    private static final int MAX_UPLOAD_SIDE = 1920;
    /** Largest side the views draw in one bitmap; bigger pictures are shown tiled. */
    private static final int MAX_NORMAL_SIDE = 4096;
    /** One side at least this many times the other makes a long picture, shown from its top left. */
    private static final int LONG_IMAGE_RATIO = 3;

    private BitmapUtils() {
    }

    private static String toPath(String path) {
        if (path != null && path.startsWith("file://")) {
            return path.substring("file://".length());
        }
        return path;
    }

    // ---- bounds ----

    /** Options holding only outWidth/outHeight/outMimeType of the picture (0 and null if unreadable). */
    public static BitmapFactory.Options decodeBounds(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        if (!TextUtils.isEmpty(path)) {
            BitmapFactory.decodeFile(toPath(path), options);
        }
        return options;
    }

    public static BitmapFactory.Options getImageBounds(String path) {
        return decodeBounds(path);
    }

    public static BitmapFactory.Options getBitmapOptions(String path) {
        return decodeBounds(path);
    }

    public static BitmapFactory.Options getImageOptions(String path) {
        return decodeBounds(path);
    }

    /** Rotation of the picture from its EXIF data: 0, 90, 180 or 270 degrees. */
    public static int getOrientation(String path) {
        try {
            ExifInterface exif = new ExifInterface(toPath(path));
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            if (LogUtils.isErrorEnabled()) {
                LogUtils.logError(TAG, e);
            }
            return 0;
        }
    }

    // ---- sizes ----

    /** A long picture: one side at least three times the other. */
    public static boolean shouldScaleToTopLeft(int width, int height) {
        if (width <= 0 || height <= 0) {
            return false;
        }
        return height >= width * LONG_IMAGE_RATIO || width >= height * LONG_IMAGE_RATIO;
    }

    /** The picture can be shown as one bitmap: known size, not too big, not a long picture. */
    public static boolean isNormalSize(int width, int height) {
        return width > 0 && height > 0 && width <= MAX_NORMAL_SIDE && height <= MAX_NORMAL_SIDE
                && !shouldScaleToTopLeft(width, height);
    }

    /** Size of a width x height picture fitted into the portrait screen, aspect ratio kept. */
    public static ImageSize getDisplaySize(int width, int height) {
        int screenWidth = ScreenUtils.getScreenShortSide();
        int screenHeight = ScreenUtils.getScreenLongSide();
        if (width <= 0 || height <= 0) {
            return new ImageSize(screenWidth, screenHeight);
        }
        float scale = Math.min(screenWidth / (float) width, screenHeight / (float) height);
        return new ImageSize(Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)));
    }

    /** Power-of-two sample size that keeps the decoded picture under twice the given size. */
    private static int sampleSize(int width, int height, int maxWidth, int maxHeight) {
        int sample = 1;
        while (width / sample > maxWidth * 2 || height / sample > maxHeight * 2) {
            sample *= 2;
        }
        return sample;
    }

    // ---- decoding ----

    public static Bitmap decodeFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return BitmapFactory.decodeFile(toPath(path));
    }

    /** The picture decoded at about screen size, for previews. */
    public static Bitmap decode(String path) {
        return decodeSampled(path, ScreenUtils.getScreenShortSide(), ScreenUtils.getScreenLongSide());
    }

    private static Bitmap decodeSampled(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options bounds = decodeBounds(path);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight, maxWidth, maxHeight);
        return BitmapFactory.decodeFile(toPath(path), options);
    }

    /**
     * The picture decoded for upload: its longest side brought near MAX_UPLOAD_SIDE by sampling,
     * then scaled down to at most that, and turned upright according to its EXIF rotation.
     */
    public static Bitmap decodeScaledBitmap(String path) {
        Bitmap bitmap;
        try {
            bitmap = decodeSampled(path, MAX_UPLOAD_SIDE, MAX_UPLOAD_SIDE);
        } catch (OutOfMemoryError e) {
            if (LogUtils.isErrorEnabled()) {
                LogUtils.logError(TAG, e);
            }
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        bitmap = scaleBitmap(MAX_UPLOAD_SIDE, MAX_UPLOAD_SIDE, bitmap);
        int rotation = getOrientation(path);
        if (rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (rotated != bitmap) {
                bitmap.recycle();
            }
            bitmap = rotated;
        }
        return bitmap;
    }

    /** A picture from the app's assets, e.g. "folder/name.png"; null if it cannot be read. */
    public static Bitmap decodeBitmap(Context context, String assetPath) {
        InputStream in = null;
        try {
            in = context.getAssets().open(assetPath);
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            if (LogUtils.isErrorEnabled()) {
                LogUtils.logError(TAG, e);
            }
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    // ---- scaling and compression ----

    /** The bitmap scaled down to fit maxWidth x maxHeight, aspect ratio kept; smaller ones are kept. */
    public static Bitmap scaleBitmap(int maxWidth, int maxHeight, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scale = Math.min(maxWidth / (float) width, maxHeight / (float) height);
        if (scale >= 1f) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)),
                Math.max(1, Math.round(height * scale)), true);
    }

    /** JPEG bytes of the bitmap, the quality lowered step by step until they fit in maxKb kilobytes. */
    public static byte[] compressToBytes(Bitmap bitmap, int maxKb) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > maxKb * 1024 && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return out.toByteArray();
    }

    /** Writes the bitmap to dir + name, as PNG for a ".png" name and JPEG otherwise. */
    public static boolean saveBitmap(Bitmap bitmap, String dir, String name) {
        if (bitmap == null) {
            return false;
        }
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            return false;
        }
        Bitmap.CompressFormat format = name.toLowerCase(Locale.US).endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(folder, name));
            boolean written = bitmap.compress(format, 100, out);
            out.flush();
            return written;
        } catch (IOException e) {
            if (LogUtils.isErrorEnabled()) {
                LogUtils.logError(TAG, e);
            }
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Copies the shown picture into the image directory when it is already on the device (a local
     * file, or the image loader's disk cache) and announces it to the media scanner.
     *
     * @return the saved file's path, or "" when the picture still has to be downloaded
     */
    public static String saveCachedImage(Context context, OnImageInfo image) {
        String url = image.getOriginalImageUrl();
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        File source;
        if (UrlUtils.isLocalPath(url)) {
            source = new File(toPath(url));
        } else {
            source = ImageLoader.getInstance().isInited() ? ImageLoader.getInstance().getDiskCache().get(url) : null;
        }
        if (source == null || !source.isFile()) {
            return "";
        }
        String name = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date())
                + (image.isGif() ? ".gif" : ".jpg");
        String target = StorageUtils.getImageDir() + name;
        if (!UrlUtils.copyFile(source.getAbsolutePath(), target)) {
            return "";
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(target))));
        return target;
    }
}
