/*
 * Tests the login screen and what happens around it: being kicked out, the login guard, WeChat
 * login, sign-up by phone and the agreement link. The login screen is reached by tapping the home
 * screen's ask button while logged out. WeChat's answers are built with the SDK's own message
 * channel and delivered as the intent the SDK addresses to WXEntryActivity. That activity is then
 * started with that intent, which is how the tests check the login-third and sign-up requests the
 * app sends afterwards. Two tests run in a sandbox of their own because they leave a login behind
 * in the process.
 */
package com.jallenia.huazhi;

import static com.jallenia.huazhi.AppScreens.openHome;
import static com.jallenia.huazhi.AppScreens.openStarted;
import static com.jallenia.huazhi.AppScreens.settle;
import static com.jallenia.huazhi.AppScreens.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.jallenia.business.webview.WebActivity;
import com.jallenia.huazhi.standin.StandInServer;
import com.jallenia.utils.LoginGuard;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zallarix.huazhi.modules.login.ui.activity.BindPhoneActivity;
import com.zallarix.huazhi.modules.login.ui.activity.LoginPhoneCodeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import api.AppConfig;
import app.api2.ApiEndpoints;
import app.context.AppContext;

/**
 * The login screen, reached through the login guard of the home screen's "ask a question"
 * button. WeChat is the served SDK with no WeChat app on the device; WeChat's answer to an
 * authorisation is sent the way WeChat sends it, as an intent to the app's WXEntryActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private StandInServer server;
    /**
     * The Robolectric application, used to read started activities and as the base context for the
     * fake WeChat sender.
     */
    private Application app;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(new File(StandInServer.DEFAULT_DATA_FILE));
        System.setProperty(AppContext.API_BASE_URL_PROPERTY, server.getBaseUrl());
        // Read in @Before because each test runs in a new sandbox with its own application object.
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        System.clearProperty(AppContext.API_BASE_URL_PROPERTY);
        AppScreens.closeScreens();
        server.stop();
    }

    @Test
    public void aKickedOutAccountIsToldSoAndSentToLogInAgain() throws Exception {
        // The login must be in place before the home screen opens, so the kick-out below applies
        // to a logged-in session.
        AppScreens.logIn(server, 10001);
        openHome(server);

        AppContext.getInstance2().onKickedOut("你的账号已在另一台设备登录", false);
        // peek leaves the intent queued, so openStarted below can still start the alert from it.
        Intent next = shadowOf(app).peekNextStartedActivity();
        // resolveActivity gives null when the manifest declares no activity for the intent, which
        // the message then names.
        assertNotNull("AlertActivity is not declared", app.getPackageManager().resolveActivity(next, 0));
        Activity alert = openStarted(server);
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("你的账号已在另一台设备登录", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Confirming the alert should finish it and start the login screen; idling runs that
        // posted work before the asserts.
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(alert.isFinishing());
        assertEquals(LoginPhoneCodeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void guardedActionOpensTheLoginScreen() throws Exception {
        Activity login = openLogin();

        assertEquals(LoginPhoneCodeActivity.class, login.getClass());
        assertEquals("微信登录", ((TextView) login.findViewById(R.id.btn_wx_login)).getText().toString());
        assertEquals("登录即表示你已同意《用户协议》", ((TextView) login.findViewById(R.id.tv_protocol)).getText().toString());
    }

    @Test
    public void weChatLoginWithoutWeChatInstalledLeavesTheUserOnTheLoginScreen() throws Exception {
        Activity login = openLogin();
        // The request count before the tap; comparing it afterwards shows the tap sent nothing to
        // the server.
        int requests = server.getRequests().size();

        login.findViewById(R.id.btn_wx_login).performClick();
        settle(server);

        // With no WeChat app installed the tap may not start any screen, so the queue of started
        // activities stays empty.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertFalse(LoginGuard.isLoggedIn());
        assertEquals(requests, server.getRequests().size());
    }

    @Test
    @Config(instrumentedPackages = "holder") // a sandbox of its own: the login stays in the process
    public void weChatAuthorisationLogsInAndClosesTheLoginScreen() throws Exception {
        Activity login = openLogin();

        // ERR_OK with an auth code: the app should send it to login-third as the access token,
        // with type "1".
        weChatAnswers(BaseResp.ErrCode.ERR_OK, "wx-auth-7731");

        StandInServer.Request request = server.getRequests("api/user/login-third").get(0);
        assertEquals("1", request.params.get("type"));
        assertEquals("wx-auth-7731", request.params.get("accessToken"));
        // The login answer arrives asynchronously, so the test waits for the screen to finish, up
        // to TIMEOUT_MS.
        AppScreens.idleUntil(login::isFinishing, AppScreens.TIMEOUT_MS);
        assertTrue(login.isFinishing());
        assertTrue(LoginGuard.isLoggedIn());
        assertEquals(10001, AppContext.getInstance().getUserId());
    }

    @Test
    @Config(instrumentedPackages = "signup") // a sandbox of its own: the login stays in the process
    public void weChatAccountNewToHuazhiSignsUpByBindingAPhone() throws Exception {
        openLogin();

        // This code belongs to no known account in the data file, so the server's answer leads the
        // app to the bind-phone screen.
        weChatAnswers(BaseResp.ErrCode.ERR_OK, "wx-auth-8842");
        Activity bind = openStarted(server);
        assertEquals(BindPhoneActivity.class, bind.getClass());
        // The phone is bound by the steps BindPhoneTest drives; the SMS code is read from the
        // server, which is what it sent.
        Activity verify = BindPhoneTest.sendCodeTo(server, bind, "13800000010");
        BindPhoneTest.enterCode(verify, BindPhoneTest.smsCode(server, "13800000010"));
        verify.findViewById(R.id.confirmBtn).performClick();
        AppScreens.idleUntil(verify::isFinishing, AppScreens.TIMEOUT_MS);

        // The sign-up request carries the WeChat open id and the auth code together with the
        // phone.
        StandInServer.Request signUp = server.getRequests("api/user/validatecode/third").get(0);
        assertEquals("oWx-unknown", signUp.params.get("openId"));
        assertEquals("wx-auth-8842", signUp.params.get("accessToken"));
        assertTrue(LoginGuard.isLoggedIn());
        // A new account gets a default nickname ending in the phone's last four digits, 0010 here.
        assertEquals("花知用户0010", AppContext.getInstance().getAccount().getNickname());
    }

    @Test
    public void cancelledWeChatAuthorisationSendsNothing() throws Exception {
        Activity login = openLogin();

        // A cancelled authorisation has no code; the entry activity must still finish, and no
        // login request may be sent.
        Activity entry = weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, null);

        assertTrue(entry.isFinishing());
        assertTrue(server.getRequests("api/user/login-third").isEmpty());
        assertFalse(login.isFinishing());
    }

    @Test
    public void agreementLineOpensTheUserAgreement() throws Exception {
        Activity login = openLogin();

        login.findViewById(R.id.tv_protocol).performClick();
        Activity web = openStarted(server);

        assertEquals(WebActivity.class, web.getClass());
        // The agreement link must open WebActivity on exactly ApiEndpoints.USER_AGREEMENT_URL.
        assertEquals(ApiEndpoints.USER_AGREEMENT_URL, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /** Taps the home screen's "ask a question" button while logged out and opens the screen the guard routes to. */
    private Activity openLogin() throws Exception {
        // openHome starts with no stored login, so the guard of the ask button routes to a login
        // screen rather than the question form.
        Activity home = openHome(server);
        home.findViewById(R.id.circle_ask_question_btn_iv).performClick();
        return openStarted(server);
    }

    /**
     * WeChat's answer to the app's authorisation request, as WeChat delivers it: an intent from
     * the WeChat package to the app's WXEntryActivity, built by the SDK's message channel.
     */
    private Activity weChatAnswers(int errCode, String code) throws Exception {
        // The response is written into a Bundle through the SDK's own toBundle, so its keys are
        // the ones the app's handler reads.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // A token entry that WeChat puts in the bundle of its answers, added here by hand.
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        // The content names the app's own WeChat app id, so the answer is addressed to this app's
        // registration.
        args.content = "weixin://sendresp?appid=" + AppConfig.getWxAppId();
        args.bundle = bundle;
        // A context that reports WeChat's package name, so the message appears to come from
        // WeChat.
        Context weChat = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        };
        // send returns true only if the SDK started the intent; the intent lands in the
        // application's queue of started activities.
        assertTrue(MMessageActV2.send(weChat, args));
        // Taking the intent also removes it from the queue, so later reads of that queue do not
        // see it.
        Intent callback = shadowOf(app).getNextStartedActivity();
        assertEquals("com.jallenia.huazhi.wxapi.WXEntryActivity", callback.getComponent().getClassName());
        // setup runs the lifecycle, so the entry activity handles the intent as it would on a
        // device.
        Activity entry = Robolectric.buildActivity(com.jallenia.huazhi.wxapi.WXEntryActivity.class, callback).setup().get();
        // settle lets the login request the answer triggers finish before the caller asserts.
        settle(server);
        return entry;
    }
}
