/*
 * Drives the ask screen, opened from the home page's ask button, to test publishing, the minimum
 * title length and drafts. Setup resets the app to a visitor and then logs in user 10001. Teardown
 * resets to a visitor again before clearing the base URL property and stopping the server, so no
 * login carries over to the next test in the sandbox. openAskScreen opens a home screen each time,
 * taps the ask button on its shown pager page and returns the started editor. topic looks up what
 * the server stored in its "topics" table.
 */
package com.jallenia.huazhi;

import static com.jallenia.huazhi.AppScreens.logIn;
import static com.jallenia.huazhi.AppScreens.openHome;
import static com.jallenia.huazhi.AppScreens.openStarted;
import static com.jallenia.huazhi.AppScreens.settle;
import static com.jallenia.huazhi.AppScreens.shownPage;
import static com.jallenia.huazhi.AppScreens.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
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

import app.context.AppContext;

/**
 * Asking a question ("发布讨论") from the home screen's ask button: the title and its background
 * go to the server, and the new question opens.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionPublishTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(new File(StandInServer.DEFAULT_DATA_FILE));
        System.setProperty(AppContext.API_BASE_URL_PROPERTY, server.getBaseUrl());
        // Resetting before logIn means the test starts from user 10001 whatever login an earlier
        // test left behind.
        AppScreens.startAsVisitor();
        logIn(server, 10001);
    }

    @After
    public void stopServer() {
        AppScreens.startAsVisitor();
        System.clearProperty(AppContext.API_BASE_URL_PROPERTY);
        AppScreens.closeScreens();
        server.stop();
    }

    @Test
    public void anAskedQuestionIsPublishedAndOpens() throws Exception {
        Activity editor = openAskScreen();
        assertEquals("发布讨论", text(editor, R.id.id_titleBar_title_view));

        ((EditText) editor.findViewById(R.id.edit_question_title_view)).setText("孕期能不能吃螃蟹呢");
        ((EditText) editor.findViewById(R.id.edit_question_desc_view)).setText("听说螃蟹寒凉，想吃又怕。");
        // The counter shows typed length over the limit: 孕期能不能吃螃蟹呢 has nine characters, giving "9
        // / 50".
        assertEquals("9 / 50", text(editor, R.id.text_length_tv));
        // The right title-bar text is the publish action; settle then waits for the createTopic
        // reply.
        editor.findViewById(R.id.id_titleBar_right_tv).performClick();
        settle(server);

        assertEquals("发布成功", toastText());
        // A successful publish finishes the editor.
        assertTrue(editor.isFinishing());
        // topic throws an AssertionError if no stored question has this title.
        JsonObject topic = topic("孕期能不能吃螃蟹呢");
        assertEquals(10001, topic.get("publisherId").getAsLong());
        assertEquals("听说螃蟹寒凉，想吃又怕。", topic.get("desc").getAsString());

        Activity question = openStarted(server);
        // The first answerList request must ask for the new topic's id, which shows the opened
        // screen is the question just published.
        assertEquals(topic.get("id").getAsString(),
                server.getRequests("api/community/answerList").get(0).params.get("topicId"));
        // shownAnswer and text are helpers of TopicDetailTest that read the shown page of the
        // question screen.
        View page = TopicDetailTest.shownAnswer(question);
        assertEquals("孕期能不能吃螃蟹呢", TopicDetailTest.text(page, R.id.titleTextView));
    }

    @Test
    public void aTooShortTitleCannotBePublishedAndACancelledOneStaysAsADraft() throws Exception {
        Activity editor = openAskScreen();
        ((EditText) editor.findViewById(R.id.edit_question_title_view)).setText("吃螃蟹");

        TextView publish = editor.findViewById(R.id.id_titleBar_right_tv);
        // A three-character title, shown as "3 / 50", leaves the publish button disabled.
        assertFalse(publish.isEnabled());
        assertEquals("3 / 50", text(editor, R.id.text_length_tv));

        // The left title-bar button cancels: the editor finishes and no createTopic request
        // reaches the server.
        editor.findViewById(R.id.id_titleBar_left_tv).performClick();
        assertTrue(editor.isFinishing());
        assertTrue(server.getRequests("api/community/createTopic").isEmpty());

        Activity again = openAskScreen();
        // The reopened editor restores the cancelled title as a draft.
        assertEquals("吃螃蟹", ((EditText) again.findViewById(R.id.edit_question_title_view)).getText().toString());
    }

    @Test
    public void aPublishedQuestionLeavesNoDraftBehind() throws Exception {
        Activity editor = openAskScreen();
        ((EditText) editor.findViewById(R.id.edit_question_title_view)).setText("趴睡");
        // This cancel stores "趴睡" as a draft, which the publish below must then remove.
        editor.findViewById(R.id.id_titleBar_left_tv).performClick();

        editor = openAskScreen();
        ((EditText) editor.findViewById(R.id.edit_question_title_view)).setText("趴睡会压到宝宝吗");
        ((EditText) editor.findViewById(R.id.edit_question_desc_view)).setText("宝宝三个月");
        editor.findViewById(R.id.id_titleBar_right_tv).performClick();
        settle(server);
        assertEquals("发布成功", toastText());
        // Takes the question screen started by the publish, so that the openStarted inside the
        // next openAskScreen returns the new editor.
        openStarted(server);

        Activity again = openAskScreen();
        // Both fields come back empty: publishing left no draft, although one had been stored
        // before.
        assertEquals("", text(again, R.id.edit_question_title_view));
        assertEquals("", text(again, R.id.edit_question_desc_view));
    }

    /** Taps the home screen's ask button and returns the screen it opens. */
    private Activity openAskScreen() throws Exception {
        // A fresh home screen is opened on every call.
        Activity home = openHome(server);
        // The ask button is looked up on the pager's shown page, not on the whole activity.
        shownPage(home.findViewById(R.id.viewPager)).findViewById(R.id.circle_ask_question_btn_iv).performClick();
        return openStarted(server);
    }

    private JsonObject topic(String title) {
        // Linear scan over the table; with duplicate titles the first row wins.
        for (JsonElement row : server.getTable("topics")) {
            if (row.getAsJsonObject().get("title").getAsString().equals(title)) {
                return row.getAsJsonObject();
            }
        }
        throw new AssertionError("the server has no question " + title);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
