/*
 * Composes a circular avatar with an optional pendant frame, a rank badge, a selection ring and a
 * small +V icon, inflating them from one layout into this RelativeLayout and sizing each from the
 * avatar size. Sizes come from XML attributes in initAttributes or later from setSize. Both
 * recompute the paints and the two center points that setData uses to place the +V icon. The
 * setData overloads all lead to the seven-argument version, which loads the avatar and pendant
 * images, hides the +V icon and badge, and sets the +V margins. draw paints an optional caption
 * band over the bottom of the avatar after the children.
 */
package com.zallarix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jallenia.arch.entities.PicUrl;
import com.jallenia.business.webview.WebActivity;
import com.jallenia.huazhi.R;
import com.jallenia.models.user.User;
import com.jallenia.utils.LoginGuard;
import com.jallenia.utils.ScreenUtils;
import com.jallenia.utils.SystemUtils;
import com.jallenia.widget.HeadImageView;

import image.ImageLoader;

public class AvatarPendantView extends RelativeLayout {

    private HeadImageView avatarIv;
    private ImageView pendantIv, plusVIv, selIv,badgeRankIv;
    /**
     * Defaults in raw pixels, used only when the view is built without attributes; with attributes
     * they are replaced by dp-based values, and avatarHeight always mirrors avatarSize.
     */
    private int avatarSize = 46;
    private int avatarHeight = 46;
    private int pendantWidth = 50;
    private int pendantHeight = 50;
    //等级的宽高
    private int badgeWidth = 69;
    private int badgeHeight = 69;

    /**
     * Computed by SystemUtils.solveQuadratic in initAttributes and setSize; only its x is read, as
     * the +V margin in setData when no pendant is shown.
     */
    private PointF avatarCenter;

    /**
     * Same as avatarCenter but computed from half the pendant width; setData uses its x as the +V
     * margin when a pendant is shown.
     */
    private PointF pendantCenter;
    private Paint arcPaint = new Paint();
    private Paint textPaint = new Paint();
    private RectF arcRect = new RectF();

    /**
     * Set together with bottomText by setShowBottom; when true and the avatar is shown, draw adds
     * the caption band.
     */
    private boolean showBottom = false;

    /**
     * Distance from the avatar's top edge to the caption baseline, recomputed by initPaints
     * whenever avatarSize changes.
     */
    private float textBaseline;
    private int textLeft;
    private String bottomText;
    /**
     * Read by onPlusVClick, so setvPlusCanClick can turn +V clicks off without removing the
     * listener.
     */
    private boolean plusVClickable = true;

    public AvatarPendantView(Context context) {
        this(context, null);
    }

