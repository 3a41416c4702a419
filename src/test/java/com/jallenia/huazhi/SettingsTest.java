/*
 * Tests the settings screen reached from the settings tile of the "我的" tab: message switches,
 * clearing the cache, the about screen and logging out. Most tests log in user 10001 first; the
 * @Config test runs in its own sandbox so that it has no user at all. Tiles of the settings grid
 * are clicked by position through tile, and openTile also returns the screen the click started.
 * switchStates and switchOf read the switch rows of the message screen's list by their titles,
 * which is how switch changes are made and checked.
 */
package com.jallenia.huazhi;

import static com.jallenia.huazhi.AppScreens.closeFinished;
import static com.jallenia.huazhi.AppScreens.logIn;
import static com.jallenia.huazhi.AppScreens.openStarted;
import static com.jallenia.huazhi.AppScreens.settle;
import static com.jallenia.huazhi.AppScreens.shownPage;
import static com.jallenia.huazhi.AppScreens.tapInDialog;
import static com.jallenia.huazhi.AppScreens.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.jallenia.business.widgets.AppSwitchButton;
import com.jallenia.huazhi.standin.StandInServer;
import com.jallenia.utils.AppStorePrefs;
import com.jallenia.utils.LoginGuard;
import com.zallarix.huazhi.modules.login.ui.activity.LoginPhoneCodeActivity;
import com.zallarix.util.cache.AppCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.context.AppContext;

