/*
 * Builds a section header row by inflating a layout that holds a title TextView and a divider
 * line. The class exposes setters for their text, text style, colour, margins and visibility.
 * updateTitle switches the header between hidden for state 0 and a visible title with a fixed
 * height.
 */
package com.zallarix.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.TextViewCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallenia.huazhi.R;
import com.jallenia.utils.ScreenUtils;

public class GroupItemView extends RelativeLayout {
    private Context context;
    private TextView titleView;
    private View topLine;
    private View topView;
    /**
     * 35dp converted to pixels per instance; it is applied as the title height only when
     * updateTitle shows the title.
     */
    int titleHeight = ScreenUtils.dpToPx(35.0F);

    public GroupItemView(Context context) {
        super(context);
        init(context);
    }

    public GroupItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Inflated with a null root, so the size attributes of the layout's root are not applied,
        // and addView then supplies RelativeLayout's default params.
        topView = LayoutInflater.from(context).inflate(R.layout.line_top_view, null);
        addView(topView);

        titleView = (TextView) topView.findViewById(R.id.type_tv);
        topLine = topView.findViewById(R.id.line_top_v);
        setClickable(true);
    }

    public void setLayoutBackground(int background) {
        topView.setBackgroundResource(background);
    }

    public void setData(String letter) {
        titleView.setText(letter);
    }

    public void setLineVisibility(int visibility) {
        topLine.setVisibility(visibility);
    }

    public void setViewParams(int marginLeft, int marginRight) {

        // Edits the existing LayoutParams objects in place; the line gets both margins and the
        // title gets only the left one.
        RelativeLayout.LayoutParams lineLayoutParams = (RelativeLayout.LayoutParams) topLine.getLayoutParams();
        lineLayoutParams.leftMargin = marginLeft;
        lineLayoutParams.rightMargin = marginRight;

        RelativeLayout.LayoutParams titleLayoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
        titleLayoutParams.leftMargin = marginLeft;
    }

    /**
     * resid is a text appearance style resource.
     */
    public void setTextStype(int resid) {
        TextViewCompat.setTextAppearance(titleView, resid);
    }

    public void updateTitle(int state, String title) {
        // Any non-zero state shows the header, while 0 hides title and line with GONE so they take
        // no space.
        if (state == 0) {
            titleView.setText("");
            topLine.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
        } else {
            RelativeLayout.LayoutParams titleLayoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
            titleLayoutParams.height = titleHeight;
            titleView.setText(title);
            topLine.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    public void setTitleTextViewColor(int color) {
        // color is a colour resource id, resolved through ContextCompat.
        titleView.setTextColor(ContextCompat.getColor(getContext(), color));
    }

    public TextView getTitleTextView(){
        return titleView;
    }
}
