/*
 * Describes a title bar (title, left icon, right-side text and icons with their links, divider
 * line, share flag) and applies it to an ITitleBar. An instance comes from the Builder, from Gson
 * through the SerializedName fields, or from a Parcel. initTitleBar picks one right-side layout
 * type from which right fields are non-empty, styles the right text, sets title, left icon and
 * divider, and then wires click listeners that hand off to RouteConfig links. Parcel reads and
 * writes must keep the same field order.
 */
package com.jallenia.arch;

import android.app.Activity;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.annotations.SerializedName;
import com.jallenia.utils.BackgroundDrawable;
import com.jallenia.utils.ScreenUtils;

public class TitleBarEntity<T> implements Parcelable, ICommon.IBaseEntity {
    private static final long serialVersionUID = -5881750791160817097L;

    /**
     * Parcelable requires this static creator; it rebuilds instances through the protected Parcel
     * constructor below.
     */
    public static final Creator<TitleBarEntity> CREATOR = new Creator<TitleBarEntity>() {
        @Override
        public TitleBarEntity createFromParcel(Parcel source) {
            return new TitleBarEntity(source);
        }

        @Override
        public TitleBarEntity[] newArray(int size) {
            return new TitleBarEntity[size];
        }
    };

    /**
     * Layout resource inflated as a custom right view, used only when all right text and icons are
     * empty and the id is above 0.
     */
    private final int mRightViewLayout;

    @SerializedName("title")
    private final String mTitle;

    @SerializedName("leftIcon")
    private final String mLeftIcon;

    @SerializedName("showLeftView")
    private final boolean mShowLeftView;

    @SerializedName("rightText")
    private final String mRightText;

    @SerializedName("rightIcon")
    private final String mRightIcon;

    @SerializedName("rightTextBg")
    private final String mRightTextBg;

    private final int mRightTextBgRadius;
    private final String mRightTextColor;
    private final int mRightTextWidth;
    private final int mRightTextHeight; //文字高度
    private final int mRightTextFontSize;

    @SerializedName("rightLeftIcon")
    private final String mRightLeftIcon;

    @SerializedName("rightLink")
    private final RouteConfig<T> mRightLink;

    @SerializedName("rightLeftLink")
    private final RouteConfig<T> mRightLeftLink;

    private final int mShowLine;  // 是否显示底部线，0 No，1 Yes
    private final int mLeftIconRes;

    /**
     * Not final, unlike the other fields; showShare treats only the value 1 as enabled, so 2 or -1
     * hide the share button just like 0.
     */
    @SerializedName("shareEnabled")
    private int mShareEnable; //右侧分享按钮：0：不显示，1：显示

    /**
     * Defaults used when no Builder is involved; they differ from the Builder's defaults: text
     * color "#666666" against null, height WRAP_CONTENT against MATCH_PARENT, divider shown (1)
     * against hidden (0), and empty strings against null icons.
     */
    public TitleBarEntity() {
        mRightViewLayout = 0;
        mShowLeftView = true;
        mLeftIcon = "";
        mTitle = "";
        mRightText = "";
        mRightIcon = "";
        mRightLeftIcon = "";
        mRightTextBg = "";
        mRightTextBgRadius = 0;
        mRightTextColor = "#666666";
        mRightTextFontSize = 14;
        mRightTextWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        mRightTextHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        mRightLink = null;
        mRightLeftLink = null;
        mShowLine = 1;
        mLeftIconRes = 0;
    }

