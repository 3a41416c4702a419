/*
 * Builds a title bar in code as a RelativeLayout with a left container, a centered single-line
 * title, a right container and a 1dp bottom divider. Construction creates only these empty
 * containers, through initView and layoutViews. The children inside them (back icon, left text,
 * hidden arrow, right text, one or two right image slots, red dot, number badge) appear only when
 * rebuild or resetRight calls addLeftViews and addRightViews with chosen TitleBarViewType values.
 * The setters and getters then act on whichever children exist, and most of them do nothing when
 * their view was not built for the current type. attachRightView can later place a caller's own
 * right area whose ids match the shared constants.
 */
package com.jallenia.arch;


import com.jallenia.huazhi.R;
import android.animation.LayoutTransition;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.TextViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallenia.utils.AppInfoUtils;
import com.jallenia.utils.ColorUtils;
import com.jallenia.utils.ScreenUtils;
import com.jallenia.utils.ViewBackgroundUtils;
import com.jallenia.widget.tint.TintImageView;

public class ToolTitleBar extends RelativeLayout {

    /**
     * Ids given to the generated children. Layout rules anchor on leftIvId, leftTvId, rightIv1Id
     * and rightIv2Id. attachRightView looks up rightTvId, rightIv1Id and rightTv1IvId inside a
     * caller's view, so a supplied layout must reuse these ids for the right-side setters to reach
     * it.
     */
    public  static final int leftViewId = R.id.id_titleBar_left_view;
    public  static final int    titleViewId       = R.id.id_titleBar_title_view;
    public  static final int    rightViewId       = R.id.id_titleBar_right_view;
    public  static final int    leftIvId          = R.id.id_titleBar_left_iv;
    public  static final int    leftArrowIvId          = R.id.id_titleBar_left_arrow_iv;
    public  static final int    leftTvId          = R.id.id_titleBar_left_tv;
    public  static final int    rightTvId         = R.id.id_titleBar_right_tv;
    public  static final int    rightIv1Id         = R.id.id_titleBar_right_iv1;
    public  static final int    rightIv2Id         = R.id.id_titleBar_right_iv2;
    public  static final int    rightImage2Id      = R.id.id_titleBar_right_image2;
    public  static final int    rightIv3Id         = R.id.id_titleBar_right_iv3;
    public  static final int    rightTv1IvId         = R.id.id_titleBar_right_tv1_iv;

    /**
     * Child-view fields are null until their init step runs, and rebuild sets them back to null;
     * most setters below check the field first.
     */
    protected ImageView   leftIv;
    /**
     * Left container made by initLeftView; addLeftViews casts it to RelativeLayout to place the
     * icon, text and arrow inside it.
     */
    private View leftView;
    /**
     * Same object as titleTv once initTitleView runs; layoutViews and addRightViews work with it
     * through its layout params.
     */
    protected  View titleView;
    /**
     * Right container pinned to the bar's right edge; addRightViews adds each slot's width onto
     * its params width.
     */
    private ViewGroup rightView   ;
    /**
     * 48dp slot holding rightBtn and redNum1View; the right-button click and long-click listeners
     * attach to this container, not to rightBtn.
     */
    private RelativeLayout rightView1;
    /**
     * Second image slot placed left of rightView1; only built for the two- and three-picture
     * types.
     */
    private RelativeLayout rightView2;
    /**
     * Small dot added directly to the bar rather than inside rightView; hidden when created.
     */
    protected View  rightRedPoint;
    protected TextView  titleTv;
    private ImageView leftArrowIv;
    protected ImageView rightBtn;
    private TextView leftTv;
    private TextView rightTv;
    protected ImageView    rightImage2;
    /**
     * 底部横线
     */
    private View bottomLine;
    /**
     * Count badge over rightBtn's top-right corner. rebuild does not clear this field, so it keeps
     * the earlier badge until initRightImage1 runs again.
     */
    private TextView redNum1View;

    /**
     * 根据是否可点击返回对应的文字颜色
     */
    public static int resolveTextColor(boolean clickable) {
        // Used by setRightTextEnabled, where true gives titleBar_text_color and false gives cl_99.
        return AppInfoUtils.getColor(clickable ? R.color.titleBar_text_color : R.color.cl_99);
    }

    /**
     * 构造
     */
    public ToolTitleBar(Context context) {
        super(context);
        // Builds only the empty containers, title and divider; no left or right children exist
        // until rebuild or resetRight is called.
        initView();
    }

