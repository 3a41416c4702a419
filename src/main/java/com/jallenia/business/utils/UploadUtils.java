/*
 * Builds multipart/form-data POST requests and runs them synchronously on one shared OkHttp
 * client. uploadFile and uploadBytes each wrap their payload as an octet-stream body and hand it
 * to upload. upload adds the non-null form fields and then the file part, executes the call and
 * reads the whole reply body into an UploadResult. Network and URL errors are logged and yield
 * null instead of being thrown.
 */
package com.jallenia.business.utils;

import android.support.v4.util.ArrayMap;

import com.jallenia.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Blocking multipart uploads (call them off the main thread): the form fields plus one file part.
 */
public class UploadUtils {

    private static final String TAG = "UploadUtils";
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    /**
     * Every upload shares this client and its connection pool; writing the request may take up to
     * 120 seconds before the call fails.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(120, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();

    /** HTTP status code and body text of an upload. */
    public static class UploadResult {
        private final int code;
        private final String body;

        UploadResult(int code, String body) {
            this.code = code;
            this.body = body;
        }

        public int getCode() {
            return code;
        }

        public String getBody() {
            return body;
        }
    }

    private UploadUtils() {
    }

    /** Uploads the file as form part formName; null when the request could not be made. */
    public static UploadResult uploadFile(String url, ArrayMap<String, String> params, String formName, File file) {
        // uploadFile is passed to RequestBody.create as the part's content and also supplies the
        // part's form name and file name.
        UploadFile uploadFile = new UploadFile(file.getPath(), formName);
        RequestBody body = RequestBody.create(OCTET_STREAM, uploadFile);
        return upload(url, params, uploadFile.getFormName(), uploadFile.getFileName(), body);
    }

    /** Uploads the bytes as form part formName, named fileName; null when the request could not be made. */
    public static UploadResult uploadBytes(String url, ArrayMap<String, String> params, String formName,
                                           String fileName, byte[] bytes) {
        return upload(url, params, formName, fileName, RequestBody.create(OCTET_STREAM, bytes));
    }

    private static UploadResult upload(String url, ArrayMap<String, String> params, String formName,
                                       String fileName, RequestBody fileBody) {
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Entries with a null value are left out rather than sent empty; e.g. {a=1,
                // b=null} sends only the field a.
                if (entry.getValue() != null) {
                    multipart.addFormDataPart(entry.getKey(), entry.getValue());
                }
            }
        }
        multipart.addFormDataPart(formName, fileName, fileBody);
        Response response = null;
        try {
            Request request = new Request.Builder().url(url).post(multipart.build()).build();
            response = CLIENT.newCall(request).execute();
            // The whole body is read into a String while the response is still open; a missing
            // body gives an empty string.
            String text = response.body() != null ? response.body().string() : "";
            return new UploadResult(response.code(), text);
        } catch (IOException | IllegalArgumentException e) {
            if (LogUtils.isErrorEnabled()) {
                LogUtils.logError(TAG, e);
            }
            return null;
        } finally {
            // Closing in finally releases the response whether reading the body succeeded or
            // threw.
            if (response != null) {
                response.close();
            }
        }
    }
}
