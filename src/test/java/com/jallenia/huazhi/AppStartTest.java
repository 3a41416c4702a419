package com.jallenia.huazhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallenia.huazhi.standin.StandInServer;
import com.jallenia.models.user.Account;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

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

    private static final long SPLASH_MS = 2000;
    private static final long TIMEOUT_MS = 20000;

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
        Activity screen = startApp();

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

        Activity screen = startApp();

        assertEquals("com.zallarix.huazhi.modules.home.ui.activity.HomeActivity", screen.getClass().getName());
        assertEquals(Arrays.asList("问答", "文章", "我的"), tabTexts(screen));
        List<StandInServer.Request> checks = server.getRequests("api/user/checktoken");
        assertFalse("api/user/checktoken was not called", checks.isEmpty());
        assertEquals(10001, checks.get(0).uid);
    }

    /**
     * Launches the launcher activity as the home screen does, with the storage permissions
     * granted as the user would, idles through the splash and returns the activity it opens.
     */
    private static Activity startApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher activity in the manifest", launch);
        Activity splash = Robolectric.buildActivity(activityClass(launch), launch).setup().get();
        System.out.println("started " + splash.getClass().getName());

        // The splash stays at least 2000 ms (an Rx timer in real time) and then opens the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SPLASH_MS));
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, SPLASH_MS + TIMEOUT_MS);
        assertNotNull("the splash opened no screen", next[0]);
        assertTrue("the splash did not finish", splash.isFinishing());

        Activity screen = Robolectric.buildActivity(activityClass(next[0]), next[0]).setup().get();
        // Let the screen's first requests go out and their answers arrive (no new request for 1 s).
        int[] seen = {-1, 0};
        idleUntil(() -> {
            int now = server.getRequests().size();
            seen[1] = now == seen[0] ? seen[1] + 1 : 0;
            seen[0] = now;
            return seen[1] >= 4 && now > 0;
        }, TIMEOUT_MS);

        System.out.println("screen: " + screen.getClass().getName() + " tabs: " + tabTexts(screen));
        for (StandInServer.Request request : server.getRequests()) {
            System.out.println("  server got: " + request);
        }
        return screen;
    }

    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    }

    /** The texts of the tab row (fixIndicatorView), left to right. */
    private static List<String> tabTexts(Activity screen) {
        List<String> texts = new ArrayList<>();
        ViewGroup tabs = screen.findViewById(R.id.fixIndicatorView);
        if (tabs == null) {
            return texts;
        }
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View tab = tabs.getChildAt(i);
            TextView text = tab.findViewById(R.id.tabBarTextView);
            texts.add(text == null ? "" : text.getText().toString());
        }
        return texts;
    }

    /** Runs the main looper, in steps of 250 ms of its clock, until done or timeoutMs of real time. */
    private static void idleUntil(BooleanSupplier done, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(250);
        }
    }
}
