package com.jallenia.huazhi;

import static com.jallenia.huazhi.AnswerActionsTest.openQuestion;
import static com.jallenia.huazhi.AppScreens.logIn;
import static com.jallenia.huazhi.AppScreens.openStarted;
import static com.jallenia.huazhi.AppScreens.settle;
import static com.jallenia.huazhi.AppScreens.toastText;
import static com.jallenia.huazhi.TopicDetailTest.shownAnswer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jallenia.huazhi.editor.edit.EditorWebActivity;
import com.jallenia.huazhi.standin.StandInServer;
import com.jallenia.models.comment.CommentDraft;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import app.context.AppContext;
import app.db.schema.CommentDraftTable;

/**
 * Answering a question: in the native editor (the title bar's "写回答", shown with the question's
 * title once the user has turned to the next answer) and in the H5 editor (the header's "写回答"), whose page hands the answer
 * back over the JS bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class AnswerEditorTest {

    /**
     * Template of the JSON the page hands back, with %s taking the answer's text; the empty-answer
     * test formats it with "" so the content block holds an empty string.
     */
    private static final String PAGE_ANSWER = "{\"title\":\"宝宝吐奶很多正常吗？\",\"content\":"
            + "[{\"type\":\"text\",\"value\":[{\"type\":\"string\",\"content\":\"%s\"}]}]}";

    /**
     * A new server per test, so answers and sessions written by one test are not seen by the next.
     */
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(new File(StandInServer.DEFAULT_DATA_FILE));
        // Sets the property named by AppContext.API_BASE_URL_PROPERTY to this server's base URL
        // before any screen opens.
        System.setProperty(AppContext.API_BASE_URL_PROPERTY, server.getBaseUrl());
        // Drops any login an earlier test left in the static session before logging in as 10001
        // with a session this server opened.
        AppScreens.startAsVisitor();
        logIn(server, 10001);
    }

    @After
    public void stopServer() {
        // Resets the session first so the next test in this sandbox starts without 10001's login,
        // then destroys leftover screens before the server stops.
        AppScreens.startAsVisitor();
        System.clearProperty(AppContext.API_BASE_URL_PROPERTY);
        AppScreens.closeScreens();
        server.stop();
    }

    @Test
    public void theNativeEditorPublishesTheAnswer() throws Exception {
        // The draft exists before the question opens, so publishing must also remove it.
        storeDraft("少量多次喂。");
        Activity question = openQuestion(server, 302);
        // Only after moving to the next answer does the title bar show the question's title and
        // the write button checked below.
        TopicDetailTest.nextAnswerButton(question).performClick();
        settle(server);
        assertEquals("宝宝吐奶很多正常吗？", ((TextView) question.findViewById(R.id.id_titleBar_title_view)).getText().toString());
        TextView write = question.findViewById(R.id.id_titleBar_right_tv);
        assertEquals(View.VISIBLE, write.getVisibility());
        write.performClick();
        // The tap only asks to start the editor; openStarted builds that activity and waits until
        // its requests go quiet.
        Activity editor = openStarted(server);

        assertEquals("写回答", ((TextView) editor.findViewById(R.id.id_titleBar_title_view)).getText().toString());
        RecyclerView list = editor.findViewById(R.id.listView);
        assertEquals("宝宝吐奶很多正常吗？", TopicDetailTest.text(list.getChildAt(0), R.id.textView));
        // The body goes into the last row of the editor's list, while the first row shows the
        // question title.
        EditText body = list.getChildAt(list.getChildCount() - 1).findViewById(R.id.editText);
        body.setText("多数是生理性的，少量多次喂就好。");
        editor.findViewById(R.id.id_titleBar_right_tv).performClick();
        settle(server);

        assertEquals("回答成功", toastText());
        assertTrue(editor.isFinishing());
        JsonObject answer = answerOf(10001, 302);
        assertTrue(answer.get("content").toString().contains("多数是生理性的，少量多次喂就好。"));
        assertEquals(0, answer.get("anonymous").getAsInt());
        // The draft's removal is polled with the main looper running, for up to TIMEOUT_MS,
        // instead of being checked once right after settle.
        AppScreens.idleUntil(() -> CommentDraftTable.findByTopicId(302) == null, AppScreens.TIMEOUT_MS);
        assertNull("the published answer's draft is gone", CommentDraftTable.findByTopicId(302));
    }

    @Test
    public void anAnswerDraftIsFoundOnlyForTheUserWhoWroteIt() {
        storeDraft("少量多餐，喂完竖抱拍嗝。");
        assertEquals("少量多餐，喂完竖抱拍嗝。", CommentDraftTable.findByTopicId(302).getContent());

        // Logging in as 10002 replaces the stored login, and the same topic then yields no draft,
        // so a draft lookup depends on the user as well as the topic.
        logIn(server, 10002);

        assertNull(CommentDraftTable.findByTopicId(302));
    }

    @Test
    public void theH5EditorPublishesTheAnswerThePageReturns() throws Exception {
        storeDraft("竖抱拍嗝。");
        Activity editor = openH5Editor();

        // The last message the screen sent to the loaded page is setData, carrying the answer type
        // and the question's title.
        JsonObject setData = PublishScreens.lastMessageToPage(editor).getAsJsonObject("payload");
        assertEquals("setData", setData.get("subevent").getAsString());
        assertEquals("answer", setData.getAsJsonObject("params").get("type").getAsString());
        assertEquals("宝宝吐奶很多正常吗？", setData.getAsJsonObject("params").get("title").getAsString());

        editor.findViewById(R.id.id_titleBar_right_tv).performClick();
        // Idling the main looper lets the publish tap send returnData to the page; the answer is
        // only published once the page replies to that message.
        shadowOf(Looper.getMainLooper()).idle();
        JsonObject returnData = PublishScreens.lastMessageToPage(editor);
        assertEquals("returnData", returnData.getAsJsonObject("payload").get("subevent").getAsString());
        // The reply is tied to that returnData message and carries the formatted page answer.
        PublishScreens.pageAnswers(editor, returnData, String.format(PAGE_ANSWER, "竖抱拍嗝十分钟有用。"));
        settle(server);

        assertEquals("回答成功", toastText());
        assertTrue(editor.isFinishing());
        // The H5 editor sets RESULT_OK for the screen that started it.
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertTrue(answerOf(10001, 302).get("content").toString().contains("竖抱拍嗝十分钟有用。"));
        AppScreens.idleUntil(() -> CommentDraftTable.findByTopicId(302) == null, AppScreens.TIMEOUT_MS);
        assertNull("the published answer's draft is gone", CommentDraftTable.findByTopicId(302));
    }

    @Test
    public void anEmptyAnswerIsRefusedAndTheEditorStaysOpen() throws Exception {
        Activity editor = openH5Editor();

        editor.findViewById(R.id.id_titleBar_right_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // An empty string formatted into the template stands for a page with nothing typed.
        PublishScreens.pageAnswers(editor, PublishScreens.lastMessageToPage(editor), String.format(PAGE_ANSWER, ""));
        settle(server);

        assertEquals("回答内容不能为空", toastText());
        assertFalse(editor.isFinishing());
        // No row may exist for user 10001 and question 302, so the refused answer never reached
        // the server's table.
        for (JsonElement row : server.getTable("answers")) {
            assertFalse(row.getAsJsonObject().get("uid").getAsLong() == 10001
                    && row.getAsJsonObject().get("topicId").getAsLong() == 302);
        }
    }

    /** User 10001's draft answer to question 302. */
    private static void storeDraft(String content) {
        CommentDraft draft = new CommentDraft();
        draft.setTopicId(302);
        draft.setUid(10001);
        draft.setContent(content);
        // Stored without logging anyone in again, so the tests find it as 10001, the user setUp
        // logged in.
        CommentDraftTable.update(draft);
    }

    /** Taps "写回答" in the question's header; the H5 editor opens and its page loads. */
    private Activity openH5Editor() throws Exception {
        Activity question = openQuestion(server, 302);
        // Here the shown answer's answer text view is what opens the H5 editor.
        shownAnswer(question).findViewById(R.id.answerTextView).performClick();
        settle(server);
        Activity editor = openStarted(server);
        // Fails early if the tap opened a different editor.
        assertTrue(editor instanceof EditorWebActivity);
        PublishScreens.pageLoaded(editor);
        return editor;
    }

    private JsonObject answerOf(long uid, long topicId) {
        // Linear scan of the answers table, where the first row matching both uid and topicId
        // wins.
        for (JsonElement row : server.getTable("answers")) {
            JsonObject answer = row.getAsJsonObject();
            if (answer.get("uid").getAsLong() == uid && answer.get("topicId").getAsLong() == topicId) {
                return answer;
            }
        }
        // assertNotNull with null always fails, so a missing answer stops the test here with this
        // message and the return below is never reached.
        assertNotNull("the server has no answer of " + uid + " to " + topicId, null);
        return null;
    }
}
