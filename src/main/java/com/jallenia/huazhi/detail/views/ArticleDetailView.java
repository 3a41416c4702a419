/*
 * Runs the article detail screen: onInitView reads the route intent and parameters, builds a
 * placeholder article holding only an id, and asks ArticleDetailViewModel to load page 0, whose
 * result reaches handleOnChanged and then bindData, which fills the header and hands the detail to
 * showDetail. Clicks on the header, the bottom bar and the previous/next thumbnails all arrive in
 * handleOnClick, which starts follow, favor, collect, share, delete, comment or paging actions.
 * Favor, collect and follow call the API and patch the shared article field and icons on success,
 * and some of them broadcast EventBus events. Scroll deltas from either the RecyclerView or the
 * NestedScrollView set a scroll direction that expands or collapses the app bar once the list
 * stops. The EventBus subscription made in onInitView is removed in onDestroyView.
 */
package com.jallenia.huazhi.detail.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import app.api2.ApiRequests;
import app.context.AppContext;
import app.model.AnswerChangeEvent;
import app.model.ItemStatus;
import com.zallarix.ccplayer.servicemodules.config.AppLinkRouter;
import com.zallarix.huazhi.modules.me.eventbus.FollowUserEvent;
import com.google.gson.JsonObject;
import com.lzy.okcallback.JsonCallback;
import com.lzy.okcallback.LzyResponse;
import com.lzy.okcallback.SimpleResponse;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.jallenia.arch.ITabViewPagerHelper;
import com.jallenia.arch.RouteConfig;
import com.jallenia.arch.TitleBar;
import com.jallenia.arch.entities.PicUrl;
import com.jallenia.arch.entities.ShareMsg;
import com.jallenia.dialog.DialogController;
import com.jallenia.huazhi.R;
import com.jallenia.huazhi.api.models.HttpResult;
import com.jallenia.huazhi.detail.models.CommonData;
import com.jallenia.huazhi.detail.viewmodel.ArticleDetailViewModel;
import com.jallenia.models.article.Article;
import com.jallenia.models.article.ArticleDetail;
import com.jallenia.models.user.SimpleUser;
import com.jallenia.shares.Analytics;
import com.jallenia.shares.ShareMenu;
import com.jallenia.utils.LogUtils;
import com.jallenia.utils.LoginGuard;
import com.jallenia.utils.ScreenUtils;
import com.jallenia.utils.ToastUtils;
import com.jallenia.widget.CircleImageView;
import com.jallenia.widget.RoundedImageView;

import http.HttpClient;
import com.lzy.okgo.request.BaseBodyRequest;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import image.ImageLoader;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The generic arguments fix the view model type that getViewModel() is cast to throughout, and the
 * payload type that handleOnChanged and bindData receive.
 */
public class ArticleDetailView extends BaseDetailView<ArticleDetailViewModel, CommonData<ArticleDetail>> {
    /**
     * Duration in milliseconds of each toolbar and bottom-bar slide in toggleBars.
     */
    private static final long ANIMATION_DURATION = 300;

    /**
     * Flipped on every toggleBars call and picks which of its two animation branches runs.
     */
    private boolean barsHidden = false;

    private boolean loadingFlag;
    /**
     * The system's scaled touch slop in pixels, read in setupListeners. Scroll deltas whose size
     * is no larger than this leave isScrollingUp unchanged.
     */
    private float touchSlop;
    /**
     * The app bar state this class last asked for. Only the RecyclerView idle handler and
     * toggleAppBar update it, so an expand or collapse made elsewhere, as in performAction, is not
     * reflected here.
     */
    private boolean appBarCollapsed = false;
    /**
     * True when the last scroll delta larger than touchSlop was negative, meaning the content
     * moved back toward its top. Read when the RecyclerView goes idle.
     */
    private boolean isScrollingUp;

    /**
     * Null until onInitView finds an intent. It then holds a placeholder with only the id extra,
     * and bindData replaces it with the loaded detail. Click handlers check it for null before
     * using it.
     */
    @Nullable
    private ArticleDetail article;

    /**
     * Taken from the intent's "isBook" extra, false when absent. It decides through setMenuVisible
     * whether the menu button and pull-to-refresh/load-more are enabled.
     */
    private boolean isBook;

