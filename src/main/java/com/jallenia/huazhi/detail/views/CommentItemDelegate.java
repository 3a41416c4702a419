/*
 * Binds a top-level comment row in a comment list and handles its actions. convert fills in the
 * avatar, like counter, content, author name, reply count and up to two reply previews. It then
 * wires one shared click listener for profile, reply-target and thread taps, plus a separate
 * handler for the more button. The more button opens a bottom sheet with a single option whose
 * effect depends on ownership. For the user's own comment, the row is removed from the shared
 * list, posted on the EventBus, deleted from local storage on a background thread and deleted on
 * the server. Anyone else's comment goes to the report screen.
 */
package com.jallenia.huazhi.detail.views;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.api2.ApiRequests;
import app.context.AppContext;
import app.db.schema.CommentTable;
import app.util.ResourceUtils;
import app.util.RxSchedulers;

import com.zallarix.ccplayer.servicemodules.config.AppLinkRouter;
import com.zallarix.huazhi.widget.FavorNumTextView;
import com.lzy.okcallback.SimpleResponse;
import com.jallenia.arch.BaseRecyclerHolder;
import com.jallenia.arch.BaseViewDelegate;
import com.jallenia.arch.CommonActivity;
import com.jallenia.arch.ICommon.IBaseEntity;
import com.jallenia.arch.RouteConfig;
import com.jallenia.arch.entities.PicUrl;
import com.jallenia.dialog.DialogController;
import com.jallenia.dialog.OptionsEntity;
import com.jallenia.huazhi.R;
import com.jallenia.models.comment.Comment;
import com.jallenia.report.ReportFragment;
import com.jallenia.utils.ColorUtils;
import com.jallenia.utils.LogUtils;
import com.jallenia.utils.ScreenUtils;
import com.jallenia.utils.ToastUtils;

