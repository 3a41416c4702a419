// Stand-in for com.lzy.okgo.utils.HttpUtils of OkGo 2.x (com.lzy.net:okgo, not served by any registry).
package com.lzy.okgo.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import okhttp3.Response;

public class HttpUtils {

    /**
     * The file name a download should be saved under: the Content-Disposition filename when the
     * response has one, else the last path segment of url, else "unknownfile_" plus the time.
     */
    public static String getNetFileName(Response response, String url) {
        String fileName = null;
        if (response != null) {
            String disposition = response.header("Content-Disposition");
            if (disposition != null) {
                String marker = "filename=";
                int index = disposition.indexOf(marker);
                if (index != -1) {
                    fileName = disposition.substring(index + marker.length());
                    int end = fileName.indexOf(';');
                    if (end != -1) fileName = fileName.substring(0, end);
                    fileName = fileName.replace("\"", "").trim();
                }
            }
        }
        if (TextUtils.isEmpty(fileName) && url != null) {
            String path = url;
            int query = path.indexOf('?');
            if (query != -1) path = path.substring(0, query);
            int fragment = path.indexOf('#');
            if (fragment != -1) path = path.substring(0, fragment);
            fileName = path.substring(path.lastIndexOf('/') + 1);
        }
        if (!TextUtils.isEmpty(fileName)) {
            try {
                fileName = URLDecoder.decode(fileName, "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException ignored) {
                // keep the name as it is
            }
        }
        if (TextUtils.isEmpty(fileName)) {
            fileName = "unknownfile_" + System.currentTimeMillis();
        }
        return fileName;
    }
}
