/*
 * Connects a DetailFooterRefreshLayout to three child views by id and later clears them. The
 * one-argument constructor searches the footer itself, and this is the path ButterKnife.bind(this)
 * takes. Each lookup throws, naming the field, if the id is absent or has the wrong type.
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

public class DetailFooterRefreshLayout_ViewBinding implements Unbinder {
    private DetailFooterRefreshLayout target;

    @UiThread
    public DetailFooterRefreshLayout_ViewBinding(DetailFooterRefreshLayout target) {
        this(target, target);
    }

    @UiThread
    public DetailFooterRefreshLayout_ViewBinding(DetailFooterRefreshLayout target, View source) {
        this.target = target;

        target.mTitleText = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'mTitleText'", TextView.class);
        target.mArrowImageView = Utils.findRequiredViewAsType(source, R.id.arrowImageView, "field 'mArrowImageView'", ImageView.class);
        // Kept as a plain View, so any view type with this id is accepted.
        target.mArrowWrapperView = Utils.findRequiredView(source, R.id.arrowWrapperView, "field 'mArrowWrapperView'");
    }

    @Override
    @CallSuper
    public void unbind() {
        DetailFooterRefreshLayout target = this.target;
        // A second unbind throws, because the first one nulls target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;


        target.mTitleText = null;
        target.mArrowImageView = null;
        target.mArrowWrapperView = null;
    }
}
