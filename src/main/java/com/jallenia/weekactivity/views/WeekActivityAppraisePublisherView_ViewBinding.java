/*
 * Binds and releases the views of WeekActivityAppraisePublisherView. The constructor looks up each
 * required view in the inflated source by resource id and assigns it to the target's matching
 * field. unbind clears every one of those fields and drops the target reference. Calling unbind
 * twice throws, which makes a double release visible.
 */
package com.jallenia.weekactivity.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jallenia.business.widgets.SendPicGridView;

import com.jallenia.huazhi.R;

public class WeekActivityAppraisePublisherView_ViewBinding implements Unbinder {
    /**
     * Holds the target between binding and unbind; null marks that the bindings have already been
     * cleared.
     */
    private WeekActivityAppraisePublisherView target;

    @UiThread
    public WeekActivityAppraisePublisherView_ViewBinding(WeekActivityAppraisePublisherView target, View source) {
        this.target = target;

        // Butter Knife's findRequiredViewAsType throws with the quoted field description if the id
        // is missing or the view has another type, so a layout change surfaces here.
        target.mStarTitleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'mStarTitleTextView'", TextView.class);
        // The five star views are assigned one by one, in the same order initStarViews later adds
        // them to its list.
        target.mStarImageView1 = Utils.findRequiredViewAsType(source, R.id.starImageView1, "field 'mStarImageView1'", ImageView.class);
        target.mStarImageView2 = Utils.findRequiredViewAsType(source, R.id.starImageView2, "field 'mStarImageView2'", ImageView.class);
        target.mStarImageView3 = Utils.findRequiredViewAsType(source, R.id.starImageView3, "field 'mStarImageView3'", ImageView.class);
        target.mStarImageView4 = Utils.findRequiredViewAsType(source, R.id.starImageView4, "field 'mStarImageView4'", ImageView.class);
        target.mStarImageView5 = Utils.findRequiredViewAsType(source, R.id.starImageView5, "field 'mStarImageView5'", ImageView.class);
        target.mScoreTextView = Utils.findRequiredViewAsType(source, R.id.scoreTextView, "field 'mScoreTextView'", TextView.class);
        target.mAppraiseEditText = Utils.findRequiredViewAsType(source, R.id.appraiseEditText, "field 'mAppraiseEditText'", EditText.class);
        // The picture grid must be a SendPicGridView in the layout, because SendPicController is
        // built on it.
        target.mPictureLayout = Utils.findRequiredViewAsType(source, R.id.pictureLayout, "field 'mPictureLayout'", SendPicGridView.class);
        target.mAnonymousTextView = Utils.findRequiredViewAsType(source, R.id.anonymousTextView, "field 'mAnonymousTextView'", TextView.class);
        target.mAnonymousHintTextView = Utils.findRequiredViewAsType(source, R.id.anonymousHintTextView, "field 'mAnonymousHintTextView'", TextView.class);
        target.mCommitTextView = Utils.findRequiredViewAsType(source, R.id.commitTextView, "field 'mCommitTextView'", TextView.class);
        target.mHintLeaveTextView = Utils.findRequiredViewAsType(source, R.id.hintLeaveTextView, "field 'mHintLeaveTextView'", TextView.class);

    }
    @CallSuper
    @Override
    public void unbind() {
        WeekActivityAppraisePublisherView target = this.target;
        // A second unbind fails fast instead of silently clearing an already released target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped before the fields are cleared, so the binding no longer keeps
        // the view delegate reachable.
        this.target = null;

        target.mStarTitleTextView = null;
        target.mStarImageView1 = null;
        target.mStarImageView2 = null;
        target.mStarImageView3 = null;
        target.mStarImageView4 = null;
        target.mStarImageView5 = null;
        target.mScoreTextView = null;
        target.mAppraiseEditText = null;
        target.mPictureLayout = null;
        target.mAnonymousTextView = null;
        target.mAnonymousHintTextView = null;
        target.mCommitTextView = null;
        target.mHintLeaveTextView = null;

    }
}
