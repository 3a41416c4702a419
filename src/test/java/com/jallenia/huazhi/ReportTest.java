/*
 * Tests reporting from two entry points: the menu of a comment and the share menu of an article.
 * Both lead to a report screen that lists the server's reasons and submits the chosen one. Setup
 * logs in user 10001 after resetting to a visitor, and onlyReport checks that the server stored
 * exactly one report from that user. reportComment goes article, comments screen, the comment's
 * more button, and 举报 in the dialog, returning the report screen each time through openStarted.
 */
package com.jallenia.huazhi;

import static com.jallenia.huazhi.AppScreens.findText;
import static com.jallenia.huazhi.AppScreens.logIn;
import static com.jallenia.huazhi.AppScreens.openStarted;
import static com.jallenia.huazhi.AppScreens.settle;
import static com.jallenia.huazhi.AppScreens.tapText;
import static com.jallenia.huazhi.AppScreens.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jallenia.huazhi.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import app.context.AppContext;

/**
 * Reporting, as the app opens it: "举报" in a comment's menu (ReportFragment.startReport) and in
 * an article's share menu (the route "/app/report"); the page lists the server's reasons and sends
 * the chosen one.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(new File(StandInServer.DEFAULT_DATA_FILE));
        System.setProperty(AppContext.API_BASE_URL_PROPERTY, server.getBaseUrl());
        AppScreens.startAsVisitor();
        logIn(server, 10001);
    }

    @After
    public void stopServer() {
        // The next test in this sandbox starts as a new process would, without this one's login.
        AppScreens.startAsVisitor();
        System.clearProperty(AppContext.API_BASE_URL_PROPERTY);
        AppScreens.closeScreens();
        server.stop();
    }

    @Test
    public void reportingACommentSendsTheChosenReason() throws Exception {
        // Position 1 is the second child view of the comment list.
        Activity report = reportComment("孕晚期胎动怎么数？", 1);

        assertEquals("举报评论", ((TextView) report.findViewById(R.id.id_titleBar_title_view)).getText().toString());
        for (String reason : new String[]{"垃圾广告", "色情低俗", "人身攻击", "不实信息", "其他"}) {
            // The reason is the assertion message, so a failure names the missing reason.
            assertNotNull(reason, findText(report.findViewById(R.id.listView), reason));
        }
        tapText(report.findViewById(R.id.listView), "人身攻击");
        report.findViewById(R.id.submitTextView).performClick();
        settle(server);

        // The result view becomes visible only after the server has accepted the report.
        assertEquals(View.VISIBLE, report.findViewById(R.id.resultView).getVisibility());
        assertEquals("感谢你的举报，我们会尽快核实处理", ((TextView) report.findViewById(R.id.resultDescTextView)).getText().toString());
        JsonObject stored = onlyReport();
        assertEquals(7001, stored.get("rid").getAsLong());
        assertEquals("comment", stored.get("type").getAsString());
        // The expected codes, 3 here for 人身攻击 and 4 in the article test for 不实信息, are each one
        // past that reason's index in the array checked above.
        assertEquals(3, stored.get("reportType").getAsLong());
    }

    @Test
    public void submittingWithoutAReasonAsksForOne() throws Exception {
        Activity report = reportComment("孕晚期胎动怎么数？", 1);

        // Submitting with no reason tapped.
        report.findViewById(R.id.submitTextView).performClick();
        settle(server);

        assertEquals("请选择举报原因", toastText());
        // The check happens before any request is sent, so api/report is never called and the
        // result view stays GONE.
        assertTrue(server.getRequests("api/report").isEmpty());
        assertEquals(View.GONE, report.findViewById(R.id.resultView).getVisibility());
    }

    @Test
    public void reportingAnArticleFromItsShareMenu() throws Exception {
        // openArticle and openShareMenu come from ArticleDetailTest.
        Activity article = ArticleDetailTest.openArticle(server, "孕晚期胎动怎么数？");
        tapText(ArticleDetailTest.openShareMenu(article), "举报");
        // Tapping 举报 in the share menu starts the report screen, which openStarted returns.
        Activity report = openStarted(server);

        assertEquals("举报文章", ((TextView) report.findViewById(R.id.id_titleBar_title_view)).getText().toString());
        tapText(report.findViewById(R.id.listView), "不实信息");
        report.findViewById(R.id.submitTextView).performClick();
        settle(server);

        JsonObject stored = onlyReport();
        assertEquals(201, stored.get("rid").getAsLong());
        assertEquals("article", stored.get("type").getAsString());
        assertEquals(4, stored.get("reportType").getAsLong());
    }

    /** Opens the article's comments and taps "举报" in the menu of the comment at position. */
    private Activity reportComment(String title, int position) throws Exception {
        Activity article = ArticleDetailTest.openArticle(server, title);
        // The comment bar of the article opens the comments screen.
        article.findViewById(R.id.view_comment_layout).performClick();
        Activity comments = openStarted(server);
        // getChildAt counts the list's child views, so position is a child index among those laid
        // out, not an adapter position.
        CommentsTest.list(comments).getChildAt(position).findViewById(R.id.moreView).performClick();
        // findText searches the latest dialog's window for the 举报 item, and AppScreens.touch acts
        // on that view.
        AppScreens.touch(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "举报"));
        return openStarted(server);
    }

    private JsonObject onlyReport() {
        JsonArray reports = server.getTable("reports");
        // The table's JSON is the failure message, so an unexpected count shows what was stored.
        assertEquals(reports.toString(), 1, reports.size());
        // The reporter must be the user logged in during setup.
        assertEquals(10001, reports.get(0).getAsJsonObject().get("uid").getAsLong());
        return reports.get(0).getAsJsonObject();
    }
}
