/*
 * Tints the drawable from a ColorStateList: on each drawable state change, the color matching the
 * current state is applied as a color filter. The list comes from the tint_list attribute or from
 * the ColorStateList overload of setColorFilter.
 */
package com.jallenia.widget.tint;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.jallenia.huazhi.R;

public class TintImageView extends AppCompatImageView  {

    public TintImageView(Context context) {
        // This constructor reads no attributes, so tintList stays null until
        // setColorFilter(ColorStateList) is called.
        super(context);
    }

    public TintImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0);
    }

    public TintImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs, defStyle);
    }


    //
    // ========================================
    // Lifecycle, adaptation
    // ========================================
    //
    private ColorStateList tintList;

    /**
     * When tint_list is absent, getColorStateList yields null and no tint is applied.
     */
    private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.TintImageView, defStyle, 0);

        tintList = arr.getColorStateList(R.styleable.TintImageView_tint_list);

        arr.recycle();
    }

    /**
     * 视图状态变化时自动调用
     */
    @Override
    protected void drawableStateChanged() {

        super.drawableStateChanged();

        // A null list is skipped.
        if (tintList != null) {
            applyTint();
        }
    }

    //
    // ========================================
    // Public API
    // ========================================
    //

    public void setColorFilter(ColorStateList tintList) {
        // Passing null also clears any filter already set, so the view goes back to its untinted
        // drawable.
        this.tintList = tintList;
        if (tintList != null) {
            applyTint();
        } else {
            clearColorFilter();
        }
    }

    //
    // ========================================
    // Utils internal
    // ========================================
    //
    private void applyTint() {
        // Passes the state's color to ImageView's int overload of setColorFilter.
        setColorFilter(getCurrentTintColor());
    }

    public int getCurrentTintColor() {
        // tintList must not be null here; a drawable state that the list does not match gives
        // Color.TRANSPARENT.
        return tintList.getColorForState(getDrawableState(), Color.TRANSPARENT);
    }

}