import image.ImageLoader;
import recycler.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class CommentItemDelegate extends BaseRecyclerHolder {

    /**
     * Filled lazily by resolveListView from the host activity's view delegate, then reused for
     * later content taps.
     */
    private ReplySelectionListener commentListView;
    /**
     * Reused list of bottom-sheet options. showMoreMenu clears and refills it on each open, so it
     * holds exactly one entry when the sheet is shown.
     */
    private List<OptionsEntity> options;

    public CommentItemDelegate() {
    }

    public CommentItemDelegate(@NonNull Context context,
                               @NonNull RouteConfig<IBaseEntity> config,
                               @NonNull List<IBaseEntity> dataList,
                               @NonNull RecyclerView.Adapter adapter) {
        super(context, config, dataList, adapter);

    }

    @Override
    public boolean isForViewType(IBaseEntity entity, int position) {
        // Matches on class alone, so every Comment in the list is drawn by this delegate.
        return entity instanceof Comment;
    }

    @Override
    public void convert(ViewHolder holder, IBaseEntity item, int position) {
        // The divider is hidden only on the row at position 0.
        holder.setVisible(R.id.dividerLine, position > 0);

        Comment comment = (Comment) item;
        PicUrl picUrl = comment.getUser().getAvatarPicUrl();
        // The same 33dp pixel size picks the avatar URL variant and sets the load target's width
        // and height.
        int size = ScreenUtils.dpToPx(33.0F);
        String avatarUrl = picUrl.getUrlBySize(size, PicUrl.PicType.HEADER);
        ImageView avatarIv = (ImageView) holder.getView(R.id.item_comment_avatar_iv);
        ImageLoader.load(avatarIv, picUrl, avatarUrl, R.drawable.icon_default_avatar_110, size, size);
        FavorNumTextView zanTv = (FavorNumTextView) holder.getView(R.id.item_comment_zan_tv);
        zanTv.setNeedRefreshCurrent(false);
        zanTv.setFavorModel(comment);

        TextView commentTv = (TextView) holder.getView(R.id.item_comment_content_tv);
        commentTv.setText(comment.getContentSpannableStringBuilder(14, true));

        holder.setText(R.id.item_comment_name_tv,
                comment.getUser().getNickname()
        );
        holder.setText(R.id.item_comment_tv, comment.getReplyCount() + "");
        // Reply previews depend on the count. With 0 replies the whole block is hidden. With 1,
        // only the first preview shows. With 2, both previews show. With 3 or more, both show plus
        // the more link carrying the total, so 5 replies gives two previews and "5".
        if (comment.getReplyCount() > 0) {
            holder.setVisible(R.id.item_comment_reply_rl, true);
            TextView replyTv1 = (TextView) holder.getView(R.id.item_comment_reply_tv1);
            replyTv1.setText(comment.getReply1ContentSpannableStringBuilder(14, true));
            if (comment.getReplyCount() < 2) {
                holder.setVisible(R.id.item_comment_reply_tv2, false)
                        .setVisible(R.id.item_comment_reply_more_tv, false);
            } else if (comment.getReplyCount() >= 2) {
                holder.setVisible(R.id.item_comment_reply_tv2, true);
                TextView replyTv2 = (TextView) holder.getView(R.id.item_comment_reply_tv2);
                replyTv2.setText(comment.getReply2ContentSpannableStringBuilder(14, true));
                if (comment.getReplyCount() > 2) {
                    holder.setVisible(R.id.item_comment_reply_more_tv, true);
                    holder.setText(R.id.item_comment_reply_more_tv,
                            comment.getReplyCount() + ""
                    );
                } else {
                    holder.setVisible(R.id.item_comment_reply_more_tv, false);
                }
            }
        } else {
            holder.setVisible(R.id.item_comment_reply_rl, false);
        }

        // A new listener per bind captures this row's comment, so a recycled view reports its
        // current comment rather than an earlier one.
        View.OnClickListener onClickListener = new CommentClickListener(comment);
        holder.setOnClickListener(R.id.item_comment_avatar_iv, onClickListener)
                .setOnClickListener(R.id.item_comment_name_tv, onClickListener)
                .setOnClickListener(R.id.item_comment_content_tv, onClickListener)
                .setOnClickListener(R.id.item_comment_tv, onClickListener)
                .setOnClickListener(R.id.item_comment_reply_more_tv, onClickListener);

        // The more button gets its own lambda so showMoreMenu receives both the comment and the
        // tapped view.
        holder.setOnClickListener(R.id.moreView, v -> {
            showMoreMenu(comment, v);
        });
    }

    private void showMoreMenu(Comment comment, View view) {
        if (context == null) return;

        // Ownership compares the signed-in user id with the author's uid. A comment with no user
        // counts as someone else's, so it offers report.
        boolean isOwner = (comment.getUser() != null
                && AppContext.getInstance2().getUserId() == comment.getUser().getUid());

        if (options == null) {
            options = new ArrayList<>();
        }
        options.clear();

        OptionsEntity entity = new OptionsEntity();
        // The single option is titled delete or report, and its type "0" is what
        // handleOptionSelected checks before acting.
        entity.setTitle(ResourceUtils.getString(isOwner ? R.string.delete : R.string.report));
        entity.setType("0");
        options.add(entity);

        ((DialogController) context).showBottomList(options, (position, option) ->
                handleOptionSelected(isOwner, comment, position, option));
    }

    private void handleOptionSelected(boolean isOwner, Comment comment, int position, OptionsEntity entity) {
        String type = entity.getType();
        // Only type "0" is acted on; any other type does nothing.
        if (TextUtils.equals(type, "0")) {

            if (isOwner) {
                // 自己的，删除
                if (this.dataList != null) {
                    // The local removal runs first and does not wait for the server request sent
                    // at the end of this branch.
                    this.dataList.remove(comment);
                }
                if (this.config != null) {
                    IBaseEntity emptyEntity = this.config.getEmptyData();
                    // When removing this comment empties the list, the config's empty placeholder
                    // is inserted so the list shows an empty state.
                    if (emptyEntity != null && this.dataList.isEmpty()) {
                        this.dataList.add(emptyEntity);
                    }
                }
                if (this.adapter != null) {
                    // A full refresh covers both the removal and the possible placeholder
                    // insertion.
                    this.adapter.notifyDataSetChanged();
                }

                long commentId = comment.getId();
                LogUtils.e("commentId", "CommentItemViewDelegate: " + commentId);

                // The removed Comment object itself is posted on the default EventBus so
                // subscribers can react to the deletion.
                EventBus.getDefault().post(comment);
                // The local record is deleted through RxSchedulers.runOnIoThread rather than
                // inline on the click path.
                RxSchedulers.runOnIoThread(() -> deleteCommentRecord(comment));

                // The server delete is sent last. Its result only shows a toast and does not
                // change the list.
                deleteComment(commentId);

            } else {
                // 其他的，举报
                ReportFragment.startReport(
                        this.context,
                        comment.getId(),
                        "comment"
                );
            }
        }
    }

    /**
     * Deletes stored rows whose aid equals the comment id, narrowed to int for
     * CommentTable.deleteByAid.
     */
    private static void deleteCommentRecord(Comment comment) {
        CommentTable.deleteByAid((int) comment.getId());
    }

    /**
     * Routes taps by view id. Avatar or name opens the author's profile unless it is the signed-in
     * user. Content selects the comment as the reply target. The count or the more link opens the
     * full reply thread.
     */
    private class CommentClickListener implements View.OnClickListener {
        private Comment comment;

        CommentClickListener(Comment comment) {
            this.comment = comment;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.item_comment_avatar_iv:
                case R.id.item_comment_name_tv:
                    if (comment.getUser().isSame(AppContext.getInstance2().getUserId())) {
                        break;
                    }
                    AppLinkRouter.openUserProfile(context, comment.getUser().getUid());
                    break;
                case R.id.item_comment_content_tv:
                    // Resolves the host listener on demand; if none can be found, the tap is
                    // ignored.
                    resolveListView();
                    if (commentListView != null) {
                        commentListView.onReplySelected(comment);
                    }
                    break;

                case R.id.item_comment_reply_more_tv:
                case R.id.item_comment_tv:
                    CommentReplyView.startReply(context, comment);
                    break;
            }
        }
    }

    private CharSequence buildColoredText(String name, String content) {
        String userName = name;
        String commentContent = content;
        Spannable builder = new SpannableString(userName + "" + commentContent);
        builder.setSpan(
                new ForegroundColorSpan(ColorUtils.parseColor("")),
                0,
                userName.length() + 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        builder.setSpan(
                new ForegroundColorSpan(Color.BLACK),
                userName.length() + 1,
                builder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        return builder;

    }

    /**
     * Reads the host activity's view delegate once and caches it in commentListView. A null
     * context, or a delegate that is not a ReplySelectionListener, leaves the field null so the
     * next call tries again.
     */
    private void resolveListView() {
        if (commentListView == null) {
            CommonActivity activity = (CommonActivity) this.context;
            if (activity != null) {
                BaseViewDelegate viewDelegate = (BaseViewDelegate) activity.getViewDelegate();
                if (viewDelegate instanceof ReplySelectionListener) {
                    commentListView = (CommentListView) viewDelegate;
                }
            }
        }
    }

    /**
     * Sends the server delete with this delegate as the request's first argument. Both success and
     * error toast the response description.
     */
    private void deleteComment(long commentId) {
        ApiRequests.deleteComment(this, commentId, new com.lzy.okcallback.JsonCallback<SimpleResponse>() {
            @Override
            public void onError(SimpleResponse response, Call call, okhttp3.Response response1, Exception e) {
                ToastUtils.showToast(ApiRequests.getResponseDesc(response));
                ApiRequests.getResponseDesc(response);
            }

            @Override
            public void onSuccess(SimpleResponse response, Call call, okhttp3.Response response1) {
                ToastUtils.showToast(ApiRequests.getResponseDesc(response));
                ApiRequests.getResponseDesc(response);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_comment_layout;
    }
}
