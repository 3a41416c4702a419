/*
 * Pairs the actions a login screen asks for with the callbacks that screen implements.
 * LoginPresenter starts account, verification-code, third-party and password-reset requests.
 * LoginView receives each outcome and supplies the loading dialog and activity those requests
 * need.
 */
package api;

import android.app.Activity;

import com.jallenia.dialog.DialogController;
import com.jallenia.login.model.LoginInfo;

public interface LoginContract {

    public static interface LoginPresenter {

        void wechatLogin();

        void sendVerifyCode(int loginType, String phone);

        void login(int loginType, String phone, String password, boolean isEncrypt);

        void loginByUserId(long userId, String newPassword, String renewPassword);

        void loginWithEncryptedCode(String code);

        void loginWithPassword(String userName, String password);

        void resetPasswordByCode(String newPassword, String renewPassword, String accountId, String verifyCode);

        void qqLogin();

        void sendVerifyCodeByUid(int loginType, String uid);

        void doNothing(String s, String s1);

        void resetPasswordByUid(String newPassword, String renewPassword, String uid, String verifyCode);

        void weiboLogin();

        void loginByPhoneCode(String phone, String verifyCode);  // 手机

        void init();

        void loginByQuickCode(String phone, String quickcode);  // 快速

        void loginByUserIdPassword(String phone, String userIdPassword);  // 密码

        void resetPasswordBySalt(String oldPassword, String password);
    }

    public static interface LoginView {

        /**
         * The shown implementation also calls this with a null LoginInfo once a verification code
         * is sent. It passes 0, -1 or a login type constant as loginType.
         */
        void onLoginSuccess(LoginInfo loginInfo, int loginType);

        /**
         * The second argument is a login type when handleError reports. On the other failure paths
         * it is the response code taken from the server reply.
         */
        void onLoginError(String error, int loginType);

        /**
         * Every request path shows, retries or resets this dialog, so it must be available before
         * any presenter action runs.
         */
        DialogController getLoadingDialog();

        /**
         * Used to create the QQ, WeChat and Weibo SDK objects and to open the bind-phone route.
         */
        Activity getActivity();
    }
}
