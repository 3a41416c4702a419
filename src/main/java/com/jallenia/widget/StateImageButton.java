package com.jallenia.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;

/**
 * Image button with an on/off state (e.g. followed / not followed) shown through the selected
 * state, so a selector drawable picks the image. toggleState flips it.
 */
public class StateImageButton extends AppCompatImageButton {

    public StateImageButton(Context context) {
        super(context);
    }

    public StateImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StateImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isOn() {
        return isSelected();
    }

    public void setOn(boolean on) {
        setSelected(on);
    }

    public void toggleState() {
        setSelected(!isSelected());
    }
}
