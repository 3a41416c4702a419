/*
 * Shows a topic's answers as pages of a vertical pager, one AnswerDetailView fragment per answer,
 * and serves as the paging, share and reply host for those fragments. Loads go through
 * TopicDetailViewModel, and each result comes back in handleOnChanged. There applyModel merges the
 * returned answers into categories by clearing, appending or prepending them according to the load
 * type, and setupTabs rebuilds the fragments and moves the pager. The code here reads categories,
 * the FragmentsControl fragments and the pager items by the same index. Moving past either end of
 * the loaded answers starts a fetch with the paging keys. Cached answer details live on the view
 * model's TopicDetailModel.
 */
package com.jallenia.huazhi.detail.views.topic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.jzvd.JZVideoPlayer;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;
import com.jallenia.arch.BaseViewDelegate;
import com.jallenia.arch.DelegateFragment;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.ITabViewPagerHelper.ICategory;
import com.jallenia.arch.ITabViewPagerHelper.TabPage;
import com.jallenia.arch.ITabViewPagerHelper.TabPageListener;
import com.jallenia.arch.RouteConfig;
import com.jallenia.arch.TitleBar;
import com.jallenia.arch.TitleBarEntity;
import com.jallenia.arch.entities.ShareMsg;
import com.jallenia.business.views.FragmentsControl;
import com.jallenia.business.views.TabPagerAdapter;
import com.jallenia.dialog.DialogController;
import com.jallenia.huazhi.R;
import com.jallenia.huazhi.detail.views.CommentListView;
import com.jallenia.huazhi.detail.views.CommentReplyView;
import com.jallenia.huazhi.detail.views.DetailItemCallback;
import com.jallenia.models.comment.Comment;
import com.jallenia.models.home.HomeRecommendModel;
import com.jallenia.models.topic.AnswerInfoModel;
import com.jallenia.models.topic.TopicInfoModel;
import com.jallenia.shares.ShareMenu;
import com.jallenia.utils.LogUtils;
import com.jallenia.utils.LoginGuard;
import com.jallenia.utils.ScreenUtils;

import app.core.AppContext;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the TabPageListener that creates each answer page and receives paging gestures, and as
 * the DetailItemCallback through which pages read and write cached answer details.
 */
public class TopicDetailView extends BaseViewDelegate<TopicDetailViewModel, TopicDetailModel> implements TabPageListener, DetailItemCallback<AnswerDetailModel> {
    @BindView(R.id.viewPager)
    protected VerticalViewPager mViewPager;
    @BindView(R.id.nextAnswerView)
    protected NextPageView mNextAnswerView;
    /**
     * Created on the first setupTabs call and reused after that, so it stays null until the first
     * load result is applied.
     */
    private FragmentsControl tabHelper;
    /**
     * Pages in pager order: applyModel clears, appends or prepends to it, and onStateChanged
     * removes from it.
     */
    private List<ICategory> categories = new ArrayList<>();
    /**
     * Set to true by setUpdateTime and to false by onBindFirst and onBindSecond, then reported
     * through isEmptyState.
     */
    private boolean refreshing;
    /**
     * A single placeholder answer with id 0, created once and reused whenever a load brings no
     * answers.
     */
    private AnswerInfoModel emptyAnswer;
    /**
     * The previous share menu, released before a new one is built.
     */
    private ShareMenu shareDialog;
    /**
     * The last offset passed to setSpacing, handed to pages that are created after it.
     */
    private int verticalOffset;
    /**
     * Sort flag that setSpacing toggles between 0 and 1 and sends as the sortType param.
     */
    private int sortType = 0;
    /**
     * The last flag given to setSelectedState, used to skip repeated calls with the same value.
     */
    private boolean rightButtonShown = false;

    @Override
    protected void handleOnChanged(TopicDetailModel data) {
        applyModel((TopicDetailModel) data);
    }

    @Override
    public boolean isEmptyState() {
        return refreshing;
    }

    @Override
    public void setEnabledState(boolean state) {
        this.refreshing = state;
    }

