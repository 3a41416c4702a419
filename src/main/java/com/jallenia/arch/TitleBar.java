/*
 * Builds a Toolbar-based title bar that holds a ToolTitleBar inside itself and forwards title,
 * button, image, badge and divider calls to it. Every constructor runs into init. Init creates the
 * inner bar, sizes and adds it, sets the background, and on API levels above KITKAT adds the
 * status bar height to the top padding. onMeasure adds the same status bar allowance, so the
 * measured height matches that padding. The inner bar can also be created earlier, by
 * setTitle(CharSequence) or setTitleTextColor(int), because Toolbar's constructor may call those
 * before init runs.
 */
package com.jallenia.arch;


import com.jallenia.huazhi.R;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.AppContext;
import com.jallenia.arch.entities.PicUrl;
import com.jallenia.utils.ScreenUtils;
import com.jallenia.utils.ViewBackgroundUtils;
import com.zallarix.widget.TranslucentTitleBar;

/**
 * 标题栏控件. 主要功能是左右2个按钮，并可以设置标题
 */
public class TitleBar extends Toolbar implements ITitleBar {

    /**
     * Created once, either by init or by an earlier setTitle or setTitleTextColor call. The other
     * delegating methods use it directly, so they need it to exist first.
     */
    private ToolTitleBar toolTitleBar;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so init runs once per instance, right after the
     * Toolbar itself is set up.
     */
    public TitleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Static helper for other views: it gives v a ripple background, passing 50 dp, the
     * title_bar_height dimension and two more dp values to the helper. A null view is ignored.
     */
    public static void setViewClickDrawable(Context context, View v) {
        if (v == null) {
            return;
        }

        ViewBackgroundUtils.setRippleBackground(context, v, ScreenUtils.dpToPx(50.0F), (int) context.getResources().getDimension(R.dimen.title_bar_height), ScreenUtils.dpToPx(10.0F),
                ScreenUtils.dpToPx(25.0F));
    }

