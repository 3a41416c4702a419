/*
 * Connects BookMainView's banner field to its view and later clears it. The constructor looks up
 * bannerView in source as a BannerView. unbind nulls both the field and the target reference, so a
 * second unbind throws.
 */
package com.zallarix.huazhi.modules.preference;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jallenia.business.widgets.BannerView;
import com.jallenia.huazhi.R;

public class BookMainView_ViewBinding implements Unbinder {
    private BookMainView target;

    @UiThread
    public BookMainView_ViewBinding(BookMainView target, View source) {
        this.target = target;

        // Throws, naming field 'mBannerView', if source has no such view or the view is not a
        // BannerView.
        target.mBannerView = Utils.findRequiredViewAsType(source, R.id.bannerView, "field 'mBannerView'", BannerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BookMainView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target here is what makes any later unbind hit the exception above.
        this.target = null;

        target.mBannerView = null;
    }
}
