/*
 * Binds WeeklyActivityMainView's banner field to the BannerView with id bannerView inside the
 * given source view. The binding keeps the target until unbind, which clears both the field and
 * the reference.
 */
package com.jallenia.weekactivity.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jallenia.business.widgets.BannerView;

import com.jallenia.huazhi.R;

public class WeeklyActivityMainView_ViewBinding implements Unbinder {

    private WeeklyActivityMainView target;

    @UiThread
    public WeeklyActivityMainView_ViewBinding(WeeklyActivityMainView target, View source) {
        this.target = target;

        target.mBannerView = Utils.findRequiredViewAsType(source, R.id.bannerView, "field 'mBannerView'", BannerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WeeklyActivityMainView target = this.target;
        // Unbinding works only once: a second call finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBannerView = null;
    }
}