    /**
     * True only for the page currently on screen.
     */
    @Override
    public boolean isSelectable(int index) {
        return mViewPager.getCurrentItem() == index;
    }

    /**
     * Drops an answer page: its cached detail is removed, the route's answerId is cleared and the
     * topic is reloaded.
     */
    @Override
    public void onStateChanged(int index, long id) {
        removeAnswerDetail(String.valueOf(id));
        // The only page stays until the reload below replaces it: the pager can't be left empty.
        if (categories.size() > 1) {
            categories.remove(index);
            ((TabPagerAdapter) mViewPager.getAdapter()).removeFragmentAt(index);
        }
        // Without removing answerId, loadAnswer would ask for the removed answer again; with it
        // gone, the reload uses id 0.
        HashMap<String, String> params = getRouteConfig().getParams();
        if (params != null) {
            params.remove("answerId");
        }
        loadAnswer();
    }

    @Override
    protected void onInitView(final android.arch.lifecycle.LifecycleOwner owner, final RouteConfig routeConfig, final View container, final Bundle savedInstanceState) {
        bindPageListener();
        mNextAnswerView.setOnClickListener(this);

        // The first fetch starts before the deep-link handling below, so its answerId can be
        // attached to a comment link.
        long answerId = loadAnswer();

        // Puts the button's right edge at getRightMargin() and its bottom edge at
        // getBottomMargin(); for example, a right value of 300 and a width of 100 give leftMargin
        // 200.
        ViewGroup.MarginLayoutParams layoutParams = ((ViewGroup.MarginLayoutParams) mNextAnswerView.getLayoutParams());
        layoutParams.leftMargin = mNextAnswerView.getRightMargin() - layoutParams.width;
        layoutParams.topMargin = mNextAnswerView.getBottomMargin() - layoutParams.height;

        // A link may point at a comment or a reply; open it directly
        HashMap<String, String> params = routeConfig.getParams();
        String commentId;
        String replyId;
        if (params != null) {
            commentId = params.get("commentId");
            replyId = params.get("replyId");
        } else {
            commentId = replyId = "";
        }
        // A reply link needs both ids, and the reply id must not be "0". Otherwise a comment id
        // other than "0" opens the comment list for the answer from answerId. The comment id goes
        // through Integer.valueOf, so non-numeric text throws NumberFormatException.
        if (commentId != null && !"".equals(commentId) && replyId != null && !"".equals(replyId) && !"0".equals(replyId)) {
            Comment comment = new Comment();
            comment.setId(Integer.valueOf(commentId));
            CommentReplyView.startReplyTo(mContext, Long.valueOf(replyId), comment);
        } else if (commentId != null && !"".equals(commentId) && !"0".equals(commentId)) {
            AnswerDetailModel answerDetailModel = new AnswerDetailModel();
            answerDetailModel.setId(answerId);
            Intent args = routeConfig.getArgs();
            // With no route args the page is treated as coming from "topic". The secret flag
            // chooses both the comment type ("secretAnswer" or "answer") and the secret argument.
            boolean isSecret = false;
            if (args != null) {
                isSecret = HomeRecommendModel.isSecret(args.getStringExtra("page_from"));
            } else {
                isSecret = HomeRecommendModel.isSecret("topic");
            }
            CommentListView.startWithCommentId(mContext, Long.valueOf(commentId),
                    answerDetailModel, isSecret ? "secretAnswer" : "answer", isSecret, AnswerCommentListView.class);
        }
    }

    /**
     * Reads answerId from the route params, giving 0 when it is absent or empty, and starts a load
     * of type 0 focused on that answer. The id is returned for the deep-link code.
     */
    private long loadAnswer() {
        RouteConfig<ICommon.IBaseEntity> routeConfig = mRouteConfig;
        HashMap<String, String> params = routeConfig.getParams();
        String answerIdParam = "";

        if (params != null) {
            answerIdParam = params.get("answerId");
        }
        long answerId = 0;
        if (answerIdParam != null && !"".equals(answerIdParam)) {
            answerId = Long.valueOf(answerIdParam);
        }

        TopicDetailViewModel viewModel = (TopicDetailViewModel) getViewModel();
        viewModel.fetchTopic(this, routeConfig, 0, answerId, null, null, null);
        return answerId;
    }

