/*
 * Builds full API endpoint URLs by prefixing relative paths with the host that AppContext returns
 * at call time. The path constants are public, so other code can combine them with a host
 * directly. Every getter except getDefaultUrl pairs one path constant with the current host.
 */
package api;

import app.core.AppContext;
import app.net.ApiUrls;

/**
 * Adds only static members of its own to what ApiUrls provides.
 */
public class UserApi extends ApiUrls {

    /**
     * Paths are relative, with no leading slash, and are appended with no separator. The host
     * string therefore has to end in a slash: for such a host, getSaltUrl yields that host
     * followed directly by api/user/salt.
     */
    public static final String SEND_CODE_UID_PATH = "api/user/sendcode-uid";
    public static final String SEND_CODE_PATH = "api/user/sendcode";
    public static final String RESET_PASS_CODE_PATH = "api/user/resetpasscode";
    public static final String FORGET_PASS_CODE_PATH = "api/user/forgetpass/code";

    public static final String VALIDATE_CODE_FORGET_PASS_PATH = "api/login/validatecode/forgetpass";
    public static final String FORGET_PASS_RESET_PATH = "api/user/forgetpass/reset";
    public static final String RESET_PASSWORD_PATH = "api/login/resetpassword";
    public static final String VALIDATE_CODE_THIRD_PATH = "api/user/validatecode/third";
    public static final String SALT_PATH = "api/user/salt";
    public static final String LOGIN_THIRD_PATH = "api/user/login-third";
    public static final String LOGIN_PATH = "api/user/login";
    public static final String VALIDATE_PASS_LOGIN_PATH = "api/login/validatepass/login";
    public static final String LOGIN_CODE_PATH = "api/user/login-code";
    public static final String VALIDATE_CODE_LOGIN_PATH = "api/login/validatecode/login";
    public static final String PASSWORD_CODE_RESET_PATH = "api/user/password/codereset";
    /**
     * The only path under the apiV2 prefix; every other path starts with api/.
     */
    public static final String REGISTER_PATH = "apiV2/user/register";
    public static final String REGISTER_PASSWORD_PATH = "api/login/register/password";
    public static final String PHONE_REBIND_PATH = "api/user/phone/rebind";
    public static final String PASSWORD_RESET_PATH = "api/user/password/reset";
    public static final String PASSWORD_FIRST_PATH = "api/user/password/first";

    public static String getDefaultUrl() {
        return "";
    }

    /**
     * The host is fetched on every call and never cached, so a host changed in AppContext applies
     * to the next URL built.
     */
    public static String getValidatePassLoginUrl() {
        return AppContext.getInstance().getApiHost() + VALIDATE_PASS_LOGIN_PATH;
    }

    public static String getSaltUrl() {
        return AppContext.getInstance().getApiHost() + SALT_PATH;
    }

    public static String getLoginThirdUrl() {
        return AppContext.getInstance().getApiHost() + LOGIN_THIRD_PATH;
    }

    public static String getValidateCodeLoginUrl() {
        return AppContext.getInstance().getApiHost() + VALIDATE_CODE_LOGIN_PATH;
    }

    public static String getPasswordCodeResetUrl() {
        return AppContext.getInstance().getApiHost() + PASSWORD_CODE_RESET_PATH;
    }

    public static String getRegisterPasswordUrl() {
        return AppContext.getInstance().getApiHost() + REGISTER_PASSWORD_PATH;
    }

    public static String getValidateCodeThirdUrl() {
        return AppContext.getInstance().getApiHost() + VALIDATE_CODE_THIRD_PATH;
    }

    public static String getResetPassCodeUrl() {
        return AppContext.getInstance().getApiHost() + RESET_PASS_CODE_PATH;
    }


    /**
     * Pairs VALIDATE_CODE_FORGET_PASS_PATH with the host; the login validation paths use the
     * api/login prefix rather than api/user.
     */
    public static String getValidateCodeForgetPassUrl() {
        return AppContext.getInstance().getApiHost() + VALIDATE_CODE_FORGET_PASS_PATH;
    }

    public static String getRebindUrl() {
        return AppContext.getInstance().getApiHost() + PHONE_REBIND_PATH;
    }

    public static String getSendCodeUrl() {
        return AppContext.getInstance().getApiHost() + SEND_CODE_PATH;
    }

    public static String getPasswordResetUrl() {
        return AppContext.getInstance().getApiHost() + PASSWORD_RESET_PATH;
    }

    public static String getPasswordFirstUrl() {
        return AppContext.getInstance().getApiHost() + PASSWORD_FIRST_PATH;
    }

    public static String getSendCodeUidUrl() {
        return AppContext.getInstance().getApiHost() + SEND_CODE_UID_PATH;
    }

    public static String getResetPasswordUrl() {
        return AppContext.getInstance().getApiHost() + RESET_PASSWORD_PATH;
    }

}
