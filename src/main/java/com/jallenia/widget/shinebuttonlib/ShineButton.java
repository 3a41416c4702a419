package com.jallenia.widget.shinebuttonlib;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;

/**
 * Image button that toggles a checked state when tapped and pops (a short overshooting scale)
 * as it turns on. The checked state is the view's selected state, so a selector drawable shows
 * it. Click listeners set on it still hear every tap.
 */
public class ShineButton extends AppCompatImageView {

    private static final long POP_MILLIS = 300L;

    private OnClickListener clickListener;

    public ShineButton(Context context) {
        this(context, null);
    }

    public ShineButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnClickListener(this::onTap);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        this.clickListener = listener;
    }

    private boolean isChecked() {
        return isSelected();
    }

    private void setChecked(boolean checked) {
        setSelected(checked);
    }

    private void onTap(View v) {
        setChecked(!isChecked());
        if (isChecked()) {
            pop();
        }
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    private void pop() {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(this, SCALE_X, 0.6f, 1f),
                ObjectAnimator.ofFloat(this, SCALE_Y, 0.6f, 1f));
        set.setDuration(POP_MILLIS);
        set.setInterpolator(new OvershootInterpolator(3f));
        set.start();
    }
}
