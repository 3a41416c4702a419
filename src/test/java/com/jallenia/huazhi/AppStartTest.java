package com.jallenia.huazhi;

import static com.jallenia.huazhi.AppScreens.startApp;
import static com.jallenia.huazhi.AppScreens.tabTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.jallenia.huazhi.standin.StandInServer;
import com.jallenia.models.user.Account;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import app.context.AppContext;
import app.session.AccountStore;
import app.session.LoginSession;

/**
 * The start of the app, with Robolectric as the Android host and the stand-in server
 * (stubs/com/jallenia/huazhi/standin) as the app's server: the manifest's launcher activity is
 * launched, the splash is idled through, and the screen it reaches is printed.
 * <p>
 * Each test runs in its own Robolectric sandbox (its own class loader), so each start begins with
 * fresh static state, as a new process does; @BeforeClass runs once per sandbox, before the
 * Application is created, and starts a server for it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = StandInServer.start(new File(StandInServer.DEFAULT_DATA_FILE));
        System.setProperty(AppContext.API_BASE_URL_PROPERTY, server.getBaseUrl());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(AppContext.API_BASE_URL_PROPERTY);
        server.stop();
    }

    @Test
    public void firstStartWithoutAccountReachesHome() throws Exception {
        Activity screen = startApp(server);

        assertEquals("com.zallarix.huazhi.modules.home.ui.activity.HomeActivity", screen.getClass().getName());
        assertEquals(Arrays.asList("问答", "文章", "我的"), tabTexts(screen));
        assertTrue(server.getRequests("api/user/checktoken").isEmpty());
    }

    @Test
    @Config(instrumentedPackages = "holder") // another sandbox: a new process
    public void startWithStoredAccountChecksTheToken() throws Exception {
        // Logged in earlier: the account stored as a login stores it (prefs, account.data, user table).
        Account account = new Account();
        account.setUid(10001);
        account.setAcct(10001);
        account.setNickname("小芽妈妈");
        account.setToken(server.createSession(10001));
        LoginSession.saveLogin(account);
        assertEquals(account.getToken(), AccountStore.initAccount().getToken());

        Activity screen = startApp(server);

        assertEquals("com.zallarix.huazhi.modules.home.ui.activity.HomeActivity", screen.getClass().getName());
        assertEquals(Arrays.asList("问答", "文章", "我的"), tabTexts(screen));
        List<StandInServer.Request> checks = server.getRequests("api/user/checktoken");
        assertFalse("api/user/checktoken was not called", checks.isEmpty());
        assertEquals(10001, checks.get(0).uid);
    }
}
