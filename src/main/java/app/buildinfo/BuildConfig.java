package app.buildinfo;

/**
 * 构建期常量
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.jallenia.huazhi";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 4;
    public static final String VERSION_NAME = "1.0.7";
    public static final boolean ENABLE_LOG = false;
    public static final boolean ENABLE_MOCK = false;
    public static final boolean ENABLE_ANALYTICS = true;
    public static final int CHANNEL_ID = 1;
    public static final String API_BASE_URL = "https://api.app.example/";
    public static final String EDIT_WEB_URL = "https://m.app.example/edit";
    public static final String IMAGE_BASE_URL = "https://img.app.example/";
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_ALT = 1;
    public static final String BASE_APK_NOTE = "I am the base apk";

    public static final String APP_VERSION = VERSION_NAME;
    public static final String CHANNEL_NAME = "all";
    public static final String BUILD_HASH = "673df76f";

}
