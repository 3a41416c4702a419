package com.jallenia.huazhi;

import static com.jallenia.huazhi.AppScreens.openStarted;
import static com.jallenia.huazhi.AppScreens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jallenia.arch.TitleBar;
import com.jallenia.business.webview.WebActivity;
import com.jallenia.huazhi.standin.StandInServer;
import com.jallenia.push.notification.NotificationExtModel;
import com.zallarix.huazhi.modules.home.ui.activity.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import app.context.AppContext;

/**
 * A web page the server links to ("/app/H5"), opened in the app's WebActivity. The page talks to
 * the app through the JS bridge: its calls reach the app through the bridge's JavaScript
 * interface, as the page's script sends them.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    /**
     * Replaced in every setup and stopped in teardown.
     */
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(new File(StandInServer.DEFAULT_DATA_FILE));
        // Set before any screen opens so the app's requests and links go to this server.
        System.setProperty(AppContext.API_BASE_URL_PROPERTY, server.getBaseUrl());
    }

    @After
    public void stopServer() {
        System.clearProperty(AppContext.API_BASE_URL_PROPERTY);
        AppScreens.closeScreens();
        server.stop();
    }

    @Test
    public void linkedPageIsLoadedWithTheAppsHeaders() throws Exception {
        Activity web = openLinkedPage();

        WebView webView = web.findViewById(R.id.webView);
        // The shadow keeps the last URL loaded, here the linked h5/class page on the server.
        assertEquals(server.getBaseUrl() + "h5/class", shadowOf(webView).getLastLoadedUrl());
        assertEquals("Android", shadowOf(webView).getLastAdditionalHttpHeaders().get("platform"));
        // The version header is 1.0.7, the installed version UpdateCheckTest also assumes.
        assertEquals("1.0.7", shadowOf(webView).getLastAdditionalHttpHeaders().get("version"));
    }

    @Test
    public void pageSetsTheTitleBarAndOpensTheShareMenu() throws Exception {
        Activity web = openLinkedPage();
        TitleBar titleBar = web.findViewById(R.id.titleBar);

        // shareEnabled 0 hides the title bar's right view; the next call with 1 shows it.
        pageCalls(web, "NAVIGATION", "{\"title\":\"孕期课堂\",\"shareEnabled\":0}");
        assertEquals("孕期课堂", titleBar.getTitleTv().getText().toString());
        assertEquals(View.GONE, titleBar.getRightView().getVisibility());

        pageCalls(web, "NAVIGATION", "{\"title\":\"孕期课堂\",\"shareEnabled\":1}");
        assertEquals(View.VISIBLE, titleBar.getRightView().getVisibility());

        // A SHARE call opens the share menu as a dialog.
        pageCalls(web, "SHARE", "{\"title\":\"孕期课堂第一课\",\"url\":\"" + server.getBaseUrl() + "h5/class/1\"}");
        Dialog menu = ShadowDialog.getLatestDialog();
        assertNotNull(menu);
        assertTrue(menu.isShowing());
    }

    @Test
    public void pageRequestsReachTheServerWithTheAnswerSentBackAndItsRoutesOpen() throws Exception {
        Activity web = openLinkedPage();
        PublishScreens.pageLoaded(web);

        JsonObject message = new JsonObject();
        message.addProperty("handlerName", "NETWORK_REQUEST");
        // The data is itself a JSON string inside the message, and callbackId cb_1 must come back
        // as the reply's responseId.
        message.addProperty("data", "{\"url\":\"api/book/detail\",\"method\":\"get\",\"params\":{\"id\":\"602\"}}");
        message.addProperty("callbackId", "cb_1");
        WebView webView = web.findViewById(R.id.webView);
        Object nativeSide = shadowOf(webView).getJavascriptInterface("__JsBridgeNative");
        nativeSide.getClass().getMethod("postMessage", String.class).invoke(nativeSide, message.toString());
        // settle, unlike pageCalls' looper idle, also lets the request reach the server and the
        // reply go back.
        settle(server);

        assertEquals("602", server.getRequests("api/book/detail").get(0).params.get("id"));
        JsonObject reply = PublishScreens.lastMessageToPage(web);
        assertEquals("cb_1", reply.get("responseId").getAsString());
        assertTrue(reply.get("responseData").getAsString().contains("新手爸妈育儿手册"));

        // A ROUTE call opens the activity detail screen, which fetches activity 701.
        pageCalls(web, "ROUTE", "{\"route\":\"/app/activity/detail\",\"params\":{\"id\":\"701\"}}");
        openStarted(server);
        assertFalse(server.getRequests("api/activitys/701").isEmpty());
    }

    private Activity openLinkedPage() throws Exception {
        // The same link shape the push extra carries: route plus absolute page URL.
        String link = "{\"link\":{\"route\":\"/app/H5\",\"url\":\"" + server.getBaseUrl() + "h5/class\"}}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        // Gson turns the link JSON into the model the home screen reads from this extra key.
        intent.putExtra("cn.jpush.android.EXTRA", new Gson().fromJson(link, NotificationExtModel.class));
        // setup runs create, start and resume, so the home screen handles the link at once.
        Robolectric.buildActivity(HomeActivity.class, intent).setup();
        settle(server);
        Activity web = openStarted(server);
        assertEquals(WebActivity.class, web.getClass());
        return web;
    }

    /** The page's script calls the app's handler through the bridge. */
    private static void pageCalls(Activity web, String handler, String data) throws Exception {
        WebView webView = web.findViewById(R.id.webView);
        // The bridge interface exists only on a BridgeWebView.
        assertTrue(webView instanceof BridgeWebView);
        Object nativeSide = shadowOf(webView).getJavascriptInterface("__JsBridgeNative");
        JsonObject message = new JsonObject();
        message.addProperty("handlerName", handler);
        message.addProperty("data", data);
        nativeSide.getClass().getMethod("postMessage", String.class).invoke(nativeSide, message.toString());
        // Only the main looper is idled, so handlers' UI changes run but network replies are not
        // waited for.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
