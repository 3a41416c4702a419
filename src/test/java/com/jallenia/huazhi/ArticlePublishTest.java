/*
 * Drives the article-writing flow against a local server that is started fresh for each test.
 * Setup logs user 10001 in, opens the editor from the mine tab and waits for its web page to load.
 * The tests then act as the page: they read the app's last JS-bridge message and answer it with
 * article JSON through pageAnswers, then follow the screens the app starts. Results are checked on
 * screen, in the server's recorded requests and tables, and, for the save path, in the local draft
 * table. Teardown clears the base URL property and closes screens before it stops the server.
 */
package com.jallenia.huazhi;

import static com.jallenia.huazhi.AppScreens.openStarted;
import static com.jallenia.huazhi.AppScreens.settle;
import static com.jallenia.huazhi.AppScreens.tapInDialog;
import static com.jallenia.huazhi.MineScreens.logInWithProfile;
import static com.jallenia.huazhi.MineScreens.openMineTab;
import static com.jallenia.huazhi.PublishScreens.lastMessageToPage;
import static com.jallenia.huazhi.PublishScreens.pageAnswers;
import static com.jallenia.huazhi.PublishScreens.pageLoaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jallenia.arch.entities.AttachImageItem;
import com.jallenia.huazhi.editor.edit.EditorWebActivity;
import com.jallenia.huazhi.standin.StandInServer;
import com.jallenia.lib.localalbum.SystemAlbumActivity2;
import com.zallarix.huazhi.modules.home.ui.activity.HomeActivity;
import com.zallarix.huazhi.modules.me.model.ArticleDraft;
import com.zallarix.huazhi.modules.publish.ui.activity.SelectCoverActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.context.AppContext;
import app.db.schema.ArticleDraftTable;

