/*
 * Opens the activity detail screen through a push link to /app/activity/detail with id 701, then
 * checks its header and list, the full-screen picture browser and saving, and publishing reviews
 * as user 10001. Each tap that starts a screen is followed by openStarted to fetch it, and settle
 * lets server calls finish before assertions. The text helpers read TextViews by id and collect
 * texts across a group's children, in child order.
 */
package com.jallenia.huazhi;

import static com.jallenia.huazhi.AppScreens.logIn;
import static com.jallenia.huazhi.AppScreens.openStarted;
import static com.jallenia.huazhi.AppScreens.settle;
import static com.jallenia.huazhi.AppScreens.tapInDialog;
import static com.jallenia.huazhi.AppScreens.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jallenia.arch.CommonActivity;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.context.AppContext;

/**
 * A weekly activity the server links to ("/app/activity/detail", here in a push message): its
 * header, ticket notes and detail, its pictures full screen, bookmarking and buying a ticket.
 */
@RunWith(RobolectricTestRunner.class)
public class WeeklyActivityTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        // Starts from the seeded data, which holds activity 701 and one review of it.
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
    public void linkedActivityShowsItsHeaderTicketNotesAndDetail() throws Exception {
        Activity activity = openActivity();

        assertEquals("周末亲子绘本共读会", text(activity, R.id.titleTextView));
        assertEquals("7月6日 周六 10:00-11:30", text(activity, R.id.stateTextView));
        assertEquals("杭州·西湖区", text(activity, R.id.locationTextView));
        assertEquals("¥39起", text(activity, R.id.priceTextView));
        View list = activity.findViewById(R.id.listView);
        // Services in list order, as the detail response gives them.
        assertEquals(Arrays.asList("随时退", "电子票"), texts(list.findViewById(R.id.servicesRecyclerView), R.id.textView));
        assertEquals("每张票限一名成人带一名儿童入场", text(list.findViewById(R.id.tipView1), R.id.titleTextView));
        assertEquals(Arrays.asList("本期共读《好饿的毛毛虫》，适合两到五岁的宝宝。", "活动结束后每个家庭可领取一本绘本。"),
                texts(list.findViewById(R.id.detailRecyclerView), R.id.textView));
    }

    @Test
    public void pictureOpensFullScreenAndSavingFetchesTheOriginal() throws Exception {
        Activity activity = openActivity();

        // Tapping the picture starts the browser screen, fetched after the looper runs.
        activity.findViewById(R.id.detailImageView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Activity browser = openStarted(server);
        assertEquals(CommonActivity.class, browser.getClass());
        View picture = browser.findViewById(R.id.id_browser_large_image_image);
        assertNotNull(picture);

        // The long press opens the menu whose save entry is tapped.
        picture.performLongClick();
        tapInDialog("保存图片");
        // Lets the request for the original picture finish.
        settle(server);

        // The original file was requested from the server.
        assertFalse(server.getRequests("img/activity/701-1.png").isEmpty());
        String saved = AppScreens.toastText();
        // The toast is the prefix followed by the saved path; cutting the prefix off leaves the
        // path, whose file must not be empty.
        assertTrue(saved, saved.startsWith("图片已保存至"));
        assertTrue(new File(saved.substring("图片已保存至".length())).length() > 0);
    }

    @Test
    public void aReviewOfTheLinkedActivityIsPublishedAndListed() throws Exception {
        // Logged in first, so the review bar opens the publisher.
        logIn(server, 10001);
        Activity activity = openActivity();

        // The fourth star gives the score "4" checked below.
        Activity publisher = writeReview(activity, R.id.starImageView4, "绘本选得很好，宝宝全程听得很认真，下次还来参加。");
        publisher.findViewById(R.id.commitTextView).performClick();
        settle(server);

        StandInServer.Request post = server.getRequests("api/comment/activity").get(0);
        // rid is the reviewed activity's id.
        assertEquals("701", post.params.get("rid"));
        assertEquals("4", post.params.get("score"));
        // Takes the result screen, so the next openStarted gets the full review list.
        openStarted(server); // the result screen

        RecyclerView list = activity.findViewById(R.id.listView);
        // Scrolls the detail list and collects every review text shown, including the seeded one.
        assertTrue(AppScreens.scrollThrough(list, R.id.contentTextView, server).contains("场地宽敞，老师讲得生动，孩子很喜欢。"));
        AppScreens.tapText(list, "查看全部评价");
        RecyclerView all = openStarted(server).findViewById(R.id.listView);
        // The new review comes first, then the seeded one.
        assertEquals(Arrays.asList("绘本选得很好，宝宝全程听得很认真，下次还来参加。", "场地宽敞，老师讲得生动，孩子很喜欢。"),
                AppScreens.scrollThrough(all, R.id.contentTextView, server));
    }

    @Test
    public void aReviewsPictureIsSentAsTheAddressTheServerGaveIt() throws Exception {
        logIn(server, 10001);
        Activity publisher = writeReview(openActivity(), R.id.starImageView5, "现场布置很温馨，附一张合影。");
        // With no pictures yet, the grid's first child is the add cell.
        View addCell = ((RecyclerView) publisher.findViewById(R.id.pictureLayout)).getChildAt(0);
        FeedbackTest.addPhotoFromAlbum(publisher, addCell, "together.png");

        publisher.findViewById(R.id.commitTextView).performClick();
        settle(server);

        // Exactly one picture upload.
        assertEquals(1, server.getRequests("upload/image").size());
        String sent = server.getRequests("api/comment/activity").get(0).params.get("pictures");
        // The pictures parameter holds the quoted address under the server's img/upload path, not
        // a local file.
        assertTrue(sent, sent.contains("\"" + server.getBaseUrl() + "img/upload/"));
    }

    /** Opens the review page from the activity's "评价" bar, gives the stars and writes the text. */
    private Activity writeReview(Activity activity, int starId, String text) throws Exception {
        activity.findViewById(R.id.commentLayout).performClick();
        Activity publisher = openStarted(server);
        // The star's id sets the score; starImageView5 gives 5.
        publisher.findViewById(starId).performClick();
        ((EditText) publisher.findViewById(R.id.appraiseEditText)).setText(text);
        return publisher;
    }

    private Activity openActivity() throws Exception {
        String link = "{\"link\":{\"route\":\"/app/activity/detail\",\"params\":{\"id\":\"701\"}}}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        intent.putExtra("cn.jpush.android.EXTRA", new Gson().fromJson(link, NotificationExtModel.class));
        Robolectric.buildActivity(HomeActivity.class, intent).setup();
        settle(server);
        Activity activity = openStarted(server);
        assertTrue(server.getRequests("api/activitys/701").size() > 0);
        return activity;
    }

    /**
     * Throws if the view is missing or not a TextView, so a layout change fails loudly.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Children without a view under textId are skipped, so a list of 3 rows with 2 texts gives 2
     * entries.
     */
    private static List<String> texts(ViewGroup group, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            TextView text = group.getChildAt(i).findViewById(textId);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }
}
