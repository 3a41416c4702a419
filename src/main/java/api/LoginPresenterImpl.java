/*
 * Runs the login, verification-code and password-reset flows for a LoginView. Each flow sends its
 * request through ApiRequests and reports back through the view's loading dialog, onLoginSuccess
 * and onLoginError. Account login runs validateAndLogin, fetchSaltAndLogin and doLogin in turn,
 * signing the password with a salt fetched under a fresh request id. WeChat, QQ and Weibo get a
 * credential from their SDK, through onAuthCodeEvent, qqListener or WeiboAuthCallback, and all
 * three then continue in loginWithThirdPartyToken. The loginType field records the flow in
 * progress. init must run before third-party login, and unregister ends the EventBus subscription
 * taken in the constructor.
 */
package api;


import com.jallenia.huazhi.R;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lzy.okcallback.JsonCallback;
import com.lzy.okcallback.LzyResponse;
import com.lzy.okcallback.SimpleResponse;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.jallenia.arch.RouteConfig;
import com.jallenia.login.model.LoginInfo;
import com.jallenia.login.model.SaltModel;
import com.jallenia.login.model.ThirdLogin;
import com.jallenia.network.api.NetworkUtils;
import com.jallenia.utils.AppInfoUtils;
import com.jallenia.utils.DigestUtil;
import com.jallenia.utils.LogUtils;
import com.jallenia.utils.TimeUtils;
import com.jallenia.utils.ToastUtils;

import app.core.AppContext;
import app.net.HttpRequestUtils;

