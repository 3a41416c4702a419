package com.jallenia.emoji.emotionkbd;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.jallenia.huazhi.R;
import com.zallarix.widget.autoscrollviewpager.IndicatorView;

/**
 * Page dots under the emoticon pages. It shows the pages of the current emoticon set only, so
 * the count changes when the pager moves into another set.
 */
public class EmotionsIndicatorView extends IndicatorView {

    public EmotionsIndicatorView(Context context) {
        super(context);
    }

    public EmotionsIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows count dots with the first one selected.
     */
    public void initIndicator(int count) {
        setNum(count);
        selectIndicator(0);
    }

    public void setIndicatorCount(int count) {
        setNum(count);
    }

    @Override
    public void selectIndicator(int index) {
        super.selectIndicator(index);
    }

    /**
     * Moves the selection from one dot to the other inside the same set.
     */
    public void moveIndicator(int from, int to) {
        selectIndicator(to);
    }

    @Override
    protected int getNormalColor() {
        return ContextCompat.getColor(getContext(), R.color.cl_cc);
    }
}