    public AvatarPendantView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AvatarPendantView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);

    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // In the layout editor nothing is inflated, so every child field stays null.
        if(isInEditMode()) {
            return;
        }

        int avatarBorderSize = 0;
        int avatarBorderColor = Color.BLACK;
        // A RelativeLayout skips its own drawing by default; without this the draw override below
        // would not run and the caption band would never appear.
        setWillNotDraw(false);
        if (attrs != null) {
            // 属性下标: 0边框颜色, 1边框宽度, 2头像尺寸, 3挂件尺寸
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AvatarPendantView);
            avatarSize = ta.getDimensionPixelSize(2, ScreenUtils.dpToPx(46));
            avatarHeight = avatarSize;
            pendantWidth = pendantHeight = ta.getDimensionPixelSize(3, ScreenUtils.dpToPx(50));
            avatarBorderSize = ta.getDimensionPixelSize(1, 0);
            avatarBorderColor = ta.getColor(0, Color.BLACK);
            // The pendant grows beyond the attribute size by a quarter of the avatar plus the
            // border on both sides, e.g. avatar 100px, pendant attribute 120px and border 2px give
            // 120 + 25 + 4 = 149px.
            pendantWidth = pendantHeight = pendantWidth + (int)(avatarSize * 0.25f) + 2 * avatarBorderSize;
            // The badge is one and a half avatars plus both borders: a 100px avatar with a 2px
            // border gives 4 + 150 = 154px.
            badgeWidth = badgeHeight = 2*avatarBorderSize+(int)(avatarSize*1.5f);
            ta.recycle();
        }

        LayoutInflater.from(getContext()).inflate(R.layout.avatar_pendant_layout, this);
        avatarIv = (HeadImageView) findViewById(R.id.avatarIv);
        avatarIv.setBorderWidth(avatarBorderSize);
        avatarIv.setBorderColor(avatarBorderColor);
        pendantIv = (ImageView) findViewById(R.id.pendantIv);
        badgeRankIv = (ImageView) findViewById(R.id.badgeRankIv);
        plusVIv = (ImageView) findViewById(R.id.plusVIv);
        selIv = (ImageView) findViewById(R.id.selIv);
        // Children take their sizes by overwriting the layout params inflated from the layout.
        avatarIv.getLayoutParams().width = avatarSize;
        avatarIv.getLayoutParams().height = avatarHeight;
        pendantIv.getLayoutParams().width = pendantWidth;
        pendantIv.getLayoutParams().height = pendantHeight;
        // The selection ring is 8dp wider and taller than the avatar.
        selIv.getLayoutParams().width = avatarSize + ScreenUtils.dpToPx(8);
        selIv.getLayoutParams().height = avatarHeight + ScreenUtils.dpToPx(8);

        badgeRankIv.getLayoutParams().width = badgeWidth;
        badgeRankIv.getLayoutParams().height = badgeHeight;

        plusVIv.getLayoutParams().width = ScreenUtils.dpToPx(18);
        plusVIv.getLayoutParams().height = ScreenUtils.dpToPx(18);

        initPaints();
        // The centers depend on the final avatar and pendant sizes, so they are computed last;
        // setSize repeats this step.
        avatarCenter = SystemUtils.solveQuadratic(ScreenUtils.dpToPx(9), avatarSize / 2);

        pendantCenter = SystemUtils.solveQuadratic(ScreenUtils.dpToPx(9), pendantWidth / 2);
    }

    /**
     * 设置+V图标的边距
     * @param top 上边距
     * @param right 左边距
     */
    public void setPlusVMargin(int top, int right) {
        LayoutParams lp = (LayoutParams)plusVIv.getLayoutParams();
        lp.setMargins(right, top, 0, 0);
    }


    /**
     * 设置头像挂件
     *
     * @param pendantPicUrl 头像挂件地址, 不使用头像挂件时, 传null
     */
    public void setPendantPic(PicUrl pendantPicUrl) {
        // A null PicUrl or an empty URL hides the pendant entirely with GONE, while setData leaves
        // it INVISIBLE instead.
        if(pendantPicUrl != null && !TextUtils.isEmpty(pendantPicUrl.getUrl())) {
            pendantIv.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(pendantIv,pendantPicUrl,pendantPicUrl.getUrl(),0,pendantWidth,pendantHeight);
        } else {
            pendantIv.setVisibility(View.GONE);
        }
    }

    /**
     * 设置选择框是否可见
     *
     * @param visible true可见, false不可见
     */
    public void setSel(boolean visible) {
        selIv.setVisibility(visible ? VISIBLE : GONE);
    }

    private void initPaints() {
        arcPaint.setAntiAlias(true);
        arcPaint.setStrokeWidth(10);
        arcPaint.setStyle(Paint.Style.FILL);
        arcPaint.setColor(Color.parseColor("#99000000"));

        // Text size scales with the avatar: a 96px avatar gives 8px text.
        textPaint.setTextSize(1.0f*avatarSize/12);
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // The baseline sits three quarters down the avatar, plus a small term proportional to both
        // 2dp and the text size, plus the full font height (bottom minus top); draw adds it to the
        // avatar's top. For a 96px avatar the first term is 72px.
        textBaseline = (avatarSize * 3 / 4f) + 1.0f* ScreenUtils.dpToPx(2)*(1.0f*avatarSize/12)/10 + fontMetrics.bottom - fontMetrics.top;
    }


    public void setPlusVVisibility(boolean visible) {
        if(plusVIv != null) {
            this.plusVIv.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setOnAvatarClickListener(OnClickListener listener) {
        if(avatarIv != null) {
            // Attaching a click listener also turns the avatar border on.
            avatarIv.setBorderVisible(true);
            avatarIv.setOnClickListener(listener);
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }


    /**
     * Only stores the values; nothing is invalidated here, so the band changes on the next redraw,
     * where bottomText is measured and drawn whenever showBottom is true.
     */
    public void setShowBottom(boolean showBottom, String bottomText) {
        this.showBottom = showBottom;
        this.bottomText = bottomText;
    }

    @Override
    public void draw(Canvas canvas) {
        // Children are drawn first so the band and caption land on top of the avatar image.
        super.draw(canvas);
        if(showBottom && avatarIv.isShown()) {
            // The arc's oval is the avatar's bounds in this view's coordinates.
            arcRect.set(avatarIv.getLeft(), avatarIv.getTop(), avatarIv.getRight(), avatarIv.getBottom());
            // The caption is centered on this view's width, not the avatar's: a width of 200px and
            // a text width of 40px give a left of 100 - 20 = 80px.
            textLeft = ((getWidth() >> 1) - ((int)textPaint.measureText(bottomText) >> 1));
            // Sweeping 120 degrees from 30, measured clockwise from the right, covers the bottom
            // of the oval; with a fill paint and no center the chord closes it into a segment.
            canvas.drawArc(arcRect, 30, 120, false, arcPaint);
            canvas.drawText(bottomText, textLeft, avatarIv.getTop() + textBaseline, textPaint);
        }
    }

    public void setSize(int size) {
        avatarSize = size;
        avatarHeight = size;
        // Unlike initAttributes, the pendant is fixed at 1.25 times the avatar and no border is
        // added: size 80 gives pendant 100 and badge 120. The selection ring is not resized here.
        pendantWidth = pendantHeight = (int)(size * 1.25f);
        badgeWidth = badgeHeight = (int)(avatarSize*1.5f);

        avatarIv.getLayoutParams().width =avatarSize;
        avatarIv.getLayoutParams().height = avatarHeight;
        pendantIv.getLayoutParams().width = pendantWidth;
        pendantIv.getLayoutParams().height = pendantHeight;

        badgeRankIv.getLayoutParams().width =badgeWidth;
        badgeRankIv.getLayoutParams().height = badgeHeight;

        // The +V icon becomes 20dp here, against 18dp at inflation.
        plusVIv.getLayoutParams().width = ScreenUtils.dpToPx(20);
        plusVIv.getLayoutParams().height = ScreenUtils.dpToPx(20);

        initPaints();
        avatarCenter = SystemUtils.solveQuadratic(ScreenUtils.dpToPx(9), avatarSize / 2);
        pendantCenter = SystemUtils.solveQuadratic(ScreenUtils.dpToPx(9), pendantWidth / 2);
    }

    public HeadImageView getHeaderView() {
        return avatarIv;
    }

    public void setHeaderBorderVisible(boolean isVisible){
        avatarIv.setBorderVisible(isVisible);
    }

    public void hidePlusV() {
        setPlusVVisibility(false);
    }

    public void setImageResource(int image) {
        avatarIv.setImageResource(image);
        avatarIv.setVisibility(VISIBLE);
        pendantIv.setVisibility(GONE);
    }

    public void setViewLayoutParams(boolean isPerson){
        // Requires this view to already have layout params from its parent; person mode sizes the
        // whole view to the pendant box, otherwise to the avatar.
        getLayoutParams().width= isPerson?pendantWidth:avatarSize;
        getLayoutParams().height = isPerson?pendantHeight:avatarHeight;
    }

    public void setData(User user) {
        // A null user shows the default avatar and hides the pendant through setImageResource.
        if (user == null) {
            setImageResource(R.drawable.icon_default_avatar_110);
            return;
        }
        // Avatar only: no pendant, no transform, grade 0.
        setData(user.getAvatarPicUrl(), null, true, 0, false, false);
    }


    public void setData(final PicUrl avatarPic, final int plusVGrade) {
        // A null picture is ignored, leaving whatever was shown before.
        if(avatarPic == null) return;
        setData(avatarPic, null, true, plusVGrade, false);
    }


    public void setData(PicUrl avatarPic, PicUrl pendantPic, boolean showAvatar, int plusVGrade, boolean showPendant) {
        setData(avatarPic, pendantPic, showAvatar, plusVGrade, showPendant, false);

    }

    /**
     * 填充头像和挂件
     * @param avatarPic 头像图片URL地址
     * @param pendantPic 头像挂件图片URL地址
     * @param showAvatar 是否显示头像
     * @param plusVGrade 认证等级(未使用)
     * @param showPendant 是否显示头像挂件, 不使用头像挂件时, pendantPic请传null
     * @param isTransform 是否对头像进行特殊处理
     */
    public void setData(PicUrl avatarPic, PicUrl pendantPic, boolean showAvatar, int plusVGrade,
                        boolean showPendant, boolean isTransform) {
        setData(avatarPic, pendantPic, showAvatar, plusVGrade, showPendant, isTransform, R.drawable.icon_default_avatar_110);
    }


    public void setData(PicUrl avatarPic, PicUrl pendantPic, boolean showAvatar, int plusVGrade,
                        boolean showPendant, boolean isTransform, int defaultResId) {

        // When showAvatar is true, avatarPic must be non-null, since its sized URL is requested
        // without a check.
        avatarIv.setVisibility(showAvatar ? View.VISIBLE : View.GONE);
        if (showAvatar) {
            if(isTransform) {
                ImageLoader.loadTransformedImage(avatarIv, avatarPic, avatarPic.getUrlBySize(avatarSize, PicUrl.PicType.HEADER),defaultResId,ImageLoader.AVATAR_TRANSFORM);
            }else {
                ImageLoader.loadImage(avatarIv, avatarPic, avatarPic.getUrlBySize(avatarSize, PicUrl.PicType.HEADER),defaultResId,avatarSize, avatarHeight);
            }
        }

        // The +V icon is hidden on every bind; callers show it afterwards through
        // setPlusVVisibility, setPlusVIvVisible or setCommunityOwnerIcon.
        plusVIv.setVisibility(View.GONE);


        if(showPendant && pendantPic != null && !TextUtils.isEmpty(pendantPic.getUrl())) {
            pendantIv.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(pendantIv,pendantPic,pendantPic.getUrl(),0,pendantWidth,pendantHeight);

        } else {
            // INVISIBLE, unlike GONE, keeps the pendant in measurement and layout.
            pendantIv.setVisibility(View.INVISIBLE);
        }
        bindPlusVClick();
        badgeRankIv.setVisibility(GONE);
        // +V margin is pendantCenter.x with a pendant, otherwise avatarCenter.x plus half of a
        // quarter avatar, e.g. a 100px avatar adds 25 / 2 = 12px. The same value is used as both
        // top and left margin.
        int margin = (int) ((showPendant && pendantPic != null && !TextUtils.isEmpty(
                pendantPic.getUrl())) ? pendantCenter.x : (avatarCenter.x + ((int) (avatarSize * 0.25f) / 2)));
        setPlusVMargin(margin, margin);
    }


    private void bindPlusVClick() {
        plusVIv.setOnClickListener(plusVClickListener);
    }

    private View.OnClickListener plusVClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            onPlusVClick(v);
        }
    };

    private void onPlusVClick(View v){
        // When disabled through setvPlusCanClick, the click does nothing.
        if(!plusVClickable){
            return;
        }
        // The web page opens only when requireLogin returns false.
        if(!LoginGuard.requireLogin(getContext())) {
            WebActivity.startUrl(getContext(), "");
        }
    }

    private void setVPlusGradeIv(int grade) {
    }

    public void setPendantIvVisible(int visible) {
        pendantIv.setVisibility(visible);
    }

    public void setPlusVIvVisible(int visible) {
        plusVIv.setVisibility(visible);
    }

    public void setBadgeRankImageResource(int resID){
        badgeRankIv.setImageResource(resID);
        badgeRankIv.setVisibility(VISIBLE);
        // Showing the badge hides the pendant but keeps its space in the layout.
        pendantIv.setVisibility(INVISIBLE);
    }

    public void setCommunityOwnerIcon(){
        // Only reveals the +V icon; its image is not changed here.
        plusVIv.setVisibility(VISIBLE);
    }

    public void setvPlusCanClick(boolean canClick){
        plusVClickable = canClick;
    }
}
