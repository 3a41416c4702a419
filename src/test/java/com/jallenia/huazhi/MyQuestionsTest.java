package com.jallenia.huazhi;

import static com.jallenia.huazhi.AppScreens.settle;
import static com.jallenia.huazhi.AppScreens.shownPage;
import static com.jallenia.huazhi.AppScreens.tapText;
import static com.jallenia.huazhi.MineScreens.content;
import static com.jallenia.huazhi.MineScreens.logInWithProfile;
import static com.jallenia.huazhi.MineScreens.openMineTab;
import static com.jallenia.huazhi.MineScreens.openTile;
import static com.jallenia.huazhi.MineScreens.texts;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.jallenia.huazhi.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import app.context.AppContext;

/** The Mine tile "问答": the questions I asked, the questions I follow and the answers I wrote. */
@RunWith(RobolectricTestRunner.class)
public class MyQuestionsTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(new File(StandInServer.DEFAULT_DATA_FILE));
        System.setProperty(AppContext.API_BASE_URL_PROPERTY, server.getBaseUrl());
        // Every test starts as 10001; a test needing another profile logs in again.
        logInWithProfile(server, 10001);
    }

    @After
    public void stopServer() {
        System.clearProperty(AppContext.API_BASE_URL_PROPERTY);
        AppScreens.closeScreens();
        server.stop();
    }

    @Test
    public void myQuestionsFollowedQuestionsAndNoAnswersShowInTheirTabs() throws Exception {
        Activity mine = openTile(openMineTab(server), "问答", server);

        assertEquals("我的问答", ((TextView) mine.findViewById(R.id.id_titleBar_title_view)).getText().toString());
        // The labels must match exactly, spaces included, since tapText finds them by text. The
        // answers tab shows no count here, only a trailing space.
        assertEquals(Arrays.asList("我的提问   2", "我的回答 ", "我的关注   1"), texts(content(mine), R.id.tabBarTextView));
        assertEquals(Arrays.asList("顺产还是剖腹产，怎么选？", "孕期可以喝咖啡吗？"), texts(shownTab(mine), R.id.mine_question_title_tv));
        // The first row's subtitle combines its follower count and its answer count.
        assertEquals("40  关注  ·  2  回答", texts(shownTab(mine), R.id.mine_question_like_reply_tv).get(0));
        // The asked-questions list is requested by the user id under "suid".
        assertEquals("10001", server.getRequests("api/community/myTopicList").get(0).params.get("suid"));

        tapText(content(mine), "我的关注   1");
        settle(server);
        assertEquals(Collections.singletonList("宝宝吐奶很多正常吗？"), texts(shownTab(mine), R.id.mine_question_title_tv));

        // The label with its trailing space, as asserted above.
        tapText(content(mine), "我的回答 ");
        settle(server);
        // A tab with no rows shows the placeholder in tv_desc.
        assertEquals(Collections.singletonList("还没有参与过问答"), texts(shownTab(mine), R.id.tv_desc));
    }

    @Test
    public void myAnswersShowInTheAnsweredTab() throws Exception {
        // Replaces the login from setup, so the tile opens for 10002, whose answers tab reads
        // "我的回答   4".
        logInWithProfile(server, 10002);
        Activity mine = openTile(openMineTab(server), "问答", server);

        tapText(content(mine), "我的回答   4");
        settle(server);

        // The four answered questions, gathered by scrolling the answered tab's list to its end.
        assertEquals(Arrays.asList("什么时候开始给宝宝添加辅食？", "顺产还是剖腹产，怎么选？", "宝宝吐奶很多正常吗？", "孕期可以喝咖啡吗？"),
                AppScreens.scrollThrough(shownTab(mine).findViewById(R.id.listView), R.id.circle_question_title_tv, server));
    }

    /**
     * The page currently displayed by the view pager. It is looked up again after each tab switch,
     * because the shown page changes.
     */
    private static View shownTab(Activity mine) {
        return shownPage(mine.findViewById(R.id.viewPager));
    }
}
