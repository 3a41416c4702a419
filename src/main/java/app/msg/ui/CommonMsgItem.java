/*
 * Binds one row in a list of comment, reply and like notifications, deciding what to show from the
 * item's flags and from the page_from and page_to values that init reads from the route arguments.
 * convert loads the avatar and then shows either an article cover or a sized action button. It
 * passes the width these take to bindUserNameAndAction, which caps the name line to the space
 * left. The comment text is bound last. Tapping it either follows the comment link or, outside the
 * like page, opens a reply popup that is created once, reused by every row and posts to the
 * comment-reply API. release dismisses that popup before the base cleanup.
 */
package app.msg.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.AppContext;
import com.zallarix.ccplayer.servicemodules.config.AppLinkRouter;
import com.zallarix.huazhi.modules.article.ui.view.CommentInputPopup;
import com.zallarix.util.ClickSpanLinkMovement;
import com.lzy.okcallback.LzyResponse;
import com.lzy.okcallback.JsonCallback;
import com.jallenia.arch.BaseRecyclerHolder;
import com.jallenia.arch.ICommon.IBaseEntity;
import com.jallenia.arch.LinkEntity;
import com.jallenia.arch.RouteConfig;
import com.jallenia.arch.entities.PicUrl;
import com.jallenia.huazhi.R;
import com.jallenia.huazhi.api.models.HttpResult;
import com.jallenia.models.MsgItemCommonModel;
import com.jallenia.models.article.Article;
import com.jallenia.models.business.FavorableItem;
import com.jallenia.models.comment.Comment;
import com.jallenia.models.user.SimpleUser;
import com.jallenia.utils.ClickableTextSpan;
import com.jallenia.utils.AppInfoUtils;
import com.jallenia.utils.ScreenUtils;
import com.jallenia.utils.TimeUtils;
import com.jallenia.utils.ToastUtils;
import com.jallenia.utils.LogUtils;
import com.jallenia.widget.RoundedImageView;

import app.net.HttpRequestUtils;
import image.ImageLoader;
import http.HttpClient;
import recycler.ViewHolder;

import java.util.HashMap;
import java.util.List;

import okhttp3.Response;
import okhttp3.Call;

/**
 * @desc 通用消息处理Item
 */
public class CommonMsgItem extends BaseRecyclerHolder {

    /**
     * Page markers taken from the route arguments. They stay null when no route config is given,
     * or when the intent lacks the extra, and TextUtils.equals treats null as matching no page
     * name.
     */
    public String pageTo, pageFrom;
    /**
     * Created on the first reply tap and shared by every row this holder binds; its send listener
     * is replaced on each show.
     */
    private CommentInputPopup replyDialog;
    /**
     * Pixel sizes. actionWidth stays 0 until the first answer row measures the button, and
     * avatarSize and coverSize are only set when init receives a route config.
     */
    private int actionWidth, avatarSize, coverSize;

    @Override
    public void init(@Nullable Context context, @Nullable RouteConfig<IBaseEntity> routeConfig, @Nullable List<IBaseEntity> indexList, @Nullable RecyclerView.Adapter typesAdapter) {
        super.init(context, routeConfig, indexList, typesAdapter);

        if (null != routeConfig) {
            Intent intent = routeConfig.getArgs();
            pageFrom = null != intent ? intent.getStringExtra("page_from") : "";
            pageTo = null != intent ? intent.getStringExtra("page_to") : "";

            avatarSize = ScreenUtils.dpToPx(30f);
            coverSize = ScreenUtils.dpToPx(68f);
        }
    }

    @Override
    public boolean isForViewType(IBaseEntity entity, int position) {
        // Claims every entity with this view type tag, which is what lets convert cast it to
        // MsgItemCommonModel.
        return TextUtils.equals(entity.getItemViewType(), "msg_item_common_model");
    }

