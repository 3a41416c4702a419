/*
 * Shows articles in a vertical pager with a left drawer that can hold a book catalogue. onInitView
 * reads route params and args to choose a starting article or book, opens any requested comment
 * screen, and then builds the pager and the catalogue, in that order. tabHelper keeps the page
 * fragments for the categories list, and createFragment builds each page as an ArticleDetailView
 * that loads api/article/contents. When a catalogue applies, BookCatalogueListView loads it into
 * the drawer and applyCatalogueData replaces categories, refreshes the adapter and picks the page
 * to show. Otherwise a one-item list is applied at once and the drawer is locked closed.
 * onPageSelected keeps the pager index, the catalogue row status and the read flag in step.
 */
package com.jallenia.huazhi.detail.views;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;

import cn.jzvd.JZVideoPlayer;

import com.zallarix.huazhi.modules.book.BookModel;
import fr.castorflex.android.verticalviewpager.VerticalViewPager;
import com.lzy.okcallback.SimpleResponse;
import com.jallenia.arch.BaseViewDelegate;
import com.jallenia.arch.DelegateFragment;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.ITabViewPagerHelper;
import com.jallenia.arch.ITabViewPagerHelper.ICategory;
import com.jallenia.arch.ITabViewPagerHelper.TabPage;
import com.jallenia.arch.RouteConfig;
import com.jallenia.business.views.FragmentsControl;
import com.jallenia.business.views.TabPagerAdapter;
import com.jallenia.huazhi.R;
import com.jallenia.huazhi.detail.models.BookCatalogueData;
import com.jallenia.huazhi.detail.models.CommonData;
import com.jallenia.huazhi.detail.viewmodel.ArticleDetailViewModel;
import com.jallenia.huazhi.detail.viewmodel.BookCatalogueViewModel;
import com.jallenia.huazhi.detail.views.topic.AnswerCommentListView;
import com.jallenia.models.article.Article;
import com.jallenia.models.article.ArticleDetail;
import com.jallenia.models.comment.Comment;
import com.jallenia.utils.ScreenUtils;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import adapter.BaseRecyclerAdapter2;

import app.context.AppContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Acts as the TabPageListener handed to tabHelper and as the DetailItemCallback; most overrides
 * below read or move the shared pager position against categories.
 */
public class ArticleDetailVerticalScrollView extends BaseViewDelegate<ArticleDetailViewModel, CommonData<ArticleDetail>> implements ITabViewPagerHelper.TabPageListener, DetailItemCallback {
    @BindView(R.id.viewPager)
    protected VerticalViewPager mViewPager;

    @BindView(R.id.drawerLayout)
    protected DrawerLayout mDrawerLayout;

    @BindView(R.id.leftMenuLayout)
    protected ViewGroup mLeftMenuLayout;

    // 栏目列表
    private List<ICategory> categories = new ArrayList<>();

    /**
     * Its fragment list is indexed the same way as categories, and the code uses one index for
     * both, so any removal or insertion must change both lists together (see onStateChanged).
     */
    private FragmentsControl tabHelper;

    /**
     * Created only when hasCatalogue() holds at init. While it is null, nothing is cached, and
     * isVisibleItem and hasFooter both return true, which blocks edge loading.
     */
    @Nullable
    private BookCatalogueListView catalogueListView;

    /**
     * Unchecked cast: callers must pass CommonData<ArticleDetail>, and the data is dropped when
     * there is no catalogue view.
     */
    @Override
    public void setData(Object data) {
        cacheArticleDetail((CommonData<ArticleDetail>) data);
    }

    /**
     * Returns null when there is no catalogue view, since the cache lives in that view's
     * BookCatalogueViewModel.
     */
    @Override
    public Object getItemByKey(String id) {
        return getCachedArticleDetail(id);
    }

    /**
     * Set from the "book" extra; when non-null, hasCatalogue() is true and the catalogue is
     * requested by book id.
     */
    private BookModel bookModel;

    /**
     * The "article" extra if one was passed, else a placeholder built in onInitView; it stays null
     * only on book routes without an article.
     */
    @Nullable
    private Article article;

