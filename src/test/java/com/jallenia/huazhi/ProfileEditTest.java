/*
 * Robolectric tests of the profile edit page, opened from the Mine header's edit view while logged
 * in as 10001. Each test drives one editor: a separate text screen, a dialog picker with wheels, a
 * status list screen, or the album and crop flow. It then lets settle wait for the server and
 * checks three places: the recorded apiV2/user/userinfo parameters, the text on the page, and the
 * user's row in the server's users table. Screens that return a result are handed back to the page
 * with returnResult, and the helpers at the end find dialogs and views and tap picker wheels.
 */
package com.jallenia.huazhi;

import static com.jallenia.huazhi.AppScreens.openStarted;
import static com.jallenia.huazhi.AppScreens.settle;
import static com.jallenia.huazhi.AppScreens.tapText;
import static com.jallenia.huazhi.AppScreens.toastText;
import static com.jallenia.huazhi.MineScreens.logInWithProfile;
import static com.jallenia.huazhi.MineScreens.openMineTab;
import static com.jallenia.huazhi.MineScreens.returnResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jallenia.huazhi.standin.StandInServer;
import com.jallenia.lib.localalbum.CropImageActivity;
import com.jallenia.lib.localalbum.SystemAlbumActivity2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.context.AppContext;

/**
 * Editing my profile from the header's "编辑资料": nickname and signature on screens of their own,
 * sex, city and birthday in pickers, the status from its list, and a new avatar cropped and
 * uploaded. Each change is sent to apiV2/user/userinfo and shows on the page.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {

    private StandInServer server;
    /**
     * The edit page; text() reads every field from it.
     */
    private Activity profile;

    @Before
    public void openProfile() throws Exception {
        server = StandInServer.start(new File(StandInServer.DEFAULT_DATA_FILE));
        System.setProperty(AppContext.API_BASE_URL_PROPERTY, server.getBaseUrl());
        logInWithProfile(server, 10001);
        // The click only starts the page, and openStarted builds the started activity.
        openMineTab(server).findViewById(R.id.editView).performClick();
        profile = openStarted(server);
    }

    @After
    public void stopServer() {
        System.clearProperty(AppContext.API_BASE_URL_PROPERTY);
        AppScreens.closeScreens();
        server.stop();
    }

    @Test
    public void pageShowsMyProfile() {
        assertEquals("小芽妈妈", text(R.id.nicknameTv));
        assertEquals("女", text(R.id.sexTv));
        assertEquals("浙江·杭州", text(R.id.locationTv));
        assertEquals("孕28周，和宝宝一起慢慢长大", text(R.id.signatureTv));
        assertEquals("单身", text(R.id.statusTv));
    }

    @Test
    public void changingTheNickname() throws Exception {
        profile.findViewById(R.id.nicknameView).performClick();
        // The nickname is edited on its own screen, not inline.
        Activity name = openStarted(server);
        ((EditText) name.findViewById(R.id.editText)).setText("芽芽妈");
        // The right-hand title-bar text saves the nickname and sends it to the server.
        name.findViewById(R.id.id_titleBar_right_tv).performClick();
        settle(server);

        // get(0) is the first profile update since setup.
        StandInServer.Request update = server.getRequests("apiV2/user/userinfo").get(0);
        assertEquals("芽芽妈", update.params.get("nickname"));
        assertEquals("10001", update.params.get("uid"));
        // The page shows the new name only once the editor's result is handed back to it.
        returnResult(profile, name, server);
        assertEquals("芽芽妈", text(R.id.nicknameTv));
        // The server's stored row changed as well, not just the page.
        assertEquals("芽芽妈", user(10001).get("nickname").getAsString());
    }

    @Test
    public void aNicknameSomeoneHasIsRefused() throws Exception {
        profile.findViewById(R.id.nicknameView).performClick();
        Activity name = openStarted(server);
        ((EditText) name.findViewById(R.id.editText)).setText("林医生");
        name.findViewById(R.id.id_titleBar_right_tv).performClick();
        settle(server);

        assertEquals("该昵称已被使用", toastText());
        // A refused name leaves the editor open for another try, and the stored name is unchanged.
        assertFalse(name.isFinishing());
        assertEquals("小芽妈妈", user(10001).get("nickname").getAsString());
    }

    @Test
    public void changingTheSignature() throws Exception {
        profile.findViewById(R.id.signatureView).performClick();
        Activity signature = openStarted(server);
        ((EditText) signature.findViewById(R.id.editText)).setText("孕30周啦");
        signature.findViewById(R.id.id_titleBar_right_tv).performClick();
        settle(server);

        assertEquals("孕30周啦", server.getRequests("apiV2/user/userinfo").get(0).params.get("manifesto"));
        returnResult(profile, signature, server);
        assertEquals("孕30周啦", text(R.id.signatureTv));
        assertEquals("孕30周啦", user(10001).get("manifesto").getAsString());
    }

    @Test
    public void aSignatureAtTheLimitCanBeTypedOver() throws Exception {
        profile.findViewById(R.id.signatureView).performClick();
        Activity signature = openStarted(server);
        EditText box = signature.findViewById(R.id.editText);
        box.setText("我们一起慢慢等待你的到来宝宝每天都在长大妈妈爸爸都很爱你哦呀");
        // The counter reads length against the limit; this text fills it to 30.
        assertEquals("30/30", ((TextView) signature.findViewById(R.id.text_length_tv)).getText().toString());

        // Replaces the whole text in one edit, as typing over a full selection does, to show the
        // limit does not block it.
        box.getText().replace(0, box.length(), "孕30周啦");

        assertEquals("孕30周啦", box.getText().toString());
        assertEquals("4/30", ((TextView) signature.findViewById(R.id.text_length_tv)).getText().toString());
    }

    @Test
    public void pickingSexAndCity() throws Exception {
        profile.findViewById(R.id.sexView).performClick();
        // The sex choices come as the first list in the latest dialog; row 0 is "男", which is sent
        // as sex=1.
        ListView sexes = findView(shownDialog().getWindow().getDecorView(), ListView.class).get(0);
        sexes.performItemClick(sexes.getChildAt(0), 0, 0);
        settle(server);

        assertEquals("1", server.getRequests("apiV2/user/userinfo").get(0).params.get("sex"));
        assertEquals("男", text(R.id.sexTv));
        assertEquals(1, user(10001).get("sex").getAsInt());

        // The city picker lists assets/address.json: 浙江 is the 11th province, 宁波 its 2nd city.
        profile.findViewById(R.id.locationView).performClick();
        // Lets the city picker load before the dialog is looked up.
        settle(server);
        Dialog picker = shownDialog();
        List<View> wheels = findView(picker.getWindow().getDecorView(), View.class, "WheelView");
        // One wheel for provinces and one for their cities.
        assertEquals(2, wheels.size());
        // Starting from the first row, three taps of 3 rows and one of 1 row move 10 rows to the
        // 11th province. The city wheel then moves 1 row to the 2nd city.
        tapWheel(wheels.get(0), 3);
        tapWheel(wheels.get(0), 3);
        tapWheel(wheels.get(0), 3);
        tapWheel(wheels.get(0), 1);
        tapWheel(wheels.get(1), 1);
        tapText(picker.getWindow().getDecorView(), "确定");
        settle(server);

        // get(1), because the sex change above was the first update.
        StandInServer.Request city = server.getRequests("apiV2/user/userinfo").get(1);
        assertEquals("浙江", city.params.get("province"));
        assertEquals("宁波", city.params.get("city"));
        assertEquals("浙江·宁波", text(R.id.locationTv));
        assertEquals("宁波", user(10001).get("city").getAsString());
    }

    @Test
    public void aBirthdayInTheFutureIsRefused() throws Exception {
        profile.findViewById(R.id.birthdayView).performClick();
        Dialog picker = shownDialog();
        List<View> wheels = findView(picker.getWindow().getDecorView(), View.class, "WheelView");
        // Three wheels, for year, month and day.
        assertEquals(3, wheels.size());
        // The saved birthday (1992) is preselected; one year earlier is accepted.
        tapWheel(wheels.get(0), -1);
        tapText(picker.getWindow().getDecorView(), "确定");
        settle(server);
        // The birthday is sent as a number, and the same value is stored on the server.
        long birth = Long.parseLong(server.getRequests("apiV2/user/userinfo").get(0).params.get("birth"));
        assertTrue(text(R.id.birthdayTv), text(R.id.birthdayTv).startsWith("1991-"));
        assertEquals(birth, user(10001).get("birth").getAsLong());

        profile.findViewById(R.id.birthdayView).performClick();
        picker = shownDialog();
        wheels = findView(picker.getWindow().getDecorView(), View.class, "WheelView");
        // Forty-five years on from 1991 is still to come.
        for (int i = 0; i < 15; i++) {
            tapWheel(wheels.get(0), 3);
        }
        tapText(picker.getWindow().getDecorView(), "确定");
        settle(server);

        assertEquals("请选择正确的生日日期", toastText());
        // The refused date sends nothing, so only the earlier update is recorded and the label
        // keeps 1991.
        assertEquals(1, server.getRequests("apiV2/user/userinfo").size());
        assertTrue(text(R.id.birthdayTv).startsWith("1991-"));
    }

    @Test
    public void choosingAStatus() throws Exception {
        profile.findViewById(R.id.statusView).performClick();
        Activity states = openStarted(server);
        // "已婚" is sent as marriageStatus 3.
        tapText(states.getWindow().getDecorView(), "已婚");
        // The chosen icon's stroke animation (1 s) runs before the list closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        returnResult(profile, states, server);
        assertEquals("已婚", text(R.id.statusTv));
        assertEquals("3", server.getRequests("apiV2/user/userinfo").get(0).params.get("marriageStatus"));
        assertEquals(3, user(10001).get("marriageStatus").getAsInt());
    }

    @Test
    public void aCroppedAvatarIsUploadedAndSaved() throws Exception {
        profile.findViewById(R.id.avatarIv).performClick();
        // The album opens for one picture with a crop; it hands the picked file to its crop screen.
        Intent album = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SystemAlbumActivity2.class.getName(), album.getComponent().getClassName());
        ShadowActivity.IntentForResult albumForResult = shadowOf(profile).getNextStartedActivityForResult();
        // The album itself is not driven. The test writes the 400×300 picture that would have been
        // picked, and starts the crop screen with the extras the album passes it.
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(249, 98, 137));
        try (FileOutputStream out = new FileOutputStream(picked)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent toCrop = new Intent(RuntimeEnvironment.getApplication(), CropImageActivity.class);
        toCrop.putExtra("portraitPath", picked.getPath());
        toCrop.putExtra("shape", 2);
        Activity crop = Robolectric.buildActivity(CropImageActivity.class, toCrop).setup().get();
        // the picked picture decodes off the main thread before the user can crop it
        AppScreens.idleUntil(() -> false, 1000);
        assertEquals("设置头像", ((TextView) crop.findViewById(R.id.id_titleBar_title_view)).getText().toString());

        crop.findViewById(R.id.id_titleBar_right_tv).performClick();
        // Saving writes the cropped file and finishes the crop screen with its path.
        AppScreens.idleUntil(crop::isFinishing, AppScreens.TIMEOUT_MS);
        String cropped = shadowOf(crop).getResultIntent().getStringExtra("portraitPath");
        assertTrue(new File(cropped).length() > 0);
        Intent relayed = new Intent();
        relayed.putExtra("portraitPath", cropped);
        // Delivers the crop's path as the album's result for the original request, as the album
        // would relay it.
        shadowOf(profile).receiveResult(albumForResult.intent, Activity.RESULT_OK, relayed);
        settle(server);

        assertEquals(1, server.getRequests("upload/image").size());
        StandInServer.Request update = server.getRequests("apiV2/user/userinfo").get(0);
        // The update carries the upload's full URL, while the table keeps the path relative to the
        // base URL.
        assertEquals(server.getBaseUrl() + "img/upload/1.jpg", update.params.get("avatar"));
        assertEquals("img/upload/1.jpg", user(10001).get("avatar").getAsString());
        assertEquals("修改成功", toastText());
    }

    private String text(int id) {
        return ((TextView) profile.findViewById(id)).getText().toString();
    }

    /**
     * Reads the server's current users table rather than the recorded requests, and fails the test
     * if the uid has no row.
     */
    private JsonObject user(long uid) {
        for (JsonElement element : server.getTable("users")) {
            if (element.getAsJsonObject().get("uid").getAsLong() == uid) {
                return element.getAsJsonObject();
            }
        }
        throw new AssertionError("no user " + uid);
    }

    private static Dialog shownDialog() {
        // A dialog shown from a click may be posted to the main looper, so the looper is idled
        // before the latest dialog is taken.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog is shown", dialog);
        assertTrue("the dialog is not showing", dialog.isShowing());
        return dialog;
    }

    /**
     * Taps a picker wheel above (negative steps) or below its middle row, as a user taps the row
     * that many places away to bring it to the middle; the wheel shows seven rows.
     */
    private static void tapWheel(View wheel, int steps) {
        float x = wheel.getWidth() / 2f;
        // With seven rows, each row is height/7. For example, a height of 700 gives 100 px rows:
        // steps 3 puts y at 350+300=650, and steps -1 puts it at 250.
        float y = wheel.getHeight() / 2f + steps * wheel.getHeight() / 7f;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        // The up event comes 50 ms after the down at the same point, which makes it a tap rather
        // than a drag.
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        wheel.dispatchTouchEvent(down);
        wheel.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        // One second lets the wheel finish scrolling to the tapped row before the next tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static <T extends View> List<T> findView(View root, Class<T> type) {
        return findView(root, type, null);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> List<T> findView(View root, Class<T> type, String simpleName) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root) && (simpleName == null || root.getClass().getSimpleName().equals(simpleName))) {
            found.add((T) root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                found.addAll(findView(group.getChildAt(i), type, simpleName));
            }
        }
        return found;
    }
}
