/*
 * Binds and releases the views of WeekActivityDetailView. The constructor looks up twenty required
 * views in the inflated source by resource id and writes them into the target's fields. unbind
 * drops the target reference and then nulls each of those same fields. A second unbind throws, so
 * release can happen only once for each binding.
 */
package com.jallenia.weekactivity.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.jallenia.business.widgets.NoScrollViewPager;

import com.jallenia.huazhi.R;

public class WeekActivityDetailView_ViewBinding implements Unbinder {
    /**
     * Set once by the constructor and cleared by unbind; null means the bindings are gone.
     */
    private WeekActivityDetailView target;

    @UiThread
    public WeekActivityDetailView_ViewBinding(WeekActivityDetailView target, View source) {
        this.target = target;

        // Each lookup throws with the quoted field description if the id is absent or the view is
        // of another type, so the layout must contain every one of these views.
        target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'mAppBarLayout'", AppBarLayout.class);
        // findRequiredView checks only that the view exists, not its type, so mHeadView is
        // assigned as a plain View.
        target.mHeadView = Utils.findRequiredView(source, R.id.collapseHeadView, "field 'mHeadView'");
        target.mCoverImageView = Utils.findRequiredViewAsType(source, R.id.coverImageView, "field 'mCoverImageView'", ImageView.class);
        // This reads R.id.titleTextView, the same id name the publisher binding uses for its star
        // title, resolved here within this screen's own source view.
        target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'mTitleTextView'", TextView.class);
        target.mDescImageView = Utils.findRequiredViewAsType(source, R.id.descImageView, "field 'mDescImageView'", ImageView.class);
        target.mDescTextView = Utils.findRequiredViewAsType(source, R.id.descTextView, "field 'mDescTextView'", TextView.class);
        target.mPriceTextView = Utils.findRequiredViewAsType(source, R.id.priceTextView, "field 'mPriceTextView'", TextView.class);
        target.mPriceTextView2 = Utils.findRequiredViewAsType(source, R.id.priceTextView2, "field 'mPriceTextView2'", TextView.class);
        target.mStateTextView = Utils.findRequiredViewAsType(source, R.id.stateTextView, "field 'mStateTextView'", TextView.class);
        target.mLocationTextView = Utils.findRequiredViewAsType(source, R.id.locationTextView, "field 'mLocationTextView'", TextView.class);
        target.mShowMapTextView = Utils.findRequiredViewAsType(source, R.id.showMapTextView, "field 'mShowMapTextView'", TextView.class);
        // The id pagerSlidingTabStrip is bound to a ScrollIndicatorView field, so the view with
        // that id in the layout must be of that type.
        target.mScrollIndicatorView = Utils.findRequiredViewAsType(source, R.id.pagerSlidingTabStrip, "field 'mScrollIndicatorView'", ScrollIndicatorView.class);
        // The pager must be a NoScrollViewPager, because findRequiredViewAsType checks the class.
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", NoScrollViewPager.class);
        target.mCollectLayout = Utils.findRequiredViewAsType(source, R.id.collectLayout, "field 'mCollectLayout'", FrameLayout.class);
        target.mCollectImageView = Utils.findRequiredViewAsType(source, R.id.collectImageView, "field 'mCollectImageView'", ImageView.class);
        target.mCommentLayout = Utils.findRequiredViewAsType(source, R.id.commentLayout, "field 'mCommentLayout'", FrameLayout.class);
        target.mCommentImageView = Utils.findRequiredViewAsType(source, R.id.commentImageView, "field 'mCommentImageView'", ImageView.class);
        target.mShareLayout = Utils.findRequiredViewAsType(source, R.id.shareLayout, "field 'mShareLayout'", FrameLayout.class);
        target.mShareImageView = Utils.findRequiredViewAsType(source, R.id.shareImageView, "field 'mShareImageView'", ImageView.class);
        // This is the last of the twenty lookups, and unbind clears the fields in the same order.
        target.mGoToByTicketTextView = Utils.findRequiredViewAsType(source, R.id.goToByTicketTextView, "field 'mGoToByTicketTextView'", TextView.class);

    }
    @CallSuper
    @Override
    public void unbind() {
        WeekActivityDetailView target = this.target;
        // A second unbind throws here instead of clearing fields on a target that was already
        // released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target reference is dropped first, and the field clearing that follows works through
        // the local copy.
        this.target = null;

        target.mAppBarLayout = null;
        target.mHeadView = null;
        target.mCoverImageView = null;
        target.mTitleTextView = null;
        target.mDescImageView = null;
        target.mDescTextView = null;
        target.mPriceTextView = null;
        target.mPriceTextView2 = null;
        target.mStateTextView = null;
        target.mLocationTextView = null;
        target.mShowMapTextView = null;
        target.mScrollIndicatorView = null;
        target.mViewPager = null;
        target.mCollectLayout = null;
        target.mCollectImageView = null;
        target.mCommentLayout = null;
        target.mCommentImageView = null;
        target.mShareLayout = null;
        target.mShareImageView = null;
        target.mGoToByTicketTextView = null;

    }
}
