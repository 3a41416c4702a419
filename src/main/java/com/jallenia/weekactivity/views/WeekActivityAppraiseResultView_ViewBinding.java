/*
 * Binds the single result text view of WeekActivityAppraiseResultView and clears it again in
 * unbind. A second unbind throws.
 */
package com.jallenia.weekactivity.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jallenia.huazhi.R;

public class WeekActivityAppraiseResultView_ViewBinding implements Unbinder {
    private WeekActivityAppraiseResultView target;

    @UiThread
    public WeekActivityAppraiseResultView_ViewBinding(WeekActivityAppraiseResultView target, View source) {
        this.target = target;

        // Throws with the quoted field name if the layout lacks resultDescTextView or it is not a
        // TextView.
        target.mResultDescTextView = Utils.findRequiredViewAsType(source, R.id.resultDescTextView, "field 'mResultDescTextView'", TextView.class);
    }
    @CallSuper
    @Override
    public void unbind() {
        WeekActivityAppraiseResultView target = this.target;
        // A null target means bindings were already cleared, so repeated unbind calls are
        // rejected.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mResultDescTextView = null;
    }
}
