package com.jallenia.huazhi;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallenia.huazhi.standin.StandInServer;
import com.jallenia.models.user.Account;
import com.zallarix.huazhi.modules.home.ui.activity.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

import app.session.LoginSession;

/**
 * Starts the app as the launcher does, against a stand-in server, and reads what its screens show.
 * Shared by the tests that start the app.
 */
final class AppScreens {

    private static final long SPLASH_MS = 2000;
    static final long TIMEOUT_MS = 20000;

    private AppScreens() {
    }

    /**
     * Launches the launcher activity as the home screen does, with the storage permissions
     * granted as the user would, idles through the splash and returns the activity it opens.
     */
    static Activity startApp(StandInServer server) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher activity in the manifest", launch);
        Activity splash = track(Robolectric.buildActivity(activityClass(launch), launch).setup());

        // The splash stays at least 2000 ms (an Rx timer in real time) and then opens the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SPLASH_MS));
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, SPLASH_MS + TIMEOUT_MS);
        assertNotNull("the splash opened no screen", next[0]);
        assertTrue("the splash did not finish", splash.isFinishing());

        Activity screen = track(Robolectric.buildActivity(activityClass(next[0]), next[0]).setup());
        settle(server);
        return screen;
    }

    /** Lets the requests a step started go out and their answers arrive (no new request for 1 s). */
    static void settle(StandInServer server) throws InterruptedException {
        int[] seen = {-1, 0};
        idleUntil(() -> {
            int now = server.getRequests().size();
            seen[1] = now == seen[0] ? seen[1] + 1 : 0;
            seen[0] = now;
            return seen[1] >= 4 && now > 0;
        }, TIMEOUT_MS);
    }

    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    }

    /** The texts of the tab row (fixIndicatorView), left to right. */
    static List<String> tabTexts(Activity screen) {
        List<String> texts = new ArrayList<>();
        ViewGroup tabs = screen.findViewById(R.id.fixIndicatorView);
        if (tabs == null) {
            return texts;
        }
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View tab = tabs.getChildAt(i);
            TextView text = tab.findViewById(R.id.tabBarTextView);
            texts.add(text == null ? "" : text.getText().toString());
        }
        return texts;
    }

    /** The page a pager shows: the child laid out where the pager has scrolled to. */
    static View shownPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX() && page.getWidth() > 0) {
                return page;
            }
        }
        throw new AssertionError("the pager shows no page");
    }

    /**
     * Scrolls the list down to its end as a user does, half a screen at a time, letting the
     * requests this starts finish, and returns the texts of the textId views of its items in list
     * order, each item once.
     */
    static List<String> scrollThrough(RecyclerView list, int textId, StandInServer server) throws InterruptedException {
        Map<Integer, String> texts = new TreeMap<>();
        int stillFor = 0;
        while (stillFor < 2) {
            for (int i = 0; i < list.getChildCount(); i++) {
                View item = list.getChildAt(i);
                TextView text = item.findViewById(textId);
                if (text != null && item.getBottom() > 0 && item.getTop() < list.getHeight()) {
                    texts.put(list.getChildAdapterPosition(item), text.getText().toString());
                }
            }
            int before = list.computeVerticalScrollOffset();
            list.scrollBy(0, list.getHeight() / 2);
            settle(server);
            stillFor = list.computeVerticalScrollOffset() == before ? stillFor + 1 : 0;
        }
        return new ArrayList<>(texts.values());
    }

    /** Runs the main looper, in steps of 250 ms of its clock, until done or timeoutMs of real time. */
    static void idleUntil(BooleanSupplier done, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(250);
        }
    }

    /** Opens the home screen as the splash does (no splash wait) and lets its first requests finish. */
    static Activity openHome(StandInServer server) throws InterruptedException {
        Activity home = track(Robolectric.buildActivity(HomeActivity.class).setup());
        settle(server);
        return home;
    }

    /** Builds the screen the app asked to start last, as Android would, and lets its requests finish. */
    static Activity openStarted(StandInServer server) throws Exception {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the app started no screen", next);
        Activity screen = track(Robolectric.buildActivity(activityClass(next), next).setup());
        settle(server);
        return screen;
    }

    private static Activity track(ActivityController<? extends Activity> controller) {
        CONTROLLERS.put(controller.get(), controller);
        return controller.get();
    }

    /**
     * Destroys the screens a test left open, as Android does when the process goes, so that they
     * leave no listeners behind on the process-wide event bus for the next test in this sandbox.
     */
    static void closeScreens() {
        for (ActivityController<? extends Activity> controller : new ArrayList<>(CONTROLLERS.values())) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                // finished or destroyed by the app itself
            }
        }
        CONTROLLERS.clear();
    }

    private static final Map<Activity, ActivityController<? extends Activity>> CONTROLLERS = new HashMap<>();

    /** A screen opened by openStarted that has finished: Android pauses, stops and destroys it. */
    static void closeFinished(Activity screen) {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the screen did not finish", screen.isFinishing());
        CONTROLLERS.remove(screen).pause().stop().destroy();
    }

    /** The first shown view under root showing exactly this text, or null. */
    static TextView findText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Touches the middle of the view as a finger does, on the whole window: the view must show
     * with a size, its middle must lie on the screen, and the touch goes to whatever lies on top
     * there, so a covered control is not reached.
     */
    static void touch(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        String name = view.toString();
        assertTrue(name + " does not show", view.isShown());
        assertTrue(name + " is 0 px", view.getWidth() > 0 && view.getHeight() > 0);
        View window = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        assertTrue(name + " is off the screen", x >= 0 && y >= 0 && x < window.getWidth() && y < window.getHeight());
        long now = android.os.SystemClock.uptimeMillis();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 80, android.view.MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the text as a user does: the click goes to the text or the nearest parent that takes clicks. */
    static void tapText(View root, String text) {
        View view = findText(root, text);
        assertNotNull("nothing shows \"" + text + "\"", view);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Taps the text in the dialog shown last. */
    static void tapInDialog(String text) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull("no dialog shows", dialog);
        assertTrue("the dialog was closed", dialog.isShowing());
        tapText(dialog.getWindow().getDecorView(), text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs the user in the way the app stores a login, with a session the server opened. */
    static void logIn(StandInServer server, long uid) {
        Account account = new Account();
        account.setUid(uid);
        account.setToken(server.createSession(uid));
        LoginSession.saveLogin(account);
    }

    /** The text of the toast shown last (the app's toasts carry their text in a view of their own), or null. */
    static String toastText() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        if (toast.getView() != null) {
            TextView text = toast.getView().findViewById(R.id.text);
            if (text != null) {
                return text.getText().toString();
            }
        }
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /**
     * Starts the test as a new process with no stored login starts: the app keeps its session in a
     * static (UserSession) that outlives a test in Robolectric's shared sandbox, so a login left by
     * an earlier test is replaced by the visitor account a first start loads.
     */
    static void startAsVisitor() {
        app.context.UserSession.getInstance().setAccount(new Account());
        app.net.HttpRequestUtils.refreshHeaders();
    }

    /** The web page's script calls the app's JS bridge handler, as a page in the app's web view does. */
    static void pageCalls(Activity web, String handler, String data) throws Exception {
        android.webkit.WebView webView = web.findViewById(R.id.webView);
        Object nativeSide = shadowOf(webView).getJavascriptInterface("__JsBridgeNative");
        assertNotNull("the page has no bridge", nativeSide);
        com.google.gson.JsonObject message = new com.google.gson.JsonObject();
        message.addProperty("handlerName", handler);
        message.addProperty("data", data);
        nativeSide.getClass().getMethod("postMessage", String.class).invoke(nativeSide, message.toString());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
