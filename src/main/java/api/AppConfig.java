package api;

/**
 * Keys of the third-party SDKs (WeChat, QQ, Weibo, Umeng). The values here are placeholders; a
 * build for release puts the registered keys in their place.
 */
public class AppConfig {

    private static final String WX_APP_ID = "wx_app_id_placeholder";
    private static final String QQ_APP_ID = "qq_app_id_placeholder";
    private static final String WEIBO_APP_KEY = "weibo_app_key_placeholder";
    private static final String WEIBO_REDIRECT_URL = "https://m.app.example/weibo/callback";
    private static final String WEIBO_SCOPE = "all";
    private static final String UMENG_APP_KEY = "umeng_app_key_placeholder";

    private AppConfig() {
    }

    /** 微信 AppId */
    public static String getWxAppId() {
        return WX_APP_ID;
    }

    /** QQ AppId */
    public static String getQqAppId() {
        return QQ_APP_ID;
    }

    /** 微博 AppKey */
    public static String getSecondaryAppId() {
        return WEIBO_APP_KEY;
    }

    /** 微博授权回调页 */
    public static String getRedirectUrl() {
        return WEIBO_REDIRECT_URL;
    }

    /** 微博授权范围 */
    public static String getAuthScope() {
        return WEIBO_SCOPE;
    }

    /** 友盟 AppKey */
    public static String getAppKey() {
        return UMENG_APP_KEY;
    }
}
