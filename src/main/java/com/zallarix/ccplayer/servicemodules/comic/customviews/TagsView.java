/*
 * Shows up to a fixed number of coloured tag chips in a horizontal row, each inflated from
 * item_comic_tag, and reports taps through an optional TagView.OnTagClickListener. setData first
 * adjusts the children so that exactly the needed number are visible, appending new ones or hiding
 * extras with GONE. It then writes each tag's name, click handler and background colour into the
 * child at the same index. Children are never removed, so later calls with different lists reuse
 * them. When an XML text size is given, it replaces the size from the inflated layout.
 */
package com.zallarix.ccplayer.servicemodules.comic.customviews;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallarix.widget.TagView;
import com.jallenia.huazhi.R;
import com.jallenia.utils.ScreenUtils;


import java.util.List;

public class TagsView extends LinearLayout {

    /**
     * Pixel size read from the first TagsView styleable attribute; 0, the default, keeps the
     * layout's own size.
     */
    private int textSize;
    private TagView.OnTagClickListener tagClickListener;

    public TagsView(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public TagsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray styled = context.obtainStyledAttributes(attrs, R.styleable.TagsView);
            // Reads index 0 of R.styleable.TagsView and returns 0 when the attribute is absent.
            textSize = styled.getDimensionPixelSize(0, 0);
            styled.recycle();
        }
    }

    public void setData(List<TagView.Tag> tags) {
        setData(tags, 2, Gravity.RIGHT);
    }

    /**
     * A null list returns at once and leaves the row unchanged. The order matters: bindTags calls
     * getChildAt for each index below displayCount, so those children must already exist.
     */
    public void setData(List<TagView.Tag> tags, int maxCount, int gravity) {
        if (tags == null) return;
        updateChildren(tags, maxCount, gravity);
        bindTags(tags, maxCount);
    }

    /**
     * 更新子view
     */
    private void updateChildren(List<TagView.Tag> tags, int maxCount, int gravity) {
        // displayCount is min(tags.size(), maxCount). Example: 4 tags and maxCount 2 show 2, while
        // 1 tag and maxCount 2 show 1.
        int displayCount = tags.size();
        if (tags.size() > maxCount) {
            displayCount = maxCount;
        }
        // Every child is made visible first, so a child hidden by an earlier, shorter list can be
        // shown again.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(View.VISIBLE);
        }
        // Example: 1 child and displayCount 3 append 2 children. 4 children and displayCount 1
        // hide children 1 to 3.
        int diffCount = Math.abs(displayCount - getChildCount());
        if (diffCount > 0) {
            if (getChildCount() < displayCount) {
                for (int i = 0; i < diffCount; i++) {
                    addChildView(gravity);
                }
            } else {
                for (int i = displayCount; i < getChildCount(); i++) {
                    getChildAt(i).setVisibility(GONE);
                }
            }
        }
    }

    private void bindTags(List<TagView.Tag> tags, int maxCount) {
        int displayCount = tags.size();
        if (tags.size() > maxCount) {
            displayCount = maxCount;
        }
        for (int i = 0; i < displayCount; i++) {
            TagView.Tag tag = tags.get(i);
            bindTag(i, tag);
        }
    }

    /**
     * 绑定最终数据
     */
    private void bindTag(final int position, final TagView.Tag tag) {
        View childView = getChildAt(position);
        TextView itemView = (TextView) childView.findViewById(R.id.tagTextView);
        if (textSize > 0) {
            itemView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        itemView.setText(tag.getName());
        childView.setOnClickListener(view -> onTagClicked(tag, view));
        // The background is rebuilt on every bind from the tag's colour string, so reused children
        // take on the new tag's colour.
        setTagColor(childView, tag.getColor());
    }

    private void onTagClicked(TagView.Tag tag, View view) {
        if (tagClickListener != null) {
            tagClickListener.onTagClick(tag);
        }
    }

    /**
     * 为标签设置颜色
     */
    protected void setTagColor(View view, String color) {
        GradientDrawable normalDrawable = new GradientDrawable();
        normalDrawable.setCornerRadius(ScreenUtils.dpToPxFloat(2.0F));
        // Color.parseColor throws IllegalArgumentException for a string it cannot read, such as
        // one without a leading '#' that is not a known colour name.
        normalDrawable.setColor(Color.parseColor(color));

        Drawable newBackgroundDrawable;
        // On API 21 and above the background is a RippleDrawable. R.color.press_color is the
        // ripple colour and the tag colour is the content, with no mask layer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ColorDrawable cd = new ColorDrawable(Color.parseColor(color));
            ColorStateList colorStateList = ContextCompat.getColorStateList(getContext(), R.color.press_color);
            // If the colour state list cannot be loaded, the method returns without replacing the
            // view's existing background.
            if (colorStateList == null) {
                return;
            }
            newBackgroundDrawable = new RippleDrawable(colorStateList, cd, null);
        } else {
            // Before API 21 the background is a StateListDrawable. The rounded normalDrawable is
            // the wildcard entry and the press_color drawable is the pressed entry.
            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(StateSet.WILD_CARD, normalDrawable);
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, ContextCompat
                    .getDrawable(getContext(), R.color.press_color));
            newBackgroundDrawable = stateListDrawable;
        }
        view.setBackground(newBackgroundDrawable);
    }

    /**
     * 添加子view
     */
    private void addChildView(int gravity) {
        View childView = LayoutInflater.from(getContext()).inflate(R.layout.item_comic_tag, this, false);
        addView(childView);
        LayoutParams params = (LayoutParams) childView.getLayoutParams();
        if (gravity == Gravity.RIGHT) {
            // With RIGHT gravity each chip gets a 5dp left margin; with any other gravity it gets
            // a 5dp right margin. The margin is set once, when the child is created.
            params.leftMargin = ScreenUtils.dpToPx(5.0F);
        } else {
            params.rightMargin = ScreenUtils.dpToPx(5.0F);
        }
    }

    public void setOnTagClickListener(TagView.OnTagClickListener tagClickListener) {
        this.tagClickListener = tagClickListener;
    }
}
