/*
 * Tests binding a phone number for a third-party login; the bind screen is reached from a push
 * link with route /app/login/bindPhone that is handed to the home screen. Each test starts a fresh
 * local server. openBindPhone launches home with the push extra and expects the bind screen,
 * sendCodeTo submits a number and expects the code screen, and smsCode reads the code the server
 * texted. Checks cover the requests the server logged, toasts, whether screens finish, and the
 * login state.
 */
package com.jallenia.huazhi;

import static com.jallenia.huazhi.AppScreens.openStarted;
import static com.jallenia.huazhi.AppScreens.settle;
import static com.jallenia.huazhi.AppScreens.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jallenia.huazhi.standin.StandInServer;
import com.jallenia.push.notification.NotificationExtModel;
import com.jallenia.utils.LoginGuard;
import com.zallarix.huazhi.modules.home.ui.activity.HomeActivity;
import com.zallarix.huazhi.modules.login.ui.activity.BindPhoneActivity;
import com.zallarix.huazhi.modules.login.ui.activity.VerificationCodeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.context.AppContext;

/**
 * Binding a phone to a WeChat login, reached by the server's link "/app/login/bindPhone" (here in
 * a push message) with the WeChat account in its params: the phone gets a code by SMS, the code
 * is entered, and the user is logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneTest {

    /**
     * Push extra body: the link's route and its params (type, openId, accessToken). The openId
     * must come back in the bind request.
     */
    private static final String LINK = "{\"link\":{\"route\":\"/app/login/bindPhone\","
            + "\"params\":{\"type\":\"1\",\"openId\":\"oWx-20001\",\"accessToken\":\"wx-at-20001\"}}}";

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(new File(StandInServer.DEFAULT_DATA_FILE));
        // Set before any screen opens, so the app's calls go to this server.
        System.setProperty(AppContext.API_BASE_URL_PROPERTY, server.getBaseUrl());
    }

    @After
    public void stopServer() {
        System.clearProperty(AppContext.API_BASE_URL_PROPERTY);
        AppScreens.closeScreens();
        server.stop();
    }

    @Test
    @Config(instrumentedPackages = "holder") // a sandbox of its own: the login stays in the process
    public void codeFromTheSmsBindsThePhoneAndLogsIn() throws Exception {
        Activity bind = openBindPhone();
        Activity verify = sendCodeTo(server, bind, "13800000009");
        // The code screen shows the number as +86 in 3-4-4 groups: 13800000009 becomes +86 138
        // 0000 0009.
        assertEquals("+86 138 0000 0009", ((TextView) verify.findViewById(R.id.sendPhoneNumTv)).getText().toString());

        // The code is the six-digit run in the text the server sent to this phone.
        enterCode(verify, smsCode(server, "13800000009"));
        verify.findViewById(R.id.confirmBtn).performClick();
        // Waits until the code screen finishes, up to the shared timeout, because the bind call
        // and the login complete asynchronously.
        AppScreens.idleUntil(verify::isFinishing, AppScreens.TIMEOUT_MS);

        // The bind request carries the link's openId together with the typed phone.
        StandInServer.Request request = server.getRequests("api/user/validatecode/third").get(0);
        assertEquals("oWx-20001", request.params.get("openId"));
        assertEquals("13800000009", request.params.get("phone"));
        assertTrue(verify.isFinishing());
        assertTrue(bind.isFinishing());
        assertTrue(LoginGuard.isLoggedIn());
        // Here the nickname ends in 0009, the phone's last four digits.
        assertEquals("花知用户0009", AppContext.getInstance().getAccount().getNickname());
    }

    @Test
    public void wrongCodeIsRefusedAndTheUserStays() throws Exception {
        Activity verify = sendCodeTo(server, openBindPhone(), "13800000009");
        String code = smsCode(server, "13800000009");

        // Any six digits other than the real code; choosing between two fixed values keeps the
        // wrong code from ever equalling the sent one.
        enterCode(verify, code.equals("000000") ? "111111" : "000000");
        verify.findViewById(R.id.confirmBtn).performClick();
        settle(server);

        assertEquals("验证码错误", toastText());
        assertFalse(verify.isFinishing());
        assertFalse(LoginGuard.isLoggedIn());
    }

    @Test
    public void aResendThatFailsCanBeTappedAgain() throws Exception {
        Activity verify = sendCodeTo(server, openBindPhone(), "13800000009");
        TextView resend = verify.findViewById(R.id.repeatSendTv);
        // After 60 seconds of main-looper time, the resend text must be clickable again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(resend.isClickable());

        // With the server stopped, the resend request fails. The test waits up to 5 seconds for
        // resend to become clickable again, so a failed send must not leave it locked.
        server.stop();
        resend.performClick();
        AppScreens.idleUntil(resend::isClickable, 5000);

        assertTrue(resend.isClickable());
    }

    @Test
    public void invalidPhoneNumberIsCheckedBeforeSending() throws Exception {
        Activity bind = openBindPhone();

        ((EditText) bind.findViewById(R.id.phoneNumEt)).setText("12345");
        // 12345 is too short to be a phone number. The check refuses it before any send-code
        // request reaches the server.
        bind.findViewById(R.id.sendVerificationCodeBtn).performClick();

        assertEquals("请输入正确的手机号", toastText());
        assertTrue(server.getRequests("api/login/sendcode/phone").isEmpty());
    }

    /**
     * Puts the push extra in the intent that starts home. setup() runs home up to resumed, settle
     * waits for its calls, and the screen the link started must be the bind screen.
     */
    private Activity openBindPhone() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        intent.putExtra("cn.jpush.android.EXTRA", new Gson().fromJson(LINK, NotificationExtModel.class));
        Robolectric.buildActivity(HomeActivity.class, intent).setup();
        settle(server);
        Activity bind = openStarted(server);
        assertEquals(BindPhoneActivity.class, bind.getClass());
        return bind;
    }

    /**
     * Shared with other tests. It types the number and taps send, then expects a first send-code
     * request with type 4 and the code screen as the next started activity.
     */
    static Activity sendCodeTo(StandInServer server, Activity bind, String phone) throws Exception {
        ((EditText) bind.findViewById(R.id.phoneNumEt)).setText(phone);
        bind.findViewById(R.id.sendVerificationCodeBtn).performClick();
        settle(server);
        StandInServer.Request send = server.getRequests("api/login/sendcode/phone").get(0);
        assertEquals("4", send.params.get("type"));
        Activity verify = openStarted(server);
        assertEquals(VerificationCodeActivity.class, verify.getClass());
        return verify;
    }

    /** Types the code into the code boxes, one digit each. */
    static void enterCode(Activity verify, String code) {
        // The code view is a group with one EditText per digit, and child i takes digit i: 123456
        // fills six boxes.
        ViewGroup boxes = verify.findViewById(R.id.verificationCodeEt);
        for (int i = 0; i < code.length(); i++) {
            ((EditText) boxes.getChildAt(i)).setText(code.substring(i, i + 1));
        }
    }

    /** The code in the last SMS the phone got, read from the SMS gateway of the stand-in server. */
    static String smsCode(StandInServer server, String phone) throws Exception {
        // Reads the server's SMS inbox for this phone over HTTP and takes the msg object. It
        // returns the first run of six digits in its text, and the test fails if there is none.
        try (InputStreamReader reader = new InputStreamReader(
                new URL(server.getBaseUrl() + "sms/inbox?phone=" + phone).openStream(), StandardCharsets.UTF_8)) {
            JsonObject sms = new JsonParser().parse(reader).getAsJsonObject().getAsJsonObject("msg");
            Matcher digits = Pattern.compile("\\d{6}").matcher(sms.get("text").getAsString());
            assertTrue(digits.find());
            return digits.group();
        }
    }
}