    /**
     * The next-answer button hides itself at the very end, meaning the last server page is loaded
     * and the last page is shown. Otherwise it goes through onBindFirst just like a load-more
     * gesture, with no layout or listener.
     */
    @Override
    protected void handleOnClick(final View view) {
        super.handleOnClick(view);
        if (view.getId() == R.id.nextAnswerView) {
            if (hasFooter()) {
                mNextAnswerView.setVisibility(View.GONE);
            } else {
                mNextAnswerView.setVisibility(View.VISIBLE);
                onBindFirst(null, null);
            }
        }
    }

    private void bindPageListener() {
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                // Each newly selected page is switched with tab id 0 and its category, whereas
                // setupTabs passes the category's own id.
                TabPage fragment = tabHelper.getFragment(i);
                fragment.switchTabForced(0, categories.get(i), false, false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Refreshes the fragments for categories, then gives each page its category. Only the page at
     * the pager's current item gets true as the last switchTabForced argument.
     */
    private void setupTabs(int currentIndex) {
        if (tabHelper == null) {
            tabHelper = new FragmentsControl(this, 0);
        }
        tabHelper.setFragmentManager(mFragmentManager);
        tabHelper.setCategories(categories);

        setupPager(currentIndex);

        List<TabPage> list = tabHelper.getFragments();
        for (int i = 0; i < list.size(); i++) {
            TabPage fragment = list.get(i);
            ICategory category = categories.get(i);

            fragment.switchTabForced((int) category.getId(), category, false, i == mViewPager.getCurrentItem());
        }
    }


    /**
     * The adapter is made once over tabHelper's fragment list; later calls only notify it of
     * changes.
     */
    private void setupPager(int currentIndex) {
        if (mViewPager.getAdapter() == null) {
            mViewPager.setAdapter(new TabPagerAdapter(mFragmentManager, tabHelper.getFragments()));
        } else {
            mViewPager.getAdapter().notifyDataSetChanged();
        }

        if (!tabHelper.getFragments().isEmpty()) {
            // An offscreen limit equal to the page count keeps every answer page alive instead of
            // destroying distant ones.
            mViewPager.setOffscreenPageLimit(tabHelper.getFragments().size());
            mViewPager.setCurrentItem(currentIndex, true);
        }
    }

    /**
     * Runs for every LiveData value. The base handler runs first, but pages are rebuilt only when
     * the model asks for a refresh, which updateModel turns off.
     */
    protected void applyModel(final TopicDetailModel model) {
        super.handleOnChanged(model);
        if (!model.isNeedRefresh()) {
            return;
        }
        // Secondary loads append after the loaded answers and step forward one page. Other loads
        // prepend. For tertiary loads the index moves by size - 1: with the pager on 0 and three
        // answers prepended, the old page is now at 3 and the pager lands on 2, the answer just
        // above it. Primary loads clear categories first and keep the old index.
        int currentIndex = mViewPager.getCurrentItem();
        if (ICommon.ViewTypeConfig.isPrimaryType(model.getLoadType())) {
            categories.clear();
        }
        if (ICommon.ViewTypeConfig.isSecondaryType(model.getLoadType())) {
            categories.addAll(model.getData());
            ++currentIndex;
        } else {
            // Without answers a placeholder page with id 0 is shown
            if ((model.getTopicInfoModel() != null && model.getTopicInfoModel().getAnswerCount() == 0)
                    || model.getData().isEmpty()) {
                if (emptyAnswer == null) {
                    emptyAnswer = new AnswerInfoModel();
                    emptyAnswer.setId(0);
                }
                // The placeholder goes into the model's own data list, so the next line adds it to
                // categories like a real answer.
                model.getData().add(emptyAnswer);
            }
            categories.addAll(0, model.getData());
            if (ICommon.ViewTypeConfig.isTertiaryType(model.getLoadType())) {
                currentIndex += model.getData().size() - 1;
            }
        }

        if (LogUtils.isDebugEnabled()) {
            LogUtils.debug(getClassSimpleName(), "currentIndex = " + currentIndex);
        }
        setupTabs(currentIndex);

        // With a single page, including the placeholder on its own, there is nothing to jump to,
        // so the next-answer button hides.
        if (categories.size() <= 1) {
            mNextAnswerView.setVisibility(View.GONE);
        } else {
            mNextAnswerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected boolean needViewModel() {
        return true;
    }

    @Override
    public View createLayoutView(final Context context, final ViewGroup parent) {
        View view = View.inflate(context, R.layout.view_topic_detail, parent);
        return view;
    }

    @Override
    protected void initTitleBar(final TitleBar titleBar, final TitleBarEntity barEntity) {
        // Restyles the title as a 16dp bold, left-aligned label stretched between the left and
        // right title views. Adding CENTER_IN_PARENT with 0 removes the centring rule.
        super.initTitleBar(titleBar, barEntity);
        TextView titleTv = mTitleBar.getTitleTv();
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.dpToPxFloat(16.0F));
        titleTv.setTextColor(ContextCompat.getColor(mContext, R.color.cl_33));
        titleTv.setTypeface(Typeface.DEFAULT_BOLD);
        titleTv.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleTv.getLayoutParams();
        layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.id_titleBar_left_view);
        layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.id_titleBar_right_view);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);

        layoutParams.leftMargin = 0;
        layoutParams.rightMargin = 0;

        // The right text opens the reply editor, and the first right icon opens sharing.
        mTitleBar.findViewById(R.id.id_titleBar_right_tv).setOnClickListener(this::onReplyClick);
        mTitleBar.findViewById(R.id.id_titleBar_right_iv1).setOnClickListener(this::onShareClick);
    }