    @BindView(R.id.articleTitleTextView)
    protected TextView mTitleTextView;
    @BindView(R.id.beforeImageView)
    protected RoundedImageView mPreArticleView;
    @BindView(R.id.afterImageView)
    protected RoundedImageView mNextArticleView;
    @BindView(R.id.avatarImageView)
    protected CircleImageView mAvatarIv;
    @BindView(R.id.nicknameTextView)
    protected TextView mNameTv;
    @BindView(R.id.toolBar)
    protected Toolbar mToolbar;
    @BindView(R.id.backImageView)
    protected ImageView mBackImageView;
    @BindView(R.id.moreImageView)
    protected ImageView mMoreImageView;
    @BindView(R.id.followImageView)
    protected ImageView mFollowImageView;

    /**
     * Bottom bar that toggleBars slides, and that onStateChanged makes visible again when the
     * content is short.
     */
    @BindView(R.id.bottomView)
    protected View mBottomView;
    @BindView(R.id.view_comment_zan_layout)
    protected View mZanLayout;
    @BindView(R.id.collectLayout)
    protected View mCollectLayout;
    @BindView(R.id.view_comment_zan_iv)
    protected ImageView mZanIv;
    @BindView(R.id.view_comment_collect_iv)
    protected ImageView mCollectIv;
    @BindView(R.id.view_comment_layout)
    protected View mCommentLayout;

    @BindView(R.id.rootView)
    protected View mRootView;

    @BindView(R.id.appBarLayout)
    protected AppBarLayout mAppBarLayout;
    @BindView(R.id.titleContentView)
    protected View mTitleContentView;

    @BindView(R.id.menuView)
    protected View mMenuView;


    /**
     * Rebuilt on every tap on the more button. The previous instance is released first.
     */
    private ShareMenu shareMenu;
    /**
     * The running favor animation, if any. It is cancelled before a new one starts and in
     * onDestroy, and its cancel listeners remove the overlay image and reset the icon's scale.
     */
    private AnimatorSet favorAnimSet;

    private GestureDetector gestureDetector;


    /**
     * Returns true. The code here depends on a view model being present, since it casts
     * getViewModel() to ArticleDetailViewModel in onInitView, switchTabForced and the share menu.
     */
    @Override
    protected boolean needViewModel() {
        return true;
    }

    /**
     * Each live-data update is forwarded to bindData, which ignores updates that carry no article.
     */
    @Override
    protected void handleOnChanged(CommonData<ArticleDetail> data) {
        bindData((CommonData<ArticleDetail>) data);
    }