    private void init(Context context) {
        // Removes the start inset that Toolbar leaves after a navigation icon, so the inner bar
        // can begin at the left edge.
        setContentInsetStartWithNavigation(0);
        // Skipped when an earlier setTitle or setTitleTextColor call has already built the bar, so
        // the title or color set there is kept.
        if (toolTitleBar == null) {
            toolTitleBar = createToolTitleBar(context);
        }
        // The inner bar fills the width, is exactly the title_bar_height dimension tall, and is
        // centred vertically.
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.title_bar_height));
        p.gravity = Gravity.CENTER_VERTICAL;
        toolTitleBar.setLayoutParams(p);
        // The inner bar is transparent, so the bg_title_bar drawable set on this Toolbar shows
        // through it.
        toolTitleBar.setBackgroundResource(android.R.color.transparent);
        addView(toolTitleBar);
        setBackgroundResource(R.drawable.bg_title_bar);
        final int statusBarHeight;
        // Space for the status bar is reserved only above KITKAT; on older releases the top
        // padding stays unchanged.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            // A wrapped context is unwrapped to its Activity; without one the cached height is
            // used.
            statusBarHeight = ScreenUtils.getStatusBarHeight(TranslucentTitleBar.findActivity(context));
        } else {
            statusBarHeight = 0;
        }
        // The top padding grows by the status bar height, which pushes the inner bar below it;
        // onMeasure adds the same amount to the fixed height, so the content area stays
        // title_bar_height tall.
        setPadding(getPaddingLeft(), getPaddingTop() + statusBarHeight, getPaddingRight(), getPaddingBottom());
        // Clears Toolbar's own title so that only the inner bar's title text is shown.
        super.setTitle("");
    }

    /**
     * Subclasses can override this to supply their own inner bar. It is called from init and from
     * the early setTitle and setTitleTextColor paths, where it receives getContext().
     */
    protected ToolTitleBar createToolTitleBar(Context context) {
        return new ToolTitleBar(context);
    }

    @Override
    public void setViewType(ITitleBar.TitleBarViewType titleBarViewType) {
        // The left side is always LEFT_ONE_IMAGE here; call setViewTypes to choose both sides.
        setViewTypes(ITitleBar.TitleBarViewType.LEFT_ONE_IMAGE, titleBarViewType);
    }

    public void setViewTypes(ITitleBar.TitleBarViewType left, ITitleBar.TitleBarViewType right) {
        // Rebuilds the inner bar's left and right areas for the given pair of types.
        toolTitleBar.rebuild(left, right);
    }

    public View getLeftView() {
        return toolTitleBar.getLeftView();
    }

    public View getRightView() {
        return toolTitleBar.getRightView();
    }

    @Override
    public void setLeftButtonClickListener(View.OnClickListener listener) {
        toolTitleBar.setLeftButtonClickListener(listener);
    }

    @Override
    public void loadImage(ImageView v, String u) {
        // Loads a fixed 48 dp square, for example 144 by 144 px at density 3. The URL string is
        // first wrapped by PicUrl, and its getUrl result is what gets loaded.
        PicUrl picUrl = PicUrl.newPicUrl(u);
        int width = ScreenUtils.dpToPx(48.0F);
        int height = width;
        AppContext.getInstance().loadImage(v, picUrl.getUrl(), 0, width, height);
    }

    /**
     * Unlike the CharSequence variant, this resource-id variant does not create the inner bar, so
     * init must already have run.
     */
    @Override
    public void setTitle(int title) {
        toolTitleBar.setTitle(title);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Toolbar's constructor calls this for a title attribute, before init has run.
        if (toolTitleBar == null) {
            toolTitleBar = createToolTitleBar(getContext());
        }
        toolTitleBar.setTitle(title);
    }


    // 设置标题的颜色
    @Override
    public void setTitleTextColor(int textColor) {
        // Colors the inner bar's title, not the Toolbar's own title view. Toolbar's constructor
        // calls this for a title color attribute, before init has run.
        if (toolTitleBar == null) {
            toolTitleBar = createToolTitleBar(getContext());
        }
        toolTitleBar.setTitleTextColor(textColor);
    }

    /**
     * This ColorStateList variant has no early-creation path, so it needs init to have run.
     */
    public void setTitleTextColor(ColorStateList textColor) {
        toolTitleBar.setTitleTextColor(textColor);
    }

    public void setIdLeftArrowIv(int id) {
        toolTitleBar.setIdLeftArrowIv(id);
    }

    public void setLeftArrowIvVisible(int visible) {
        toolTitleBar.setLeftArrowIvVisible(visible);
    }

    public ImageView getLeftArrowIv() {
        return toolTitleBar.getLeftArrowIv();
    }

    public TextView getLeftTv() {
        return toolTitleBar.getLeftTv();
    }

    public void setRightImageView2Resource(int id) {
        toolTitleBar.setRightImageView2Resource(id);
    }

    public void setRightImageView3Visible(int v) {
        toolTitleBar.setRightImageView3Visible(v);
    }

    /**
     * 设置左边的图标
     *
     * @param resid
     */
    public void setLeftImage(int resid) {
        toolTitleBar.setLeftImage(resid);
    }

    public void setLeftImageSize(int w, int h) {
        toolTitleBar.setLeftImageSize(w, h);
    }

    /**
     * 设置左边的文本属性
     *
     * @param title
     * @param listener
     */
    public void setLeftTextButtonClickListener(String title, View.OnClickListener listener) {

        toolTitleBar.setLeftTextButtonClickListener(title, listener);

    }

    public void setLeftTextViewVisible(int v) {
        toolTitleBar.setLeftTextViewVisible(v);
    }

    /**
     * Same as setRightImageView1OnClickListener: the right button here means the first right
     * image.
     */
    public void setRightButtonClickListener(View.OnClickListener listener) {
        setRightImageView1OnClickListener(listener);
    }

    public void setRightButtonLongClickListener(View.OnLongClickListener listener) {
        toolTitleBar.setRightButtonLongClickListener(listener);
    }

    public void setRightTextButtonClickListener(View.OnClickListener listener) {
        toolTitleBar.setRightTextButtonClickListener(listener);
    }

    public void setRightTextButtonClickListener(String title, View.OnClickListener listener) {
        toolTitleBar.setRightTextButtonClickListener(title, listener);
    }

    @Override
    public void setRightImageView1OnClickListener(View.OnClickListener onClickListener) {
        toolTitleBar.setRightImageView1OnClickListener(onClickListener);
    }

    @Override
    public void setRightImageView2OnClickListener(View.OnClickListener onClickListener) {
        toolTitleBar.setRightImageView2OnClickListener(onClickListener);
    }

    public void setRightImageVisiable(int visiable) {
        toolTitleBar.setRightImageVisiable(visiable);
    }

    public void setRightRedPointVisiable(int visiable) {
        toolTitleBar.setRightRedPointVisiable(visiable);
    }

    public void setRightSendButtonImage(int resId) {
        toolTitleBar.setRightSendButtonImage(resId);
    }

    /**
     * 设置左边的txt属性
     *
     * @param txt
     */
    public void setLeftBtnTxt(String txt) {
        toolTitleBar.setLeftBtnTxt(txt);
    }

    public void setRightBtnTextColor(int color) {
        toolTitleBar.setRightBtnTextColor(color);
    }

    public void setRightBtnTextColor(ColorStateList colorStateList) {
        toolTitleBar.setRightBtnTextColor(colorStateList);
    }

    public void hideTitle() {
        toolTitleBar.hideTitle();
    }

    public void hideRightImage() {
        toolTitleBar.hideRightImage();
    }

    public void hideRightText() {
        toolTitleBar.hideRightText();
    }

    public void showRightImage() {
        toolTitleBar.showRightImage();
    }

    public void shrinkRightText() {
        toolTitleBar.shrinkRightText();
    }

    /**
     * 显示右边图标
     */
    public void setRightImageShow(int result) {
        toolTitleBar.setRightImageShow(result);
    }

    public void setRightBtnTextShow(int result) {
        toolTitleBar.setRightBtnTextShow(result);
    }

    public String getRightBtnTxt() {
        return toolTitleBar.getRightBtnTxt();
    }

    @Override
    public void setRightBtnTxt(String txt) {
        toolTitleBar.setRightBtnTxt(txt);
    }

    public ImageView getRightBtn() {
        return toolTitleBar.getRightBtn();
    }

    @Override
    public TextView getRightTextBnt() {
        return toolTitleBar.getRightTextBnt();
    }

    public TextView getTitleTv() {
        return toolTitleBar.getTitleTv();
    }

    public void setRightViewVisible(int result) {
        toolTitleBar.setRightViewVisible(result);
    }

    @Override
    public void setLeftViewVisible(int result) {
        toolTitleBar.setLeftViewVisible(result);
    }

    public void setTitleTextViewCenterInTitleBar() {
        toolTitleBar.setTitleTextViewCenterInTitleBar();
    }

    public void hideLeftImage() {
        toolTitleBar.hideLeftImage();
    }

    public void showLeftImage() {
        toolTitleBar.showLeftImage();
    }

    public void setLeftImageVisible(int result) {
        toolTitleBar.setLeftImageVisible(result);
    }

    public View getRightView1() {
        return toolTitleBar.getRightView1();
    }

    public View getRightView2() {
        return toolTitleBar.getRightView2();
    }

    public void hideLeftText() {
        toolTitleBar.hideLeftText();
    }

    public void showLeftText() {
        toolTitleBar.showLeftText();
    }

    public void compactRightImage1() {
        toolTitleBar.compactRightImage1();
    }

    public void hideBottomLine() {
        toolTitleBar.hideBottomLine();
    }

    public void showBottomLine() {
        toolTitleBar.showBottomLine();
    }

    public void updateRightLayoutRules() {
        toolTitleBar.updateRightLayoutRules();
    }

    public void setRightImageView2Visibility(int visible) {
        toolTitleBar.setRightImageView2Visibility(visible);
    }

    @Override
    public ImageView getLeftIv() {
        return toolTitleBar.getLeftIv();
    }

    public TextView getRightTv() {
        return toolTitleBar.getRightTv();
    }

    /**
     * Changes only the enabled state of the inner bar's right text; nothing else in the bar is
     * affected.
     */
    public void setBarEnabled(boolean enabled) {
        toolTitleBar.setRightTextEnabled(enabled);
    }

    public void setRedNum1Text(int bs) {
        toolTitleBar.setRedNum1Text(bs);
    }

    public void setRedNum1Visibility(int result) {
        toolTitleBar.setRedNum1Visibility(result);
    }

    /**
     * Colors the inner bar, not this Toolbar, so the status bar padding area keeps the
     * bg_title_bar background.
     */
    public void setToolTitleBarBackgroundColor(@android.support.annotation.ColorInt int color) {
        toolTitleBar.setBackgroundColor(color);
    }

    /**
     * Reads the color back from the inner bar, not from this Toolbar.
     */
    public int getBackgroundColorInt() {
        return toolTitleBar.getBackgroundColorInt();
    }

    @Override
    public ImageView getRightImage2() {
        return toolTitleBar.getRightImage2();
    }

    @Override
    public ImageView getRightImage() {
        return toolTitleBar.getRightImage();
    }

    /**
     * 设置右边图片
     *
     * @param resId
     */
    public void setRightImage(int resId) {
        toolTitleBar.setRightImage(resId);
    }

    /**
     * 获取TitleBar中间的View
     */
    public View getTitleView() {
        return toolTitleBar.getTitleView();
    }


    /**
     * 设置TitleBar上分割线的可见性
     */
    @Override
    public void setDividerLineVisibility(int level) {
        toolTitleBar.setDividerLineVisibility(level);
    }

    public void setLineAlpha(float level) {
        toolTitleBar.setLineAlpha(level);
    }

    /**
     * 设置标题放在左边
     *
     * @param title
     */
    public void setTitleInLeft(String title) {
        toolTitleBar.setTitleInLeft(title);
    }

    public void refreshLayout() {
        toolTitleBar.refreshLayout();
    }

    public void setRedNum1RightMargin(int rightMargin) {
        toolTitleBar.setRedNum1RightMargin(rightMargin);
    }

    /**
     * Forces an exact height and ignores the incoming height spec. The height is title_bar_height
     * plus, above KITKAT, the same status bar height that init added to the top padding. For
     * example, a 144 px bar with a 72 px status bar measures 216 px tall.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                    (int) getResources().getDimension(R.dimen.title_bar_height) + ScreenUtils.getStatusBarHeight(TranslucentTitleBar.findActivity(getContext())), MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) getResources().getDimension(R.dimen.title_bar_height), MeasureSpec.EXACTLY));
        }

    }

    @Override
    public void setRedNum1Bg(@android.support.annotation.ColorRes int resection) {
        toolTitleBar.setRedNum1Bg(resection);
    }

    @Override
    public void setRedNum1TextColor(@android.support.annotation.ColorRes int resection) {
        toolTitleBar.setRedNum1TextColor(resection);
    }

    public TextView getRedNum1() {
        return toolTitleBar.getRedNum1();
    }

    @Override
    public void setCustomView(View view) {
        // The custom view goes on the right side of the inner bar, not in the centre title
        // position.
        toolTitleBar.attachRightView(view);
    }

    // 默认为空实现
    public void release() {
    }

    /**
     * Hands callers the inner bar itself; any changes made through it bypass this class.
     */
    public ToolTitleBar getToolTitleBar() {
        return toolTitleBar;
    }

}
