/*
 * Reads bundled assets through AppContext's AssetManager: a whole text file decoded as UTF-8, an
 * integer "type" setting from net.properties, and a drawable. Each method closes the stream it
 * opened, logs I/O failures, and returns a fallback value instead of throwing them.
 */
package com.zallarix.util;

import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;

import com.jallenia.utils.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Properties;

import app.context.AppContext;

class AssetUtils {
    private static final String tag = "c";

    public static String readAssetText(String fileName) {
        InputStream o = null;
        byte[] buffer = null;
        try {
            o = AppContext.getInstance2().getAssets().open(fileName);
            // The buffer is sized from available() and filled by a single read, so the text covers
            // what the stream reports as readable right away.
            buffer = new byte[o.available()];
            o.read(buffer);
        } catch (IOException e) {
            if (LogUtils.isEnabled()) {
                LogUtils.logError("HomeActivity", e);
            }
        } finally {
            if (o != null) {
                try {
                    o.close();
                } catch (IOException e) {
                    if (LogUtils.isEnabled()) {
                        LogUtils.logError("HomeActivity", e);
                    }
                }
            }
        }
        // If the asset could not be opened, the caller gets the four-letter string "null", not a
        // null reference.
        String str = "null";
        if (buffer != null) {
            try {
                return new String(buffer, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                if (LogUtils.isEnabled()) {
                    LogUtils.logError("HomeActivity", e);
                }
            }

        }
        return str;
    }

    public static int getNetType() {
        Properties properties = new Properties();
        try (InputStream is = AppContext.getInstance2().getAssets().open("net.properties")) {
            properties.load(is);
            // Parses the "type" property as an integer. A return of -1 means net.properties could
            // not be opened or read.
            return Integer.valueOf(properties.getProperty("type"));
        } catch (IOException e) {
            if (LogUtils.isEnabled()) {
                LogUtils.logError("HomeActivity", e);
            }
        }
        return -1;
    }

    public static Drawable loadAssetDrawable(String name) {
        Drawable drawable = null;
        AssetManager am = AppContext.getInstance2().getAssets();
        InputStream is = null;
        try {
            is = am.open(name);
            // The drawable is decoded in full from the stream before the finally block closes it,
            // and the source name is null. The method returns null when the asset cannot be opened
            // or decoded.
            drawable = Drawable.createFromStream(is, null);
        } catch (IOException e) {
            LogUtils.logWarn(tag, e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e1) {
                    LogUtils.logError(tag, e1);
                }
            }
        }

        return drawable;
    }
}
