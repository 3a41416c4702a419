/*
 * Shows the replies under one comment as a dialog-styled list page. startReply and startReplyTo
 * build a RouteConfig that carries the comment in intent args and points at the reply API; init
 * then reads the comment and reply id back out. Each loaded CommentListModel passes through
 * bindModel, which keeps the parent comment as the single "header" row at index 0 and copies the
 * reply count into it and into the title. onSubmit posts a new reply, inserts it just below that
 * header and broadcasts the new count over EventBus.
 */
package com.jallenia.huazhi.detail.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.lzy.okcallback.LzyResponse;
import com.lzy.okcallback.JsonCallback;
import com.jallenia.arch.ICommon.IBaseEntity;
import com.jallenia.arch.RouteConfig;
import com.jallenia.arch.TitleBar;
import com.jallenia.arch.TitleBarEntity;
import com.jallenia.huazhi.R;
import com.jallenia.huazhi.api.models.HttpResult;
import com.jallenia.huazhi.detail.views.topic.CommentListModel;
import com.jallenia.huazhi.detail.views.topic.CommentListViewModel;
import com.jallenia.models.business.FavorableItem;
import com.jallenia.models.comment.Comment;
import com.jallenia.utils.ToastUtils;

import app.core.AppContext;
import http.HttpClient;
import app.model.ItemStatus;
import app.net.HttpRequestUtils;
import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 评论回复列表
 */
public class CommentReplyView extends CommentListView {
    /**
     * Parent comment shown as the header row; it is replaced when a loaded model carries its own
     * copy.
     */
    private Comment comment;
    /**
     * Id of the reply being answered; 0 when the page was opened through startReply.
     */
    private long replyId;

    @Override
    protected void handleOnChanged(CommentListModel data) {
        CommentListModel listModel = (CommentListModel) data;
        bindModel(listModel);
    }

    public static void startReply(Context context, Comment comment) {
        // A toId of 0 means no specific reply, so no "crid" parameter is sent.
        startReplyTo(context, 0, comment);
    }

    /**
     * 回复
     */
    public static void startReplyTo(Context context, long toId, Comment comment) {
        TitleBarEntity.Builder builder = new TitleBarEntity.Builder();
        builder.setLeftIcon("drawable://2131231172")
                .setTitle("回复");
        HashMap<String, String> params = new HashMap<>(1);
        // The comment id goes in as "ccid", matching the ":ccid" segment of the API path.
        params.put("ccid", String.valueOf(comment.getId()));
        // Only a positive reply id adds "crid"; 0 or a negative id leaves it out.
        if (toId > 0) {
            params.put("crid", String.valueOf(toId));
        }
        Intent args = new Intent();
        // The same comment is stored as both "comment", which init reads back, and "parentData".
        args.putExtra("comment", comment);
        args.putExtra("parentData", comment);
        args.putExtra("replyId", toId);
        args.putExtra("isDialog", true);
        args.putExtra("isReply", true);
        // Tagged "header" before routing; bindModel checks this same type when replacing the first
        // row.
        comment.setItemViewType("header");
        RouteConfig<Comment> routeConfig = new RouteConfig.Builder<Comment>()
                .setTitleBarEntity(builder.build())
                .setApi("api/comment/reply/:ccid")
                .setParams(params)
                .setArgs(args)
                .setEnterAnim(0)
                .setExitAnim(R.anim.dialog_exit)
                .setFooterData(comment)
                .setItemDataCls(Comment.class)
                .addItemViewDelegateCls(CommentReplyHeadDelegate.class)
                .addItemViewDelegateCls(CommentReplyItemDelegate.class)
                .setViewDelegateCls(CommentReplyView.class)
                .build();

        // Opened with request code 256, then the enter transition is overridden to dialog_enter,
        // pairing with dialog_exit set as the exit animation. This requires context to be an
        // Activity.
        routeConfig.routeTo(context, 256);
        Activity activity = (Activity) context;
        activity.overridePendingTransition(R.anim.dialog_enter, 0);
    }

    @Override
    public void init(Context context, RouteConfig<IBaseEntity> config) {
        super.init(context, config);
        // Must run after super.init, which supplies mRouteConfig.
        comment = (Comment) mRouteConfig.getArgs().getSerializableExtra("comment");
        replyId = mRouteConfig.getArgs().getLongExtra("replyId", 0);
        parentData = comment;
    }

