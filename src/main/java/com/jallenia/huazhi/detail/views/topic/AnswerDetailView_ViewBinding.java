/*
 * Binds AnswerDetailView's widget fields to views in the inflated layout by resource id, and
 * clears them on unbind. The constructor lets the base binding run first, and unbind clears these
 * fields before delegating to the base. Required lookups through Utils throw when a view is
 * missing or has the wrong type, using the quoted field name in the message.
 * findOptionalViewAsType and plain findViewById leave the field null when the id is absent.
 */
package com.jallenia.huazhi.detail.views.topic;

import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.jallenia.huazhi.R;
import com.jallenia.huazhi.detail.views.BaseDetailView_ViewBinding;

public class AnswerDetailView_ViewBinding extends BaseDetailView_ViewBinding {
    /**
     * Held until unbind. Setting it to null marks the binding as cleared, so a second unbind
     * throws.
     */
    private AnswerDetailView target;

    @UiThread
    public AnswerDetailView_ViewBinding(AnswerDetailView target, View source) {
        // Base fields are bound first, so the shared detail views exist before this subclass's
        // fields.
        super(target, source);

        this.target = target;

        // Required lookup: a missing view or one that is not a CoordinatorLayout stops binding
        // with an exception naming mCoordinatorLayout.
        target.mCoordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout, "field 'mCoordinatorLayout'", CoordinatorLayout.class);
        target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'mAppBarLayout'", AppBarLayout.class);
        // Plain findViewById: a layout without this id leaves the field null instead of failing,
        // so code using mHeadView must allow null.
        target.mHeadView = source.findViewById(R.id.headView);
        // Optional lookup: null when the id is absent, but a view of the wrong type still throws.
        target.mContentView = Utils.findOptionalViewAsType(source, R.id.contentView, "field 'mContentView'", RelativeLayout.class);
        target.mPinView = Utils.findRequiredViewAsType(source, R.id.pinView, "field 'mPinView'", RelativeLayout.class);
        target.mDiscussCountTextView = Utils.findRequiredViewAsType(source, R.id.discussCountTextView, "field 'mDiscussCountTextView'", TextView.class);
        target.mOrderTextView = Utils.findRequiredViewAsType(source, R.id.orderTextView, "field 'mOrderTextView'", TextView.class);
        // May be null, like mHeadView, when the layout has no such id.
        target.mTopicLayout = source.findViewById(R.id.topicLayout);
        target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'mTitleTextView'", TextView.class);
        target.mDescTextView = Utils.findRequiredViewAsType(source, R.id.descTextView, "field 'mDescTextView'", TextView.class);
        // The resource id and field name differ here. The quoted string names the field, not the
        // id.
        target.mCircleListView = Utils.findRequiredViewAsType(source, R.id.circleListLayout, "field 'mCircleListView'", LinearLayout.class);
        target.mCircleTextView1 = Utils.findRequiredViewAsType(source, R.id.circleTextView1, "field 'mCircleTextView1'", TextView.class);
        target.mCircleTextView2 = Utils.findRequiredViewAsType(source, R.id.circleTextView2, "field 'mCircleTextView2'", TextView.class);
        target.mFollowCountTextView = Utils.findRequiredViewAsType(source, R.id.followCountTextView, "field 'mFollowCountTextView'", TextView.class);
        target.mPinUserHeaderWrapperView = Utils.findRequiredViewAsType(source, R.id.pinUserHeaderWrapperView, "field 'mPinUserHeaderWrapperView'", FrameLayout.class);
        target.mUserHeaderWrapperView = Utils.findRequiredViewAsType(source, R.id.userHeaderWrapperView, "field 'mUserHeaderWrapperView'", FrameLayout.class);
        // The nextAnswerView id feeds mNextAnswerLayout. Along with the page line and inner bottom
        // view, it may stay null.
        target.mNextAnswerLayout = source.findViewById(R.id.nextAnswerView);
        target.mPageLineView = source.findViewById(R.id.pageLineView);
        target.mInnerBottomView = source.findViewById(R.id.innerBottomView);
        target.mBottomOperatorWrapperView = Utils.findRequiredViewAsType(source, R.id.bottomOperatorWrapperView, "field 'mBottomOperatorWrapperView'", FrameLayout.class);
        // The initView id feeds the pinned initial bottom view, and it may be null.
        target.mPinInitBottomView = source.findViewById(R.id.initView);
        target.mPinBottomOperatorWrapperView = Utils.findRequiredViewAsType(source, R.id.pinBottomOperatorWrapperView, "field 'mPinBottomOperatorWrapperView'", FrameLayout.class);
        // The bottom operator view may be null, while both of its wrapper frames above and below
        // are required.
        target.mBottomOperatorView = source.findViewById(R.id.bottomOperatorView);
        target.mDiscussFollowTextView = Utils.findRequiredViewAsType(source, R.id.discussFollowTextView, "field 'mDiscussFollowTextView'", TextView.class);
        target.mAnswerTextView = Utils.findRequiredViewAsType(source, R.id.answerTextView, "field 'mAnswerTextView'", TextView.class);
        // The favor and not-favor groups are required LinearLayouts, each paired with required
        // icon views.
        target.mFavorView = Utils.findRequiredViewAsType(source, R.id.favorView, "field 'mFavorView'", LinearLayout.class);
        target.mDiscussFavorImageView = Utils.findRequiredViewAsType(source, R.id.discussFavorImageView, "field 'mDiscussFavorImageView'", ImageView.class);
        target.mDiscussFavorCountTextView = Utils.findRequiredViewAsType(source, R.id.discussFavorCountTextView, "field 'mDiscussFavorCountTextView'", TextView.class);
        target.mNotFavorView = Utils.findRequiredViewAsType(source, R.id.notFavorView, "field 'mNotFavorView'", LinearLayout.class);
        target.mDiscussNotFavorImageView = Utils.findRequiredViewAsType(source, R.id.discussNotFavorImageView, "field 'mDiscussNotFavorImageView'", ImageView.class);

