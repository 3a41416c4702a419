/*
 * Shows a centred list dialog with one clickable text row per string. Items arrive through
 * setItems or setItemList, and updateItems rebuilds the rows only when the strings differ from the
 * stored copy. Row views are cached in itemViews and reused by index across rebuilds. Backgrounds
 * are chosen by position, giving lone, first, middle and last rows different shapes. A click
 * dismisses the dialog and reports the row's index to the item click listener. Subclasses can
 * restyle labels through styleItemView or override createItemView and bindItemView.
 */
package com.jallenia.dialog;


import com.jallenia.huazhi.R;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallenia.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 屏幕中间的Dialog
 */
public class MiddleDialog extends Dialog implements View.OnClickListener {

    /**
     * This must be set before any row is clicked, because onClick calls it without a null check.
     */
    private AdapterView.OnItemClickListener itemClickListener;
    /**
     * This holds a private copy of the last applied strings and is compared against on every
     * update.
     */
    protected List<String> items;
    protected LinearLayout container;
    /**
     * The cache grows to the largest list shown so far. Shorter lists leave the extra views cached
     * but detached.
     */
    private List<ViewGroup> itemViews;

    public MiddleDialog(Context context) {

        //父类构造 第二个为该dialog显示的样式
        super(context, R.style.common_dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE); //隐藏dialog顶部的title

        initDialog();
    }