import java.util.HashMap;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class LoginPresenterImpl implements LoginContract.LoginPresenter {

    /**
     * Tag for debug logging of QQ results. Logs written by handleError use getLogTag, the class's
     * simple name, instead.
     */
    private static final String TAG = "LoginPresenter";

    // Marker for login type values
    @interface LoginMarker {
    }


    /**
     * Login type codes passed to ApiRequests and to the view. handleError picks its fallback text
     * by these values, and onActivityResult checks for TYPE_QQ.
     */
    public static final int TYPE_WECHAT = 1;
    public static final int TYPE_WEIBO = 2;
    public static final int TYPE_QQ = 3;
    public static final int TYPE_PASSWORD = 4;

    /**
     * Window in seconds checked by init. When the current time is more than 600 seconds past
     * lastLoginTime, both counters are reset.
     */
    public static final int LOGIN_INTERVAL_SECONDS = 600;
    /**
     * The flow in progress. It is set by login, qqLogin, weiboLogin and sendWechatAuthRequest, and
     * onActivityResult reads it to decide whether QQ receives activity results.
     */
    private int loginType;
    /**
     * Compared with TimeUtils.getCurrentSeconds in init. handleLoginResponse and init set it,
     * together with retryCount, back to 0.
     */
    private int lastLoginTime = 0;
    private int retryCount = 0;
    private LoginContract.LoginView view;
    /**
     * Created in init, so init has to run before wechatLogin dereferences it in
     * sendWechatAuthRequest.
     */
    private IWXAPI wxApi;
    /**
     * Read once, when the presenter is constructed, not at init time.
     */
    private String wechatAppId = AppConfig.getWxAppId();
    /**
     * Built in init from AppConfig values and handed to WbSdk.install.
     */
    private AuthInfo authInfo;
    /**
     * Created by the first weiboLogin and then kept, so onActivityResult can pass Weibo results to
     * it. It stays null until then.
     */
    private SsoHandler ssoHandler;

    /**
     * Each shorter overload fills in the missing arguments (no redirect, an Intent aimed at
     * target, and type 0) and delegates to the four-argument form.
     */
    public static boolean isLoginAvailable(Context context) {
        return isLoginAvailable(context, null, 0);
    }

    public static boolean isLoginAvailable(Context context, Class target) {
        return isLoginAvailable(context, new Intent(context, target), 0);
    }

    public static boolean isLoginAvailable(Context context, Intent redirectIntent) {
        return isLoginAvailable(context, redirectIntent, 0);
    }

    /**
     * Answers false for every combination of arguments.
     */
    public static boolean isLoginAvailable(Context context, Intent redirectIntent, int loginType) {
        return false;
    }


    /**
     * Registers with the default EventBus at once so onAuthCodeEvent can receive codes. Pair each
     * instance with one unregister call, because the bus keeps a reference to a registered
     * subscriber until then.
     */
    public LoginPresenterImpl(LoginContract.LoginView view) {
        this.view = view;
        EventBus.getDefault().register(this);
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Plain user-name login, with no salt step and no network or length check, unlike login.
     * Errors go through handleError with TYPE_PASSWORD, which also clears the wait message shown
     * here.
     */
    @Override
    public void loginWithPassword(String userName, String password) {
        view.getLoadingDialog().showWaitMessage(AppInfoUtils.getString(R.string.login_ing));
        ApiRequests.loginWithPassword(view, TYPE_PASSWORD, userName, password,
                new JsonCallback<LzyResponse<LoginInfo>>() {

                    @Override
                    public void onError(LzyResponse<LoginInfo> r, Call call, Response response, Exception e) {
                        handleError(ApiRequests.resolveTag(r), TYPE_PASSWORD);
                    }

                    @Override
                    public void onCacheSuccess(LzyResponse<LoginInfo> r, Call call, Response response, boolean fromCache) {
                        // Cached responses are left entirely to the base JsonCallback behaviour.
                        super.onCacheSuccess(r, call, response, fromCache);
                    }

                    @Override
                    public void onSuccess(LzyResponse<LoginInfo> r, Call call, Response response) {
                        // Success takes the shared path with an empty password, useXor false and
                        // length 0, which zeroes the retry counters.
                        handleLoginResponse(r, userName, "", false, TYPE_PASSWORD, 0, "");
                    }
                });
    }

    /**
     * SMS-code login. No wait message is shown first, and on failure only a toast of the response
     * description appears; the view's onLoginError is not called.
     */
    @Override
    public void loginByPhoneCode(String phone, String phoneCode) {
        // 手机

        ApiRequests.loginByPhoneCode(view, phone, phoneCode,
                new JsonCallback<LzyResponse<LoginInfo>>() {

                    @Override
                    public void onError(LzyResponse<LoginInfo> r, Call call, Response response, Exception e) {
                        ToastUtils.showToast(HttpRequestUtils.getResponseDesc(r));
                    }

                    @Override
                    public void onSuccess(LzyResponse<LoginInfo> r, Call call, Response response) {
                        view.getLoadingDialog().resetDialogs();
                        // A success here reports login type 0 rather than a TYPE_ constant.
                        view.onLoginSuccess(r.getData(), 0);
                    }
                });
    }

    /**
     * The first argument is a numeric user id. Long.valueOf throws NumberFormatException for
     * anything else, before any request is sent. Results are handled as in loginByPhoneCode.
     */
    @Override
    public void loginByQuickCode(String uid, String quickcode) {

        //快捷
        ApiRequests.loginByUidCode(view, Long.valueOf(uid), quickcode,
                new JsonCallback<LzyResponse<LoginInfo>>() {

                    @Override
                    public void onError(LzyResponse<LoginInfo> r, Call call, Response response, Exception e) {
                        ToastUtils.showToast(HttpRequestUtils.getResponseDesc(r));
                    }

                    @Override
                    public void onSuccess(LzyResponse<LoginInfo> r, Call call, Response response) {
                        view.getLoadingDialog().resetDialogs();
                        view.onLoginSuccess(r.getData(), 0);
                    }
                });
    }

    /**
     * Logs in with a user id and a password, which is handed to ApiRequests.loginByUidToken
     * unchanged, without the salt or signing used by login.
     */
    @Override
    public void loginByUserIdPassword(String uid, String password) {
        //密码

        ApiRequests.loginByUidToken(view, uid, password,
                new JsonCallback<LzyResponse<LoginInfo>>() {

                    @Override
                    public void onError(LzyResponse<LoginInfo> r, Call call, Response response, Exception e) {
                        // Failures show the resolved tag as a toast, then pass the response
                        // description and response code to onLoginError.
                        ToastUtils.showToast(ApiRequests.resolveTag(r));
                        view.getLoadingDialog().resetDialogs();
                        view.onLoginError(HttpRequestUtils.getResponseDesc(r), HttpRequestUtils.getResponseCode(r));
                    }

                    @Override
                    public void onSuccess(LzyResponse<LoginInfo> r, Call call, Response response) {
                        view.getLoadingDialog().resetDialogs();
                        LoginInfo loginInfo = r.getData();
                        view.onLoginSuccess(loginInfo, 0);
                    }
                });
    }

    @Override
    public void doNothing(String arg0, String arg1) {
    }

    /**
     * Entry point for salted account login. It stores loginType for the later steps and then
     * validates. With useXor true the password is signed as given; with false it is MD5-hashed
     * first (see fetchSaltAndLogin).
     */
    @Override
    public void login(final int loginType, String username, String password, boolean useXor) {
        this.loginType = loginType;
        validateAndLogin(username, password, useXor);
    }

    @Override
    public void wechatLogin() {
        sendWechatAuthRequest();
    }

    /**
     * On success the view gets onLoginSuccess with a null LoginInfo and the requested loginType,
     * so view code must accept a null LoginInfo in this case.
     */
    @Override
    public void sendVerifyCode(int loginType, String phone) {
        ApiRequests.sendSmsCode(view, loginType, phone,
                new JsonCallback<SimpleResponse>() {

                    @Override
                    public void onError(SimpleResponse r, Call call, Response response, Exception e) {
                        ToastUtils.showToast(ApiRequests.resolveTag(r));
                        view.getLoadingDialog().resetDialogs();
                        view.onLoginError(HttpRequestUtils.getResponseDesc(r), HttpRequestUtils.getResponseCode(r));
                    }

                    @Override
                    public void onSuccess(SimpleResponse r, Call call, Response response) {
                        view.getLoadingDialog().resetDialogs();
                        view.onLoginSuccess(null, loginType);
                    }
                });
    }

    /**
     * Parses uid as in loginByQuickCode and sends it, with the type, to updateUserType. Both
     * outcomes are reported exactly as in sendVerifyCode.
     */
    @Override
    public void sendVerifyCodeByUid(int loginType, String uid) {
        ApiRequests.updateUserType(view, Long.valueOf(uid), loginType,
                new JsonCallback<SimpleResponse>() {

                    @Override
                    public void onError(SimpleResponse r, Call call, Response response, Exception e) {
                        ToastUtils.showToast(ApiRequests.resolveTag(r));
                        view.getLoadingDialog().resetDialogs();
                        view.onLoginError(HttpRequestUtils.getResponseDesc(r), HttpRequestUtils.getResponseCode(r));
                    }

                    @Override
                    public void onSuccess(SimpleResponse r, Call call, Response response) {
                        view.getLoadingDialog().resetDialogs();
                        view.onLoginSuccess(null, loginType);
                    }
                });
    }

    @Override
    public void qqLogin() {
        // Set before the SDK screen opens, because onActivityResult forwards results to QQ only
        // while loginType equals TYPE_QQ.
        loginType = TYPE_QQ;
        startQqLogin();
    }

    @Override
    public void weiboLogin() {
        loginType = TYPE_WEIBO;
        // One SsoHandler is reused for the presenter's lifetime. Each call authorizes with a fresh
        // WeiboAuthCallback.
        if (ssoHandler == null) {
            ssoHandler = new SsoHandler(view.getActivity());
        }
        ssoHandler.authorize(new WeiboAuthCallback());
    }

    /**
     * Runs the local checks before any network call. Each failure goes to handleError as
     * TYPE_PASSWORD, which clears the dialog and reports to the view. password must be non-null,
     * because its length is read.
     */
    private void validateAndLogin(final String username, final String password, final boolean useXor) {
        if (!NetworkUtils.isNetworkAvailable()) {
            handleError(AppInfoUtils.getString(R.string.no_connect_network_empty_tips), TYPE_PASSWORD);
            return;
        }

        // Minimum length is 6: the resource text has its '#' replaced by 6, and a 5-character
        // password stops here.
        if (password.length() < 6) {
            handleError(AppInfoUtils.getText(R.string.min_password)
                    .replace("#", String.valueOf(6)), TYPE_PASSWORD);
            return;
        }

        // The wait message appears only after both checks pass, so an early failure never leaves a
        // dialog showing.
        view.getLoadingDialog().showWaitMessage(AppInfoUtils.getString(R.string.login_ing));

        fetchSaltAndLogin(loginType, username, password, useXor);
    }

    /**
     * The first of two requests. It fetches a salt, signs the password with it, and hands off to
     * doLogin.
     */
    private void fetchSaltAndLogin(final int loginType,
                                   final String username,
                                   final String password,
                                   final boolean useXor) {
        // A random UUID rendered as hex. The same value is sent with the salt request and, through
        // doLogin, with loginWithAccount.
        final String requestId = DigestUtil.stringToHex(UUID.randomUUID().toString());

        ApiRequests.fetchSalt(view, requestId, new JsonCallback<LzyResponse<SaltModel>>() {

            @Override
            public void onError(LzyResponse<SaltModel> r,
                                Call call,
                                Response response,
                                Exception e) {
                ToastUtils.showToast(ApiRequests.resolveTag(r));
                view.getLoadingDialog().resetDialogs();
                view.onLoginError(HttpRequestUtils.getResponseDesc(r), HttpRequestUtils.getResponseCode(r));
            }

            @Override
            public void onSuccess(LzyResponse<SaltModel> r,
                                  Call call,
                                  Response response) {
                // With useXor false the password is MD5-hashed and its original length kept. With
                // useXor true the value is used as given and the length stays 0. Either way
                // passwordValue is what gets signed with the salt.
                String passwordValue = password;
                int passwordOriginLength = 0;

                if (!useXor) {
                    passwordOriginLength = password.length();
                    passwordValue = DigestUtil.md5Hex(password.getBytes());
                }

                // getData is dereferenced without a check, so a success response must carry a
                // SaltModel.
                SaltModel saltResult = r.getData();

                final String passwordData = DigestUtil.rsaSignXor(passwordValue, saltResult.getSalt());

                // The plain password argument is sent as an empty string; only the salted
                // passwordData is derived from the secret.
                doLogin(loginType, requestId, username, "", passwordData, useXor, passwordOriginLength, passwordValue);
            }
        });
    }

    /**
     * Sends the account login. onError reports through handleError and then resets the dialog.
     * onSuccess passes every value on to handleLoginResponse.
     */
    private void doLogin(final int loginType,
                         final String requestId,
                         final String username,
                         final String password,
                         final String passwordData,
                         final boolean useXor,
                         final int passwordLength,
                         final String passwordValue) {
        ApiRequests.loginWithAccount(view, loginType, requestId, username, password, passwordData, new JsonCallback<LzyResponse<LoginInfo>>() {
            @Override
            public void onError(LzyResponse<LoginInfo> r,
                                Call call,
                                Response response,
                                Exception e) {
                handleError(ApiRequests.resolveTag(r), loginType);
                view.getLoadingDialog().resetDialogs();
            }

            @Override
            public void onSuccess(LzyResponse<LoginInfo> r,
                                  Call call,
                                  Response response) {
                handleLoginResponse(r, username, passwordData, useXor, loginType, passwordLength, passwordValue);
            }
        });
    }

    /**
     * Shared success path for loginWithPassword and doLogin. It forwards the LoginInfo with the
     * given type to onLoginSuccess, then zeroes the two counters that init checks; the other
     * parameters are not read.
     */
    private void handleLoginResponse(LzyResponse<LoginInfo> r,
                                     final String username,
                                     final String password,
                                     boolean useXor,
                                     final int loginType,
                                     int passwordLength,
                                     String passwordValue) {
        LoginInfo loginInfo = r.getData();

        onLoginSuccess(loginInfo, loginType);

        lastLoginTime = 0;
        retryCount = 0;
    }

    private void sendWechatAuthRequest() {
        // Marks the flow as WeChat and asks for the snsapi_userinfo scope, with a random UUID as
        // state. A received code continues through onAuthCodeEvent.
        loginType = TYPE_WECHAT;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = UUID.randomUUID().toString();
        wxApi.sendReq(req);
    }

    /**
     * Creates a Tencent instance for the QQ app id on every call. A still-valid session is logged
     * out first, so both branches end in a fresh login with scope "all" whose results go to
     * qqListener.
     */
    private void startQqLogin() {
        if (LogUtils.isDebug()) {
            LogUtils.info("QQ_login", "before start");
        }
        Tencent tencent = Tencent.createInstance(AppConfig.getQqAppId(), view.getActivity().getApplicationContext());
        if (!tencent.isSessionValid()) {
            tencent.login(view.getActivity(), "all", qqListener);
        } else {
            tencent.logout(view.getActivity());
            tencent.login(view.getActivity(), "all", qqListener);
        }
    }

    /**
     * reAuth is posted through runOnUiThread, so handleError can call this from whichever thread
     * it runs on.
     */
    private void qqReAuth() {
        Tencent tencent = Tencent.createInstance(AppConfig.getQqAppId(), view.getActivity().getApplicationContext());
        view.getActivity().runOnUiThread(() -> reAuthQq(tencent));
    }

    private void reAuthQq(Tencent tencent) {
        tencent.reAuth(view.getActivity(), "all", qqListener);
    }

    /**
     * Clears the dialog first, then picks the message. A non-empty error is used as it is. A null
     * or empty one becomes a per-type failure text when connected, or the network-error string
     * when not. For example, an empty error with TYPE_WEIBO while connected falls to the default,
     * generic text.
     */
    private void handleError(String error, int loginType) {
        view.getLoadingDialog().resetDialogs();
        String message = error;
        if (TextUtils.isEmpty(message)) {
            if (NetworkUtils.isNetworkConnected()) {
                switch (loginType) {
                    case TYPE_WECHAT:
                        message = "微信登录失败";
                        break;

                    case TYPE_QQ:
                        message = "QQ登录失败";
                        break;

                    default:
                        message = "花枝登录失败";
                        break;
                }
            } else {
                message = AppInfoUtils.getString(R.string.net_error_tips);
            }
        }

        // Error 100030 triggers a QQ re-authorization
        if (message.contains("100030")) {
            // In this branch onLoginError is not called, whatever the loginType; the outcome of
            // re-authorization arrives through qqListener.
            qqReAuth();
        } else {
            view.onLoginError(message, loginType);
        }

        // The log line is written after either branch, including the re-authorization branch.
        if (LogUtils.isWriteLogEnabled()) {
            LogUtils.writeLog(getLogTag(), message, "login");
        }
    }

    private String getLogTag() {
        return LoginPresenterImpl.class.getSimpleName();
    }

    /**
     * Success path for salted and third-party logins. The dialog is cleared before the view is
     * told.
     */
    private void onLoginSuccess(LoginInfo loginInfo, int loginType) {
        view.getLoadingDialog().resetDialogs();
        view.onLoginSuccess(loginInfo, loginType);
    }

    /**
     * Receives the results of QQ login and re-authorization. onComplete reads openid and
     * access_token from the JSON reply. If either is empty it shows a toast and stops before any
     * dialog is shown; otherwise it shows the loading dialog and continues as TYPE_QQ.
     */
    IUiListener qqListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            String result = response.toString();
            if (LogUtils.isDebug()) {
                LogUtils.debug(TAG, "QQ login complete");
            }

            try {
                JSONObject resultObject = new JSONObject(result);
                String openId = resultObject.optString("openid");
                String accessToken = resultObject.optString("access_token");
                if (TextUtils.isEmpty(openId) || TextUtils.isEmpty(accessToken)) {
                    ToastUtils.showToast("qq登录失败, openid不存在");
                    return;
                }
                view.getLoadingDialog().showLoadingDialog(AppInfoUtils.getString(R.string.login_ing), false);
                // openid fills the second argument and access_token the third. Weibo passes uid
                // and token, and WeChat passes the code and an empty string.
                loginWithThirdPartyToken(TYPE_QQ, openId, accessToken);
            } catch (Exception ex) {
                if (LogUtils.isDebug()) {
                    LogUtils.debugObject(TAG, ex);
                }
            }
        }

        @Override
        public void onError(UiError uiError) {
            // Errors and cancellation only show a toast; the view's callbacks are not invoked.
            ToastUtils.showToastIn(view.getActivity(), "QQ登录失败");
        }

        @Override
        public void onCancel() {
            ToastUtils.showToastIn(view.getActivity(), "取消登录");
        }
    };

    /**
     * The hosting activity needs to forward its results here, since this is the only route by
     * which they reach the SDK handlers. Weibo results go to the SsoHandler whenever one exists.
     * QQ results go on only while loginType is TYPE_QQ, so starting another flow after qqLogin
     * stops their delivery.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        if (loginType == TYPE_QQ) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
        }
    }

    /**
     * Prepares SDK state and should run before any third-party login; view.getActivity() must be
     * non-null by then. With lastLoginTime 0, any current time above 600 exceeds the window, so
     * the counters reset.
     */
    @Override
    public void init() {
        long currentTime = TimeUtils.getCurrentSeconds();
        if (currentTime - lastLoginTime > LOGIN_INTERVAL_SECONDS) {
            retryCount = 0;
            lastLoginTime = 0;
        }

        // Creates the WeChat API that sendWechatAuthRequest uses, then registers the Weibo
        // AuthInfo with WbSdk.
        wxApi = WXAPIFactory.createWXAPI(view.getActivity(), wechatAppId, true);
        authInfo = new AuthInfo(view.getActivity(),
                AppConfig.getSecondaryAppId(),
                AppConfig.getRedirectUrl(),
                AppConfig.getAuthScope());
        WbSdk.install(view.getActivity(), authInfo);
    }


    /**
     * Checks length and match locally, shows retryRequest on the dialog, then logs in with the
     * signed new password. A failed check only shows a toast.
     */
    @Override
    public void loginByUserId(long userId, String newPassword, String renewPassword) {
        if (!checkPasswordValid(newPassword, renewPassword)) {
            return;
        }

        view.getLoadingDialog().retryRequest();

        loginWithUserIdAndPassword(userId, newPassword);
    }

    /**
     * Signs the password with rsaSign and no salt. Success reports type -1, unlike the 0 used by
     * the other id and code flows.
     */
    private void loginWithUserIdAndPassword(long userId, String password) {
        String passwordData = DigestUtil.rsaSign(password);
        ApiRequests.loginByUidPassword(view, userId, passwordData, new JsonCallback<LzyResponse<LoginInfo>>() {
                    @Override
                    public void onError(LzyResponse<LoginInfo> r, Call call, Response response, Exception e) {
                        ToastUtils.showToast(ApiRequests.resolveTag(r));
                        view.getLoadingDialog().resetDialogs();
                        view.onLoginError(HttpRequestUtils.getResponseDesc(r), HttpRequestUtils.getResponseCode(r));
                    }

                    @Override
                    public void onSuccess(LzyResponse<LoginInfo> r, Call call, Response response) {
                        view.getLoadingDialog().resetDialogs();
                        LoginInfo loginInfo = r.getData();
                        view.onLoginSuccess(loginInfo, -1);
                    }
                }
        );
    }

    @Override
    public void loginWithEncryptedCode(String encryptPCode) {
        String passwordData = DigestUtil.rsaSign(encryptPCode);
        ApiRequests.resetPassword(view, passwordData, new JsonCallback<LzyResponse<LoginInfo>>() {
            @Override
            public void onError(LzyResponse<LoginInfo> r, Call call, Response response, Exception e) {
                ToastUtils.showToast(ApiRequests.resolveTag(r));
                view.getLoadingDialog().resetDialogs();
                view.onLoginError(
                        HttpRequestUtils.getResponseDesc(r),
                        HttpRequestUtils.getResponseCode(r));
            }

            @Override
            public void onSuccess(LzyResponse<LoginInfo> r, Call call, Response response) {
                ToastUtils.showToast(ApiRequests.resolveTag(r));
                view.getLoadingDialog().resetDialogs();
                LoginInfo loginInfo = r.getData();
                view.onLoginSuccess(loginInfo, 0);
            }
        });
    }

    /**
     * After the local checks, sends the phone, the code and the signed password through
     * loginByPhoneToken.
     */
    @Override
    public void resetPasswordByCode(String newPassword, String renewPassword, String phone, String verifyCode) {
        if (!checkPasswordValid(newPassword, renewPassword)) {
            return;
        }

        view.getLoadingDialog().retryRequest();

        String passwordData = DigestUtil.rsaSign(newPassword);
        ApiRequests.loginByPhoneToken(view, phone, verifyCode, passwordData,
                new JsonCallback<LzyResponse<LoginInfo>>() {
                    @Override
                    public void onError(LzyResponse<LoginInfo> r, Call call, Response response, Exception e) {
                        ToastUtils.showToast(ApiRequests.resolveTag(r));
                        view.getLoadingDialog().resetDialogs();
                        view.onLoginError(HttpRequestUtils.getResponseDesc(r), HttpRequestUtils.getResponseCode(r));
                    }

                    @Override
                    public void onSuccess(LzyResponse<LoginInfo> r, Call call, Response response) {
                        ToastUtils.showToast(ApiRequests.resolveTag(r));
                        view.getLoadingDialog().resetDialogs();
                        LoginInfo loginInfo = r.getData();
                        view.onLoginSuccess(loginInfo, 0);
                        // The view is notified before AppContext receives the new token. getData
                        // must not be null, because getToken is read from it.
                        AppContext.getInstance().setToken(r.getData().getToken());
                    }
                }
        );
    }

    /**
     * Same flow as resetPasswordByCode, but keyed by the uid string, which is passed on without
     * parsing.
     */
    @Override
    public void resetPasswordByUid(String newPassword, String renewPassword, String uid, String verifyCode) {
        if (!checkPasswordValid(newPassword, renewPassword)) {
            return;
        }

        view.getLoadingDialog().retryRequest();

        String passwordData = DigestUtil.rsaSign(newPassword);

        ApiRequests.resetPasswordByUid(view, uid, verifyCode, passwordData,
                new JsonCallback<LzyResponse<LoginInfo>>() {
                    @Override
                    public void onError(LzyResponse<LoginInfo> r, Call call, Response response, Exception e) {
                        ToastUtils.showToast(ApiRequests.resolveTag(r));
                        view.getLoadingDialog().resetDialogs();
                        view.onLoginError(HttpRequestUtils.getResponseDesc(r), HttpRequestUtils.getResponseCode(r));
                    }

                    @Override
                    public void onSuccess(LzyResponse<LoginInfo> r, Call call, Response response) {
                        ToastUtils.showToast(ApiRequests.resolveTag(r));
                        view.getLoadingDialog().resetDialogs();
                        LoginInfo loginInfo = r.getData();
                        view.onLoginSuccess(loginInfo, 0);
                        AppContext.getInstance().setToken(r.getData().getToken());
                    }
                }
        );

    }

    /**
     * Changes a password in two requests, with no length or match check of the new value. If the
     * salt fetch fails, it only shows a toast and clears the dialog, without calling onLoginError.
     */
    @Override
    public void resetPasswordBySalt(String oldPassword, String newPassword) {
        view.getLoadingDialog().retryRequest();
        final String requestId = DigestUtil.stringToHex(UUID.randomUUID().toString());
        ApiRequests.fetchSalt(view, requestId, new JsonCallback<LzyResponse<SaltModel>>() {
                    @Override
                    public void onError(LzyResponse<SaltModel> r, Call call, Response response, Exception e) {
                        ToastUtils.showToast(ApiRequests.resolveTag(r));
                        view.getLoadingDialog().resetDialogs();
                    }

                    @Override
                    public void onSuccess(LzyResponse<SaltModel> r, Call call, Response response) {
                        SaltModel saltContent = r.getData();

                        // The old password is always MD5-hashed and then salted, as
                        // fetchSaltAndLogin does with useXor false. The new password is only
                        // signed with rsaSign. The requestId from the salt call travels with both.
                        String passwordValue = DigestUtil.md5Hex(oldPassword.getBytes());

                        final String oldPasswordData = DigestUtil.rsaSignXor(passwordValue, saltContent.getSalt());

                        String newPasswordData = DigestUtil.rsaSign(newPassword);

                        ApiRequests.changePassword(
                                view, oldPasswordData, newPasswordData, requestId,
                                new JsonCallback<LzyResponse<LoginInfo>>() {

                                    @Override
                                    public void onError(LzyResponse<LoginInfo> r, Call call, Response response, Exception e) {
                                        ToastUtils.showToast(ApiRequests.resolveTag(r));
                                        view.getLoadingDialog().resetDialogs();
                                        view.onLoginError(HttpRequestUtils.getResponseDesc(r), HttpRequestUtils.getResponseCode(r));
                                    }

                                    @Override
                                    public void onSuccess(LzyResponse<LoginInfo> r, Call call, Response response) {
                                        ToastUtils.showToast(ApiRequests.resolveTag(r));
                                        view.getLoadingDialog().resetDialogs();
                                        LoginInfo loginInfo = r.getData();
                                        view.onLoginSuccess(loginInfo, 0);
                                        AppContext.getInstance().setToken(r.getData().getToken());
                                    }
                                }
                        );
                    }
                }
        );
    }

    /**
     * Common server step for QQ, Weibo and WeChat. Whatever the parameter names say, the second
     * and third values are whatever each provider supplies (see qqListener). Errors go through
     * handleError with the provider type.
     */
    private void loginWithThirdPartyToken(int loginType, String thirdPartyAccessToken, String thirdPartyRefreshToken) {
        ApiRequests.loginThirdParty(
                view, loginType, thirdPartyAccessToken, thirdPartyRefreshToken,
                new JsonCallback<LzyResponse<ThirdLogin>>() {
                    @Override
                    public void onError(LzyResponse<ThirdLogin> r, Call call, Response response, Exception e) {
                        handleError(ApiRequests.resolveTag(r), loginType);
                    }

                    @Override
                    public void onSuccess(LzyResponse<ThirdLogin> r, Call call, Response response) {
                        ThirdLogin thirdLoginResult = r.getData();
                        // An account with no phone bound yet binds one first; binding logs in.
                        if (thirdLoginResult.getBindPhone() == 0) {
                            // The route receives the type plus the openId and accessToken from the
                            // server reply, not the provider values sent. No onLoginSuccess
                            // follows in this branch.
                            HashMap<String, String> params = new HashMap<>(3);
                            params.put("type", String.valueOf(loginType));
                            params.put("openId", thirdLoginResult.getOpenId());
                            params.put("accessToken", thirdLoginResult.getAccessToken());
                            new RouteConfig.Builder<>().setRoute("/app/login/bindPhone").setParams(params)
                                    .build().linkTo(view.getActivity());
                            return;
                        }
                        // A bound account logs in directly with the LoginInfo embedded in the
                        // reply.
                        LoginInfo loginInfo = thirdLoginResult.getLoginInfo();
                        onLoginSuccess(loginInfo, loginType);
                    }
                });
    }

    /**
     * Length is checked before equality, so a 5-character password reports the minimum-length text
     * even when both entries match. newPassword must be non-null. TextUtils.equals tolerates a
     * null renewPassword, which then fails the match.
     */
    private boolean checkPasswordValid(String newPassword, String renewPassword) {
        if (newPassword.length() < 6) {
            ToastUtils.showToast(AppInfoUtils.getText(R.string.min_password)
                    .replace("#", String.valueOf(6)));
            return false;
        }

        if (!TextUtils.equals(newPassword, renewPassword)) {
            ToastUtils.showToast(AppInfoUtils.getText(R.string.hint_input_diff_password));
            return false;
        }
        return true;
    }

    /**
     * Delivered on the main thread. A null event, an empty code or no network each ends the flow
     * silently, with no toast and no onLoginError. Otherwise the code goes on as a TYPE_WECHAT
     * credential with an empty third value.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAuthCodeEvent(AuthCodeEvent event) {
        if (event == null) {
            return;
        }

        String code = event.getCode();
        if (LogUtils.isDebug()) {
            LogUtils.log("WXLogin", "onResume  code received");
        }

        if (TextUtils.isEmpty(code)) {
            return;
        }

        if (!NetworkUtils.isNetworkAvailable()) {
            return;
        }

        loginWithThirdPartyToken(TYPE_WECHAT, code, "");
    }


    /**
     * A fresh instance is given to each authorize call. onSuccess moves its work onto the UI
     * thread before the token is used.
     */
    private class WeiboAuthCallback implements WbAuthListener {

        @Override
        public void onSuccess(Oauth2AccessToken token) {
            view.getActivity().runOnUiThread(() -> handleToken(token));
        }

        private void handleToken(Oauth2AccessToken token) {
            // An invalid session does nothing and shows no message. A valid one is saved with
            // AccessTokenKeeper before the server login starts.
            if (token.isSessionValid()) {
                AccessTokenKeeper.writeAccessToken(view.getActivity(), token);
                ToastUtils.showToast(AppInfoUtils.getString(R.string.weibosdk_demo_toast_auth_success));
                loginWithThirdPartyToken(TYPE_WEIBO, token.getUid(), token.getToken());
            }
        }

        @Override
        public void cancel() {
            ToastUtils.showToast(AppInfoUtils.getString(R.string.weibosdk_demo_toast_auth_canceled));
        }

        @Override
        public void onFailure(WbConnectErrorMessage errorMessage) {
            // Failures and cancellation only show a toast; the view's callbacks are not invoked.
            ToastUtils.showToast(errorMessage.getErrorMessage());
        }
    }
}
