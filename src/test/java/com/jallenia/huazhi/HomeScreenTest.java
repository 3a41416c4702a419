package com.jallenia.huazhi;

import static com.jallenia.huazhi.AppScreens.idleUntil;
import static com.jallenia.huazhi.AppScreens.scrollThrough;
import static com.jallenia.huazhi.AppScreens.settle;
import static com.jallenia.huazhi.AppScreens.shownPage;
import static com.jallenia.huazhi.AppScreens.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.jallenia.huazhi.standin.StandInServer;
import com.jallenia.models.user.Account;
import com.jallenia.models.user.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.context.AppContext;
import app.db.schema.UserTable;
import app.session.LoginSession;

/**
 * The home screen's jobs, reached as a user reaches them: the app is started from its launcher
 * against a fresh stand-in server, the tabs are tapped and the lists scrolled.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * A new server per test, so every test reads an unmodified data file and a request log of its
     * own.
     */
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(new File(StandInServer.DEFAULT_DATA_FILE));
        // Set before startApp so the app's API base points at this test's server; stopServer
        // clears it again so no later test reaches a stopped server.
        System.setProperty(AppContext.API_BASE_URL_PROPERTY, server.getBaseUrl());
    }

    @After
    public void stopServer() {
        System.clearProperty(AppContext.API_BASE_URL_PROPERTY);
        // Screens are closed before the server stops, while their pending requests can still reach
        // it.
        AppScreens.closeScreens();
        server.stop();
    }

    @Test
    public void recommendedFeedShowsItsItemsAndAsksForTheNextPage() throws Exception {
        Activity home = startApp(server);

        // Sub-tab 0 of the first home tab is the recommended feed; the list is scrolled to its
        // end, so titles from later pages count too.
        List<String> titles = scrollThrough(homeSubTab(home, 0), R.id.circle_question_title_tv, server);

        assertEquals(Arrays.asList("孕晚期胎动怎么数？", "孕期可以喝咖啡吗？", "妊娠期糖尿病的饮食安排", "顺产还是剖腹产，怎么选？",
                "新生儿第一次洗澡要准备什么", "宝宝吐奶很多正常吗？", "我的待产包清单", "什么时候开始给宝宝添加辅食？"), titles);
        // Gathers the orderKey of every recommend-list request; the first page may have none,
        // which adds a null to the list.
        List<String> orderKeys = new ArrayList<>();
        for (StandInServer.Request page : server.getRequests("api/home/recommend/list")) {
            orderKeys.add(page.params.get("orderKey"));
        }
        // An orderKey of "202" appears only if the list asked for a further page after the first
        // one it got.
        assertTrue("the next page was not asked after item 202: " + orderKeys, orderKeys.contains("202"));
    }

    @Test
    public void waitingForAnswerListShowsTheOpenQuestions() throws Exception {
        Activity home = startApp(server);

        // Sub-tab 1 is the waiting-for-answer list; the expected titles are a subset of the
        // recommended ones, in their order.
        List<String> titles = scrollThrough(homeSubTab(home, 1), R.id.circle_question_title_tv, server);

        assertEquals(Arrays.asList("孕期可以喝咖啡吗？", "顺产还是剖腹产，怎么选？", "孕期腿抽筋有什么办法？", "宝宝吐奶很多正常吗？",
                "什么时候开始给宝宝添加辅食？"), titles);
    }

    @Test
    public void articleFeedShowsTheRecommendedArticles() throws Exception {
        Activity home = startApp(server);

        // Outer tab 1 is the article feed, which uses the same title view id as the question
        // lists.
        List<String> titles = scrollThrough(homeTab(home, 1), R.id.circle_question_title_tv, server);

        assertEquals(Arrays.asList("孕晚期胎动怎么数？", "新生儿第一次洗澡要准备什么", "妊娠期糖尿病的饮食安排", "我的待产包清单",
                "宝宝夜里总醒怎么办"), titles);
    }

    @Test
    @Config(instrumentedPackages = "holder") // the sandbox of a start with a stored account
    public void firstStartSyncsMyProfile() throws Exception {
        // The account is stored before the app starts, so the first start finds a login and syncs
        // the profile.
        Account account = new Account();
        account.setUid(10001);
        account.setNickname("小芽妈妈");
        // The token comes from a session the server opened for 10001, so the server can map
        // requests back to that uid.
        account.setToken(server.createSession(10001));
        LoginSession.saveLogin(account);

        startApp(server);

        // The profile request carries uid 10001, which shows that the stored token was sent with
        // it.
        assertEquals(10001, server.getRequests("api/user/my").get(0).uid);
        // A one-element array, because the lambda below may only capture effectively final locals
        // but must hand the row back.
        User[] stored = new User[1];
        // The row can exist before the synced fields are written, so the wait also requires
        // introduce to be non-null before asserting on it.
        idleUntil(() -> (stored[0] = UserTable.findByUid(10001)) != null && stored[0].getIntroduce() != null,
                AppScreens.TIMEOUT_MS);
        assertEquals("孕28周，和宝宝一起慢慢长大", stored[0].getIntroduce());
        assertEquals("杭州", stored[0].getCity());
    }

    /** Taps a tab of the home screen and returns the list it shows. */
    private RecyclerView homeTab(Activity home, int tab) throws InterruptedException {
        ViewGroup tabs = home.findViewById(R.id.fixIndicatorView);
        // Children of the tab strip are the tabs in order, so index 1 is the second tab.
        tabs.getChildAt(tab).performClick();
        // settle lets the requests the tap starts finish and their results reach the list before
        // the list is read.
        settle(server);
        return shownPage(home.findViewById(R.id.viewPager)).findViewById(R.id.listView);
    }

    /** Taps a sub-tab of the first home tab (推荐, 待回答) and returns the list it shows. */
    private RecyclerView homeSubTab(Activity home, int subTab) throws InterruptedException {
        View page = shownPage(home.findViewById(R.id.viewPager));
        // The strip's first child holds the sub-tab views, so the sub-tab index is taken from that
        // holder, not from the strip.
        ViewGroup subTabs = (ViewGroup) ((ViewGroup) page.findViewById(R.id.pagerSlidingTabStrip)).getChildAt(0);
        subTabs.getChildAt(subTab).performClick();
        settle(server);
        // The page has a pager of its own; the sub-tab's list is read from that inner pager's
        // current page.
        return shownPage(page.findViewById(R.id.viewPager)).findViewById(R.id.listView);
    }
}
