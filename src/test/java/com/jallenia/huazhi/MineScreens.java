package com.jallenia.huazhi;

import static com.jallenia.huazhi.AppScreens.openHome;
import static com.jallenia.huazhi.AppScreens.openStarted;
import static com.jallenia.huazhi.AppScreens.settle;
import static com.jallenia.huazhi.AppScreens.shownPage;
import static com.jallenia.huazhi.AppScreens.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jallenia.huazhi.standin.StandInServer;
import com.jallenia.models.user.Account;

import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.session.LoginSession;

/**
 * Helpers of the "我的" tests: a login that keeps the profile the login answer carries, the Mine
 * tab and its tiles, the texts a list shows, and handing a result back to the screen that asked.
 */
final class MineScreens {

    private MineScreens() {
    }

    /**
     * Logs the user in as the app stores a login: the account is the user's profile as the login
     * answer gives it (LoginInfo.userInfo), with a token of a session the server opened.
     */
    static Account logInWithProfile(StandInServer server, long uid) {
        JsonObject profile = null;
        for (JsonElement row : server.getTable("users")) {
            if (row.getAsJsonObject().get("uid").getAsLong() == uid) {
                profile = row.getAsJsonObject();
            }
        }
        assertNotNull("no user " + uid, profile);
        profile.addProperty("avatar", server.getBaseUrl() + profile.get("avatar").getAsString());
        Account account = new Gson().fromJson(profile, Account.class);
        account.setToken(server.createSession(uid));
        LoginSession.saveLogin(account);
        return account;
    }

    /** Opens the home screen and taps its "我的" tab; returns the page it shows. */
    static View openMineTab(StandInServer server) throws InterruptedException {
        Activity home = openHome(server);
        ViewGroup tabs = home.findViewById(R.id.fixIndicatorView);
        tabs.getChildAt(2).performClick();
        settle(server);
        return shownPage(home.findViewById(R.id.viewPager));
    }

    /** Scrolls the Mine page down to its tiles and taps the one named; returns the screen it opens. */
    static Activity openTile(View minePage, String name, StandInServer server) throws Exception {
        RecyclerView list = minePage.findViewById(R.id.listView);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        settle(server);
        tapText(minePage, name);
        return openStarted(server);
    }

    /** The texts of the shown views with this id under root, in layout order. */
    static List<String> texts(View root, int id) {
        List<String> texts = new ArrayList<>();
        collect(root, id, texts);
        return texts;
    }

    private static void collect(View view, int id, List<String> texts) {
        if (view.getId() == id && view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), id, texts);
            }
        }
    }

    /**
     * What the user did elsewhere (in another screen of the app or on another device): a JSON
     * POST to the server with the user's token, as the app sends it.
     */
    static void postAs(StandInServer server, String token, String path, String json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("token", token);
        connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, connection.getResponseCode());
        connection.getInputStream().close();
    }

    static View content(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /**
     * Hands the result the finished screen set back to the screen that started it for a result,
     * as Android does when the screen closes.
     */
    static void returnResult(Activity caller, Activity finished, StandInServer server) throws InterruptedException {
        assertTrue("the screen did not close", finished.isFinishing());
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertNotNull("nothing was started for a result", started);
        ShadowActivity result = shadowOf(finished);
        shadowOf(caller).receiveResult(started.intent, result.getResultCode(), result.getResultIntent());
        settle(server);
    }
}