    /**
     * Starts from the "aid" param and is overridden by the id of the "article" extra; it stays 0
     * when neither is given.
     */
    private long articleId;

    /**
     * True only while a catalogue tap runs setCurrentItem, which reaches selectCatalogueItem
     * through onPageSelected; that lets a tap close the drawer while a swipe does not.
     */
    private boolean fromCatalogue;

    /**
     * Routes to this delegate for a whole book. With no "article" extra, article stays null and
     * every page comes from the catalogue fetched by book id.
     */
    public static void launch(Context context, BookModel bookModel) {
        Intent args = new Intent();
        args.putExtra("book", bookModel);
        // 显示订阅界面
        args.putExtra("showSubscribeView", true);
        RouteConfig routeConfig = new RouteConfig.Builder<>()
                .setArgs(args)
                .setViewDelegateCls(ArticleDetailVerticalScrollView.class)
                .build();
        routeConfig.routeTo(context);
    }

    /**
     * Fields must be filled from params and args before initViewPager (which reads article) and
     * before initCatalogue (which reads article and bookModel through hasCatalogue()).
     */
    @Override
    protected void onInitView(LifecycleOwner lifecycleOwner, RouteConfig<ICommon.IBaseEntity> mRouteConfig, View itemView, Bundle savedInstanceState) {

        String title = "";
        HashMap<String, String> params = mRouteConfig.getParams();
        if (params != null) {
            String articleIdStr = params.get("aid");
            if (articleIdStr != null && !"".equals(articleIdStr)) {
                // Parsed as a double and truncated, so "42.0" gives 42 and "42.9" also gives 42; a
                // non-numeric value throws NumberFormatException.
                articleId = (long) Double.valueOf(articleIdStr).doubleValue();
            }
            // 判断是否还要打开评论详情
            String commentIdStr = params.get("commentId");
            String replyIdStr = params.get("replyId");
            // With both ids present, the reply screen opens for that reply; with only commentId,
            // the comment list opens at that comment. Ids that truncate to zero or less open
            // nothing, and the comment id is narrowed to int here.
            if (commentIdStr != null && !"".equals(commentIdStr) && replyIdStr != null && !"".equals(replyIdStr)) {
                Comment comment = new Comment();
                double commentId = Double.valueOf(commentIdStr);
                double replyId = Double.valueOf(replyIdStr);
                comment.setId((int) commentId);
                if ((long) replyId > 0) {
                    CommentReplyView.startReplyTo(mContext, (long) replyId, comment);
                }
            } else if (commentIdStr != null && !"".equals(commentIdStr)) {
                double commentId = Double.valueOf(commentIdStr);
                // This local Article only carries articleId to the comment list and does not touch
                // the field. articleId at this point comes only from "aid", because the "article"
                // extra is read further down.
                Article article = new Article();
                article.setId(articleId);
                if ((long) commentId > 0) {
                    CommentListView.startWithCommentId(mContext, (long) commentId, article, "article", false, AnswerCommentListView.class);
                }
            }
        }

        Intent intent = mRouteConfig.getArgs();
        if (intent != null) {
            // The "article" extra supplies id and title, overriding "aid". "book" is read whether
            // or not an article is passed.
            Article argArticle = (Article) intent.getSerializableExtra("article");
            bookModel = (BookModel) intent.getSerializableExtra("book");
            if (argArticle != null) {
                article = argArticle;
                articleId = argArticle.getId();
                title = argArticle.getTitle();
            }
        }

        // Book routes take all pages from the catalogue. Otherwise the handed-in article, or a
        // single article with status 1 (selected), stands in until data arrives.
        if (article == null && bookModel == null) {
            // 给一个默认的文章对象
            article = new Article();
            // For example, aid "7" with no extras yields a single page for article 7.
            article.setId(articleId);
            article.setTitle(title);
            article.setStatus(1);
        }

        // Must run before initCatalogue, because the no-catalogue branch there calls
        // applyCatalogueData at once, and that uses tabHelper and the pager adapter.
        initViewPager();

        initCatalogue(lifecycleOwner);
        initDrawerListener();
        setupViewPagerClick();

    }

