package com.jallenia.analytics;

import app.core.AppContext;

/**
 * Address of the own analytics upload.
 */
public class ApiConfig {

    private static final String UPLOAD_PATH = "api/behavior";

    /** API host (ends with a slash) + UPLOAD_PATH. */
    public static String getUploadUrl() {
        return AppContext.getInstance().getApiHost() + UPLOAD_PATH;
    }
}
