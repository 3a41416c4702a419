/*
 * Collects parameter names for request bodies, mainly the log upload built in
 * HttpRequestUtils.postLog, plus a few fixed settings. isEnabled always returns true and isRelease
 * always returns false. getDefaultApiKey returns its own literal, so assigning currentApiKey at
 * runtime does not change the passport value that postLog sends.
 */
package app.net;

import app.core.AppContext;

public class ApiParams {

    public static final String defaultApiKey = "YOUR_PASSPORT_KEY";

    /**
     * 当前涉及网络请求的公共参数
     */
    public static final String passportKey = "passport";
    public static final String logTypeKey = "logtype";
    public static final String fileNameKey = "filename";
    public static final String logCodeKey = "logcode";
    public static final String logContentKey = "logcontent";
    public static final String platformKey = "platform";
    public static final String systemVerKey = "systemver";
    public static final String phoneModelKey = "phonemodel";
    public static final String clientVerKey = "clientver";
    public static final String appPackageKey = "apppackage";
    public static final String projectKey = "project";
    public static final String appVerKey = "appver";
    public static final String appIdKey = "appid";
    /**
     * Has the same text as projectKey.
     */
    public static final String projectTag = "project";
    public static final String deviceKey = "device";

    public static String currentApiKey = "YOUR_PASSPORT_KEY";

    /**
     * Reads AppContext.getInstance().getPackageName(), so the instance must be set first; the base
     * implementation yields "".
     */
    public static String getPackageName() {
        return AppContext.getInstance().getPackageName();
    }

    /**
     * 当前是否允许网络访问
     */
    public static boolean isEnabled() {
        return true;
    }

    /**
     * 是否是Release模式
     */
    public static boolean isRelease() {
        return false;
    }

    public static String getPlatformName() {
        return "Android";
    }

    /**
     * Public and non-final, so any code can reassign these log type numbers.
     */
    public static int logTypeOne = 1;
    public static int logTypeTwo = 2;
    public static int logTypeThree = 3;

    protected static final int defaultRetry = 4;
    private static final int typeLimit = 3;

    public static String getDefaultApiKey() {
        return "YOUR_PASSPORT_KEY";
    }

}
