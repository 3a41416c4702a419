package com.jallenia.huazhi;

import static com.jallenia.huazhi.AppScreens.openStarted;
import static com.jallenia.huazhi.AppScreens.settle;
import static com.jallenia.huazhi.AppScreens.tapText;
import static com.jallenia.huazhi.AppScreens.toastText;
import static com.jallenia.huazhi.MineScreens.content;
import static com.jallenia.huazhi.MineScreens.logInWithProfile;
import static com.jallenia.huazhi.MineScreens.openMineTab;
import static com.jallenia.huazhi.PublishScreens.lastMessageToPage;
import static com.jallenia.huazhi.PublishScreens.pageAnswers;
import static com.jallenia.huazhi.PublishScreens.pageLoaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jallenia.arch.TitleBar;
import com.jallenia.huazhi.editor.edit.EditorWebActivity;
import com.jallenia.huazhi.standin.StandInServer;
import com.jallenia.lib.localalbum.BrowserAlbumLargeImagesActivity;
import com.jallenia.lib.localalbum.SystemAlbumActivity2;
import com.jallenia.lib.localalbum.SystemAlbumSelectedActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import app.context.AppContext;

/**
 * The phone album as the publishing screens open it: its folders, the pictures of one folder
 * (newest first) picked several at once with their order shown, a picture looked at full size and
 * picked there, the most a screen allows; the picked pictures go back to the screen that asked.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {

    /**
     * Started before every test and stopped after it, so no test sees another's uploads or
     * requests.
     */
    private StandInServer server;
    /**
     * The editor screen opened in setup; the first test starts the album from it, the second goes
     * on from it to the cover screen.
     */
    private Activity editor;

    @Before
    public void openEditorWithPictures() throws Exception {
        server = StandInServer.start(new File(StandInServer.DEFAULT_DATA_FILE));
        System.setProperty(AppContext.API_BASE_URL_PROPERTY, server.getBaseUrl());
        logInWithProfile(server, 10001);
        PhoneAlbum.install();
        // Permissions are granted before any album screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        PhoneAlbum.takePicture("Camera", "IMG_01.png", 400, 300, Color.rgb(200, 90, 90), 3000);
        PhoneAlbum.takePicture("Camera", "IMG_02.png", 300, 400, Color.rgb(90, 200, 90), 2000);
        PhoneAlbum.takePicture("Camera", "IMG_03.png", 320, 240, Color.rgb(90, 90, 200), 1000);
        PhoneAlbum.takePicture("Screenshots", "SHOT_01.png", 240, 480, Color.GRAY, 500);

        // Tapping the publish-article view starts the editor; openStarted takes that started
        // screen and pageLoaded waits for its page.
        openMineTab(server).findViewById(R.id.publishArticleTextView).performClick();
        editor = openStarted(server);
        pageLoaded(editor);
    }

    @After
    public void stopServer() {
        // The property is cleared and every screen closed before the server stops.
        System.clearProperty(AppContext.API_BASE_URL_PROPERTY);
        AppScreens.closeScreens();
        server.stop();
    }

    @Test
    public void picturesPickedTogetherAreInsertedIntoTheArticle() throws Exception {
        Activity album = openAlbumFromTheEditor();
        assertEquals("手机相册", ((TitleBar) album.findViewById(R.id.titleBar)).getTitleTv().getText().toString());
        ListView folders = album.findViewById(R.id.gv_folder);
        // The folder rows appear only after the album has loaded, so the test waits up to
        // TIMEOUT_MS for two rows instead of checking at once.
        AppScreens.idleUntil(() -> folders.getChildCount() == 2, AppScreens.TIMEOUT_MS);
        // Screenshots is listed before Camera, and each count is the folder's picture number
        // followed by 张.
        assertEquals(Arrays.asList("Screenshots", "Camera"), MineScreens.texts(folders, R.id.tv_name));
        assertEquals(Arrays.asList("1张", "3张"), MineScreens.texts(folders, R.id.tv_count));

        tapFolder(folders, "Camera");
        Activity pictures = openStartedFrom(album);
        GridView grid = pictures.findViewById(R.id.gv_photo);
        AppScreens.idleUntil(() -> grid.getChildCount() == 3, AppScreens.TIMEOUT_MS);
        assertEquals("Camera(3)", ((TitleBar) pictures.findViewById(R.id.titleBar)).getTitleTv().getText().toString());

        // Newest first: IMG_03, IMG_02, IMG_01. The user ticks IMG_01, then IMG_03.
        grid.getChildAt(2).findViewById(R.id.selectView).performClick();
        grid.getChildAt(0).findViewById(R.id.selectView).performClick();
        // The label shows tick order, not grid place: IMG_01 at index 2 was ticked first so shows
        // "1", IMG_03 at index 0 shows "2".
        assertEquals("1", selectText(grid, 2));
        assertEquals("2", selectText(grid, 0));
        TextView confirm = pictures.findViewById(R.id.confirmTextView);
        // The confirm button carries the number picked, here 2.
        assertEquals("确定(2)", confirm.getText().toString());

        confirm.performClick();
        // Results travel back innermost first: the picture grid hands to the album, then the album
        // to the editor.
        returnResult(album, pictures);
        returnResult(editor, album);
        settle(server);

        // Both picked pictures (IMG_01 400 x 300, IMG_03 320 x 240) are uploaded at once, each
        // inserted into the page as its upload arrives.
        Set<String> sizes = new HashSet<>();
        // A set is used because both pictures upload together and their order on the server is not
        // fixed; each entry reads width x height, such as 400x300.
        for (JsonElement upload : server.getTable("uploads")) {
            sizes.add(upload.getAsJsonObject().get("width") + "x" + upload.getAsJsonObject().get("height"));
        }
        assertEquals(new HashSet<>(Arrays.asList("400x300", "320x240")), sizes);
        // Only the last insert is checked, and it is matched by url to its upload record, so
        // whichever picture came back last, its size must agree.
        JsonObject insert = lastMessageToPage(editor).getAsJsonObject("payload");
        assertEquals("insertImage", insert.get("subevent").getAsString());
        JsonObject params = insert.getAsJsonObject("params");
        JsonObject uploaded = uploadAt(params.get("url").getAsString());
        assertEquals(uploaded.get("width").getAsString(), params.get("width").getAsString());
        assertEquals(uploaded.get("height").getAsString(), params.get("height").getAsString());
        assertEquals("上传成功", toastText());
    }

    @Test
    public void aCoverIsLookedAtFullSizeAndPickedThere() throws Exception {
        editor.findViewById(R.id.id_titleBar_right_tv).performClick();
        // The title-bar button makes the editor ask the page for its content; answering with a
        // title and an empty content list leads on to the cover screen.
        pageAnswers(editor, lastMessageToPage(editor), "{\"title\":\"散步\",\"content\":[]}");
        Activity cover = openStarted(server);
        cover.findViewById(R.id.coverRl).performClick();
        Activity album = openStartedFrom(cover);
        ListView folders = album.findViewById(R.id.gv_folder);
        AppScreens.idleUntil(() -> folders.getChildCount() == 2, AppScreens.TIMEOUT_MS);
        tapFolder(folders, "Camera");
        Activity pictures = openStartedFrom(album);
        GridView grid = pictures.findViewById(R.id.gv_photo);
        AppScreens.idleUntil(() -> grid.getChildCount() == 3, AppScreens.TIMEOUT_MS);

        // The cover screen takes one picture: a second tick is refused.
        grid.getChildAt(0).findViewById(R.id.selectView).performClick();
        // This grid was opened from the cover screen, whose limit is one picture, so ticking a
        // second one only shows the toast.
        grid.getChildAt(1).findViewById(R.id.selectView).performClick();
        assertEquals("本次选择，最多选择1张图片", toastText());
        // Unticking index 0 leaves nothing picked, so the button reads plain 确定 without a count.
        grid.getChildAt(0).findViewById(R.id.selectView).performClick();
        assertEquals("确定", ((TextView) pictures.findViewById(R.id.confirmTextView)).getText().toString());

        // A tap on IMG_02 shows it full size; confirming there picks the picture shown.
        grid.getChildAt(1).performClick();
        Activity large = openStartedFrom(pictures);
        assertEquals(BrowserAlbumLargeImagesActivity.class, large.getClass());
        // The viewer's confirm text appears only once it has loaded, so the test waits for it
        // before tapping.
        AppScreens.idleUntil(() -> AppScreens.findText(content(large), "确定") != null, AppScreens.TIMEOUT_MS);
        tapText(content(large), "确定");
        // Three hands back now: the large viewer to the grid, the grid to the album, the album to
        // the cover screen.
        returnResult(pictures, large);
        returnResult(album, pictures);
        returnResult(cover, album);

        TextView complete = cover.findViewById(R.id.id_titleBar_right_tv);
        // The complete button is enabled once a cover has come back.
        assertTrue(complete.isEnabled());
        complete.performClick();
        settle(server);
        // The cover uploaded is IMG_02 (300 x 400).
        assertEquals(1, server.getRequests("upload/image").size());
        // Height 400 fits only IMG_02 (300 x 400); the other pictures are 300, 240 and 480 high.
        assertEquals(400, server.getTable("uploads").get(0).getAsJsonObject().get("height").getAsInt());
        // The article is created with the single upload's url, the base url plus img/upload/1.png,
        // as its avatar.
        assertEquals(server.getBaseUrl() + "img/upload/1.png",
                server.getRequests("api/article/create").get(0).params.get("avatar"));
    }

    /** The keyboard shows as the user types in the page, and with it the toolbar; its picture button opens the album. */
    private Activity openAlbumFromTheEditor() throws Exception {
        ((EditorWebActivity) editor).onKeyboardShown(600);
        RecyclerView toolbar = editor.findViewById(R.id.edit_recyclerView);
        // The picture button is item 9 of the toolbar list; scrolling there and idling the main
        // looper makes RecyclerView bind that item, since findViewHolderForAdapterPosition returns
        // null for positions not laid out.
        toolbar.scrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idle();
        toolbar.findViewHolderForAdapterPosition(9).itemView.findViewById(R.id.edit_image).performClick();
        Activity album = openStartedFrom(editor);
        // The toolbar's picture button must open SystemAlbumActivity2.
        assertEquals(SystemAlbumActivity2.class, album.getClass());
        return album;
    }

    private Activity openStartedFrom(Activity caller) throws Exception {
        // After taking the started screen, idleUntil gets a condition that never holds and a 500
        // ms limit, letting the new screen's loading run before the test looks at it.
        Activity screen = openStarted(server);
        AppScreens.idleUntil(() -> false, 500);
        return screen;
    }

    /** The server's record of the upload it answered with this url. */
    private JsonObject uploadAt(String url) {
        for (JsonElement upload : server.getTable("uploads")) {
            // Upload records hold urls relative to the server, so the base url is prepended before
            // comparing with the full url the page received.
            if ((server.getBaseUrl() + upload.getAsJsonObject().get("url").getAsString()).equals(url)) {
                return upload.getAsJsonObject();
            }
        }
        throw new AssertionError("no upload at " + url);
    }

    /** Taps the folder's row in the list. */
    private static void tapFolder(ListView folders, String name) {
        for (int i = 0; i < folders.getChildCount(); i++) {
            View row = folders.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) {
                // Child index counts only visible rows, so the adapter position adds the first
                // visible position; in a list scrolled by two rows, child 0 is position 2.
                int position = folders.getFirstVisiblePosition() + i;
                folders.performItemClick(row, position, folders.getItemIdAtPosition(position));
                return;
            }
        }
        // A folder not among the visible rows fails the test with its name.
        throw new AssertionError("no folder " + name);
    }

    private static String selectText(GridView grid, int index) {
        // The tick number lives in a TextView whose id is selectImageView.
        return ((TextView) grid.getChildAt(index).findViewById(R.id.selectImageView)).getText().toString();
    }

    /** Hands the finished screen's result back to the screen that started it for a result. */
    private void returnResult(Activity caller, Activity finished) throws InterruptedException {
        // Idling first lets the finished screen's finish call run, so isFinishing can be checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(finished.getClass().getSimpleName() + " did not close", finished.isFinishing());
        // Takes the caller's next pending start-for-result and feeds the finished screen's code
        // and intent back to the caller; so callers must be handed back in the order their screens
        // were started.
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        ShadowActivity result = shadowOf(finished);
        shadowOf(caller).receiveResult(started.intent, result.getResultCode(), result.getResultIntent());
        // Idling again lets the caller's result handling run before the test continues.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
