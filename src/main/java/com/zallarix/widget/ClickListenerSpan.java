/*
 * A clickable text span that hands clicks to a View.OnClickListener and draws its text in a chosen
 * colour with no underline.
 */
package com.zallarix.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.zallarix.util.AppUtils;
import com.jallenia.huazhi.R;

public class ClickListenerSpan extends ClickableSpan {
    View.OnClickListener listener;
    private Context context;
    private int color;

    public ClickListenerSpan(Context context, View.OnClickListener listener) {
        this(context, listener, R.color.game_hub_blue);
    }

    public ClickListenerSpan(Context context, View.OnClickListener listener, int color) {
        this.listener = listener;
        this.context = context;
        this.color = color;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The colour is a resource id, resolved through AppUtils.getColor on every draw rather
        // than once at construction.
        ds.setColor(AppUtils.getColor(color));
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(@NonNull View widget) {
        // With a null listener the span still takes clicks but does nothing.
        if (listener != null) {
            listener.onClick(widget);
        }
    }
}
