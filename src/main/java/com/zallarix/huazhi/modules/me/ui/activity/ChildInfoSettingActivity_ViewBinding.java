/*
 * Binds ChildInfoSettingActivity's views and clicks. The constructor looks up every required view
 * by id under a root view and casts it into the activity's matching field. It gives the four
 * clickable views a debouncing listener that forwards to onViewClicked. unbind reverses this once,
 * clearing the fields and listeners, and a second call throws.
 */
package com.zallarix.huazhi.modules.me.ui.activity;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jallenia.huazhi.R;

/**
 * Implements Unbinder so the owner can release all bindings through one call.
 */
public class ChildInfoSettingActivity_ViewBinding implements Unbinder {
  private ChildInfoSettingActivity target;

  /**
   * The clickable views are kept here so unbind can detach their listeners after clearing the
   * activity's fields.
   */
  private View birthDayLayoutView;
  private View boySexLayoutView;
  private View girlSexLayoutView;
  private View saveBtnView;

  @UiThread
  public ChildInfoSettingActivity_ViewBinding(ChildInfoSettingActivity target) {
    // Uses the window's decor view as the root, so every bound id must exist in the activity's
    // content by the time this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChildInfoSettingActivity_ViewBinding(final ChildInfoSettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing; the text names the field and method for that
    // error message.
    view = Utils.findRequiredView(source, R.id.child_birth_day_layout, "field 'mChildBirthDayLayout' and method 'onViewClicked'");
    // castView checks that the found view is a LinearLayout and fails, naming the field,
    // otherwise.
    target.mChildBirthDayLayout = Utils.castView(view, R.id.child_birth_day_layout, "field 'mChildBirthDayLayout'", LinearLayout.class);
    birthDayLayoutView = view;
    // The debouncing listener drops further clicks until the previous one has been handled, so a
    // quick double tap does not call onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The text views are bound without listeners.
    target.mChildBirthDayTv = Utils.findRequiredViewAsType(source, R.id.child_birth_day_tv, "field 'mChildBirthDayTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.child_boy_sex_layout, "field 'mChildBoySexLayout' and method 'onViewClicked'");
    target.mChildBoySexLayout = Utils.castView(view, R.id.child_boy_sex_layout, "field 'mChildBoySexLayout'", LinearLayout.class);
    boySexLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mChildBoySexTv = Utils.findRequiredViewAsType(source, R.id.child_boy_sex__tv, "field 'mChildBoySexTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.child_girl_sex_layout, "field 'mChildGirlSexLayout' and method 'onViewClicked'");
    target.mChildGirlSexLayout = Utils.castView(view, R.id.child_girl_sex_layout, "field 'mChildGirlSexLayout'", LinearLayout.class);
    girlSexLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mChildGirlSexTv = Utils.findRequiredViewAsType(source, R.id.child_girl_sex_tv, "field 'mChildGirlSexTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.save_btn, "field 'mSaveBtn' and method 'onViewClicked'");
    target.mSaveBtn = Utils.castView(view, R.id.save_btn, "field 'mSaveBtn'", Button.class);
    saveBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChildInfoSettingActivity target = this.target;
    // A second unbind fails here, because target was set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mChildBirthDayLayout = null;
    target.mChildBirthDayTv = null;
    target.mChildBoySexLayout = null;
    target.mChildBoySexTv = null;
    target.mChildGirlSexLayout = null;
    target.mChildGirlSexTv = null;
    target.mSaveBtn = null;

    // Removing the listeners stops the views from holding the anonymous handlers, which refer to
    // the activity.
    birthDayLayoutView.setOnClickListener(null);
    birthDayLayoutView = null;
    boySexLayoutView.setOnClickListener(null);
    boySexLayoutView = null;
    girlSexLayoutView.setOnClickListener(null);
    girlSexLayoutView = null;
    saveBtnView.setOnClickListener(null);
    saveBtnView = null;
  }
}
