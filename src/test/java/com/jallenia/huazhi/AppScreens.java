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

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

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
        Activity splash = Robolectric.buildActivity(activityClass(launch), launch).setup().get();
        System.out.println("started " + splash.getClass().getName());

        // The splash stays at least 2000 ms (an Rx timer in real time) and then opens the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SPLASH_MS));
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, SPLASH_MS + TIMEOUT_MS);
        assertNotNull("the splash opened no screen", next[0]);
        assertTrue("the splash did not finish", splash.isFinishing());

        Activity screen = Robolectric.buildActivity(activityClass(next[0]), next[0]).setup().get();
        settle(server);

        System.out.println("screen: " + screen.getClass().getName() + " tabs: " + tabTexts(screen));
        for (StandInServer.Request request : server.getRequests()) {
            System.out.println("  server got: " + request);
        }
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
}