    /**
     * 构造
     */
    public ToolTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attrs go only to RelativeLayout; no custom attributes are read here.
        initView();
    }
    /**
     * Null until addLeftViews has run. addLeftViews creates the arrow for every left type but
     * leaves it GONE.
     */
    public ImageView getLeftArrowIv() {
        return leftArrowIv;
    }

    public TextView getLeftTv() {
        return leftTv;
    }

    /**
     * 设置右侧第二个按钮的图片
     */
    public void setRightImageView2Resource(int res) {
        // rightImage2 exists only after addRightViews with RIGHT_TWO_PICS or RIGHT_THREE_PICS;
        // otherwise nothing happens.
        if (rightImage2 != null) {
            rightImage2.setImageResource(res);
        }
    }

    /**
     * 设置右侧第三个按钮的可见性
     * @see {@link GONE}, {@link INVISIBLE}, {@link VISIBLE}
     */
    public void setRightImageView3Visible(int visibility) {
        // Acts on rightRedPoint, the view initRedPoint creates with rightIv3Id; unlike
        // setRightRedPointVisiable, it leaves rightView1's padding untouched.
        if (rightRedPoint != null) {
            rightRedPoint.setVisibility(visibility);
        }
    }

    private void initLeftView() {
        // The guard reuses an existing container. rebuild nulls the field first, so a fresh one is
        // made after removeAllViews.
        if (leftView != null) {
            return;
        }
        leftView = new RelativeLayout(getContext());
        leftView.setId(leftViewId);

        layoutLeftView();
    }

    protected void layoutLeftView() {
        // The left container gets a ripple background 50dp wide and as tall as the
        // title_bar_height dimension. Subclasses can override this step.
        int width = ScreenUtils.dpToPx(50);
        int height = (int) getResources().getDimension(R.dimen.title_bar_height);
        ViewBackgroundUtils.setRippleBackground(getContext(), leftView, width, height,
                ScreenUtils.dpToPx(10), ScreenUtils.dpToPx(25));
    }

    protected void initTitleView() {
        // titleTv and titleView are the same object. The titleView check decides reuse, while the
        // title setters check titleTv, so an override that sets only titleView turns those setters
        // into no-ops.
        if (titleView != null) {
            return;
        }
        titleTv = new TextView(getContext());
        titleTv.setId(titleViewId);
        TextViewCompat.setTextAppearance(titleTv, R.style.public_title_txt_style);

        // Single line, no font padding, centered, cut with an end ellipsis inside the side margins
        // layoutViews gives it.
        titleTv.setSingleLine(true);
        titleTv.setIncludeFontPadding(false);
        titleTv.setGravity(Gravity.CENTER);
        titleTv.setEllipsize(TextUtils.TruncateAt.END);

        titleView = titleTv;
    }

    private void initRightView() {
        if (rightView != null) {
            return;
        }
        rightView = new RelativeLayout(getContext());
        rightView.setId(rightViewId);
    }

    /**
     * 布局所有控件
     */
    protected void layoutViews() {
        // All three containers must exist before the addView calls below use them.
        initLeftView();
        initTitleView();
        initRightView();

        // 应该添加在当前视图的什么位置
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

        // With no alignment rule, RelativeLayout places the left container at the top-left, at
        // full bar height.
        addView(leftView, leftParams);
        LayoutParams mMidViewParam = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        // These params belong to the right container; addRightViews later adds to the width stored
        // here.
        mMidViewParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        addView(rightView, mMidViewParam);

        // The title spans the bar minus 48dp on each side and is centered. addRightViews later
        // replaces the MATCH_PARENT width with a computed one.
        LayoutParams rightParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        rightParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        //中间标题的左右边距
        rightParams.leftMargin = ScreenUtils.dpToPx(48);
        rightParams.rightMargin = ScreenUtils.dpToPx(48);

        // Added after both side containers, so the title is drawn above them where they overlap.
        addView(titleView, rightParams);

        // A new divider is made on each layoutViews call; rebuild's removeAllViews detaches the
        // old one first.
        bottomLine = new View(getContext());
        bottomLine.setId(R.id.id_titleBar_bottom_line);
        LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT,ScreenUtils.dpToPx(1));
        lineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomLine.setLayoutParams(lineParams);
        bottomLine.setBackgroundResource(R.color.divider_title_bar);
        addView(bottomLine);

    }

    /**
     * Measures, lays out and draws the bar again, e.g. after its views changed.
     */
    public void refreshLayout() {
        // requestLayout schedules measure and layout, and invalidate schedules a redraw. This
        // helps after LayoutParams edited in place, as setTitleTextViewCenterInTitleBar,
        // shrinkRightText and setRedNum1Text do.
        requestLayout();
        invalidate();
    }

    protected void initLeftImage() {
        // Reached only for LEFT_IMAGE_TEXT and LEFT_ONE_IMAGE; the guard keeps an icon already
        // built.
        if (leftIv != null) {
            return;
        }
        leftIv = new TintImageView(getContext());
        leftIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        leftIv.setId(leftIvId);
        leftIv.setImageResource(R.drawable.icon_top_back);
        // The back icon is set directly, then passed to ColorUtils.tintImage with
        // titleBar_image_color and cl_99 as the two supplied colors and null for the middle two.
        ColorUtils.tintImage(getContext(),
                this.leftIv,
                R.drawable.icon_top_back,
                Integer.valueOf(AppInfoUtils.getColor(R.color.titleBar_image_color)),
                null,
                null,
                Integer.valueOf(AppInfoUtils.getColor(R.color.cl_99))
        );
    }

    private void initLeftArrow() {
        if (leftArrowIv != null) {
            return;
        }
        // Uses the same back drawable and tint colors as leftIv. setIdLeftArrowIv can replace the
        // image later.
        leftArrowIv = new TintImageView(getContext());
        leftArrowIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        leftArrowIv.setId(leftArrowIvId);
        ColorUtils.tintImage(getContext(),
                this.leftArrowIv,
                R.drawable.icon_top_back,
                Integer.valueOf(AppInfoUtils.getColor(R.color.titleBar_image_color)),
                null,
                null,
                Integer.valueOf(AppInfoUtils.getColor(R.color.cl_99))
        );

    }

    private void initLeftText() {
        if (leftTv != null) {
            return;
        }
        // Left text uses the sub-title appearance, 8dp padding on every side, at most 180dp width,
        // and a single line with an end ellipsis.
        leftTv = new TextView(getContext());
        leftTv.setId(leftTvId);
        TextViewCompat.setTextAppearance(leftTv, R.style.public_sub_title_txt_style);
        int padding8 = ScreenUtils.dpToPx(8);
        leftTv.setPadding(padding8, padding8, padding8, padding8);
        leftTv.setMaxWidth(ScreenUtils.dpToPx(180));
        leftTv.setEllipsize(TextUtils.TruncateAt.END);
        leftTv.setSingleLine();

        // Applied after setTextAppearance so this color overrides any color the style defines.
        leftTv.setTextColor(AppInfoUtils.getColor(R.color.titleBar_text_color));
    }

    /**
     * 添加左侧图片
     */
    protected void addLeftViews(ITitleBar.TitleBarViewType viewType) {
        // LEFT_IMAGE_TEXT creates icon and text, LEFT_ONE_IMAGE only the icon, and LEFT_ONE_TEXT
        // only the text. Any other type creates neither, leaving just the hidden arrow.
        if (viewType == ITitleBar.TitleBarViewType.LEFT_IMAGE_TEXT || viewType == ITitleBar.TitleBarViewType.LEFT_ONE_IMAGE) {
            initLeftImage();
        }

        if (viewType == ITitleBar.TitleBarViewType.LEFT_IMAGE_TEXT || viewType == ITitleBar.TitleBarViewType.LEFT_ONE_TEXT) {
            initLeftText();
        }

        // Needs initView to have run so leftView is a RelativeLayout. The LayoutTransition
        // animates children as they are added, removed, shown or hidden.
        RelativeLayout mLeftViewGroup = (RelativeLayout) leftView;
        mLeftViewGroup.setLayoutTransition(new LayoutTransition());
        if (leftIv != null) {
            // The icon is a fixed 40dp by 22dp box, vertically centered at the container's left.
            RelativeLayout.LayoutParams mLeftIconParam = new RelativeLayout.LayoutParams(ScreenUtils.dpToPx(40), ScreenUtils.dpToPx(22));
            mLeftIconParam.addRule(RelativeLayout.CENTER_VERTICAL);
            mLeftViewGroup.addView(leftIv, mLeftIconParam);
        }

        if (leftTv != null) {
            RelativeLayout.LayoutParams leftTextParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            leftTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
            // When the icon exists, the text sits right of it; text on its own is centered in the
            // container.
            if (leftIv != null) {
                leftTextParams.addRule(RelativeLayout.RIGHT_OF, leftIvId);
            } else {
                leftTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            }
            mLeftViewGroup.addView(leftTv, leftTextParams);
        }

        // The arrow is built for every left type and hidden at once; setLeftArrowIvVisible reveals
        // it. It follows the text when there is one, otherwise it is centered.
        initLeftArrow();
        setLeftArrowIvVisible(View.GONE);
        if (leftArrowIv != null) {
            RelativeLayout.LayoutParams mLeftIconParam = new RelativeLayout.LayoutParams(ScreenUtils.dpToPx(20), LayoutParams.MATCH_PARENT);
            mLeftIconParam.addRule(RelativeLayout.CENTER_VERTICAL);
            mLeftIconParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // The arrow is 20dp wide, full height, with 3dp padding on every side.
            int padding3 = ScreenUtils.dpToPx(3);
            leftArrowIv.setPadding(padding3, padding3, padding3, padding3);
            if (leftTv != null) {
                mLeftIconParam.addRule(RelativeLayout.RIGHT_OF, leftTvId);
            } else {
                mLeftIconParam.addRule(RelativeLayout.CENTER_IN_PARENT);
            }
            mLeftViewGroup.addView(leftArrowIv, mLeftIconParam);
        }
    }

    public void setIdLeftArrowIv(int id){
        if (leftArrowIv == null) {
            return;
        }
        // Replaces the arrow's drawable from a resource id; the arrow stays GONE until
        // setLeftArrowIvVisible shows it.
        leftArrowIv.setImageResource(id);
    }

    public void setLeftArrowIvVisible(int visibility) {
        if (leftArrowIv == null) {
            return;
        }
        leftArrowIv.setVisibility(visibility);
    }

    /**
     * 初始化右侧文字
     */
    private void initRightText(ITitleBar.TitleBarViewType viewType){
        if (rightTv != null) {
            return;
        }
        rightTv = new TextView(getContext());
        rightTv.setId(rightTvId);
        rightTv.setGravity(Gravity.CENTER);
        rightTv.setSingleLine(true);
        rightTv.setEllipsize(TextUtils.TruncateAt.END);

        // RIGHT_ONE_NORMAL_TEXT and RIGHT_TEXT_RED_POINT get a ripple-backed plain text with 16dp
        // side padding and style aa30. The other text types get a bordered button background, 3dp
        // padding and style aa22.
        if (viewType == ITitleBar.TitleBarViewType.RIGHT_ONE_NORMAL_TEXT || viewType == ITitleBar.TitleBarViewType.RIGHT_TEXT_RED_POINT) {
            int padding16 = ScreenUtils.dpToPx(16);
            rightTv.setPadding(padding16, 0, padding16, 0);
            int width = ScreenUtils.dpToPx(62);
            int height = (int) getResources().getDimension(R.dimen.title_bar_height);
            ViewBackgroundUtils.setRippleBackground(getContext(), rightTv, width, height,
                    ScreenUtils.dpToPx(16), ScreenUtils.dpToPx(20));
            TextViewCompat.setTextAppearance(rightTv, R.style.aa30);
        } else {
            rightTv.setBackgroundResource(R.drawable.bg_black_corner_2_stroke_1_white_btn);
            int padding3 = ScreenUtils.dpToPx(3);
            rightTv.setPadding(padding3, padding3, padding3, padding3);
            TextViewCompat.setTextAppearance(rightTv, R.style.aa22);
        }

        // Set after the appearance so the title bar text color overrides any color the chosen
        // style carries.
        rightTv.setTextColor(AppInfoUtils.getColor(R.color.titleBar_text_color));
    }

    /**
     * Right padding of rightView1 recorded when the slot is built; setRightRedPointVisiable
     * compares against it and restores it. rebuild does not reset it, but each initRightImage1
     * call overwrites it.
     */
    int originalRightPadding = 0;

    /**
     * 设置右侧图片1
     * @return 占用的宽度
     */
    private int initRightImage1(ITitleBar.TitleBarViewType viewType) {
        // No guard: each call builds a new slot, rightBtn and badge, replacing the earlier
        // references.
        rightView1 = new RelativeLayout(getContext());
        rightView1.setId(rightIv1Id);
        rightView1.setBackgroundResource(R.drawable.title_btn_transparent_sel);
        int width = (int) getResources().getDimension(R.dimen.title_bar_height);
        int height = (int) getResources().getDimension(R.dimen.title_bar_height);
        ViewBackgroundUtils.setRippleBackground(getContext(), rightView1, width, height,
                ScreenUtils.dpToPx(15), ScreenUtils.dpToPx(18));
        // rightBtn starts with no image; setRightImage supplies one.
        rightBtn = new TintImageView(getContext());
        rightBtn.setId(rightTv1IvId);

        RelativeLayout.LayoutParams rightBtnParams = new RelativeLayout.LayoutParams(ScreenUtils.dpToPx(24), ScreenUtils.dpToPx(24));
        rightBtnParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rightView1.addView(rightBtn, rightBtnParams);

        // The badge starts as a hidden 9dp square on rightBtn's top-right corner, with white 12sp
        // centered text. setRedNum1Text switches it to wrap-content with negative margins once a
        // count shows.
        redNum1View = new TextView(getContext());
        RelativeLayout.LayoutParams redNum1Params = new RelativeLayout.LayoutParams(ScreenUtils.dpToPx(9), ScreenUtils.dpToPx(9));
        redNum1Params.addRule(RelativeLayout.ALIGN_TOP, rightTv1IvId);
        redNum1Params.addRule(RelativeLayout.ALIGN_RIGHT, rightTv1IvId);
        redNum1View.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        redNum1View.setTextColor(Color.parseColor("#ffffff"));
        redNum1View.setGravity(Gravity.CENTER);
        redNum1View.setVisibility(View.GONE);
        redNum1View.setIncludeFontPadding(false);
        redNum1View.setMinWidth(ScreenUtils.dpToPx(10));
        redNum1View.setGravity(Gravity.CENTER);
        rightView1.addView(redNum1View, redNum1Params);

        // Returns rightBtn's 24dp plus 30dp for the margin and padding around it, so slot 1 adds
        // 54dp to the right container's width.
        int imageViewTotleWidth = rightBtnParams.width + ScreenUtils.dpToPx(30);//两边的marin和padding值
        // Read after the background calls, so padding taken from those backgrounds is part of the
        // recorded value.
        originalRightPadding = rightView1.getPaddingRight();
        return imageViewTotleWidth;
    }

    /**
     * 初始化右侧图片2
     * @return 占用的宽度
     */
    private int initRightImage2() {
        rightView2 = new RelativeLayout(getContext());
        rightView2.setId(rightIv2Id);
        // Slot 2 has 8dp side padding and a ripple 46dp wide and bar-height tall, holding a
        // centered 24dp image.
        rightView2.setPadding(ScreenUtils.dpToPx(8), 0, ScreenUtils.dpToPx(8), 0);
        int width = ScreenUtils.dpToPx(46);
        int height = (int) getResources().getDimension(R.dimen.title_bar_height);
        ViewBackgroundUtils.setRippleBackground(getContext(), rightView2, width, height,
                ScreenUtils.dpToPx(8), ScreenUtils.dpToPx(20));
        rightImage2 = new TintImageView(getContext());
        rightImage2.setId(rightImage2Id);
        rightImage2.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RelativeLayout.LayoutParams leftIconParam = new RelativeLayout.LayoutParams(
                ScreenUtils.dpToPx(24), ScreenUtils.dpToPx(24));
        leftIconParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        rightView2.addView(rightImage2, leftIconParam);
        // Starts with the back drawable tinted like the left icon but with titleBar_text_color;
        // setRightImageView2Resource replaces it.
        ColorUtils.tintImage(getContext(),
                this.rightImage2,
                R.drawable.icon_top_back,
                Integer.valueOf(AppInfoUtils.getColor(R.color.titleBar_text_color)),
                null,
                null,
                Integer.valueOf(AppInfoUtils.getColor(R.color.cl_99))
        );
        // The 46dp returned matches the ripple width given above.
        return ScreenUtils.dpToPx(46);
    }

    private void initRedPoint() {
        if (rightRedPoint != null) {
            return;
        }
        // Created hidden with the red-point background and style. setRightRedPointVisiable or
        // setRightImageView3Visible shows it.
        TextView tv = new TextView(getContext());
        tv.setId(rightIv3Id);
        tv.setBackgroundResource(R.drawable.message_red_point_tip_bg);
        tv.setVisibility(View.GONE);
        TextViewCompat.setTextAppearance(tv, R.style.red_point);
        tv.setGravity(Gravity.CENTER);
        rightRedPoint = tv;
    }

    /**
     * 添加右侧图片
     */
    protected void addRightViews(ITitleBar.TitleBarViewType viewType) {
        // 添加右侧文字
        if (viewType == ITitleBar.TitleBarViewType.RIGHT_ONE_TEXT || viewType == ITitleBar.TitleBarViewType.RIGHT_ONE_NORMAL_TEXT ||
                viewType == ITitleBar.TitleBarViewType.RIGHT_TEXT_IMAGE || viewType == ITitleBar.TitleBarViewType.RIGHT_TEXT_RED_POINT) {
            // Text is built for RIGHT_ONE_TEXT, RIGHT_ONE_NORMAL_TEXT, RIGHT_TEXT_IMAGE and
            // RIGHT_TEXT_RED_POINT.
            initRightText(viewType);
        }

        // The params layoutViews gave rightView, edited in place. Each slot adds its width here,
        // and the total sizes the title at the end.
        LayoutParams layoutParams = (LayoutParams) rightView.getLayoutParams();
        // 添加右侧图片1
        if (viewType == ITitleBar.TitleBarViewType.RIGHT_ONE_IMAGE || viewType == ITitleBar.TitleBarViewType.RIGHT_TEXT_IMAGE
                || viewType == ITitleBar.TitleBarViewType.RIGHT_TWO_PICS || viewType == ITitleBar.TitleBarViewType.RIGHT_THREE_PICS
                || viewType == ITitleBar.TitleBarViewType.RIGHT_IMAGE_RED_POINT) {
            // Slot 1 is built for RIGHT_ONE_IMAGE, RIGHT_TEXT_IMAGE, RIGHT_TWO_PICS,
            // RIGHT_THREE_PICS and RIGHT_IMAGE_RED_POINT.
            layoutParams.width += initRightImage1(viewType);
        }

        // 添加右侧图片2
        if (viewType == ITitleBar.TitleBarViewType.RIGHT_TWO_PICS || viewType == ITitleBar.TitleBarViewType.RIGHT_THREE_PICS) {
            // Slot 2 only for RIGHT_TWO_PICS and RIGHT_THREE_PICS.
            layoutParams.width += initRightImage2();
        }

        // 添加红点
        if (viewType == ITitleBar.TitleBarViewType.RIGHT_THREE_PICS || viewType == ITitleBar.TitleBarViewType.RIGHT_IMAGE_RED_POINT ||
                viewType == ITitleBar.TitleBarViewType.RIGHT_TEXT_RED_POINT) {
            // Red dot for RIGHT_THREE_PICS, RIGHT_IMAGE_RED_POINT and RIGHT_TEXT_RED_POINT.
            initRedPoint();
        }

        RelativeLayout layout = (RelativeLayout) rightView;
        if (rightView1 != null) {
            // Slot 1 is a 48dp square at the right end of the right container.
            LayoutParams rightViewParams = new RelativeLayout.LayoutParams(ScreenUtils.dpToPx(48), ScreenUtils.dpToPx(48));
            rightViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layout.addView(rightView1, rightViewParams);
        }

        if (rightView2 != null) {
            LayoutParams rightView2Params = new LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.width += (rightView2Params.leftMargin + rightView2Params.rightMargin);
            // Slot 2 sits directly left of slot 1, found by its id.
            rightView2Params.addRule(RelativeLayout.LEFT_OF, rightIv1Id);
            layout.addView(rightView2, rightView2Params);
        }

        if (rightRedPoint != null) {
            int redPointSize = ScreenUtils.dpToPx(6);
            LayoutParams redPointParams = new RelativeLayout.LayoutParams(redPointSize, redPointSize);
            // The dot goes on the bar itself, pinned right. Beside text it sits 8dp from the edge
            // and 5dp from the top; beside images it sits 16dp and 8dp.
            if (viewType == ITitleBar.TitleBarViewType.RIGHT_TEXT_RED_POINT) {
                redPointParams.rightMargin = ScreenUtils.dpToPx(8);
                redPointParams.topMargin = ScreenUtils.dpToPx(5);
                redPointParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            } else {
                redPointParams.rightMargin = ScreenUtils.dpToPx(16);
                redPointParams.topMargin = ScreenUtils.dpToPx(8);
                redPointParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
            addView(rightRedPoint, redPointParams);
        }

        if (rightTv != null) {
            LayoutParams rightTextParams ;
            // Plain and red-point text types take wrap width and full height with no anchor. The
            // other text types become a 38dp by 21dp box left of slot 1, vertically centered with
            // a 16dp right margin, adding 54dp to the right width.
            if (viewType == ITitleBar.TitleBarViewType.RIGHT_ONE_NORMAL_TEXT || viewType == ITitleBar.TitleBarViewType.RIGHT_TEXT_RED_POINT) {
                rightTextParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                rightTv.setGravity(Gravity.CENTER);
            } else {
                rightTextParams = new RelativeLayout.LayoutParams(ScreenUtils.dpToPx(38), ScreenUtils.dpToPx(21));
                rightTextParams.addRule(RelativeLayout.LEFT_OF, rightIv1Id);
                rightTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
                rightTextParams.rightMargin = ScreenUtils.dpToPx(16);
                layoutParams.width += (rightTextParams.width + rightTextParams.rightMargin);//加上右边的margin
            }

            layout.addView(rightTv, rightTextParams);
        }

        LayoutParams mLayoutParams = (LayoutParams) titleView.getLayoutParams();
        if (viewType == ITitleBar.TitleBarViewType.RIGHT_TWO_PICS || viewType == ITitleBar.TitleBarViewType.RIGHT_THREE_PICS ||
                viewType == ITitleBar.TitleBarViewType.RIGHT_TEXT_IMAGE) {
            // Title width is the screen short side minus the right width total minus 48dp.
            // Example: RIGHT_TWO_PICS adds 54dp and 46dp to the right width, so the title gives up
            // those 100dp plus 48dp.
            mLayoutParams.width = ScreenUtils.getScreenShortSide() - layoutParams.width - ScreenUtils.dpToPx(48);
        } else {
            mLayoutParams.width = ScreenUtils.getScreenShortSide() - layoutParams.width - ScreenUtils.dpToPx(48);
        }
    }


    public void resetRight(ITitleBar.TitleBarViewType rightViewType) {
        // Rebuilds the bar with only the back icon on the left. Every child is new, so earlier
        // texts and listeners are lost.
        rebuild(ITitleBar.TitleBarViewType.LEFT_ONE_IMAGE, rightViewType);
    }

    /**
     * 重建
     */
    public void rebuild(ITitleBar.TitleBarViewType leftViewType, ITitleBar.TitleBarViewType rightViewType) {
        // Detaches everything, divider and red dot included, before the fields are cleared.
        removeAllViews();

        // Clearing the fields makes the guarded init methods build new views instead of reusing
        // detached ones; redNum1View, bottomLine and originalRightPadding are left as they are.
        leftView = null;
        rightView = null;
        titleView = null;
        titleTv = null;
        leftTv = null;
        leftIv = null;
        leftArrowIv = null;
        rightImage2 = null;
        rightRedPoint = null;
        rightBtn = null;
        rightTv = null;
        rightView1 = null;
        rightView2 = null;

        // Order matters: initView recreates the containers, title and divider, and the left and
        // right children are added into them afterwards.
        initView();

        addLeftViews(leftViewType);

         addRightViews(rightViewType);
    }

    /**
     * 初始化
     */
    private void initView() {
        // In a layout-editor preview nothing is built and every view field stays null.
        if (isInEditMode()) {
            return;
        }

        // The whole bar renders through a hardware layer.
        setLayerType(LAYER_TYPE_HARDWARE, null);

        layoutViews();
    }

    /* -----------------------------  ↓↓↓↓↓  set系列  ↓↓↓↓↓------------------------- */

    public void setTitle(int res) {
        if (titleTv != null) {
            titleTv.setText(res);
        }
    }

    public void setTitle(CharSequence title) {
        if (titleTv != null) {
            titleTv.setText(title);
        }

    }

    public void setTitleTextColor(int color) {
        // No null check, unlike setTitle, so titleTv must exist.
        titleTv.setTextColor(color);
    }

    public void setTitleTextColor(ColorStateList colors) {
        titleTv.setTextColor(colors);
    }

    public void setLeftImage(int res) {
        if (this.leftIv == null) {
            return;
        }

        this.leftIv.setImageResource(res);
    }

    public void setLeftImageSize(int width, int height) {
        if (this.leftIv == null) {
            return;
        }
        // Fresh params carry no rules, so CENTER_VERTICAL is added again to match the placement
        // addLeftViews gave the icon.
        RelativeLayout.LayoutParams leftIvParams = new RelativeLayout.LayoutParams(width, height);
        leftIvParams.addRule(RelativeLayout.CENTER_VERTICAL);
        leftIv.setLayoutParams(leftIvParams);
    }

    public void setLeftButtonClickListener(View.OnClickListener listener) {
        // The listener goes on the whole left container, so its full ripple area responds;
        // leftView must exist.
        leftView.setVisibility(View.VISIBLE);
        leftView.setOnClickListener(listener);
    }

    public void setLeftTextButtonClickListener(String txt, View.OnClickListener listener) {
        if (leftTv == null) {
            return;
        }
        // Runs only if left text was built; the listener still goes on the container.
        leftView.setVisibility(View.VISIBLE);
        leftTv.setText(txt);
        leftView.setOnClickListener(listener);
    }

    public void setLeftTextViewVisible(int visibility) {
        if (leftTv == null) {
            return;
        }
        leftTv.setVisibility(visibility);
    }

    public void setRightButtonClickListener(View.OnClickListener listener) {
        // Delegates to slot 1, so the whole 48dp area takes clicks, not just the icon.
        setRightImageView1OnClickListener(listener);
    }

    public void setRightButtonLongClickListener(View.OnLongClickListener listener) {
        if (rightView1 == null) {
            return;
        }
        rightView1.setOnLongClickListener(listener);
    }

    public void setRightTextButtonClickListener(View.OnClickListener listener) {
        if (rightTv == null) {
            return;
        }
        // Set the text before this call: with empty text the view is hidden and no listener is
        // attached.
        if (TextUtils.isEmpty(rightTv.getText().toString())) {
            rightTv.setVisibility(View.GONE);
        } else {
            rightTv.setClickable(true);
            rightTv.setOnClickListener(listener);
        }
    }

    public void setRightTextButtonClickListener(String txt, View.OnClickListener rightTxtListener) {
        if (rightTv == null) {
            return;
        }
        // Unlike the one-argument form, this attaches the listener whatever the text is and leaves
        // visibility alone.
        rightTv.setText(txt);
        rightTv.setOnClickListener(rightTxtListener);
    }

    public void setRightImageView1OnClickListener(View.OnClickListener listener) {
        if (rightView1 == null) {
            return;
        }
        rightView1.setOnClickListener(listener);
    }

    public void setRightImageView2OnClickListener(View.OnClickListener listener) {
        if (rightView2 == null) {
            return;
        }
        rightView2.setOnClickListener(listener);
    }

    public void setRightImageVisiable(int visibility) {
        if (rightBtn == null) {
            return;
        }
        // Hides or shows only the icon; slot 1 and its click area stay.
        rightBtn.setVisibility(visibility);
    }

    public void setRightRedPointVisiable(int visibility) {
        if (rightRedPoint == null) {
            return;
        }
        // Showing the dot pulls rightView1's right padding in by 3dp once. The equality check
        // stops repeat calls from shrinking it further, and any other visibility restores the
        // recorded value. Example: recorded P, first VISIBLE gives P minus 3dp, a second VISIBLE
        // changes nothing, GONE gives P again.
        if (rightView1 != null) {
            if (visibility == View.VISIBLE) {
                if (originalRightPadding - rightView1.getPaddingRight() == 0) {
                    rightView1.setPadding(rightView1.getPaddingLeft(), rightView1.getPaddingTop(), rightView1.getPaddingRight() - ScreenUtils.dpToPx(3), rightView1.getPaddingBottom());
                }
            } else {
                rightView1.setPadding(rightView1.getPaddingLeft(), rightView1.getPaddingTop(), originalRightPadding, rightView1.getPaddingBottom());
            }
        }

        rightRedPoint.setVisibility(visibility);
    }

    public void setRightSendButtonImage(int bgsId) {
        if (rightTv == null) {
            return;
        }
        rightTv.setBackgroundResource(bgsId);
    }

    public void setLeftBtnTxt(String txt) {
        if (leftTv == null) {
            return;
        }
        leftTv.setText(txt);
        leftTv.setVisibility(View.VISIBLE);
    }

    public void setRightBtnTextColor(int color) {
        if (rightTv == null) {
            return;
        }
        try {
            // The int is first resolved as a color resource id; if that throws, it is used
            // unchanged as an ARGB color.
            color = ContextCompat.getColor(getContext(), color);
        } catch (Exception e) {
        }
        rightTv.setTextColor(color);
    }

    public void setRightBtnTextColor(ColorStateList color) {
        rightTv.setTextColor(color);
    }

    public void hideRightImage() {
        if (rightBtn == null) {
            return;
        }
        rightBtn.setVisibility(View.GONE);
    }

    public void hideTitle() {
        if (titleTv != null) {
            titleTv.setVisibility(View.GONE);
        }
    }

    public void hideRightText() {
        if (rightTv == null) {
            return;
        }
        rightTv.setVisibility(View.GONE);

    }

    public void showRightImage() {
        if (rightBtn == null) {
            return;
        }
        rightBtn.setVisibility(View.VISIBLE);

    }

    public void setRightImageShow(int visibility) {
        if (rightBtn == null) {
            return;
        }
        rightBtn.setVisibility(visibility);

    }

    public void setRightBtnTextShow(int visibility) {
        if (rightTv == null) {
            return;
        }
        rightTv.setVisibility(visibility);
    }

    public String getRightBtnTxt() {
        if (rightTv == null) {
            return "";
        }
        // Returns an empty string when no right text view exists.
        return rightTv.getText().toString();
    }

    public void setRightBtnTxt(String txt) {
        if (rightTv == null) {
            return;
        }
        rightTv.setText(txt);
        // Also makes the text visible, undoing hideRightText.
        rightTv.setVisibility(View.VISIBLE);
    }

    public View getLeftView() {
        return leftView;
    }

    public View getRightView() {
        return rightView;
    }

    public ImageView getRightBtn() {
        return rightBtn;
    }

    public TextView getRightTextBnt() {
        return rightTv;
    }

    public TextView getTitleTv() {
        return titleTv;
    }

    public void setRightViewVisible(int visibility) {
        rightView.setVisibility(visibility);
    }

    public void setLeftViewVisible(int visibility) {
        if (leftView == null) {
            return;
        }
        leftView.setVisibility(visibility);
    }

    public void setTitleTextViewCenterInTitleBar() {
        // Rules are cleared by setting their anchors to 0, and CENTER_IN_PARENT is added on the
        // existing params object, which takes effect at the next layout pass.
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) titleTv.getLayoutParams();
        rl.addRule(RelativeLayout.RIGHT_OF, 0);
        rl.addRule(RelativeLayout.LEFT_OF, 0);
        rl.addRule(RelativeLayout.CENTER_IN_PARENT);

        titleTv.setGravity(Gravity.CENTER);
    }

    public void shrinkRightText() {
        // Turns the right text into a borderless, 30dp-high ripple text with style aa30 and no
        // right margin. rightTv must exist and already be inside a RelativeLayout.
        rightTv.setBackgroundResource(android.R.color.transparent);
        rightTv.setPadding(0, 0, 0, 0);
        rightTv.setGravity(Gravity.CENTER);
        TextViewCompat.setTextAppearance(rightTv, R.style.aa30);
        int widthAndHeight30 = ScreenUtils.dpToPx(30);
        ViewBackgroundUtils.setRippleBackground(getContext(), rightTv, widthAndHeight30, widthAndHeight30,
                0, ScreenUtils.dpToPx(20));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rightTv.getLayoutParams();
        layoutParams.width = LayoutParams.WRAP_CONTENT;
        layoutParams.height = widthAndHeight30;
        layoutParams.rightMargin = 0;
    }

    public void setLeftImageVisible(int visible) {
        leftIv.setVisibility(visible);
    }

    public View getRightView1() {
        return rightView1;
    }
    public View getRightView2() {
        return rightView2;
    }

    public void hideLeftImage() {
        if (leftIv == null) {
            return;
        }
        leftIv.setVisibility(View.GONE);
    }

    public void showLeftImage() {
        if (leftIv == null) {
            return;
        }
        leftIv.setVisibility(View.VISIBLE);
    }

    public void hideLeftText() {
        if (leftTv == null) {
            return;
        }
        leftTv.setVisibility(View.GONE);
    }
    public void showLeftText() {
        if (leftTv == null) {
            return;
        }
        leftTv.setVisibility(View.VISIBLE);
    }

    public void setRightImageView2Visibility(int visibility) {
        if (rightView2 != null) {
            rightView2.setVisibility(visibility);
        }
    }

    public ImageView getLeftIv() {
        return leftIv;
    }

    public TextView getRightTv() {
        return rightTv;
    }

    public void setRightTextEnabled(boolean enabled) {
        // No null check. Disabling also greys the text through resolveTextColor.
        rightTv.setEnabled(enabled);
        rightTv.setTextColor(resolveTextColor(enabled));
    }

    public void setRedNum1Text(int num) {
        if (redNum1View == null) {
            return;
        }

        // Uses the badge's current text. Example: shown "5" and num 0 hides it but keeps "5"; a
        // later num 5 matches and only shows it again.
        String numberStr = redNum1View.getText().toString();
        if (!TextUtils.isEmpty(numberStr)) {
            // A shown value containing "99" only forces visibility, then falls through, so the new
            // count still replaces it below.
            if (numberStr.contains("99")) {
                redNum1View.setVisibility(View.VISIBLE);
            } else if (numberStr.equals(String.valueOf(num))) {
                // 数量未变化时只显示，不重新设置
                redNum1View.setVisibility(View.VISIBLE);
                return;
            }
        }

        // Zero hides the badge and leaves the old text in place.
        if (num == 0) {
            redNum1View.setVisibility(View.GONE);
            return;
        }

        redNum1View.setVisibility(View.VISIBLE);

        String newNumberStr = String.valueOf(num);
        // Once a count shows, the badge wraps its text and is shifted 3dp right and 10dp up from
        // rightBtn's corner through negative margins.
        RelativeLayout.LayoutParams redNum1Params = (RelativeLayout.LayoutParams) redNum1View.getLayoutParams();
        redNum1Params.width = LayoutParams.WRAP_CONTENT;
        redNum1Params.height = LayoutParams.WRAP_CONTENT;
        redNum1Params.rightMargin = -ScreenUtils.dpToPx(3);
        redNum1Params.topMargin = -ScreenUtils.dpToPx(10);
        redNum1View.setText(newNumberStr);
    }

    public void setRedNum1Visibility(int visibility) {
        if (redNum1View != null) {
            redNum1View.setVisibility(visibility);
        }
    }


    public void setRedNum1Bg(int resId) {
        if (redNum1View != null) {
            // 0 or the transparent color id clears the background; any other id is applied as a
            // background resource.
            if (resId == 0 || resId == android.R.color.transparent) {
                redNum1View.setBackground(null);
            } else {
                redNum1View.setBackgroundResource(resId);
            }
        }
    }

    public void setRedNum1TextColor(@ColorRes int color) {
        // Expects a color resource id; 0 leaves the color unchanged.
        if (color == 0) {
            return;
        }
        if (redNum1View != null) {
            redNum1View.setTextColor(ContextCompat.getColor(getContext(), color));
        }
    }

    /**
     * 收紧右上角第一个图标的点击区域
     */
    public void compactRightImage1() {
        if (rightView1 == null || rightBtn == null) {
            return;
        }

        // Widens rightBtn to 62dp with 16dp side padding and zeroes rightView1's padding.
        // originalRightPadding keeps its old value, so a later setRightRedPointVisiable with a
        // non-visible value restores the earlier padding.
        rightBtn.getLayoutParams().width = ScreenUtils.dpToPx(62);
        rightBtn.setPadding(ScreenUtils.dpToPx(16), 0, ScreenUtils.dpToPx(16), 0);
        rightView1.setPadding(0, 0, 0, 0);
    }

    /**
     * Last color passed to setBackgroundColor; 0 until then. Other background setters do not
     * update it.
     */
    private int backgroundColor;

    @Override
    public void setBackgroundColor(@ColorInt int color) {
        this.backgroundColor = color;
        super.setBackgroundColor(color);
    }

    public int getBackgroundColorInt() {
        return backgroundColor;
    }

    public ImageView getRightImage2() {
        return rightImage2;
    }

    public ImageView getRightImage() {
        return rightBtn;
    }

    public void setRightImage(int resId) {
        if (rightBtn == null) {
            return;
        }
        rightBtn.setImageResource(resId);
    }

    public View getTitleView() {
        return titleView;
    }

    public void hideBottomLine() {
        // The divider is created in layoutViews, so this and the two methods below need initView
        // to have run.
        bottomLine.setVisibility(View.GONE);
    }

    public void showBottomLine() {
        bottomLine.setVisibility(View.VISIBLE);
    }

    public void setLineAlpha(float alpha) {
        bottomLine.setAlpha(alpha);
    }

    public void setTitleInLeft(String title) {
        // Sets only the text; the title's gravity and layout rules stay as they were.
        if (titleTv != null) {
            titleTv.setText(title);
        }
    }

    public void updateRightLayoutRules() {
        // Swaps the two image slots: slot 2 moves to the right edge and slot 1 goes left of it.
        // API 17 and later remove rules outright; older versions clear them by setting the anchor
        // to 0. Views anchored left of slot 1, such as the boxed right text, move with it.
        if (rightView2 != null) {
            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) rightView2.getLayoutParams();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                layoutParams2.removeRule(RelativeLayout.LEFT_OF);
            } else {
                layoutParams2.addRule(RelativeLayout.LEFT_OF, 0);
            }
            layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            rightView2.setLayoutParams(layoutParams2);
        }

        if (rightView1 != null) {
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) rightView1.getLayoutParams();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                layoutParams1.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            } else {
                layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            }
            layoutParams1.addRule(RelativeLayout.LEFT_OF, rightIv2Id);

            rightView1.setLayoutParams(layoutParams1);
        }
    }

    public void setRedNum1RightMargin(int rightMarginDp) {
        if (redNum1View != null) {
            // Takes dp, converts it to pixels, and edits the badge's params in place.
            LayoutParams layoutParams = (RelativeLayout.LayoutParams) redNum1View.getLayoutParams();
            layoutParams.rightMargin = ScreenUtils.dpToPx(rightMarginDp);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public TextView getRedNum1() {
        return redNum1View;
    }

    /**
     * 添加新的右上角区域视图
     */
    public void attachRightView(View view) {
        // Adds the view inside the right container without removing earlier children. rightTv,
        // rightView1 and rightBtn then point at its descendants with the shared ids; a missing id
        // leaves that field null, so its setters do nothing. rightView2, redNum1View and
        // rightRedPoint keep their earlier values.
        rightView.addView(view);

        rightTv = (TextView) view.findViewById(rightTvId);
        rightView1 = (RelativeLayout) view.findViewById(rightIv1Id);
        rightBtn = (ImageView) view.findViewById(rightTv1IvId);
    }

    public void setDividerLineVisibility(int visibilityDividerLine) {
        bottomLine.setVisibility(visibilityDividerLine);
    }
}