/** Settings, opened from the settings tile of the "我的" tab: message switches, clearing the cache, logging out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** The tiles of the settings grid, in order. */
    private static final int FEEDBACK = 0;
    private static final int ABOUT = 1;
    private static final int MESSAGES = 2;
    /**
     * tile uses each position both as the child index and as the adapter position of the grid.
     */
    private static final int CLEAR_CACHE = 3;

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
    public void messageSwitchesShowTheServersAndSaveChangesOnLeaving() throws Exception {
        logIn(server, 10001);
        Activity settings = openSettings();

        Activity switches = openTile(settings, MESSAGES);
        Map<String, Boolean> shown = switchStates(switches);
        // The initial states come from the server: 喜欢 on, 评论 off.
        assertEquals(Boolean.TRUE, shown.get("喜欢"));
        assertEquals(Boolean.FALSE, shown.get("评论"));
        switchOf(switches, "评论").performClick();
        // Changes are sent only on leaving, so the screen is finished and removed and the server
        // settled before the request is read.
        switches.finish();
        closeFinished(switches);
        settle(server);

        StandInServer.Request saved = server.getRequests("api/message/switch").get(0);
        // The saved request also carries the untouched switches, such as hotRecommend still false.
        assertEquals("true", saved.params.get("comment"));
        assertEquals("false", saved.params.get("hotRecommend"));
        switches = openTile(settings, MESSAGES);
        // The reopened screen shows 评论 on, the state the server now holds.
        assertEquals(Boolean.TRUE, switchStates(switches).get("评论"));
    }

    @Test
    public void turningMessagesOffTurnsEveryKindOffAndIsKeptOnTheDevice() throws Exception {
        logIn(server, 10001);
        Activity switches = openTile(openSettings(), MESSAGES);

        switchOf(switches, "接收消息通知").performClick();
        // Only the main looper is idled, as this switch acts on the device without waiting for the
        // server.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // The default 1 differs from the expected 0, so a missing key fails this check.
        assertEquals(0, AppStorePrefs.getInt("flag_notify", 1));
        // No switch of any kind is left on.
        assertFalse(switchStates(switches).containsValue(true));
    }

    @Test
    public void clearingTheCacheAsksFirst() throws Exception {
        logIn(server, 10001);
        // The cache is initialised before anything is saved into it.
        AppCache.init();
        HashMap<String, String> uploaded = new HashMap<>();
        // Key is a local file path, value that file's uploaded URL on this server.
        uploaded.put("/sdcard/DCIM/a.jpg", server.getBaseUrl() + "img/upload/a.jpg");
        AppCache.saveUploadImageUrls(uploaded);
        Activity settings = openSettings();

        tile(settings, CLEAR_CACHE);
        // Cancelling the confirmation leaves the cached map unchanged.
        tapInDialog("取消");
        assertEquals(uploaded, AppCache.getUploadImageUrls());

        tile(settings, CLEAR_CACHE);
        tapInDialog("确定");
        // Clearing is not finished when the dialog closes, so the loop idles until the map is gone
        // or TIMEOUT_MS passes.
        AppScreens.idleUntil(() -> AppCache.getUploadImageUrls() == null, AppScreens.TIMEOUT_MS);
        assertNull(AppCache.getUploadImageUrls());
    }

    @Test
    public void theAboutTileOpensTheAboutScreenWithTheVersion() throws Exception {
        Activity settings = openSettings();

        tile(settings, ABOUT);
        // peekNextStartedActivity leaves the intent queued, so openStarted below can still start
        // it; resolveActivity returns null when the screen is not declared.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertNotNull("the about screen is not declared", RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0));
        Activity about = openStarted(server);

        // The about screen shows the version text somewhere in its window.
        assertNotNull(AppScreens.findText(about.getWindow().getDecorView(), "版本 1.0.7"));
    }

    @Test
    public void loggingOutAsksThenOpensTheLoginScreen() throws Exception {
        logIn(server, 10001);
        Activity settings = openSettings();

        settings.findViewById(R.id.logoutBtn).performClick();
        tapInDialog("确定");

        assertFalse(LoginGuard.isLoggedIn());
        // The uid is reset to 0 and the token removed; the defaults -1 and null tell reset apart
        // from a missing key for the uid.
        assertEquals(0L, AppStorePrefs.getLong("last_login_uid", -1L));
        assertNull(AppStorePrefs.getString("last_login_token", null));
        assertTrue(settings.isFinishing());
        // Logging out starts the login screen as the next activity.
        assertEquals(LoginPhoneCodeActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Runs with no user: the logout button is hidden, and the messages tile starts the login
     * screen instead of asking the server.
     */
    @Test
    @Config(instrumentedPackages = "holder") // a process without the login the other tests keep
    public void loggedOutSettingsHideLogoutAndSendMessageSwitchesToLogin() throws Exception {
        Activity settings = openSettings();
        assertEquals(View.GONE, settings.findViewById(R.id.logoutBtn).getVisibility());

        tile(settings, MESSAGES);

        assertEquals(LoginPhoneCodeActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // No api/message/manager request is made without a user.
        assertTrue(server.getRequests("api/message/manager").isEmpty());
    }

    /** Opens the "我的" tab of the home screen and taps its settings tile. */
    private Activity openSettings() throws Exception {
        // The "设置" tile is opened through MineScreens on the "我的" tab.
        return MineScreens.openTile(MineScreens.openMineTab(server), "设置", server);
    }

    private void tile(Activity settings, int position) {
        GridView grid = settings.findViewById(R.id.more_setting_gridView);
        // performItemClick needs the tile's view, position and id, the same path a tap takes.
        grid.performItemClick(grid.getChildAt(position), position, grid.getItemIdAtPosition(position));
    }

    private Activity openTile(Activity settings, int position) throws Exception {
        tile(settings, position);
        return openStarted(server);
    }

    /** The switch rows of the list (title to on/off), top to bottom. */
    private static Map<String, Boolean> switchStates(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.listView);
        Map<String, Boolean> states = new LinkedHashMap<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows without a switchView are skipped.
            AppSwitchButton button = list.getChildAt(i).findViewById(R.id.switchView);
            if (button != null) {
                TextView title = list.getChildAt(i).findViewById(R.id.titleTextView);
                // LinkedHashMap keeps the rows top to bottom; a repeated title keeps the last
                // row's state.
                states.put(title.getText().toString(), button.isSwitchOn());
            }
        }
        return states;
    }

    private static AppSwitchButton switchOf(Activity screen, String title) {
        RecyclerView list = screen.findViewById(R.id.listView);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.titleTextView);
            if (text != null && text.getText().toString().equals(title)) {
                // The first row with this title wins; it returns null if that row has no
                // switchView.
                return list.getChildAt(i).findViewById(R.id.switchView);
            }
        }
        throw new AssertionError("no switch " + title);
    }
}
