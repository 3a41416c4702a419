/*
 * Tests the message center reached from the Mine tab's "消息" tile. It checks the category names,
 * the unread counts, the list opened from each category and replying to a received comment. Every
 * test logs in as 10001 in @Before, and several check the center again after a list screen has
 * opened, since reading a list lowers its count on the center. MineScreens.texts collects only
 * views that are shown, so a category with no new messages adds no entry to the list of counts.
 */
package com.jallenia.huazhi;

import static com.jallenia.huazhi.AppScreens.openStarted;
import static com.jallenia.huazhi.AppScreens.settle;
import static com.jallenia.huazhi.AppScreens.tapText;
import static com.jallenia.huazhi.MineScreens.content;
import static com.jallenia.huazhi.MineScreens.logInWithProfile;
import static com.jallenia.huazhi.MineScreens.openMineTab;
import static com.jallenia.huazhi.MineScreens.openTile;
import static com.jallenia.huazhi.MineScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jallenia.huazhi.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import app.context.AppContext;

/**
 * The message center opened from the "消息" tile: the categories with their new-message counts,
 * the comments received (and replying to one), the comments sent, the likes and the system
 * notices; reading a list clears its count.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {

    /**
     * A new server per test, so the unread state and the comments table start from the data file
     * each time.
     */
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(new File(StandInServer.DEFAULT_DATA_FILE));
        System.setProperty(AppContext.API_BASE_URL_PROPERTY, server.getBaseUrl());
        // The login is stored before any screen opens, so the app starts already logged in as
        // 10001.
        logInWithProfile(server, 10001);
    }

    @After
    public void stopServer() {
        System.clearProperty(AppContext.API_BASE_URL_PROPERTY);
        AppScreens.closeScreens();
        server.stop();
    }

    @Test
    public void centerShowsNewCountsAndReadingAListClearsItsCount() throws Exception {
        Activity center = openTile(openMineTab(server), "消息", server);

        // texts reads only shown TextViews with that id, in layout order, so these are the four
        // category names top to bottom.
        assertEquals(Arrays.asList("收到的评论", "发出的评论", "赞我的", "系统消息"), texts(content(center), R.id.name_tv));
        // New: one reply to my comment, one like of my article, two notices.
        assertEquals(Arrays.asList("1", "1", "2"), texts(content(center), R.id.redPointView));

        tapText(content(center), "收到的评论");
        Activity received = openStarted(server);

        // Exactly one received comment: its author, the action text and the comment itself.
        assertEquals(Collections.singletonList("林医生"), texts(content(received), R.id.msg_user_name_tv));
        assertEquals(Collections.singletonList("回复了你的评论"), texts(content(received), R.id.msg_about_action_tv));
        assertEquals(Collections.singletonList("有节律的跳动一般是打嗝，不算在胎动里。"), texts(content(received), R.id.msg_text_content_tv));
        // The list was read: the center now counts only the like and the notices.
        assertEquals(Arrays.asList("1", "2"), texts(content(center), R.id.redPointView));
    }

    @Test
    public void replyingToAReceivedComment() throws Exception {
        Activity center = openTile(openMineTab(server), "消息", server);
        tapText(content(center), "收到的评论");
        Activity received = openStarted(server);

        // Tapping the comment's text opens a reply box in a PopupWindow, not a new screen.
        tapText(content(received), "有节律的跳动一般是打嗝，不算在胎动里。");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no reply box opened", popup);
        assertTrue(popup.isShowing());
        ((EditText) popup.getContentView().findViewById(R.id.view_comment_input_et)).setText("谢谢林医生，我再观察几天");
        popup.getContentView().findViewById(R.id.view_comment_input_submit_tv).performClick();
        settle(server);

        // The first reply request must name the comment replied to by its ccid.
        StandInServer.Request reply = server.getRequests("api/comment/reply").get(0);
        assertEquals("7003", reply.params.get("ccid"));
        assertEquals("回复成功", AppScreens.toastText());
        // The reply box closes once the server accepts the reply.
        assertTrue(!popup.isShowing());
        // The reply is stored as a new comment from 10001 to 10002, the author of the comment
        // replied to.
        JsonObject stored = lastComment();
        assertEquals(10001, stored.get("uid").getAsLong());
        assertEquals(10002, stored.get("toUid").getAsLong());
        assertEquals("谢谢林医生，我再观察几天", stored.get("content").getAsString());
    }

    @Test
    public void sentCommentsLikesAndNoticesList() throws Exception {
        Activity center = openTile(openMineTab(server), "消息", server);

        tapText(content(center), "发出的评论");
        Activity sent = openStarted(server);
        // Sent comments appear in the order the server returns them: a reply first, then two
        // article comments.
        assertEquals(Arrays.asList("回复 林医生", "评论文章：孕晚期胎动怎么数？", "评论文章：新生儿第一次洗澡要准备什么"),
                texts(content(sent), R.id.msg_user_name_tv));

        tapText(content(center), "赞我的");
        Activity likes = openStarted(server);
        assertEquals(Collections.singletonList("林医生"), texts(content(likes), R.id.msg_user_name_tv));
        assertEquals(Collections.singletonList("赞了你的文章"), texts(content(likes), R.id.msg_about_action_tv));
        assertEquals(Collections.singletonList("我的待产包清单"), texts(content(likes), R.id.msg_text_content_tv));

        tapText(content(center), "系统消息");
        Activity notices = openStarted(server);
        assertEquals(Arrays.asList("你的文章《我的待产包清单》被选为今日推荐。", "欢迎来到花知！完善你的资料，让大家更好地认识你。"),
                texts(content(notices), R.id.msg_text_content_tv));
        // Each notice shows the same author name.
        assertEquals(Arrays.asList("花知小助手", "花知小助手"), texts(content(notices), R.id.msg_author_name_tv));

        // The likes and notices have been read; the comment received is still new.
        assertEquals(Collections.singletonList("1"), texts(content(center), R.id.redPointView));
    }

    /**
     * Returns the comments table's last row, the one most recently stored; null if the table is
     * empty.
     */
    private JsonObject lastComment() {
        JsonObject last = null;
        for (JsonElement element : server.getTable("comments")) {
            last = element.getAsJsonObject();
        }
        return last;
    }
}
