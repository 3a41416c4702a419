package com.jallenia.huazhi;

import static com.jallenia.huazhi.AppScreens.findText;
import static com.jallenia.huazhi.AppScreens.logIn;
import static com.jallenia.huazhi.AppScreens.openHome;
import static com.jallenia.huazhi.AppScreens.openStarted;
import static com.jallenia.huazhi.AppScreens.settle;
import static com.jallenia.huazhi.AppScreens.shownPage;
import static com.jallenia.huazhi.AppScreens.tapText;
import static com.jallenia.huazhi.AppScreens.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jallenia.huazhi.detail.views.ArticleDetailVerticalScrollView;
import com.jallenia.huazhi.standin.StandInServer;
import com.zallarix.huazhi.modules.book.BookModel;
import com.zallarix.huazhi.modules.login.ui.activity.LoginPhoneCodeActivity;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.context.AppContext;

/**
 * Reading an article as the app opens it from the article feed (the feed item's click routes
 * "/app/article/detail"), and what a reader does there: like, bookmark, follow the author, share,
 * delete one's own article.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleDetailTest {

    /**
     * One server per test, so likes, bookmarks, follows and deletions made by one test are gone in
     * the next.
     */
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(new File(StandInServer.DEFAULT_DATA_FILE));
        System.setProperty(AppContext.API_BASE_URL_PROPERTY, server.getBaseUrl());
        // No login here: tests that need one call logIn themselves, and the rest run as a visitor.
        AppScreens.startAsVisitor();
    }

    @After
    public void stopServer() {
        // The next test in this sandbox starts as a new process would, without this one's login.
        AppScreens.startAsVisitor();
        System.clearProperty(AppContext.API_BASE_URL_PROPERTY);
        // Destroys every screen the test opened before the server goes away.
        AppScreens.closeScreens();
        server.stop();
    }

    @Test
    public void readsTheArticleTappedInTheFeed() throws Exception {
        Activity article = openArticle(server, "孕晚期胎动怎么数？");

        assertEquals("林医生", text(article, R.id.nicknameTextView));
        assertEquals("孕晚期胎动怎么数？", text(article, R.id.articleTitleTextView));
        List<String> content = contentTexts(article);
        assertEquals("孕晚期胎动怎么数？", content.get(0).trim());
        assertTrue(content.toString(), content.contains("十二小时少于二十次，或者比平时少了一半，要及时去医院。"));
        // The detail request carries the article's id as aid, 201 for this title.
        assertEquals("201", server.getRequests("api/article/201").get(0).params.get("aid"));
    }

    @Test
    public void anArticleDeletedMeanwhileShowsTheServersMessage() throws Exception {
        // The item is found first, so the feed still lists the article when it is deleted.
        View item = feedItem(server, "孕晚期胎动怎么数？");
        // Its author deletes it from another phone while the feed still shows it.
        HttpURLConnection delete = (HttpURLConnection) new URL(server.getBaseUrl() + "api/article/201").openConnection();
        delete.setRequestMethod("DELETE");
        // The DELETE goes straight to the server, outside the app, with a token for user 10002.
        delete.setRequestProperty("token", server.createSession(10002));
        assertEquals(200, delete.getResponseCode());

        item.performClick();
        Activity article = openStarted(server);

        assertEquals("文章不存在或已被删除", toastText());
        // The screen stays open with no content blocks, showing only the server's message as a
        // toast.
        assertTrue(contentTexts(article).isEmpty());
        assertFalse(article.isFinishing());
    }

    @Test
    public void likingTheArticleIsStoredAndShownAndASecondTapTakesItBack() throws Exception {
        logIn(server, 10001);
        Activity article = openArticle(server, "妊娠期糖尿病的饮食安排");

        // Each tap on the like layout toggles: the first adds a favors row, the second removes it.
        article.findViewById(R.id.view_comment_zan_layout).performClick();
        settle(server);

        // bottom_favor_ is the liked drawable and bottom_favor the plain one; imageOf compares the
        // resource the shown drawable was created from.
        assertEquals(R.drawable.bottom_favor_, imageOf(article, R.id.view_comment_zan_iv));
        // Likes are stored as favors rows keyed by uid, type and rid, and 203 is this article's
        // id.
        assertTrue(hasRow(server.getTable("favors"), 10001, "article", 203));

        // A second tap takes the like back.
        article.findViewById(R.id.view_comment_zan_layout).performClick();
        settle(server);

        assertEquals(R.drawable.bottom_favor, imageOf(article, R.id.view_comment_zan_iv));
        assertFalse(hasRow(server.getTable("favors"), 10001, "article", 203));
    }

    @Test
    public void bookmarkingTheArticleIsStoredAndShown() throws Exception {
        logIn(server, 10001);
        Activity article = openArticle(server, "妊娠期糖尿病的饮食安排");

        article.findViewById(R.id.collectLayout).performClick();
        settle(server);

        assertEquals(R.drawable.bottom_collected, imageOf(article, R.id.view_comment_collect_iv));
        // Bookmarks use the same uid, type and rid row shape, in the collections table.
        assertTrue(hasRow(server.getTable("collections"), 10001, "article", 203));
    }

    @Test
    public void followingTheAuthorHidesTheFollowButton() throws Exception {
        logIn(server, 10001);
        Activity article = openArticle(server, "妊娠期糖尿病的饮食安排");
        View follow = article.findViewById(R.id.followImageView);
        // The follow button shows while 10001 does not yet follow the author.
        assertEquals(View.VISIBLE, follow.getVisibility());

        follow.performClick();
        settle(server);

        assertEquals(View.GONE, follow.getVisibility());
        assertEquals("关注成功", toastText());
        // Any follows row from 10001 to 10002 counts, wherever the table keeps it.
        boolean stored = false;
        for (JsonElement row : server.getTable("follows")) {
            stored |= row.getAsJsonObject().get("uid").getAsLong() == 10001
                    && row.getAsJsonObject().get("followUid").getAsLong() == 10002;
        }
        assertTrue(stored);
    }

    @Test
    public void aVisitorIsSentToLoginInsteadOfLikingBookmarkingFollowingOrCommenting() throws Exception {
        Activity article = openArticle(server, "妊娠期糖尿病的饮食安排");

        // Each of the four taps must start the login screen; getNextStartedActivity consumes that
        // intent, so each iteration reads the one its own tap started.
        for (int id : new int[]{R.id.view_comment_zan_layout, R.id.collectLayout, R.id.followImageView, R.id.view_comment_layout}) {
            article.findViewById(id).performClick();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(LoginPhoneCodeActivity.class.getName(), next.getComponent().getClassName());
        }
        // settle runs once after all taps, so any request they had started is logged before the
        // checks below.
        settle(server);
        assertTrue(server.getRequests("api/favor/common").isEmpty());
        assertTrue(server.getRequests("api/collection").isEmpty());
        assertTrue(server.getRequests("api/user/follow").isEmpty());
        assertTrue(server.getRequests("api/comment/article/203").isEmpty());
    }

    @Test
    public void shareMenuCopiesTheLinkAndSaysWhenQqIsMissing() throws Exception {
        Activity article = openArticle(server, "孕晚期胎动怎么数？");

        View menu = openShareMenu(article);
        // All five share targets must be listed before any is tapped.
        for (String item : new String[]{"微信好友", "朋友圈", "微博", "QQ", "复制链接"}) {
            assertNotNull(item, findText(menu, item));
        }
        tapText(menu, "QQ");
        // No QQ package is installed in this test, so the QQ share stops at an install prompt.
        assertEquals("请先安装QQ客户端再进行分享", toastText());

        // The menu is opened again because tapping an item closes it.
        tapText(openShareMenu(article), "复制链接");
        ClipboardManager clipboard = (ClipboardManager) article.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link is the server's base URL plus article/<id>.html, here with id 201.
        assertEquals(server.getBaseUrl() + "article/201.html", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void weChatShareAsksToInstallWeChat() throws Exception {
        Activity article = openArticle(server, "孕晚期胎动怎么数？");

        tapText(openShareMenu(article), "朋友圈");

        assertEquals("请先安装微信客户端再进行分享", toastText());
        // The share menu closes even though the share cannot go ahead.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void qqAndWeiboSharesEndInFailureWithoutTheirClients() throws Exception {
        // QQ is on the device, but the QQ SDK (a stand-in) ends every share in an error.
        PackageInfo qq = new PackageInfo();
        // A package info with a matching application info is enough for the shadow package manager
        // to list QQ as installed.
        qq.packageName = "com.tencent.mobileqq";
        qq.applicationInfo = new ApplicationInfo();
        qq.applicationInfo.packageName = qq.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        Activity article = openArticle(server, "孕晚期胎动怎么数？");

        tapText(openShareMenu(article), "QQ");
        settle(server);
        assertEquals("分享失败 QQ客户端未安装", toastText());

        tapText(openShareMenu(article), "微博");
        settle(server);
        // For Weibo no toast is checked, only that the reader stays open and the menu is closed.
        assertFalse(article.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theAuthorDeletesTheirArticle() throws Exception {
        logIn(server, 10001);
        Activity article = openArticle(server, "我的待产包清单");

        View menu = openShareMenu(article);
        // On 10001's own article the share menu offers 删除, which then asks to confirm with 确定.
        tapText(menu, "删除");
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        settle(server);

        // Index 1 because the reader's own load of the article is the first request logged for
        // that path.
        assertEquals("DELETE", server.getRequests("api/article/204").get(1).method);
        for (JsonElement row : server.getTable("articles")) {
            assertFalse(row.getAsJsonObject().get("id").getAsLong() == 204);
        }
        // The message names the failure case, but the assertion requires the page to have finished
        // after deleting.
        assertTrue("the article page stays open", article.isFinishing());
    }

    @Test
    public void nextAndPreviousMoveThroughTheArticlesOfABook() throws Exception {
        // Book 602 opens on its first chapter.
        Activity reader = openBook(602);
        assertEquals("新生儿第一次洗澡要准备什么", text(reader, R.id.articleTitleTextView));

        readerPage(reader).findViewById(R.id.afterImageView).performClick();
        settle(server);
        assertEquals("宝宝夜里总醒怎么办", text(reader, R.id.articleTitleTextView));
        assertTrue(contentTexts(reader).contains("宝宝夜醒，先看是不是饿了、热了或者尿布湿了。"));

        // On the book's last chapter, next does not move and toasts instead.
        readerPage(reader).findViewById(R.id.afterImageView).performClick();
        settle(server);
        assertEquals("没有更多文章了", toastText());

        readerPage(reader).findViewById(R.id.beforeImageView).performClick();
        settle(server);
        assertEquals("新生儿第一次洗澡要准备什么", text(reader, R.id.articleTitleTextView));
        assertEquals("602", server.getRequests("api/book/catalogue").get(0).params.get("id"));
    }

    @Test
    public void theCatalogueDrawerOpensAnArticleOfTheBook() throws Exception {
        Activity reader = openBook(602);

        DrawerLayout drawer = reader.findViewById(R.id.drawerLayout);
        readerPage(reader).findViewById(R.id.menuView).performClick();
        slide(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        View catalogue = reader.findViewById(R.id.leftMenuLayout);
        assertNotNull(findText(catalogue, "新手爸妈育儿手册"));
        // Tapping a catalogue entry picks that chapter and closes the drawer, and the second slide
        // completes the close.
        tapText(catalogue.findViewById(R.id.listView), "宝宝夜里总醒怎么办");
        slide(drawer);
        settle(server);

        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertEquals("宝宝夜里总醒怎么办", text(reader, R.id.articleTitleTextView));
    }

    @Test
    public void aBookChapterTappedInTheFeedOpensWithItsCatalogue() throws Exception {
        Activity reader = openArticle(server, "宝宝夜里总醒怎么办");

        DrawerLayout drawer = reader.findViewById(R.id.drawerLayout);
        // Opened from the feed, the reader's catalogue drawer is unlocked, and the catalogue
        // request carries the chapter's aid 205 instead of a book id.
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(Gravity.START));
        assertEquals("205", server.getRequests("api/book/catalogue").get(0).params.get("aid"));

        // Previous from chapter 205 reaches the book's first chapter.
        readerPage(reader).findViewById(R.id.beforeImageView).performClick();
        settle(server);
        assertEquals("新生儿第一次洗澡要准备什么", text(reader, R.id.articleTitleTextView));
    }

    @Test
    public void aBookChapterTappedInTheFeedSharesAndCopiesItsLink() throws Exception {
        Activity reader = openArticle(server, "宝宝夜里总醒怎么办");

        tapText(openShareMenu(reader), "微信好友");
        assertEquals("请先安装微信客户端再进行分享", toastText());

        tapText(openShareMenu(reader), "复制链接");
        ClipboardManager clipboard = (ClipboardManager) reader.getSystemService(Context.CLIPBOARD_SERVICE);
        // The link has the same form as a single article's, with the chapter's id 205.
        assertEquals(server.getBaseUrl() + "article/205.html", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void nextAndPreviousSayThereIsNoOtherArticleForASingleOne() throws Exception {
        Activity article = openArticle(server, "孕晚期胎动怎么数？");

        // These taps use the activity's first matching views, not readerPage, and toast at once
        // without a settle.
        article.findViewById(R.id.afterImageView).performClick();
        assertEquals("没有更多文章了", toastText());
        article.findViewById(R.id.beforeImageView).performClick();
        assertEquals("没有更多文章了", toastText());
        assertEquals("孕晚期胎动怎么数？", text(article, R.id.articleTitleTextView));
    }

    // ------------------------------------------------------------------ helpers

    /** Opens the home screen, taps the article tab and then the article of this title in its feed. */
    static Activity openArticle(StandInServer server, String title) throws Exception {
        feedItem(server, title).performClick();
        return openStarted(server);
    }

    /** Opens the home screen, taps the article tab and returns the feed's item of this title. */
    private static View feedItem(StandInServer server, String title) throws Exception {
        Activity home = openHome(server);
        ViewGroup tabs = home.findViewById(R.id.fixIndicatorView);
        // Child 1 of the tab row is the article tab, the tabs being 问答, 文章, 我的 from the left.
        tabs.getChildAt(1).performClick();
        settle(server);
        RecyclerView feed = shownPage(home.findViewById(R.id.viewPager)).findViewById(R.id.listView);
        // Up to 20 half-screen scrolls, settling after each so further items can load; a title
        // still not found then fails the test.
        for (int tries = 0; tries < 20; tries++) {
            for (int i = 0; i < feed.getChildCount(); i++) {
                View item = feed.getChildAt(i);
                TextView text = item.findViewById(R.id.circle_question_title_tv);
                // contentEquals compares with the CharSequence the view holds, without converting
                // it first.
                if (text != null && title.contentEquals(text.getText())) {
                    return item;
                }
            }
            feed.scrollBy(0, feed.getHeight() / 2);
            settle(server);
        }
        throw new AssertionError("the article feed shows no \"" + title + "\"");
    }

    /** Opens the reader of a book as its page's "read" does (ArticleDetailVerticalScrollView.launch). */
    private Activity openBook(long id) throws Exception {
        Activity home = openHome(server);
        BookModel book = new BookModel();
        book.setId(id);
        // Only the id is set on the BookModel; launch asks to start the reader, and openStarted
        // then builds it.
        ArticleDetailVerticalScrollView.launch(home, book);
        return openStarted(server);
    }

    /** Lets the drawer slide as the screen's frames would move it (Robolectric draws no frames). */
    private static void slide(DrawerLayout drawer) {
        // Thirty frames of 20 ms give 600 ms of looper time, with computeScroll after each moving
        // the drawer.
        for (int frame = 0; frame < 30; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
    }

    /** Taps "more" in the article's title bar and returns the share menu it shows. */
    static View openShareMenu(Activity article) {
        // The share menu is taken to be the dialog shown last, and its decor view is returned for
        // text lookups.
        article.findViewById(R.id.moreImageView).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("no share menu shows", dialog != null && dialog.isShowing());
        return dialog.getWindow().getDecorView();
    }

    /**
     * The article page the reader's vertical pager shows (or scrolls to: it lays page n out n
     * pager heights down).
     */
    private static View readerPage(Activity article) {
        VerticalViewPager pager = article.findViewById(R.id.viewPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // Page n sits n pager heights down, so with current item 2 and height 700 the shown
            // page has top 1400; a child of height 0 is not laid out and is skipped.
            if (page.getTop() == pager.getCurrentItem() * pager.getHeight() && page.getHeight() > 0) {
                return page;
            }
        }
        throw new AssertionError("the reader shows no page");
    }

    private static String text(Activity screen, int id) {
        // Activity overloads read from the shown reader page, and the view overloads read from the
        // page given.
        return text(readerPage(screen), id);
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static int imageOf(Activity screen, int id) {
        // getCreatedFromResId gives the drawable's resource id, so tests compare R.drawable ids,
        // not pictures.
        return shadowOf(((ImageView) readerPage(screen).findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static List<String> contentTexts(Activity article) {
        return contentTexts(readerPage(article));
    }

    /** The texts of the article's content blocks, top to bottom. */
    private static List<String> contentTexts(View page) {
        RecyclerView content = page.findViewById(R.id.recyclerView);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++) {
            // Content blocks without a textView are skipped, so the list holds only texts, in
            // child order.
            TextView text = content.getChildAt(i).findViewById(R.id.textView);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    /**
     * True when any row matches uid, type and rid together; a row with the same rid but another
     * type does not count.
     */
    static boolean hasRow(JsonArray table, long uid, String type, long rid) {
        for (JsonElement element : table) {
            JsonObject row = element.getAsJsonObject();
            if (row.get("uid").getAsLong() == uid && row.get("type").getAsString().equals(type)
                    && row.get("rid").getAsLong() == rid) {
                return true;
            }
        }
        return false;
    }
}
