/*
 * Tests the comment screens of an article against a fresh local server, logged in as user 10001.
 * The tests cover the list order and its sort toggle, loading after a failed fetch, posting,
 * liking, the reply screen, opening as a bottom sheet, and deleting. Most tests open the article
 * through ArticleDetailTest.openArticle, tap the comment bar and take the screen that tap started.
 * contents reads comment texts from the list's laid-out children, and comment looks rows up in the
 * server's comments table. Setup and teardown both return the app to a visitor, so no login leaks
 * between tests.
 */
package com.jallenia.huazhi;

import static com.jallenia.huazhi.AppScreens.findText;
import static com.jallenia.huazhi.AppScreens.logIn;
import static com.jallenia.huazhi.AppScreens.openStarted;
import static com.jallenia.huazhi.AppScreens.settle;
import static com.jallenia.huazhi.AppScreens.tapText;
import static com.jallenia.huazhi.AppScreens.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jallenia.business.widgets.RefreshRecyclerView;
import com.jallenia.huazhi.detail.views.CommentListView;
import com.jallenia.huazhi.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.context.AppContext;

/**
 * An article's comments as the app opens them from the article page ("写评论" at its bottom):
 * reading them by heat or time, commenting, liking a comment, the replies, deleting one's own.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(new File(StandInServer.DEFAULT_DATA_FILE));
        System.setProperty(AppContext.API_BASE_URL_PROPERTY, server.getBaseUrl());
        // Starts from visitor state before logging in, so a login from an earlier test in the
        // sandbox does not carry over.
        AppScreens.startAsVisitor();
        logIn(server, 10001);
    }

    @After
    public void stopServer() {
        // The next test in this sandbox starts as a new process would, without this one's login.
        AppScreens.startAsVisitor();
        System.clearProperty(AppContext.API_BASE_URL_PROPERTY);
        AppScreens.closeScreens();
        server.stop();
    }

    @Test
    public void commentsShowHottestFirstAndNewestFirstAfterTheSortToggle() throws Exception {
        Activity comments = openComments("孕晚期胎动怎么数？");

        // Sorted by heat, the question comes first, and its first reply line shows the doctor's
        // answer.
        assertEquals(Arrays.asList("宝宝打嗝算不算胎动呀？", "按这个方法数了一周，心里踏实多了。"), contents(comments));
        View first = list(comments).getChildAt(0);
        assertEquals("小芽妈妈", ((TextView) first.findViewById(R.id.item_comment_name_tv)).getText().toString());
        assertTrue(((TextView) first.findViewById(R.id.item_comment_reply_tv1)).getText().toString()
                .contains("有节律的跳动一般是打嗝，不算在胎动里。"));

        // The right title-bar view toggles the sort. After the toggle the label reads 最新, the
        // order is reversed, and the last page request has order=2.
        comments.findViewById(R.id.id_titleBar_right_view).performClick();
        settle(server);

        assertEquals("最新", ((TextView) comments.findViewById(R.id.id_titleBar_right_tv)).getText().toString());
        assertEquals(Arrays.asList("按这个方法数了一周，心里踏实多了。", "宝宝打嗝算不算胎动呀？"), contents(comments));
        // Comment pages for article 201 are requested under this path; only the newest request
        // carries the new order.
        List<StandInServer.Request> pages = server.getRequests("api/comment/article/201");
        assertEquals("2", pages.get(pages.size() - 1).params.get("order"));
    }

    @Test
    public void commentsThatFailedToLoadComeWithTheNextPull() throws Exception {
        Activity article = ArticleDetailTest.openArticle(server, "孕晚期胎动怎么数？");
        // The port is kept so that the restarted server answers at the base URL the app already
        // uses.
        int port = URI.create(server.getBaseUrl()).getPort();
        server.stop();
        article.findViewById(R.id.view_comment_layout).performClick();
        Activity comments = openStarted(server);
        // With the server down, the comment screen opens with an empty list.
        assertTrue(contents(comments).isEmpty());

        // Restarted on the same port from the same data file. The list's parent
        // RefreshRecyclerView is then made to pull again, and the pull must load both comments.
        server = StandInServer.start(new File(StandInServer.DEFAULT_DATA_FILE), port);
        ((RefreshRecyclerView) list(comments).getParent()).autoRefresh();
        settle(server);

        assertEquals(Arrays.asList("宝宝打嗝算不算胎动呀？", "按这个方法数了一周，心里踏实多了。"), contents(comments));
    }

    @Test
    public void aNewCommentGoesOnTopAndIsStored() throws Exception {
        Activity comments = openComments("孕晚期胎动怎么数？");

        // The bottom bar opens the input. After submit, the new comment is listed first, the input
        // layout is hidden, and the server stores the comment for user 10001 on article 201.
        comments.findViewById(R.id.bottomView).performClick();
        ((EditText) comments.findViewById(R.id.view_comment_input_et)).setText("今天数了三次，都在正常范围");
        comments.findViewById(R.id.view_comment_input_submit_tv).performClick();
        settle(server);

        assertEquals("今天数了三次，都在正常范围", contents(comments).get(0));
        assertEquals("评论成功", toastText());
        assertEquals(View.GONE, comments.findViewById(R.id.commentInputLayout).getVisibility());
        assertNotNull(comment(10001, 201, "今天数了三次，都在正常范围"));
    }

    @Test
    public void anArticleWithoutCommentsInvitesTheFirstOne() throws Exception {
        // This article has no comments, so the list shows the empty-state invitation and no
        // comment items.
        Activity comments = openComments("妊娠期糖尿病的饮食安排");

        assertNotNull(findText(list(comments), "期待你的发言"));
        assertTrue(contents(comments).isEmpty());
    }

    @Test
    public void likingACommentCountsIt() throws Exception {
        Activity comments = openComments("孕晚期胎动怎么数？");
        // The second comment in heat order. One like makes its count read 1 and adds a favors row
        // for user 10001 on comment 7001.
        View item = list(comments).getChildAt(1);

        item.findViewById(R.id.item_comment_zan_tv).performClick();
        settle(server);

        assertEquals("1", ((TextView) item.findViewById(R.id.item_comment_zan_tv).findViewById(R.id.text_tv)).getText().toString());
        assertTrue(ArticleDetailTest.hasRow(server.getTable("favors"), 10001, "comment", 7001));
    }

    @Test
    public void aCommentsRepliesOpenAndTakeANewReply() throws Exception {
        Activity comments = openComments("孕晚期胎动怎么数？");

        // Tapping a comment's text opens its replies. That list holds the comment and its two
        // replies, three rows in all, and the title counts the replies.
        list(comments).getChildAt(0).findViewById(R.id.item_comment_tv).performClick();
        Activity replies = openStarted(server);

        assertEquals("2条回复", ((TextView) replies.findViewById(R.id.id_titleBar_title_view)).getText().toString());
        assertNotNull(findText(list(replies), "宝宝打嗝算不算胎动呀？"));
        assertEquals(3, list(replies).getChildCount());

        // Answering the doctor's reply.
        View doctorsReply = list(replies).getChildAt(1);
        assertTrue(replyText(doctorsReply).contains("有节律的跳动一般是打嗝，不算在胎动里。"));
        // Tapping a reply's text makes it the target. The stored reply hangs under comment 7002
        // (ccid) and is addressed to the reply's author, user 10002.
        doctorsReply.findViewById(R.id.item_comment_content_tv).performClick();
        ((EditText) replies.findViewById(R.id.view_comment_input_et)).setText("那打嗝一般持续多久？");
        replies.findViewById(R.id.view_comment_input_submit_tv).performClick();
        settle(server);

        assertEquals("3条回复", ((TextView) replies.findViewById(R.id.id_titleBar_title_view)).getText().toString());
        assertEquals("回复成功", toastText());
        JsonObject reply = comment(10001, 201, "那打嗝一般持续多久？");
        assertEquals(7002, reply.get("ccid").getAsLong());
        assertEquals(10002, reply.get("toUid").getAsLong());
    }

    @Test
    public void aReplyFromTheRepliesBottomBarGoesToTheCommentAndIsListedWithTheOthers() throws Exception {
        Activity comments = openComments("孕晚期胎动怎么数？");
        list(comments).getChildAt(0).findViewById(R.id.item_comment_tv).performClick();
        Activity replies = openStarted(server);

        // The replies screen's own bottom bar replies to the comment itself, so the stored row's
        // ccid is 7002.
        replies.findViewById(R.id.bottomView).performClick();
        ((EditText) replies.findViewById(R.id.view_comment_input_et)).setText("谢谢，我再观察几天");
        replies.findViewById(R.id.view_comment_input_submit_tv).performClick();
        settle(server);

        assertEquals("3条回复", ((TextView) replies.findViewById(R.id.id_titleBar_title_view)).getText().toString());
        assertEquals(7002, comment(10001, 201, "谢谢，我再观察几天").get("ccid").getAsLong());
        // Gathers row texts by scrolling, so rows beyond the first layout count too. The new reply
        // is listed before the two older ones.
        List<String> shown = AppScreens.scrollThrough(list(replies), R.id.item_comment_content_tv, server);
        assertEquals(3, shown.size());
        assertTrue(shown.get(0).contains("谢谢，我再观察几天"));
        assertTrue(shown.get(1).contains("有节律的跳动一般是打嗝，不算在胎动里。"));
        assertTrue(shown.get(2).contains("明白了，谢谢医生！"));
    }

    @Test
    public void commentsOpenedAtACommentAsADialogOpenAsABottomSheet() throws Exception {
        Activity article = ArticleDetailTest.openArticle(server, "孕晚期胎动怎么数？");
        // Only the parent's id is set; 201 is the article the comments belong to.
        com.jallenia.models.article.Article parent = new com.jallenia.models.article.Article();
        parent.setId(201);

        // Opened at comment 7001 with the boolean argument true. The screen's window then sits at
        // the bottom, and the list holds comment 7001's text.
        CommentListView.startWithCommentId(article, 7001, parent, "article", true, CommentListView.class);
        Activity comments = openStarted(server);

        assertEquals(Gravity.BOTTOM, comments.getWindow().getAttributes().gravity);
        assertTrue(contents(comments).contains("按这个方法数了一周，心里踏实多了。"));
    }

    @Test
    public void deletingMyCommentRemovesItAndItsReplies() throws Exception {
        Activity comments = openComments("孕晚期胎动怎么数？");

        // The more button of the first comment (7002) opens a menu dialog. 删除 sends DELETE to
        // api/comment/7002, after which neither that comment nor any row with ccid 7002 may stay
        // in the table.
        list(comments).getChildAt(0).findViewById(R.id.moreView).performClick();
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
        settle(server);

        assertEquals(Arrays.asList("按这个方法数了一周，心里踏实多了。"), contents(comments));
        assertEquals("DELETE", server.getRequests("api/comment/7002").get(0).method);
        for (JsonElement row : server.getTable("comments")) {
            long id = row.getAsJsonObject().get("id").getAsLong();
            assertFalse("comment " + id + " is left", id == 7002 || row.getAsJsonObject().get("ccid").getAsLong() == 7002);
        }
    }

    // ------------------------------------------------------------------ helpers

    /** Opens the article from the feed and taps "写评论" at its bottom. */
    private Activity openComments(String title) throws Exception {
        // Uses the article detail test's opener, then the comment bar, and returns whatever screen
        // that tap starts.
        Activity article = ArticleDetailTest.openArticle(server, title);
        article.findViewById(R.id.view_comment_layout).performClick();
        return openStarted(server);
    }

    static RecyclerView list(Activity screen) {
        // Both the comment screen and the reply screen keep their list under R.id.listView.
        return screen.findViewById(R.id.listView);
    }

    /** The texts of the comments the list shows, top to bottom. */
    private static List<String> contents(Activity comments) {
        // Only laid-out children are read, not the whole adapter. Children without a content view,
        // such as the empty-state row, add nothing.
        List<String> texts = new ArrayList<>();
        RecyclerView list = list(comments);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.item_comment_content_tv);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    private static String replyText(View reply) {
        return ((TextView) reply.findViewById(R.id.item_comment_content_tv)).getText().toString();
    }

    /** The server's row of the comment, or null. */
    private JsonObject comment(long uid, long aid, String content) {
        // Matches on user, article (rid) and text, and returns the first match.
        for (JsonElement element : server.getTable("comments")) {
            JsonObject row = element.getAsJsonObject();
            if (row.get("uid").getAsLong() == uid && row.get("rid").getAsLong() == aid
                    && row.get("content").getAsString().equals(content)) {
                return row;
            }
        }
        return null;
    }
}
