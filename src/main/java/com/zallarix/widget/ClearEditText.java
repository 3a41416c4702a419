/*
 * Adds a clear icon to an edit text, kept in the right compound-drawable slot. The icon is shown
 * only while the text is non-empty, and lifting a touch over it empties the field and notifies an
 * optional ClearListener. The view registers itself as its own TextWatcher to drive the icon, so a
 * caller's watcher is stored through setOnTextWatcher and called from each of the three callbacks.
 * It also offers an optional input filter that rejects emoji-like characters, and a side-to-side
 * shake animation.
 */
package com.zallarix.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import com.jallenia.huazhi.R;

/**
 * 带有”X“清空按钮的EditText
 */
public class ClearEditText extends AppCompatEditText implements TextWatcher, View.OnFocusChangeListener {

    /**
     * Icon for the right slot: the drawable given as the right compound drawable in XML if any,
     * otherwise the packaged delete icon; setClearIcon can replace it.
     */
    private Drawable clearDrawable;
    private ClearListener clearListener;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        // Passing the platform edit-text style attribute keeps the normal EditText look when no
        // explicit style is given.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Runs after super so that getCompoundDrawables already holds any drawables declared in
        // XML.
        initClearIcon();
    }

    private void initClearIcon() {
        // Compound drawables come in left, top, right, bottom order, so index 2 is the right slot.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = ContextCompat.getDrawable(getContext(), R.drawable.top_icon_del);
        }
        if (clearDrawable != null) {
            // setCompoundDrawables draws a drawable only within the bounds it already has, so the
            // intrinsic size is set here once.
            clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        }
        // Starts hidden, which also removes any XML right drawable from view until text exists;
        // afterTextChanged shows it again.
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The right slot is non-null only while the icon is visible, so taps are ignored while the
        // field is empty.
        if (getCompoundDrawables()[2] != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Only the horizontal position is tested, and only on release. For example, with
                // width 300, paddingRight 20 and a 40 px icon, any x strictly between 240 and 280
                // clears the field.
                boolean isClear = event.getX() > (getWidth() - getPaddingRight() - clearDrawable.getIntrinsicWidth())
                        && (event.getX() < (getWidth() - getPaddingRight()));
                if (isClear) {
                    // Setting empty text runs afterTextChanged, which hides the icon again.
                    this.setText("");
                    if (this.clearListener != null) {
                        this.clearListener.OnClear();
                    }
                }
            }
        }
        // Every event, including a clearing tap, still reaches the base class so focus and cursor
        // handling keep working.
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (userTextWatcher != null) {
            userTextWatcher.onTextChanged(s, start, before, count);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (userTextWatcher != null) {
            userTextWatcher.beforeTextChanged(s, start, count, after);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (getText() == null) {
            return;
        }
        // For example, typing "a" into an empty field shows the icon, and deleting it hides the
        // icon again.
        setClearIconVisible(getText().length() > 0);
        if (userTextWatcher != null) {
            userTextWatcher.afterTextChanged(s);
        }
    }

    protected void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearDrawable : null;
        // Rebuilds all four slots, keeping the left, top and bottom drawables and swapping only
        // the right one.
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    /**
     * 设置清除图标为自定义的图标
     *
     * @param id 图片的资源ID
     */
    public void setClearIcon(int id) {
        try {
            // If the lookup throws, the old icon is kept; a new icon appears only on the next
            // visibility change.
            clearDrawable = ContextCompat.getDrawable(getContext(), id);
            if (clearDrawable != null) {
                clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
            }
        }catch (Exception e){
        }
    }

    /**
     * 开启震动动画
     */
    public void setShakeAnimation() {
        // Five left-right cycles within the one-second duration.
        this.setAnimation(createShakeAnimation(5));
    }

    /**
     * @param counts 1秒钟抖动次数
     * @return 左右抖动的平移动画
     */
    public static Animation createShakeAnimation(int counts) {
        // The move runs from 0 to 10 px along x, and CycleInterpolator outputs a sine of counts
        // cycles between -1 and 1, so the offset swings between -10 and +10 px, counts times in
        // 1000 ms.
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }

    public void setClearListener(ClearListener clearListener) {
        this.clearListener = clearListener;
    }

    /**
     * Called after a tap on the icon has emptied the text.
     */
    public static interface ClearListener {
        public void OnClear();
    }

    /**
     * Returning "" drops the whole inserted span if any one char is a surrogate or an
     * OTHER_SYMBOL, so pasting text that mixes letters with one such char inserts nothing;
     * returning null accepts the input unchanged.
     */
    private class EmojiInputFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence src, int start, int end, Spanned dst, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                int type = Character.getType(src.charAt(i));
                if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                    return "";
                }
            }
            return null;
        }
    }

    public void setOnTextWatcher(TextWatcher textWatcher) {
        // Only one caller watcher is held; each call replaces the previous one, and null stops
        // forwarding.
        this.userTextWatcher = textWatcher;
    }

    TextWatcher userTextWatcher;

    /**
     * 设置是否允许输入emoji
     *
     * @param isEnabled 为 true 时清除过滤器, 为 false 时过滤emoji
     */
    public void setEmojiFilterEnabled(boolean isEnabled) {
        if (isEnabled) {
            // Both branches replace the whole filter list, so any other filters set earlier, such
            // as a length limit, are removed.
            setFilters(new InputFilter[0]);
        } else {
            setFilters(new InputFilter[]{new EmojiInputFilter()});
        }
    }
}