/**
 * "写文章" on my page: the H5 editor page holds the article and hands it to the app through the
 * JS bridge; "下一步" leads to choosing a cover, "完成" uploads it and submits the article for
 * review; leaving the editor can keep the article as a draft.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticlePublishTest {

    /**
     * Article JSON that the tests hand back as the page's answer. It has a title and one text
     * block holding one string run. The draft test looks for part of that string in the saved
     * content.
     */
    private static final String ARTICLE = "{\"title\":\"孕晚期散步记\",\"content\":[{\"type\":\"text\","
            + "\"value\":[{\"type\":\"string\",\"content\":\"每天傍晚走三十分钟，睡得更好。\"}]}]}";

    /**
     * Started from the same data file before each test and stopped after it.
     */
    private StandInServer server;
    /**
     * The editor screen opened in setup; each test reads its bridge messages and answers them
     * through it.
     */
    private Activity editor;

    @Before
    public void openEditor() throws Exception {
        server = StandInServer.start(new File(StandInServer.DEFAULT_DATA_FILE));
        // Points the app at this server, and is set before logging in so the login calls reach it.
        System.setProperty(AppContext.API_BASE_URL_PROPERTY, server.getBaseUrl());
        logInWithProfile(server, 10001);
        // The click only starts the editor; openStarted then brings up whatever activity was
        // started.
        openMineTab(server).findViewById(R.id.publishArticleTextView).performClick();
        editor = openStarted(server);
        assertEquals(EditorWebActivity.class, editor.getClass());
        // After the page loads, the app has already sent its setData message, which the first test
        // reads.
        pageLoaded(editor);
    }

    @After
    public void stopServer() {
        // Cleared so that a later test in the same JVM does not keep this server's address.
        System.clearProperty(AppContext.API_BASE_URL_PROPERTY);
        AppScreens.closeScreens();
        server.stop();
    }

    @Test
    public void anArticleIsSubmittedWithACoverFromTheAlbum() throws Exception {
        // The editor page is told to start a new, empty article.
        JsonObject setData = lastMessageToPage(editor).getAsJsonObject("payload");
        assertEquals("setData", setData.get("subevent").getAsString());
        assertEquals("article", setData.getAsJsonObject("params").get("type").getAsString());

        // The same title-bar view reads 下一步 in the editor and 完成 on the cover screen.
        TextView next = editor.findViewById(R.id.id_titleBar_right_tv);
        assertEquals("下一步", next.getText().toString());
        next.performClick();
        // The click does not move on at once: the app first asks the page for its data with a
        // returnData message. Only the answer below starts the cover screen.
        JsonObject ask = lastMessageToPage(editor);
        assertEquals("returnData", ask.getAsJsonObject("payload").get("subevent").getAsString());
        pageAnswers(editor, ask, ARTICLE);

        Activity cover = openStarted(server);
        assertEquals(SelectCoverActivity.class, cover.getClass());
        TextView complete = cover.findViewById(R.id.id_titleBar_right_tv);
        assertEquals("完成", complete.getText().toString());
        assertFalse("完成 waits for a cover", complete.isEnabled());

        // Tapping the cover area starts the album for a result. The result is handed back directly
        // with the intent built by picked, as if the user had chosen walk.png.
        cover.findViewById(R.id.coverRl).performClick();
        ShadowActivity.IntentForResult album = shadowOf(cover).getNextStartedActivityForResult();
        assertEquals(SystemAlbumActivity2.class.getName(), album.intent.getComponent().getClassName());
        shadowOf(cover).receiveResult(album.intent, Activity.RESULT_OK, picked(picture("walk.png")));
        assertTrue(complete.isEnabled());

        complete.performClick();
        // Waits on the upload and create calls that the tap sets off.
        settle(server);

        // There is one upload, and the create call carries the uploaded image's URL as avatar.
        // Here the first upload is served at img/upload/1.png.
        assertEquals(1, server.getRequests("upload/image").size());
        StandInServer.Request create = server.getRequests("api/article/create").get(0);
        assertEquals("孕晚期散步记", create.params.get("title"));
        assertEquals(server.getBaseUrl() + "img/upload/1.png", create.params.get("avatar"));
        // The server's stored row, not only the request, must show the article under review with
        // that cover.
        JsonObject article = myArticle("孕晚期散步记");
        assertEquals("reviewing", article.get("status").getAsString());
        assertEquals(server.getBaseUrl() + "img/upload/1.png", article.get("avatar").getAsString());

        // "投稿成功" with the server's word; its button returns to the home screen.
        assertNotNull(AppScreens.findText(latestDialogView(), "投稿成功"));
        tapInDialog("确定");
        // The home intent is read from the application shadow's next started activity.
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void anArticleWithoutTextIsRefusedWithTheServersWord() throws Exception {
        // Same path as the first test, but the answer has an empty content array.
        editor.findViewById(R.id.id_titleBar_right_tv).performClick();
        pageAnswers(editor, lastMessageToPage(editor), "{\"title\":\"只有标题\",\"content\":[]}");
        Activity cover = openStarted(server);
        cover.findViewById(R.id.coverRl).performClick();
        ShadowActivity.IntentForResult album = shadowOf(cover).getNextStartedActivityForResult();
        shadowOf(cover).receiveResult(album.intent, Activity.RESULT_OK, picked(picture("title.png")));
        cover.findViewById(R.id.id_titleBar_right_tv).performClick();
        settle(server);

        // The refusal's text is shown as a toast. The cover screen stays open, and the newest
        // dialog does not hold the success text.
        assertEquals("正文不能为空", AppScreens.toastText());
        assertFalse(cover.isFinishing());
        assertEquals(null, AppScreens.findText(latestDialogView(), "投稿成功"));
        // No row with this title may exist in the server's articles table.
        for (JsonElement row : server.getTable("articles")) {
            assertFalse(row.getAsJsonObject().get("title").getAsString().equals("只有标题"));
        }
    }

    @Test
    public void leavingTheEditorKeepsTheArticleAsADraft() throws Exception {
        // Back opens a keep-or-discard dialog. Choosing 保存 makes the app ask the page for its data
        // again, and that answer is what gets saved.
        editor.onBackPressed();
        tapInDialog("保存");
        pageAnswers(editor, lastMessageToPage(editor), ARTICLE);

        assertTrue(editor.isFinishing());
        // Drafts are read from the local database and belong to user 10001. Nothing may have been
        // sent to the create endpoint.
        List<ArticleDraft> drafts = ArticleDraftTable.listByUser();
        assertEquals(1, drafts.size());
        assertEquals("孕晚期散步记", drafts.get(0).getTitle());
        assertEquals(10001, drafts.get(0).getUid());
        assertTrue(drafts.get(0).getContent(), drafts.get(0).getContent().contains("每天傍晚走三十分钟"));
        assertTrue(server.getRequests("api/article/create").isEmpty());
    }

    /**
     * Finds user 10001's article by title in the server's table. It fails the test instead of
     * returning null.
     */
    private JsonObject myArticle(String title) {
        for (JsonElement row : server.getTable("articles")) {
            JsonObject article = row.getAsJsonObject();
            if (article.get("uid").getAsLong() == 10001 && article.get("title").getAsString().equals(title)) {
                return article;
            }
        }
        throw new AssertionError("no article " + title);
    }

    /**
     * Root view of the newest dialog, used for searching its texts. It fails if no dialog has been
     * shown.
     */
    private static android.view.View latestDialogView() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull("no dialog shows", dialog);
        return dialog.getWindow().getDecorView();
    }

    /** A picture in the phone's storage. */
    static File picture(String name) throws Exception {
        // Writes a 400×300 single-colour PNG to the app's external files folder and returns the
        // file, so the cover screen gets a real image path.
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(120, 180, 90));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** What the album hands back when the user picks this picture. */
    private static Intent picked(File file) {
        // Builds result data holding one item in the selectedImages list extra, which is the form
        // in which the album's choice is delivered here.
        AttachImageItem item = new AttachImageItem();
        item.setImagePath(file.getPath());
        item.setId("1");
        ArrayList<AttachImageItem> items = new ArrayList<>();
        items.add(item);
        Intent data = new Intent();
        data.putParcelableArrayListExtra("selectedImages", items);
        return data;
    }
}
