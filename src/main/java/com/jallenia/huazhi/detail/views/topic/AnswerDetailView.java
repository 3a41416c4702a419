/*
 * Shows one answer of a topic. The page has a collapsible topic header with title, description,
 * circles and counts, the answerer's bar, the answer's content and comments, a preview of the next
 * answer, and bottom action buttons. Topic data is read from the route Intent in init. Answer data
 * arrives through handleOnChanged and bindListModel, which pick the current and next answers from
 * answerPresenter using the view model's two ids. They then bind headers and states and queue
 * layout passes with post. Clicks go to AnswerActionHelper, whose onSuccess callback redraws the
 * changed state. EventBus events, registered in setupViews and unregistered in onDestroyView,
 * patch comment rows and counts in place, while InteractiveHelper receives the layout views and
 * scroll offsets to drive the pinned header and bottom bar.
 */
package com.jallenia.huazhi.detail.views.topic;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.zallarix.huazhi.modules.me.ui.fragment.OtherUserView;
import com.zallarix.huazhi.modules.user.ui.view.LoveStateView;
import com.zallarix.util.cache.AppCache;
import com.jallenia.arch.BaseViewDelegate;
import com.jallenia.arch.CommonActivity;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.ITabViewPagerHelper;
import com.jallenia.arch.LinkEntity;
import com.jallenia.arch.RouteConfig;
import com.jallenia.arch.entities.PicUrl;
import com.jallenia.arch.entities.ShareMsg;
import com.jallenia.business.views.emptyview.EmptyModel;
import com.jallenia.dialog.DialogController;
import com.jallenia.huazhi.R;
import com.jallenia.huazhi.detail.models.CommentTitleModel;
import com.jallenia.huazhi.detail.views.BaseDetailView;
import com.jallenia.huazhi.detail.views.CommentListView;
import com.jallenia.huazhi.detail.views.DetailAdapter;
import com.jallenia.huazhi.editor.edit.EditorWebActivity;
import com.jallenia.huazhi.editor.models.EditorData;
import com.jallenia.login.model.StatusHolder;
import com.jallenia.models.business.CommonListModel;
import com.jallenia.models.circle.CircleInfoModel;
import com.jallenia.models.comment.Comment;
import com.jallenia.models.detail.ContentParser;
import com.jallenia.models.detail.EditorTextModel;
import com.jallenia.models.detail.TitleModel;
import com.jallenia.models.editor.EditorItemModel;
import com.jallenia.models.editor.TextItemModel;
import com.jallenia.models.home.HomeRecommendModel;
import com.jallenia.models.topic.TopicInfoModel;
import com.jallenia.models.user.User;
import com.jallenia.shares.Analytics;
import com.jallenia.shares.ShareMenu;
import com.jallenia.utils.ClickableTextSpan;
import com.jallenia.utils.LogUtils;
import com.jallenia.utils.LoginGuard;
import com.jallenia.utils.ScreenUtils;
import com.jallenia.utils.TextUtil;
import com.jallenia.utils.ViewBackgroundUtils;
import com.jallenia.widget.HeadImageView;

import app.core.AppContext;
import app.model.AnswerChangeEvent;
import app.model.ItemStatus;
import app.rx.LoggingSubscriber;
import app.util.ResourceUtils;
import app.util.RxSchedulers;

import com.zzhoujay.richtext.RichText;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;

import image.ImageLoader;

import io.reactivex.Flowable;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 话题答案页
 */
public class AnswerDetailView extends BaseDetailView<AnswerDetailViewModel, CommonListModel<AnswerDetailModel>> implements ITabViewPagerHelper.TabPage, AnswerActionHelper.ActionCallback {

    /**
     * Request code handed to the answer editor by openAnswerEditor. handleOnActivityResult acts
     * only on results that carry this code together with RESULT_OK.
     */
    public static final int REQUEST_CODE_EDIT = 1;
    @Nullable
    private List<CircleInfoModel> circleInfoList;
    @Nullable
    private TopicDetailModel topicDetailModel;
    @Nullable
    private TopicInfoModel topicInfoModel;
    private ITabViewPagerHelper.ICategory category;
    /**
     * Read from the "communityId" extra in init.
     */
    private String communityId;
    /**
     * App bar offset passed in by the opener. bindListModel replays it through scrollAppBar, so
     * the header starts collapsed by the same number of pixels.
     */
    private int currentVerticalOffset;

    /**
     * Receives the page's layout views in initInteractiveHelper and reacts to header and footer
     * offsets. bindListModel sets its isDestroyed flag when there is no real answer to show.
     */
    private InteractiveHelper interactiveHelper = new InteractiveHelper();
    /**
     * Stays false until the first bindListModel finishes. refreshView restores the bottom operator
     * and pin header only after that point.
     */
    private boolean dataLoaded;
    /**
     * Makes onLoginStatus attach its LiveData observer once, however many login events arrive.
     */
    private boolean topicObserverAdded;

    /**
     * Built with this view as its ActionCallback. Like, thank, follow and delete results come back
     * through onSuccess and onFailure.
     */
    private AnswerActionHelper presenter = new AnswerActionHelper(this);

    @BindView(R.id.coordinatorLayout) @Nullable
    protected CoordinatorLayout mCoordinatorLayout;
    @BindView(R.id.appBarLayout) @Nullable
    protected AppBarLayout mAppBarLayout;
    @BindView(R.id.headView) @Nullable
    protected View mHeadView;

    @BindView(R.id.bottomOperatorWrapperView) @Nullable
    protected FrameLayout mBottomOperatorWrapperView;
    @BindView(R.id.bottomOperatorView) @Nullable
    protected View mBottomOperatorView;

    //置顶部分
    @BindView(R.id.pinUserHeaderWrapperView) @Nullable
    protected FrameLayout mPinUserHeaderWrapperView;
    @BindView(R.id.pinBottomOperatorWrapperView) @Nullable
    protected FrameLayout mPinBottomOperatorWrapperView;
    @BindView(R.id.pinView) @Nullable
    protected RelativeLayout mPinView;
    @BindView(R.id.initView) @Nullable
    protected View mPinInitBottomView;

    //滚动部分
    @BindView(R.id.userHeaderView) @Nullable
    protected View mUserHeaderView;  //回答者头像，昵称，关注
    @BindView(R.id.userHeaderWrapperView) @Nullable
    protected FrameLayout mUserHeaderWrapperView;   //回答者头像，昵称，关注容器
    @BindView(R.id.innerBottomView) @Nullable
    protected View mInnerBottomView;
    @BindView(R.id.nextAnswerView) @Nullable
    protected View mNextAnswerLayout;  //下一个回答
    @BindView(R.id.pageLineView) @Nullable
    protected View mPageLineView;  //分割线
    @BindView(R.id.topicLayout) @Nullable
    protected View mTopicLayout;

    @BindView(R.id.contentView) protected RelativeLayout mContentView;
    @BindView(R.id.inviteLayout) protected View mInviteView;  //邀请回答
    @BindView(R.id.updateView) protected View mUpdateView;

    //header views
    @BindView(R.id.titleTextView) @Nullable protected TextView mTitleTextView;  //话题标题
    @BindView(R.id.circleListLayout) @Nullable protected LinearLayout mCircleListView;
    @BindView(R.id.circleTextView1) @Nullable protected TextView mCircleTextView1;
    @BindView(R.id.circleTextView2) @Nullable protected TextView mCircleTextView2;
    @BindView(R.id.circleTextView3) @Nullable protected TextView mCircleTextView3;
    @BindView(R.id.descTextView) @Nullable protected TextView mDescTextView;  //简介
    @BindView(R.id.discussCountTextView) @Nullable protected TextView mDiscussCountTextView;  //讨论数
    @BindView(R.id.followCountTextView) @Nullable protected TextView mFollowCountTextView;  //关注数
    @BindView(R.id.discussFavorImageView) @Nullable protected ImageView mDiscussFavorImageView; //图片赞同
    @BindView(R.id.discussNotFavorImageView) @Nullable protected ImageView mDiscussNotFavorImageView; //图片反对
    @BindView(R.id.discussFavorCountTextView) @Nullable protected TextView mDiscussFavorCountTextView;  //赞同数
    @BindView(R.id.discussFollowTextView) @Nullable protected TextView mDiscussFollowTextView;  //关注

    //当前回答者的views
    @Nullable private HeadImageView headImageView;
    @Nullable private TextView nicknameTextView;
    @Nullable private LoveStateView followStateView;
    //下一个回答的views
    @Nullable private ImageView nextAnswerHeadImageView;
    /**
     * Found inside mNextAnswerLayout by initNextAnswerViews. They use the same child ids as the
     * current-answer header, which is why each lookup is scoped to its own container.
     */
    @Nullable private TextView nextAnswerNicknameTextView;
    @Nullable private LoveStateView nextAnswerFollowView;
    @Nullable private ImageView nextAnswerContentImageView;
    @Nullable private TextView nextAnswerContentTextView;

    @BindView(R.id.answerTextView) @Nullable protected TextView mAnswerTextView;  //去回答
    @BindView(R.id.thanksCountTextView) @Nullable protected TextView mTanksCountTextView;
    @BindView(R.id.thanksImageView) @Nullable protected ImageView mThanksImageView;
    @BindView(R.id.thanksView) @Nullable protected LinearLayout mThanksView;  //感谢
    @BindView(R.id.orderTextView) @Nullable protected TextView mOrderTextView;//排序
    @BindView(R.id.commentView) @Nullable protected LinearLayout mCommentView;  //评论
    @BindView(R.id.commentCountTextView) @Nullable protected TextView mCommentCountTextView;  //评论数
    @BindView(R.id.commentImageView) @Nullable protected ImageView mCommentImageView;
    /**
     * bindListModel shows this for the answer's own author and hides mThanksView. Everyone else
     * sees thanks instead of delete.
     */
    @BindView(R.id.deleteView) protected View mDeleteView;  //删除
    @BindView(R.id.inviteTextView) protected TextView mInviteTextView;
    @BindView(R.id.favorView) @Nullable protected LinearLayout mFavorView;  //有用
    @BindView(R.id.notFavorView) @Nullable protected LinearLayout mNotFavorView;
    /**
     * Toggled by toggleDescription. False means the description is clipped to three lines with an
     * expand span.
     */
    private boolean descExpanded = false;
    /**
     * Derived from the "page_from" extra in init. It is passed to presenter and chooses the
     * comment list mode in openCommentList.
     */
    private boolean isSecret; // 是否是匿名话题
    /**
     * The previous menu is released before a new invite menu is built, so at most one is held.
     */
    private ShareMenu shareDialog;

