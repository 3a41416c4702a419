package com.jallenia.huazhi;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The H5 editor page's side of the JS bridge, as its script plays it: the page finishes loading
 * (the bridge is installed and the app's held messages reach it), reads what the app sent it, and
 * answers the app's calls.
 */
final class PublishScreens {

    private PublishScreens() {
    }

    /** The editor page has loaded in the screen's web view. */
    static void pageLoaded(Activity screen) {
        WebView webView = screen.findViewById(R.id.webView);
        assertTrue(webView instanceof BridgeWebView);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The message the app sent the page last: {handlerName, data, callbackId}, with data parsed
     * (the EDITOR handler's {subevent, params}) under "payload".
     */
    static JsonObject lastMessageToPage(Activity screen) {
        WebView webView = screen.findViewById(R.id.webView);
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        assertNotNull("the app sent the page nothing", script);
        String prefix = "WebViewJavascriptBridge._handleMessageFromNative(";
        assertTrue(script, script.startsWith(prefix));
        String literal = script.substring(prefix.length(), script.lastIndexOf(')'));
        JsonObject message = new JsonParser().parse(new JsonParser().parse(literal).getAsString()).getAsJsonObject();
        if (message.has("data")) {
            message.add("payload", new JsonParser().parse(message.get("data").getAsString()));
        }
        return message;
    }

    /** The page answers the app's call (the message's callbackId) with data. */
    static void pageAnswers(Activity screen, JsonObject message, String data) throws Exception {
        assertTrue("the app expects no answer", message.has("callbackId"));
        JsonObject response = new JsonObject();
        response.addProperty("responseId", message.get("callbackId").getAsString());
        response.addProperty("responseData", data);
        postFromPage(screen, response.toString());
    }

    private static void postFromPage(Activity screen, String json) throws Exception {
        WebView webView = screen.findViewById(R.id.webView);
        Object nativeSide = shadowOf(webView).getJavascriptInterface("__JsBridgeNative");
        nativeSide.getClass().getMethod("postMessage", String.class).invoke(nativeSide, json);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
