/*
 * Reads and writes user-related values in key-value preference stores, mostly AppStorePrefs. Many
 * keys are scoped to the current user by prefixing the account uid or the current user id. When no
 * account is signed in, the uid-based methods skip the write, or return a default on read. Other
 * keys, such as the channel name, the guide flags and the logout uid, are shared by all users.
 * Sent image ids live in a separate PrefStore.
 */
package app.prefs;

import android.app.Application;
import android.text.TextUtils;

import app.context.AppContext;
import app.net.ApiParams;

import com.jallenia.models.user.Account;
import com.jallenia.utils.AppStorePrefs;
import com.jallenia.utils.PrefStore;

/**
 * user-related preferences
 */
public class UserPrefs {

    public static final String KEY_IS_FIRST_LOGIN = "is_first_login";
    public static final String KEY_CATEGORIES = "categories";
    private static final String KEY_SEND_IMAGE_ID = "SEND_IMAGE_ID";

    private static final String KEY_CHANNEL_NAME = "channel_name";
    private static final String KEY_SIGN_IN_ALARM = "sign_in_alarm";
    private static final String KEY_SHAKE_DIALOG_FLAG = "shake_dialog_flag";


    /**
     * Records an id in its own PrefStore under SEND_IMAGE_ID_ plus the id, with the id as the
     * value. For id 42 the key is SEND_IMAGE_ID_42 and the value is 42. isSendImageIdMissing
     * checks that same key.
     */
    public static void saveSendImageId(String imageId) {
        Application context = AppContext.getInstance().getApplication();
        PrefStore store = new PrefStore(context, KEY_SEND_IMAGE_ID);
        store.putString(KEY_SEND_IMAGE_ID + "_" + imageId, String.valueOf(imageId));
    }

    public static boolean isSendImageIdMissing(String imageId) {
        Application context = AppContext.getInstance().getApplication();
        PrefStore store = new PrefStore(context, KEY_SEND_IMAGE_ID);
        String preValue = store.getString(KEY_SEND_IMAGE_ID + "_" + imageId);
        // Returns true for a key that was never saved, and also for one saved with an empty value.
        if (TextUtils.isEmpty(preValue)) {
            return true;
        } else {
            return false;
        }
    }

    public static int getAudioMode() {
        int iAudioMode = 0;
        Account account = AppContext.getInstance().getAccount();
        if (account != null) {
            long uid = account.getUid();
            // For uid 1001 the key is 1001_audioMode. Without an account the mode is 0.
            iAudioMode = AppStorePrefs.getInt(uid + "_audioMode", 0);
        }
        return iAudioMode;
    }

    public static void setVoiceEnabled(boolean isVoiceLocal) {
        Account account = AppContext.getInstance().getAccount();
        if (null != account) {
            long uid = account.getUid();
            AppStorePrefs.putBoolean(uid + "_isVoice", isVoiceLocal);
        }
    }

    public static boolean isVoiceEnabled() {
        // Defaults to true both when no account is signed in and when this user has no stored
        // value, so voice stays on until setVoiceEnabled(false) is called for the account.
        // isShakeEnabled works the same way.
        boolean isVoice = true;
        Account account = AppContext.getInstance().getAccount();
        if (null != account) {
            long uid = account.getUid();
            isVoice = AppStorePrefs.getBoolean(uid + "_isVoice", isVoice);
        }
        return isVoice;
    }

    public static void setShakeEnabled(boolean isShakeLocal) {
        Account account = AppContext.getInstance().getAccount();
        if (null != account) {
            long uid = account.getUid();
            AppStorePrefs.putBoolean(uid + "_isShake", isShakeLocal);
        }
    }

    public static boolean isShakeEnabled() {
        boolean isShake = true;
        Account account = AppContext.getInstance().getAccount();
        if (null != account) {
            long uid = account.getUid();
            isShake = AppStorePrefs.getBoolean(uid + "_isShake", isShake);
        }
        return isShake;
    }

    public static long getServerTime() {
        long serverTime = 0;
        Account account = AppContext.getInstance().getAccount();
        if (account != null) {
            long preServerTime = AppStorePrefs.getLong(account.getUid() + "_server_time");
            // A stored negative value, such as -1, is clamped to 0, and without an account 0 is
            // returned. getLastTime applies the same clamp.
            serverTime = (preServerTime < 0L ? 0L : preServerTime);
        }
        return serverTime;
    }