    /**
     * Opens the answer editor for this topic; request code 1 is the code handleOnActivityResult
     * waits for. It stops when LoginGuard.requireLogin returns true or no topic detail is loaded.
     * The secret check on "page_from", or on "topic" when there are no args, picks the create API.
     */
    private void onReplyClick(View v) {
        if (LoginGuard.requireLogin(mContext)) {
            return;
        }
        TopicDetailModel detailModel = ((TopicDetailViewModel) getViewModel()).getTopicDetail();
        if (detailModel == null) {
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("title", detailModel.getTopicInfoModel().getTitle());
        intent.putExtra("topicId", (int) detailModel.getTopicInfoModel().getId());
        intent.putExtra("communityId", "0");
        intent.putExtra("requestCode", 1);
        String api;
        String type;
        Intent args = getRouteConfig().getArgs();
        if (args != null) {
            type = args.getStringExtra("page_from");
        } else {
            type = "topic";
        }
        if (HomeRecommendModel.isSecret(type)) {
            api = "api/secret/answer/create";
            intent.putExtra("isSecret", true);
        } else {
            api = "api/community/createAnswer";
            intent.putExtra("isSecret", false);
        }
        (new RouteConfig.Builder<>())
                .setApi(api).setRoute("/app/circle/edit/reply").setArgs(intent).build().linkTo(mContext);
    }

    /**
     * Shares the answer on screen when the title bar shows a title, which setSelectedState sets,
     * and the whole topic otherwise. If the cached detail under that id was written by the
     * logged-in user, the menu opens in save-image mode with a delete action that passes the
     * detail to the current page.
     */
    private void onShareClick(View v) {
        if (shareDialog != null) {
            shareDialog.release();
        }
        // The share message is fetched now but filled only when the user picks a share type,
        // through fillShareMsg.
        ShareMsg model = ((TopicDetailViewModel) getViewModel()).getTopicDetail().getShareModel();
        boolean onlySaveImage = false;
        long mAnswerId;
        String resourceType;
        String shareTitle;
        if (!TextUtils.isEmpty(mTitleBar.getTitleTv().getText())) {
            mAnswerId = categories.get(mViewPager.getCurrentItem()).getId();
            resourceType = "answer";
            shareTitle = "分享该回答至";
        } else {
            mAnswerId = ((TopicDetailViewModel) getViewModel()).getTopicDetail().getTopicInfoModel().getId();
            shareTitle = "分享该问答至";
            resourceType = "topic";
        }

        {
            AnswerDetailModel answerDetailModel = getItemByKey(String.valueOf(mAnswerId));
            if (answerDetailModel != null && answerDetailModel.getUserInfo().getUid() == AppContext.getUserInfo().getUserId()) {
                onlySaveImage = true;
            }
        }
        // Copied into final locals so the lambdas below can capture them.
        final long finalMAnswerId = mAnswerId;
        final String finalResourceType = resourceType;
        shareDialog = new ShareMenu((DialogController) mContext, null, false, onlySaveImage, shareType ->
                fillShareMsg(model, finalMAnswerId, finalResourceType, shareType), shareTitle);
        if (onlySaveImage) {
            shareDialog.setDeleteListener(view -> {
                showAnswerDetail(finalMAnswerId, view);
            });
        }
        shareDialog.show();
    }

    /**
     * Writes the id, resource type and chosen share type into the given message and returns that
     * same object; a null message is returned unchanged.
     */
    private static ShareMsg fillShareMsg(ShareMsg model, long mAnswerId, String resourceType, String shareType) {
        if (model != null) {
            model.setResourceId(mAnswerId);
            model.setResourceType(resourceType);
            model.setShareType(shareType);
        }
        return model;
    }

    /**
     * Passes the cached detail for answerId to the AnswerDetailView of the page on screen, and
     * does nothing when that page or its delegate is null.
     */
    private void showAnswerDetail(long answerId, View view) {
        DelegateFragment fragment = (DelegateFragment) tabHelper.getFragment(mViewPager.getCurrentItem());
        if (fragment != null) {
            AnswerDetailView answerDetailView = (AnswerDetailView) ((BaseViewDelegate) fragment.getViewDelegate());
            if (answerDetailView != null) {
                answerDetailView.showDetail(getItemByKey(String.valueOf(answerId)));
            }
        }
    }

    @Override
    public void onItemClick(View view, int key) {
    }

    /**
     * Builds the AnswerDetailView fragment for one answer. Besides its own id it gets id1, the
     * next answer's id, except on the last page: for ids 7, 9 and 12 the page for 9 gets id=9 and
     * id1=12. The args carry the index, topic detail, current verticalOffset and parent link.
     * isUseWeb is set to false only when debug logging is on. page_from is forwarded only when
     * route args exist, and it picks the secret or community detail API.
     */
    @Override
    public TabPage createFragment(final ICategory category) {
        List<ICategory> list = tabHelper.getCategories();
        int position = list.indexOf(category);
        Intent intent = new Intent();
        intent.putExtra("index", position);
        if (LogUtils.isDebugEnabled()) {
            intent.putExtra("isUseWeb", false);
        }
        intent.putExtra("topic", ((TopicDetailViewModel) getViewModel()).getTopicDetail());
        intent.putExtra("currentVerticalOffset", verticalOffset);
        intent.putExtra("isArticle", false);
        intent.putExtra("parentLink", (Parcelable) mRouteConfig.getLink());
        HashMap<String, String> params = new HashMap<>(1);
        params.put("id", String.valueOf(category.getId()));
        if (position < list.size() - 1) {
            params.put("id1", String.valueOf(list.get(position + 1).getId()));
        }
        Intent args = getRouteConfig().getArgs();
        String type;
        String api;
        if (args != null) {
            type = args.getStringExtra("page_from");
            intent.putExtra("page_from", type);
        } else {
            type = "topic";
        }
        if (HomeRecommendModel.isSecret(type)) {
            api = "api/secret/answer/detail";
        } else {
            api = "api/community/answerDetail";
        }
        return (new RouteConfig.Builder<>()).setApi(api)
                .setParams(params).setArgs(intent).setUserChildFragmentManager(1)
                .setViewDelegateCls(AnswerDetailView.class).build().createFragment(category);
    }

    @Override
    public TabPage getFragmentFromCache(ICategory category, List<Fragment> list) {
        return null;
    }

    @Override
    public void onPageSelected(final ICategory category, final TabPage fragment, final boolean inited, final int position) {

    }

    /**
     * Pull-to-refresh moves up. With an answer above, the pager steps back one page and that page
     * refreshes itself. At index 0 it fetches with load type 3, unless the server already marked
     * this as the first page, in which case nothing is requested. The view model calls the given
     * listener when the request ends.
     */
    @Override
    public void onBindSecond(final RefreshLayout layout, final OnRefreshListener listener) {
        mNextAnswerView.setVisibility(View.VISIBLE);
        setEnabledState(false);
        if (canRefresh()) {
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1, true);
            TabPage fragment = tabHelper.getFragment(mViewPager.getCurrentItem());
            if (fragment != null) {
                fragment.refresh();
            }
        } else {
            if (!isVisibleItem()) {
                ((TopicDetailViewModel) getViewModel()).requestTopicWithCallbacks(this, mRouteConfig, 3, layout, listener, null);
            }
        }
    }

