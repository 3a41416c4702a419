/*
 * Stores ban and validation integers plus a text note in ConfigTable as strings, each under its
 * own fixed key. Setters convert with String.valueOf, and getters read back and parse, returning a
 * fixed default when nothing is stored.
 */
package app.prefs;

import app.db.schema.ConfigTable;
import app.util.StringUtils;

import com.jallenia.utils.LogUtils;

/**
 *
 * Preferences related to user ban logics
 */
public class UserBanSettings {

    private static final String KEY_ADD_FRIEND_VALIDATE = "add_friend_validate";
    private static final String KEY_CIRCLE_VALIDATE = "circle_validate";
    public static final String KEY_CURR_USER_BAN = "curr_user_ban";
    private static final String KEY_CURR_USER_BAN_INFO = "curr_user_ban_info";

    public static void setAddFriendValidate(final int addFriendValidate) {
        ConfigTable.put(KEY_ADD_FRIEND_VALIDATE,String.valueOf(addFriendValidate));
    }
    public static void setCircleValidate(final int circleValidate) {
        ConfigTable.put(KEY_CIRCLE_VALIDATE,String.valueOf(circleValidate));
    }
    /**
     * Empty or missing values give 1. Any other stored text must be a decimal integer, or
     * Integer.valueOf throws NumberFormatException. getCircleValidate follows the same rule.
     */
    public static int getAddFriendValidate() {
        String value=ConfigTable.get(KEY_ADD_FRIEND_VALIDATE);
        if (StringUtils.isEmpty(value)) {
            return 1;
        } else {
            return Integer.valueOf(value);
        }
    }
    public static int getCircleValidate() {
        String value=ConfigTable.get(KEY_CIRCLE_VALIDATE);
        if (StringUtils.isEmpty(value)) {
            return 1;
        } else {
            return Integer.valueOf(value);
        }
    }
    public static void setCurrUserBan(final int currUserBan) {
        ConfigTable.put(KEY_CURR_USER_BAN,String.valueOf(currUserBan));
    }
    /**
     * Defaults to 0 when unset, unlike the two validate getters, which default to 1.
     */
    public static int getCurrUserBan() {
        String value=ConfigTable.get(KEY_CURR_USER_BAN);
        if (StringUtils.isEmpty(value)) {
            return 0;
        } else {
            return Integer.valueOf(value);
        }
    }
    public static void setCurrUserBanInfo(final String currUserBanInfo) {
        // A null argument is stored as the four-letter text null, because String.valueOf turns
        // null into that word.
        ConfigTable.put(KEY_CURR_USER_BAN_INFO,String.valueOf(currUserBanInfo));
    }

    public static String getCurrUserBanInfo() {
        // Any Throwable from the lookup is logged when logging is on, and the caller gets an empty
        // string instead of the exception.
        try {
            return ConfigTable.get(KEY_CURR_USER_BAN_INFO);
        } catch (Throwable e) {
            if (LogUtils.isLoggable()) {
                LogUtils.error(UserBanSettings.class.getSimpleName(), e);
            }
            return "";
        }
    }
}
