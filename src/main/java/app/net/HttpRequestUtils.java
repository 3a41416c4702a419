/*
 * Sets up common HTTP headers and sends diagnostic logs through HttpClient. refreshHeaders builds
 * a header set from AppContext, cancels all pending requests and then registers the headers.
 * sendLog continues only when NetworkUtils reports Wi-Fi. postLog then builds a form request with
 * device, app and log fields plus a hash-based log code, and fires it with no callback. Every
 * value comes from AppContext.getInstance(), which must be set before any of these run.
 */
package app.net;

import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import app.core.AppContext;

import com.lzy.okcallback.JsonCallback;

import com.lzy.okcallback.SimpleResponse;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpHeaders;
import com.jallenia.network.api.NetworkUtils;
import com.jallenia.utils.HashUtils;
import com.jallenia.utils.LogUtils;
import com.jallenia.utils.TimeUtils;

import http.HttpClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * 网络请求类
 */
public class HttpRequestUtils {
    private static final String TAG = "d";

    /**
     * 处理请求Tag，如果是OKGo Tag，则拆包
     *
     * @param tag 请求Tag
     */
    public static Object unwrapTag(Object tag) {
        // A null tag becomes "", so a non-null tag always reaches the request.
        if (tag == null) {
            return "";
        }

        // A RequestTagHolder is unwrapped to its OkGo tag; any other object passes through
        // unchanged.
        return tag instanceof HttpClient.RequestTagHolder ? ((HttpClient.RequestTagHolder) tag).getOkGoTag()
                : tag;
    }

    /**
     * 取得http请求的返回值
     *
     * @param response
     */
    @NonNull
    public static String getResponseDesc(SimpleResponse response) {
        return response != null ? response.getDesc() : "";
    }

    /**
     * 获取http请求的状态码
     */
    public static int getResponseCode(SimpleResponse response) {
        // Returns -1000000 for a null response instead of throwing.
        return response != null ? response.getCode() : -1000000;
    }