    /**
     * The order of steps matters: the intent is read before setMenuVisible needs isBook, listeners
     * and touchSlop are set before the first load, and the load of page 0 comes after the "id"
     * parameter is copied in.
     */
    @Override
    protected void onInitView(android.arch.lifecycle.LifecycleOwner owner, RouteConfig config, View view, Bundle savedInstanceState) {
        super.onInitView(owner, config, view, savedInstanceState);
        Intent intent = config.getArgs();
        if (intent != null) {
            // The placeholder is built only when article is still null, so running init again does
            // not overwrite a detail that has already loaded. Its id falls back to 0 when the "id"
            // extra is missing.
            isBook = intent.getBooleanExtra("isBook", false);
            if (article == null) {
                article = new ArticleDetail();
                article.setId(intent.getLongExtra("id", 0));
            }
        }
        // Copies the route's "aid" value under the key "id". If "aid" is absent, HashMap.get
        // returns null and "id" is stored with a null value.
        HashMap params = config.getParams();
        params.put("id", params.get("aid"));

        mToolbar.setVisibility(View.VISIBLE);
        // A status-bar inset is used only above KitKat (API 19) and is 0 otherwise. The cast
        // requires mContext to be an Activity. The top padding then keeps the root's content from
        // drawing under the status bar.
        final int statusBarHeight = Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT ? ScreenUtils.getStatusBarHeight((Activity) mContext) : 0;

        mRootView.setPadding(0, statusBarHeight, 0, 0);

        mPreArticleView.setFilterEnabled(true);
        mNextArticleView.setFilterEnabled(true);
        setupListeners();
        TitleBar.setViewClickDrawable(mContext, mBackImageView);
        // Called only after isBook has been read from the intent. The initial ViewModel load of
        // page 0 follows.
        setMenuVisible(isBook);
        ((ArticleDetailViewModel) getViewModel()).onLoad(this, config, 0);

        // The check matters because greenrobot EventBus throws if the same subscriber registers
        // twice, which would happen if onInitView ran again before onDestroyView.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * After the base setup, off-screen rows are neither kept in the item view cache nor pooled for
     * view type 0, and prefetch is off. As a result, such rows are created and bound again each
     * time they scroll back into view.
     */
    @Override
    protected void setupRefreshLayout() {
        super.setupRefreshLayout();

        if (mRecyclerView != null) {
            mRecyclerView.setItemViewCacheSize(0);
            mRecyclerView.getRecycledViewPool().setMaxRecycledViews(0, 0);
            RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
            if (layoutManager != null) {
                layoutManager.setItemPrefetchEnabled(false);
            }
        }
    }

    /**
     * A forced tab switch reloads page 0 only when the fragment is visible to the user and the
     * base data field is still null. An already loaded article is not fetched again.
     */
    @Override
    public void switchTabForced(final int position, final ITabViewPagerHelper.ICategory category, final boolean selected, boolean refresh) {
        super.switchTabForced(position, category, selected, refresh);
        if (mFragment.getUserVisibleHint() && data == null) {
            ((ArticleDetailViewModel) getViewModel()).onLoad(this, mRouteConfig, 0);
        }
    }

    /**
     * Every clickable view shares this view as its listener, so the views are told apart by id in
     * handleOnClick's switch.
     */
    private void setupListeners() {
        mBackImageView.setOnClickListener(this);
        mAvatarIv.setOnClickListener(this);
        mMoreImageView.setOnClickListener(this);
        mFollowImageView.setOnClickListener(this);
        mZanLayout.setOnClickListener(this);
        mCollectLayout.setOnClickListener(this);
        mCommentLayout.setOnClickListener(this);
        mPreArticleView.setOnClickListener(this);
        mNextArticleView.setOnClickListener(this);

        mMenuView.setOnClickListener(this);

        touchSlop = ViewConfiguration.get(mContext)
            .getScaledTouchSlop();

        // Either scroll container can be null, so each gets its listener only if it exists. Both
        // feed the same updateScrollDirection.
        if (mNestedScrollView != null) {
            mNestedScrollView.setOnScrollChangeListener(this::onNestedScroll);
        }

        if (mRecyclerView != null) {
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (LogUtils.isDebug()) {
                        LogUtils.debug(getClassSimpleName(), "newState = " + newState);
                    }
                    // Acts only when scrolling settles. The direction last recorded chooses the
                    // target state, and the appBarCollapsed check avoids asking for a state
                    // already requested. Example: a fling toward the end leaves isScrollingUp
                    // false, so on idle a bar that is still expanded gets collapsed.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (isScrollingUp) {
                            if (appBarCollapsed) {
                                appBarCollapsed = false;
                                if (mRecyclerView != null) {
                                    // The expand or collapse is posted to the RecyclerView's
                                    // message queue, so it runs after this scroll callback returns
                                    // instead of inside it.
                                    mRecyclerView.post(this::expandAppBar);
                                }
                            }
                        } else {
                            if (!appBarCollapsed) {
                                appBarCollapsed = true;
                                if (mRecyclerView != null) {
                                    mRecyclerView.post(this::collapseAppBar);
                                }
                            }
                        }
                    }
                }

                // These helpers run later from a posted runnable, which is why they check
                // mAppBarLayout for null again.
                private void expandAppBar() {
                    if (mAppBarLayout != null) {
                        mAppBarLayout.setExpanded(true, true);
                    }
                }