    @Override
    protected void initTitleBar(TitleBar titleBar, TitleBarEntity titleBarEntity) {
        super.initTitleBar(titleBar, titleBarEntity);
        // Initial title comes from the passed comment's count, e.g. 3 gives "3条回复"; bindModel
        // later replaces it with the loaded count.
        mTitleBar.setTitle(comment.getReplyCount() + "条回复");
    }

    @Override
    protected void bindModel(CommentListModel commentListModel) {
        // A failed load (null) is left to the base class, which reports it.
        if (commentListModel == null) {
            super.bindModel(null);
            return;
        }
        // A model that carries its own comment replaces the one from the intent, and that comment
        // is tagged as the header too.
        if (commentListModel.getComment() != null) {
            comment = commentListModel.getComment();
            comment.setItemViewType("header");
        }

        CommentListViewModel topicListViewModel = (CommentListViewModel) getViewModel();
        List<IBaseEntity> dataList = topicListViewModel.getDataList();
        if (comment != null) {
            // Removing an old header first keeps exactly one header across reloads: [header, r1,
            // r2] with count 5 becomes [comment(5), r1, r2], and the title becomes "5条回复".
            if (!dataList.isEmpty() && TextUtils.equals(dataList.get(0).getItemViewType(), "header")) {
                dataList.remove(0);
            }
            comment.setReplyCount(commentListModel.getCount());
            dataList.add(0, comment);
        }
        mTitleBar.setTitle(commentListModel.getCount() + "条回复");
        super.bindModel(commentListModel);
    }

    @Override
    protected long getCommentId() {
        // Returns replyId, not the parent comment's id; this is 0 when the page was started by
        // startReply.
        return replyId;
    }

    @Override
    public void onSubmit(CharSequence content, FavorableItem inputComment) {
        // The reply targets inputComment's id, which is the item handed to the input bar, not
        // necessarily the parent comment.
        HttpClient.<HttpResult<Comment>>post(AppContext.getInstance().getApiHost() + "api/comment/reply")
                .tag(this)
                .params("ccid", inputComment.getId())
                .params("content", content.toString())
                .execute(new JsonCallback<LzyResponse<HttpResult<Comment>>>() {
                    @Override
                    public void onSuccess(LzyResponse<HttpResult<Comment>> response, Call call, Response rawResponse) {
                        HttpResult<Comment> result = response.getData();
                        // The server's replyNum updates both the stored comment and the top row,
                        // so the header and the title agree.
                        comment.setReplyCount(result.replyNum);
                        Comment topComment;
                        // When rows exist, the first row is taken as the header and the new reply
                        // goes right beneath it at index 1.
                        if (getAdapter().getItemCount() > 0) {
                            topComment = (Comment) getAdapter().getItems().get(0);
                            if (topComment != null) {
                                topComment.setReplyCount(result.replyNum);
                                getAdapter().getItems().add(1, result.data);
                            }
                        } else {
                            // With no rows, the comment is added first as the header so that index
                            // 1 exists for the reply.
                            topComment = comment;
                            getAdapter().getItems().add(comment);
                            getAdapter().getItems().add(1, result.data);
                        }
                        // Refreshes the header and shows the new reply with the rows below it.
                        getAdapter().notifyDataSetChanged();
                        mTitleBar.setTitle(comment.getReplyCount() + "条回复");
                        ((Activity) mContext).getIntent().putExtra("commentNum", result.commentNum);
                        ToastUtils.showToast("回复成功");
                        inputPresenter.clearInput();
                        if (mCommentInputView != null) {
                            mCommentInputView.setVisibility(View.GONE);
                        }
                        // The ItemStatus event carries the header's id, the new count, the
                        // constant 2 and the new reply to other EventBus subscribers.
                        if (topComment != null) {
                            EventBus.getDefault().post(ItemStatus.
                                    create(topComment.getId(), result.replyNum, 2, (FavorableItem) result.data));
                        }
                    }

                    @Override
                    public void onError(LzyResponse<HttpResult<Comment>> response, Call call, Response rawResponse, Exception e) {
                        // Failures only show the response description as a toast; the typed text
                        // and the list are left as they were.
                        ToastUtils.showToast(HttpRequestUtils.getResponseDesc(response));
                    }
                });
    }
}
