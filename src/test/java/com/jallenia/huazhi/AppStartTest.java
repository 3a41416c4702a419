package com.jallenia.huazhi;

import static com.jallenia.huazhi.AppScreens.openStarted;
import static com.jallenia.huazhi.AppScreens.settle;
import static com.jallenia.huazhi.AppScreens.shownPage;
import static com.jallenia.huazhi.AppScreens.startApp;
import static com.jallenia.huazhi.AppScreens.tabTexts;
import static com.jallenia.huazhi.AppScreens.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.jallenia.business.webview.WebActivity;
import com.jallenia.huazhi.standin.StandInServer;
import com.jallenia.models.user.Account;
import com.zallarix.huazhi.modules.login.ui.activity.LoginPhoneCodeActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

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

    /**
     * On a phone of 360 by 740 dp, from the first screen by touch alone: the tabs, the search, the
     * guarded "ask" button that leads to the login screen, and the first item of the feed with its
     * share menu. Each control is touched in the middle, so one that is 0 px, off the screen or
     * covered fails.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h740dp", instrumentedPackages = "walk") // another sandbox: a new process
    public void everyFirstScreenIsReachedByTouchOnAPhone() throws Exception {
        Activity home = startApp(server);
        ViewGroup tabs = home.findViewById(R.id.fixIndicatorView);
        ViewPager pages = home.findViewById(R.id.viewPager);
        for (int tab : new int[]{1, 2, 0}) {
            touch(tabs.getChildAt(tab));
            settle(server);
            assertEquals(tab, pages.getCurrentItem());
        }
        View questions = shownPage(pages);
        ViewGroup subTabs = (ViewGroup) ((ViewGroup) questions.findViewById(R.id.pagerSlidingTabStrip)).getChildAt(0);
        touch(subTabs.getChildAt(1));
        settle(server);
        touch(subTabs.getChildAt(0));
        settle(server);

        touch(questions.findViewById(R.id.searchIv));
        Activity search = openStarted(server);
        touch(search.findViewById(R.id.cancelTv));
        assertTrue(search.isFinishing());

        touch(questions.findViewById(R.id.circle_ask_question_btn_iv));
        Activity login = openStarted(server);
        assertEquals(LoginPhoneCodeActivity.class, login.getClass());
        touch(login.findViewById(R.id.tv_protocol));
        assertEquals(WebActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        touch(login.findViewById(R.id.id_titleBar_left_view));
        assertTrue(login.isFinishing());

        RecyclerView feed = shownPage(questions.findViewById(R.id.viewPager)).findViewById(R.id.listView);
        touch(feed.getChildAt(0));
        Activity article = openStarted(server);
        touch(article.findViewById(R.id.moreImageView));
        Dialog share = ShadowDialog.getLatestDialog();
        touch(share.findViewById(R.id.cancelTv));
        assertFalse(share.isShowing());

        touch(tabs.getChildAt(2));
        touch(shownPage(pages).findViewById(R.id.unLoginInfoTextView));
        assertEquals(LoginPhoneCodeActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