                private void collapseAppBar() {
                    if (mAppBarLayout != null) {
                        mAppBarLayout.setExpanded(false, true);
                    }
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (LogUtils.isDebug()) {
                        LogUtils.debug(getClassSimpleName(), "dx = " + dx + " dy = " + dy);
                    }
                    // A positive dy means the list scrolled toward its end, and a negative dy
                    // means it scrolled back toward its top.
                    updateScrollDirection(dy);
                }
            });
        }
        // Unlike the two scroll containers, mSmartFooterLayout is used without a null check, so it
        // must exist by this point.
        mSmartFooterLayout.setOnStateChangeListener(this::onStateChanged);
    }

    /**
     * Last scrollY seen from the NestedScrollView, starting at 0. It turns each absolute position
     * into a delta.
     */
    private int lastScrollY;

    /**
     * Example: with lastScrollY 100 and scrollY 120, the delta is 20. If touchSlop were 24, the
     * direction would stay the same, and lastScrollY would still become 120.
     */
    private void onNestedScroll(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        updateScrollDirection(scrollY - lastScrollY);
        lastScrollY = scrollY;
    }

    // Shows the bottom bar again when the content is no taller than the visible screen area.
    private void onStateChanged(RefreshState state, RefreshState oldState) {

        // state and oldState are not read. Example: with a long side of 1920 and a 60 px status
        // bar, the limit is 1860, so a 1700 px list brings back a GONE bottom bar. A bar that is
        // INVISIBLE is left as it is.
        int height = mRecyclerView.getHeight();
        if (LogUtils.isDebug()) {
            LogUtils.debug(getClassSimpleName(), "web view  height = " + height + " measure height = " + mRecyclerView.getMeasuredHeight());
        }
        if (height <= ScreenUtils.getScreenLongSide() - ScreenUtils.getStatusBarHeight((Activity) mContext)) {
            if (mBottomView.getVisibility() == View.GONE) {
                mBottomView.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Example: with touchSlop 24, a dy of -30 sets isScrollingUp to true, a dy of 30 sets it to
     * false, and a dy of 10 or 0 changes nothing.
     */
    private void updateScrollDirection(float dy) {
        if (Math.abs(dy) > touchSlop) {
            isScrollingUp = dy < 0;
        }
    }

    /**
     * Flips the bar based on the tracked flag, not on the AppBarLayout's real state, and then
     * inverts the flag.
     */
    void toggleAppBar() {
        if (appBarCollapsed) {
            mAppBarLayout.setExpanded(true, true);
        } else {
            mAppBarLayout.setExpanded(false, true);
        }
        appBarCollapsed = !appBarCollapsed;
    }

    /**
     * Heights are read when the call is made, so if the views have not been laid out the
     * translations are 0 and nothing moves. Final visibility is set only in each animation's
     * onAnimationEnd.
     */
    private void toggleBars(View view) {
        // In this branch the flag is cleared, the bottom bar is set GONE at once, the toolbar
        // slides up by its own height and is set GONE at the end, and the bottom bar animates from
        // its height to 0 and ends GONE.
        if (barsHidden) {
            mBottomView.setVisibility(View.GONE);
            barsHidden = false;
            ObjectAnimator anim = ObjectAnimator.ofFloat(mToolbar, "translationY", 0, -mToolbar.getHeight());
            anim.setDuration(ANIMATION_DURATION);
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mToolbar.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            anim.start();

            anim = ObjectAnimator.ofFloat(mBottomView, "translationY", mBottomView.getHeight(), 0);
            anim.setDuration(ANIMATION_DURATION);
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mBottomView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            anim.start();
        } else {
            // In this branch the flag is set, and both the toolbar and the bottom bar slide from
            // minus their height to 0, each ending VISIBLE.
            barsHidden = true;
            ObjectAnimator anim = ObjectAnimator.ofFloat(mToolbar, "translationY", -mToolbar.getHeight(), 0);
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mToolbar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            anim.setDuration(ANIMATION_DURATION);
            anim.start();

            anim = ObjectAnimator.ofFloat(mBottomView, "translationY", -mBottomView.getHeight(), 0);
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mBottomView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            anim.setDuration(ANIMATION_DURATION);
            anim.start();
        }
    }

    /**
     * Sends a GET to api/user/follow with the author's uid as uid2. The request is tagged with
     * this view. On success the follow button is hidden and FollowUserEvent.follow carries the uid
     * to EventBus subscribers. On error only the server's description is shown as a toast.
     */
    private void followAuthor() {
        if (article == null || article.getAuthor() == null) {
            return;
        }
        final SimpleUser user = article.getAuthor();
        HttpClient.get(AppContext.getInstance2().getApiHost() + "api/user/follow")
                .tag(this)
                .params("uid2", user.getUid())
                .execute(new JsonCallback<SimpleResponse>() {
                    @Override
                    public void onError(SimpleResponse response, okhttp3.Call call, okhttp3.Response response2, Exception e) {
                        ToastUtils.showToast(ApiRequests.getResponseDesc(response));
                    }

                    @Override
                    public void onSuccess(SimpleResponse result, okhttp3.Call call, okhttp3.Response response) {
                        ToastUtils.showToast(ApiRequests.getResponseDesc(result));
                        mFollowImageView.setVisibility(View.GONE);

                        EventBus.getDefault().post(FollowUserEvent.follow(user.getUid()));
                    }
                });
    }

    /**
     * A null response or a null payload is ignored, so a placeholder or earlier article stays in
     * place. Otherwise the header is bound before showDetail receives the same detail.
     */
    protected void bindData(CommonData<ArticleDetail> response) {
        ArticleDetail detail = response == null ? null : response.data;
        if (detail == null) {
            return;
        }
        article = detail;
        bindHeader(article);

        showDetail(article);
    }

    /**
     * Without an author, nothing here is bound, including the title and the favor/collect icons.
     */
    private void bindHeader(Article article) {
        if (article.getAuthor() == null) {
            return;
        }
        // The display size is 33 dp converted to pixels, while the URL is picked by the raw number
        // 33 with the HEADER type.
        PicUrl picUrl = PicUrl.newPicUrl(article.getAuthor().getAvatar());
        int size = ScreenUtils.dpToPx((float) 33);
        String picUrlStr = picUrl.getUrlBySize((int) 33, PicUrl.PicType.HEADER);
        ImageLoader.display(mAvatarIv, picUrl, picUrlStr, R.drawable.icon_default_avatar_110, size, size);

        mNameTv.setText(article.getAuthor().getNickname());

        mZanIv.setImageResource(article.isMyFavor() ? R.drawable.bottom_favor_ : R.drawable.bottom_favor);
        mCollectIv.setImageResource(article.isMyCollected() ? R.drawable.bottom_collected : R.drawable.bottom_collect);

        // The follow button is shown only when the author is neither the current user nor already
        // followed.
        if (article.getAuthor().isSame(AppContext.getInstance2().getUserId())) {
            mFollowImageView.setVisibility(View.GONE);
        } else if (article.getAuthor().isFollowed()) {
            mFollowImageView.setVisibility(View.GONE);
        } else {
            mFollowImageView.setVisibility(View.VISIBLE);
        }

        mTitleTextView.setText(article.getTitle());
    }

    /**
     * The menu button and both refresh directions are switched together, so only book content can
     * be pulled to page.
     */
    private void setMenuVisible(boolean visible) {

        if (visible) {
            mMenuView.setVisibility(View.VISIBLE);
            mRefreshLayout.setEnableRefresh(true);
            mRefreshLayout.setEnableLoadMore(true);
        } else {
            mMenuView.setVisibility(View.GONE);
            mRefreshLayout.setEnableRefresh(false);
            mRefreshLayout.setEnableLoadMore(false);
        }
    }

    /**
     * View.inflate with a non-null parent attaches the layout to the parent and returns the
     * parent, not the inflated layout's own root.
     */
    @Override
    public View createLayoutView(Context context, ViewGroup parent) {
        return View.inflate(context, R.layout.view_article_detail, parent);
    }

    /**
     * Liking and unliking use the same endpoint and the same JSON body of type and rid. The HTTP
     * method decides the action: POST when not yet favored, DELETE when favored.
     */
    private void toggleFavor() {
        if (article == null) {
            return;
        }
        BaseBodyRequest req = !article.isMyFavor() ?
          HttpClient.post(AppContext.getInstance2().getApiHost() + "api/favor/common") :
          HttpClient.delete(AppContext.getInstance2().getApiHost() + "api/favor/common");
        JsonObject param = new JsonObject();
        param.addProperty("type", article.getResourceType());
        param.addProperty("rid", article.getId());
        req.upJson(param.toString())
                .tag(this)
                .execute(new JsonCallback<LzyResponse<HttpResult<Integer>>>() {
                    @Override
                    public void onError(LzyResponse<HttpResult<Integer>> response, okhttp3.Call call, okhttp3.Response response2, Exception e) {
                        mZanLayout.setClickable(true);
                        ToastUtils.showToast(ApiRequests.getResponseDesc(response));
                    }

                    @Override
                    public void onSuccess(LzyResponse<HttpResult<Integer>> result, okhttp3.Call call, okhttp3.Response response) {
                        // Local state is flipped only after the server succeeds. The pop animation
                        // plays only when the article has just become favored.
                        article.setIsMyFavor(!article.isMyFavor() ? 1 : 0);
                        if (article.isMyFavor()) {
                            playFavorAnimation(mZanIv, article.isMyFavor());
                        }
                        mZanIv.setImageResource(article.isMyFavor() ? R.drawable.bottom_favor_ : R.drawable.bottom_favor);
                        // The server's returned count replaces the local favor count, and the
                        // click lock set in handleOnClick is released on both success and error.
                        article.setFavorCount(result.getData().data);
                        mZanLayout.setClickable(true);
                        Analytics.onEventWithValue(mContext, "HZ_DAY_ARTICLE_PRAISE", article.isMyFavor() ? 1 : -1, new String[]{
                                "act", article.isMyFavor() ? "点赞" : "取消点赞",
                        });
                        // The event carries the article id, the new count, and the code 6 after
                        // liking or 7 after unliking.
                        EventBus.getDefault().post(AnswerChangeEvent.of(article.getId(), article.getFavorCount(), article.isMyFavor() ?
                                6 :
                                7));
                    }
                });
    }

    /**
     * The current collected flag is passed, so the helper knows which way to toggle. On success
     * the flag and icon flip and the click lock is released, and on error only the lock is
     * released.
     */
    private void toggleCollect() {
        if (article == null) {
            return;
        }
        ApiRequests.toggleCollection(data, article.isMyCollected(), article.getResourceType(), article.getId(), new JsonCallback<SimpleResponse>() {
            @Override
            public void onError(SimpleResponse response, okhttp3.Call call, okhttp3.Response response2, Exception e) {
                mCollectLayout.setClickable(true);
                ToastUtils.showToast(ApiRequests.getResponseDesc(response));
            }

            @Override
            public void onSuccess(SimpleResponse result, okhttp3.Call call, okhttp3.Response response) {
                article.setHasCollect(!article.isMyCollected() ? 1 : 0);
                mCollectIv.setImageResource(article.isMyCollected() ? R.drawable.bottom_collected : R.drawable.bottom_collect);
                mCollectLayout.setClickable(true);
                Analytics.onEvent(mContext, "HZ_DAY_ARTICLE_COLLECTION");
            }
        });
    }

    @Override
    protected void handleOnClick(View view) {
        super.handleOnClick(view);
        switch (view.getId()) {
            case R.id.backImageView:
                ((Activity) mContext).finish();
                break;
            case R.id.avatarImageView:
                // Tapping your own avatar, or tapping before the author is known, does nothing.
                if (article == null || article.getAuthor() == null || article.getAuthor().isSame(AppContext.getInstance2().getUserId())) {
                    return;
                }
                AppLinkRouter.openUserProfile(mContext, article.getAuthor().getUid());
                break;
            case R.id.followImageView:
                // When requireLogin returns true, the handler stops without following.
                if (LoginGuard.requireLogin(getContext())) {
                    return;
                }
                followAuthor();
                break;
            case R.id.collectLayout:
                if (LoginGuard.requireLogin(getContext())) {
                    return;
                }
                toggleCollect();
                // Clicks are disabled right after the request starts and re-enabled in its
                // callbacks, which stops double taps from sending duplicate requests.
                mCollectLayout.setClickable(false);
                break;
            case R.id.view_comment_zan_layout:
                if (LoginGuard.requireLogin(getContext())) {
                    return;
                }
                toggleFavor();
                mZanLayout.setClickable(false);
                break;
            case R.id.moreImageView:
                if (article == null) {
                    return;
                }
                // The share menu is built from the view model's latest value and not from the
                // article field, because it needs the share info held by CommonData.
                CommonData<ArticleDetail> articleData = ((ArticleDetailViewModel) getViewModel()).getLiveData().getValue();
                if (articleData == null || articleData.data == null) {
                    return;
                }
                // The previous menu is released before a new one replaces it.
                if (shareMenu != null) {
                    shareMenu.release();
                }

                boolean isOwner = false;
                ArticleDetail detail = articleData.data;
                // The owner flag adds a delete entry whose confirmation leads to doDelete.
                if (detail.getAuthor() != null && detail.getAuthor().getUid() == AppContext.getInstance2().getUserId()) {
                    isOwner = true;
                }
                // The share message is built only when a method is chosen, through buildShareMsg.
                shareMenu = new ShareMenu((DialogController) mContext, null, false, isOwner, (method) -> buildShareMsg(articleData, method), "分享文章至");
                if (isOwner) {
                    shareMenu.setDeleteListener(v -> this.confirmDelete(articleData, v));
                }
                shareMenu.show();
                break;
            case R.id.view_comment_layout:
                if (LoginGuard.requireLogin(getContext())) {
                    return;
                }
                if (article == null) {
                    return;
                }
                // overridePendingTransition(0, 0) removes the activity transition animation for
                // the comment screen.
                AppLinkRouter.openArticleComments(mContext, CommentListView.class, article);
                ((Activity) mContext).overridePendingTransition(0, 0);
                break;
            case R.id.beforeImageView:
                // A toast appears when answerPresenter reports a visible item but cannot refresh,
                // yet onBindSecond is still called, with finishRefresh passed as the completion
                // for mRefreshLayout.
                if (answerPresenter != null) {
                    if (answerPresenter.isVisibleItem() && !answerPresenter.canRefresh()) {
                        ToastUtils.showToast("没有更多文章了");
                    }
                    answerPresenter.onBindSecond(mRefreshLayout, RefreshLayout::finishRefresh);
                }
                break;
            case R.id.afterImageView:
                if (answerPresenter != null) {
                    // This mirrors the previous-article case: the toast depends on hasFooter and
                    // canLoadMore, and onBindFirst always runs with finishLoadMore.
                    if (answerPresenter.hasFooter() && !answerPresenter.canLoadMore()) {
                        ToastUtils.showToast("没有更多文章了");
                    }

                    answerPresenter.onBindFirst(mRefreshLayout, RefreshLayout::finishLoadMore);
                }
                break;
            case R.id.menuView:
                if (answerPresenter != null && article != null) {
                    // The long id is narrowed to int. Example: an id of 2147483648 would arrive as
                    // -2147483648.
                    answerPresenter.onItemClick(view, (int) article.getId());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fills the share info from CommonData with the article id, the fixed resource type "article",
     * and the method the user chose.
     */
    private static ShareMsg buildShareMsg(CommonData<ArticleDetail> data, String method) {
        ShareMsg shareMsg = data.getShareInfo();
        shareMsg.setResourceId(data.data.getId());
        shareMsg.setResourceType("article");
        shareMsg.setShareType(method);
        return shareMsg;
    }

    /**
     * Asks for confirmation through the host, which must be a DialogController. Only the confirm
     * button leads to doDelete.
     */
    private void confirmDelete(final CommonData<ArticleDetail> data, final View view) {
        ((DialogController) mContext).showMessageWithConfirm("是否删除该文章？", v -> doDelete(data, v));
    }

    /**
     * On success it shows the server message, tells answerPresenter about the removed id at
     * startIndex, and posts an AnswerChangeEvent with the count -1 and the code 10. On failure it
     * only shows a toast.
     */
    private void doDelete(CommonData<ArticleDetail> data, final View view) {
        ApiRequests.deleteArticle(this, data.data.getId(), new JsonCallback<SimpleResponse>() {
            @Override
            public void onError(SimpleResponse response, Call call, Response rawResponse, Exception e) {
                ToastUtils.showToast(ApiRequests.getResponseDesc(response));
            }

            @Override
            public void onSuccess(SimpleResponse result, Call call, Response response) {
                ToastUtils.showToast(ApiRequests.getResponseDesc(result));
                if (answerPresenter != null) {
                    answerPresenter.onStateChanged(startIndex, data.data.getId());
                }
                EventBus.getDefault().post(AnswerChangeEvent.of(data.data.getId(), -1,
                        10));
            }
        });
    }

    /**
     * Runs on the main thread for every ItemStatus posted while this view is registered, and the
     * status itself is not inspected.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onArticleComment(ItemStatus status) {
        Analytics.onEvent(mContext, "HZ_DAY_ARTICLE_COMMENT");
    }

    /**
     * Cancelling fires the cancel listeners, which remove any overlay image still in the content
     * view and reset the favor icon's scale to 1.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (favorAnimSet != null) {
            favorAnimSet.cancel();
        }
    }

    /**
     * Adds a temporary 52x45 dp image to the activity's content FrameLayout, centred on a 30x20 dp
     * box at the view's window position. Example at 3x density: an icon at x=300 gives a
     * leftMargin of 300 - (156 - 90) / 2 = 267.
     */
    private void playFavorAnimation(View view, boolean isFavor) {
        final ViewGroup group = (ViewGroup) ((Activity) getContext()).findViewById(android.R.id.content);
        final int[] locations = new int[2];
        view.getLocationInWindow(locations);
        final ImageView favorImage = new ImageView(getContext());
        favorImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        favorImage.setImageResource(R.drawable.bottom_favor_anim);
        int width = ScreenUtils.dpToPx(52f);
        int height = ScreenUtils.dpToPx(45f);
        FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(width, height);
        layoutParam.leftMargin = (int) (locations[0] - (width - ScreenUtils.dpToPx(30)) / 2f);
        layoutParam.topMargin = (int) (locations[1] - (height - ScreenUtils.dpToPx(20)) / 2f);
        group.addView(favorImage, layoutParam);
        // A running animation is cancelled first, so its overlay is removed before the new one
        // plays.
        if (favorAnimSet != null) {
            favorAnimSet.cancel();
        }
        favorAnimSet = new AnimatorSet();
        // When favoring, the overlay shrinks from 1.5 to 0. Otherwise the value is mirrored so it
        // grows from 0 to 1.5.
        ValueAnimator scaleAnim = ValueAnimator.ofFloat(1.5f, 0);
        scaleAnim.addUpdateListener(animation -> {
            float scale = (float) animation.getAnimatedValue();
            if (!isFavor) {
                scale = 1.5f - scale;
            }
            favorImage.setScaleX(scale);
            favorImage.setScaleY(scale);
        });
        scaleAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                group.removeView(favorImage);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The overlay is removed on both end and cancel, so none is left in the content
                // view.
                group.removeView(favorImage);
            }
        });
        // The overlay fades from fully opaque to 0.2 over the same period.
        ValueAnimator alphaAnim = ValueAnimator.ofFloat(1f, 0.2f);
        alphaAnim.addUpdateListener(animation ->
            favorImage.setAlpha((float) animation.getAnimatedValue())
        );
        ValueAnimator zScaleArg = ValueAnimator.ofFloat(1f, 0);
        zScaleArg.addUpdateListener(animation -> {
            float scale = (float) animation.getAnimatedValue();
            // When favoring, 1 - scale turns the 1 to 0 animation into 0 to 1, so the icon grows
            // back and ends at normal size. That is why only cancel needs a reset.
            if (isFavor) {
                scale = 1 - scale;
            }
            if (mZanIv != null) {
                mZanIv.setScaleX(scale);
                mZanIv.setScaleY(scale);
            }
        });
        zScaleArg.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                if (mZanIv != null) {
                    mZanIv.setScaleX(1f);
                    mZanIv.setScaleY(1f);
                }
            }
        });
        // The set's 400 ms duration applies to all three animators, which run together.
        favorAnimSet.playTogether(scaleAnim, alphaAnim, zScaleArg);
        favorAnimSet.setDuration(400);
        favorAnimSet.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onInitView, so events stop reaching this view once its
        // view hierarchy is gone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Returns 0, so no spacing is requested between list items.
     */
    @Override
    protected int getItemSpacing() {
        return 0;
    }

    /**
     * Takes the reader to the end of the article (its comments): collapses the header and
     * scrolls the page to the bottom.
     */
    public void performAction() {
        // appBarCollapsed is not updated here. The scroll is posted so that fullScroll runs after
        // the current message instead of during this call.
        if (mAppBarLayout != null) {
            mAppBarLayout.setExpanded(false, true);
        }
        if (mNestedScrollView != null) {
            mNestedScrollView.post(() -> mNestedScrollView.fullScroll(View.FOCUS_DOWN));
        }
    }
}
