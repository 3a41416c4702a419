/*
 * Button-like frame that shows either a text label in a normal or end style, or a progress spinner
 * while loading. setState switches between these, and setText always returns to normal or end,
 * replacing any loading state. Clicks go through a wrapper that drops them while loading.
 * Backgrounds and text colors come from XML attributes or setters and are applied on the next
 * state change.
 */
package com.zallarix.huazhi.widget;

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
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jallenia.huazhi.R;
import com.jallenia.utils.ScreenUtils;

/**
 * 带loading状态的自定义按钮
 */
public class StateTextView extends FrameLayout {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_END = 2;
    /**
     * Current state, read by dispatchClick to decide whether a click passes.
     */
    private int state;
    private int normalBg = R.drawable.selector_follow_game;
    private int endBg = R.drawable.selector_unfollow_game;
    private TextView textView;
    private ProgressBar progressBar;
    private int normalTextColor = Color.parseColor("#ffffff");
    private int endTextColor = Color.parseColor("#a0a0a0");

    public StateTextView(@NonNull Context context) {
        this(context, null);
    }

    public StateTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StateTextView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StateTextView);
            // Attributes are read by their position in the styleable; the defaults repeat the
            // field initializers, so a view without those attributes keeps the built-in look.
            normalBg = typedArray.getResourceId(1, R.drawable.selector_follow_game);
            endBg = typedArray.getResourceId(0, R.drawable.selector_unfollow_game);
            normalTextColor = typedArray.getColor(3, normalTextColor);
            endTextColor = typedArray.getColor(2, endTextColor);
            typedArray.recycle();
        }
        initView(context);
    }

    /**
     * These setters only store values; they show on the next setState or setText.
     */
    public void setEndBg(int endBg) {
        this.endBg = endBg;
    }

    public void setNormalBg(int normalBg) {
        this.normalBg = normalBg;
    }

    public void setNormalTextColor(int normalTextColor) {
        this.normalTextColor = normalTextColor;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView(Context context) {
        // In the layout editor nothing is inflated, so textView and progressBar stay null there.
        if (isInEditMode()) {
            return;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.view_state_tv, this);
        textView = view.findViewById(butterknife.R.id.text);
        textView.setCompoundDrawablePadding(ScreenUtils.dpToPx(4.0F));
        progressBar = view.findViewById(R.id.progress);
        // loading时禁止向父类传递事件
        progressBar.setOnTouchListener((v, event) -> true);
    }

    public void setText(String text) {
        setText(text, true);
    }

    public void setText(String text, boolean state) {
        setText(text, state, null);
    }

    public void setText(String text, boolean state, Drawable left) {
        // true picks STATE_NORMAL and false STATE_END, so every setText call also ends a loading
        // state.
        setState(state ? STATE_NORMAL : STATE_END);
        textView.setText(text);
        if (left != null) {
            // setCompoundDrawables draws using the drawable's bounds, so they are set to its
            // intrinsic size first; a null left removes any earlier drawable.
            left.setBounds(0, 0, left.getIntrinsicWidth(), left.getIntrinsicHeight());
        }
        textView.setCompoundDrawables(left, null, null, null);
    }

    public void setTextSize(int size) {
        textView.setTextSize(size);
    }

    public void setState(int newState) {
        state = newState;
        // Values other than the three constants are stored but change no view.
        switch (newState) {
            case STATE_NORMAL:
            case STATE_END:
                applyState(newState);
                break;
            case STATE_LOADING:
                showProgress();
                break;
        }
    }

    private void applyState(int state) {
        // Leaving loading: the text is shown again and the spinner hidden before the style is
        // applied.
        textView.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        switch (state) {
            case STATE_NORMAL:
                setBackgroundResource(normalBg);
                textView.setTextColor(normalTextColor);
                break;
            case STATE_END:
                setBackgroundResource(endBg);
                textView.setTextColor(endTextColor);
                break;
            default:
                break;
        }
    }

    private void showProgress() {
        textView.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
    }


    public TextView getTextView() {
        return textView;
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // Every listener is wrapped, so even setOnClickListener(null) installs a click handler,
        // whose wrapper then ignores clicks.
        super.setOnClickListener(v -> dispatchClick(l, v));
    }

    private void dispatchClick(OnClickListener l, View v) {
        if (l == null) {
            return;
        }

        // Clicks pass only in the normal and end states, so a repeated tap during loading never
        // reaches the listener.
        switch (state) {
            case STATE_END:
            case STATE_NORMAL:
                l.onClick(v);
                break;
            case STATE_LOADING:
                // do nothing
                break;
        }
    }

    public void setProgressBarPadding(int padding) {
        progressBar.setPadding(padding, padding, padding, padding);
    }

    public void setTextSize(int unit, int textSize) {
        textView.setTextSize(unit, textSize);
    }

    public void setTextViewPadding(int paddingH, int paddingV) {
        textView.setPadding(paddingH, paddingV, paddingH, paddingV);
    }

    public void setTextViewPadding(int left, int top, int right, int bottom) {
        textView.setPadding(left, top, right, bottom);
        // Unlike the two-argument form, this one also turns off font padding so the given padding
        // is exact.
        textView.setIncludeFontPadding(false);
    }
}