        // Thanks group: container, icon and count text are all required, with the count bound to
        // the odd field name mTanksCountTextView.
        target.mThanksView = Utils.findRequiredViewAsType(source, R.id.thanksView, "field 'mThanksView'", LinearLayout.class);
        target.mThanksImageView = Utils.findRequiredViewAsType(source, R.id.thanksImageView, "field 'mThanksImageView'", ImageView.class);
        target.mTanksCountTextView = Utils.findRequiredViewAsType(source, R.id.thanksCountTextView, "field 'mTanksCountTextView'", TextView.class);

        target.mCommentView = Utils.findRequiredViewAsType(source, R.id.commentView, "field 'mCommentView'", LinearLayout.class);
        target.mCommentImageView = Utils.findRequiredViewAsType(source, R.id.commentImageView, "field 'mCommentImageView'", ImageView.class);
        target.mCommentCountTextView = Utils.findRequiredViewAsType(source, R.id.commentCountTextView, "field 'mCommentCountTextView'", TextView.class);
        // findRequiredView checks only presence and returns a plain View without a type check.
        target.mDeleteView = Utils.findRequiredView(source, R.id.deleteView, "field 'mDeleteView'");
        target.mUpdateView = Utils.findRequiredView(source, R.id.updateView, "field 'mUpdateView'");
        // The user header may be null, while both of its wrapper frames are required.
        target.mUserHeaderView = source.findViewById(R.id.userHeaderView);
        target.mCircleTextView3 = Utils.findRequiredViewAsType(source, R.id.circleTextView3, "field 'mCircleTextView3'", TextView.class);
        // The inviteLayout id is required for mInviteView, but the text inside it is optional and
        // may be null.
        target.mInviteView = Utils.findRequiredView(source, R.id.inviteLayout, "field 'mInviteView'");
        target.mInviteTextView = Utils.findOptionalViewAsType(source, R.id.inviteTextView, "field 'mInviteTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        // A local copy lets the fields be cleared after the instance reference is released.
        AnswerDetailView target = this.target;
        // Guards against a second unbind, which would otherwise dereference a cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every bound field drops this object's references to the view tree, so code using
        // these fields after unbind must expect null.
        target.mCoordinatorLayout = null;
        target.mAppBarLayout = null;
        target.mHeadView = null;
        target.mContentView = null;
        target.mPinView = null;
        target.mDiscussCountTextView = null;
        target.mOrderTextView = null;
        target.mTopicLayout = null;
        target.mTitleTextView = null;
        target.mDescTextView = null;
        target.mCircleListView = null;
        target.mCircleTextView1 = null;
        target.mCircleTextView2 = null;
        target.mFollowCountTextView = null;
        target.mPinUserHeaderWrapperView = null;
        target.mUserHeaderWrapperView = null;
        target.mNextAnswerLayout = null;
        target.mPageLineView = null;
        target.mInnerBottomView = null;
        target.mBottomOperatorWrapperView = null;
        target.mPinInitBottomView = null;
        target.mPinBottomOperatorWrapperView = null;
        target.mBottomOperatorView = null;
        target.mDiscussFollowTextView = null;
        target.mAnswerTextView = null;
        target.mFavorView = null;
        target.mDiscussFavorImageView = null;
        target.mDiscussFavorCountTextView = null;
        target.mNotFavorView = null;
        target.mDiscussNotFavorImageView = null;
        target.mThanksView = null;
        target.mThanksImageView = null;
        target.mTanksCountTextView = null;
        target.mCommentView = null;
        target.mCommentImageView = null;
        target.mCommentCountTextView = null;
        target.mDeleteView = null;
        target.mUpdateView = null;
        target.mUserHeaderView = null;
        target.mCircleTextView3 = null;
        target.mInviteView = null;
        target.mInviteTextView = null;

        // The base class clears its own fields last, reversing the order used in the constructor.
        super.unbind();
    }
}
