package com.jallenia.huazhi;

import static com.jallenia.huazhi.AppScreens.openStarted;
import static com.jallenia.huazhi.AppScreens.settle;
import static com.jallenia.huazhi.AppScreens.shownPage;
import static com.jallenia.huazhi.AppScreens.tapInDialog;
import static com.jallenia.huazhi.AppScreens.tapText;
import static com.jallenia.huazhi.MineScreens.content;
import static com.jallenia.huazhi.MineScreens.logInWithProfile;
import static com.jallenia.huazhi.MineScreens.openMineTab;
import static com.jallenia.huazhi.MineScreens.texts;
import static com.jallenia.huazhi.PublishScreens.lastMessageToPage;
import static com.jallenia.huazhi.PublishScreens.pageLoaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.google.gson.JsonObject;
import com.jallenia.huazhi.editor.edit.EditorWebActivity;
import com.jallenia.huazhi.standin.StandInServer;
import com.jallenia.models.comment.CommentDraft;
import com.zallarix.huazhi.modules.me.model.ArticleDraft;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import app.context.AppContext;
import app.db.schema.ArticleDraftTable;
import app.db.schema.CommentDraftTable;

/**
 * "草稿箱" on my page: answer drafts and article drafts kept on the phone, each reopened in the
 * editor by a tap, deleted one by one or all at once.
 */
@RunWith(RobolectricTestRunner.class)
public class DraftsTest {

    private StandInServer server;
    private Activity drafts;

    @Before
    public void openDrafts() throws Exception {
        server = StandInServer.start(new File(StandInServer.DEFAULT_DATA_FILE));
        System.setProperty(AppContext.API_BASE_URL_PROPERTY, server.getBaseUrl());
        // The save helpers write uid 10001 too, matching this login.
        logInWithProfile(server, 10001);
        // Left in the editors earlier, as they save them on leaving.
        saveArticleDraft(1001, "待产包清单（未完）", "[{\"type\":\"text\",\"value\":[{\"type\":\"string\",\"content\":\"妈妈用品：\"}]}]");
        // Saved after 1001, this draft heads the newest-first article tab.
        saveArticleDraft(1002, "第一次胎动", "[{\"type\":\"text\",\"value\":[{\"type\":\"string\",\"content\":\"像小鱼吐泡泡。\"}]}]");
        // An answer draft's title is the question; its content is the editor's JSON blocks, of
        // which the list shows only the text 每天一小杯问题不大.
        saveAnswerDraft(301, "孕期能喝咖啡吗？", "[{\"type\":\"text\",\"value\":[{\"type\":\"string\",\"content\":\"每天一小杯问题不大\"}]}]");

        openMineTab(server).findViewById(R.id.draftTextView).performClick();
        // The drafts screen the tap started; every test works on this one activity.
        drafts = openStarted(server);
    }

    @After
    public void stopServer() {
        System.clearProperty(AppContext.API_BASE_URL_PROPERTY);
        AppScreens.closeScreens();
        server.stop();
    }

    @Test
    public void bothKindsOfDraftAreListedAndReopenInTheEditor() throws Exception {
        // The answer tab is the page shown first, so before any tap it lists only the one answer
        // draft.
        assertEquals(Collections.singletonList("孕期能喝咖啡吗？"), texts(page(), R.id.titleTv));
        assertEquals(Collections.singletonList("每天一小杯问题不大"), texts(page(), R.id.contentTv));

        tapText(content(drafts), "文章草稿");
        settle(server);
        // Newest first.
        assertEquals(Arrays.asList("第一次胎动", "待产包清单（未完）"), texts(page(), R.id.titleTv));

        tapText(page(), "第一次胎动");
        settle(server);
        Activity editor = openStarted(server);
        assertEquals(EditorWebActivity.class, editor.getClass());
        pageLoaded(editor);
        // The editor hands the draft to its web page in a message whose payload.params carry title
        // and content; content is the stored JSON, hence contains rather than equals.
        JsonObject params = lastMessageToPage(editor).getAsJsonObject("payload").getAsJsonObject("params");
        assertEquals("第一次胎动", params.get("title").getAsString());
        assertTrue(params.get("content").getAsString().contains("像小鱼吐泡泡"));
    }

    @Test
    public void aDraftIsDeletedFromItsRow() throws Exception {
        tapText(content(drafts), "文章草稿");
        settle(server);
        View row = rowOf("待产包清单（未完）");
        row.findViewById(R.id.item_delete_btn).performClick();
        // Deletion waits for the confirmation dialog.
        tapInDialog("确定");
        settle(server);

        assertEquals(Collections.singletonList("第一次胎动"), texts(page(), R.id.titleTv));
        // The table delete may finish after the list has updated, so the check waits for the row
        // with aid 1001 to go before asserting.
        AppScreens.idleUntil(() -> ArticleDraftTable.findByAid(1001) == null, AppScreens.TIMEOUT_MS);
        assertEquals(null, ArticleDraftTable.findByAid(1001));
        assertEquals(1, ArticleDraftTable.listByUser().size());
    }

    @Test
    public void selectAllDeletesEveryArticleDraft() throws Exception {
        tapText(content(drafts), "文章草稿");
        settle(server);
        View edit = drafts.findViewById(R.id.tv_edit);
        // With two article drafts listed, the edit action is enabled.
        assertTrue(edit.isEnabled());
        edit.performClick();
        // Edit mode shows the batch bar with select-all and delete-all.
        assertEquals(View.VISIBLE, drafts.findViewById(R.id.ll_batch).getVisibility());

        drafts.findViewById(R.id.tv_select_all).performClick();
        drafts.findViewById(R.id.tv_delete_all).performClick();
        tapInDialog("确定");
        settle(server);

        // With every article draft gone, the tab shows its empty message.
        assertEquals(Collections.singletonList("还没有草稿"), texts(page(), R.id.tv_desc));
        assertEquals(View.GONE, drafts.findViewById(R.id.ll_batch).getVisibility());
        AppScreens.idleUntil(() -> ArticleDraftTable.listByUser().isEmpty(), AppScreens.TIMEOUT_MS);
        assertTrue(ArticleDraftTable.listByUser().isEmpty());
        // The answer drafts stay.
        assertEquals(1, CommentDraftTable.listByUser().size());
    }

    private View page() {
        // The list of the tab currently shown in the drafts ViewPager, read again after each tab
        // switch.
        return shownPage(drafts.findViewById(R.id.viewPager));
    }

    /**
     * Walks up from the view showing the title to the enclosing SwipeMenuLayout, the row that
     * holds item_delete_btn.
     */
    private View rowOf(String title) {
        View text = AppScreens.findText(page(), title);
        View row = text;
        while (!(row instanceof com.mcxtzhang.swipemenulib.SwipeMenuLayout)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /**
     * Writes the draft for uid 10001, the logged-in user, as the article editor would on leaving.
     */
    private static void saveArticleDraft(int aid, String title, String content) {
        ArticleDraft draft = new ArticleDraft();
        draft.setAid(aid);
        draft.setUid(10001);
        draft.setTitle(title);
        draft.setContent(content);
        ArticleDraftTable.update(draft);
    }

    private static void saveAnswerDraft(int topicId, String title, String content) {
        CommentDraft draft = new CommentDraft();
        draft.setUid(10001);
        draft.setTopicId(topicId);
        draft.setTitle(title);
        draft.setContent(content);
        // The answer draft is stamped with a time; the article helper sets none.
        draft.setLatestTime(System.currentTimeMillis());
        CommentDraftTable.update(draft);
    }
}