    public static void setServerTime(long serverTime) {
        Account account = AppContext.getInstance().getAccount();
        if (account != null) {
            AppStorePrefs.putLong(account.getUid() + "_server_time", serverTime);
        }
    }

    public static long getLastTime() {
        long lastTime = 0;
        Account account = AppContext.getInstance().getAccount();
        if (account != null) {
            long preLastTime = AppStorePrefs.getLong(account.getUid() + "_lastTime");
            lastTime = (preLastTime < 0L ? 0L : preLastTime);
        }
        return lastTime;
    }

    public static void setLastTime(long lastTime) {
        Account account = AppContext.getInstance().getAccount();
        if (account != null) {
            AppStorePrefs.putLong(account.getUid() + "_lastTime", lastTime);
        }
    }

    public static void setLogoutFailUid(int uid) {
        AppStorePrefs.putInt("logout_fail_uid", uid);
    }

    public static int getLogoutFailUid() {
        return AppStorePrefs.getInt("logout_fail_uid", 0);
    }

    public static String getChannelName() {
        return AppStorePrefs.getString(KEY_CHANNEL_NAME, "");
    }

    public static void setChannelName(String channelName) {
        AppStorePrefs.putString(KEY_CHANNEL_NAME, channelName);
    }

    public static void setSignInAlarm(int value) {
        String currentUserId = AppContext.getInstance().getCurrentUserId();
        // The user id is joined to the key with no separator, so user 1001 uses 1001sign_in_alarm.
        // The shake dialog flag key is built the same way.
        AppStorePrefs.putInt(currentUserId + KEY_SIGN_IN_ALARM, value);
    }

    public static int getSignInAlarm() {
        String currentUserId = AppContext.getInstance().getCurrentUserId();
        return AppStorePrefs.getInt(currentUserId + KEY_SIGN_IN_ALARM, 0);
    }

    public static boolean isMarqueeModified() {
        // Reads the same key as getModifyMarquee but with a default of 1. An unset value therefore
        // counts as modified here, even when getModifyMarquee would return 0 because ApiParams is
        // disabled.
        return AppStorePrefs.getInt("modifyMarquee" + AppContext.getInstance().getCurrentUserId(), 1) > 0;
    }

    public static int getModifyMarquee() {
        int modify = ApiParams.isEnabled() ? 1 : 0;
        return AppStorePrefs.getInt("modifyMarquee" + AppContext.getInstance().getCurrentUserId(), modify);
    }

    public static void setModifyMarquee(int modifyMarquee) {
        AppStorePrefs.putInt("modifyMarquee" + AppContext.getInstance().getCurrentUserId(), modifyMarquee);
    }

    public static void setGuideShown(int tabType) {
        // Guide flags are not user-scoped: tab 2 uses guide_flag_2 for every account on the
        // device.
        String key = "guide_flag_" + tabType;
        AppStorePrefs.putBoolean(key, true);
    }

    public static boolean isGuideShown(int tabType) {
        String key = "guide_flag_" + tabType;
        return AppStorePrefs.getBoolean(key, false);
    }

    public static void setShakeDialogFlag(final int tabType) {
        // The in-memory copy in AppContext is updated before the per-user value is persisted.
        AppContext.getInstance().setShakeDialogFlag(tabType);
        AppStorePrefs.putInt(AppContext.getInstance().getCurrentUserId() + KEY_SHAKE_DIALOG_FLAG, tabType);
    }

    public static int getShakeDialogFlag() {
        // Defaults to 1 when unset. Every read also pushes the stored value into AppContext, so
        // this getter keeps the in-memory flag in step with storage.
        int tabType = AppStorePrefs.getInt(AppContext.getInstance().getCurrentUserId() + KEY_SHAKE_DIALOG_FLAG, 1);
        AppContext.getInstance().setShakeDialogFlag(tabType);
        return tabType;
    }

    public static void setClearApiDataCache(int value) {
        AppStorePrefs.putInt("clear_api_data_cache", value);
    }

    public static int getClearApiDataCache() {
        // A device-wide value that stays 1 until setClearApiDataCache stores another.
        return AppStorePrefs.getInt("clear_api_data_cache", 1);
    }
}
