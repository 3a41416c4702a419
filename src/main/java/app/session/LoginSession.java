/*
 * Stores the details of a login and restores a session for a uid. saveLogin fills a missing token
 * from the last saved one, puts the account on AppContext, writes token, uid and acct to
 * preferences, and then saves the account file and the user table. autoLogin builds an API service
 * from the current HTTP headers and asks the user repository to restore the login for the uid.
 */
package app.session;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import app.api.ApiService;
import app.api.ApiServiceBuilder;
import app.api.UserRepository;
import app.context.AppContext;
import app.db.schema.UserTable;
import app.net.HttpRequestUtils;
import app.rx.LoggingSubscriber;

import com.lzy.okgo.model.HttpHeaders;
import com.jallenia.models.user.Account;
import com.jallenia.utils.AppStorePrefs;

public class LoginSession {


    public final static String KEY_LAST_LOGIN_ACCT = "last_login_acct";
    public final static String KEY_LAST_LOGIN_UID = "last_login_uid";
    public final static String KEY_LAST_LOGIN_TOKEN = "last_login_token";

    public static void saveLogin(Account account) {
        if (account == null) {
            return;
        }

        if (account.getToken() == null || TextUtils.isEmpty(account.getToken())) {
            // The empty default given here is what the length check below is run against when no
            // token was saved before.
            account.setToken(AppStorePrefs.getString(KEY_LAST_LOGIN_TOKEN, ""));
        }

        // The account is set on AppContext before anything is written, so the later stores and the
        // header refresh inside saveAccount see the same account.
        AppContext.getInstance().setAccount(account);

        // 仅在Token有值时保存Token
        if (account.getToken().length() != 0) {
            AppStorePrefs.putString(KEY_LAST_LOGIN_TOKEN, account.getToken());
        }
        // Uid and acct are written on every save, even when the token is empty.
        AppStorePrefs.put(KEY_LAST_LOGIN_UID, account.getUid());
        AppStorePrefs.putString(KEY_LAST_LOGIN_ACCT, String.valueOf(account.getAcct()));
        AccountStore.saveAccount(account);
        UserTable.update(account);//保存用户最后登录的信息
    }

    public static void autoLogin(long uid, String token) {

        ArrayMap<String, String> headers = new ArrayMap<>();
        // Headers are copied from the shared builder, and a null headers map leaves the request
        // with no headers.
        HttpHeaders httpHeaders = HttpRequestUtils.buildHeaders();
        if (httpHeaders.headersMap != null) {
            headers.putAll(httpHeaders.headersMap);
        }

        ApiService apiService = new ApiServiceBuilder().setHeaders(headers).build();
        UserRepository userRepository = new UserRepository(apiService);
        // Only the uid goes to restoreLogin; the token argument is not used here.
        userRepository.restoreLogin(uid).subscribe(new LoggingSubscriber() {
            @Override
            public void onNext(Object o) {
                // The result is cast to Account and handed on to the base subscriber's onNext.
                handleAccount((Account) o);
            }

            public void handleAccount(Account account) {
                super.onNext(account);
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
            }
        });
    }

}