    @Override
    protected boolean needViewModel() {
        return true;
    }

    @Override
    protected void handleOnChanged(CommonListModel<AnswerDetailModel> data) {
        bindListModel((CommonListModel<AnswerDetailModel>) data);
    }

    /**
     * Decides whether the topic header is shown. With no route args it is always shown. Otherwise
     * && binds tighter than ||, so the header shows on the first page (startIndex 0) or when
     * answerPresenter exists, reports the empty state and marks startIndex selectable. For
     * example, startIndex 2 with a non-empty presenter gives false.
     */
    private boolean isHeaderVisible() {
        Intent args = mRouteConfig.getArgs();
        if (args == null) {
            return true;  //默认展示答案头部
        }
        return startIndex == 0 || answerPresenter != null && answerPresenter.isEmptyState() && answerPresenter.isSelectable(startIndex);
    }

    @Override
    public void init(Context context, RouteConfig config) {
        super.init(context, config);
        //获取传入的参数
        Intent args = mRouteConfig.getArgs();
        if (args != null) {
            topicDetailModel = (TopicDetailModel) args.getSerializableExtra("topic");
            if (topicDetailModel != null) {
                circleInfoList = topicDetailModel.getCircleInfo();
                topicInfoModel = topicDetailModel.getTopicInfoModel();
            }
            category = (ITabViewPagerHelper.ICategory) args.getSerializableExtra("category");
            communityId = args.getStringExtra("communityId");
            currentVerticalOffset = args.getIntExtra("currentVerticalOffset", 0);
            if (topicInfoModel != null) {
                long topicPublisherId = topicInfoModel.getPublisherId();
                args.putExtra("isMyTopic", AppContext.getInstance().getUserId() == topicPublisherId);
            }
            // The page source drives the anonymous mode: HomeRecommendModel.isSecret decides it,
            // and presenter is told so its actions match.
            String from = args.getStringExtra("page_from");
            isSecret = HomeRecommendModel.isSecret(from);
            presenter.setSecret(isSecret);
        }
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        initUserHeaderViews();
        initNextAnswerViews();
        initInteractiveHelper();
        updateHelperScroll();
        bindClickListeners();
        setupRefreshLayout();
        refreshTopicInfo();
        scheduleHeightUpdate();
        updateAnswerButton();

        // EventBus rejects registering the same subscriber twice, so the check keeps repeated
        // setup calls from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        //加载时列表默认不可见
        if (mRecyclerView != null) {
            mRecyclerView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Chooses header and pin visibility with isHeaderVisible. The app bar itself is visible in
     * both branches, and the pin is shown only when the current answer is not the empty
     * placeholder. It then resets the helper's scroll flags. On calls after the first completed
     * load, it also restores the bottom operator and pinned header.
     */
    private void refreshView() {
        if (mAppBarLayout != null) {
            //判断是否需要展示头部
            if (isHeaderVisible()) {
                mAppBarLayout.setVisibility(View.VISIBLE);
                if (mHeadView != null) {
                    mHeadView.setVisibility(View.VISIBLE);
                }
                if (mPinView != null && !isEmptyAnswer(getAnswerModel())) {
                    mPinView.setVisibility(View.VISIBLE);
                }
            } else {
                mAppBarLayout.setVisibility(View.VISIBLE);
                if (mHeadView != null) {
                    mHeadView.setVisibility(View.GONE);  //头部隐藏
                }
                if (mPinView != null) {
                    mPinView.setVisibility(View.GONE);
                }
            }

            AnswerDetailModel curModel = getAnswerModel();

            //无评论，但是有推荐
            if (curModel != null
                    && curModel.getCommentCount() == 0
                    && curModel.getRecommendArticleList() != null && !curModel.getRecommendArticleList().isEmpty()) {
                RxSchedulers.subscribeDelayed(0L, time -> {
                    updateRecyclerPadding();
                });
            }

        }

        if (interactiveHelper != null) {
            interactiveHelper.reset();
        }
        if (LogUtils.isDebug()) {
            LogUtils.log("test", "test22 = refreshView mIsScrolled = " + false);
        }
        updateHelperScroll();

        // bindListModel calls refreshView before it sets dataLoaded, so this block is skipped
        // during the first bind and runs only on later refreshes and tab switches.
        if (getAnswerModel() != null && dataLoaded
                && interactiveHelper != null && mNestedScrollView != null) {  //非首次加载
            interactiveHelper.reset();
            interactiveHelper.restoreBottomOperator();
            interactiveHelper.refreshPinHeader();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the rich text work bound to this object with bind(this) in bindNextAnswer.
        RichText.clear(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentFavorEvent(AnswerChangeEvent event) {
        if(event == null) {
            return;
        }
        if(this.mRecyclerView == null || this.mRecyclerView.getAdapter() == null) {
            return;
        }
        if (event.getType() == 0 || event.getType() == 1) {  //赞同或者取消赞同评论
            List<ICommon.IBaseEntity> list = ((DetailAdapter)mRecyclerView.getAdapter()).getDataList();
            for (int i = 0; i < list.size(); i++ ) {
                ICommon.IBaseEntity item = list.get(i);
                if(item instanceof  Comment) {
                    Comment comment =  (Comment)item;
                    if(comment.getId() == event.getId()) {
                        comment.setFavorCount(event.getCount());
                        comment.setIsMyFavor(event.getType() == 0 ? 1 : 0);
                        mRecyclerView.getAdapter().notifyItemChanged(i);
                        break;
                    }
                }
            }
        } else if(event.getType() == 9) {  //删除
            // Example: params {"id":"42"} and an event id of 42 compare equal as strings, so "id"
            // is removed and later loads no longer target it.
            HashMap<String, String>  params = getRouteConfig().getParams();
            if(params != null && TextUtils.equals(params.get("id"), String.valueOf(event.getId()))) {
                params.remove("id");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onItemStatusChanged(ItemStatus status) {
        if(mRecyclerView == null) {
            return;
        }
        AnswerDetailModel curModel = getAnswerModel();
        if (status == null || curModel == null) {
            return;
        }
        if(status.getStatus() == 1) {  //评论

            // Comments on other answers are ignored, so their counts and lists stay untouched.
            if(status.getId() != getAnswerModel().getId()) {
                return;
            }

            Analytics.onEvent(mContext, "HZ_DAY_ANSWER_COMMENT");  //添加评论事件

            updateCommentList(status, curModel);
        } else if(status.getStatus() == 2) {  //回复
            // Searches the answer model's data list from the end for the parent comment. It
            // prepends the reply to that comment's reply list, sets the reply count from
            // status.getKind() and redraws the row at the same index. It stops at the first match.
            List<ICommon.IBaseEntity> list = curModel.getDataList();
            boolean found = false;
            for (int i = list.size() - 1; i >= 0 ; i--) {
                ICommon.IBaseEntity item = list.get(i);
                if(item instanceof Comment) {
                    Comment comment = (Comment)item;
                    if(comment.getId() == status.getId()) {
                        found = true;
                        if(status.getOwner() != null) {
                            comment.getReplyList().add(0, (Comment) status.getOwner());
                            comment.setReplyCount(status.getKind());
                            if(mRecyclerView.getAdapter() != null) {
                                mRecyclerView.getAdapter().notifyItemChanged(i);
                            }
                        }
                        break;
                    }
                }
            }
            // The bottom count rises by one only for a reply to this answer's comments.
            if(found || (status.getOwner() instanceof Comment
                    && ((Comment) status.getOwner()).getAid() == curModel.getId())) {
                curModel.setCommentCount(curModel.getCommentCount() + 1);  //底部评论数+1
                bindCommentCount(mCommentCountTextView, curModel);
            }
        }
    }

    //评论删除后刷新评论列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentDeleted(Comment comment) {
        if(mRecyclerView == null || mRecyclerView.getAdapter() == null) {
            return;
        }

        List<ICommon.IBaseEntity> list = ((DetailAdapter)mRecyclerView.getAdapter()).getDataList();

        int count = list.size();
        long commentId = comment.getId();
        boolean removed = false;
        for (int i = 0; i < count; i++) {
            ICommon.IBaseEntity item = list.get(i);
            if(item instanceof  Comment && ((Comment)item).getId() == commentId) {
                // The loop breaks right after the removal, so the shrunken list is never indexed
                // past its new end.
                list.remove(item);
                mRecyclerView.getAdapter().notifyDataSetChanged();
                removed = true;
                break;
            }
        }

        //检查是否需要删除CommentTitleModel
        if(!list.isEmpty() && list.get(list.size() - 1) instanceof CommentTitleModel) {
            list.remove(list.size() - 1);
            mRecyclerView.getAdapter().notifyDataSetChanged();
        }

        AnswerDetailModel model = getAnswerModel();
        // The count is left alone when there is no current answer, or when the comment was not in
        // this list and belongs to another answer.
        if(model == null || (!removed && comment.getAid() != model.getId())) {
            return;
        }
        // Decreases by one per deletion of this answer's comments and shows the raw number, unlike
        // bindCommentCount, which shows getCommentCountText.
        model.setCommentCount(model.getCommentCount() - 1);
        if(mCommentCountTextView != null) {
            mCommentCountTextView.setText(model.getCommentCount() + "");
        }
    }

    /**
     * 添加评论
     * @param status
     * @param curModel
     */
    private void updateCommentList(ItemStatus status, AnswerDetailModel curModel) {
        if(mRecyclerView == null) {
            return;
        }
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        if(adapter == null) {
            return;
        }
        if(status.isChecked()) {
            curModel.setCommentCount(status.getKind());
        } else {
            curModel.setCommentCount(status.getKind());
        }
        bindCommentCount(mCommentCountTextView, curModel);

        // Without an owner there is no comment object to insert, so only the count changes.
        if(mRecyclerView == null || status.getOwner() == null) {
            return;
        }
        List<ICommon.IBaseEntity> list = ((DetailAdapter)adapter).getDataList();
        if(hasEnoughComments()) { //移除最后一项
            int lastIndex = list.size() - 1;
            list.remove(lastIndex);
            adapter.notifyItemRemoved(lastIndex);
        }

        int i = 0;
        for (; i < list.size(); i++) {  //查找评论标题
            ICommon.IBaseEntity item = list.get(i);
            if(item instanceof CommentTitleModel) {
                break;
            }
        }

        // When no title row exists the loop ends with i equal to the size. The title is appended
        // at i, and the comment then goes to i+1, the end of the list.
        if(i == list.size()) {
            CommentTitleModel titleModel = new CommentTitleModel();
            list.add(titleModel);
            adapter.notifyItemInserted(i);
        }

        //添加评论
        list.add(i + 1, (ICommon.IBaseEntity) status.getOwner());
        mRecyclerView.getAdapter().notifyItemInserted(i + 1);
    }

    /**
     * 列表中评论数是否达到3条
     */
    private boolean hasEnoughComments() {
        int count = 0;
        if(mRecyclerView != null && mRecyclerView.getAdapter() != null) {
            List<ICommon.IBaseEntity> list = ((DetailAdapter)mRecyclerView.getAdapter()).getDataList();
            for (int i = 0; i < list.size(); i++) {
                ICommon.IBaseEntity item = list.get(i);
                if(item instanceof Comment) {
                    count++;
                }
            }
        }

        return count >= 3;
    }

    private void updateAnswerButton() {
        // A myAnswerId of 0 means the user has not answered this topic yet, so the button offers
        // to answer. Otherwise it offers to find the user's existing answer.
        if(topicInfoModel != null && mAnswerTextView != null) {
            mAnswerTextView.setText(ResourceUtils.getString(topicInfoModel.getMyAnswerId() == 0 ? R.string.i_answer : R.string.find_answer));
        }
    }

    /**
     * 调整recyclerview高度
     */
    private void scheduleHeightUpdate() {
        if(this.mRecyclerView != null
                && this.mRefreshLayout != null) {
            this.mRefreshLayout.post(() -> {
                updateHeight();
            });
        }
    }

    private void updateHeight() {
        // Gives the list the height left below the visible header and pin, then reveals the pinned
        // bottom wrapper.
        int min = calculateAvailableHeight();
        mRecyclerView.setMinimumHeight(min);
        if(this.mPinBottomOperatorWrapperView != null) {
            this.mPinBottomOperatorWrapperView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the minimum height for the content area. If the available height is under 200dp, it
     * falls back to the screen's long side minus status bar and title bar, minus the inner
     * bottom's minimum height and the user header's height. Otherwise it adds the bottom
     * operator's minimum height. Example: long side 2000, status 60, head 900, pin 200 gives 840.
     * At 3x density, 200dp is 600, so the result is 840 plus the bottom bar.
     */
    public int getContentMinHeight() {
        int min = calculateAvailableHeight();

        if (min < ScreenUtils.dpToPx(200)) {
           int max = (int) (ScreenUtils.getScreenLongSide()
                    - ScreenUtils.getStatusBarHeight((Activity) mContext)
                    - mContext.getResources().getDimension(R.dimen.title_bar_height));

            if (mInnerBottomView != null) {
                max = max - mInnerBottomView.getMinimumHeight();
            }

            if (mUserHeaderWrapperView != null) {
                max = max - mUserHeaderWrapperView.getHeight();
            }
            min = max;
        } else {
            if (mBottomOperatorView != null) {
                min += mBottomOperatorView.getMinimumHeight();
            }
       }

        return min;
    }

    /**
     * get bottom operator's height
     * @return
     */
    public int getBottomOperatorHeight() {
        if (mBottomOperatorView != null) {
           return  mBottomOperatorView.getMinimumHeight();
        } else {
           return 0;
        }
    }

    /**
     * 计算互动区的可用高度
     * @return
     */
    private int calculateAvailableHeight() {
        int min = ScreenUtils.getScreenLongSide() - ScreenUtils.getStatusBarHeight((Activity) mContext);

        if(mHeadView != null && mHeadView.getVisibility() == View.VISIBLE) {
            min -= mHeadView.getHeight();
        }
        if(mPinView != null && mPinView.getVisibility() == View.VISIBLE) {
            min -= mPinView.getHeight();
        }

        if(min < 0) {
            int max = (int) (ScreenUtils.getScreenLongSide()
                    - ScreenUtils.getStatusBarHeight((Activity) mContext)
                    - mContext.getResources().getDimension(R.dimen.title_bar_height));

            if (mInnerBottomView != null && mInnerBottomView.getVisibility() == View.VISIBLE) {
                max = max - mInnerBottomView.getMinimumHeight();
            }

            if (mUserHeaderWrapperView != null && mUserHeaderWrapperView.getVisibility() == View.VISIBLE) {
                max = max - mUserHeaderWrapperView.getHeight();
            }
            min = max;
        }

        return min;
    }

    /**
     * Caches the answerer's avatar, nickname and follow views. bindAnswerHeader and
     * bindClickListeners use these fields.
     */
    private void initUserHeaderViews() {
        if (mUserHeaderView == null) {
            return;
        }

        headImageView = mUserHeaderView.findViewById(R.id.headImageView);
        nicknameTextView = mUserHeaderView.findViewById(R.id.nicknameTextView);
        followStateView = mUserHeaderView.findViewById(R.id.followTextView);
    }

    /**
     * Caches the next answer's preview views and hides the block. showContentViews or
     * onLoadMoreFinished reveal it only when there is a next answer to load.
     */
    private void initNextAnswerViews() {
        if (mNextAnswerLayout == null) {
            return;
        }

        nextAnswerHeadImageView = mNextAnswerLayout.findViewById(R.id.headImageView);
        nextAnswerNicknameTextView = mNextAnswerLayout.findViewById(R.id.nicknameTextView);
        nextAnswerFollowView = mNextAnswerLayout.findViewById(R.id.followTextView);
        nextAnswerContentImageView = mNextAnswerLayout.findViewById(R.id.nextAnswerContentImageView);
        nextAnswerContentTextView = mNextAnswerLayout.findViewById(R.id.nextAnswerContentTextView);

        mNextAnswerLayout.setVisibility(View.GONE);
    }

    /**
     * 更新InteractiveHelper的滚动状态
     */
    private void updateHelperScroll() {
        if(interactiveHelper == null) {
            return;
        }
        if(startIndex == 0)  {
            interactiveHelper.setTopScrollable(false);
        } else {
            interactiveHelper.setBottomScrollable(false);
        }
    }

    /**
     * Hands every layout view to the helper and only then calls initAnimators. It also passes the
     * page index and this fragment. The topic title and scroll view are given on a post to
     * mNestedScrollView, after that view has been laid out.
     */
    private void initInteractiveHelper() {
        interactiveHelper.init(mContext, answerPresenter, topicInfoModel);
        interactiveHelper.mContentView = mContentView;  //外层容器
        interactiveHelper.mBottomOperatorWrapperView = mBottomOperatorWrapperView;
        interactiveHelper.mBottomOperatorView = mBottomOperatorView;
        interactiveHelper.mAppBarLayout = mAppBarLayout;
        interactiveHelper.mHeadView = mHeadView;
        interactiveHelper.mPinBottomOperatorWrapperView = mPinBottomOperatorWrapperView;
        interactiveHelper.mPinInitBottomView = mPinInitBottomView;
        interactiveHelper.mPinUserHeaderWrapperView = mPinUserHeaderWrapperView;
        interactiveHelper.mPinView = mPinView;
        interactiveHelper.mUserHeaderView = mUserHeaderView;
        interactiveHelper.mUserHeaderWrapperView = mUserHeaderWrapperView;
        interactiveHelper.mNextAnswerLayout = mNextAnswerLayout;
        interactiveHelper.mPageLineView = mPageLineView;
        interactiveHelper.mInnerBottomView = mInnerBottomView;
        interactiveHelper.initAnimators();
        interactiveHelper.index = startIndex;
        interactiveHelper.fragment = this;

        if(mNestedScrollView != null) {
            mNestedScrollView.post(this::initTopicTitleForHelper);
        }
    }

    private void initTopicTitleForHelper() {
        // An absent topic passes an empty title rather than null.
        String topicTitle = topicInfoModel == null ? "" : topicInfoModel.getTitle();
        interactiveHelper.setTagAndLocate(topicTitle);
        interactiveHelper.setScrollView(mNestedScrollView);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleHint) {
        super.setUserVisibleHint(isVisibleHint);
        if(interactiveHelper != null) {
            interactiveHelper.reset();
            resumeInteractiveHelper();  //恢复状态
        }
        if (LogUtils.isDebug()) {
            LogUtils.log("test", "test22 = setUserVisibleHint mIsScrolled = " + false);
        }
    }

    /**
     * 刷新话题标题，描述，关注数，讨论数等信息
     */
    private void refreshTopicInfo() {
        if (topicInfoModel == null) {
            return;
        }

        if (mTitleTextView != null) {
            mTitleTextView.setText(topicInfoModel.getTitle());  //话题标题
        }

        refreshDescription();

        if (mDiscussCountTextView != null) {
            mDiscussCountTextView.setText(String.valueOf(topicInfoModel.getAnswerCountStr()));
        }

        if (topicInfoModel.getAnswerCount() == 0) {
            setBottomViewsEnabled(false);  //不可用、隐藏
        } else {
            setBottomViewsEnabled(true);  //正常展示
            if (mOrderTextView != null) {
                if (answerPresenter.getLayoutId() == 0) {
                    mOrderTextView.setText(ResourceUtils.getString(R.string.newest_dsc_sort));
                } else {
                    mOrderTextView.setText(ResourceUtils.getString(R.string.hot_24_sort));
                }
                //mOrderTextView背景
                if (mOrderTextView.getBackground() == null) {
                    ViewBackgroundUtils.setPressBackground(mOrderTextView, R.color.cl_f7, R.color.cl_f7, 0);
                }
            }
        }

        //刷新关注人数
        refreshFollowCount();

        //设置邀请回答按钮背景
        ViewBackgroundUtils.setPressBackground(mInviteView, R.color.cl_ff6a83, R.color.cl_ff6a83, ScreenUtils.dpToPx(5));
        ViewBackgroundUtils.setDrawableLeft(mInviteTextView, ContextCompat.getDrawable(mContext, R.drawable.icon_invite_answer),
                ScreenUtils.dpToPx(13), ScreenUtils.dpToPx(12), ScreenUtils.dpToPx(5));
    }

    /**
     * With zero answers the follow-count slot shows the topic's empty text instead of the follower
     * count.
     */
    private void refreshFollowCount() {
        if (topicInfoModel == null) {
            return;
        }
        if(topicInfoModel.getAnswerCount() == 0) {
            if(this.mFollowCountTextView != null) {
                mFollowCountTextView.setText(topicInfoModel.getEmptyText());
            }
        } else {
            if (mFollowCountTextView != null) {
                mFollowCountTextView.setText(topicInfoModel.getFollowCountStr());  //关注人数
            }
        }
    }

    //刷新描述， 超过3行自动出现展开全部
    private void refreshDescription() {
        if (topicInfoModel == null || mDescTextView == null) {
            return;
        }

        if (TextUtils.isEmpty(topicInfoModel.getDesc())) {
            mDescTextView.setVisibility(View.GONE);
        } else {
            mDescTextView.setVisibility(View.VISIBLE);
            mDescTextView.setText(topicInfoModel.getDesc());
            ClickableTextSpan foldSpan = new ClickableTextSpan<>(ContextCompat.getColor(mContext, R.color.cl_enable), false, null);
            TextUtil.setEllipsizedText(foldSpan, mDescTextView, 3, topicInfoModel.getDesc(), "展开全部", false);

            mDescTextView.setOnClickListener(view -> {
                toggleDescription(foldSpan, view);
            });
        }
    }

    /**
     * 展开或收起描述
     * @param foldSpan
     * @param view
     */
    private void toggleDescription(ClickableTextSpan foldSpan, View view) {
        if(descExpanded){
            mDescTextView.setMaxLines(3);
            TextUtil.setEllipsizedText(foldSpan, mDescTextView, 3, topicInfoModel.getDesc(), "展开全部", false);

            if(mAppBarLayout != null){
                mDescTextView.post(() ->
                        expandAppBar()
                );
            }

        }else{
            mDescTextView.setMaxLines(Integer.MAX_VALUE);
            TextUtil.setEllipsizedText(foldSpan, mDescTextView, Integer.MAX_VALUE, topicInfoModel.getDesc(), "收起", true);
        }

        descExpanded = !descExpanded ;
    }

    private void expandAppBar() {
        mAppBarLayout.setExpanded(true);
    }

    @Override
    protected boolean isVerticalScrollEnabled() {
        if(topicInfoModel == null) {
            return true;
        }
        return topicInfoModel.getAnswerCount() > 0;
    }

    /**
     * 显示或隐藏空视图
     * @param show
     */
    private void updateEmptyView(boolean show) {
        if(mEmptyView == null) {
            return;
        }
        if(show) {
            mEmptyView.setRefreshTextViewVisibility(View.GONE);
            mEmptyView.setRootViewBackgroundResource(R.color.cl_f7);
            showEmptyView();
            mEmptyView.post(this::applyEmptyViewHeight);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    private void applyEmptyViewHeight() {
        int min = calculateAvailableHeight();
        ViewGroup.LayoutParams params = mEmptyView.getLayoutParams();
        params.height = min;
        mEmptyView.setLayoutParams(params);
        mEmptyView.setVisibility(View.VISIBLE);
    }

    /**
     * 根据参数显示或隐藏底部相关视图
     * @param enable
     */
    private void setBottomViewsEnabled(boolean enable) {
        if (LogUtils.isDebug()) {
            LogUtils.log(getClassSimpleName(), "enable = " + enable);
        }
        if(enable) {
            if(this.mPinView != null) {
                this.mPinView.setVisibility(View.VISIBLE);
            }
            if(this.mUserHeaderWrapperView != null) {
                this.mUserHeaderWrapperView.setVisibility(View.VISIBLE);
            }
            if(mRefreshLayout != null) {
                this.mRefreshLayout.setEnableRefresh(true);  //支持刷新
                this.mRefreshLayout.setEnableLoadMore(true);  //支持加载
            }
            if(this.mBottomOperatorWrapperView != null) {
                this.mBottomOperatorWrapperView.setVisibility(View.VISIBLE);
            }
            if(this.mPageLineView != null) {
                this.mPageLineView.setVisibility(View.VISIBLE);
            }
        } else {
            if(this.mPinView != null) {
                this.mPinView.setVisibility(View.GONE);
            }
            if(this.mUserHeaderWrapperView != null) {
                this.mUserHeaderWrapperView.setVisibility(View.GONE);
            }
            if(mRefreshLayout != null) {
                this.mRefreshLayout.setEnableRefresh(false);  //禁止刷新
                this.mRefreshLayout.setEnableLoadMore(false);  //禁止加载
            }
            if(this.mBottomOperatorWrapperView != null) {
                this.mBottomOperatorWrapperView.setVisibility(View.GONE);
            }
            if(this.mPageLineView != null) {
                this.mPageLineView.setVisibility(View.GONE);
            }
        }
    }

    //刷新圈子列表
    private void refreshCircleList() {
        if(mCircleListView == null) {
            return;
        }
        if (circleInfoList == null || circleInfoList.isEmpty()) {
            mCircleListView.setVisibility(View.INVISIBLE);
            return;
        }

        mCircleListView.setVisibility(View.VISIBLE);
        //最多显示3个
        if (circleInfoList.size() > 0 && mCircleTextView1 != null) {
            String title = circleInfoList.get(0).getTitle();
            if(TextUtils.isEmpty(title)) {
                mCircleTextView1.setVisibility(View.GONE);
            } else {
                mCircleTextView1.setVisibility(View.VISIBLE);
                mCircleTextView1.setText(circleInfoList.get(0).getTitle());
            }
        }

        if (circleInfoList.size() > 1 && mCircleTextView2 != null) {
            String title = circleInfoList.get(1).getTitle();
            if(TextUtils.isEmpty(title)) {
                mCircleTextView2.setVisibility(View.GONE);
            } else {
                mCircleTextView2.setVisibility(View.VISIBLE);
                mCircleTextView2.setText(circleInfoList.get(1).getTitle());
            }
        }

        if (circleInfoList.size() > 2 && mCircleTextView3 != null) {
            String title = circleInfoList.get(2).getTitle();
            if(TextUtils.isEmpty(title)) {
                mCircleTextView3.setVisibility(View.GONE);
            } else {
                mCircleTextView3.setVisibility(View.VISIBLE);
                mCircleTextView3.setText(circleInfoList.get(2).getTitle());
            }
        }
    }


    @Override
    protected void handleOnClick(View v) {
        super.handleOnClick(v);

        AnswerDetailModel curModel = getAnswerModel();

        switch (v.getId()) {
            case R.id.orderTextView: {
                // Flips the sort label to the other order and passes the helper's current vertical
                // offset to answerPresenter.setSpacing.
                if(answerPresenter != null && mOrderTextView != null) {
                    if(answerPresenter.getLayoutId() == 0) {
                        mOrderTextView.setText(ResourceUtils.getString(R.string.hot_24_sort));
                    } else {
                        mOrderTextView.setText(ResourceUtils.getString(R.string.newest_dsc_sort));
                    }
                    answerPresenter.setSpacing(interactiveHelper.verticalOffset);
                }
            }
            break;
          case R.id.deleteView: {
                    confirmDelete(curModel);
                }
            break;
            case R.id.favorView:{
                if (LoginGuard.requireLogin(mContext)) {
                        return;
                  }
                 if (curModel != null) {
                        presenter.like(mContext, curModel);
                    }
                }
            break;
            case R.id.discussFavorImageView:{
                 if (LoginGuard.requireLogin(mContext)) {
                      return;
                    }
                 if (curModel != null) {
                     presenter.like(mContext, curModel);
                    }
                }
            break;
            case R.id.inviteLayout: { //邀请回答
                if (LoginGuard.requireLogin(getContext())) {
                    return;
                }

                // The previous menu is released even when the method then returns for missing
                // topic data.
                if(shareDialog != null) {
                    shareDialog.release();
                }

                if (topicDetailModel == null || topicInfoModel == null) {
                    return;
                }

                // The menu takes buildShareMsg as a callback, so the share message is built for
                // whichever share type the user picks.
                shareDialog = new ShareMenu((DialogController) mContext, new String[]{"REPORT"},
                        false, shareType -> buildShareMsg(shareType), "邀请回答");
                shareDialog.show();
            }
            break;
            case R.id.thanksView:{
                if (LoginGuard.requireLogin(mContext)) {
                       return;
                   }
                if (curModel != null) {
                      presenter.thank(curModel);
                    }
                }
               break;
            case R.id.thanksImageView:{
                   if (LoginGuard.requireLogin(mContext)) {
                       return;
                    }
                   if (curModel != null) {
                       presenter.thank(curModel);
                   }
                }
                break;
            case R.id.thanksCountTextView: {
                    if (LoginGuard.requireLogin(mContext)) {
                        return;
                    }
                    if (curModel != null) {
                        presenter.thank(curModel);
                    }
                }
                break;
            case R.id.notFavorView: {
                    if (LoginGuard.requireLogin(mContext)) {
                        return;
                    }
                    if (curModel != null) {
                        presenter.dislike(mContext, curModel);
                    }
                }
                break;
            case R.id.discussNotFavorImageView: {
                    if (LoginGuard.requireLogin(mContext)) {
                        return;
                    }
                    if (curModel != null) {
                        presenter.dislike(mContext, curModel);
                    }
                }
                break;
            case R.id.discussFollowTextView: {
                    if (LoginGuard.requireLogin(mContext)) {
                        return;
                    }
                    if (curModel != null) {
                        presenter.followTopic(curModel);
                    }
                }
                break;
            case R.id.answerTextView: //去回答
                openAnswerEditor();
                break;
            case R.id.commentView: //去评论
                openCommentList();
                break;
        }
    }

    /**
     * 构建分享参数
     */
    private ShareMsg buildShareMsg(String shareType) {
        ShareMsg shareModel = topicDetailModel.getShareModel();
        shareModel.setResourceId(topicInfoModel.getId());
        shareModel.setResourceType("topic");
        shareModel.setShareType(shareType);
        return shareModel;
    }

    //去回答
    private void publishAnswer() {
        if (topicInfoModel == null) {
            return;
        }

        if (LoginGuard.requireLogin(mContext)) {
            return;
        }

        Flowable.fromCallable((Callable<Boolean>) () -> prepareEditorDraft())//创建回答草稿
                .compose(RxSchedulers.flowableTransformer())
                .subscribe(new LoggingSubscriber() {
                    @Override
                    public void onNext(Object result) {
                        onResult((Boolean) result);
                    }

                    public void onResult(Boolean result) {
                        super.onNext(result);

                        Intent intent = new Intent();
                        intent.putExtra("title", topicInfoModel.getTitle());
                        intent.putExtra("topicId", (int)topicInfoModel.getId());
                        intent.putExtra("communityId", getCommunityIdValue());
                        //跳转到回答编辑
                        RouteConfig routeConfig = new RouteConfig.Builder<>().setRoute("/app/circle/edit/reply")
                                .setArgs(intent)
                                .build();
                        routeConfig.linkTo(mContext);

                    }

                });
    }

    /**
     * prepare editor data for replying answer
     */
    private Boolean prepareEditorDraft() throws Exception {
        EditorData editorData = AppCache.getCircleAnswerDraft(String.valueOf(topicInfoModel.getId()));

        if (editorData != null) {
            return true;
        }
        List<EditorItemModel> modelList = getAnswerModel().getAnswerInfoModel().getContentList();
        editorData = new EditorData();
        //prefill topic title
        List<ICommon.IBaseEntity> dataList = editorData.getDataList();
        EditorTextModel topicTitle = new EditorTextModel();
        topicTitle.setText(topicInfoModel.getTitle());
        topicTitle.setFocus(false);
        topicTitle.setEditable(TextUtils.isEmpty(topicTitle.getText()));
        topicTitle.setItemViewType("text");
        dataList.add(topicTitle);

        //line model to divide between topic title and content
        EditorTextModel lineModel = new EditorTextModel();
        lineModel.setItemViewType("line");
        dataList.add(lineModel);

        //content model list
        if (!modelList.isEmpty()) {
            for (int i = 0; i < modelList.size(); i++){
                EditorItemModel model = modelList.get(i);
                EditorTextModel editorTextModel = new EditorTextModel();
                editorTextModel.setCoverUrl(model.getCoverUrl());
                editorTextModel.setTextList(model.getTextList());
                editorTextModel.setTopMargin(model.getTopMargin());
                editorTextModel.setDesc(model.getDesc());
                editorTextModel.setBlock(model.getBlock());
                editorTextModel.setDuration(model.getDuration());
                editorTextModel.setFormat(model.getFormat());
                editorTextModel.setHead(model.getHead());
                editorTextModel.setCenter(model.getCenter());
                editorTextModel.setHeight(model.getHeight());
                editorTextModel.setLocalImagePath(model.getLocalImagePath());
                editorTextModel.setPicUrl(model.getPicUrl());
                editorTextModel.setUrl(model.getUrl());
                editorTextModel.setWidth(model.getWidth());
                editorTextModel.setSize(model.getSize());
                // Only the first converted text item's text becomes the editor text of the copy.
                List<TextItemModel> textItemModels = model.convert(model.getTextList());
                if (textItemModels != null && textItemModels.size() > 0) {
                    editorTextModel.setText(textItemModels.get(0).getText());
                }
                editorTextModel.setItemViewType(model.getItemViewType());
                dataList.add(editorTextModel);
            }
        }


        EditorTextModel processLamda = new EditorTextModel();
        processLamda.setItemViewType("text");
        dataList.add(processLamda);
        AppCache.saveCircleAnswerDraft(String.valueOf(topicInfoModel.getId()), editorData);
        return true;
    }

    /**
     * 确认删除回答
     * @param model
     */
    public void confirmDelete(AnswerDetailModel model){
        if (LoginGuard.requireLogin(mContext)) {
            return;
        }

        if (model != null) {
            ((DialogController) mContext).showMessageWithConfirm("是否删除该回答？", (View view) -> {
                performDelete(model, view);
            });
        }
    }

    /**
     *
     * @param model
     * @param view
     */
    private void performDelete(AnswerDetailModel model, View view) {
        presenter.delete(model);
    }

    //进入编辑或者定位到自己的回答
    private void openAnswerEditor() {
        if (topicInfoModel == null) {
            return;
        }
        if (LoginGuard.requireLogin(mContext)) {
            return;
        }
        if(topicInfoModel.getMyAnswerId() == 0) {  //等于0，跳转到回答编辑页面
            Intent intent = new Intent();
            intent.putExtra("title", topicInfoModel.getTitle());
            intent.putExtra("topicId", (int)topicInfoModel.getId());
            intent.putExtra("communityId", getCommunityIdValue());
            intent.putExtra("requestCode", REQUEST_CODE_EDIT);
            Intent args = getRouteConfig().getArgs();
            String from = "topic";
            if(args != null) {
                from = args.getStringExtra("page_from");
            }
            boolean isSecret = TextUtils.equals(from, "secretAnswer") || TextUtils.equals(from, "secretTopic") ? true : false;
            if(isSecret) {
                intent.putExtra("isSecret", true);
            } else {
                intent.putExtra("isSecret", false);
            }
            EditorWebActivity.startForAnswer(mContext, "https://m.app.example/edit", topicInfoModel.getTitle(), (int)topicInfoModel.getId(), isSecret, REQUEST_CODE_EDIT);
        } else {
            AnswerDetailModel curModel = getAnswerModel();
            if (curModel != null && (curModel.getUserInfo().getUid() == AppContext.getInstance().getUserId())) { //当前就是自己的回答，收起头部
                if (mAppBarLayout != null) {
                    mAppBarLayout.setExpanded(false, true);
                }
            } else if (answerPresenter != null) {
                answerPresenter.setUpdateTime(topicInfoModel.getMyAnswerId());
            }
        }
    }

    /**
     * 登录状态变化后重新加载话题信息
     * @param status
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginStatus(StatusHolder status) {
        TopicDetailViewModel viewModel = getViewModelProvider((LifecycleOwner) mContext).get(TopicDetailViewModel.class);
        if (!topicObserverAdded) {
            viewModel.getLiveData().observe((LifecycleOwner) mContext, this::onTopicUpdated);
            topicObserverAdded = true;
        }


        Intent args = mRouteConfig.getArgs();
        LinkEntity link = (LinkEntity)args.getParcelableExtra("parentLink");
        RouteConfig config = new RouteConfig.Builder().setLink(link).build();
        viewModel.onLoad(this, config, 0);
    }

    /**
     * whether need rebind answer detail view
     * @param topicDetailModel
     */
    private void onTopicUpdated(TopicDetailModel topicDetailModel) {
        if (topicDetailModel != null) {
            this.topicInfoModel = topicDetailModel.getTopicInfoModel();
            updateAnswerButton();
            if (topicDetailModel.isNeedRefresh()) {
                TopicDetailView topicDetailView = (TopicDetailView) (BaseViewDelegate) ((CommonActivity) mContext).getViewDelegate();
                topicDetailView.updateModel(topicDetailModel);
            }
        }
    }

    /**
     * Anonymous pages open the comment list with the "secretAnswer" source and the anonymous flag
     * set. Other pages use "answer" with the flag cleared.
     */
    private void openCommentList() {

        AnswerDetailModel curModel = getAnswerModel();
        if (curModel == null) {
            return;
        }

        if (isSecret) {
            CommentListView.start(mContext, curModel, "secretAnswer",
                    true, AnswerCommentListView.class);
        } else {
            CommentListView.start(mContext, curModel, "answer",
                    false, AnswerCommentListView.class);
        }
    }

    @Override
    protected void setupRefreshLayout() {
        super.setupRefreshLayout();

        if (startIndex == 0 && mPageLineView != null) {
            if (answerPresenter.isVisibleItem()) {
                mSmartHeaderLayout.setNoMoreData(ResourceUtils.getString(R.string.enable_pull_down_to_refresh));
            }
        }

        mSmartHeaderLayout.setRefreshHeaderPulling(ResourceUtils.getString(R.string.discuss_refresh_header_pulling));
        mSmartHeaderLayout.setRefreshHeaderRelease(ResourceUtils.getString(R.string.discuss_refresh_header_release));
        mSmartFooterLayout.setRefreshFooterPulling(ResourceUtils.getString(R.string.discuss_refresh_footer_pulling));
        mSmartFooterLayout.setRefreshFooterRelease(ResourceUtils.getString(R.string.discuss_refresh_footer_release));
        mSmartFooterLayout.setRefreshFooterNothing(ResourceUtils.getString(R.string.no_more_answer));
    }

    /**
     * 绑定点击事件
     */
    private void bindClickListeners() {

        //圈子列表的点击事件
        if(mCircleTextView1 != null) {
            this.mCircleTextView1.setOnClickListener(this);
        }

        if(mCircleTextView2 != null) {
            this.mCircleTextView2.setOnClickListener(this);
        }

        if(mCircleTextView3 != null) {
            this.mCircleTextView3.setOnClickListener(this);
        }

        if(headImageView != null) {
            headImageView.setOnClickListener(this::onHeadClick);  //进入用户详情
        }

        //下一个回答
        if(nextAnswerHeadImageView != null) {
            nextAnswerHeadImageView.setOnClickListener(this::onNextHeadClick);
        }

        if(followStateView != null) {
            followStateView.setOnClickListener(this::onFollowClick); //关注
        }

        if(nextAnswerFollowView != null) {
            nextAnswerFollowView.setOnClickListener(this::onNextFollowClick); //关注
        }

       if (mDiscussFollowTextView != null){
           mDiscussFollowTextView.setOnClickListener(this);
       }

        if(mAnswerTextView != null) {
            mAnswerTextView.setOnClickListener(this);  //去回答
        }

        if(mOrderTextView != null){
            mOrderTextView.setOnClickListener(this);
        }

        if (mFavorView != null) {
            mFavorView.setOnClickListener(this);
        }
        if (mNotFavorView != null) {
            mNotFavorView.setOnClickListener(this);
        }
        if (mDiscussFavorImageView != null) {
            mDiscussFavorImageView.setOnClickListener(this);
        }
        if (mDiscussNotFavorImageView != null) {
            mDiscussNotFavorImageView.setOnClickListener(this);
        }

        if(mThanksView != null){
            mThanksView.setOnClickListener(this);
        }
        if (mThanksImageView != null) {
            mThanksImageView.setOnClickListener(this);
        }
        //评论
        if(mCommentView != null) {
            mCommentView.setOnClickListener(this);
        }
        if(mDeleteView != null){
            mDeleteView.setOnClickListener(this);
        }
        if(mUpdateView != null){
            mUpdateView.setOnClickListener(this);
        }
       mInviteView.setOnClickListener(this);
    }

    //进入主页
    private void onHeadClick(View view) {
        AnswerDetailModel curModel = getAnswerModel();
        if (curModel == null) {
            return;
        }
        User user = curModel.getUserInfo();
        if (user == null) {
            return;
        }
        OtherUserView.openUserPage(mContext, user.getUid());
    }

    /**
     * Same as onHeadClick, but for the next answer's user.
     */
    private void onNextHeadClick(View view) {
        AnswerDetailModel nextAnswerModel = getNextAnswerModel();
        if (nextAnswerModel == null) {
            return;
        }
        User user = nextAnswerModel.getUserInfo();
        if (user == null) {
            return;
        }
        OtherUserView.openUserPage(mContext, user.getUid());
    }

    //关注
    private void onFollowClick(View view) {
        if (LoginGuard.requireLogin(mContext)) {
            return;
        }
        presenter.follow(getAnswerModel());
    }

    private void onNextFollowClick(View view) {
        if (LoginGuard.requireLogin(mContext)) {
            return;
        }
        presenter.follow(getNextAnswerModel());
    }

    /**
     * 头部滑动监听事件
     */
    private boolean isNestedScrolled;
    @Override
    public void onHeaderMoving(RefreshHeader layout, boolean isDragging, float percent, int verticalOffset, int scrollViewLocationY, int headViewHeight) {
        super.onHeaderMoving(layout, isDragging, percent, verticalOffset, scrollViewLocationY, headViewHeight);
        if (verticalOffset > 0) {
            isNestedScrolled = true;
        }
        if (verticalOffset == 0) {  //在顶部
            if(isNestedScrolled) {
                if(interactiveHelper != null) {
                    interactiveHelper.onOffsetChanged(verticalOffset, false);
                }
            }
            isNestedScrolled = false;
        }
    }

    /**
     * 底部滑动监听事件
     */
    private boolean isVerticalScrolled;
    @Override
    public void onFooterMoving(RefreshFooter refreshFooter, boolean isDragging, float percent, int verticalOffset, int scrollViewLocationY, int headViewHeight) {
        super.onFooterMoving(refreshFooter, isDragging, percent, verticalOffset, scrollViewLocationY, headViewHeight);

        if (verticalOffset > 0) {  //开始滑动
            isVerticalScrolled = true;
        }

        if(interactiveHelper != null && isVerticalScrolled) {
            interactiveHelper.onOffsetChanged(verticalOffset, true);
        }

        if (verticalOffset == 0) {
            isVerticalScrolled = false;
        }
    }


    /**
     * 数据加载完成，显示AnswerDetailModel
     */
    protected void bindListModel(CommonListModel<AnswerDetailModel> listModel) {
        super.handleOnChanged(listModel);
        AnswerDetailModel curModel = getAnswerModel();
        if (listModel == null || curModel == null) {
            // Disabling the helper stops it from driving the pinned header and bottom bar while
            // the failure screen is shown.
            interactiveHelper.isDestroyed = true;  //停用
            if (mUserHeaderWrapperView != null) {
                mUserHeaderWrapperView.setVisibility(View.GONE);
            }
            if (mInnerBottomView != null) {
                mInnerBottomView.setVisibility(View.INVISIBLE);
            }

            if(mRecyclerView != null) {
                mRecyclerView.setVisibility(View.INVISIBLE);
            }

            //刷新按钮
            if(mEmptyView != null) {
                mEmptyView.setVisibility(View.VISIBLE);
                mEmptyView.setIconSize(ScreenUtils.dpToPx(87), ScreenUtils.dpToPx(91));
                mEmptyView.showRefreshButton("点击重试", ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.drawable.icon_retry, ScreenUtils.dpToPx(15), ScreenUtils.dpToPx(13));
                mEmptyView.showContent(R.drawable.icon_no_network, "加载失败", "", v -> {
                    onRetryClick(v);
                });
                mEmptyView.setTitleTextViewColor(R.color.cl_c1);
            }
            return;
        }

        if (mUserHeaderWrapperView != null) {
            mUserHeaderWrapperView.setVisibility(View.VISIBLE);
        }
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.GONE);
        }

        if(topicInfoModel != null) {
            curModel.setTopicId(topicInfoModel.getId());
        }

        // A placeholder answer disables the helper, hides the author bar and pin, and uses the
        // grey background. A real answer restores all three.
        if(isEmptyAnswer(curModel)) { //空白占位, 禁用
            interactiveHelper.isDestroyed = true;
            if(this.mUserHeaderWrapperView != null) {
                this.mUserHeaderWrapperView.setVisibility(View.GONE);
            }

            if(this.mPinView != null) {
                this.mPinView.setVisibility(View.GONE);
            }

            if(mRefreshLayout != null) {
                mRefreshLayout.setBackgroundResource(R.color.cl_f7);
            }
        } else {
            interactiveHelper.isDestroyed = false;
            if(this.mUserHeaderWrapperView != null) {
                this.mUserHeaderWrapperView.setVisibility(View.VISIBLE);
            }

            if(this.mPinView != null) {
                this.mPinView.setVisibility(View.VISIBLE);
            }

            if(mRefreshLayout != null) {
                mRefreshLayout.setBackgroundResource(R.color.pure_white);
            }
        }

        showDetail(curModel);

        refreshView();

        if (answerPresenter != null) {
            answerPresenter.setEnabledState(false);
        }

        bindAnswerHeader(curModel);

        bindNextAnswer(getNextAnswerModel());

        //刷新AppbarLayout位置
        scrollAppBar(currentVerticalOffset);

        // When the helper reports its header hidden, answerPresenter.setSelectedState receives the
        // topic title with true.
        if(answerPresenter != null && topicInfoModel != null && !interactiveHelper.headerVisible) {
            answerPresenter.setSelectedState(topicInfoModel.getTitle(), true);
        }

        bindAnswerState(curModel);

        scheduleRefreshAfterLoad(curModel);

        // The author of the answer sees delete instead of thanks. Nothing changes when the answer
        // has no user.
        AnswerDetailModel model = getAnswerModel();
        if(model != null){
            User user = model.getUserInfo();
            if(user != null){
                if(user.getUid() == AppContext.getInstance().getUserId()){
                    if(mThanksView != null){
                        mThanksView.setVisibility(View.GONE);
                    }
                    mDeleteView.setVisibility(View.VISIBLE);
                }else{
                    if(mThanksView != null){
                        mThanksView.setVisibility(View.VISIBLE);
                    }
                    mDeleteView.setVisibility(View.GONE);
                }
            }
        }
        dataLoaded = true;
    }

    private void onRetryClick(View view) {
        getData(0);
    }

    /**
     * An answer counts as empty when it is null or its data holds exactly one EmptyModel. Example:
     * [EmptyModel] gives true, and [EmptyModel, Comment] gives false.
     */
    private boolean isEmptyAnswer(AnswerDetailModel curModel) {
        if(curModel == null) {
            return true;
        }
        List<ICommon.IBaseEntity> subEntities = curModel.getDataList();
        return subEntities.size() == 1 && subEntities.get(0) instanceof EmptyModel;
    }

    /**
     * 数据加载后刷新布局
     * @param curModel
     */
    private void scheduleRefreshAfterLoad(AnswerDetailModel curModel) {
        if((curModel == null)) {
            return;
        }
        if (mRecyclerView != null) {
            mRecyclerView.post(this::refreshAfterLoad);
       }
    }

    /**
     * The padding is computed while the list is still invisible, then content and bottom views are
     * shown and the page scrolls to the top.
     */
    private void refreshAfterLoad() {
        updateRecyclerPadding();
        showContentViews();
        scrollToTopLater();
    }

    private void scrollToTopLater() {
        if (interactiveHelper == null) {
            return;
        }

        if (mNestedScrollView != null) {
            mNestedScrollView.post(() -> {
                performScrollToTop();
            });
        }
    }

    /**
     * 滚动到顶部，等待滚动结束后再显示邀请按钮
     */
    private void performScrollToTop() {
        mNestedScrollView.smoothScrollTo(0, 0);
        if (LogUtils.isDebug()) {
            LogUtils.log("test", "test22 = performScrollToTop mIndex = " + startIndex +
                    " mIsScrolled = ");
        }

        AppContext.getInstance().runOnMainThread(() -> {
            waitForScrollStop();
        });
    }

    /**
     * Loops reading getScrollY until it reaches 0 or more than 1000 ms have passed. Math.abs keeps
     * a clock that moved backwards from extending the wait. The finishing step is then posted to
     * the scroll view.
     */
    private void waitForScrollStop() {
        long start = System.currentTimeMillis();
        while (mNestedScrollView.getScrollY() != 0) {
            long interval = System.currentTimeMillis() - start;
            if (Math.abs(interval) > 1000) { //最多等待1秒
               break;
            }
        }

        if (mNestedScrollView == null) {
            return;
        }
        mNestedScrollView.post(() -> {
            finishScrollToTop();
        });
    }

    /**
     * Resets the helper and reapplies the first-page or later-page scroll flag. The invite view
     * appears 100 ms later.
     */
    private void finishScrollToTop() {
        interactiveHelper.reset();
        updateHelperScroll();
        if (LogUtils.isDebug()) {
            LogUtils.log("test", "test22 = performScrollToTop mIndex = " + startIndex + " mIsScrolled = " + interactiveHelper.isScrolled() + " time = " + System.currentTimeMillis() + " scrollY = "+ mNestedScrollView.getScrollY());
        }

        if (mNestedScrollView == null) {
            return;
        }

        mNestedScrollView.postDelayed(() -> {
            showInviteView();
        }, 100);
    }

    /**
     * Restores the helper's bottom operator and pinned header before making the invite button
     * visible.
     */
    private void showInviteView() {
        if (interactiveHelper == null) {
            return;
        }

        interactiveHelper.restoreBottomOperator();
        interactiveHelper.refreshPinHeader();
        mInviteView.setVisibility(View.VISIBLE);
    }

    /**
     * 展示内容区域
     */
    private void showContentViews() {
        if(mRecyclerView != null) {
            mRecyclerView.setVisibility(View.VISIBLE);
        }

        if (mNextAnswerLayout != null && answerPresenter != null) {
            if (!answerPresenter.isEmptyState() && answerPresenter.canLoadMore()) {  //下一个回答
                mNextAnswerLayout.setVisibility(View.VISIBLE);
            }
        }

        showBottomViews();
    }

    private void showBottomViews() {
        if (mInnerBottomView != null) {
          mInnerBottomView.setVisibility(View.VISIBLE);
        }
        if (mBottomOperatorView != null) {
          mBottomOperatorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 根据列表子项高度调整评论标题的上边距和RecyclerView的最小高度
     */
    private void updateRecyclerPadding() {
        if(mRecyclerView == null) {
            return;
        }

        int childCount = mRecyclerView.getChildCount();
        int totalHeight = (int)(mContext.getResources().getDimension(R.dimen.title_bar_height) + ScreenUtils.getStatusBarHeight((Activity) mContext));

        if(mHeadView != null && mHeadView.getVisibility() == View.VISIBLE) {
            totalHeight += mHeadView.getHeight();
        }

        if(mPinView != null && mPinView.getVisibility() == View.VISIBLE) {
            totalHeight += mPinView.getHeight();
        }

        if(this.mPinBottomOperatorWrapperView != null) {
            int bottomHeight = this.mPinBottomOperatorWrapperView.getHeight();
            if(this.mPinBottomOperatorWrapperView.getVisibility() != View.GONE
                    && bottomHeight < this.mPinBottomOperatorWrapperView.getMinimumHeight()) {
                bottomHeight = this.mPinBottomOperatorWrapperView.getMinimumHeight();
            }
            totalHeight += bottomHeight;
        }

        if(this.mUserHeaderView != null) {
            totalHeight += this.mUserHeaderView.getHeight();
        }

        View lastView = null;

        int temp = 0;

        for (int i = 0; i < childCount; i++) {
            View childAt = mRecyclerView.getChildAt(i);

            Object tag = childAt.getTag(R.id.view_tag);

            View viewByIdEntry = childAt.findViewById(R.id.commentTitleView);

            if (tag instanceof TitleModel || viewByIdEntry != null) {
                lastView = childAt;
                totalHeight += childAt.getMinimumHeight();
                temp += childAt.getMinimumHeight();
            } else {
                totalHeight += childAt.getHeight();
                temp += childAt.getHeight();
            }
        }

        int bottomMargin = 0;
        if (lastView != null) {
            int paddingBottom = lastView.getPaddingBottom();
            bottomMargin = paddingBottom;
            int paddingLeft = lastView.getPaddingLeft();
            // Example: long side 2000, total 1500 and paddingBottom 20 give a top padding of 500.
            // With a total of 2100 the result of -100 is raised to 20.
            int marginOffset = ScreenUtils.getScreenLongSide() - totalHeight;
            if(marginOffset < paddingBottom) {
                marginOffset = paddingBottom;
            }
            lastView.setPadding(paddingLeft, marginOffset, paddingLeft, bottomMargin);
        }

        // Continuing the example, 2000-1500-20 leaves 480, which is added to the children's summed
        // height. A negative leftover is clamped to 0.
        int min = ScreenUtils.getScreenLongSide() - totalHeight - bottomMargin;
        if(min < 0) {
            min = 0;
        }

        mRecyclerView.setMinimumHeight(temp + min);
    }

    @Override
    public void refresh(View view) {
        if(view == null) {
            return;
        }
        if(view.getId() == R.id.iv_empty) {
            openAnswerEditor();
        } else if(view.getId() == R.id.tv_refresh) {
            getData(1);
        }
    }

    /**
     * 按偏移量调整AppBarLayout的位置
     * @param verticalOffset
     */
    private void scrollAppBar(int verticalOffset) {
        if(mAppBarLayout == null || mCoordinatorLayout == null || mNestedScrollView == null) {
            return;
        }
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams();
        CoordinatorLayout.Behavior behavior = lp.getBehavior();

        if(behavior != null) {
            behavior.onNestedPreScroll(mCoordinatorLayout, mAppBarLayout, mContentView, 0, Math.abs(verticalOffset), new int[] {0, 0}, 0);
        }
    }

    @Override
    protected void bindDetailList(ContentParser model) {
        super.bindDetailList(model);
    }

    /**
     * 设置下一个回答
     * @param model
     */
    private void bindNextAnswer(AnswerDetailModel model) {
        if (mNextAnswerLayout == null) {
            return;
        }

        if (model == null) {
            mNextAnswerLayout.setVisibility(View.GONE);
        } else {
            bindNextAnswerHeader(model);
            if (!model.getDataList().isEmpty()) {
                EditorItemModel editorItemModel = (EditorItemModel)model.getDataList().get(0);
                String contentType = editorItemModel.getItemViewType();
                if (TextUtils.equals(contentType, "image")) {
                    if (nextAnswerContentImageView != null) {
                        nextAnswerContentImageView.setVisibility(View.VISIBLE);
                    }
                    if (nextAnswerContentTextView != null) {
                        nextAnswerContentTextView.setVisibility(View.GONE);
                    }

                    PicUrl picUrl = (PicUrl) model.getPicUrlList().get(0);
                    int size = 360;
                    String url = picUrl.getUrlBySize(size, PicUrl.PicType.DYNAMIC);
                    ImageLoader.loadImage(nextAnswerContentImageView, picUrl, url, R.drawable.lose_img, 360, 360);
                } else {
                    if (nextAnswerContentImageView != null) {
                        nextAnswerContentImageView.setVisibility(View.GONE);
                    }
                    if (nextAnswerContentTextView != null) {
                        nextAnswerContentTextView.setVisibility(View.VISIBLE);
                    }
                }

                if (nextAnswerContentTextView != null) {
                    RichText.fromHtml(editorItemModel.getHtmlText().toString())
                            .bind(this)
                            .into(nextAnswerContentTextView);
                }

            }
        }
    }

    /**
     * 设置头像，关注状态
     * @param model
     */
    private void bindAnswerHeader(AnswerDetailModel model) {
        if (model == null) {
            return;
        }

        User user = model.getUserInfo();
        applyAnonymousUser(model, user, R.drawable.icon_anonymous_header);
        user = model.getUserInfo();
        if (user != null) {
            //头像，关注
            int dpSize = ScreenUtils.dpToPx(40);
            PicUrl url = user.getAvatarPicUrl();
            String localUrl = url.getUrlBySize(dpSize, PicUrl.PicType.HEADER);  //头像专属裁剪
            ImageLoader.loadImage(headImageView, url, localUrl, R.drawable.icon_default_avatar_110, dpSize, dpSize);
            nicknameTextView.setText(user.getNickname());
            bindFollowState(followStateView, user);
        }
    }

    /**
     * For anonymous answers it replaces the name, sets relation 3 and points the avatar at a
     * drawable URI built from resId. This changes the model's user in place and creates one when
     * none exists.
     */
    private void applyAnonymousUser(AnswerDetailModel model, User user, int resId){
        if (model.getAnswerInfoModel() != null && model.getAnswerInfoModel().isAnonymous()) {
              if (user == null) {
                  user = new User();
                  model.setUserInfo(user);
              }
              user.setNickname("已匿名");
              user.setRelation(3);
              user.setAvatar("drawable://" + resId);
        }

    }

    /**
     * Uses INVISIBLE, which keeps the space, for users already followed and for the current user.
     * Everyone else sees the unfollowed state with a follow label.
     */
    private void bindFollowState(LoveStateView followStateView, User user) {
         if (followStateView == null) {
           return;
         }

        if (user.isFollowed()) {
            followStateView.setVisibility(View.INVISIBLE);
        } else if (user.getUid() == AppContext.getInstance().getUserId()) {
            followStateView.setVisibility(View.INVISIBLE);
        } else {
            followStateView.setVisibility(View.VISIBLE);
            followStateView.setState(0);
            followStateView.setText("+ 关注");
        }
    }

    /**
     * 设置下一个回答的头像，关注状态
     * @param model
     */
    private void bindNextAnswerHeader(AnswerDetailModel model) {
        User user = model.getUserInfo();
        applyAnonymousUser(model, user, R.drawable.icon_anonymous_header);
        user = model.getUserInfo();
        if (user != null) {
            //头像，关注
            int dpSize = ScreenUtils.dpToPx(40);
            PicUrl picUrl = user.getAvatarPicUrl();
            String url = picUrl.getUrlBySize(dpSize, PicUrl.PicType.HEADER);  //头像专属裁剪
            ImageLoader.loadImage(nextAnswerHeadImageView, picUrl, url, R.drawable.icon_default_avatar_110, dpSize, dpSize);

            if (nextAnswerNicknameTextView != null) {
                nextAnswerNicknameTextView.setText(user.getNickname());
            }
            bindFollowState(nextAnswerFollowView, user);
        }
    }

    /**
     * Copies the topic's follow state into the answer model before drawing. hasFavor holds a
     * single value, so favor (1) and not-favor (2) can never both be selected.
     */
    private void bindAnswerState(AnswerDetailModel model) {
        if (model == null) {
            return;
        }
        if (topicInfoModel != null) {
            model.setHasFollow(topicInfoModel.getHasFollow());  //关注状态
        }
        setFollowButtonState(model.getHasFollow() > 0);
        setFavorState(model.getHasFavor() == 1, model.getFavorCountText());  //赞同状态，数量
        setNotFavorState(model.getHasFavor() == 2);
        setThankState(model.getHasThank() > 0, model.getThankCountText());  //感谢状态，数量
        bindCommentCount(mCommentCountTextView, model);  //评论数
    }

    /**
     * Shows the model's formatted comment count text.
     */
    private void bindCommentCount(TextView mCommentCountTextView, AnswerDetailModel model) {
        if ( mCommentCountTextView != null) {
            mCommentCountTextView.setText(model.getCommentCountText());
        }
    }

    /**
     * The followed and unfollowed states differ in label and in the disabled or enabled text
     * color.
     */
    private void setFollowButtonState(boolean isFollow){
        if (mDiscussFollowTextView == null){
            return;
        }
          if(isFollow){
              mDiscussFollowTextView.setText("已关注");
              mDiscussFollowTextView.setTextColor(ContextCompat.getColor(mContext, R.color.cl_disable));
          }else{
              mDiscussFollowTextView.setText("关注");
              mDiscussFollowTextView.setTextColor(ContextCompat.getColor(mContext, R.color.cl_enable));
          }
    }

    /**
     * The selected flag and the icon both track the thanked state, and the count text is replaced
     * on every call.
     */
    private void setThankState(boolean isThanked, String tanksCountText) {
        if (mTanksCountTextView != null) {
            mTanksCountTextView.setSelected(isThanked);  //感谢的高亮属性
        }
        if (mThanksImageView != null) {
            mThanksImageView.setSelected(isThanked);
            if(isThanked){
                mThanksImageView.setImageResource(R.drawable.icon_tanks_);
            }else {
                mThanksImageView.setImageResource(R.drawable.icon_tanks);
            }
        }
        if (mTanksCountTextView != null) {
            mTanksCountTextView.setText(tanksCountText);
        }
    }

    /**
     * Marks both the not-favor container and its image selected and swaps in the matching icon.
     */
    private void setNotFavorState(boolean hasNotfavor) {
        if (mNotFavorView != null){
            mNotFavorView.setSelected(hasNotfavor);
        }
        if (mDiscussNotFavorImageView != null) {
            mDiscussNotFavorImageView.setSelected(hasNotfavor);
            if(hasNotfavor){
                mDiscussNotFavorImageView.setImageResource(R.drawable.icon_not_favor_);
            }else {
                mDiscussNotFavorImageView.setImageResource(R.drawable.icon_not_favor);
            }
        }
    }

    /**
     * Updates the favor container, the count label and the image together, so they never disagree.
     */
    private void setFavorState(boolean hasFavor, String favorText) {
        if (mFavorView != null){
            mFavorView.setSelected(hasFavor);
        }
        if (mDiscussFavorCountTextView != null){
            mDiscussFavorCountTextView.setSelected(hasFavor);
        }
        if (mDiscussFavorImageView != null){
            mDiscussFavorImageView.setSelected(hasFavor);
            if(hasFavor){
                mDiscussFavorImageView.setImageResource(R.drawable.icon_answer_favor_);
            }else {
                mDiscussFavorImageView.setImageResource(R.drawable.icon_answer_favor);
            }
        }
        if (mDiscussFavorCountTextView != null){
            mDiscussFavorCountTextView.setText(favorText);
        }
    }

    @Override
    public View createLayoutView(Context context, ViewGroup parent) {
        return View.inflate(context, R.layout.view_answer_detail_with_header, parent);
    }

    /**
     * Re-registers the helper's listeners, scrolls back to the top through the same
     * settle-and-reset path used after loading, and expands the app bar.
     */
    @Override
    public void refresh() {
        if (mNestedScrollView == null) {
            return;
        }

        resumeInteractiveHelper();
        scrollToTopLater();

        if (mAppBarLayout != null) {
            mAppBarLayout.setExpanded(true);
        }
    }

    private void resumeInteractiveHelper() {
        interactiveHelper.registerOffsetListener();
        interactiveHelper.attachScrollListener();
    }


    @Override
    public void switchTabForced(int position, ITabViewPagerHelper.ICategory category, boolean smoothScroll, boolean convertCategory) {
        refreshView();

        if(mFragment.getUserVisibleHint() && data == null) {
            if (loading) {
                return;
            }
            if(mContentView == null) {
                return;
            }
            getData(1);
            return;
        }
        if (data != null) {
            showDetail(getAnswerModel());
        }
    }

    @Override
    protected void putCategoryParam(ITabViewPagerHelper.ICategory category) {
    }


    @Override
    public ITabViewPagerHelper.ICategory getCategory() {
        return null;
    }

    @Override
    public void setUserVisible(boolean visible) {
    }


    @Override
    public void getData(int commandType) {
      ((AnswerDetailViewModel)getViewModel()).onLoad(this, mRouteConfig, commandType);
    }

    /**
     * First sets the preview's visibility from the presenter's state. It then forces the preview
     * visible whenever a next answer model exists, which can override the GONE just set. Finally
     * it passes the helper a large negative scroll delta.
     */
    @Override
    protected void onLoadMoreFinished() {
        super.onLoadMoreFinished();
        if (mNextAnswerLayout == null) {
            return;
        }

        if (!answerPresenter.isEmptyState() && answerPresenter.canLoadMore()) {
            mNextAnswerLayout.setVisibility(View.VISIBLE);
        } else {
            mNextAnswerLayout.setVisibility(View.GONE);
        }

        if (answerPresenter != null) {
            if ((getNextAnswerModel()) != null) {
                if (mNextAnswerLayout != null) {
                    mNextAnswerLayout.setVisibility(View.VISIBLE);
                }
            }

            //加载下一页后，传入一个很大的负数偏移
            if (interactiveHelper != null) {
                interactiveHelper.handleScrollDelta(mNestedScrollView, -2.1474836E9F);
            }
        }
    }

    @Override
    protected void onRefreshFinished() {
        super.onRefreshFinished();
    }

    @Override
    public void onSuccess(@AnswerActionHelper.ActionType int actionType, AnswerDetailModel model) {
        switch (actionType) {
            // Like and dislike both redraw the like and dislike states from the returned model.
            case AnswerActionHelper.ACTION_LIKE:
            case AnswerActionHelper.ACTION_DISLIKE:
                setFavorState(model.getHasFavor() == 1, model.getFavorCountText());
                setNotFavorState(model.getHasFavor() == 2);
                break;
            case AnswerActionHelper.ACTION_THANK:
                setThankState(model.getHasThank() > 0, model.getThankCountText());
                break;
            case AnswerActionHelper.ACTION_FOLLOW:
                AnswerDetailModel curModel = getAnswerModel();
                if (curModel != null && curModel.getId() == model.getId()) {
                    bindAnswerHeader(model);
                }

                AnswerDetailModel nextModel = getNextAnswerModel();
                if (nextModel != null && nextModel.getId() == model.getId()) {
                    bindNextAnswerHeader(model);
                }
                break;
            case AnswerActionHelper.ACTION_TOPIC_FOLLOW:
                if (topicInfoModel != null) {
                    topicInfoModel.setHasFollow(model.getHasFollow());
                    int count = model.getHasFollow() > 0 ?
                            topicInfoModel.getFollowCount() + 1 : topicInfoModel.getFollowCount() - 1;
                    topicInfoModel.setFollowCount(count);
                    refreshFollowCount();

                }
                setFollowButtonState(model.getHasFollow() > 0);
                break;
            case AnswerActionHelper.ACTION_DELETE:
                if (answerPresenter != null) {
                    answerPresenter.onStateChanged(startIndex, model.getId());
                }
                break;
        }
    }

    @Override
    public void onFailure(@AnswerActionHelper.ActionType int actionType, AnswerDetailModel model) {
    }

    /**
     * Looks up the current answer in answerPresenter by the view model's id. It returns null when
     * there is no presenter or no view model.
     */
    @Nullable
    private AnswerDetailModel getAnswerModel() {
        if (answerPresenter == null) {
            return null;
        }
        AnswerDetailModel model = getViewModel() == null ? null :
                (AnswerDetailModel) answerPresenter.getItemByKey(((AnswerDetailViewModel)getViewModel()).getId());
        return model;
    }

    /**
     * Same lookup keyed by the view model's second id, which identifies the next answer.
     */
    @Nullable
    private AnswerDetailModel getNextAnswerModel() {
        if (answerPresenter == null) {
            return null;
        }
        AnswerDetailModel model = getViewModel() == null ? null :
                (AnswerDetailModel) answerPresenter.getItemByKey(((AnswerDetailViewModel)getViewModel()).getSecondId());
        return model;
    }

    /**
     * Acts only on an editor result with REQUEST_CODE_EDIT, RESULT_OK and a non-zero "id". For
     * example, an answer count of 0 becomes 1. The new id is stored in the route params and the
     * view model so later loads target it, and the empty view gives way to enabled bottom views
     * with a fresh height pass.
     */
    @Override
    public void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            if (requestCode == REQUEST_CODE_EDIT && resultCode == Activity.RESULT_OK) {
                long resultId = data.getLongExtra("id", 0);
                if(resultId == 0) {
                    return;
                }
                if(topicInfoModel != null) {
                    topicInfoModel.setAnswerCount(topicInfoModel.getAnswerCount() + 1);
                    updateAnswerButton();

                    mRouteConfig.getParams().put("id",  String.valueOf(resultId));

                    if(getViewModel() != null) {
                        ((AnswerDetailViewModel)getViewModel()).setId(String.valueOf(resultId));
                    }

                    updateEmptyView(false);
                    setBottomViewsEnabled(true);
                    scheduleHeightUpdate();
                }
            }
        }
    }

    @Override
    public DialogController getDialog() {
        return (DialogController)data;
    }

    @Override
    public Activity getActivity() {
        // mContext must be an Activity for this cast to succeed.
        return (Activity) mContext;
    }

    /**
     * Lets outside callers redraw the helper's pinned header.
     */
    public void refreshInteractiveHelper() {
        interactiveHelper.refreshPinHeader();
    }

    private String getCommunityIdValue() {
        return "0";
    }
}
