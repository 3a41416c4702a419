/*
 * Tests the "我的" tab as a logged-in user and as a visitor. For 10001 it checks the header fields
 * from api/user/my, the follow and fans counts, and the statis request with its effect on the
 * stored account. It also checks the last five tiles and the red dot on the message tile. For a
 * visitor it checks that the header shows the login prompt, that no statis request is sent and
 * that tapping the prompt starts a login screen.
 */
package com.jallenia.huazhi;

import static com.jallenia.huazhi.MineScreens.logInWithProfile;
import static com.jallenia.huazhi.MineScreens.openMineTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jallenia.huazhi.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import app.context.AppContext;

/**
 * The "我的" tab: the profile header from api/user/my with the counts of api/user/statis, the tiles
 * and the new-message dot, and the page a visitor sees.
 */
@RunWith(RobolectricTestRunner.class)
public class MinePageTest {

    /**
     * A new server per test, so the request log and the counts come only from this test.
     */
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(new File(StandInServer.DEFAULT_DATA_FILE));
        // Set before openMineTab starts the app, so the page's requests go to this server.
        System.setProperty(AppContext.API_BASE_URL_PROPERTY, server.getBaseUrl());
    }

    @After
    public void stopServer() {
        System.clearProperty(AppContext.API_BASE_URL_PROPERTY);
        AppScreens.closeScreens();
        server.stop();
    }

    @Test
    public void myPageShowsMyProfileCountsAndTiles() throws Exception {
        // The login stores the profile from the users table, so the header can show it before any
        // request returns.
        logInWithProfile(server, 10001);

        View page = openMineTab(server);

        assertEquals("小芽妈妈", ((TextView) page.findViewById(R.id.user_name_tv)).getText().toString());
        assertEquals("孕28周，和宝宝一起慢慢长大", ((TextView) page.findViewById(R.id.introduceTv)).getText().toString());
        // The subtitle ends with the city, so only its end is compared.
        assertTrue(((TextView) page.findViewById(R.id.subTitleTv)).getText().toString().endsWith("杭州"));
        // 10001 follows 10003; nobody follows 10001 yet.
        assertEquals("1", ((TextView) page.findViewById(R.id.followTv)).getText().toString());
        assertEquals("0", ((TextView) page.findViewById(R.id.fansTv)).getText().toString());
        StandInServer.Request statis = server.getRequests("api/user/statis").get(0);
        // The statis request asks for 10001's counts and names reviewedArticleCount among the
        // wanted fields.
        assertEquals("10001", statis.params.get("suid"));
        assertTrue(statis.params.get("arr").contains("reviewedArticleCount"));
        // The article count is written onto the app's account from the statis answer.
        assertEquals(1, AppContext.getInstance2().getAccount().getArticleCount());

        RecyclerView list = page.findViewById(R.id.listView);
        // RecyclerView lays out only visible rows, so the list is scrolled to its last item and
        // settled before its tiles are read.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppScreens.settle(server);
        List<String> tiles = MineScreens.texts(list, R.id.name_tv);
        // The last five tile names are compared, so rows above the tiles do not affect the check.
        assertEquals(Arrays.asList("问答", "文章", "收藏", "消息", "设置"), tiles.subList(tiles.size() - 5, tiles.size()));
        // One new comment, one new like and two notices wait in the message center.
        View messageTile = (View) AppScreens.findText(list, "消息").getParent();
        assertEquals(View.VISIBLE, messageTile.findViewById(R.id.redPointView).getVisibility());
    }

    @Test
    public void visitorSeesTheLoginPromptAndItOpensLogin() throws Exception {
        // Starts the app with no stored login, so the page shows its visitor form.
        AppScreens.startAsVisitor();
        View page = openMineTab(server);

        TextView prompt = page.findViewById(R.id.unLoginInfoTextView);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.user_name_tv).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.editView).getVisibility());
        // A visitor's page must send no statis request.
        assertTrue(server.getRequests("api/user/statis").isEmpty());

        prompt.performClick();

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the prompt opened nothing", next);
        // Only the class name is checked to contain "Login", so any login screen passes; the
        // message names the class that was started.
        assertTrue(next.getComponent().getClassName(), next.getComponent().getClassName().contains("Login"));
    }
}
