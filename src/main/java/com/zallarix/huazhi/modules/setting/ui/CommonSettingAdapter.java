/*
 * Renders a settings list in which each CommonSettingItem is drawn by one of two delegates, chosen
 * by the item's view style type. A "divider" item uses a configurable layout and only shows its
 * display title when the row root is a TextView. A "normal" item fills a row with a left icon,
 * title, red point, right-side texts and an indicator arrow. The constructors chain down to the
 * four-argument one, and an optional SettingItemListener receives clicks on normal rows.
 * CommonSettingItem adds right-side text, color and selection fields to the discovery item, plus
 * an optional styled title that replaces the inherited display title.
 */
package com.zallarix.huazhi.modules.setting.ui;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallarix.ccplayer.servicemodules.config.AppDynamicConfig;
import com.zallarix.huazhi.modules.setting.SettingItemListener;
import com.zallarix.util.ClickSpanLinkMovement;
import com.google.gson.annotations.SerializedName;
import com.jallenia.huazhi.R;
import com.jallenia.utils.ScreenUtils;
import com.jallenia.utils.TextViewUtils;

import java.io.Serializable;
import java.util.List;

import image.ImageLoader;
import redpoint.RedPointHelper;
import adapter.BaseItemAdapter;
import recycler.ViewHolder;
import adapter.ItemViewDelegate;

/**
 * 类描述： 通用的设置界面
 */
public class CommonSettingAdapter extends BaseItemAdapter<CommonSettingAdapter.CommonSettingItem> {

    /**
     * Null when one of the shorter constructors is used; normal rows then get no click handler.
     */
    private SettingItemListener clickListener;
    /**
     * Layout for divider rows; the three-argument constructor defaults it to item_view_category.
     */
    private int layoutId;

    public CommonSettingAdapter(Context context, List<CommonSettingItem> list) {
        this(context, list, null);
    }

    public CommonSettingAdapter(Context context, List<CommonSettingItem> list, SettingItemListener clickListener) {
        this(context, list, clickListener, R.layout.item_view_category);
    }

    /**
     * layoutId must be assigned before initDelegates runs, because DividerItemDelegate copies the
     * value when it is constructed. clickListener is only read at bind time, so setting it after
     * the delegates is enough.
     */
    public CommonSettingAdapter(Context context, List<CommonSettingItem> list, SettingItemListener clickListener, int layoutId) {
        super(context, list);
        this.layoutId = layoutId;
        initDelegates();
        this.clickListener = clickListener;
    }

    /**
     * The two delegates test for different style strings, so an item matches at most one of them;
     * an item with any other style type matches neither.
     */
    protected void initDelegates() {
        addDelegate(new DividerItemDelegate(layoutId));
        addDelegate((new NormalItemDelegate()));
    }

    /**
     * Hands the item's red point value to RedPointHelper, which updates the row's
     * redPointTextView.
     */
    private void bindRedPoint(ViewHolder holder, CommonSettingItem item) {
        TextView  textView = holder.getView(R.id.redPointTextView);
        RedPointHelper.setRedPoint(textView,item.getRedPoint());
    }

    /**
     * Reads a three-state flag. -1 removes the icon from layout, 0 hides it but keeps its space,
     * and any other value shows it. When shown, the image is loaded at 24 dp square, converted to
     * pixels for the loader.
     */
    protected void bindLeftImage(ViewHolder holder, CommonSettingItem item) {
        int showLeftImage = item.getShowLeftImage();
        ImageView imgView = holder.getView(R.id.leftImageView);
        if (showLeftImage == -1) {
            imgView.setVisibility(View.GONE);
        } else if (showLeftImage == 0) {
            imgView.setVisibility(View.INVISIBLE);
        } else {
            imgView.setVisibility(View.VISIBLE);
            int size = ScreenUtils.dpToPx(24.0F);
            // All three image sources from the item go to ImageLoader together with the target
            // size.
            ImageLoader.loadImage(imgView, item.getNormalPicUrl(), item.getNormalImage(),
                    item.getNormalImageId(),
                    size, size);
        }
    }

    private class NormalItemDelegate implements ItemViewDelegate<CommonSettingItem> {
        public NormalItemDelegate() {
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_setting_common_select;
        }

        @Override
        public boolean isForViewType(CommonSettingItem item, int position) {
            // Matches only an exact "normal"; because the literal is never null, a null style type
            // does not match.
            return TextUtils.equals(item.getViewStyleType(), "normal");
        }

