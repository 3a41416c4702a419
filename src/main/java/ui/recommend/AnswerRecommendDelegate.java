/*
 * Binds a home-recommend answer item to a list row: the question title with the search keyword
 * highlighted, the author's name and avatar, the summary text with its first image, and the like
 * and comment counts. Clicking the row opens the discussion page, and clicking the avatar opens
 * the author's profile. init registers the delegate with EventBus, so onAnswerDeleted can remove a
 * deleted answer from the shared dataList and notify the adapter. isForViewType splits answer
 * items with the VideoRecommendDelegate subclass. That subclass reuses convert and swaps in its
 * own bindSummary.
 */
package ui.recommend;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.jallenia.huazhi.R;

import app.model.AnswerChangeEvent;

import com.jallenia.arch.BaseRecyclerHolder;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.RouteConfig;
import com.jallenia.arch.entities.PicUrl;
import com.jallenia.business.utils.DiscussRouter;
import com.jallenia.models.editor.EditorItemModel;
import com.jallenia.models.home.HomeRecommendModel;
import com.jallenia.models.topic.AnswerInfoModel;
import com.jallenia.models.user.User;
import com.jallenia.utils.ScreenUtils;
import com.jallenia.widget.RoundedImageView;
import com.jallenia.widget.ScaleImageView;
import com.jallenia.widget.SearchTextView;

import image.ImageLoader;

import recycler.ViewHolder;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页推荐tab，话题的Item委托
 * Item的布局逻辑都写这里
 *
 */

public class AnswerRecommendDelegate extends BaseRecyclerHolder {

