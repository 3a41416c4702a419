package com.jallenia.huazhi;

import static com.jallenia.huazhi.AppScreens.settle;
import static com.jallenia.huazhi.AppScreens.shownPage;
import static com.jallenia.huazhi.MineScreens.content;
import static com.jallenia.huazhi.MineScreens.logInWithProfile;
import static com.jallenia.huazhi.MineScreens.openMineTab;
import static com.jallenia.huazhi.AppScreens.openStarted;
import static com.jallenia.huazhi.AppScreens.tapText;
import static com.jallenia.huazhi.AppScreens.tapInDialog;
import static com.jallenia.huazhi.MineScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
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

/**
 * The follow and fans lists opened from the profile header, following and unfollowing from them,
 * and another user's page opened from a row.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowListTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(new File(StandInServer.DEFAULT_DATA_FILE));
        System.setProperty(AppContext.API_BASE_URL_PROPERTY, server.getBaseUrl());
    }

    @After
    public void stopServer() {
        System.clearProperty(AppContext.API_BASE_URL_PROPERTY);
        AppScreens.closeScreens();
        server.stop();
    }

    @Test
    public void followListShowsWhomIFollowAndUnfollowsAfterConfirming() throws Exception {
        logInWithProfile(server, 10001);
        openMineTab(server).findViewById(R.id.followView).performClick();
        Activity follows = openStarted(server);

        View list = shownPage(follows.findViewById(R.id.viewPager));
        assertEquals(Collections.singletonList("陈阿姨育儿"), texts(list, R.id.follower_name_tv));
        // The list is fetched for the logged-in user, passed as searchUid.
        assertEquals("10001", server.getRequests("api/user/follow-list").get(0).params.get("searchUid"));
        assertEquals(Collections.singletonList("已关注"), texts(list, R.id.textTv));

        // follower_lsv is the follow button of the single row; tapping it for a followed user
        // brings a confirmation dialog.
        list.findViewById(R.id.follower_lsv).performClick();
        tapInDialog("确定");
        settle(server);

        // The unfollow names the other user as uid1: 10003.
        assertEquals("10003", server.getRequests("api/user/unfollow").get(0).params.get("uid1"));
        assertFalse(follows(10001, 10003));
        // Once the follow is gone, the row's button falls back to 关注.
        assertEquals(Collections.singletonList("关注"), texts(list, R.id.textTv));
    }

    @Test
    public void fansListLetsMeFollowBack() throws Exception {
        logInWithProfile(server, 10003);
        openMineTab(server).findViewById(R.id.fansView).performClick();
        Activity lists = openStarted(server);

        // The fans tab opens, as tapped.
        View list = shownPage(lists.findViewById(R.id.viewPager));
        // 10003's one fan is 小芽妈妈, user 10001.
        assertEquals(Collections.singletonList("小芽妈妈"), texts(list, R.id.follower_name_tv));
        assertEquals(Collections.singletonList("关注"), texts(list, R.id.textTv));

        // Following back needs no confirmation, unlike unfollowing.
        list.findViewById(R.id.follower_lsv).performClick();
        settle(server);

        assertEquals("10001", server.getRequests("api/user/follow").get(0).params.get("uid2"));
        assertTrue(follows(10003, 10001));
        // 10001 already follows 10003, so following back turns the label into 互相关注 rather than
        // 已关注.
        assertEquals(Collections.singletonList("互相关注"), texts(list, R.id.textTv));

        // Unfollowing a mutual friend leaves a fan; following again makes them mutual again.
        list.findViewById(R.id.follower_lsv).performClick();
        tapInDialog("确定");
        settle(server);
        assertEquals(Collections.singletonList("关注"), texts(list, R.id.textTv));
        list.findViewById(R.id.follower_lsv).performClick();
        settle(server);
        assertEquals(Collections.singletonList("互相关注"), texts(list, R.id.textTv));
    }

    @Test
    public void aFollowThatFailsGivesTheButtonBack() throws Exception {
        logInWithProfile(server, 10003);
        openMineTab(server).findViewById(R.id.fansView).performClick();
        View list = shownPage(openStarted(server).findViewById(R.id.viewPager));

        // Stopping the server first makes the follow request fail.
        server.stop();
        list.findViewById(R.id.follower_lsv).performClick();
        // Waits up to TIMEOUT_MS for a toast, taken as the sign that the failed request was
        // handled.
        AppScreens.idleUntil(() -> AppScreens.toastText() != null, AppScreens.TIMEOUT_MS);

        // The button still reads 关注, as before the tap.
        assertEquals(Collections.singletonList("关注"), texts(list, R.id.textTv));
    }

    @Test
    public void anotherUsersSubscriptionsShowInTheirTab() throws Exception {
        logInWithProfile(server, 10003);
        openMineTab(server).findViewById(R.id.fansView).performClick();
        Activity fans = openStarted(server);
        // Opens the page of 小芽妈妈, user 10001.
        tapText(shownPage(fans.findViewById(R.id.viewPager)), "小芽妈妈");
        Activity userPage = openStarted(server);

        View page = content(userPage);
        tapText(page, "订阅");
        settle(server);

        // The subscription list is requested for the page's owner, 10001, as suid, not for the
        // logged-in 10003.
        assertEquals("10001", server.getRequests("api/book/subscribeList").get(0).params.get("suid"));
        View books = shownPage(userPage.findViewById(R.id.viewPager));
        assertEquals(Collections.singletonList("新手爸妈育儿手册"), texts(books, R.id.titleTextView));
    }

    @Test
    public void aRowOpensThatUsersPageWithTheirCountsAndAnswers() throws Exception {
        logInWithProfile(server, 10001);
        openMineTab(server).findViewById(R.id.followView).performClick();
        Activity follows = openStarted(server);
        tapText(shownPage(follows.findViewById(R.id.viewPager)), "陈阿姨育儿");

        Activity userPage = openStarted(server);

        View page = content(userPage);
        assertEquals("陈阿姨育儿", ((TextView) page.findViewById(R.id.user_name_tv)).getText().toString());
        assertEquals("十五年月嫂，分享带娃小经验", ((TextView) page.findViewById(R.id.introduceTv)).getText().toString());
        // One fan: 10001, who follows 10003.
        assertEquals("1", ((TextView) page.findViewById(R.id.fansTv)).getText().toString());
        // Already followed: no follow button; not my page: no edit, no drafts.
        assertEquals(View.GONE, page.findViewById(R.id.action_btn_layout).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.publishView).getVisibility());
        assertEquals(Arrays.asList("回答", "文章", "关注", "订阅", "收藏"), texts(page, R.id.name_tv));
        // Their anonymous answer is neither counted nor listed.
        assertEquals(Arrays.asList("1", "2", "0", "0", "0"), texts(page, R.id.num_tv));
        View answers = shownPage(userPage.findViewById(R.id.viewPager));
        assertEquals(Collections.singletonList("宝宝吐奶很多正常吗？"), texts(answers, R.id.circle_question_title_tv));

        tapText(page, "文章");
        settle(server);
        View articles = shownPage(userPage.findViewById(R.id.viewPager));
        // The article tab loads the list for 10003, the page's owner.
        assertEquals("10003", server.getRequests("api/article/otherlist").get(0).params.get("suid"));
        assertEquals(Arrays.asList("新生儿第一次洗澡要准备什么", "宝宝夜里总醒怎么办"), texts(articles, R.id.titleTextView));
    }

    @Test
    public void followingFromAnotherUsersPageHidesTheButton() throws Exception {
        logInWithProfile(server, 10001);
        // From the 消息 tile, the 赞我的 list leads to the page of whoever liked, here 林医生.
        Activity center = MineScreens.openTile(openMineTab(server), "消息", server);
        tapText(content(center), "赞我的");
        Activity likes = openStarted(server);
        likes.findViewById(R.id.msg_user_avatar_iv).performClick();
        Activity userPage = openStarted(server);

        View page = content(userPage);
        assertEquals("林医生", ((TextView) page.findViewById(R.id.user_name_tv)).getText().toString());
        View follow = page.findViewById(R.id.action_btn_layout);
        // Not yet followed, so the follow action is shown with 关注.
        assertEquals(View.VISIBLE, follow.getVisibility());
        assertEquals("关注", ((TextView) page.findViewById(R.id.name_action_tv)).getText().toString());

        follow.performClick();
        settle(server);

        // 林医生 is user 10002.
        assertEquals("10002", server.getRequests("api/user/follow").get(0).params.get("uid2"));
        assertTrue(follows(10001, 10002));
        // After following, the whole follow action is hidden while the page stays on the same
        // user.
        assertEquals(View.GONE, follow.getVisibility());
        assertTrue(AppScreens.findText(page, "林医生") != null);
    }

    /**
     * Scans the server's follows table for a row in which uid follows other. Direction matters:
     * follows(10003, 10001) and follows(10001, 10003) are separate rows, and an empty table gives
     * false.
     */
    private boolean follows(long uid, long other) {
        for (JsonElement element : server.getTable("follows")) {
            JsonObject row = element.getAsJsonObject();
            if (row.get("uid").getAsLong() == uid && row.get("followUid").getAsLong() == other) {
                return true;
            }
        }
        return false;
    }
}
