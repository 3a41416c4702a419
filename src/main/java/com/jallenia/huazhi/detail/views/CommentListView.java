/*
 * Shows a paged list of comments on a parent item, lets the user post a top-level comment or a
 * reply, and updates single rows when reply or favor events arrive. startWithCommentId packs the
 * parent id, an optional target comment id and a type into a RouteConfig, and setupRecyclerView
 * reads the same extras back from that config. Clicks go through handleOnClick: the bottom bar
 * opens the input panel, the title bar's right views flip the sort order, and the input controller
 * calls back into onSubmit. Loaded models reach bindModel through handleOnChanged.
 */
package com.jallenia.huazhi.detail.views;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.lzy.okcallback.LzyResponse;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.RouteConfig;
import com.jallenia.arch.TitleBar;
import com.jallenia.arch.TitleBarEntity;
import com.jallenia.business.views.BaseListFragment;
import com.jallenia.business.views.emptyview.EmptyModel;
import com.jallenia.huazhi.R;
import com.jallenia.huazhi.api.models.HttpResult;
import com.jallenia.huazhi.detail.views.topic.CommentListModel;
import com.jallenia.huazhi.detail.views.topic.CommentListViewModel;
import com.jallenia.models.business.FavorableItem;
import com.jallenia.models.comment.Comment;
import com.jallenia.utils.KeyboardUtils;
import com.jallenia.utils.ScreenUtils;
import com.jallenia.utils.ToastUtils;
import app.core.AppContext;
import app.model.AnswerChangeEvent;
import app.model.ItemStatus;
import http.HttpClient;
import app.net.HttpRequestUtils;
import com.lzy.okgo.request.PostRequest;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommentListView extends BaseListFragment<CommentListViewModel, CommentListModel> implements ReplySelectionListener, CommentInputController.OnSubmitListener {
    @Nullable
    @BindView(R.id.contentView)
    protected View mContentView;
    @Nullable
    @BindView(R.id.commentInputLayout)
    protected View mCommentInputView;
    @BindView(R.id.bottomView)
    protected View mBottomView;
    /**
     * Created with the fragment and bound to the root view in onInitView. onReplySelected,
     * onSubmit, hideCommentInput and onBackPressed all use it.
     */
    CommentInputController inputPresenter = new CommentInputController();
    FavorableItem parentData;
    private boolean isDialog;
    /**
     * Stays 0 when the screen is opened through start(). bindModel scrolls to a comment only when
     * this is positive.
     */
    private long commentId;
    private static final int ORDER_HOT = 1;
    private static final int ORDER_NEW = 2;
    /**
     * Starts at 1, which equals ORDER_HOT, so the first tap on the title bar switches to newest.
     */
    private int order = 1;

    /**
     * Returns whatever orderKeyOf gives, so a subclass that overrides orderKeyOf changes this
     * result too.
     */
    @Override
    protected String getDataText(CommentListModel model) {
        return orderKeyOf(model);
    }

    @Override
    protected void handleOnChanged(CommentListModel model) {
        bindModel(model);
    }

    public static void start(Context context, FavorableItem parentData, String secondType,
                             boolean isDialog, Class viewDelegateCls) {
        // Passes commentId 0, so no "ccid" parameter is added and bindModel has no comment to
        // scroll to.
        startWithCommentId(context, 0, parentData, secondType, isDialog, viewDelegateCls);
    }

    public static void startWithCommentId(Context context, long commentId, FavorableItem parentData, String secondType,
                                          boolean isDialog, Class viewDelegateCls) {
        // A null context returns before any work. parentData must be non-null, because its id is
        // read on the next lines.
        if (context == null) {
            return;
        }
        // The keys "rid" and "type" have the same names as the placeholders in the API path set
        // below. "ccid" is added only for a positive id: 42 adds ccid "42", while 0 adds nothing.
        HashMap<String, String> params = new HashMap<>(1);
        params.put("rid", String.valueOf(parentData.getId()));
        if (commentId > 0) {
            params.put("ccid", String.valueOf(commentId));
        }
        params.put("type", secondType);
        // setupRecyclerView reads these extras back under the same keys. parentData is cast to
        // Serializable here, so an item that is not Serializable makes the cast throw.
        Intent intent = new Intent();
        intent.putExtra("isSecret", isDialog);
        intent.putExtra("isDialog", isDialog);
        intent.putExtra("parentData", (Serializable) parentData);
        intent.putExtra("commentId", commentId);
        intent.putExtra("isReply", false);
        EmptyModel emptyModel = new EmptyModel();
        emptyModel.setDesc("你会是第一个评论的人吗? \n期待你的发言");
        TitleBarEntity entity = new TitleBarEntity.Builder<>()
                .setTitle("全部评论")
                .setRightViewLayout(R.layout.view_title_bar_right_sort)
                .build();
        // The enter animation is given as 0 here and applied afterwards through
        // overridePendingTransition. That call casts context to Activity, so a non-Activity
        // context throws.
        new RouteConfig.Builder<>()
                .setTitleBarEntity(entity)
                .setApi("api/comment/:type/:rid")
                .setParams(params)
                .setArgs(intent)
                .setEnterAnim(0)
                .setExitAnim(R.anim.dialog_exit)
                .setItemDataCls(Comment.class)
                .addItemViewDelegateCls(CommentItemDelegate.class)
                .setViewDelegateCls(viewDelegateCls)
                .setEmptyData(emptyModel)
                .build().routeTo(context);
        ((Activity) context).overridePendingTransition(R.anim.dialog_enter, 0);
    }

    @Override
    protected void onInitView(LifecycleOwner owner, RouteConfig config, View view, Bundle state) {
        super.onInitView(owner, config, view, state);
        // Registration is guarded by isRegistered because EventBus rejects registering the same
        // subscriber twice.
        if (inputPresenter != null) {
            inputPresenter.bind(mContext, view);
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both onDestroyView and onDestroy unregister. The isRegistered check makes whichever call
        // runs second do nothing.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReplyEvent(ItemStatus event) {
        if (event == null) {
            return;
        }
        // status 2 marks a new reply to a comment
        if (event.getStatus() == 2) {
            // Rows that are not Comment are skipped. On a match, the event's kind becomes the
            // reply count and its owner, cast to Comment, goes first in that row's reply list;
            // then only that row is redrawn and scrolled to. The loop stops at the first id match
            // even when the owner is null.
            List<ICommon.IBaseEntity> list = getAdapter().getData();
            for (int i = 0; i < list.size(); i++) {
                if (!(list.get(i) instanceof Comment)) {
                    continue;
                }
                Comment comment = (Comment) list.get(i);
                if (comment.getId() == event.getId()) {
                    if (event.getOwner() != null) {
                        comment.setReplyCount(event.getKind());
                        comment.getReplyList().add(0, (Comment) event.getOwner());
                        getAdapter().notifyItemChanged(i);
                        getRefreshRecyclerView().getListView().scrollToPosition(i);
                    }
                    break;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavorEvent(AnswerChangeEvent event) {
        if (event == null) {
            return;
        }
        // Only actions 0 and 1 are handled. Action 0 with count 5 sets 5 favors and isMyFavor 1;
        // action 1 sets the count and isMyFavor 0. Other actions, such as 8, are ignored.
        if (event.getAction() == 0 || event.getAction() == 1) {
            List<ICommon.IBaseEntity> list = getAdapter().getData();
            for (int i = 0; i < list.size(); i++) {
                if (!(list.get(i) instanceof Comment)) {
                    continue;
                }
                Comment answer = (Comment) list.get(i);
                if (answer.getId() == event.getId()) {
                    answer.setFavorCount(event.getCount());
                    answer.setIsMyFavor(event.getAction() == 0 ? 1 : 0);
                    getAdapter().notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    @Override
    public View createLayoutView(Context context, ViewGroup container) {
        return View.inflate(context, R.layout.view_comment, container);
    }

    @Override
    protected void setupRecyclerView() {
        super.setupRecyclerView();
        // Without route args, parentData, isDialog and commentId keep their defaults of null,
        // false and 0.
        Intent args = mRouteConfig.getArgs();
        if (args != null) {
            parentData = (FavorableItem) args.getSerializableExtra("parentData");
            isDialog = args.getBooleanExtra("isDialog", false);
            commentId = args.getLongExtra("commentId", 0);
        }
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        // The fragment is the click listener for each of these views, and handleOnClick tells them
        // apart by view id.
        mBottomView.setOnClickListener(this);
        if (mCommentInputView != null) {
            mCommentInputView.setOnClickListener(this);
        }
        if (mContentView != null) {
            mContentView.setOnClickListener(this);
        }
        if (inputPresenter != null) {
            inputPresenter.setOnSubmitListener(this);
        }
    }

    protected String orderKeyOf(CommentListModel model) {
        return model.getOrderKey();
    }

    @Override
    protected void initTitleBar(TitleBar titleBar, TitleBarEntity entity) {
        super.initTitleBar(titleBar, entity);
        // The main right view is used without a null check. The second icon and the text button
        // are wired only when they exist.
        mTitleBar.getRightView().setOnClickListener(this);
        if (mTitleBar.getRightView1() != null) {
            mTitleBar.getRightView1().setOnClickListener(this);
        }
        if (mTitleBar.getRightTextBnt() != null) {
            mTitleBar.setRightTextButtonClickListener(this);
        }
        // In dialog mode the title bar loses its padding, and both the bar and its inner toolbar
        // are fixed at 55dp high.
        if (isDialog) {
            mTitleBar.setPadding(0, 0, 0, 0);
            mTitleBar.getLayoutParams().height = ScreenUtils.dpToPx(55f);
            mTitleBar.getToolTitleBar().getLayoutParams().height = ScreenUtils.dpToPx(55f);
        }
    }

    @Override
    protected void handleOnClick(View view) {
        super.handleOnClick(view);
        if (view.getId() == R.id.bottomView) {
            // Targets parentData, which is not a Comment, so the later submit posts a top-level
            // comment.
            onReplySelected(parentData);
        } else if (view.getId() == R.id.leftImageView) {
            ((Activity) mContext).finish();
        } else if (view.getId() == R.id.id_titleBar_right_view
                || view.getId() == R.id.id_titleBar_right_iv1
                || view.getId() == R.id.id_titleBar_right_tv) {
            // toggle between hottest and newest ordering and reload
            if (order == ORDER_HOT) {
                // Each tap flips the order between 1 and 2 and changes the label to match. The new
                // value is written into the route's params map before getData(1) reloads.
                order = ORDER_NEW;
                mTitleBar.setRightBtnTxt("最新");
            } else {
                order = ORDER_HOT;
                mTitleBar.setRightBtnTxt("最热");
            }
            mRouteConfig.getParams().put("order", String.valueOf(order));
            getData(1);
        } else if (view.getId() == R.id.commentInputLayout) {
            // Tapping the input layout itself closes the panel and the soft keyboard.
            if (mCommentInputView != null) {
                hideCommentInput();
            }
            if (inputPresenter != null) {
                KeyboardUtils.hideKeyboard(inputPresenter.getInputEditText());
            }
        }
    }

    @Override
    public void onReplySelected(FavorableItem model) {
        // model is either parentData or a Comment from a row. Its type later decides in onSubmit
        // whether a reply or a top-level comment is sent.
        if (mCommentInputView != null) {
            mCommentInputView.setVisibility(View.VISIBLE);
        }
        inputPresenter.showComment(model);
    }

    @Override
    public void onSubmit(CharSequence content, FavorableItem item) {
        // The target's type decides the request. A Comment gets a reply sent to
        // "api/comment/reply" keyed by ccid. Any other item gets a top-level comment sent to
        // getCommentApi()'s URL, keyed by rid.
        final boolean isReply = item instanceof Comment;
        // replies to a comment use the reply API, top-level comments the comment API
        String replyApi = isReply ? AppContext.getInstance().getApiHost() + "api/comment/reply" : getCommentApi();
        ((PostRequest) ((PostRequest) ((PostRequest) HttpClient.post(replyApi)
                .tag(this))
                .params(isReply ? "ccid" : "rid", item.getId(), new boolean[0]))
                .params("content", content.toString(), new boolean[0]))
                .execute(new com.lzy.okcallback.JsonCallback<LzyResponse<HttpResult<Comment>>>() {
                    @Override
                    public void onSuccess(LzyResponse<HttpResult<Comment>> response, okhttp3.Call call, Response httpResponse) {
                        HttpResult<Comment> result = response.getData();
                        // A reply posts status 2 with the server's replyNum, which onReplyEvent
                        // here adds to the matching row. A top-level comment first removes an
                        // EmptyModel placeholder at position 0, then inserts the new comment at
                        // the top, updates the parent's comment count and posts status 1.
                        if (result.data != null) {
                            if (item instanceof Comment) {
                                EventBus.getDefault().post(ItemStatus.create(item.getId(),
                                        result.replyNum, 2, result.data));
                            } else {
                                List<ICommon.IBaseEntity> list = ((CommentListViewModel) getViewModel()).getDataList();
                                if (list.get(0) instanceof EmptyModel) {
                                    list.remove(0);
                                    getAdapter().notifyItemRemoved(0);
                                }
                                list.add(0, result.data);
                                parentData.setCommentCount(result.commentNum);
                                getAdapter().notifyItemInserted(0);
                                EventBus.getDefault().post(ItemStatus.create(item.getId(),
                                        result.commentNum, 1, result.data));
                            }
                        }
                        // Runs even when the server returns no data: the list scrolls to the top,
                        // the input is cleared and hidden, and the server's description is shown
                        // as a toast.
                        getRefreshRecyclerView().getListView().scrollToPosition(0);
                        inputPresenter.clearInput();
                        if (mCommentInputView != null) {
                            hideCommentInput();
                        }
                        ToastUtils.showToast(response.getDesc());
                    }

                    @Override
                    public void onError(LzyResponse<HttpResult<Comment>> response, okhttp3.Call call, Response httpResponse, Exception e) {
                        ToastUtils.showToast(HttpRequestUtils.getResponseDesc(response));
                    }
                });
    }

    /**
     * Hides the panel and the emoji panel but not the keyboard. The click path hides the keyboard
     * itself.
     */
    private void hideCommentInput() {
        if (mCommentInputView != null) {
            mCommentInputView.setVisibility(View.GONE);
        }
        inputPresenter.hideEmotions();
    }

    /**
     * A subclass can override this to send top-level comments to another endpoint. Replies always
     * go to api/comment/reply.
     */
    protected String getCommentApi() {
        return AppContext.getInstance().getApiHost() + "api/comment/article";
    }

    @Override
    public boolean onBackPressed() {
        // While the input panel is visible, back only closes it together with the keyboard and
        // emoji panel, and returns false without calling super.
        if (mCommentInputView != null && mCommentInputView.getVisibility() == View.VISIBLE) {
            mCommentInputView.setVisibility(View.GONE);
            inputPresenter.hideKeyboard();
            inputPresenter.hideEmotions();
            return false;
        }
        return super.onBackPressed();
    }

    @Override
    protected List<ICommon.IBaseEntity> getItems() {
        return ((CommentListViewModel) getViewModel()).getDataList();
    }

    /**
     * A null model reports a load error. Otherwise onLoadFinished gets true only when the order
     * key is non-empty, and pull-to-refresh is on only when upOrderKey is non-empty. For a primary
     * load type with a positive commentId, the list smooth-scrolls to the first row with that id.
     * Every item in that loop is cast to Comment.
     */
    protected void bindModel(CommentListModel detail) {
        if (detail == null) {
            onLoadError(null);
        } else {
            onLoadFinished(!TextUtils.isEmpty(detail.getOrderKey()));
            if (TextUtils.isEmpty(detail.getUpOrderKey())) {
                getRefreshRecyclerView().setPullRefreshEnabled(false);
            } else {
                getRefreshRecyclerView().setPullRefreshEnabled(true);
            }
            // scroll to the requested comment once it is loaded
            if (getCommentId() > 0 && ICommon.ViewTypeConfig.isPrimaryType(detail.getLoadType())) {
                List<ICommon.IBaseEntity> datas = ((CommentListViewModel) getViewModel()).getDataList();
                for (int i = 0; i < datas.size(); i++) {
                    Comment commentEntity = (Comment) datas.get(i);
                    if (commentEntity.getId() == getCommentId()) {
                        getRefreshRecyclerView().getListView().smoothScrollToPosition(i);
                        break;
                    }
                }
            }
        }
        // Cleared after any bind, so the next refreshData call uses mode 3 even if no refresh has
        // run yet.
        firstLoad = false;
    }

    protected long getCommentId() {
        return commentId;
    }

    private boolean firstLoad = true;

    @Override
    protected void refreshData() {
        // Returns while a load is in progress. markLoading sets the flag before the request
        // starts. The first call loads with mode 0 and later calls with mode 3.
        if (loading) {
            return;
        }
        markLoading();
        if (refreshRecyclerView != null) {
            refreshRecyclerView.setRefreshing(true);
        }
        // the first request initializes the list, later ones refresh it
        if (firstLoad) {
            getData(0);
        } else {
            getData(3);
        }
        firstLoad = false;
    }
}
