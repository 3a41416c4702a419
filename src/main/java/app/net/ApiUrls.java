/*
 * Builds endpoint URLs by plain string concatenation onto a host from AppContext, so the host must
 * already end with whatever separator the path needs. The send-log and app-update URLs use
 * getApiHost, while image upload uses getBaseUrl.
 */
package app.net;

import app.core.AppContext;

/**
 * 所有的api url
 */
public class ApiUrls {
    public static String getApiBase() {
        return AppContext.getInstance().getApiHost();
    }

    /**
     * 获取构建好的日志上传地址
     */
    public static String getSendLogUrl() {
        return getApiBase() + ApiUrls.sendLogPath;
    }

    public static final String sendLogPath = "sendlog";

    public static final String uploadImagePath = "upload/image";

    public static String getUploadImageUrl() {
        return AppContext.getInstance().getBaseUrl() + uploadImagePath;
    }

    static String getAppUpdateUrl() {
        return getApiBase() + ApiUrls.appUpdatePath;
    }

    public static final String appUpdatePath = "getappupdate";
}
