/*
 * Fills BaseDetailView's view fields from an inflated view and clears them again. The constructor
 * looks up each id in source: the header and footer layouts are required, and every other field is
 * optional and stays null when its id is absent. unbind can succeed only once.
 */
package com.jallenia.huazhi.detail.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.jallenia.business.views.emptyview.EmptyView;
import com.jallenia.huazhi.R;
import com.jallenia.huazhi.detail.widgets.DetailFooterRefreshLayout;
import com.jallenia.huazhi.detail.widgets.DetailHeaderRefreshLayout;

public class BaseDetailView_ViewBinding implements Unbinder {
    private BaseDetailView target;

    /**
     * Annotated for the UI thread; the field lookups below touch views.
     */
    @UiThread
    public BaseDetailView_ViewBinding(BaseDetailView target, View source) {
        this.target = target;

        target.mEmptyView = Utils.findOptionalViewAsType(source, R.id.emptyView, "field 'mEmptyView'", EmptyView.class);
        target.mNestedScrollView = Utils.findOptionalViewAsType(source, R.id.nestedScrollView, "field 'mNestedScrollView'", NestedScrollView.class);
        target.mScrollRootLayout = Utils.findOptionalViewAsType(source, R.id.scrollRootLayout, "field 'mScrollRootLayout'", ViewGroup.class);
        target.mRefreshLayout = Utils.findOptionalViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
        // Required lookups fail when the id is missing or the view has another type, while
        // optional ones just yield null.
        target.mSmartHeaderLayout = Utils.findRequiredViewAsType(source, R.id.refreshHeaderLayout, "field 'mSmartHeaderLayout'", DetailHeaderRefreshLayout.class);
        target.mSmartFooterLayout = Utils.findRequiredViewAsType(source, R.id.refreshFooterLayout, "field 'mSmartFooterLayout'", DetailFooterRefreshLayout.class);
        target.mRecyclerView = Utils.findOptionalViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BaseDetailView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling target before the field clears makes any repeated unbind stop at the check
        // above.
        this.target = null;

        // The fields are nulled so the delegate no longer holds views after unbinding.
        target.mEmptyView = null;
        target.mNestedScrollView = null;
        target.mScrollRootLayout = null;
        target.mRefreshLayout = null;
        target.mSmartHeaderLayout = null;
        target.mSmartFooterLayout = null;
        target.mRecyclerView = null;
    }
}
