/*
 * Tests the invitation screen, which is opened from the Mine tab's header button and loads the
 * plan page in a WebView. The tests stand in for the page's script: AppScreens.pageCalls sends the
 * SHARE_CODE and BIND_CODE bridge calls with JSON payloads. SHARE_CODE should fill the card views,
 * save share.png and show the share menu. BIND_CODE should open a dialog whose answers are checked
 * against the server's invitations and inviteCodes tables.
 */
package com.jallenia.huazhi;

import static com.jallenia.huazhi.AppScreens.openStarted;
import static com.jallenia.huazhi.AppScreens.settle;
import static com.jallenia.huazhi.AppScreens.toastText;
import static com.jallenia.huazhi.MineScreens.logInWithProfile;
import static com.jallenia.huazhi.MineScreens.openMineTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jallenia.huazhi.invatation.InvitationWebViewActivity;
import com.jallenia.huazhi.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import app.context.AppContext;
import storage.StorageUtils;

/**
 * "邀请好友" on the "我的" page: the plan page (H5) shows the user's invitation card, which the app
 * draws into share.png and offers to share; the page also lets the user enter a friend's code.
 * The page talks to the app through the JS bridge, as its script does.
 */
@RunWith(RobolectricTestRunner.class)
public class InvitationTest {

    /**
     * A new server per test, so the invitations table starts as the data file has it.
     */
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(new File(StandInServer.DEFAULT_DATA_FILE));
        // Set before any screen opens, so every request the app makes goes to this server.
        System.setProperty(AppContext.API_BASE_URL_PROPERTY, server.getBaseUrl());
    }

    @After
    public void stopServer() {
        System.clearProperty(AppContext.API_BASE_URL_PROPERTY);
        // Screens are closed before the server stops, while their pending requests can still reach
        // it.
        AppScreens.closeScreens();
        server.stop();
    }

    @Test
    public void planPageCardIsSavedAsAnImageAndOffered() throws Exception {
        Activity invitation = openInvitation();
        WebView webView = invitation.findViewById(R.id.webView);
        // The loaded URL must end with the logged-in user's uid, 10001, the uid openInvitation
        // logs in with.
        assertTrue(shadowOf(webView).getLastLoadedUrl().endsWith("plan?uid=10001"));
        File saved = new File(StorageUtils.getCacheDirPath(), "share.png");
        // An earlier run's share.png is removed first, so a decodable file below proves this call
        // saved it.
        saved.delete();

        JsonObject card = new JsonObject();
        card.addProperty("nickname", "小芽妈妈");
        // The code is looked up in the server's inviteCodes table, so the card carries the code
        // the server holds for 10001.
        card.addProperty("invitationCode", codeOf(10001));
        card.addProperty("question", "邀请好友一起记录孕期");
        card.addProperty("answer", "填写我的邀请码，一起领取孕期礼包");
        card.addProperty("downloadUrl", server.getBaseUrl() + "download");
        // The card goes through the bridge as a JSON string, as the page's script sends it.
        AppScreens.pageCalls(invitation, "SHARE_CODE", card.toString());

        assertEquals("HZ7Q2M", ((TextView) invitation.findViewById(R.id.inviteCodeTextView)).getText().toString());
        assertEquals("小芽妈妈", ((TextView) invitation.findViewById(R.id.nicknameTextView)).getText().toString());
        Bitmap image = BitmapFactory.decodeFile(saved.getPath());
        assertNotNull("share.png was not saved", image);
        // The saved image must be exactly as wide as the laid-out invite layout, so the whole card
        // is drawn into it.
        assertEquals(invitation.findViewById(R.id.inviteLayout).getWidth(), image.getWidth());
        // The share menu is the newest dialog once the image is saved.
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue("the share menu is not shown", menu.isShowing());
    }

    @Test
    public void friendsCodeIsBoundOnceAndAWrongOneIsRefused() throws Exception {
        Activity invitation = openInvitation();

        // An empty JSON object is enough for BIND_CODE; the call only has to open the code form.
        AppScreens.pageCalls(invitation, "BIND_CODE", "{}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        View form = dialog.getWindow().getDecorView();
        ((EditText) form.findViewById(R.id.editTextView)).setText("HZ0000");
        form.findViewById(R.id.rightTextView).performClick();
        settle(server);
        assertEquals("邀请码不存在", toastText());
        // The refusal must leave the dialog showing, or the user could not correct the code.
        assertTrue(dialog.isShowing());

        ((EditText) form.findViewById(R.id.editTextView)).setText(codeOf(10002));
        form.findViewById(R.id.rightTextView).performClick();
        settle(server);

        assertEquals("邀请码填写成功", toastText());
        assertFalse(dialog.isShowing());
        // get(0) is the new binding only while the data file holds no invitations rows.
        JsonObject bound = server.getTable("invitations").get(0).getAsJsonObject();
        assertEquals(10001, bound.get("uid").getAsLong());
        assertEquals(10002, bound.get("inviterUid").getAsLong());
    }

    /** Logs in, opens the "我的" tab and taps the invite button of its header. */
    private Activity openInvitation() throws Exception {
        logInWithProfile(server, 10001);
        View page = openMineTab(server);
        View invite = page.findViewById(R.id.action_btn_layout);
        // The header shows the invite button to a logged-in user; the assertion fails early if the
        // login was not picked up.
        assertEquals(View.VISIBLE, invite.getVisibility());
        invite.performClick();
        // The tap starts the invitation screen; openStarted brings up the activity it asked for.
        Activity invitation = openStarted(server);
        assertEquals(InvitationWebViewActivity.class, invitation.getClass());
        // Runs the work the screen posted to the main looper, such as the WebView load, before the
        // tests read the URL or call the bridge.
        shadowOf(Looper.getMainLooper()).idle();
        return invitation;
    }

    /**
     * Returns the code of the first inviteCodes row with this uid; throws AssertionError rather
     * than return null when no row matches.
     */
    private String codeOf(long uid) {
        for (JsonElement row : server.getTable("inviteCodes")) {
            if (row.getAsJsonObject().get("uid").getAsLong() == uid) {
                return row.getAsJsonObject().get("code").getAsString();
            }
        }
        throw new AssertionError("no code of " + uid);
    }
}
