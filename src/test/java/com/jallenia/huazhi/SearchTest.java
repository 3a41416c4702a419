/*
 * Tests the search screen opened from the home screen's search icon: hot words, the article,
 * question and user result tabs, the empty result and the search history. Setup starts the server,
 * sets the base URL property and opens one home screen, which every openSearch call reuses. type
 * sets the box text and sends an Enter key down, then settles, and tab clicks a tab strip entry
 * and settles. resultList always reads the list on the pager's currently shown page, so it follows
 * whichever tab was chosen last. texts collects only the visible text views with a given id.
 */
package com.jallenia.huazhi;

import static com.jallenia.huazhi.AppScreens.closeFinished;
import static com.jallenia.huazhi.AppScreens.logIn;
import static com.jallenia.huazhi.AppScreens.openHome;
import static com.jallenia.huazhi.AppScreens.openStarted;
import static com.jallenia.huazhi.AppScreens.settle;
import static com.jallenia.huazhi.AppScreens.shownPage;
import static com.jallenia.huazhi.AppScreens.tapInDialog;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jallenia.huazhi.standin.StandInServer;
import com.zallarix.ccplayer.servicemodules.config.AppConfigManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.context.AppContext;

/** Search, opened from the search icon of the home screen: hot words, the three result tabs, history. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private StandInServer server;
    /**
     * Opened once per test in setup; each search screen is started from this same home.
     */
    private Activity home;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(new File(StandInServer.DEFAULT_DATA_FILE));
        System.setProperty(AppContext.API_BASE_URL_PROPERTY, server.getBaseUrl());
        home = openHome(server);
    }

    @After
    public void stopServer() {
        System.clearProperty(AppContext.API_BASE_URL_PROPERTY);
        AppScreens.closeScreens();
        server.stop();
    }

    @Test
    public void hotWordThenTypedWordsSearchArticlesQuestionsAndUsers() throws Exception {
        Activity search = openSearch();
        // texts reads tagTv from each child in order, so the hot words must come in the server's
        // order.
        assertEquals(Arrays.asList("胎动", "辅食", "产检", "吐奶", "待产包", "咖啡"), texts(search.findViewById(R.id.hotSearchTagFlowLayout), R.id.tagTv));

        ((ViewGroup) search.findViewById(R.id.hotSearchTagFlowLayout)).getChildAt(0).performClick();
        settle(server);
        // searchTagLl, holding hot words and history, hides once results are shown.
        assertEquals(View.GONE, search.findViewById(R.id.searchTagLl).getVisibility());
        assertEquals(Collections.singletonList("孕晚期胎动怎么数？"), texts(resultList(search), R.id.circle_question_title_tv));
        // The last recorded article search is read, so earlier searches made while opening do not
        // affect the check.
        assertEquals("胎动", server.getRequests("api/search/article").get(server.getRequests("api/search/article").size() - 1).params.get("keyword"));

        // Tab 1 is questions, tab 2 users; the click lands on the index-th child of the strip's
        // first child, the row of tab views.
        tab(search, 1);
        type(search, "吐奶");
        // The question tab shows two rows with the same title.
        assertEquals(Arrays.asList("宝宝吐奶很多正常吗？", "宝宝吐奶很多正常吗？"), texts(resultList(search), R.id.circle_question_title_tv));
        Spanned title = (Spanned) ((TextView) resultList(search).getChildAt(0).findViewById(R.id.circle_question_title_tv)).getText();
        ForegroundColorSpan[] keys = title.getSpans(0, title.length(), ForegroundColorSpan.class);
        // The first ForegroundColorSpan must cover exactly the searched word 吐奶 inside the title.
        assertEquals("吐奶", title.subSequence(title.getSpanStart(keys[0]), title.getSpanEnd(keys[0])).toString());
        // The highlight colour is the app's theme colour from AppConfigManager.
        assertEquals(AppConfigManager.getInstance().getThemeColor(), keys[0].getForegroundColor());
        // Only one of the two rows shows a visible author name; texts skips rows where it is
        // hidden or missing.
        assertEquals(Collections.singletonList("陈阿姨育儿"), texts(resultList(search), R.id.author_name_tv));

        tab(search, 2);
        type(search, "林");
        // Typing 林 in the user tab finds 林医生.
        assertEquals(Collections.singletonList("林医生"), texts(resultList(search), R.id.follower_name_tv));
    }

    @Test
    public void searchWithoutResultSaysSo() throws Exception {
        Activity search = openSearch();

        type(search, "双胞胎");

        // The "nothing found" text sits inside the result list, not in a separate view.
        TextView desc = resultList(search).findViewById(R.id.tv_desc);
        assertEquals("没有找到该文章", desc.getText().toString());
    }

    @Test
    public void searchedWordsComeBackAsHistoryUntilDeleted() throws Exception {
        Activity search = openSearch();
        // With no history yet the delete icon is INVISIBLE.
        assertEquals(View.INVISIBLE, search.findViewById(R.id.historyDeleteIv).getVisibility());
        type(search, "咖啡");
        type(search, "产检");
        type(search, "辅食");
        // closeFinished removes the search screen that the cancel finished, so the next openSearch
        // gets a new screen.
        search.findViewById(R.id.cancelTv).performClick();
        closeFinished(search);

        search = openSearch();
        // History comes back newest first: typed 咖啡, 产检, 辅食, it reads 辅食, 产检, 咖啡.
        assertEquals(Arrays.asList("辅食", "产检", "咖啡"), texts(search.findViewById(R.id.historyTagFlowLayout), R.id.tagTv));
        search.findViewById(R.id.historyDeleteIv).performClick();
        // Deleting hides the whole history view at once.
        assertEquals(View.GONE, search.findViewById(R.id.historyView).getVisibility());
        search.findViewById(R.id.cancelTv).performClick();
        closeFinished(search);

        search = openSearch();
        // In a freshly opened screen the history is still empty, so the deletion was kept and not
        // only hidden.
        assertEquals(Collections.emptyList(), texts(search.findViewById(R.id.historyTagFlowLayout), R.id.tagTv));
        assertEquals(View.INVISIBLE, search.findViewById(R.id.historyDeleteIv).getVisibility());
    }

    @Test
    public void emptyingTheBoxBringsBackHotWordsAndTheNewHistory() throws Exception {
        Activity search = openSearch();
        type(search, "咖啡");
        assertEquals(View.GONE, search.findViewById(R.id.searchTagLl).getVisibility());

        ((EditText) search.findViewById(R.id.searchEt)).setText("");
        // No key is sent here; clearing the text alone brings back the tag area, and settle lets
        // that change apply.
        settle(server);

        assertEquals(View.VISIBLE, search.findViewById(R.id.searchTagLl).getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(R.id.historyView).getVisibility());
        // The history shows the word searched in this test.
        assertEquals(Collections.singletonList("咖啡"), texts(search.findViewById(R.id.historyTagFlowLayout), R.id.tagTv));
    }

    @Test
    public void anAnswerDeletedOnItsQuestionLeavesTheResultsBesideAQuestionWithoutAnswer() throws Exception {
        // The answer deletion below is made as user 10002.
        logIn(server, 10002);
        Activity search = openSearch();
        tab(search, 1);
        type(search, "咖啡");
        // Two question results for 咖啡 before the deletion.
        assertEquals(2, resultList(search).getAdapter().getItemCount());

        // openQuestion opens question 301; shownAnswer is the answer page shown on it.
        View answer = TopicDetailTest.shownAnswer(AnswerActionsTest.openQuestion(server, 301));
        answer.findViewById(R.id.deleteView).performClick();
        // tapInDialog confirms the delete dialog.
        tapInDialog("确定");
        settle(server);

        // The search list, still open behind, drops to one result without a new search.
        assertEquals(1, resultList(search).getAdapter().getItemCount());
    }

    private Activity openSearch() throws Exception {
        home.findViewById(R.id.searchIv).performClick();
        return openStarted(server);
    }

    /** Types the word into the search box and presses the keyboard's search key. */
    private void type(Activity search, String word) throws InterruptedException {
        EditText box = search.findViewById(R.id.searchEt);
        box.setText(word);
        // Only ACTION_DOWN of Enter is sent; that alone triggers the search.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        settle(server);
    }

    private void tab(Activity search, int index) throws InterruptedException {
        ViewGroup strip = search.findViewById(R.id.pagerSlidingTabStrip);
        ((ViewGroup) strip.getChildAt(0)).getChildAt(index).performClick();
        settle(server);
    }

    private RecyclerView resultList(Activity search) {
        // The list is looked up on the pager's shown page, so it belongs to the currently selected
        // tab.
        return shownPage(search.findViewById(R.id.viewPager)).findViewById(R.id.listView);
    }

    /** The texts of the textId views under the group's children, in order. */
    private static List<String> texts(ViewGroup group, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            TextView text = group.getChildAt(i).findViewById(textId);
            // Children without the id, or where it is not VISIBLE, are skipped; an empty group
            // gives an empty list.
            if (text != null && text.getVisibility() == View.VISIBLE) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }
}