    /**
     * Load-more moves down. With a loaded answer below, the pager steps forward; otherwise it
     * requests load type 2, unless the last server page is already on screen. When the pager ends
     * on the final answer of the final page, the next-answer button hides.
     */
    @Override
    public void onBindFirst(final RefreshLayout layout, final OnLoadMoreListener listener) {
        setEnabledState(false);
        if (canLoadMore()) {
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
        } else {
            if (!hasFooter()) {
                ((TopicDetailViewModel) getViewModel()).requestTopicWithCallbacks(this, mRouteConfig, 2, layout, null, listener);
            }
        }
        if (hasFooter() && mViewPager.getCurrentItem() == categories.size() - 1) {
            mNextAnswerView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean canLoadMore() {
        // For example, with 3 pages only indices 0 and 1 can move down.
        return mViewPager.getCurrentItem() < categories.size() - 1;
    }

    @Override
    public boolean canRefresh() {
        return mViewPager.getCurrentItem() > 0;
    }

    /**
     * Answer details are cached on the view model's TopicDetailModel, keyed by the answer id as a
     * string. setData, getItemByKey and removeAnswerDetail all use that model, so updateModel
     * replacing it also replaces the cache.
     */
    @Override
    public void setData(AnswerDetailModel answerDetailModel) {
        ((TopicDetailViewModel) getViewModel()).getTopicDetail().putAnswerDetailModel(answerDetailModel);
    }

    @Override
    public AnswerDetailModel getItemByKey(String answerId) {
        return ((TopicDetailViewModel) getViewModel()).getTopicDetail().getAnswerDetail(answerId);
    }

    public void removeAnswerDetail(String answerId) {
        ((TopicDetailViewModel) getViewModel()).getTopicDetail().removeAnswerDetail(answerId);
    }

    /**
     * True only when nothing lies above: the server's first page is loaded and the pager shows its
     * first answer.
     */
    @Override
    public boolean isVisibleItem() {
        return ((TopicDetailViewModel) getViewModel()).isFirstPage() && mViewPager.getCurrentItem() == 0;
    }

    @Override
    public boolean hasFooter() {
        // The bottom counterpart: the last server page is loaded and the last answer is shown.
        return ((TopicDetailViewModel) getViewModel()).isLastPage() && mViewPager.getCurrentItem() == categories.size() - 1;
    }

    @Override
    public void setSpacing(int verticalOffset) {
        this.verticalOffset = verticalOffset;
        sortType = sortType == 0 ? 1 : 0;
        mRouteConfig.getParams().put("sortType", String.valueOf(sortType));
        TopicDetailViewModel viewModel = (TopicDetailViewModel) getViewModel();
        viewModel.onLoad(this, mRouteConfig, 0);
    }

    /**
     * Returns the sort flag that setSpacing toggles.
     */
    @Override
    public int getLayoutId() {
        return sortType;
    }

    @Override
    public void setSelectedState(final String title, final boolean rightButtonShown) {
        if (rightButtonShown == this.rightButtonShown) {
            return;
        }
        TopicDetailViewModel viewModel = (TopicDetailViewModel) getViewModel();
        TopicDetailModel detail = viewModel.getTopicDetail();
        TopicInfoModel topicInfoModel = detail.getTopicInfoModel();
        boolean visible;
        if (rightButtonShown && (topicInfoModel == null || topicInfoModel.getMyAnswerId() == 0)) {
            visible = true;
        } else {
            visible = false;
        }
        if (visible) {
            mTitleBar.getRightTextBnt().setVisibility(View.VISIBLE);
        } else {
            mTitleBar.getRightTextBnt().setVisibility(View.GONE);
        }
        mTitleBar.setTitle(title);
        this.rightButtonShown = rightButtonShown;
    }

    @Override
    public void setUpdateTime(long answerId) {
        setEnabledState(true);
        List<ICategory> list = this.categories;
        int count = list.size();
        for (int i = 0; i < count; i++) {
            if (answerId == list.get(i).getId()) {
                mViewPager.setCurrentItem(i);
                return;
            }
        }
        TopicDetailViewModel viewModel = (TopicDetailViewModel) getViewModel();
        viewModel.fetchTopic(this, mRouteConfig, 0, answerId, null, null, null);
    }

    @Override
    public void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return;
        }
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            long answerId = data.getLongExtra("id", 0L);
            if (answerId == 0) {
                return;
            }
            TopicDetailViewModel viewModel = (TopicDetailViewModel) getViewModel();
            TopicDetailModel dataModel = viewModel.getTopicDetail();
            TopicInfoModel info = dataModel.getTopicInfoModel();
            if (info != null) {
                info.setAnswerCount(info.getAnswerCount() + 1);
            }

            int count = categories.size();
            for (int i = 0; i < count; i++) {
                // Relies on tabHelper holding a fragment for each index of categories.
                DelegateFragment fragment = (DelegateFragment) tabHelper.getFragment(i);
                fragment.onResultReceived(requestCode, resultCode, data);
            }
            viewModel.onLoad(this, mRouteConfig, 0);
        }
    }

    /**
     * This getter and the next read from the first page's AnswerDetailView and return 0 while no
     * pages exist.
     */
    public int getFirstAnswerOffset() {
        if (tabHelper.getFragments().isEmpty()) {
            return 0;
        }
        return ((AnswerDetailView) ((BaseViewDelegate) ((DelegateFragment) tabHelper.getFragment(0)).getViewDelegate())).getContentMinHeight();
    }

    public int getFirstAnswerPosition() {
        if (tabHelper.getFragments().isEmpty()) {
            return 0;
        }
        return ((AnswerDetailView) ((BaseViewDelegate) ((DelegateFragment) tabHelper.getFragment(0)).getViewDelegate())).getBottomOperatorHeight();
    }

    /**
     * Asks the page on screen to refresh its interactive helper, and does nothing before any page
     * exists.
     */
    public void reloadCurrentAnswer() {
        if (tabHelper.getFragments().isEmpty()) {
            return;
        }
        ((AnswerDetailView) ((BaseViewDelegate) ((DelegateFragment) tabHelper.getFragment(mViewPager.getCurrentItem())).getViewDelegate())).refreshInteractiveHelper();
    }

    /**
     * Installs a model without rebuilding pages: needRefresh is cleared first, so applyModel stops
     * right after the base handler when LiveData delivers it. Does nothing when there is no view
     * model.
     */
    void updateModel(@NonNull TopicDetailModel model) {
        TopicDetailViewModel viewModel = (TopicDetailViewModel) getViewModel();
        if (viewModel == null) {
            return;
        }
        model.setNeedRefresh(false);
        viewModel.setTopicDetail(model);
        viewModel.getLiveData().setValue(model);
    }

    @Override
    public void refresh(final View view) {
        if (mViewPager == null) return;
        ICommon.FragmentHost fragment = (ICommon.FragmentHost) tabHelper.getFragment(mViewPager.getCurrentItem());
        if (fragment != null) {
            ((ICommon.Refreshable) fragment).refresh(view);
        }
    }

    @Override
    public boolean onBackPressed() {
        if (JZVideoPlayer.backPress()) {
            return false;
        }
        return super.onBackPressed();
    }
}