    @Override
    public void convert(@Nullable ViewHolder holder, IBaseEntity entity, int position) {
        final MsgItemCommonModel data = (MsgItemCommonModel) entity;
        final SimpleUser userInfo = data.getUserInfo();

        RoundedImageView avatar = holder.findView(R.id.msg_user_avatar_iv);
        //头像
        if (null != userInfo) {
            //设置滤镜
            avatar.setFilterEnabled(true);

            // Reads the avatar through data.getUserInfo(), the same getter that produced userInfo
            // above.
            PicUrl avatarUrl = new PicUrl(data.getUserInfo().getAvatar());
            ImageLoader.display(avatar, avatarUrl, avatarUrl.getUrl(), R.drawable.icon_default_avatar_110, avatarSize, avatarSize, false);
            avatar.setOnClickListener(v -> onAvatarClick(data, v));
        } else {
            avatar.setImageResource(R.drawable.icon_default_avatar_110);
        }

        RoundedImageView coverImage = holder.findView(R.id.msg_about_picture_iv);
        TextView actionTv = holder.findView(R.id.msg_watch_detail_btn_tv);
        LinearLayout titleLayout = holder.findView(R.id.msg_title_layout);
        // Pixels used by the right-hand cover or button; it stays 0 for other rows, so the name
        // line keeps the full width.
        int reservedWidth = 0;

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) titleLayout.getLayoutParams();
        if (data.isArticle()) {
            coverImage.setVisibility(View.VISIBLE);
            actionTv.setVisibility(View.GONE);

            coverImage.setFilterEnabled(true);

            PicUrl coverUrl = data.getCoverPicUrl();
            ImageLoader.display(coverImage, coverUrl, coverUrl.getUrl(), R.drawable.lose_img, coverSize, coverSize, false);

            // Anchors the title block's right edge to the cover and reserves 84dp for the cover
            // column.
            layoutParams.rightToLeft = R.id.msg_about_picture_iv;
            reservedWidth = ScreenUtils.dpToPx(84f);

            coverImage.setOnClickListener(createOpenArticleListener(holder, data));

        } else if (data.isAnswer()) {
            coverImage.setVisibility(View.GONE);

            // The button width is measured from its text once, 8dp is added, and the result is
            // cached in the field for every later answer row; e.g. text measuring 100px at density
            // 3 gives 124px.
            if (0 == actionWidth) {
                //初始化立即查看按钮控件宽度
                actionWidth = (int) measureTextWidth(actionTv);
                actionWidth += ScreenUtils.dpToPxFloat(8f);
            }

            ViewGroup.LayoutParams actionParams = actionTv.getLayoutParams();
            actionParams.width = actionWidth;
            actionTv.setVisibility(View.VISIBLE);

            layoutParams.rightToLeft = R.id.msg_watch_detail_btn_tv;
            // Reserves the button width plus 12dp; with 124px at density 3 that is 160px.
            reservedWidth = actionWidth + ScreenUtils.dpToPx(12f);

            actionTv.setOnClickListener(createOpenDiscussListener(holder, data));
        } else {
            coverImage.setVisibility(View.GONE);
            actionTv.setVisibility(View.GONE);
        }

        // Runs after the branch above so reservedWidth is known when the name line is capped.
        bindUserNameAndAction(holder, data, reservedWidth);

        //时间
        holder.setText(R.id.msg_time_tv, TimeUtils.formatRelativeTime(data.getCreateTime()));

