/*
 * Tests the update check on startup: a server is started with one release added to its data, and
 * the home screen is expected to open the update screen with its dialog. startServerWithRelease
 * builds each server from copies of the seed files in a temporary folder, so the shared seed is
 * never written. offeredUpdate stores the update activity in a field that download and the
 * forced-update test read afterwards, so it must run first. nextStart clears a static flag of
 * UpdateManager by reflection, so one test can start the app twice.
 */
package com.jallenia.huazhi;

import static com.jallenia.huazhi.AppScreens.idleUntil;
import static com.jallenia.huazhi.AppScreens.openHome;
import static com.jallenia.huazhi.AppScreens.openStarted;
import static com.jallenia.huazhi.AppScreens.tapInDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jallenia.huazhi.standin.StandInServer;
import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.download.DownloadManager;
import com.zallarix.huazhi.modules.setting.UpdateManager;
import com.zallarix.huazhi.modules.setting.ui.SettingUpdateActivity;
import com.zallarix.util.cache.AppCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import app.context.AppContext;

/**
 * The update check the home screen makes when it starts, against a server that has a newer
 * release than the app (1.0.7). The app has been started on this device before (the first start
 * offers no update).
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    /**
     * Each test gets its own directory, deleted afterwards, to hold the edited copy of the data.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Assigned by startServerWithRelease rather than in setup, because each test picks the release
     * it serves.
     */
    private StandInServer server;

    @Before
    public void notTheFirstStart() {
        // Set on the app's shared context before any screen exists.
        AppContext.getInstance2().setFirstLaunch(false);
    }

    @After
    public void stopServer() {
        System.clearProperty(AppContext.API_BASE_URL_PROPERTY);
        AppScreens.closeScreens();
        server.stop();
    }

    @Test
    public void newerReleaseIsOfferedAndDownloaded() throws Exception {
        // The forced-up-to version here is 1.0.0, below the installed 1.0.7; the forced-update
        // test passes 1.0.8 instead.
        startServerWithRelease("1.0.8", "1.0.0", "");

        Dialog offer = offeredUpdate();
        assertEquals("花知 1.0.8", ((TextView) offer.findViewById(R.id.title_tv)).getText().toString());
        assertEquals("新增搜索历史", ((TextView) offer.findViewById(R.id.content_tv)).getText().toString());
        download(offer);
        // Exactly one request for the package, at the relative url the release was given.
        assertEquals(1, server.getRequests("download/huazhi1.0.8.apk").size());
        // The download is keyed by the full URL: the server's base URL followed by the release's
        // relative url.
        DownloadInfo download = DownloadManager.getInstance().getDownloadInfo(server.getBaseUrl() + "download/huazhi1.0.8.apk");
        assertEquals(DownloadManager.FINISH, download.getState());
        // The assertion expects the served body to contain the package's file name, so this checks
        // the saved file is what the server sent.
        assertTrue(new String(Files.readAllBytes(new File(download.getTargetPath()).toPath()), StandardCharsets.UTF_8)
                .contains("huazhi1.0.8.apk"));
    }

    @Test
    public void aDownloadedPackageIsOfferedForInstallOnTheNextStartAndOneWithAWrongMd5IsNot() throws Exception {
        startServerWithRelease("1.0.8", "1.0.8", "");
        download(offeredUpdate());

        nextStart();
        Dialog install = offeredUpdate();
        assertEquals("安装包已存在，是否现在安装?", ((TextView) install.findViewById(R.id.title_tv)).getText().toString());
        // Confirming starts the installer: a view intent with the package MIME type and a content
        // URI from the app's file provider authority.
        tapInDialog("确定");
        Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals("com.jallenia.huazhi.fileprovider", installer.getData().getAuthority());
        // Screens and the first server are closed here because the next call replaces the server
        // field; teardown then stops only the second one.
        AppScreens.closeScreens();
        server.stop();

        // A non-empty md5 that the test name calls wrong; after its download the next start must
        // offer the release again, not the install prompt.
        startServerWithRelease("1.0.9", "1.0.9", "0123456789abcdef0123456789abcdef");
        download(offeredUpdate());

        nextStart();
        Dialog again = offeredUpdate();
        assertEquals("花知 1.0.9", ((TextView) again.findViewById(R.id.title_tv)).getText().toString());
    }

    /** The app starts anew: a new process, where no update check has run yet. */
    private static void nextStart() throws Exception {
        // The field is static, so the reflected set takes null as its target.
        java.lang.reflect.Field checked = UpdateManager.class.getDeclaredField("updateChecked");
        checked.setAccessible(true);
        checked.setBoolean(null, false);
    }

    /** Taps "下载安装" in the offer and waits for the update screen to finish with the download. */
    private void download(Dialog offer) throws Exception {
        // Taken before tapping, from the field offeredUpdate set.
        Activity update = currentUpdateScreen;
        tapInDialog("下载安装");
        // Comparing with the offer tells a newly shown dialog apart from the offer itself.
        if (ShadowDialog.getLatestDialog() != offer && ShadowDialog.getLatestDialog().isShowing()) {
            tapInDialog("确定"); // on mobile data the app asks first
        }
        idleUntil(update::isFinishing, AppScreens.TIMEOUT_MS);
        // Gives a clear message if the wait ended with the screen still open.
        assertTrue("the update screen did not finish after the download", update.isFinishing());
    }

    @Test
    public void forcedUpdateCannotBeDismissedAndIsKeptForTheNextStart() throws Exception {
        startServerWithRelease("1.0.8", "1.0.8", "");

        Dialog offer = offeredUpdate();
        offer.onBackPressed();
        // Runs anything the back press posted, so a dismissal would have taken effect before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(offer.isShowing());
        assertFalse(currentUpdateScreen.isFinishing());
        // The forced release is kept in the cache while the dialog stays up.
        assertNotNull(AppCache.getUpdateModel());
        assertEquals("1.0.8", AppCache.getUpdateModel().version);
        // The exit button is the way out, and it finishes the update screen.
        tapInDialog("退出");
        assertTrue(currentUpdateScreen.isFinishing());
    }

    @Test
    public void noUpdateIsOfferedWhenTheAppIsCurrent() throws Exception {
        startServerWithRelease("1.0.7", "1.0.0", "");

        openHome(server);
        // Same 1.5 s advance as offeredUpdate, so the check has run before its single request is
        // counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

        assertEquals(1, server.getRequests("api/getappupdate").size());
        // No screen was started, so nothing was offered.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * Set by offeredUpdate and read by the steps that follow it.
     */
    private Activity currentUpdateScreen;

    /** Starts the home screen and returns the dialog of the update screen it opens. */
    private Dialog offeredUpdate() throws Exception {
        openHome(server);
        // Advances the main looper's clock by 1.5 s, so work the home screen posted with a delay
        // up to then runs before the started screen is fetched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        currentUpdateScreen = openStarted(server);
        assertEquals(SettingUpdateActivity.class, currentUpdateScreen.getClass());
        // The dialog shown most recently, which the update screen opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** The seeded data with one more release of the app, served from a copy of the data files. */
    private void startServerWithRelease(String version, String forcedUpTo, String md5) throws Exception {
        // The seed directory is the parent of the default data file; every standin-data*.json is
        // copied so companion files sit beside the edited main file.
        File seed = new File(StandInServer.DEFAULT_DATA_FILE).getParentFile();
        for (File file : seed.listFiles((dir, name) -> name.startsWith("standin-data") && name.endsWith(".json"))) {
            Files.copy(file.toPath(), new File(folder.getRoot(), file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        File main = new File(folder.getRoot(), "standin-data.json");
        JsonObject data = new JsonParser().parse(new String(Files.readAllBytes(main.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray releases = data.getAsJsonArray("releases");
        // The last release is deep-copied so the entry already in the array stays as it was; the
        // edited copy is appended as the new last release.
        JsonObject release = releases.get(releases.size() - 1).getAsJsonObject().deepCopy();
        release.addProperty("appver", version);
        release.addProperty("forcever", forcedUpTo);
        release.addProperty("title", "花知 " + version);
        release.addProperty("desc", "新增搜索历史");
        // Relative to the server's base URL, which the download assertion prepends.
        release.addProperty("url", "download/huazhi" + version + ".apk");
        release.addProperty("md5", md5);
        releases.add(release);
        // Written back before the server starts, so the server loads the edited data.
        Files.write(main.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        server = StandInServer.start(main);
        System.setProperty(AppContext.API_BASE_URL_PROPERTY, server.getBaseUrl());
    }
}
