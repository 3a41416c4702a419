/*
 * A FrameLayout with a TextView and a ProgressBar that switch by state: STATE_NORMAL and STATE_END
 * show the text with their own background and text colour, and STATE_LOADING shows only the
 * spinner. Backgrounds and colours come from XML attributes or the setters and apply at the next
 * non-loading state change. setOnClickListener wraps the given listener so clicks reach it only in
 * the normal or end state, and the progress bar consumes its own touches.
 */
package com.zallarix.ccplayer.servicemodules.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jallenia.huazhi.R;
import com.jallenia.utils.ScreenUtils;

public class StateTextView extends FrameLayout {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_END = 2;

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Starts at 0, which is STATE_NORMAL, until setState or setText changes it.
     */
    private int state;
    private int normalBg = R.drawable.selector_follow_game;
    private int endBg = R.drawable.selector_unfollow_game;
    private int normalTextColor = Color.parseColor("#ffffff");
    private int endTextColor = Color.parseColor("#a0a0a0");

    /**
     * The shorter constructors chain here. Indexes 1, 0, 3 and 2 of the StateTextView styleable go
     * into normalBg, endBg, normalTextColor and endTextColor, and any missing attribute keeps the
     * field default. The TypedArray is recycled before initView runs.
     */
    public StateTextView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StateTextView);
            normalBg = typedArray.getResourceId(1, R.drawable.selector_follow_game);
            endBg = typedArray.getResourceId(0, R.drawable.selector_unfollow_game);
            normalTextColor = typedArray.getColor(3, normalTextColor);
            endTextColor = typedArray.getColor(2, endTextColor);
            typedArray.recycle();
        }
        initView(context);
    }

    /**
     * Like setNormalBg and setNormalTextColor, this only stores the value. The view changes at the
     * next setState or setText that lands in that state.
     */
    public void setEndBg(int endBg) {
        this.endBg = endBg;
    }

    public StateTextView(@NonNull Context context) {
        this(context, null);
    }

    public StateTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setNormalBg(int normalBg) {
        this.normalBg = normalBg;
    }

    public void setNormalTextColor(int normalTextColor) {
        this.normalTextColor = normalTextColor;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView(Context context) {
        // In the layout editor nothing is inflated, so textView and progressBar stay null and the
        // setters below cannot be used there.
        if (isInEditMode()) {
            return;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.view_state_tv, this);
        textView = (TextView) view.findViewById(R.id.text);
        textView.setCompoundDrawablePadding(ScreenUtils.dpToPx(4));
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        // Returning true keeps touches on the spinner from reaching this layout's click handling
        // while loading.
        progressBar.setOnTouchListener((v, event) -> consumeTouch(v, event));
    }

    public void setText(String text) {
        setText(text, true);
    }

    /**
     * The flag only picks the state: true gives STATE_NORMAL and false gives STATE_END.
     */
    public void setText(String text, boolean addFollowIcon) {
        setText(text, addFollowIcon, null);
    }

    public void setText(String text, boolean addFollowIcon, Drawable leftDrawable) {
        setState(addFollowIcon ? STATE_NORMAL : STATE_END);
        textView.setText(text);
        // setCompoundDrawables draws using the drawable's current bounds, so they are set to its
        // intrinsic size first. A null drawable clears the left icon.
        if (leftDrawable != null) {
            leftDrawable.setBounds(0, 0, leftDrawable.getIntrinsicWidth(), leftDrawable.getIntrinsicHeight());
        }
        textView.setCompoundDrawables(leftDrawable, null, null, null);
    }

    public void setTextSize(int value) {
        textView.setTextSize(value);
    }

    /**
     * A value other than the three constants is stored but changes nothing on screen, and
     * dispatchClick then drops every click.
     */
    public void setState(int state) {
        this.state = state;
        switch (state) {
            case STATE_NORMAL:
            case STATE_END:
                applyState(state);
                break;
            case STATE_LOADING:
                showProgress();
                break;
        }
    }

    /**
     * Text is shown and the spinner hidden before styling, which undoes a previous loading state.
     */
    private void applyState(int state) {
        textView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        switch (state) {
            case STATE_NORMAL:
                setBackgroundResource(normalBg);
                textView.setTextColor(normalTextColor);
                break;
            case STATE_END:
                setBackgroundResource(endBg);
                textView.setTextColor(endTextColor);
                break;
        }
    }

    private void showProgress() {
        textView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    private static boolean consumeTouch(View v, MotionEvent event) {
        return true;
    }

    public TextView getTextView() {
        return textView;
    }

    /**
     * The given listener is captured in a wrapper, so passing null still installs a click handler
     * that does nothing.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        super.setOnClickListener(v -> dispatchClick(l, v));
    }

    private void dispatchClick(OnClickListener l, View v) {
        if (l == null) {
            return;
        }
        // Clicks during STATE_LOADING are dropped.
        if (state == STATE_NORMAL || state == STATE_END) {
            l.onClick(v);
        }
    }

    public void setProgressBarPadding(int padding){
        progressBar.setPadding(padding, padding, padding, padding);
    }

    public void setTextSize(int unit, int textSize) {
        textView.setTextSize(unit, textSize);
    }

    /**
     * Uses the left value on both sides and the top value on top and bottom; for example (8, 4)
     * gives 8, 4, 8, 4.
     */
    public void setTextViewPadding(int leftPadding, int topPadding){
        textView.setPadding(leftPadding, topPadding, leftPadding, topPadding);
    }
    /**
     * Unlike the two-argument form, this also turns off the font's extra top and bottom padding.
     */
    public void setTextViewPadding(int pl, int pt, int pr, int pb){
        textView.setPadding(pl, pt, pr, pb);
        textView.setIncludeFontPadding(false);
    }
}