        @Override
        public void convert(final ViewHolder holder, final CommonSettingItem item, final int position) {
            // 左侧图标
            bindLeftImage(holder, item);
            // This can be the styled spannable, since CommonSettingItem.getDisplayTitle prefers it
            // when it is set.
            holder.setText(R.id.leftTextView, item.getDisplayTitle());
            // 小红点
            bindRedPoint(holder,item);
            // An empty or null string collapses the view with GONE rather than leaving a blank
            // gap.
            if (TextUtils.isEmpty(item.getRightLeftString())) {
                holder.setVisibility(R.id.rightLeftTextView, View.GONE);
            } else {
                holder.setVisibility(R.id.rightLeftTextView, View.VISIBLE);
                holder.setText(R.id.rightLeftTextView, item.getRightLeftString());
            }
            // A value of 0 leaves the layout's text color alone. Any other value is used as a
            // color resource id and resolved through ContextCompat.
            if (item.getRightTextViewColor() != 0) {
                holder.setTextColor(R.id.rightTextView, ContextCompat.getColor(mContext, item.getRightTextViewColor()));
            }
            // The description is shown in rightTextView and collapsed when it is empty.
            if (TextUtils.isEmpty(item.getDesc())) {
                holder.setVisibility(R.id.rightTextView, View.GONE);
            } else {
                holder.setVisibility(R.id.rightTextView, View.VISIBLE);
                holder.setText(R.id.rightTextView, item.getDesc());
            }
            // 右侧向右的指示图标
            int isShowIndicator = item.getIsShowIndicator();
            // Uses the same scheme as the left icon: -1 gives GONE, 0 gives INVISIBLE, and
            // anything else gives VISIBLE.
            if (isShowIndicator == -1) {
                holder.setVisibility(R.id.rightImageView, View.GONE);
            } else if (isShowIndicator == 0) {
                holder.setVisibility(R.id.rightImageView, View.INVISIBLE);
            } else {
                holder.setVisibility(R.id.rightImageView, View.VISIBLE);
            }
            // The lambda captures the item being bound, so each bind replaces the root's listener
            // with one for the current item.
            if (clickListener != null) {
                holder.getRootView().setOnClickListener(v -> clickListener.onItemClick(item));
            }
        }
    }

    /**
     * Divider rows use the layout passed to the adapter and show only the title.
     */
    private class DividerItemDelegate implements ItemViewDelegate<CommonSettingItem> {
        private int layoutId;

        public DividerItemDelegate(int layoutId) {
            this.layoutId = layoutId;
        }
        @Override
        public int getLayoutId() {
            return layoutId;
        }

        @Override
        public boolean isForViewType(CommonSettingItem item, int position) {
            // Matches only an exact "divider"; a null style type does not match.
            return TextUtils.equals(item.getViewStyleType(), "divider");
        }

        @Override
        public void convert(ViewHolder holder, final CommonSettingItem item, int position) {
            View view = holder.getRootView();
            // Only a root that is itself a TextView receives the title; with any other root, the
            // row stays as inflated. The movement method is installed before the text is set.
            if (view instanceof TextView){
                TextView textView = (TextView) view;
                TextViewUtils.setMovementMethodKeepLongClick(textView, ClickSpanLinkMovement.getInstance());
                textView.setText(item.getDisplayTitle());
            }
        }
    }

    /**
     * Gson maps the three right-side fields from JSON keys of the same names. The field defaults
     * apply when a key is absent, because the class has a no-argument constructor.
     */
    public static class CommonSettingItem extends AppDynamicConfig.DiscoveryItem implements Serializable {
        private static final long serialVersionUID = 6813194113466918645L;
        @SerializedName("rightLeftResId")
        private int rightLeftResId = -1;
        @SerializedName("rightLeftString")
        private String rightLeftString = "";
        @SerializedName("rightTextViewColor")
        private int rightTextViewColor = 0;

        /**
         * 是否是选中状态
         */
        private int isSelected = 0;
        /**
         * 标题处理成带了颜色装饰的
         */
        private transient SpannableString mTitleSpannableString;

        public CommonSettingItem() {
            super();
        }

        public CommonSettingItem(String title) {
            super(title);
        }

        public SpannableString getTitleSpannableString() {
            return mTitleSpannableString;
        }

        public void setTitleSpannableString(SpannableString mTitleSpannableString) {
            this.mTitleSpannableString = mTitleSpannableString;
        }

        public int getRightLeftResId() {
            return rightLeftResId;
        }

        public void setRightLeftResId(int rightLeftResId) {
            this.rightLeftResId = rightLeftResId;
        }

        public String getRightLeftString() {
            return rightLeftString;
        }

        public void setRightLeftString(String rightLeftString) {
            this.rightLeftString = rightLeftString;
        }

        public int getRightTextViewColor() {
            return rightTextViewColor;
        }

        public void setRightTextViewColor(int rightTextViewColor) {
            this.rightTextViewColor = rightTextViewColor;
        }

        @Override
        public int getIsSelected() {
            return isSelected;
        }

        /**
         * The boolean overload stores 1 or 0. isSelected() treats only 1 as selected, so any other
         * int, such as 2, reads as unselected.
         */
        public void setIsSelected(int isSelected) {
            this.isSelected = isSelected;
        }

        public void setIsSelected(boolean isSelected) {
            this.isSelected = isSelected ? 1 : 0;
        }

        public boolean isSelected() {
            return this.isSelected == 1;
        }

        @Override
        public CharSequence getDisplayTitle() {
            // Falls back to the inherited title when the styled title is null or empty. The field
            // is transient, so Java serialization drops it and Gson skips it, and a freshly
            // deserialized item uses the inherited title.
            if (TextUtils.isEmpty(mTitleSpannableString)) {
                return super.getDisplayTitle();
            }
            return mTitleSpannableString;
        }
    }
}
