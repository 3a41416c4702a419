/*
 * An image button that toggles between on and off images on each click and reports the new state
 * to an optional listener. Setting the state in code changes the image but does not notify the
 * listener.
 */
package com.jallenia.business.widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.jallenia.huazhi.R;

public class AppSwitchButton extends AppCompatImageView {

    private boolean switchOn = false;

    private OnSwitchListener switchListener = null;

    public AppSwitchButton(Context context) {
        super(context);
        initClickListener();
    }

    public AppSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initClickListener();
    }

    public AppSwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initClickListener();
    }

    private void initClickListener() {
        // Every constructor installs this click handler.
        setOnClickListener(v -> onSwitchClick(v));
    }

    private void onSwitchClick(View v) {
        // The state is flipped before the listener is called, so onSwitched receives the new
        // value.
        setSwitchState(!switchOn);
        if (switchListener != null) switchListener.onSwitched(this, switchOn);
    }

    /**
     * Swaps the image to match the state. The listener is not called here.
     */
    public void setSwitchState(boolean on) {
        switchOn = on;
        if (on) {
            setImageResource(R.drawable.icon_switch_open);
        } else {
            setImageResource(R.drawable.icon_switch_close);
        }
        invalidate();
    }

    public void setOnSwitchListener(OnSwitchListener switchListener) {
        this.switchListener = switchListener;
    }

    public boolean isSwitchOn() {
        return switchOn;
    }

    public interface OnSwitchListener {
        void onSwitched(AppSwitchButton button, boolean newState);
    }
}
