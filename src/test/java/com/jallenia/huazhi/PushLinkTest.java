/*
 * Checks that a push message carrying a book link brings the user from the home screen to that
 * book's detail screen, and that the book can then be subscribed to. Each test starts a
 * StandInServer from the default data file and points the app at it through the
 * AppContext.API_BASE_URL_PROPERTY system property. Teardown clears that property, closes the
 * screens and stops the server. openHomeFromPush builds HomeActivity the way an opened push would,
 * with the parsed extras, and openStarted then returns the screen that HomeActivity started for
 * the link. The third test goes through JPush broadcasts instead, both for a custom message and
 * for an opened notification.
 */
package com.jallenia.huazhi;

import static com.jallenia.huazhi.AppScreens.logIn;
import static com.jallenia.huazhi.AppScreens.openStarted;
import static com.jallenia.huazhi.AppScreens.settle;
import static com.jallenia.huazhi.AppScreens.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jallenia.huazhi.standin.StandInServer;
import com.jallenia.push.notification.NotificationExtModel;
import com.zallarix.huazhi.modules.home.ui.activity.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.context.AppContext;

/**
 * Opening a push message: the push service starts the home screen with the message's extras
 * under "cn.jpush.android.EXTRA"; the home screen goes to its last tab and opens the link, here
 * a book the server links to.
 */
@RunWith(RobolectricTestRunner.class)
public class PushLinkTest {

    /**
     * Created anew in startServer for every test and stopped in stopServer; settle and openStarted
     * take it, so every helper call waits on this server.
     */
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(new File(StandInServer.DEFAULT_DATA_FILE));
        // Set before any screen is built, so the screens built later see this server's address.
        System.setProperty(AppContext.API_BASE_URL_PROPERTY, server.getBaseUrl());
    }

    @After
    public void stopServer() {
        // Cleared before the screens close, so a later test that sets no address does not inherit
        // this server's.
        System.clearProperty(AppContext.API_BASE_URL_PROPERTY);
        AppScreens.closeScreens();
        server.stop();
    }

    @Test
    public void pushedBookLinkOpensTheBookWhichCanBeSubscribed() throws Exception {
        // The subscribe request checked at the end must carry uid 10001, the user logged in here.
        logIn(server, 10001);

        // The extras name the route /app/book/detail with id 601; the subscribe request below must
        // carry that same id.
        Activity home = openHomeFromPush("{\"link\":{\"route\":\"/app/book/detail\",\"params\":{\"id\":\"601\"}}}");
        Activity book = openStarted(server);

        // Pager index 2 is the tab the home screen switches to when it opens a pushed link.
        assertEquals(2, ((ViewPager) home.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals("孕期四十周", text(book, R.id.descTitleTextView));
        assertEquals("林医生", text(book, R.id.descAuthorTextView));
        assertEquals("从备孕到分娩，每一周宝宝和妈妈的变化。", text(book, R.id.descContentTextView));
        // childTexts reads the category labels in child order, so both the labels and their order
        // are checked.
        assertEquals(Arrays.asList("孕期", "科普"), childTexts(book.findViewById(R.id.descCategoryLayout)));
        assertEquals("订阅", text(book, R.id.descSubscribeTextView));

        book.findViewById(R.id.descSubscribeLayout).performClick();
        // Waits until the subscribe request has reached the server and its reply has been applied,
        // before the label and toast are read.
        settle(server);

        assertEquals("已订阅", text(book, R.id.descSubscribeTextView));
        assertEquals("订阅成功", toastText());
        // get(0) is the first recorded call to api/book/subscribe; an empty list would throw here
        // rather than fail an assertion.
        StandInServer.Request subscribe = server.getRequests("api/book/subscribe").get(0);
        assertEquals("601", subscribe.params.get("id"));
        assertEquals("1", subscribe.params.get("type"));
        assertEquals(10001, subscribe.uid);
    }

    @Test
    @Config(instrumentedPackages = "holder") // a process without the login the other test keeps
    public void subscribingWithoutLoginShowsTheServersRefusal() throws Exception {
        openHomeFromPush("{\"link\":{\"route\":\"/app/book/detail\",\"params\":{\"id\":\"601\"}}}");
        Activity book = openStarted(server);

        book.findViewById(R.id.descSubscribeLayout).performClick();
        settle(server);

        assertEquals("请登录后进行操作", toastText());
        // The refusal leaves the label at "订阅"; only a successful subscribe turns it into "已订阅".
        assertEquals("订阅", text(book, R.id.descSubscribeTextView));
    }

    @Test
    public void aCustomMessageFromJPushShowsANotificationWhoseTapOpensItsLink() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The main looper is idled so the receiver has run and posted its notification before the
        // NotificationManager is read.
        app.sendBroadcast(fromJPush("cn.jpush.android.intent.MESSAGE_RECEIVED"));
        shadowOf(Looper.getMainLooper()).idle();

        List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        // Exactly one notification is shown for the one broadcast.
        assertEquals(1, shown.size());
        assertEquals("新书上架", shadowOf(shown.get(0)).getContentTitle().toString());
        // getSavedIntent unwraps the Intent held by the notification's PendingIntent; building
        // HomeActivity with it replays the user's tap.
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        Robolectric.buildActivity(HomeActivity.class, tap).setup();
        settle(server);
        // The tap leads to the same book, 孕期四十周, as the pushed extras in the first test.
        assertEquals("孕期四十周", text(openStarted(server), R.id.descTitleTextView));

        // A notification JPush showed itself, opened, goes the same way.
        app.sendBroadcast(fromJPush("cn.jpush.android.intent.NOTIFICATION_OPENED"));
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity takes the next started intent off Robolectric's queue, so it
        // returns the activity the NOTIFICATION_OPENED receiver started.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), opened.getComponent().getClassName());
        // Only the presence of the extra is checked, not its content.
        assertNotNull(opened.getSerializableExtra("cn.jpush.android.EXTRA"));
    }

    /** A broadcast as JPush sends it for a message with a book link. */
    private static Intent fromJPush(String action) {
        Intent intent = new Intent(action);
        // The category is the app's own package name.
        intent.addCategory(RuntimeEnvironment.getApplication().getPackageName());
        intent.putExtra("cn.jpush.android.TITLE", "新书上架");
        intent.putExtra("cn.jpush.android.MESSAGE", "《孕期四十周》已上架");
        // Here the extra is the raw JSON string; openHomeFromPush instead passes it already parsed
        // into a NotificationExtModel.
        intent.putExtra("cn.jpush.android.EXTRA", "{\"link\":{\"route\":\"/app/book/detail\",\"params\":{\"id\":\"601\"}}}");
        return intent;
    }

    /** Starts the home screen as the push service does when the user opens a message. */
    private Activity openHomeFromPush(String extras) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        // Gson turns the JSON into a NotificationExtModel, which is put as a serializable extra;
        // malformed JSON makes Gson throw before any screen is built.
        intent.putExtra("cn.jpush.android.EXTRA", new Gson().fromJson(extras, NotificationExtModel.class));
        // setup runs the activity through create, start and resume, so the link is handled before
        // settle waits on the server.
        Activity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        settle(server);
        return home;
    }

    private static String text(Activity screen, int id) {
        // A missing id gives a NullPointerException and a view that is not a TextView a
        // ClassCastException, both failing the test.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static List<String> childTexts(ViewGroup group) {
        List<String> texts = new ArrayList<>();
        // Every child must be a TextView; an empty layout yields an empty list.
        for (int i = 0; i < group.getChildCount(); i++) {
            texts.add(((TextView) group.getChildAt(i)).getText().toString());
        }
        return texts;
    }
}