    /**
     * 专用于参数的URLEncode
     */
    public static String encodeUrl(String input) {
        // UTF-8 is always available in Java, so the "" fallback is reached only if the encoding
        // lookup fails. A null input makes URLEncoder.encode throw, and that exception is not
        // caught here.
        try {
            return URLEncoder.encode(input, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            if (LogUtils.isErrorEnabled()) {
                LogUtils.error(TAG, e);
            }
        }

        return "";
    }

    public static final String platformName = "Android";

    public static final String platformKey = "platform";

    protected HttpRequestUtils() {
    }

    /**
     * 设置http请求中的请求头域
     */
    public static void refreshHeaders() {
        // All in-flight requests are cancelled before the new header set is added, and the headers
        // are built before the cancel.
        HttpHeaders headers = buildHeaders();
        HttpClient.getInstance().cancelAll();
        HttpClient.getInstance().
                addCommonHeaders(headers);
    }

    @NonNull
    public static HttpHeaders buildHeaders() {
        HttpHeaders headers = new HttpHeaders();

        try {
            // token and uid are sent only when a non-empty token exists.
            if (!TextUtils.isEmpty(AppContext.getInstance().getToken2())) {
                headers.put("token", AppContext.getInstance().getToken2());
                headers.put("uid", String.valueOf(AppContext.getInstance().getUserId()));
            }

            // Through getResources2, this throws while getApplication() is null, which jumps to
            // the catch before any header is added.
            if (AppContext.getInstance().getResources2() != null) {
                headers.put("version", AppContext.getInstance().getAppVersion());
            }
            // All puts share one try, so if buildUserAgent throws, the headers added before it
            // stay and none of the later ones are added.
            headers.put("User-Agent", buildUserAgent());
            headers.put("sys", Build.VERSION.RELEASE);
            headers.put("mod", Build.BRAND);
            headers.put("device", AppContext.getInstance().getProcessName());
            headers.put(platformKey, platformName);
            headers.put("Content-Type", "application/json; charset=UTF-8");
        } catch (Exception ex) {
            if (LogUtils.isDebugEnabled()) {
                LogUtils.error("HttpRequestUtils", ex);
            }
        }

        return headers;
    }

    public static String buildUserAgent() {
        String project = AppContext.getInstance().getPackageName();
        // Drops the first 11 characters, then cuts at the first remaining dot. Example:
        // "com.sample.demo.app" becomes "demo.app", then "demo", giving
        // "demo/<version>(Android;<brand> <release>;<device id>)". A package shorter than 11
        // characters throws StringIndexOutOfBoundsException.
        project = project.substring(11);
        int indexOfPoit = project.indexOf(".");
        project = indexOfPoit > -1 ? project.substring(0, indexOfPoit) : project;
        return String.format("%s/%s(Android;%s %s;%s)", project, AppContext.getInstance().getAppVersion(), Build.BRAND,
                Build.VERSION.RELEASE, AppContext.getInstance().getProcessName());
    }

    /**
     * 发送日志到云端
     */
    public static void sendLog(final String uuid, final String logType) {
        // Off Wi-Fi the log is dropped without retry or queueing.
        if (!NetworkUtils.isWifi()) {
            return;
        }
        // The AppContext instance itself serves as the request tag.
        postLog(AppContext.getInstance(), logType, uuid);
    }

    /**
     * 发送log回云端
     *
     * @param tag     请求Tag
     * @param logType 日志类型
     * @param uuid    日志内容
     */
    private static void postLog(Object tag, String logType, String uuid) {

        String appVer = AppContext.getInstance().getAppVersion();
        String appPackage = AppContext.getInstance().getPackageName();
        String dateStr = TimeUtils.formatDateDashed(System.currentTimeMillis());
        final String fileName = dateStr + ".txt";

        // Mixing in the current time makes the hash, and so the upload code, vary between calls.
        // The log type is then appended after "_".
        String originStr = appPackage + appVer + fileName + System.currentTimeMillis();

        String md5 = HashUtils.md5(originStr);

        final String uploadCode = md5 + "_" + logType;

        final String projectTag = ApiParams.getPackageName();

        final String apkType = AppContext.getInstance().getApkType();

        String currentTime = TimeUtils.formatDateTime(TimeUtils.getCurrentMillis());
        // %n inserts the platform line separator, while the rest of logContent uses "\n".
        String userId = String.format(Locale.getDefault(), "User: (%s)%n", AppContext.getInstance().getUserId());

        // 发送日志到云端
        String logContent =
                "Version: " + appVer + "\nPackage: " + projectTag + "\nAPK_TYPE: " + apkType + "\nTime: " +
                        currentTime + "\n" + userId + logType + "：" + uuid + "\n";

        // Sent as a non-multipart form with a null callback, so the response is not handled here.
        // projectKey carries the same package name as appPackageKey.
        HttpClient.newRequest(ApiUrls.getSendLogUrl())
                .tag(unwrapTag(tag))
                .cacheMode(CacheMode.NO_CACHE)
                .params(platformKey, ApiParams.getPlatformName()).
                params(ApiParams.systemVerKey, Build.VERSION.RELEASE).
                params(ApiParams.phoneModelKey, Build.MODEL).
                params(ApiParams.clientVerKey, appVer).
                params(ApiParams.appPackageKey, appPackage).
                params(ApiParams.projectKey, appPackage).
                params(ApiParams.passportKey, ApiParams.getDefaultApiKey()).
                params(ApiParams.logTypeKey, logType).
                params(ApiParams.fileNameKey, fileName).
                params(ApiParams.logCodeKey, uploadCode).
                params(ApiParams.logContentKey, logContent).
                isMultipart(false).
                isSpliceUrl(false).
                execute((JsonCallback) null);
    }

}