    private void initDialog() {

        adjustWindow();
        setCanceledOnTouchOutside(true);

        // This changes the gravity field on the window's attributes object, replacing the BOTTOM
        // that adjustWindow set.
        setGravity(Gravity.CENTER);

        container = createContainer();
        setContentView(container);

        Window window = this.getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.middle_dialog_center); //设置进入/退出动画
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setBackgroundDrawableResource(android.R.color.transparent);
            // The 40dp decor padding on each side keeps the rows 80dp narrower than the window.
            window.getDecorView().setPadding(ScreenUtils.dpToPx(40.0F), 0, ScreenUtils.dpToPx(40.0F), 0);
        }
    }

    private LinearLayout createContainer() {
        LinearLayout l = new LinearLayout(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        l.setLayoutParams(params);
        l.setOrientation(LinearLayout.VERTICAL);

        return l;
    }

    private void adjustWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ScreenUtils.getScreenShortSide();
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
        }
    }

    public void setGravity(int gravity) {
        if (getWindow() != null) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.gravity = gravity;
        }
    }

    public AdapterView.OnItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItems(String[] fileNames) {
        updateItems(fileNames);
    }

    /**
     * The list is copied into an array for updateItems. Unlike setItems, this also changes the
     * window gravity to START.
     */
    public void setItemList(List<String> options) {
        String[] strings = new String[options.size()];
        for (int i = 0; i < options.size(); i++) {
            strings[i] = options.get(i);
        }
        updateItems(strings);
        setGravity(Gravity.START);
    }

    protected void updateItems(String[] items) {
        // Null input is ignored, and the current rows stay as they are.
        if (items == null) {
            return;
        }

        boolean hasChanged = false;

        // For example, with stored ["a","b"] and new ["a","c"], the lengths match, so the loop
        // runs. It finds index 1 different and triggers a rebuild. Identical contents skip the
        // rebuild entirely.
        if (this.items == null || items.length != this.items.size()) {
            hasChanged = true;
        } else {
            for (int i = 0; i < items.length; i++) {
                // Each pass overwrites the flag, but the break on the first mismatch keeps it
                // true.
                hasChanged = !TextUtils.equals(items[i], this.items.get(i));
                if (hasChanged) {
                    break;
                }
            }
        }

        if (hasChanged) {
            copyItems(items);
            rebuildItemViews();
        }
    }

    private void copyItems(String[] items) {
        int size;

        this.items = new ArrayList<>();

        size = items.length;

        // subList(0, size) covers the whole array, so this is a full copy. Later changes to the
        // caller's array do not reach the stored items.
        this.items.addAll(Arrays.asList(items).subList(0, size));
    }

    private void rebuildItemViews() {
        // An empty list clears the container but keeps the cached views for later reuse.
        if (items == null || items.size() == 0) {
            container.removeAllViews();
            return;
        }

        ViewGroup v;
        if (itemViews == null) {
            itemViews = new ArrayList<>();
        }

        // Cached rows are still children from the last build. They must be detached before being
        // added again, or addView throws because the view already has a parent.
        container.removeAllViews();

        for (int i = 0; i < items.size(); i++) {
            if (itemViews.size() > i) {
                v = itemViews.get(i);
                if (v instanceof LinearLayout) {
                    // A reused row's background is reapplied because its role can change. Row 1 of
                    // two items is the last row, but it becomes a middle row when there are three
                    // items. New rows get their background inside createItemView.
                    applyItemBackground(i, (LinearLayout) v);
                }
                bindItemView(i, v);
            } else {
                v = createItemView(i);
                itemViews.add(v);
            }

            container.addView(v);
        }
    }

    /**
     * Builds a vertical row holding a single 48dp-high label with 15dp side margins. bindItemView
     * and onClick rely on that label being child 0.
     */
    protected ViewGroup createItemView(int position) {
        LinearLayout l;
        l = new LinearLayout(getContext());
        l.setOnClickListener(this);
        applyItemBackground(position, l);
        l.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        l.setOrientation(LinearLayout.VERTICAL);
        TextView labelView = new TextView(getContext());

        LinearLayout.LayoutParams paramsLabel = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenUtils.dpToPx(48.0F));

        paramsLabel.leftMargin = paramsLabel.rightMargin = ScreenUtils.dpToPx(15.0F);
        // The hook runs before the params are applied to the label, so a subclass's edits to
        // labelParams take effect.
        styleItemView(labelView, paramsLabel);
        labelView.setLayoutParams(paramsLabel);
        labelView.setGravity(Gravity.CENTER_VERTICAL);
        labelView.setTextColor(ContextCompat.getColor(getContext(), R.color.middle_dialog_text_color));
        // The size is given in pixels converted from 16dp, so it does not follow the user's font
        // scale the way sp units would.
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.dpToPx(16.0F));
        l.addView(labelView);
        bindItemView(position, l);

        return l;
    }

    protected void styleItemView(TextView label, LinearLayout.LayoutParams labelParams) {

    }

    /**
     * For three items, positions 0, 1 and 2 get the up, middle and down backgrounds; a single item
     * gets the single background.
     */
    protected void applyItemBackground(int position, LinearLayout v) {
        int size = items.size();
        if (size == 1) {
            v.setBackgroundResource(R.drawable.bg_quick_action_single);
        } else if (position == 0) {
            v.setBackgroundResource(R.drawable.bg_quick_action_up);
        } else if (position == items.size() - 1) {
            v.setBackgroundResource(R.drawable.bg_quick_action_down);
        } else {
            v.setBackgroundResource(R.drawable.bg_quick_action_middle);
        }
    }

    protected void bindItemView(int position, ViewGroup v) {
        // Negative positions are ignored. The stored tag is the index that onClick reads back.
        if (position < 0) {
            return;
        }
        TextView label = (TextView) v.getChildAt(0);
        label.setText(items.get(position));
        v.setTag(position);
    }

    @Override
    public void onClick(View v) {
        int pos = (Integer) v.getTag();
        int count = items.size();
        // The loop only matches when the tag is below the current item count, so a tag outside
        // that range does nothing. For position 2 of 3, the dialog dismisses and the listener
        // receives the label view, with 2 as both position and id and a null parent.
        for (int i = 0; i < count; i++) {
            if (i == pos) {
                dismiss();

                View view = ((LinearLayout) v).getChildAt(0);
                itemClickListener.onItemClick(null, view, pos, pos);
                break;
            }
        }
    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void cancel() {
        super.cancel();
    }
}
