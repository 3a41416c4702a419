/*
 * Binds the head row of a reply thread, showing the parent comment's avatar, name, content, like
 * counter and reply count. init stores the comment passed through the route arguments. onClick
 * uses that stored comment, not the bound item, to decide whether to open the author's profile.
 */
package com.jallenia.huazhi.detail.views;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import app.context.AppContext;

import com.zallarix.ccplayer.servicemodules.config.AppLinkRouter;
import com.zallarix.huazhi.widget.FavorNumTextView;
import com.jallenia.arch.BaseRecyclerHolder;
import com.jallenia.arch.BaseViewDelegate;
import com.jallenia.arch.CommonActivity;
import com.jallenia.arch.ICommon.IBaseEntity;
import com.jallenia.arch.RouteConfig;
import com.jallenia.arch.entities.PicUrl;
import com.jallenia.huazhi.R;
import com.jallenia.models.comment.Comment;
import com.jallenia.models.user.SimpleUser;
import com.jallenia.utils.ScreenUtils;

import image.ImageLoader;
import recycler.ViewHolder;

import java.util.List;

public class CommentReplyHeadDelegate extends BaseRecyclerHolder {

    /**
     * Comment taken from the route Intent's "comment" extra in init. onClick reads it, so init
     * must run before any tap.
     */
    private Comment comment;

    @Override
    public void init(@NonNull Context context, @NonNull RouteConfig<IBaseEntity> config, @NonNull List<IBaseEntity> dataList, @NonNull RecyclerView.Adapter adapter) {
        super.init(context, config, dataList, adapter);

        if (config != null) {
            Intent intent = config.getArgs();
            this.comment = (Comment) intent.getSerializableExtra("comment");
        }
    }

    @Override
    public boolean isForViewType(IBaseEntity entity, int position) {
        // Only entities whose item view type is "header" match; CommentReplyItemDelegate takes
        // every other entity.
        return TextUtils.equals(entity.getItemViewType(), "header");
    }

    @Override
    public void convert(ViewHolder holder, IBaseEntity item, int position) {
        Comment comment = (Comment) item;

        FavorNumTextView zanTv = (FavorNumTextView) holder.getView(R.id.item_comment_reply_zan_tv);
        zanTv.setFavorModel(comment);
        zanTv.setNeedRefreshCurrent(false);

        SimpleUser user = comment.getUser();
        // Avatar and name are set only when the comment has a user; otherwise those views keep
        // whatever an earlier bind left.
        if (user != null) {
            PicUrl picUrl = user.getAvatarPicUrl();
            int size = ScreenUtils.dpToPx(33.0F);
            String avatarUrl = picUrl.getUrlBySize(size, PicUrl.PicType.HEADER);
            ImageView avatarIv = (ImageView) holder.getView(R.id.item_comment_reply_avatar_iv);
            ImageLoader.load(avatarIv, picUrl, avatarUrl, R.drawable.icon_default_avatar_110, size, size);

            holder.setText(R.id.item_comment_reply_name_tv, comment.getUser().getNickname());
        }



        holder.setText(R.id.item_comment_reply_content_tv, comment.getContent());

        holder.setText(R.id.item_comment_reply_count_tv, comment.getReplyCount() + "");

        // The delegate itself is the listener, so these taps reach onClick below, which first
        // passes them to the base class.
        holder.setOnClickListener(R.id.item_comment_reply_name_tv, this);
        holder.setOnClickListener(R.id.item_comment_reply_avatar_iv, this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.item_comment_reply_avatar_iv:
            case R.id.item_comment_reply_name_tv:
                // No profile opens when the stored comment has no user or was written by the
                // signed-in user.
                if (comment.getUser() == null || comment.getUser().isSame(AppContext.getInstance2().getUserId())) {
                    break;
                }
                AppLinkRouter.openUserProfile(getContext(), comment.getUser().getUid());
                break;
        }
    }

    /**
     * Casts the host activity's view delegate to CommentReplyView, returning null only when there
     * is no context.
     */
    private CommentReplyView getCommentListener() {
        CommonActivity activity = (CommonActivity) context;
        if (activity == null) return null;
        BaseViewDelegate viewDelegate = (BaseViewDelegate) activity.getViewDelegate();
        return (CommentReplyView) viewDelegate;
    }
    @Override
    public int getLayoutId() {
        return R.layout.view_comment_reply_head;
    }
}
