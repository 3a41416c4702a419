/*
 * Wraps the account endpoints as form POSTs: each static method builds its URL from UserApi, tags
 * the request with what unwrapTag gives for the caller's tag, adds form fields and hands the reply
 * to the caller's JsonCallback. Nothing is kept between calls. The order that matters spans calls:
 * a salt is fetched for a requestId with fetchSalt, and loginWithAccount or changePassword then
 * send that same requestId with passwords encrypted using it. The methods differ only in URL and
 * fields, so the field names written here are the contract with the server.
 */
package api;

import com.lzy.okcallback.JsonCallback;
import com.lzy.okcallback.LzyResponse;
import com.lzy.okcallback.SimpleResponse;
import com.jallenia.login.model.LoginInfo;
import com.jallenia.login.model.SaltModel;
import com.jallenia.login.model.ThirdLogin;

import app.net.HttpRequestUtils;

import http.HttpClient;

import java.util.Map;

/**
 * 登录、注册和密码相关的请求。Passwords arrive here already encrypted (DigestUtil.rsaSign or
 * rsaSignXor with the salt of requestId); every request is a form POST to the UserApi paths.
 */
public class ApiRequests extends HttpRequestUtils {

    /**
     * The server's message of a reply, "" without one.
     */
    public static String resolveTag(SimpleResponse response) {
        // Delegates to getResponseDesc from HttpRequestUtils.
        return getResponseDesc(response);
    }

    /** 取得本次登录（requestId）用来加密密码的 salt */
    public static void fetchSalt(Object tag, String requestId, JsonCallback<LzyResponse<SaltModel>> callback) {
        // The requestId sent here has to be reused in the following login or change-password call
        // so that both refer to the same salt.
        HttpClient.post(UserApi.getSaltUrl())
                .tag(unwrapTag(tag))
                .params("requestId", requestId)
                .execute(callback);
    }

    /** 帐号 + 加盐加密后的密码登录 */
    public static void loginWithAccount(Object tag, int loginType, String requestId, String account,
                                        String password, String passwordData,
                                        JsonCallback<LzyResponse<LoginInfo>> callback) {
        // loginType is sent as decimal text in "type", so 2 goes out as "2".
        HttpClient.post(UserApi.getValidatePassLoginUrl())
                .tag(unwrapTag(tag))
                .params("type", String.valueOf(loginType))
                .params("requestId", requestId)
                .params("acct", account)
                .params("password", passwordData)
                .execute(callback);
    }

    /** 帐号 + 密码登录 */
    public static void loginWithPassword(Object tag, int loginType, String account, String password,
                                         JsonCallback<LzyResponse<LoginInfo>> callback) {
        // The URL is joined from base and path here rather than taken from a getter;
        // loginByUidToken posts to the same path with uid in place of type and acct.
        HttpClient.post(UserApi.getApiBase() + UserApi.LOGIN_PATH)
                .tag(unwrapTag(tag))
                .params("type", String.valueOf(loginType))
                .params("acct", account)
                .params("password", password)
                .execute(callback);
    }

    /** 手机号 + 短信验证码登录 */
    public static void loginByPhoneCode(Object tag, String phone, String code,
                                        JsonCallback<LzyResponse<LoginInfo>> callback) {
        // Sends only phone and code, with no type field.
        HttpClient.post(UserApi.getValidateCodeLoginUrl())
                .tag(unwrapTag(tag))
                .params("phone", phone)
                .params("code", code)
                .execute(callback);
    }

    /** uid + 快捷验证码登录 */
    public static void loginByUidCode(Object tag, long uid, String code,
                                      JsonCallback<LzyResponse<LoginInfo>> callback) {
        // The long uid is sent as decimal text, so 10086 goes out as "10086".
        HttpClient.post(UserApi.getApiBase() + UserApi.LOGIN_CODE_PATH)
                .tag(unwrapTag(tag))
                .params("uid", String.valueOf(uid))
                .params("code", code)
                .execute(callback);
    }

    /** uid + 密码登录 */
    public static void loginByUidToken(Object tag, String uid, String password,
                                       JsonCallback<LzyResponse<LoginInfo>> callback) {
        // uid arrives here already as a String and is sent unchanged.
        HttpClient.post(UserApi.getApiBase() + UserApi.LOGIN_PATH)
                .tag(unwrapTag(tag))
                .params("uid", uid)
                .params("password", password)
                .execute(callback);
    }

