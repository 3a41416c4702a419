package com.jallenia.huazhi;

import static com.jallenia.huazhi.AppScreens.settle;
import static com.jallenia.huazhi.AppScreens.shownPage;
import static com.jallenia.huazhi.AppScreens.tapText;
import static com.jallenia.huazhi.MineScreens.content;
import static com.jallenia.huazhi.MineScreens.logInWithProfile;
import static com.jallenia.huazhi.MineScreens.openMineTab;
import static com.jallenia.huazhi.MineScreens.openTile;
import static com.jallenia.huazhi.MineScreens.postAs;
import static com.jallenia.huazhi.MineScreens.texts;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.jallenia.huazhi.standin.StandInServer;
import com.jallenia.models.user.Account;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import app.context.AppContext;

/** The "文章" tile (my articles by review state) and the "收藏" tile (my bookmarks). */
@RunWith(RobolectricTestRunner.class)
public class MyArticlesAndBookmarksTest {

    /**
     * A new server per test, so the recorded requests and any seeded rows start empty for each
     * test.
     */
    private StandInServer server;
    private Account me;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(new File(StandInServer.DEFAULT_DATA_FILE));
        System.setProperty(AppContext.API_BASE_URL_PROPERTY, server.getBaseUrl());
        // Kept for its token, which postAs needs to act as this user.
        me = logInWithProfile(server, 10001);
    }

    @After
    public void stopServer() {
        // Removes the property set in setup, so it does not outlive this test.
        System.clearProperty(AppContext.API_BASE_URL_PROPERTY);
        AppScreens.closeScreens();
        server.stop();
    }

    @Test
    public void myArticlesShowTheirReviewStatesWithCounts() throws Exception {
        // Submitted from the article editor earlier; it waits for review.
        postAs(server, me.getToken(), "api/article/create",
                "{\"title\":\"孕期睡姿小结\",\"content\":[{\"type\":\"text\",\"value\":[{\"type\":\"string\",\"content\":\"左侧卧更舒服。\"}]}]}");

        Activity articles = openTile(openMineTab(server), "文章", server);

        // Each tab label carries its count. The article posted above gives "审核中 1", and the
        // published one comes from the data file.
        assertEquals(Arrays.asList("已发布 1", "审核中 1", "未通过 0"), texts(content(articles), R.id.tabBarTextView));
        View published = shownPage(articles.findViewById(R.id.viewPager));
        // The view pager shows the first tab, "已发布", when the screen opens.
        assertEquals(Collections.singletonList("我的待产包清单"), texts(published, R.id.titleTextView));

        tapText(content(articles), "审核中 1");
        // settle waits for the request that the tab switch sends and for its list to render.
        settle(server);
        assertEquals(Collections.singletonList("孕期睡姿小结"), texts(shownPage(articles.findViewById(R.id.viewPager)), R.id.titleTextView));
        // get(1) is the second ownlist call: the first loaded the published tab, and switching
        // tabs asks again with type=reviewing.
        assertEquals("reviewing", server.getRequests("api/article/ownlist").get(1).params.get("type"));

        tapText(content(articles), "未通过 0");
        settle(server);
        // An empty tab shows the placeholder text in tv_desc instead of rows.
        assertEquals(Collections.singletonList("暂无文章"), texts(shownPage(articles.findViewById(R.id.viewPager)), R.id.tv_desc));
    }

    @Test
    public void bookmarksListTheArticlesISaved() throws Exception {
        // Saved while reading, newest last.
        postAs(server, me.getToken(), "api/collection", "{\"type\":\"article\",\"rid\":203}");
        // Two bookmarks are saved as the same user, so the bookmark list has two rows.
        postAs(server, me.getToken(), "api/collection", "{\"type\":\"article\",\"rid\":205}");

        Activity bookmarks = openTile(openMineTab(server), "收藏", server);

        // The bookmark list is fetched by the logged-in user's uid.
        assertEquals("10001", server.getRequests("api/collection/article").get(0).params.get("uid"));
        // scrollThrough collects titles across the whole list, not just the rows already laid out.
        assertEquals(Arrays.asList("宝宝夜里总醒怎么办", "妊娠期糖尿病的饮食安排"),
                AppScreens.scrollThrough(bookmarks.findViewById(R.id.listView), R.id.circle_question_title_tv, server));
    }

    @Test
    public void noBookmarksShowsTheEmptyText() throws Exception {
        Activity bookmarks = openTile(openMineTab(server), "收藏", server);

        // With nothing saved for this user, the screen shows only the empty-state text.
        assertEquals(Collections.singletonList("还没有收藏的文章"), texts(content(bookmarks), R.id.tv_desc));
    }
}