    public boolean showShare() {
        return mShareEnable == 1;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getRightText() {
        return mRightText;
    }

    public RouteConfig<T> getRightLink() {
        return mRightLink;
    }

    public RouteConfig<T> getRightLeftLink() {
        return mRightLeftLink;
    }

    public CharSequence getRightIcon() {
        return mRightIcon;
    }

    public String getRightLeftIcon() {
        return mRightLeftIcon;
    }

    /**
     * TextUtils.isEmpty counts null as empty, so null icons from the Builder and "" from the
     * default constructor both count as absent here.
     */
    public boolean isRightEmpty() {
        return TextUtils.isEmpty(getRightText()) && TextUtils.isEmpty(getRightIcon()) && TextUtils.isEmpty(getRightLeftIcon());
    }

    public boolean isRightTextImage() {
        return !TextUtils.isEmpty(getRightText()) && !TextUtils.isEmpty(getRightIcon());
    }

    public boolean isRightTwoImages() {
        return !TextUtils.isEmpty(getRightLeftIcon()) && !TextUtils.isEmpty(getRightIcon());
    }

    public boolean isRightText() {
        return !TextUtils.isEmpty(getRightText());
    }

    public boolean isShowLeftView() {
        return mShowLeftView;
    }

    public String getLeftIcon() {
        return mLeftIcon;
    }

    public boolean showLine() {
        return mShowLine == 1;
    }

    public String getRightTextBg() {
        return mRightTextBg;
    }

    public int getLeftIconRes() {
        return mLeftIconRes;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; moving any single read shifts
     * every later value into the wrong field.
     */
    protected TitleBarEntity(Parcel in) {
        this.mShowLeftView = in.readByte() != 0;
        this.mLeftIcon = in.readString();
        this.mTitle = in.readString();
        this.mRightText = in.readString();
        this.mRightIcon = in.readString();
        this.mRightLeftIcon = in.readString();
        this.mRightTextBg = in.readString();
        this.mRightTextBgRadius = in.readInt();
        this.mRightTextColor = in.readString();
        this.mRightTextWidth = in.readInt();
        this.mRightTextHeight = in.readInt();
        this.mRightTextFontSize = in.readInt();
        this.mRightLink = in.readParcelable(RouteConfig.class.getClassLoader());
        this.mRightLeftLink = in.readParcelable(RouteConfig.class.getClassLoader());
        this.mShareEnable = in.readInt();
        this.mRightViewLayout = in.readInt();
        this.mShowLine = in.readInt();
        this.mLeftIconRes = in.readInt();
    }

    /**
     * Expects the title bar view to be a ViewGroup (it is cast for inflation) and its right text
     * view to carry MarginLayoutParams; other types throw ClassCastException.
     */
    public void initTitleBar(ITitleBar title, RouteConfig<T> config) {
        // Branch order sets precedence: with text "Save", rightIcon "a" and rightLeftIcon "b",
        // text+image wins and "b" is never loaded.
        if (isRightEmpty()) {
            title.setViewType(ITitleBar.TitleBarViewType.RIGHT_EMPTY);
            if (mRightViewLayout > 0) {
                // Inflated with attachToRoot false so it takes layout params from the title bar
                // without being added; setCustomView decides placement.
                View view = LayoutInflater.from(title.getContext()).inflate(mRightViewLayout, (ViewGroup) title, false);
                title.setCustomView(view);
            }
        } else if (isRightTextImage()) {
            title.setViewType(ITitleBar.TitleBarViewType.RIGHT_TEXT_IMAGE);
            title.setRightBtnTxt(getRightText());
            title.loadImage(title.getRightImage(), mRightIcon);
        } else if (isRightTwoImages()) {
            title.setViewType(ITitleBar.TitleBarViewType.RIGHT_TWO_PICS);
            title.loadImage(title.getRightImage(), mRightIcon);
            title.loadImage(title.getRightImage2(), mRightLeftIcon);
        } else if (isRightText()) {
            title.setViewType(ITitleBar.TitleBarViewType.RIGHT_ONE_NORMAL_TEXT);
            title.setRightBtnTxt(getRightText());
        } else {
            title.setViewType(ITitleBar.TitleBarViewType.RIGHT_ONE_IMAGE);
            title.loadImage(title.getRightImage(), mRightIcon);
        }

        // Runs after the type switch whenever right text exists, so a text+image bar is styled the
        // same way as a text-only one.
        if (isRightText()) {
            TextView textView = title.getRightTextBnt();
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
            marginLayoutParams.width = mRightTextWidth;
            marginLayoutParams.height = mRightTextHeight;

            // Color.parseColor throws IllegalArgumentException on a malformed string; equal start
            // and end colors give a solid fill, and the 16dp right margin is added only when a
            // background is drawn.
            if (!TextUtils.isEmpty(mRightTextBg)) {
                BackgroundDrawable drawable = new BackgroundDrawable.Builder()
                        .setEndColor(Color.parseColor(mRightTextBg))
                        .setStartColor(Color.parseColor(mRightTextBg))
                        .setCornerRadius(ScreenUtils.dpToPx(mRightTextBgRadius))
                        .build();
                drawable.applyPressedBackground(textView);
                marginLayoutParams.rightMargin = ScreenUtils.dpToPx(16.0F);
            }

            // Builder-made entities leave this null unless setRightTextColor is called, so their
            // text keeps the view's existing color.
            if (!TextUtils.isEmpty(mRightTextColor)) {
                textView.setTextColor(Color.parseColor(mRightTextColor));
            }

            // The size is converted from dp to pixels and set in px, so 14 becomes dpToPx(14)
            // pixels and ignores the system font scale.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.dpToPx(mRightTextFontSize));
        }

        title.setTitle(getTitle());

        if (!TextUtils.isEmpty(getLeftIcon())) {
            title.loadImage(title.getLeftIv(), mLeftIcon);
        }

        // Runs after any loadImage for mLeftIcon has been issued; the null check lets bars without
        // a left image view skip it.
        if (mLeftIconRes != 0 && title.getLeftIv() != null) {
            title.getLeftIv().setImageResource(mLeftIconRes);
        }

        // Entities from the Builder always have mShowLine 0, since the Builder has no setter for
        // it, so their divider is hidden.
        title.setDividerLineVisibility(showLine() ? View.VISIBLE : View.GONE);
        setTitleBarListener(title, config);
    }

    /**
     * Listeners are attached whenever the views exist, whatever view type was chosen; a click with
     * no link configured does nothing.
     */
    private void setTitleBarListener(ITitleBar title, RouteConfig<T> config) {
        if (title.getRightTextBnt() != null) {
            // The text button uses the plain linkTo overload, while both image buttons below also
            // pass the clicked view and the config given to initTitleBar.
            title.getRightTextBnt().setOnClickListener(v -> {
                RouteConfig routeConfig = getRightLink();
                if (routeConfig != null) {
                    routeConfig.linkTo(title.getContext());
                }
            });
        }

        if (title.getRightImage() != null) {
            title.setRightImageView1OnClickListener(v -> {
                RouteConfig routeConfig = getRightLink();
                if (routeConfig != null) {
                    routeConfig.linkTo(title.getContext(), v, config);
                }
            });
        }

        if (title.getRightImage2() != null) {
            // The second right image routes through the right-left link, pairing with
            // mRightLeftIcon loaded into getRightImage2.
            title.setRightImageView2OnClickListener(v -> {
                RouteConfig routeConfig = getRightLeftLink();
                if (routeConfig != null) {
                    routeConfig.linkTo(title.getContext(), v, config);
                }
            });
        }

        if (isShowLeftView()) {
            title.setLeftViewVisible(View.VISIBLE);

            // Casts the view's context to Activity to trigger back navigation; a context that is
            // not an Activity, such as a wrapper, throws ClassCastException on click.
            title.setLeftButtonClickListener(v -> {
                ((Activity) v.getContext()).onBackPressed();
            });
        } else {
            title.setLeftViewVisible(View.GONE);
        }
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parceled fields hold no file descriptors.
        return 0;
    }

    /**
     * Write order here is the contract the Parcel constructor reads back; add new fields at the
     * same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.mShowLeftView ? (byte) 1 : (byte) 0);
        dest.writeString(this.mLeftIcon);
        dest.writeString(this.mTitle);
        dest.writeString(this.mRightText);
        dest.writeString(this.mRightIcon);
        dest.writeString(this.mRightLeftIcon);
        dest.writeString(this.mRightTextBg);
        dest.writeInt(this.mRightTextBgRadius);
        dest.writeString(this.mRightTextColor);
        dest.writeInt(this.mRightTextWidth);
        dest.writeInt(this.mRightTextHeight);
        dest.writeInt(this.mRightTextFontSize);
        dest.writeParcelable(this.mRightLink, flags);
        dest.writeParcelable(this.mRightLeftLink, flags);
        dest.writeInt(this.mShareEnable);
        dest.writeInt(this.mRightViewLayout);
        dest.writeInt(this.mShowLine);
        dest.writeInt(this.mLeftIconRes);
    }

    /**
     * Its defaults differ from the no-arg constructor's: title and right text are "", icons,
     * background and color are null, height is MATCH_PARENT, and divider and share are off.
     */
    public static class Builder<T> {
        private String title = "";
        private String leftIcon;
        private String rightIcon;
        private String rightText = "";
        private String rightLeftIcon ;
        private String rightTextBg;
        private int rightTextBgRadius;
        private String rightTextColor;
        private int rightTextWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int rightTextHeight = ViewGroup.LayoutParams.MATCH_PARENT;
        private int rightTextFontSize = 14;
        private RouteConfig<T> rightLink;
        private RouteConfig<T> rightLeftLink;
        private boolean showLeftView = true;
        private int rightViewLayout;
        private int showLine;
        private int leftIconRes;

        public Builder<T> setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder<T> setLeftIcon(String leftIcon) {
            this.leftIcon = leftIcon;
            return this;
        }

        public Builder<T> setLeftIconRes(int leftIconRes) {
            this.leftIconRes = leftIconRes;
            return this;
        }

        public Builder<T> setRightIcon(String rightIcon) {
            this.rightIcon = rightIcon;
            return this;
        }

        public Builder<T> setRightText(String rightText) {
            this.rightText = rightText;
            return this;
        }

        public Builder<T> setRightLeftIcon(String rightSecondIcon) {
            this.rightLeftIcon = rightSecondIcon;
            return this;
        }

        public Builder<T> setRightLink(RouteConfig<T> rightLink) {
            this.rightLink = rightLink;
            return this;
        }

        public Builder<T> setRightLeftLink(RouteConfig<T> rightLeftLink) {
            this.rightLeftLink = rightLeftLink;
            return this;
        }

        public Builder<T> setShowLeftView(boolean showLeftView) {
            this.showLeftView = showLeftView;
            return this;
        }

        public Builder<T> setRightTextBg(String rightTextBg) {
            this.rightTextBg = rightTextBg;
            return this;
        }

        public Builder<T> setRightTextBgRadius(int rightTextBgRadius) {
            this.rightTextBgRadius = rightTextBgRadius;
            return this;
        }

        public Builder<T> setRightTextColor(String rightTextColor) {
            this.rightTextColor = rightTextColor;
            return this;
        }

        public Builder<T> setRightTextWidth(int rightTextWidth) {
            this.rightTextWidth = rightTextWidth;
            return this;
        }

        public Builder<T> setRightTextHeight(int rightTextHeight) {
            this.rightTextHeight = rightTextHeight;
            return this;
        }

        public Builder<T> setRightTextFontSize(int rightTextFontSize) {
            this.rightTextFontSize = rightTextFontSize;
            return this;
        }

        public Builder<T> setRightViewLayout(int rightViewLayout) {
            this.rightViewLayout = rightViewLayout;
            return this;
        }

        /**
         * Only clears: false sets the layout to 0, true keeps the current value; calling
         * setRightViewLayout afterwards sets it again, so the order of these two calls decides the
         * outcome.
         */
        public Builder<T> setRightViewVisible(boolean visible) {
            this.rightViewLayout = visible ? rightViewLayout : 0;
            return this;
        }

        public TitleBarEntity<T> build() {
            return new TitleBarEntity<>(this);
        }
    }

    /**
     * Copies every Builder field once; mShareEnable is not among them and stays 0, so showShare
     * returns false for built entities.
     */
    public TitleBarEntity(Builder<T> builder) {
        this.mShowLeftView = builder.showLeftView;
        this.mLeftIcon = builder.leftIcon;
        this.mTitle = builder.title;
        this.mRightText = builder.rightText;
        this.mRightIcon = builder.rightIcon;
        this.mRightTextBg = builder.rightTextBg;
        this.mRightTextBgRadius = builder.rightTextBgRadius;
        this.mRightTextColor = builder.rightTextColor;
        this.mRightTextFontSize = builder.rightTextFontSize;
        this.mRightTextWidth = builder.rightTextWidth;
        this.mRightTextHeight = builder.rightTextHeight;
        this.mRightLeftIcon = builder.rightLeftIcon;
        this.mRightLink = builder.rightLink;
        this.mRightLeftLink = builder.rightLeftLink;
        this.mRightViewLayout = builder.rightViewLayout;
        this.mShowLine = builder.showLine;
        this.mLeftIconRes = builder.leftIconRes;
    }
}
