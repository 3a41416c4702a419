/*
 * Binds PersonalInfoActivity's annotated view fields and click handlers by view id. The
 * constructor looks up each id in the given root view, assigns the activity's fields, and attaches
 * a debouncing click listener that calls the matching handler. Both addStatusTextView and
 * statusView call onAddUserStateClicked. unbind reverses all of this: it clears the fields and
 * removes the listeners it attached.
 */
package com.zallarix.huazhi.modules.me.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jallenia.huazhi.R;
import com.jallenia.widget.CircleImageView;

public class PersonalInfoActivity_ViewBinding implements Unbinder {
  /**
   * A null target marks the binding as already cleared.
   */
  private PersonalInfoActivity target;

  /**
   * Kept only so that unbind can remove the click listeners set on these views.
   */
  private View avatarClickView;
  private View nicknameClickView;
  private View birthdayClickView;
  private View sexClickView;
  private View locationClickView;
  private View signatureClickView;
  private View addStatusClickView;
  private View statusClickView;

  @UiThread
  public PersonalInfoActivity_ViewBinding(PersonalInfoActivity target) {
    // Searches the window's decor view, so the activity's layout must already be set before this
    // constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PersonalInfoActivity_ViewBinding(final PersonalInfoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an exception if the id is absent from the layout. The quoted
    // text names the field and method in that failure message.
    view = Utils.findRequiredView(source, R.id.avatarIv, "field 'mAvatarIv' and method 'onMAvatarIvClicked'");
    target.mAvatarIv = Utils.castView(view, R.id.avatarIv, "field 'mAvatarIv'", CircleImageView.class);
    avatarClickView = view;
    // The debouncing listener suppresses repeated clicks in quick succession, so a double tap does
    // not open the album twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMAvatarIvClicked();
      }
    });
    // Views that only display text are cast straight to their type and get no listener.
    target.mNicknameTv = Utils.findRequiredViewAsType(source, R.id.nicknameTv, "field 'mNicknameTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.nicknameView, "field 'mNicknameView' and method 'onMNicknameViewClicked'");
    target.mNicknameView = Utils.castView(view, R.id.nicknameView, "field 'mNicknameView'", LinearLayout.class);
    nicknameClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMNicknameViewClicked();
      }
    });
    target.mBirthdayTv = Utils.findRequiredViewAsType(source, R.id.birthdayTv, "field 'mBirthdayTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.birthdayView, "field 'mBirthdayView' and method 'onMBirthdayViewClicked'");
    target.mBirthdayView = Utils.castView(view, R.id.birthdayView, "field 'mBirthdayView'", LinearLayout.class);
    birthdayClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMBirthdayViewClicked();
      }
    });
    target.mSexTv = Utils.findRequiredViewAsType(source, R.id.sexTv, "field 'mSexTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.sexView, "field 'mSexView' and method 'onMSexViewClicked'");
    target.mSexView = Utils.castView(view, R.id.sexView, "field 'mSexView'", LinearLayout.class);
    sexClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMSexViewClicked();
      }
    });
    target.mLocationTv = Utils.findRequiredViewAsType(source, R.id.locationTv, "field 'mLocationTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.locationView, "field 'mLocationView' and method 'onMLocationViewClicked'");
    target.mLocationView = Utils.castView(view, R.id.locationView, "field 'mLocationView'", LinearLayout.class);
    locationClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMLocationViewClicked();
      }
    });
    target.mSignatureTv = Utils.findRequiredViewAsType(source, R.id.signatureTv, "field 'mSignatureTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.signatureView, "field 'mSignatureView' and method 'onMSignatureViewClicked'");
    target.mSignatureView = Utils.castView(view, R.id.signatureView, "field 'mSignatureView'", LinearLayout.class);
    signatureClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMSignatureViewClicked();
      }
    });
    target.mStateContainerLayout = Utils.findRequiredViewAsType(source, R.id.state_container_layout, "field 'mStateContainerLayout'", LinearLayout.class);
    // Kept as a plain View, so no cast is needed.
    target.mAddStatusLayout = Utils.findRequiredView(source, R.id.addStatusLayout, "field 'mAddStatusLayout'");
    target.mStateHintTv = Utils.findRequiredViewAsType(source, R.id.statusTv, "field 'mStateHintTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.addStatusTextView, "field 'mAddStatusTextView' and method 'onAddUserStateClicked'");
    target.mAddStatusTextView = Utils.castView(view, R.id.addStatusTextView, "field 'mAddStatusTextView'", TextView.class);
    addStatusClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddUserStateClicked();
      }
    });
    // The status row triggers the same handler as the add button, so tapping either opens the
    // status list.
    view = Utils.findRequiredView(source, R.id.statusView, "field 'mStatusView' and method 'onAddUserStateClicked'");
    target.mStatusView = view;
    statusClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddUserStateClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonalInfoActivity target = this.target;
    // Calling unbind a second time throws, because target was nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to the views.
    target.mAvatarIv = null;
    target.mNicknameTv = null;
    target.mNicknameView = null;
    target.mBirthdayTv = null;
    target.mBirthdayView = null;
    target.mSexTv = null;
    target.mSexView = null;
    target.mLocationTv = null;
    target.mLocationView = null;
    target.mSignatureTv = null;
    target.mSignatureView = null;
    target.mStateContainerLayout = null;
    target.mAddStatusLayout = null;
    target.mStateHintTv = null;
    target.mAddStatusTextView = null;
    target.mStatusView = null;

    // Listeners are removed before the stored views are released, so a click can no longer reach
    // the target.
    avatarClickView.setOnClickListener(null);
    avatarClickView = null;
    nicknameClickView.setOnClickListener(null);
    nicknameClickView = null;
    birthdayClickView.setOnClickListener(null);
    birthdayClickView = null;
    sexClickView.setOnClickListener(null);
    sexClickView = null;
    locationClickView.setOnClickListener(null);
    locationClickView = null;
    signatureClickView.setOnClickListener(null);
    signatureClickView = null;
    addStatusClickView.setOnClickListener(null);
    addStatusClickView = null;
    statusClickView.setOnClickListener(null);
    statusClickView = null;
  }
}
