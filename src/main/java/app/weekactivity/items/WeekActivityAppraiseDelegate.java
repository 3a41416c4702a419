/*
 * Binds one week activity appraise row: text content, author, star score, up to three pictures and
 * the first reply. convert runs four helpers in turn on the same holder, and each looks up its own
 * views by id. starViews and pictureViews are scratch lists refilled on each bind, while
 * reportOptions is built on the first "more" click and kept for the delegate's lifetime. The more
 * button opens a report sheet through the host context, and the avatar opens the author's page by
 * route.
 */
package app.weekactivity.items;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallenia.huazhi.R;
import recycler.ViewHolder;
import image.ImageLoader;

import com.jallenia.arch.BaseRecyclerHolder;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.RouteConfig;
import com.jallenia.arch.entities.PicUrl;
import com.jallenia.dialog.DialogController;
import com.jallenia.dialog.OptionsEntity;
import com.jallenia.models.comment.Comment;
import com.jallenia.models.user.SimpleUser;
import com.jallenia.report.ReportFragment;
import com.jallenia.utils.AppInfoUtils;
import com.jallenia.utils.ScreenUtils;
import com.jallenia.utils.TimeUtils;
import com.jallenia.weekactivity.models.WeekActivityAppraiseModel;
import com.jallenia.widget.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class WeekActivityAppraiseDelegate extends BaseRecyclerHolder {
    /**
     * These lists hold the views of the most recently bound holder only; they are cleared and
     * refilled on each bind.
     */
    private List<ImageView> starViews = new ArrayList<>(5);
    private List<RoundedImageView> pictureViews = new ArrayList<>();

    /**
     * Single report option built lazily and shared by all rows.
     */
    private List<OptionsEntity> reportOptions;

    @Override
    public int getLayoutId() {
        return R.layout.item_view_week_activity_appraise;
    }

    @Override
    public boolean isForViewType(ICommon.IBaseEntity item, int position) {
        return TextUtils.equals(item.getItemViewType(), "appraise");
    }

    @Override
    public void convert(ViewHolder holder, ICommon.IBaseEntity item, int position) {
        WeekActivityAppraiseModel model = (WeekActivityAppraiseModel) item;
        holder.setText(R.id.contentTextView, model.getContent());

        // 作者和更多选项
        bindAuthor(holder, model);

        // 评星
        bindStars(holder, model);

        bindPictures(holder, model);

        bindReply(holder, model);
    }

    private void bindAuthor(ViewHolder holder, WeekActivityAppraiseModel model) {
        SimpleUser user = model.getUser();

        // Anonymity wins over a present user. The anonymous avatar and "已匿名" are shown and the
        // avatar click is cleared.
        if (model.isAnonymous()) {
            holder.setImageResource(R.id.avatarImageView, R.drawable.icon_anonymous_header);
            holder.getView(R.id.avatarImageView).setOnClickListener(null);
            holder.setText(R.id.nicknameTextView, "已匿名");
        } else if (null != user) {
            // Reached only for a named author who is not anonymous; with no user and no anonymity,
            // the nickname and avatar views are not touched.
            holder.setText(R.id.nicknameTextView, user.getNickname());

            RoundedImageView avatarImageView = (RoundedImageView) holder.getView(R.id.avatarImageView);
            // The avatar URL is chosen for 36 dp in pixels, and that size is also passed to the
            // loader as width and height.
            int avatarSize = ScreenUtils.dpToPx(36.0F);
            PicUrl picUrl = user.getAvatarPicUrl();
            String url = picUrl.getUrlBySize(avatarSize, PicUrl.PicType.HEADER);
            ImageLoader.load(avatarImageView, picUrl, url,
                    R.drawable.icon_default_avatar_110,
                    avatarSize, avatarSize);

            // Set on each bind so a recycled holder opens the profile of the user it now shows.
            holder.setOnClickListener(R.id.avatarImageView, v -> openUserDetail(user, v));
        }

        holder.setText(R.id.timeTextView, TimeUtils.formatRelativeTime(model.getTime()));
        holder.setOnClickListener(R.id.moreLayout, v -> showMoreOptions(model, v));
    }

    /**
     * Navigates by route path to the user detail page, passing the user's uid as an Intent extra
     * named "uid".
     */
    private void openUserDetail(SimpleUser user, View v) {
        Intent intent = new Intent();
        intent.putExtra("uid", user.getUid());

        RouteConfig routePersonalPage = new RouteConfig.Builder<>()
                .setRoute("/app/user/detail")
                .setArgs(intent)
                .build();
        routePersonalPage.linkTo(context);
    }

    private void showMoreOptions(WeekActivityAppraiseModel model, View v) {
        // Without a context there is no DialogController to show the sheet, so the click is
        // ignored; a context that is not a DialogController fails the cast.
        if (null == context) {
            return;
        }

        if (null == reportOptions) {
            reportOptions = new ArrayList<>();
            OptionsEntity options1 = new OptionsEntity();
            options1.setTitle(AppInfoUtils.getText(R.string.report));
            options1.setType("0");
            reportOptions.add(options1);
        }

        ((DialogController) context).showBottomList(reportOptions,
                (position, optionsEntity) -> {
                    onOptionSelected("0", model, position, optionsEntity);
                });
    }

    private void onOptionSelected(
            String type, WeekActivityAppraiseModel data, int position, OptionsEntity entity) {
        // Only the option of type "0" starts a report, sent with the appraise id and the "comment"
        // kind; the position is ignored.
        if (TextUtils.equals(entity.getType(), type)) {
            ReportFragment.startReport(context, data.getId(), "comment");
        }
    }

    private void bindStars(ViewHolder holder, WeekActivityAppraiseModel model) {
        ImageView startImageView1 = (ImageView) holder.getView(R.id.starImageView1);
        ImageView startImageView2 = (ImageView) holder.getView(R.id.starImageView2);
        ImageView startImageView3 = (ImageView) holder.getView(R.id.starImageView3);
        ImageView startImageView4 = (ImageView) holder.getView(R.id.starImageView4);
        ImageView startImageView5 = (ImageView) holder.getView(R.id.starImageView5);

        starViews.clear();
        starViews.add(startImageView1);
        starViews.add(startImageView2);
        starViews.add(startImageView3);
        starViews.add(startImageView4);
        starViews.add(startImageView5);

        // Stars before index score get icon_start_ and the rest get icon_start. Example: score 3
        // fills stars 0 to 2; a score of 0 or below fills none, and 5 or above fills all five.
        int score = model.getScore();
        for (int index = 0; index < starViews.size(); index++) {
            ImageView starImageView = starViews.get(index);

            if (index < score) {
                starImageView.setImageResource(R.drawable.icon_start_);
            } else {
                starImageView.setImageResource(R.drawable.icon_start);
            }
        }
    }

    private void bindPictures(ViewHolder holder, WeekActivityAppraiseModel model) {
        RoundedImageView pictureImageView1 = (RoundedImageView) holder.getView(R.id.imageView1);
        RoundedImageView pictureImageView2 = (RoundedImageView) holder.getView(R.id.imageView2);
        RoundedImageView pictureImageView3 = (RoundedImageView) holder.getView(R.id.imageView3);

        pictureViews.clear();
        pictureViews.add(pictureImageView1);
        pictureViews.add(pictureImageView2);
        pictureViews.add(pictureImageView3);

        List<PicUrl> picUrls = model.getPicUrls();

        // With no pictures all three slots are hidden, so a recycled holder shows none of its
        // earlier images.
        if (null == picUrls || picUrls.isEmpty()) {
            for (int index = 0; index < pictureViews.size(); index++) {
                RoundedImageView imageView = pictureViews.get(index);
                imageView.setVisibility(View.GONE);
            }
        } else {
            int picSize = picUrls.size();
            // Each thumbnail is a third of the screen's short side after 46 dp are taken off.
            // Example: a short side of 1080 px at density 3 gives 1080 − 138 = 942, so each slot
            // is 314 px square.
            int shortSide = ScreenUtils.getScreenShortSide() - ScreenUtils.dpToPx(46.0F);
            int size = shortSide / 3;

            for (int index = 0; index < pictureViews.size(); index++) {
                RoundedImageView imageView = pictureViews.get(index);
                // Only the first three pictures are shown, and slots beyond the picture count are
                // hidden.
                if (index < picSize) {
                    imageView.setVisibility(View.VISIBLE);

                    // 设置ImageView的尺寸
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)
                            imageView.getLayoutParams();
                    // The layout params object is changed in place, and the URL below is requested
                    // at the same size.
                    layoutParams.width = size;
                    layoutParams.height = size;

                    PicUrl picUrl = picUrls.get(index);
                    String url = picUrl.getUrlBySize(size, PicUrl.PicType.DYNAMIC);
                    ImageLoader.load(imageView, picUrl, url,
                            R.drawable.icon_default_avatar_110,
                            size, size);
                } else {
                    imageView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 置评论的回复部分
     */
    private void bindReply(ViewHolder holder, WeekActivityAppraiseModel model) {
        TextView replyTextView = (TextView) holder.getView(R.id.replyTextView);

        SimpleUser toUser = model.getReplyUser();
        // The suffix "回复" is appended to the reply user's nickname on the model itself, and the
        // contains check stops later binds of the same row from appending it again. Example: "abc"
        // becomes "abc回复" on the first bind and stays so afterwards.
        if (null != toUser) {
            String nickname = toUser.getNickname();
            if (!nickname.contains("回复")) {
                toUser.setNickname(nickname + "回复");
            }
        }

        List<Comment> replyList = model.getReplyList();
        // The reply line is shown only when there is at least one reply; its text comes from the
        // model's own spannable builder, not from the list directly.
        if (null != replyList && !replyList.isEmpty()) {
            replyTextView.setVisibility(View.VISIBLE);
            replyTextView.setText(model.getReply1ContentSpannableStringBuilder(14, true));
        } else {
            replyTextView.setVisibility(View.GONE);
        }
    }
}
