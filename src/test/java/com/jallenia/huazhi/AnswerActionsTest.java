package com.jallenia.huazhi;

import static com.jallenia.huazhi.AppScreens.logIn;
import static com.jallenia.huazhi.AppScreens.openHome;
import static com.jallenia.huazhi.AppScreens.openStarted;
import static com.jallenia.huazhi.AppScreens.settle;
import static com.jallenia.huazhi.AppScreens.tapInDialog;
import static com.jallenia.huazhi.AppScreens.toastText;
import static com.jallenia.huazhi.TopicDetailTest.shownAnswer;
import static com.jallenia.huazhi.TopicDetailTest.shownAnswerTexts;
import static com.jallenia.huazhi.TopicDetailTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jallenia.business.utils.DiscussRouter;
import com.jallenia.huazhi.standin.StandInServer;
import com.zallarix.huazhi.modules.login.ui.activity.LoginPhoneCodeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import app.context.AppContext;

/**
 * Acting on the answer a question shows (the bar under it and the question's header): liking and
 * thanking it, following the question, deleting one's own answer; a visitor is sent to log in.
 */
@RunWith(RobolectricTestRunner.class)
public class AnswerActionsTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(new File(StandInServer.DEFAULT_DATA_FILE));
        System.setProperty(AppContext.API_BASE_URL_PROPERTY, server.getBaseUrl());
        // Starting as a visitor clears any login, so each test chooses its own user.
        AppScreens.startAsVisitor();
    }

    @After
    public void stopServer() {
        // Resetting to a visitor on the way out keeps one test's login from reaching the next.
        AppScreens.startAsVisitor();
        System.clearProperty(AppContext.API_BASE_URL_PROPERTY);
        AppScreens.closeScreens();
        server.stop();
    }

    @Test
    public void likingAndThankingAnAnswerAndUnfollowingItsQuestionCountAndAreStored() throws Exception {
        logIn(server, 10001);
        View page = shownAnswer(openQuestion(server, 302));
        assertEquals("林医生", text(page.findViewById(R.id.userHeaderView), R.id.nicknameTextView));
        // User 10001 starts with no like on this answer and already following the question.
        assertEquals("赞同0", text(page, R.id.discussFavorCountTextView));
        assertEquals("已关注", text(page, R.id.discussFollowTextView));

        page.findViewById(R.id.favorView).performClick();
        // Settling after each tap lets its request finish before the next tap and before the
        // counts are read.
        settle(server);
        page.findViewById(R.id.thanksView).performClick();
        settle(server);

        assertEquals("赞同1", text(page, R.id.discussFavorCountTextView));
        assertEquals("感谢1", text(page, R.id.thanksCountTextView));
        assertTrue(ArticleDetailTest.hasRow(server.getTable("favors"), 10001, "answer", 403));
        // The thanks row is keyed by answerId, while the favor row is found with
        // ArticleDetailTest.hasRow by the kind "answer".
        assertTrue(hasRow(server.getTable("answerThanks"), 10001, "answerId", 403));

        page.findViewById(R.id.discussFollowTextView).performClick();
        settle(server);

        assertEquals("已取消关注", toastText());
        assertEquals("关注", text(page, R.id.discussFollowTextView));
        // After unfollowing, the follower count reads 18.
        assertEquals("18人关注", text(page, R.id.followCountTextView));
        assertFalse(hasRow(server.getTable("topicFollows"), 10001, "topicId", 302));
    }

    @Test
    public void theAuthorDeletesHisAnswerAfterConfirming() throws Exception {
        logIn(server, 10002);
        Activity question = openQuestion(server, 302);
        View page = shownAnswer(question);
        assertEquals(View.VISIBLE, page.findViewById(R.id.deleteView).getVisibility());
        // The author sees a delete button and no thanks button.
        assertEquals(View.GONE, page.findViewById(R.id.thanksView).getVisibility());

        page.findViewById(R.id.deleteView).performClick();
        // The delete runs only after 确定 is tapped in the confirm dialog.
        tapInDialog("确定");
        settle(server);

        assertEquals("删除成功", toastText());
        // The delete goes to the answer's own path with HTTP method DELETE.
        assertEquals("DELETE", server.getRequests("api/community/answer/403").get(0).method);
        assertFalse(hasRow(server.getTable("answers"), 10002, "topicId", 302));
        // After the delete the page shows the question's remaining answer, which has one
        // discussion.
        assertTrue(shownAnswerTexts(question).contains("少量吐奶常见，喂完竖抱拍嗝十分钟会好很多。"));
        assertEquals("1条讨论", text(shownAnswer(question), R.id.discussCountTextView));
    }

    @Test
    public void anAnswersCommentsAreListedAndTakeANewComment() throws Exception {
        logIn(server, 10001);
        View page = shownAnswer(openQuestion(server, 302));

        page.findViewById(R.id.commentView).performClick();
        Activity comments = openStarted(server);
        // Opening the comments screen makes exactly one request for answer 403's comments.
        assertEquals(1, server.getRequests("api/comment/answer/403").size());
        // Tapping the bottom bar brings up the comment input before its text is set.
        comments.findViewById(R.id.bottomView).performClick();
        ((EditText) comments.findViewById(R.id.view_comment_input_et)).setText("竖抱拍嗝要多久？");
        comments.findViewById(R.id.view_comment_input_submit_tv).performClick();
        settle(server);

        View first = CommentsTest.list(comments).getChildAt(0);
        assertEquals("竖抱拍嗝要多久？", text(first, R.id.item_comment_content_tv));
        // The new comment is stored with rid 403, the answer it belongs to.
        assertTrue(hasRow(server.getTable("comments"), 10001, "rid", 403));
    }

    @Test
    public void theAuthorDeletesTheOnlyAnswerOfAQuestion() throws Exception {
        logIn(server, 10002);
        Activity question = openQuestion(server, 305);

        shownAnswer(question).findViewById(R.id.deleteView).performClick();
        tapInDialog("确定");
        settle(server);

        assertEquals("DELETE", server.getRequests("api/community/answer/406").get(0).method);
        assertFalse(hasRow(server.getTable("answers"), 10002, "topicId", 305));
        // With no answer left, the page shows the prompt to write the first one.
        assertNotNull(AppScreens.findText(shownAnswer(question), "还没有人回答，来写第一个回答吧"));
    }

    @Test
    public void aVisitorWhoLikesAnAnswerIsSentToLogIn() throws Exception {
        View page = shownAnswer(openQuestion(server, 302));

        page.findViewById(R.id.favorView).performClick();

        // The tap starts the phone-code login screen instead of sending a like.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginPhoneCodeActivity.class.getName(), next.getComponent().getClassName());
        // No favor request reaches the server, and the count below stays at 0.
        assertTrue(server.getRequests("api/community/answer/favor").isEmpty());
        assertEquals("赞同0", text(page, R.id.discussFavorCountTextView));
    }

    /** Opens the question's page as the app does for a question tapped anywhere (DiscussRouter). */
    static Activity openQuestion(StandInServer server, long topicId) throws Exception {
        // The home screen gives DiscussRouter an activity to start the question page from.
        Activity home = openHome(server);
        // The question's answers arrive after its page is laid out, as over a network.
        server.holdReplies();
        // Replies are held while the page opens; releasing and then settling delivers the answers
        // to a page that is already laid out.
        DiscussRouter.openDiscussPage(home, topicId, 0, "topic");
        Activity question = openStarted(server);
        server.releaseReplies();
        settle(server);
        shownAnswerTexts(question);
        return question;
    }

    /** Whether the table holds a row of uid with key = value. */
    static boolean hasRow(JsonArray table, long uid, String key, long value) {
        // Each row must carry uid and key as numbers; they are compared as longs, and the first
        // match returns true.
        for (JsonElement element : table) {
            JsonObject row = element.getAsJsonObject();
            if (row.get("uid").getAsLong() == uid && row.get(key).getAsLong() == value) {
                return true;
            }
        }
        return false;
    }
}
