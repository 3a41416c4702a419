package com.jallenia.huazhi;

import static com.jallenia.huazhi.AppScreens.openStarted;
import static com.jallenia.huazhi.AppScreens.settle;
import static com.jallenia.huazhi.AppScreens.tapInDialog;
import static com.jallenia.huazhi.AppScreens.toastText;
import static com.jallenia.huazhi.MineScreens.logInWithProfile;
import static com.jallenia.huazhi.MineScreens.openMineTab;
import static com.jallenia.huazhi.MineScreens.openTile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jallenia.arch.entities.AttachImageItem;
import com.jallenia.huazhi.standin.StandInServer;
import com.jallenia.lib.localalbum.SystemAlbumActivity2;
import com.zallarix.huazhi.modules.setting.ui.SettingFeedbackActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import app.context.AppContext;

/**
 * "意见反馈", the first tile of the settings: the user writes what is wrong, may leave a contact
 * and add photos from the album; the photos are uploaded first, then the feedback is sent with
 * their URLs.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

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
    public void feedbackWithAPhotoIsUploadedThenSent() throws Exception {
        logInWithProfile(server, 10001);
        Activity feedback = openFeedback();
        // Submit starts disabled while the feedback text is empty.
        assertFalse(feedback.findViewById(R.id.feedback_submit_btn).isEnabled());

        ((EditText) feedback.findViewById(R.id.feedback_edit)).setText("  收藏的文章打不开  ");
        ((EditText) feedback.findViewById(R.id.contact_edit)).setText("13800001111");
        assertTrue(feedback.findViewById(R.id.feedback_submit_btn).isEnabled());

        addPhotoFromAlbum(feedback, addCell(feedback), "screen.png");
        RecyclerView photos = feedback.findViewById(R.id.feedback_photos);
        // The adapter counts the one picked photo alongside the add cell that addCell reads at
        // position 0.
        assertEquals(2, photos.getAdapter().getItemCount());

        feedback.findViewById(R.id.feedback_submit_btn).performClick();
        settle(server);

        // One upload request for the one photo; its resulting URL is what the suggestion carries.
        assertEquals(1, server.getRequests("upload/image").size());
        JsonArray sent = server.getTable("suggestions");
        assertEquals(1, sent.size());
        JsonObject suggestion = sent.get(0).getAsJsonObject();
        // The text was entered with surrounding spaces and is stored trimmed: "  收藏的文章打不开  "
        // becomes "收藏的文章打不开".
        assertEquals("收藏的文章打不开", suggestion.get("content").getAsString());
        assertEquals("13800001111", suggestion.get("contact").getAsString());
        assertEquals(10001, suggestion.get("uid").getAsLong());
        assertEquals(1, suggestion.getAsJsonArray("pictures").size());
        // The picture is the URL the upload produced, under the server's img/upload/ path, not the
        // local file path.
        assertTrue(suggestion.getAsJsonArray("pictures").get(0).getAsString().startsWith(server.getBaseUrl() + "img/upload/"));

        // Confirming the dialog shown after sending closes the screen.
        tapInDialog("确定");
        assertTrue(feedback.isFinishing());
    }

    @Test
    @Config(instrumentedPackages = "holder") // a process without the login the other test keeps
    public void aVisitorsPhotoIsRefusedAndNothingIsSent() throws Exception {
        // Starts the app without a login, so the send is refused.
        AppScreens.startAsVisitor();
        Activity feedback = openFeedback();
        ((EditText) feedback.findViewById(R.id.feedback_edit)).setText("登录不了");
        addPhotoFromAlbum(feedback, addCell(feedback), "login.png");

        feedback.findViewById(R.id.feedback_submit_btn).performClick();
        settle(server);

        assertEquals("请登录后进行操作", toastText());
        // No suggestion reaches the server and the screen stays open.
        assertEquals(0, server.getTable("suggestions").size());
        assertFalse(feedback.isFinishing());
    }

    /** Opens the "我的" tab, its settings tile and there the feedback tile. */
    private Activity openFeedback() throws Exception {
        Activity settings = openTile(openMineTab(server), "设置", server);
        GridView grid = settings.findViewById(R.id.more_setting_gridView);
        // Clicks the grid's first cell, the feedback tile, through performItemClick so the grid's
        // item listener runs.
        grid.performItemClick(grid.getChildAt(0), 0, grid.getItemIdAtPosition(0));
        Activity feedback = openStarted(server);
        assertEquals(SettingFeedbackActivity.class, feedback.getClass());
        return feedback;
    }

    private static View addCell(Activity feedback) {
        // Child 0 of the photo list is the add cell; its imageView is what takes the tap.
        return ((RecyclerView) feedback.findViewById(R.id.feedback_photos)).getChildAt(0).findViewById(R.id.imageView);
    }

    /**
     * Taps the add cell, which offers the camera or the album (the user allowed the app their
     * photos before), chooses the album and picks a photo there; the album hands it back.
     */
    static void addPhotoFromAlbum(Activity screen, View addCell, String name) throws Exception {
        // Granting the storage permission up front keeps a permission request out of the flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        addCell.performClick();
        // Runs the main looper for 300 ms so the chooser the tap opens is showing before
        // tapInDialog looks for its option.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        tapInDialog("从相册选择");
        // The album is started for a result; its intent is taken from the shadow instead of
        // running SystemAlbumActivity2.
        ShadowActivity.IntentForResult album = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull("the album did not open", album);
        assertEquals(SystemAlbumActivity2.class.getName(), album.intent.getComponent().getClassName());
        // Hands the picked list back as if the album returned RESULT_OK to that same request.
        shadowOf(screen).receiveResult(album.intent, Activity.RESULT_OK, picked(photo(name)));
        // Lets the screen handle the result before the caller checks the photo list.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A photo in the device's picture folder, as the album lists it. */
    private static File photo(String name) throws Exception {
        // Written under the app's external files directory so the path put in the album result is
        // a real file.
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        // A 320 by 240 bitmap of one colour is enough to upload; PNG ignores the quality hint of
        // 100.
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(102, 153, 204));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The album's answer when the user picks these photos and confirms. */
    private static Intent picked(File... files) {
        ArrayList<AttachImageItem> items = new ArrayList<>();
        for (File file : files) {
            AttachImageItem item = new AttachImageItem();
            // Each item carries the path, the type derived from that path and the file's modified
            // time.
            item.setImagePath(file.getPath());
            item.setImageType(AttachImageItem.getImageType(file.getPath()));
            item.setDateModified(file.lastModified());
            items.add(item);
        }
        Intent data = new Intent();
        // The photos go under the extra key selectedImages, as the album's answer.
        data.putParcelableArrayListExtra("selectedImages", items);
        return data;
    }
}