    /**
     * Registration happens on each init call. onAnswerDeleted then receives AnswerChangeEvent on
     * the main thread and works on the dataList and adapter passed in here.
     */
    @Override
    public void init(@Nullable Context context, @Nullable RouteConfig<ICommon.IBaseEntity> config,
                     @Nullable List<ICommon.IBaseEntity> dataList, @Nullable RecyclerView.Adapter adapter) {
        super.init(context, config, dataList, adapter);
        EventBus.getDefault().register(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_home_recommend_topic_view;
    }

    @Override
    public boolean isForViewType(ICommon.IBaseEntity item, int position) {
        if (!(item instanceof HomeRecommendModel)) {
            return false;
        }
        HomeRecommendModel recommendModel = (HomeRecommendModel) item;
        AnswerInfoModel answerInfoModel = recommendModel.getAnswerInfo();
        // Video answers are left to VideoRecommendDelegate, whose isForViewType accepts exactly
        // these.
        if (answerInfoModel != null && answerInfoModel.isVideo()) {
            return false;
        }

        // Accepts a non-video answer whose view type is empty, "answer" or "secretAnswer"; any
        // other type string is rejected.
        return TextUtils.isEmpty(item.getItemViewType())
                || TextUtils.equals(item.getItemViewType(), "answer")
                || TextUtils.equals(item.getItemViewType(), "secretAnswer");
    }

    @Override
    public void convert(final ViewHolder holder, ICommon.IBaseEntity item, int position) {

        HashMap<String, String> requestParams = null;
        if (config != null) {
            requestParams = config.getParams();
        }
        // The keyword stays "" when config or its params are null. It becomes null when the params
        // map has no "keyword" entry.
        String keyword = "";
        if (requestParams != null) {
            keyword = requestParams.get("keyword");
        }

        final HomeRecommendModel recommendModel = (HomeRecommendModel) item;

        // 问题标题
        SearchTextView questionTitleTv = holder.getView(R.id.circle_question_title_tv);
        if (recommendModel.getTopicInfo() != null) {
            questionTitleTv.setTextAndKey(recommendModel.getTopicInfo().getTitle(), keyword);
        }

        // Without answer info only the question title is bound; the other views and the click
        // listener are cleared.
        if (recommendModel.getAnswerInfo() == null) {
            holder.setVisible(R.id.author_name_tv, false);
            holder.setVisible(R.id.author_avatar_iv, false);
            holder.setText(R.id.circle_question_reply_text_tv, "");
            holder.setVisible(R.id.circle_question_reply_img_iv, false);
            holder.setText(R.id.circle_question_like_reply_tv, "");
            holder.itemView.setOnClickListener(null);
            return;
        }

        // 取得回答的数据
        final AnswerInfoModel answerInfoModel = recommendModel.getAnswerInfo();
        User userInfo = answerInfoModel.getUserInfo();

        // 匿名回答的问题处理
        if (answerInfoModel.isAnonymous()) {
            if (userInfo == null) {
                userInfo = new User();
                answerInfoModel.setUserInfo(userInfo);
            }
            userInfo.setNickname("已匿名");
            userInfo.setAvatar("drawable://" + R.drawable.icon_anonymous_header);
        }

        // 用户信息
        if (userInfo != null) {
            holder.setVisible(R.id.author_name_tv, true);
            holder.setVisible(R.id.author_avatar_iv, true);
            // The name comes from the answer's getDisplayName, not straight from the User's
            // nickname.
            holder.setText(R.id.author_name_tv, answerInfoModel.getDisplayName());
            RoundedImageView imageView = holder.getView(R.id.author_avatar_iv);

            PicUrl imageUrl = userInfo.getAvatarPicUrl();
            // The avatar is shown at 20 dp but requested at three times that width. For example,
            // if dpToPx(20) returns 60, the URL asks for 180 px.
            int imageWidth = ScreenUtils.dpToPx(20F);
            ImageLoader.load(imageView, imageUrl, imageUrl.getUrlBySize(imageWidth * 3, PicUrl.PicType.HEADER),
                    R.drawable.icon_default_avatar_110, imageWidth, imageWidth);
        } else {
            holder.setVisible(R.id.author_name_tv, false);
            holder.setVisible(R.id.author_avatar_iv, false);
        }

        // 摘要信息
        bindSummary(holder, keyword, answerInfoModel);

        // 点赞数和评论数
        String likesAndReplys = answerInfoModel.getFavorCount() + "赞同 · " + answerInfoModel.getCommentCount() + "评论";
        holder.setText(R.id.circle_question_like_reply_tv, likesAndReplys);

        // Listeners are reassigned on every bind, so a recycled row always opens the item it
        // currently shows.
        holder.itemView.setOnClickListener((v) -> openAnswerDetail(recommendModel, answerInfoModel, v));
        holder.setOnClickListener(R.id.author_avatar_iv, (v) -> openAuthorDetail(answerInfoModel, v));

        View bottomDivider = holder.getView(R.id.bottom_divider);
        ViewGroup.LayoutParams layoutParams = bottomDivider.getLayoutParams();
        // The divider height comes from the route config and is written into the view's existing
        // layout params.
        layoutParams.height = config.getDividerLineHeight();
    }

    /**
     * Passes the topic id, the answer id and the recommend type to the discussion page, with 0 and
     * "" for the other two arguments.
     */
    private void openAnswerDetail(HomeRecommendModel recommendModel, AnswerInfoModel answerInfo, View view) {
        DiscussRouter.openDiscussPage(
                context,
                recommendModel.getTopicInfo().getId(),
                0,
                answerInfo.getId(),
                recommendModel.getType(),
                ""
        );
    }

    /**
     * A uid of 0 opens nothing. Otherwise the uid is sent as the "uid" intent extra to the
     * "/app/user/detail" route.
     */
    private void openAuthorDetail(AnswerInfoModel answerInfoModel, View view) {
        long uid = answerInfoModel.getUserInfo().getUid();
        if (uid == 0) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("uid", uid);
        new RouteConfig.Builder<>().setRoute("/app/user/detail").setArgs(intent).build().linkTo(context);
    }


    /**
     * 绑定回答内容
     */
    protected void bindSummary(ViewHolder holder, String keyword, AnswerInfoModel answerInfoModel) {
        // 摘要
        String summary = answerInfoModel.getSummary();
        if (TextUtils.isEmpty(summary)) {
            summary = "";
        }
        // Every whitespace character becomes one space, so "a\nb" shows as "a b", and two newlines
        // become two spaces.
        summary = summary.replaceAll("\\s", " ");
        SearchTextView summaryTv = holder.getView(R.id.circle_question_reply_text_tv);
        summaryTv.setTextAndKey(summary, keyword);

        ScaleImageView scaleImageView = holder.getView(R.id.circle_question_reply_img_iv);
        scaleImageView.setCornerRadius(ScreenUtils.dpToPxFloat(5F));

        // Only the first media item is shown. It is requested 110 dp wide and displayed at 110 by
        // 74 dp; an empty list hides the image view.
        List<EditorItemModel> mediaList = answerInfoModel.getMediaList();
        if (mediaList.isEmpty()) {
            scaleImageView.setVisibility(View.GONE);
        } else {
            PicUrl imageUrl = mediaList.get(0).getPicUrl();
            String initUrl = imageUrl.getUrlBySize(ScreenUtils.dpToPx(110), PicUrl.PicType.HEADER);
            Log.e("initUrl", initUrl);
            scaleImageView.setVisibility(View.VISIBLE);
            ImageLoader.load(scaleImageView, imageUrl, initUrl, R.drawable.lose_img, ScreenUtils.dpToPx(110), ScreenUtils.dpToPx(74));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAnswerDeleted(AnswerChangeEvent event) {

        if (null == dataList || null == adapter) return;
        // Only event type 9 is handled. The loop removes just the first item whose answer id
        // matches, and notifies the adapter at that same index so the row animates out.
        if (event.getType() == 9) {
            for (int i = 0; i < dataList.size(); i++) {
                // Skips entries that are not a HomeRecommendModel with non-null answer info.
                if (!(dataList.get(i) instanceof HomeRecommendModel)) {
                    continue;
                }
                HomeRecommendModel model = (HomeRecommendModel) dataList.get(i);
                if (model.getAnswerInfo() != null && model.getAnswerInfo().getId() == event.getAnswerId()) {//找到
                    dataList.remove(i);
                    adapter.notifyItemRemoved(i);
                    return;
                }
            }
        }

    }
}
