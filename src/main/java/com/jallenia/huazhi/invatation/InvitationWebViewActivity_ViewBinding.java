/*
 * Binds the eight invite-card views to the activity's fields by id and sets them back to null on
 * unbind.
 */
package com.jallenia.huazhi.invatation;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jallenia.huazhi.R;
import com.jallenia.widget.HeadImageView;

public class InvitationWebViewActivity_ViewBinding implements Unbinder {
  private InvitationWebViewActivity activity;

  @UiThread
  public InvitationWebViewActivity_ViewBinding(InvitationWebViewActivity activity) {
    // The window's decor view is used as the root, so the ids are searched across the whole
    // activity layout.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public InvitationWebViewActivity_ViewBinding(InvitationWebViewActivity activity, View source) {
    this.activity = activity;
    // Throws if the id is missing or the view has another type. The quoted field name appears in
    // that error message.
    activity.mInviteLayout = Utils.findRequiredViewAsType(source, R.id.inviteLayout, "field 'mInviteLayout'", ViewGroup.class);
    activity.mAvatarImageView = Utils.findRequiredViewAsType(source, R.id.avatarImageView, "field 'mAvatarImageView'", HeadImageView.class);
    activity.mNicknameTextView = Utils.findRequiredViewAsType(source, R.id.nicknameTextView, "field 'mNicknameTextView'", TextView.class);
    activity.mInviteCodeView = Utils.findRequiredViewAsType(source, R.id.inviteCodeView, "field 'mInviteCodeView'", ConstraintLayout.class);
    activity.mInviteCodeTextView = Utils.findRequiredViewAsType(source, R.id.inviteCodeTextView, "field 'mInviteCodeTextView'", TextView.class);
    activity.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'mTitleTextView'", TextView.class);
    activity.mContentTextView = Utils.findRequiredViewAsType(source, R.id.contentTextView, "field 'mContentTextView'", TextView.class);
    activity.mQrCodeImageView = Utils.findRequiredViewAsType(source, R.id.qrCodeImageView, "field 'mQrCodeImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InvitationWebViewActivity activity = this.activity;
    // A second unbind call fails here instead of silently doing nothing.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    // The activity reference is cleared before the fields, so this binder holds nothing
    // afterwards.
    this.activity = null;
    activity.mInviteLayout = null;
    activity.mAvatarImageView = null;
    activity.mNicknameTextView = null;
    activity.mInviteCodeView = null;
    activity.mInviteCodeTextView = null;
    activity.mTitleTextView = null;
    activity.mContentTextView = null;
    activity.mQrCodeImageView = null;
  }
}
