package app.buildinfo;

/**
 * 应用声明的权限
 */
public final class Permissions {

    /**
     * Permission names here start with BuildConfig.APPLICATION_ID, com.jallenia.huazhi.
     */
    public static final class PushPermissions {

        /** 极光推送消息权限 */
        public static final String JPUSH_MESSAGE_ACTION = "com.jallenia.huazhi.permission.JPUSH_MESSAGE";
    }
}