    private void initDrawerListener() {
        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {

            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    private void setupViewPagerClick() {
        mViewPager.setOnClickListener(this);
    }

    /**
     * Seeds categories with the starting article when one exists. On book-only routes the list
     * starts empty, and pages appear only once the catalogue arrives through applyCatalogueData.
     */
    private void initViewPager() {
        // 默认有一个文章
        if (article != null) {
            List<ICategory> categories = new ArrayList<>(1);
            categories.add(article);
            this.categories.addAll(categories);
        }

        // tabHelper receives this delegate as its listener and gets the shared categories list.
        tabHelper = new FragmentsControl(this, 0);
        tabHelper.setFragmentManager(mFragmentManager);
        tabHelper.setCategories(categories);

        refreshPagerAdapter();

        // On each page change it marks the matching catalogue row, forces the page fragment to
        // load its category (with both flags false, unlike applyCatalogueData), and then reports
        // the article read.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                if (catalogueListView != null) {
                    BaseRecyclerAdapter2<ICommon.IBaseEntity> adapter = catalogueListView.getAdapter();
                    selectCatalogueItem(position, adapter);
                }

                TabPage tabPage = tabHelper.getFragment(position);
                ICategory category = categories.get(position);
                tabPage.switchTabForced((int) category.getId(), category, false, false);

                markArticleRead(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Skips articles already marked read. Otherwise it posts the id and sets the flag only on
     * success, so a failed post is tried again the next time the page is shown. Every category
     * must be an Article, or the cast throws.
     */
    private void markArticleRead(int position) {
        ICategory category = categories.get(position);
        Article article = (Article) category;
        if (article.hasRead()) {
            return;
        }
        com.lzy.okgo.OkGo.post(AppContext.getInstance().getApiHost() + "api/book/article/read").tag(this)
                .params("aid", String.valueOf(article.getId()), new boolean[0]).execute(new com.lzy.okcallback.JsonCallback<SimpleResponse>() {
            @Override
            public void onError(SimpleResponse simpleResponse, Call call, Response response, Exception exception) {

            }

            @Override
            public void onSuccess(SimpleResponse simpleResponse, Call call, Response response) {
                article.setRead(1);
            }
        });
    }

    /**
     * The adapter is created once from the helper's fragment list and only notified of changes
     * after that. The offscreen limit equals the page count, so no page is destroyed when the
     * reader scrolls away from it.
     */
    private void refreshPagerAdapter() {
        if (mViewPager.getAdapter() == null) {
            TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(mFragmentManager, tabHelper.getFragments());
            mViewPager.setAdapter(tabPagerAdapter);
        } else {
            mViewPager.getAdapter().notifyDataSetChanged();
        }

        mViewPager.setOffscreenPageLimit(tabHelper.getFragments().size());
    }

    /**
     * && binds tighter than ||, so a book route yields true even when article is null, and an
     * article counts only if isMenu() is true.
     */
    private boolean hasCatalogue() {
        return article != null && article.isMenu() || bookModel != null;
    }

    /**
     * With a catalogue, it builds a BookCatalogueListView inside the left drawer that fetches
     * api/book/catalogue by book id (or by article id when there is no book); results return
     * through onCatalogueLoaded. Without one, it locks the drawer closed and applies a one-item
     * list with direction 0.
     */
    private void initCatalogue(LifecycleOwner lifecycleOwner) {
        if (hasCatalogue()) {
            // 有目录
            if (catalogueListView == null) {
                catalogueListView = new BookCatalogueListView();
            }

            RouteConfig.Builder builder = new RouteConfig.Builder<>();
            HashMap<String, String> params = new HashMap<>(2);
            if (bookModel != null) {
                params.put("id", String.valueOf(bookModel.getId()));
            } else {
                params.put("aid", String.valueOf(articleId));
            }
            builder.setApi("api/book/catalogue")
                    .setUseListViewDividerLine(false)
                    .setParams(params)
                    .setArgs(mRouteConfig.getArgs())
                    .addItemViewDelegateCls(BookCatalogueItemDelegate.class)
                    .setViewDelegateCls(BookCatalogueListView.class);
            RouteConfig routeConfig = builder.build();
            catalogueListView.init(mContext, routeConfig);
            View layoutView = catalogueListView.createLayoutView(mContext, null);
            mLeftMenuLayout.addView(layoutView);
            ((LinearLayout.LayoutParams) layoutView.getLayoutParams()).weight = 1.0f;
            catalogueListView.setOnCompleteListener((data, t) -> onCatalogueLoaded(data, t));

            catalogueListView.initView(lifecycleOwner, routeConfig, layoutView, null);

            // The tap listener is attached only if the list already has an adapter after initView.
            // A tap wraps setCurrentItem in fromCatalogue so that selectCatalogueItem closes the
            // drawer.
            BaseRecyclerAdapter2 adapter = (BaseRecyclerAdapter2) catalogueListView.getRefreshRecyclerView().getListView().getAdapter();
            if (adapter != null) {
                adapter.setOnItemClickListener(new BaseRecyclerAdapter2.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                        fromCatalogue = true;
                        mViewPager.setCurrentItem(position);
                        fromCatalogue = false;
                    }

                    @Override
                    public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                        return false;
                    }
                });
            }

            // 更新列表数据
            catalogueListView.putUpCountParam();

            // The drawer is about 77% of the screen's short side; for example, 1080 px gives (int)
            // 835.2 = 835 px.
            mLeftMenuLayout.getLayoutParams().width = (int) (ScreenUtils.getScreenShortSide() * 0.7733333f);
        } else {
            // 没有目录
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            // Non-catalogue routes still go through applyCatalogueData, so pages are rebuilt the
            // same way. Because the adapter already exists by now, every page is re-bound and the
            // article is marked read.
            BookCatalogueData cataloguePageData = new BookCatalogueData();
            List dataList = new ArrayList<>(1);
            if (article != null) {
                dataList.add(article);
            }
            cataloguePageData.getDataList().addAll(dataList);
            applyCatalogueData(cataloguePageData, 0);
        }
    }

