/*
 * A single-row strip of tag chips built from a list of Tag objects. setData rebuilds one chip per
 * tag in one of three styles and sets each chip's text, colour and click handler; clicks go to
 * OnTagClickListener. onMeasure measures every chip against the available width and sizes the
 * strip to the tallest chip. onLayout then places chips left to right, and a chip that does not
 * fit is made invisible instead of wrapping to a new row. Tag is the data holder, mapped by Gson
 * and org.json and also Serializable.
 */
package com.zallarix.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.annotations.SerializedName;
import com.jallenia.huazhi.R;
import com.jallenia.utils.ListUtils;
import com.jallenia.utils.LogUtils;
import com.jallenia.utils.ScreenUtils;
import com.jallenia.utils.ViewBackgroundUtils;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 标签视图
 */
public class TagView extends FlowLayout {

    private OnTagClickListener tagClickListener;

    private TextView textView;

    private int textColor = Color.parseColor("#333333");

    private final static int STYLE_DEFAULT = 1;
    private final static int STYLE_SMALL_VIDEO = 2;
    private final static int STYLE_IN_TURN = 3;
    private int style = STYLE_DEFAULT;

    public TagView(Context context) {
        super(context);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public void setData(final List<Tag> tags, int style) {
        // A null list leaves the current chips as they are.
        if (tags == null) {
            return;
        }
        removeAllViews();
        // style is set before any chip is created because createTagView and
        // generateDefaultLayoutParams both read it.
        this.style = style;
        if (getChildCount() <= tags.size()) {
            int addCount = tags.size() - getChildCount();
            for (int i = 0; i < addCount; i++) {
                addView(createTagView(), generateDefaultLayoutParams());
            }
        }
        for (int i = 0; i < getChildCount(); i++) {
            Tag tag = ListUtils.getItem(tags, i);
            View item = getChildAt(i);
            if (tag == null) {
                item.setVisibility(INVISIBLE);
                continue;
            }
            item.setVisibility(VISIBLE);
            // Every chip's divider is shown here; onLayout then hides the divider of the last chip
            // it places.
            View verticalLine = getChildAt(i).findViewById(R.id.ll_vertical_line);
            if (verticalLine != null) {
                verticalLine.setVisibility(VISIBLE);
            }
            textView = item.findViewById(R.id.tag_tv);
            textView.setText(tag.getName());
            textView.setTextColor(textColor);
            // Each listener captures its own tag, so a click reports the tag of that chip.
            textView.setOnClickListener(view -> dispatchTagClick(tag, view));

        }
    }

    private void dispatchTagClick(Tag tag, View view) {
        if (tagClickListener != null) {
            tagClickListener.onTagClick(tag);
        }
    }

    /**
     * Small-video chips put a ripple background on the text view. The other two styles share one
     * layout and differ only in the background selector.
     */
    protected View createTagView() {
        View itemView;
        if (style == STYLE_SMALL_VIDEO) {
            itemView = LayoutInflater.from(getContext()).inflate(R.layout.view_small_video_tag, this, false);
            View textView = itemView.findViewById(R.id.tag_tv);
            ViewBackgroundUtils.setRippleBackgroundDeferred(getContext(), textView);
        } else if (style == STYLE_IN_TURN) {
            itemView = LayoutInflater.from(getContext()).inflate(R.layout.view_big_video_tag, this, false);
            itemView.setBackgroundResource(R.drawable.selector_in_turn_tag_view);
        } else {
            itemView = LayoutInflater.from(getContext()).inflate(R.layout.view_big_video_tag, this, false);
            itemView.setBackgroundResource(R.drawable.selector_tag_view);
        }

        return itemView;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // SpacingLayoutParams gets 0 as its first argument for the small-video style and 8dp
        // otherwise; the second argument is 8dp in both cases.
        if (style == STYLE_SMALL_VIDEO) {
            return new SpacingLayoutParams(ScreenUtils.dpToPx(0), ScreenUtils.dpToPx(8));
        }
        return new SpacingLayoutParams(ScreenUtils.dpToPx(8), ScreenUtils.dpToPx(8));
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        // The right edge available to chips, in this view's coordinates.
        int width = r - l - getPaddingRight();
        int xpos = getPaddingLeft();
        int ypos = getPaddingTop();

        View lastChild = null;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }

            int childw = child.getMeasuredWidth();
            int childh = child.getMeasuredHeight();
            SpacingLayoutParams lp = (SpacingLayoutParams) child.getLayoutParams();

            // A chip that does not fit is hidden without advancing xpos, so a narrower chip after
            // it may still fit. Example: width 300, no padding, spacing 8, chips 120, 150 and 100
            // wide. The first spans 0-120 and the second 128-278. The third needs 286+100 > 300,
            // so it is hidden.
            if (xpos + childw > width) {
                child.setVisibility(View.INVISIBLE);
            } else {
                lastChild = child.findViewById(R.id.ll_vertical_line);
                child.setVisibility(View.VISIBLE);
                child.layout(xpos, ypos, xpos + childw, ypos + childh);
                xpos += childw + lp.horizontalSpacing;
            }
        }
        // Hiding the last placed chip's divider leaves dividers only between chips.
        if (lastChild != null) {
            lastChild.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // With no width bound there is nothing to fit chips against, so measuring falls back to
        // the parent class.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            LogUtils.log("FlowLayout", "widthMeasureSpec's mode is UNSPECIFIED");
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width;
        int avaliableWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int avaliableHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        int count = getChildCount();
        int xPos = getPaddingLeft();
        int rowHeight = 0;
        int childHeightSpec;

        // An AT_MOST height caps each chip at the space left after padding. Any other mode,
        // EXACTLY included, lets chips take their natural height.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(avaliableHeight, MeasureSpec.AT_MOST);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            SpacingLayoutParams lp = (SpacingLayoutParams) child.getLayoutParams();
            // Each chip is offered no more than the strip's inner width.
            child.measure(MeasureSpec.makeMeasureSpec(avaliableWidth, MeasureSpec.AT_MOST), childHeightSpec);
            int childw = child.getMeasuredWidth();
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            if (xPos + childw > avaliableWidth) {
                xPos = getPaddingLeft();
            }
            xPos += childw + lp.horizontalSpacing;
        }
        // Stores the tallest chip's height in the rowHeight field inherited from FlowLayout.
        this.rowHeight = rowHeight;
        // The width always takes the full size from the measure spec, padding included.
        width = avaliableWidth + getPaddingLeft() + getPaddingRight();
        // The height is the tallest child plus the padding, matching the single row drawn in
        // onLayout.
        setMeasuredDimension(width, rowHeight + getPaddingTop() + getPaddingBottom());

    }


    /**
     * set tag click listener
     *
     */
    public void setOnTagClickListener(OnTagClickListener listener) {
        tagClickListener = listener;
    }

    public interface OnTagClickListener {
        void onTagClick(Tag tag);
    }

    public static class Tag implements Serializable {
        private final static String[] DEFAULT_COLORS = {"#f2a09e", "#6ac773", "#a593e8", "#73bce6"};

        private static final long serialVersionUID = 3789416250362584866L;

        @SerializedName("id")
        private int mId;
        /**
         * Gson fills mName from the name key or any of the alternate keys title, gName and
         * tagName.
         */
        @SerializedName(value = "name", alternate = {"title", "gName", "tagName"})
        private String mName = "";
        @SerializedName("color")
        private String mColor = "";
        @SerializedName("tag")
        private String mTag = "";
        @SerializedName("key")
        private String key = "";
        @SerializedName("url")
        private String mUrl = "";
        private boolean isSelected = false;

        public Tag() {
        }

        public Tag(int id, String name) {
            this.mId = id;
            this.mName = name;
        }

        public int getId() {
            return mId;
        }

        public void setId(int mId) {
            this.mId = mId;
        }

        public String getName() {
            return mName;
        }

        public void setName(String mName) {
            this.mName = mName;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        public String getColor() {
            // An empty colour is replaced by a palette entry chosen by id modulo the palette size
            // and cached in mColor. For example, id 6 gives index 2.
            if (TextUtils.isEmpty(mColor)) {
                mColor = DEFAULT_COLORS[mId % (DEFAULT_COLORS.length)];
            }
            return mColor;

        }

        public void init(JSONObject jsonObject) {
            mId = jsonObject.optInt("id");
            // optString returns an empty string for a missing key, so the name falls back to title
            // and then to an empty string. A missing id becomes 0.
            mName = jsonObject.optString("name", jsonObject.optString("title"));
            mColor = jsonObject.optString("color");
        }

        public String getTag() {
            return mTag;
        }

        public void setTag(String tag) {
            this.mTag = tag;
        }

        public String getKey() {
            return key;
        }

        public String getUrl() {
            return mUrl;
        }

        /**
         * Only id and name are written; colour, tag, key and url are left out.
         */
        public JSONObject createJson() throws JSONException {
            JSONObject obj = new JSONObject();
            obj.put("id", getId());
            obj.put("name", getName());
            return obj;
        }

    }
}
