/*
 * Holds the current Account for the process; AppContext and ApplicationLogic read and write it
 * through this singleton. init loads the account from AccountStore only when none is held, and
 * copies the voice and shake switches into FeatureFlags. On every call it then initialises
 * AppCache and refreshes the HTTP headers.
 */
package app.context;

import com.zallarix.util.cache.AppCache;
import com.jallenia.models.user.Account;
import com.jallenia.utils.LogUtils;

import app.net.HttpRequestUtils;
import app.prefs.FeatureFlags;
import app.prefs.UserPrefs;
import app.session.AccountStore;

public class UserSession {

    private static  UserSession instance;
    protected static void ensureInstance() {
        if (instance == null) {
            synchronized (UserSession.class) {
                if (instance == null) {
                    instance = new UserSession();
                }
            }
        }
    }
    public static UserSession getInstance() {
        ensureInstance();
        return instance;
    }
    private UserSession() {

    }

    private Account account;

    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    /**
     * uid of the current account, 0 while none is loaded.
     */
    public long getUid() {
        return account == null ? 0 : account.getUid();
    }

    public long getUserId() {
        return getUid();
    }
    void init() {
        loadUserInfo();
    }

    private void loadUserInfo() {
        if (LogUtils.isDebugEnabled()) {
            LogUtils.info("HomeActivity","AppContext getUserInfo");
        }
        // A repeated init, for example on a configuration change, keeps the account already held.
        if (account == null) {
            long now = System.currentTimeMillis();

            account = AccountStore.initAccount();

            initChatSettings();

            if (LogUtils.isDebugEnabled()) {
                LogUtils.info("HomeActivity","AppContext 获取用户信息耗时 "
                        + (System.currentTimeMillis() - now)
                        +"account = "+account.toString());
            }
        }

        // Runs even when an account was already loaded, so the headers reflect whatever account is
        // current.
        AppCache.init();
        HttpRequestUtils.refreshHeaders();
    }

    private static void initChatSettings() {
        FeatureFlags.voiceEnabled = UserPrefs.isVoiceEnabled();
        FeatureFlags.shakeEnabled = UserPrefs.isShakeEnabled();
    }
}
