/*
 * Keeps the signed-in Account in one file under the app's files path, written and read back as an
 * object through UrlUtils. On load it creates the file if needed and always hands back an Account:
 * a fresh one when nothing is read, or the stored one with its uid zeroed when its token is empty.
 * The class also merges JSON account data into the account held by AppContext, removes entries
 * from the cached LoginAccount list, and reports whether the update model announces a new version.
 */
package app.session;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import app.context.AppContext;
import app.context.UpdateSession;
import app.net.HttpRequestUtils;
import storage.UrlUtils;

import com.zallarix.util.cache.AppCache;
import com.lzy.okcallback.JsonUtils;
import com.jallenia.login.model.LoginAccount;
import com.jallenia.models.business.UpdateModel;
import com.jallenia.models.user.Account;
import com.jallenia.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 账户持久化管理 提供账户数据的持久化存储，以及读取初始化
 * **/
public class AccountStore {

    /**
     * The path is built once, when the class loads, so AppContext must already know its files path
     * before any method here is first called.
     */
    private static final String accountFilePath = AppContext.getInstance().getFilesPath() + "/account.data"; //账户文件存放路径

    /**
     * 更新存储Account
     */
    public static void saveAccount(Account account) {


        if (LogUtils.isLoggable()) {
            LogUtils.log("Account",  "saveAccount before = " + account.toString());
        }


        UrlUtils.saveObject(accountFilePath, account);


        if (LogUtils.isLoggable()) {
            // When logging is on, the file is read again so the log shows what was really stored,
            // not just what was passed in.
            Account savedAccount = (Account) UrlUtils.readObject(accountFilePath);
            LogUtils.log("Account",  "saveAccount after = " + (savedAccount == null ? "" : savedAccount.toString()));
        }

        // Runs after the write on every save, whether logging is on or not.
        HttpRequestUtils.refreshHeaders();
    }

    /**
     * 初始化本地账号
     */
    public static Account initAccount() {

        File file = new File(accountFilePath);

        if (!file.exists()) {
            try {
                // If the file cannot be created, the stack trace is printed and the read below
                // still goes ahead.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        Object object = UrlUtils.readObject(accountFilePath);

        if (LogUtils.isLoggable()) {
            LogUtils.log("Account", "initAccount object = " + (object == null));
        }

        // parseAccount never returns null, so the null check in the log line below never takes its
        // null branch.
        Account account = parseAccount(object);

        if (LogUtils.isLoggable()) {
            LogUtils.log(Account.class.getSimpleName(), "initAccount = " + (account == null ? null : account.toString()));
        }

        return account;
    }


    @NonNull
    private static Account parseAccount(Object o) {
        Account account;
        if (o == null) {
            account = new Account();
        } else {
            account = ((Account) o);

            // A stored account with an empty token keeps its other fields but gets uid 0, so a
            // saved uid of 12345 without a token comes back as 0.
            if (TextUtils.isEmpty(account.getToken())) {
                account.setUid(0L);
            }

            if (LogUtils.isLoggable()) {
                LogUtils.log(Account.class.getSimpleName(), "initAccount account = " + account.toString());
            }
        }

        return account;
    }

    public static Account updateAccountFromJson(String result) {

        // The parsed account is merged into the AppContext account, and the parsed object itself,
        // not the merged one, is returned.
        Account account = JsonUtils.fromJson(result, Account.class);

        AppContext.getInstance().getAccount().updateAccount(account);
        return account;
    }


    private static int indexOfLoginAccount(int acct) {
        ArrayList<LoginAccount> accounts = AppCache.getAccountList();
        if (accounts != null && accounts.size() > 0) {
            // Linear scan by acct that returns the first match; a null list, an empty list or no
            // match all give -1.
            for (int i = 0; i < accounts.size(); i++) {
                LoginAccount item = accounts.get(i);
                if (acct == item.acct) {
                    return i;
                }
            }
        }
        return -1;
    }


    public static void removeLoginAccount(int index) {
        ArrayList<LoginAccount> accounts = AppCache.getAccountList();
        if (accounts != null && accounts.size() > 0) {
            // Indexes at or above the size are ignored, and the cache is written back only when an
            // entry was removed.
            if (index < accounts.size()) {
                accounts.remove(index);
                AppCache.saveAccountList(accounts);
            }
        }
    }

    /**
     * 检查是否有新版本
     */
    public static boolean checkUpdate() {
        AppContext.getInstance().getAccount();

        // The result is the same as calling hasNewVersion directly.
        return hasNewVersion();

    }


    public static boolean hasNewVersion() {
        UpdateModel m = UpdateSession.getInstance().getUpdateModel();
        // No update model counts as no new version.
        return m != null && m.hasNewVersion();
    }


}
