/*
 * Connects a DetailHeaderRefreshLayout to its title and arrow views by id and clears them on
 * unbind. The one-argument constructor searches the header itself, which ButterKnife.bind(this)
 * uses. Each lookup throws, naming the field, if the id is missing or has the wrong type.
 */
package com.jallenia.huazhi.detail.widgets;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jallenia.huazhi.R;

public class DetailHeaderRefreshLayout_ViewBinding implements Unbinder {
    private DetailHeaderRefreshLayout target;

    @UiThread
    public DetailHeaderRefreshLayout_ViewBinding(DetailHeaderRefreshLayout target) {
        this(target, target);
    }

    @UiThread
    public DetailHeaderRefreshLayout_ViewBinding(DetailHeaderRefreshLayout target, View source) {
        this.target = target;

        target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'mTitleTextView'", TextView.class);
        target.mArrowImageView = Utils.findRequiredViewAsType(source, R.id.arrowImageView, "field 'mArrowImageView'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DetailHeaderRefreshLayout target = this.target;
        // Unbinding twice throws, because the first call nulls target before clearing the fields.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;


        target.mTitleTextView = null;
        target.mArrowImageView = null;
    }
}