    /** 向手机号发送验证码，type 为验证码用途 */
    public static void sendSmsCode(Object tag, int type, String phone, JsonCallback<SimpleResponse> callback) {
        // The reply is a SimpleResponse with no login data; resolveTag reads its message.
        HttpClient.post(UserApi.getSendCodeUrl())
                .tag(unwrapTag(tag))
                .params("phone", phone)
                .params("type", String.valueOf(type))
                .execute(callback);
    }

    /** 向 uid 绑定的手机号发送验证码，type 为验证码用途 */
    public static void updateUserType(Object tag, long uid, int type, JsonCallback<SimpleResponse> callback) {
        // Takes a uid in place of a phone number and posts to the uid send-code URL.
        HttpClient.post(UserApi.getSendCodeUidUrl())
                .tag(unwrapTag(tag))
                .params("uid", String.valueOf(uid))
                .params("type", String.valueOf(type))
                .execute(callback);
    }

    /** 注册后设置密码 */
    public static void loginByUidPassword(Object tag, long uid, String passwordData,
                                          JsonCallback<LzyResponse<LoginInfo>> callback) {
        // The callback receives LoginInfo, so this reply carries login data after the password is
        // set.
        HttpClient.post(UserApi.getRegisterPasswordUrl())
                .tag(unwrapTag(tag))
                .params("uid", String.valueOf(uid))
                .params("password", passwordData)
                .execute(callback);
    }

    /** 重置密码 */
    public static void resetPassword(Object tag, String passwordData,
                                     JsonCallback<LzyResponse<LoginInfo>> callback) {
        // Sends only the encrypted password, with no account, phone or uid field.
        HttpClient.post(UserApi.getResetPasswordUrl())
                .tag(unwrapTag(tag))
                .params("password", passwordData)
                .execute(callback);
    }

    /** 手机号 + 验证码重置密码 */
    public static void loginByPhoneToken(Object tag, String phone, String code, String passwordData,
                                         JsonCallback<LzyResponse<LoginInfo>> callback) {
        // Identifies the account by phone number plus the SMS code.
        HttpClient.post(UserApi.getPasswordCodeResetUrl())
                .tag(unwrapTag(tag))
                .params("phone", phone)
                .params("code", code)
                .params("password", passwordData)
                .execute(callback);
    }

    /** uid + 验证码重置密码 */
    public static void resetPasswordByUid(Object tag, String uid, String code, String passwordData,
                                          JsonCallback<LzyResponse<LoginInfo>> callback) {
        // Same fields as loginByPhoneToken with uid in place of phone.
        HttpClient.post(UserApi.getPasswordResetUrl())
                .tag(unwrapTag(tag))
                .params("uid", uid)
                .params("code", code)
                .params("password", passwordData)
                .execute(callback);
    }

    /** 旧密码（加盐加密）换新密码 */
    public static void changePassword(Object tag, String oldPasswordData, String newPasswordData, String requestId,
                                      JsonCallback<LzyResponse<LoginInfo>> callback) {
        // requestId ties both encrypted passwords to the salt fetched for it, so old and new must
        // be encrypted with that one salt.
        HttpClient.post(UserApi.getResetPassCodeUrl())
                .tag(unwrapTag(tag))
                .params("requestId", requestId)
                .params("oldPassword", oldPasswordData)
                .params("password", newPasswordData)
                .execute(callback);
    }

    /** 第三方（微信、微博、QQ）授权后登录 */
    public static void loginThirdParty(Object tag, int loginType, String accessToken, String refreshToken,
                                       JsonCallback<LzyResponse<ThirdLogin>> callback) {
        // The reply is ThirdLogin rather than LoginInfo; the phone-binding step that follows goes
        // through loginWithParams.
        HttpClient.post(UserApi.getLoginThirdUrl())
                .tag(unwrapTag(tag))
                .params("type", String.valueOf(loginType))
                .params("accessToken", accessToken)
                .params("refreshToken", refreshToken)
                .execute(callback);
    }

    /** 第三方登录后绑定手机号：第三方信息 + phone + code */
    public static void loginWithParams(Object tag, Map<String, String> params,
                                       JsonCallback<LzyResponse<LoginInfo>> callback) {
        // Every entry of the map becomes one form field as is, so the caller must supply all
        // fields the server reads.
        HttpClient.post(UserApi.getValidateCodeThirdUrl())
                .tag(unwrapTag(tag))
                .params(params)
                .execute(callback);
    }
}
