/*
 * User-account calls layered on ApiService. Each public method calls one endpoint, updates local
 * login state in a map step, then composes applyErrorHandling so the caller receives results on
 * the main thread. Login and token checks persist the account through LoginSession. Profile edits
 * copy the returned avatar and nickname onto AppContext's current account. The map steps sit above
 * observeOn in the chain, so they do not run on the main thread.
 */
package app.api;

import android.text.TextUtils;

import app.context.AppContext;
import app.db.schema.UserTable;
import app.session.LoginSession;

import com.jallenia.huazhi.api.models.HttpResult;
import com.jallenia.huazhi.api.models.ItemStatus;
import com.jallenia.models.user.Account;
import com.jallenia.utils.AppStorePrefs;

import io.reactivex.Flowable;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import org.reactivestreams.Publisher;

public class UserRepository extends ApiRepository {

    public UserRepository(ApiService service) {
        super(service);
    }

    public Flowable<Account> login(long uid, String password) {
        // The uid and password go to the registerUser endpoint. The top-level token of the result
        // is moved onto the Account before it is saved.
        return getService()
                .registerUser(password, uid)
                .map(result -> saveAccount(result))
                .compose(applyErrorHandling());
    }

    /**
     * The token is set before LoginSession.saveLogin, so the saved account already carries it.
     */
    private static Account saveAccount(HttpResult result) throws Exception {
        ((Account) result.data).setToken(result.token);
        LoginSession.saveLogin(((Account) result.data));
        return ((Account) result.data);
    }

    //注册用户
    public Flowable<Account> registerAccount(long uid, String nickname, String avatar) {
        return getService()
                .registerUserInfo(uid, nickname, avatar)
                .map(result -> applyProfile(result))
                .compose(applyErrorHandling());
    }

    /**
     * Only avatar and nickname are copied, and AppContext must already hold an account. The
     * server's Account object itself is returned unchanged.
     */
    private static Account applyProfile(HttpResult result) throws Exception {
        AppContext.getInstance2().getAccount().setAvatar(((Account) result.data).getAvatar());
        AppContext.getInstance2().getAccount().setNickname(((Account) result.data).getNickname());
        return ((Account) result.data);
    }

    public Flowable<Account> updateProfile(long uid, String nickname, String avatar) {
        return getService()
                .updateUserInfo(uid, nickname, avatar)
                .map(result -> applyProfileUpdate(result))
                .compose(applyErrorHandling());
    }

    /**
     * Makes the same copy as applyProfile: avatar and nickname go onto AppContext's current
     * account.
     */
    private static Account applyProfileUpdate(HttpResult result) throws Exception {
        AppContext.getInstance2().getAccount().setAvatar(((Account) result.data).getAvatar());
        AppContext.getInstance2().getAccount().setNickname(((Account) result.data).getNickname());
        return ((Account) result.data);
    }

    public Flowable<Account> updateAccountInfo(long uid, Map<String, Object> map) {
        // Every map entry is sent to the server, yet only avatar and nickname from the reply are
        // applied locally.
        return getService()
                .updateUserInfoMap(uid, map)
                .map(result -> applyAccountInfo(result))
                .compose(applyErrorHandling());
    }

    private static Account applyAccountInfo(HttpResult result) throws Exception {
        AppContext.getInstance2().getAccount().setAvatar(((Account) result.data).getAvatar());
        AppContext.getInstance2().getAccount().setNickname(((Account) result.data).getNickname());
        return ((Account) result.data);
    }

    public Flowable<Account> restoreLogin(long uid) {
        // Combines a local lookup with a server token check. Errors from each part pass through
        // applyErrorHandling once.
        return Flowable.concat(Flowable.just(uid)
                        .flatMap(_uid -> loadLocalAccount(_uid))
                        .compose(applyErrorHandling()),
                getService()
                        .checkToken()
                        .map(result -> saveCheckedAccount(result))
                        .compose(applyErrorHandling())
        );
    }

    private static Publisher loadLocalAccount(Long uid) throws Exception {
        // With no stored row, Flowable.empty() is returned. A found account gets the saved
        // last_login_token, or an empty string, and becomes AppContext's account.
        Account account = (Account) UserTable.findByUid(uid.longValue());
        // Because this runs inside flatMap, an empty result ends the local part with no item
        // rather than with an error.
        if (account != null) {
            account.setToken(AppStorePrefs.getString("last_login_token", ""));
            AppContext.getInstance2().setAccount(account);
            return Flowable.just(account);
        } else {
            return Flowable.empty();
        }
    }

    /**
     * Unlike saveAccount, no top-level token is copied. The returned data is saved as it arrives.
     */
    private static Account saveCheckedAccount(HttpResult result) throws Exception {
        LoginSession.saveLogin((Account) result.data);
        return (Account) result.data;
    }

    //提交意见反馈
    public Flowable<ItemStatus> publishArticle(String content, String contact, String jsonArr) {
        // 文本字段经过转义，图片列表为现成的 JSON 数组
        String json = "{" +
                "\"content\":" + JSONObject.quote(content) + (TextUtils.isEmpty(contact) ? "" : ", \"contact\":" + JSONObject.quote(contact)) +
                ", \"pictures\":" + jsonArr +
                "}";
        // Posts to the suggestion endpoint. For example, content "hi", an empty contact and
        // jsonArr [] produce {"content":"hi", "pictures":[]}; the contact key is dropped whenever
        // contact is null or empty.
        return getService()
                .createSuggestion(RequestBody.create(MediaType.parse("application/json"), json))
                .compose(applyErrorHandling());
    }

}
