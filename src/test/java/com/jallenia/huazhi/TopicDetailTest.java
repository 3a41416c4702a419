/*
 * Drives the question page under Robolectric against a fresh StandInServer per test. A question is
 * found and tapped in the home screen's second sub-tab list, and the opened activity's vertical
 * pager is read for the answer page it currently shows. Setup points the app at the server through
 * a system property and teardown clears it, so every test runs between the two. The static helpers
 * are shared with other tests (VideoTest calls openQuestion), so their lookups and waits are
 * common code. Assertions check the screen's text and also the parameters the server recorded for
 * each request.
 */
package com.jallenia.huazhi;

import static com.jallenia.huazhi.AppScreens.openHome;
import static com.jallenia.huazhi.AppScreens.openStarted;
import static com.jallenia.huazhi.AppScreens.settle;
import static com.jallenia.huazhi.AppScreens.shownPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallenia.huazhi.detail.views.topic.NextPageView;
import com.jallenia.huazhi.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.context.AppContext;
import fr.castorflex.android.verticalviewpager.VerticalViewPager;

/**
 * Opening a question and reading its answers, as a user does: a question is tapped in the home
 * screen's "待回答" list, its page shows the question over its answers, one answer per page.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicDetailTest {

    /**
     * Replaced in every setup and stopped in teardown, so no test sees another test's recorded
     * requests.
     */
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        // Starts from the seeded data file, so each test finds the same questions and answers.
        server = StandInServer.start(new File(StandInServer.DEFAULT_DATA_FILE));
        // Set before any screen opens so the app's requests go to this server.
        System.setProperty(AppContext.API_BASE_URL_PROPERTY, server.getBaseUrl());
    }

    @After
    public void stopServer() {
        // Teardown runs in reverse order: the property is cleared first so a later test cannot
        // pick up this server's URL.
        System.clearProperty(AppContext.API_BASE_URL_PROPERTY);
        AppScreens.closeScreens();
        server.stop();
    }

    @Test
    public void questionFromWaitingListShowsItsAnswer() throws Exception {
        // openHome gives the home activity, and openQuestion taps the row whose title equals this
        // exact string.
        Activity topic = openQuestion(server, openHome(server), "孕期可以喝咖啡吗？");

        View page = shownAnswer(topic);
        assertEquals("孕期可以喝咖啡吗？", text(page, R.id.titleTextView));
        assertEquals("以前每天一杯，现在不知道要不要戒掉。", text(page, R.id.descTextView));
        assertEquals("林医生", text(page.findViewById(R.id.userHeaderView), R.id.nicknameTextView));
        assertTrue(answerTexts(page).contains("每天咖啡因不超过两百毫克是可以的，大约一杯现磨咖啡。"));
        assertEquals("赞同2", text(page, R.id.discussFavorCountTextView));
        // get(0) is the first recorded request of each kind: the page asked for topic 301's answer
        // list and then for answer 401's detail.
        assertEquals("301", server.getRequests("api/community/answerList").get(0).params.get("topicId"));
        assertEquals("401", server.getRequests("api/community/answerDetail").get(0).params.get("id"));
    }

    @Test
    public void nextAnswerButtonTurnsToTheNextAnswer() throws Exception {
        Activity topic = openQuestion(server, openHome(server), "宝宝吐奶很多正常吗？");
        List<String> first = shownAnswerTexts(topic);
        assertTrue(first.toString(), first.contains("体重增长正常就不用担心，喷射状呕吐要及时就医。"));

        // The button is looked up on the activity's root layout, outside the pages.
        View next = nextAnswerButton(topic);
        // Checked before the click because performClick fires the listener even on a hidden view,
        // so the click alone would not prove the button is offered.
        assertEquals(View.VISIBLE, next.getVisibility());
        next.performClick();
        // Lets the pager turn and the next answer's requests complete before the page is read.
        settle(server);

        // Waits until the newly shown page's list has paragraphs, then reads it.
        List<String> second = shownAnswerTexts(topic);
        View page = shownAnswer(topic);
        assertEquals("陈阿姨育儿", text(page.findViewById(R.id.userHeaderView), R.id.nicknameTextView));
        assertTrue(second.contains("少量吐奶常见，喂完竖抱拍嗝十分钟会好很多。"));
    }

    // ------------------------------------------------------------------ helpers

    /** Taps the question in the home screen's "待回答" list and returns the question's page. */
    static Activity openQuestion(StandInServer server, Activity home, String title) throws Exception {
        // The home screen's outer pager shows a page that has its own tab strip and inner pager.
        View homePage = shownPage(home.findViewById(R.id.viewPager));
        // A tab strip's first child is the container of its tabs, so child 1 there is the second
        // tab.
        ViewGroup subTabs = (ViewGroup) ((ViewGroup) homePage.findViewById(R.id.pagerSlidingTabStrip)).getChildAt(0);
        subTabs.getChildAt(1).performClick();
        settle(server);
        // Looked up only after settling, when the inner pager shows the tapped tab's page.
        RecyclerView list = shownPage(homePage.findViewById(R.id.viewPager)).findViewById(R.id.listView);
        // At most 10 passes, each scrolling a third of the list's height, so about three and a
        // third screens of list are searched before giving up.
        for (int tries = 0; tries < 10; tries++) {
            for (int i = 0; i < list.getChildCount(); i++) {
                View item = list.getChildAt(i);
                // Only a fully visible row is tapped: with a list 900 high, a row at top -40 or
                // with bottom 950 is skipped and found on a later pass.
                if (title.equals(text(item, R.id.circle_question_title_tv)) && item.getTop() >= 0
                        && item.getBottom() <= list.getHeight()) {
                    // The question's answers arrive after its page is laid out, as over a network.
                    server.holdReplies();
                    item.performClick();
                    // Replies are released only after openStarted has brought up the activity;
                    // settle then lets the held requests finish before the page is returned.
                    Activity topic = openStarted(server);
                    server.releaseReplies();
                    settle(server);
                    return topic;
                }
            }
            // With a height of 900 the list moves 300 per pass, so any row no taller than 600 lies
            // fully in view on some pass, as long as the list can scroll that far.
            list.scrollBy(0, list.getHeight() / 3);
            settle(server);
        }
        throw new AssertionError("no question " + title + " in the list");
    }

    /** The answer page the question's vertical pager shows (where it scrolls to: no frames are drawn here). */
    static View shownAnswer(Activity topic) {
        VerticalViewPager pager = topic.findViewById(R.id.viewPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // Pages are stacked, so page n starts at n times the pager height: item 1 in a
            // 1920-high pager starts at 1920. Pages with zero height are not laid out yet and are
            // skipped.
            if (page.getTop() == pager.getCurrentItem() * pager.getHeight() && page.getHeight() > 0) {
                return page;
            }
        }
        throw new AssertionError("the question shows no answer");
    }

    /** The floating "next answer" button (each answer page has a preview of the next answer under the same id). */
    static View nextAnswerButton(Activity topic) {
        // The content view's first child is the activity's layout root; only its direct children
        // are searched, so previews nested in the pages never match.
        ViewGroup root = (ViewGroup) ((ViewGroup) topic.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof NextPageView) {
                return root.getChildAt(i);
            }
        }
        throw new AssertionError("no next answer button");
    }

    /** The paragraphs of the answer the question shows, once its list has laid them out. */
    static List<String> shownAnswerTexts(Activity topic) throws InterruptedException {
        AppScreens.idleUntil(() -> !answerTexts(shownAnswer(topic)).isEmpty(), AppScreens.TIMEOUT_MS);
        // The page is looked up again after the wait, so the texts come from whichever page is
        // shown at that moment.
        return answerTexts(shownAnswer(topic));
    }

    /** The paragraphs of the answer on the page. */
    static List<String> answerTexts(View page) {
        List<String> texts = new ArrayList<>();
        RecyclerView list = page.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            // Rows whose view under that id is not a TextView add nothing.
            if (item.findViewById(R.id.textView) instanceof TextView) {
                texts.add(text(item, R.id.textView));
            }
        }
        return texts;
    }

    /**
     * Gives null when no view has the id or it is not a TextView, so an assertEquals against a
     * string fails instead of throwing.
     */
    static String text(View parent, int id) {
        View view = parent.findViewById(id);
        return view instanceof TextView ? ((TextView) view).getText().toString() : null;
    }
}