    private void onCatalogueLoaded(BookCatalogueData data, int direction) {
        applyCatalogueData(data, direction);
    }

    /**
     * Replaces categories with the loaded list and rebuilds the pages, then picks the page by
     * direction. The secondary type moves one page forward, and the tertiary type shifts by the
     * number of entries added; both apply only when the load did not come from the catalogue list
     * itself. The primary type jumps to the first entry with status 1.
     */
    private void applyCatalogueData(BookCatalogueData data, int direction) {
        int currentItem = mViewPager.getCurrentItem();
        int lastSize = categories.size();
        categories.clear();
        List dataList = data.getDataList();

        for (int i = 0; i < dataList.size(); i++) {
            categories.add((ICategory) dataList.get(i));
        }
        mViewPager.setOffscreenPageLimit(categories.size());
        tabHelper.setCategories(categories);

        List<TabPage> list = tabHelper.getFragments();

        boolean noAdapter = mViewPager.getAdapter() == null;

        refreshPagerAdapter();

        if (ICommon.ViewTypeConfig.isSecondaryType(direction) && !data.isLoadDataByCatalogueListView()) {
            // For example, index 4 becomes 5 and the pager jumps there without animation.
            currentItem++;
            mViewPager.setCurrentItem(currentItem, false);
            if (catalogueListView != null) {
                selectCatalogueItem(currentItem, catalogueListView.getAdapter());
            }
        } else if (ICommon.ViewTypeConfig.isTertiaryType(direction) && !data.isLoadDataByCatalogueListView()) {
            // 前面插入了新数据，保持停留在原来的文章上
            currentItem = currentItem + categories.size() - lastSize - 1;
            // For example, at index 0 with 5 entries before and 8 after, the new index is 0 + 8 -
            // 5 - 1 = 2; a negative result is clamped to 0.
            if (currentItem < 0) {
                currentItem = 0;
            }
            mViewPager.setCurrentItem(currentItem, false);
            if (catalogueListView != null) {
                selectCatalogueItem(currentItem, catalogueListView.getAdapter());
            }
        } else if (ICommon.ViewTypeConfig.isPrimaryType(direction)) {
            // If no entry has status 1, the pager keeps its position and currentItem is unchanged.
            for (int i = 0; i < dataList.size(); i++) {
                ICommon.IBaseEntity entity = (ICommon.IBaseEntity) dataList.get(i);
                if (entity.getStatus() == 1) {
                    mViewPager.setCurrentItem(i, false);
                    currentItem = i;
                    break;
                }
            }
        }


        // Skipped on the call that created the adapter and when the list is empty. Otherwise each
        // fragment is re-bound to the category at its index, with the last flag true only for the
        // page now shown. This needs the helper to hold no more fragments than categories.
        if (!noAdapter && !categories.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                TabPage tabPage = list.get(i);
                ICategory category = categories.get(i);
                tabPage.switchTabForced((int) category.getId(), category, false, i == mViewPager.getCurrentItem());
            }
            markArticleRead(currentItem);
        }

    }


    /**
     * Clears status on each row that reports selected, then, if the row at selectIndex does not
     * report selected, sets it to 1, refreshes the list, closes an open drawer for catalogue taps
     * and moves the pager there. selectIndex must be a valid row, and every row must be an
     * Article.
     */
    private void selectCatalogueItem(int selectIndex, BaseRecyclerAdapter2<ICommon.IBaseEntity> adapter) {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Article article = (Article) adapter.getDatas().get(i);
            if (article.isSelected()) {
                article.setStatus(0);
            }
        }
        Article article = (Article) adapter.getDatas().get(selectIndex);
        if (!article.isSelected()) {
            article.setStatus(1);
            adapter.notifyDataSetChanged();
            if (fromCatalogue && mDrawerLayout.isDrawerOpen(Gravity.START)) {
                mDrawerLayout.closeDrawer(Gravity.START);
            }
            mViewPager.setCurrentItem(selectIndex);
        }
    }

    @Override
    public View createLayoutView(Context context, ViewGroup container) {
        return View.inflate(context, R.layout.view_article_detail_nav, container);
    }

    /**
     * isBook is read from hasCatalogue() when each page is built, so pages on book routes and menu
     * articles get true; the page's route param "aid" carries the category id.
     */
    @Override
    public TabPage createFragment(ICategory category) {
        Intent intent = new Intent();
        intent.putExtra("id", category.getId());
        intent.putExtra("isBook", hasCatalogue());
        intent.putExtra("isArticle", true);
        HashMap<String, String> params = new HashMap<>(1);

        params.put("aid", String.valueOf(category.getId()));
        RouteConfig routeConfig = new RouteConfig.Builder<>()
                .setApi("api/article/contents")
                .setParams(params)
                .setArgs(intent)
                .setUserChildFragmentManager(1)
                .setViewDelegateCls(ArticleDetailView.class)
                .build();
        return routeConfig.createFragment(category);
    }

    /**
     * The position is ignored; any item click from a page asks the drawer to open its start side.
     */
    @Override
    public void onItemClick(View itemView, int position) {
        mDrawerLayout.openDrawer(Gravity.START);
    }

    /**
     * If a page exists before the current one, it moves back one and calls refresh on the page now
     * shown. At index 0 it asks the catalogue to load with direction 3, but only when
     * isVisibleItem() is false, passing prevCallback along.
     */
    @Override
    public void onBindSecond(RefreshLayout refreshLayout, OnRefreshListener prevCallback) {
        if (canRefresh()) {
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
            TabPage pageFragment = tabHelper.getFragment(mViewPager.getCurrentItem());
            if (pageFragment != null) {
                pageFragment.refresh();
            }
        } else if (!isVisibleItem()) {
            if (catalogueListView != null) {
                catalogueListView.loadCatalogue(3, refreshLayout, prevCallback, null);
            }
        }
    }

    /**
     * Moves forward one page while one exists; on the last page it asks the catalogue to load with
     * direction 2 when hasFooter() is false. Unlike onBindSecond, the new page is not refreshed.
     */
    @Override
    public void onBindFirst(RefreshLayout refreshLayout, OnLoadMoreListener nextCallback) {
        if (canLoadMore()) {
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
        } else if (!hasFooter()) {
            if (catalogueListView != null) {
                catalogueListView.loadCatalogue(2, refreshLayout, null, nextCallback);
            }
        }
    }

    /**
     * For example, with 3 categories, index 1 gives true and index 2 gives false.
     */
    @Override
    public boolean canLoadMore() {
        return mViewPager.getCurrentItem() < categories.size() - 1;
    }

    @Override
    public boolean canRefresh() {
        return mViewPager.getCurrentItem() > 0;
    }

    /**
     * Removes the entry at position from both lists so their indices stay aligned; categoryId is
     * not used. Removing the last page finishes the host, which requires mContext to be an
     * Activity.
     */
    @Override
    public void onStateChanged(int position, long categoryId) {
        categories.remove(position);
        tabHelper.getFragments().remove(position);
        if (categories.isEmpty()) {
            // 移除了所有页面，那么这个activity就不需要存在了
            ((Activity) mContext).finish();
        } else {
            mViewPager.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * No view model is set up for this delegate itself; cached details live in the catalogue's
     * BookCatalogueViewModel instead.
     */
    @Override
    protected boolean needViewModel() {
        return false;
    }

    /**
     * Without a catalogue view the detail is not stored, and getCachedArticleDetail returns null
     * for every id.
     */
    public void cacheArticleDetail(CommonData<ArticleDetail> articleDetail) {
        if (catalogueListView != null) {
            BookCatalogueViewModel viewModel = (BookCatalogueViewModel) catalogueListView.getViewModel();
            viewModel.getCatalogueData().cacheData(articleDetail);
        }
    }

    public CommonData<ArticleDetail> getCachedArticleDetail(String id) {
        if (catalogueListView == null) {
            return null;
        }
        BookCatalogueViewModel viewModel = (BookCatalogueViewModel) catalogueListView.getViewModel();
        return viewModel.getCatalogueData().getCacheData(id);
    }

    /**
     * Returns true without a catalogue, so onBindSecond never loads; otherwise it is true only
     * when the catalogue reports hasMoreAfter and the first page is shown.
     */
    @Override
    public boolean isVisibleItem() {
        if (catalogueListView == null) {
            // 不显示目录，那么就不需要加载了
            return true;
        }
        return catalogueListView.hasMoreAfter() && mViewPager.getCurrentItem() == 0;
    }

    /**
     * Mirrors isVisibleItem for the last page using hasMoreBefore; returning true blocks the load
     * in onBindFirst.
     */
    @Override
    public boolean hasFooter() {
        if (catalogueListView == null) {
            // 不显示目录，那么就不需要加载了
            return true;
        }
        return catalogueListView.hasMoreBefore() && mViewPager.getCurrentItem() == categories.size() - 1;
    }

    /**
     * Forwards to the shown page's ArticleDetailView and does nothing if tabHelper has no fragment
     * at the current index.
     */
    public void performCurrentPageAction() {
        ArticleDetailView currentPagerView = getCurrentPagerView();
        if (currentPagerView == null) return;
        currentPagerView.performAction();
    }

    private ArticleDetailView getCurrentPagerView() {
        DelegateFragment fragment = (DelegateFragment) tabHelper.getFragment(mViewPager.getCurrentItem());
        if (fragment == null) {
            return null;
        }
        // The cast passes through BaseViewDelegate before narrowing to ArticleDetailView; a page
        // holding another delegate type throws ClassCastException.
        return (ArticleDetailView) (BaseViewDelegate) fragment.getViewDelegate();
    }

    @Override
    public boolean onBackPressed() {
        // When the video player consumes the back press, false is returned without calling super.
        if (JZVideoPlayer.backPress()) {
            return false;
        }
        return super.onBackPressed();
    }

    @Override
    public void onPageSelected(ICategory category, TabPage pageFragment, boolean fromState, int position) {

    }

    @Override
    public TabPage getFragmentFromCache(ICategory newCategory, List<Fragment> list) {
        return null;
    }
}
