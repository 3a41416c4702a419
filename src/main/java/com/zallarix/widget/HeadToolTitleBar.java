/*
 * Builds a title area from an inflated layout holding an avatar, a title text and an arrow,
 * centred across the bar, with setters for avatar data, visibility, margins, title style and one
 * click listener shared by those three views. initTitleView must have run first, since the other
 * methods use the views it looks up. showProgressText swaps the right text view for a
 * StateTextView with the same text, then calls layoutAroundProgressText(false). That anchors the
 * title next to the new label and, after layout, lets adjustPadding pick a right padding that
 * centres the avatar-plus-title block on screen.
 */
package com.zallarix.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.TextViewCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import animation.ArrowAnimationHelper;

import com.zallarix.ccplayer.servicemodules.config.AppConfigManager;
import com.zallarix.ccplayer.servicemodules.widget.StateTextView;
import com.jallenia.arch.ToolTitleBar;
import com.jallenia.arch.entities.PicUrl;
import com.jallenia.huazhi.R;
import com.jallenia.models.user.User;
import com.jallenia.utils.ScreenUtils;
import com.jallenia.utils.LogUtils;

public class HeadToolTitleBar extends ToolTitleBar {

    public HeadToolTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeadToolTitleBar(Context context) {
        super(context);
    }

    private AvatarPendantView avatarView;//头像
    private ImageView arrowView;//箭头
    /**
     * Drives the arrow: setPendantEnabled toggles it and startPendantAnimation runs it on
     * arrowView.
     */
    private ArrowAnimationHelper pendantAnimator = new ArrowAnimationHelper();
    private StateTextView progressTextView;//过程文案
    /**
     * Filled on the first adjustPadding call that finds the avatar laid out, then reused; nothing
     * here resets it, so later moves of the avatar in the window are not picked up.
     */
    private int[] location;//头像在窗口中的位置

    @Override
    protected void initTitleView() {
        // Inflates only once; later calls keep the existing titleView and its child views.
        if (titleView != null)
            return;
        titleView = LayoutInflater.from(getContext()).inflate(R.layout.view_head_title, this, false);
        titleView.setId(titleViewId);
        titleTv = (TextView) titleView.findViewById(R.id.title_tv);
        avatarView = (AvatarPendantView) titleView.findViewById(R.id.head_iv);
        avatarView.setPendantIvVisible(View.VISIBLE);
        titleTv.setTextColor(AppConfigManager.getInstance().getTitleBarTextColor());
        arrowView = (ImageView) titleView.findViewById(R.id.arrowImageView);
    }

    public void setHeadImg(User user) {
        avatarView.setVisibility(View.VISIBLE);
        avatarView.setData(user);
    }

    public void setHeadImg(PicUrl headUrl) {
        avatarView.setVisibility(View.VISIBLE);
        avatarView.setData(headUrl, 0);
    }

    /**
     * 隐藏头像
     */
    public void hideHeadImage() {
        avatarView.setVisibility(View.GONE);
    }

    public void setGameHeadImg(PicUrl headUrl) {
        avatarView.setVisibility(View.VISIBLE);
        avatarView.setData(headUrl, null, true, 0, false, false, R.drawable.icon_default_avatar_110);
    }