        final TextView contentTv = holder.findView(R.id.msg_text_content_tv);
        // A non-zero delete flag swaps the content for a fixed notice and removes any tap action
        // from it.
        if (data.getIsCommentDelete() == 0) {
            bindContent(holder, data, contentTv);
        } else {
            holder.setVisible(R.id.msg_text_content_layout, true);
            contentTv.setText("该内容涉嫌违规，已被删除");
            contentTv.setOnClickListener(null);
        }
    }

    /**
     * Opens the sender's profile by uid, and does nothing when the holder has no context.
     */
    private void onAvatarClick(MsgItemCommonModel data, View v) {
        if (null == context) {
            return;
        }

        AppLinkRouter.openUserProfile(context, data.getUserInfo().getUid());
    }

    /**
     * 绑定评论内容
     */
    private void bindContent(ViewHolder holder, MsgItemCommonModel data, TextView contentTv) {
        // Null or empty text hides the whole content layout. Otherwise the link movement method
        // lets spans inside the text take taps.
        String commentText = getContentText(data);
        if (!TextUtils.isEmpty(commentText)) {
            holder.setVisible(R.id.msg_text_content_layout, true);

            contentTv.setOnClickListener(view -> openCommentLink(data, view));
            contentTv.setMovementMethod(ClickSpanLinkMovement.getInstance());
            contentTv.setText(commentText);

            // On every page except the like page, this listener replaces the link listener set
            // above, so a tap opens the reply popup; on the like page a tap follows the comment
            // link.
            if (!TextUtils.equals(pageTo, "MSG_LIKE_PAGE")) {
                contentTv.setOnClickListener(createReplyListener(data));
            }

        } else {
            holder.setVisible(R.id.msg_text_content_layout, false);
        }
    }

    /**
     * Opens the comment's link route. A null link does nothing.
     */
    private void openCommentLink(MsgItemCommonModel data, View v) {
        LinkEntity<IBaseEntity> link = data.getCommentLink();
        if (null == link) {
            return;
        }

        // A missing or empty params map is filled with the link URL under webUrl. This changes the
        // link entity itself, so later taps reuse that map.
        if (null == link.getParams()) {
            link.setParams(new HashMap<>(1));
        }

        if (link.getParams().isEmpty()) {
            link.getParams().put("webUrl", link.getUrl());
        }

        new RouteConfig
                .Builder<IBaseEntity>()
                .setRoute(link.getRoute())
                .setParams(link.getParams())
                .build()
                .linkTo(getContext());
    }

    /**
     * Protected so a subclass can supply different text; bindContent treats an empty result as no
     * content.
     */
    protected String getContentText(MsgItemCommonModel data) {
        return data.getCommentContent();
    }

    /**
     * 绑定标题和用户名
     */
    private void bindUserNameAndAction(ViewHolder holder, MsgItemCommonModel data, int reservedWidth) {
        // Without a context nothing is bound, since the action labels come from resources.
        if (null == getContext()) {
            return;
        }

        //屏幕可见宽度 - 评论内容距离左右间距 - 保留一些固定宽度
        int avaiableWidth = ScreenUtils.getScreenShortSide() - ScreenUtils.dpToPx(89.0f) - reservedWidth;

        TextView userNameTv = holder.findView(R.id.msg_user_name_tv);
        TextView actionTv = holder.findView(R.id.msg_about_action_tv);
        String actionName = "";

        float needCalcWidth = 0f;
        // Received-comment page: nickname plus a separately sized action label. A reply (non-zero
        // ccid) takes priority over type, types 1 and 101 choose the article and answer wording,
        // and any other type leaves the label empty.
        if (TextUtils.equals(pageFrom, "MSG_RECEIVE_COMMENT_PAGE")) {
            if (null != data.getUserInfo()) {
                userNameTv.setText(data.getUserInfo().getNickname());
            }

            Comment comment = data.getCommentInfoModel();
            if (null != comment) {
                if (0 != comment.getCcid()) {
                    actionName = AppInfoUtils.getText(R.string.msg_action_type_be_reply_comment);
                } else if (TextUtils.equals(String.valueOf(data.getType()), "1")) {
                    actionName = getContext().getString(R.string.msg_action_type_be_comment_article);
                } else if (TextUtils.equals(String.valueOf(data.getType()), "101")) {
                    actionName = getContext().getString(R.string.msg_action_type_be_comment_answer);
                }

            } else {
                if (TextUtils.equals(String.valueOf(data.getType()), "1")) {
                    actionName = getContext().getString(R.string.msg_action_type_be_comment_article);
                } else if (TextUtils.equals(String.valueOf(data.getType()), "101")) {
                    actionName = getContext().getString(R.string.msg_action_type_be_comment_answer);
                }
            }

            actionTv.setText(actionName);

            //评论了文章、评论了回答、回复了评论
            float actionNameWidth = measureTextWidth(actionTv);
            actionNameWidth += ScreenUtils.dpToPx(4f);

            ViewGroup.LayoutParams layoutParams = actionTv.getLayoutParams();
            layoutParams.width = (int) actionNameWidth;
            needCalcWidth += actionNameWidth;

            avaiableWidth -= needCalcWidth;

        } else if (TextUtils.equals(pageFrom, "MSG_SEND_COMMENT_PAGE")) {
            SpannableStringBuilder titleSpannable = new SpannableStringBuilder();
            final Comment comment = data.getCommentInfoModel();

            if (null != comment) {

                if (comment.getCcid() == 0) {
                    if (data.isArticle()) {
                        titleSpannable.append("评论文章：");
                        titleSpannable.append(data.getTitle());
                    } else if (data.isAnswer()) {
                        titleSpannable.append("评论回答");
                    }

                } else {
                    titleSpannable.append("回复 ");

                    //回复别人，点击跳转到对方个人首页
                    if (null != comment.getToUser()) {
                        SpannableString authorSpanString = new SpannableString(comment.getToUser().getNickname());

                        authorSpanString.setSpan(new ClickableTextSpan<MsgItemCommonModel>(ContextCompat.getColor(getContext(), R.color.cl_67), data,
                                v -> openToUserProfile(comment, v)), 0, authorSpanString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        titleSpannable.append(authorSpanString);
                    }
                }

            } else {
                //评论文章
                if (data.isArticle()) {
                    titleSpannable.append("评论文章：");
                    //评论文章，显示文章标题
                    titleSpannable.append(data.getTitle());

                } else if (data.isAnswer()) {
                    titleSpannable.append("评论回答");

                }
            }

            // Without this movement method the nickname span would not receive taps.
            userNameTv.setMovementMethod(ClickSpanLinkMovement.getInstance());
            userNameTv.setText(titleSpannable);

            actionTv.setVisibility(View.GONE);

        } else if (TextUtils.equals(pageFrom, "MSG_CENTER_PAGE")) {
            if (TextUtils.equals(pageTo, "MSG_LIKE_PAGE")) {
                if (null != data.getUserInfo()) {
                    userNameTv.setText(data.getUserInfo().getNickname());
                }

                if (TextUtils.equals(String.valueOf(data.getType()), "30")) {
                    actionName = getContext().getString(R.string.msg_action_type_be_like_article);
                } else if (TextUtils.equals(String.valueOf(data.getType()), "130")) {
                    actionName = getContext().getString(R.string.msg_action_type_be_like_answer);
                } else {
                    actionName = AppInfoUtils.getText(R.string.msg_action_type_be_like_comment);
                }

                actionTv.setText(actionName);

                float actionNameWidth = measureTextWidth(actionTv);
                actionNameWidth += ScreenUtils.dpToPx(4f);

                ViewGroup.LayoutParams layoutParams = actionTv.getLayoutParams();
                layoutParams.width = (int) actionNameWidth;
                needCalcWidth += actionNameWidth;

                avaiableWidth -= needCalcWidth;
            }
        }

        // Applied on every path, including pages that matched no branch, where only the reserved
        // width has been taken off.
        userNameTv.setMaxWidth(avaiableWidth);
    }

    /**
     * Opens the profile of the user the comment replied to, and does nothing without a context.
     */
    private void openToUserProfile(Comment comment, MsgItemCommonModel data) {
        if (null == context) {
            return;
        }

        AppLinkRouter.openUserProfile(context, comment.getToUser().getUid());
    }

    /**
     * Pixel width of the view's current text in its own paint, without padding; callers add their
     * own margins.
     */
    private float measureTextWidth(TextView textView) {
        return textView.getPaint().measureText(textView.getText().toString());
    }

    private View.OnClickListener createOpenDiscussListener(ViewHolder holder, MsgItemCommonModel data) {
        return v -> openDiscussPage(data, v);
    }

    /**
     * Opens the discussion detail with the row's rid as answerId, together with its comment and
     * reply ids as strings.
     */
    private void openDiscussPage(MsgItemCommonModel data, View v) {
        HashMap<String, String> params = new HashMap<>(1);
        params.put("answerId", String.valueOf(data.getRid()));
        params.put("commentId", String.valueOf(data.getCommentId()));
        params.put("replyId", String.valueOf(data.getReplyId()));

        new RouteConfig
                .Builder<IBaseEntity>()
                .setRoute("/app/detail/discuss")
                .setParams(params)
                .build()
                .linkTo(context);
    }

    private View.OnClickListener createOpenArticleListener(ViewHolder holder, MsgItemCommonModel data) {
        return v -> openArticlePage(data, v);
    }

    /**
     * Sends an Article carrying only the id as an intent extra, together with string params for
     * that id and the comment and reply ids.
     */
    private void openArticlePage(MsgItemCommonModel data, View v) {
        Article article = new Article();
        article.setId(data.getRid());

        Intent intent = new Intent();
        intent.putExtra("article", article);

        HashMap<String, String> params = new HashMap<>(1);
        params.put("aid", String.valueOf(data.getRid()));
        params.put("commentId", String.valueOf(data.getCommentId()));
        params.put("replyId", String.valueOf(data.getReplyId()));

        new RouteConfig
                .Builder<IBaseEntity>()
                .setRoute("/app/article/detail")
                .setParams(params)
                .setArgs(intent)
                .build()
                .linkTo(context);
    }

    private View.OnClickListener createReplyListener(MsgItemCommonModel data) {
        return v -> onReplyClick(data, v);
    }

    /**
     * Any exception while showing the popup, including a failed cast of the context to Activity,
     * is logged only when logging is enabled and is otherwise dropped.
     */
    private void onReplyClick(MsgItemCommonModel data, View v) {
        try {
            showReplyDialog(data);
        } catch (Exception e) {
            if (LogUtils.isEnabled()) {
                LogUtils.error("msg", e);
            }
        }
    }

    @Override
    public void release() {
        // Dismisses the shared popup, if one was ever created, before the base release.
        if (null != replyDialog) {
            replyDialog.dismiss();
        }

        super.release();
    }

    /**
     * The popup is created even when the row has no comment; in that case it is not shown. Each
     * call rebinds the send listener to this row's comment, so a send replies to the row opened
     * last.
     */
    public void showReplyDialog(MsgItemCommonModel data) {
        if (null == replyDialog) {
            replyDialog = new CommentInputPopup((Activity) getContext());
        }

        //评论
        Comment comment = data.getCommentInfoModel();
        if (null == comment) {
            return;
        }
        replyDialog.setOnCommentListener(((inputText, miniBlog) -> sendReply(comment, inputText, miniBlog)));

        replyDialog.show(null);
    }

    private void sendReply(Comment comment, CharSequence inputText, FavorableItem miniBlog) {
        // Replies using the comment's own id as the ccid parameter.
        postReply(inputText.toString(), comment.getId());
    }

    private void postReply(String content, long ccid) {
        // The request is tagged with this holder. On failure the response description is shown in
        // a toast; on success the input is cleared and the popup is closed.
        HttpClient.post(AppContext.getInstance().getApiHost() + "api/comment/reply")
                .tag(this)
                .params("ccid", ccid)
                .params("content", content)
                .execute(new JsonCallback<LzyResponse<HttpResult<Comment>>>() {
                    // request failed
                    @Override
                    public void onError(LzyResponse<HttpResult<Comment>> response, Call call, Response rawResponse, Exception e) {
                        ToastUtils.showToast(HttpRequestUtils.getResponseDesc(response));
                    }

                    // request succeeded
                    @Override
                    public void onSuccess(LzyResponse<HttpResult<Comment>> response, Call call, Response rawResponse) {
                        ToastUtils.showToast("回复成功");
                        replyDialog.resetInput();
                        replyDialog.dismiss();
                    }
                });
    }


    @Override
    public int getLayoutId() {
        return R.layout.item_msg_type_common_layout;
    }
}
