/*
 * Binds the parallax view of a MineMainView in its constructor and clears it in unbind, after
 * which the binding is spent.
 */
package com.zallarix.huazhi.modules.admin;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jallenia.huazhi.R;

public class MineMainView_ViewBinding implements Unbinder {
    private MineMainView target;

    @UiThread
    public MineMainView_ViewBinding(MineMainView target, View source) {
        this.target = target;

        target.parallax = Utils.findRequiredView(source, R.id.parallax, "field 'parallax'");

    }

    @Override
    @CallSuper
    public void unbind() {
        MineMainView target = this.target;
        // A second unbind throws, since target is set to null on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.parallax = null;
    }
}