    /**
     * 设置右边距
     */
    public void setMarginRight() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
        params.rightMargin = ScreenUtils.dpToPx(30);
    }

    public void setMarginRightNoHeadImage() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
        params.rightMargin = ScreenUtils.dpToPx(80);
    }

    public void setMarginLeft() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
        // A negative margin pulls the title area 13dp past its left edge; setLayoutParams requests
        // a new layout so the change shows.
        params.leftMargin = ScreenUtils.dpToPx(-13);
        titleView.setLayoutParams(params);
    }

    /**
     * 重新设置title
     */
    @Override
    public void setTitleInLeft(String tips) {
        // The style is applied first because applying it also sets the text colour, which is then
        // set again from the app config.
        TextViewCompat.setTextAppearance(titleTv, R.style.st_title_bar_text);
        ((RelativeLayout) titleView).setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        titleTv.setTextColor(AppConfigManager.getInstance().getTitleBarTextColor());
        titleTv.setText(tips);
    }


    public void setHeadImageVisible(int visibility) {
        avatarView.setVisibility(visibility);
    }

    /**
     * 设置头像、标题和箭头的点击事件
     */
    public void setOnHeadIvClickListener(OnClickListener listener) {
        // The same listener on avatar, title and arrow makes the whole group act as one tap
        // target.
        avatarView.setOnClickListener(listener);
        titleTv.setOnClickListener(listener);
        arrowView.setOnClickListener(listener);
    }

    public void setPendantEnabled(boolean isEnabled) {
        pendantAnimator.setEnabled(isEnabled);
    }

    public void startPendantAnimation() {
        pendantAnimator.start(1, arrowView);
    }

    @Override
    protected void layoutViews() {
        super.layoutViews();
        // Fresh params replace whatever super.layoutViews set: anchoring RIGHT_OF and LEFT_OF to 0
        // removes those rules, leaving the title view filling the bar and centred.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        params.addRule(RelativeLayout.RIGHT_OF, 0);
        params.addRule(RelativeLayout.LEFT_OF, 0);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleView.setLayoutParams(params);
    }

    /**
     * 显示提示文案
     */
    public void showProgressText() {
        // Without a right text view nothing is swapped and progressTextView stays null, so
        // setProgressTextViewClickListener then does nothing.
        if (getRightTv() == null) return;
        progressTextView = new StateTextView(getContext());
        // The id lets layoutAroundProgressText anchor the title LEFT_OF this label.
        progressTextView.setId(R.id.progress_text);
        progressTextView.setNormalBg(R.drawable.selector_tag);
        progressTextView.setNormalTextColor(Color.parseColor("#6CC667"));
        progressTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScreenUtils.dpToPx(48), ScreenUtils.dpToPx(23));
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.LEFT_OF, rightTvId);
        progressTextView.setLayoutParams(params);
        // The label takes the right text view's current text; then the right text's parent is set
        // to wrap content, the right text is removed from it, and the label is added to the right
        // view.
        progressTextView.setText(getRightTv().getText().toString());
        ((ViewGroup) getRightTv().getParent()).getLayoutParams().width =
                LayoutParams.WRAP_CONTENT;
        ((ViewGroup) getRightTv().getParent()).removeView(getRightTv());
        ((ViewGroup) getRightView()).addView(progressTextView);
        layoutAroundProgressText(false);
    }

    public StateTextView getProgressTextView() {
        return progressTextView;
    }

    public void setProgressTextViewClickListener(OnClickListener clickListener) {
        if (progressTextView != null) {
            progressTextView.setOnClickListener(clickListener);
        }
    }

    /**
     * 重新调整位置
     *
     * @param layoutMiddle true 时标题居中，否则排在提示文案左侧
     */
    public void layoutAroundProgressText(boolean layoutMiddle) {
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
        final RelativeLayout layout = (RelativeLayout) titleView;
        if (layoutMiddle) {
            layoutParams.addRule(RelativeLayout.LEFT_OF, 0);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, 0);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            layout.setGravity(Gravity.CENTER);
            // Zero padding undoes any right padding adjustPadding applied in the other mode.
            layout.setPadding(0, 0, 0, 0);
        } else {
            // The title sits between the left view and the progress label, right-aligned so it
            // hugs the label.
            layoutParams.addRule(RelativeLayout.LEFT_OF, progressTextView.getId());
            layoutParams.addRule(RelativeLayout.RIGHT_OF, leftViewId);
            layout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            // Posted so it runs after the pending layout, when the avatar and title have positions
            // and measured widths.
            layout.post(() -> adjustPadding(layout));
        }
    }

    /**
     * 通过排除头像的偏移，来调整系统的偏移量
     *
     * @param layout 标题布局
     */
    private void adjustPadding(RelativeLayout layout) {
        // When the avatar's left is 0 or less, nothing is computed and the current padding stays.
        if (avatarView.getLeft() > 0) {
            if (location == null) {
                location = new int[2];
                avatarView.getLocationInWindow(location);
            }
            //排除头像左边的偏移偏移量
            final int length = avatarView.getMeasuredWidth() + titleTv.getMeasuredWidth();
            // Right padding shifts the right-gravity content left so the block's centre meets the
            // screen centre. Example: avatar at x 400, avatar plus title 400 wide, screen 1080:
            // 400 + 200 - 540 = 60, so 60px moves the centre from 600 to 540; a negative result is
            // clamped to 0.
            int padding = location[0] + length / 2 - ScreenUtils.getScreenWidth() / 2;
            layout.setPadding(0, 0, padding <= 0 ? 0 : padding, 0);
            if (LogUtils.isDebugEnabled())
                LogUtils.debug("titleBar", "left = " + avatarView.getLeft() + " x = " + location[0] + " length = " + length);
        }
    }
}
