/*
 * Connects DueDateCalculateActivity's five fields to views found under a root view. It routes
 * clicks on the start-day row, the cycle row and the save button to onViewClicked. The three
 * clickable views are also kept here so unbind can detach their listeners. unbind clears the
 * activity's fields and these references, and throws if it is called twice.
 */
package com.zallarix.huazhi.modules.me.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jallenia.huazhi.R;

public class DueDateCalculateActivity_ViewBinding implements Unbinder {
  private DueDateCalculateActivity target;

  /**
   * Held only so unbind can remove the listener. The next two fields serve the same purpose.
   */
  private View startDayLayoutView;
  
  private View cycleDayLayoutView;

  private View saveButtonView;

  @UiThread
  public DueDateCalculateActivity_ViewBinding(DueDateCalculateActivity target) {
    // Uses the decor view as the search root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DueDateCalculateActivity_ViewBinding(final DueDateCalculateActivity target, View source) {
    this.target = target;

    View view;
    // Lookup and cast are separate steps so one view can serve both the field and the listener.
    // The description names both in the error if the id is missing.
    view = Utils.findRequiredView(source, R.id.menses_start_day_layout,
        "field 'mMensesStartDayLayout' and method 'onViewClicked'");
    target.mMensesStartDayLayout = Utils.castView(view, R.id.menses_start_day_layout,
        "field 'mMensesStartDayLayout'", LinearLayout.class);
    startDayLayoutView = view;
    // Butter Knife's DebouncingOnClickListener ignores clicks that arrive before it re-enables
    // itself on the main thread. This keeps rapid taps from reaching onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });

    target.mMensesStartDayTv = Utils.findRequiredViewAsType(source, R.id.menses_start_day_tv,
        "field 'mMensesStartDayTv'", TextView.class);

    view = Utils.findRequiredView(source, R.id.menses_mouth_day_layout,
        "field 'mMensesMouthDayLayout' and method 'onViewClicked'");
    target.mMensesMouthDayLayout = Utils.castView(view, R.id.menses_mouth_day_layout,
        "field 'mMensesMouthDayLayout'", LinearLayout.class);
    cycleDayLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });

    target.mMensesMouthDayTv = Utils.findRequiredViewAsType(source, R.id.menses_mouth_day_tv,
        "field 'mMensesMouthDayTv'", TextView.class);
    
    view = Utils.findRequiredView(source, R.id.save_btn, "field 'mSaveBtn' and method 'onViewClicked'");
    target.mSaveBtn = Utils.castView(view, R.id.save_btn, "field 'mSaveBtn'", Button.class);
    saveButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DueDateCalculateActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // target is cleared first, so a repeated unbind throws instead of dereferencing the nulled
    // views below.
    this.target = null;

    target.mMensesStartDayLayout = null;
    target.mMensesStartDayTv = null;
    target.mMensesMouthDayLayout = null;
    target.mMensesMouthDayTv = null;
    target.mSaveBtn = null;

    // Removing the listeners drops the anonymous classes that hold target. After this the views no
    // longer reference the activity.
    startDayLayoutView.setOnClickListener(null);
    startDayLayoutView = null;
    cycleDayLayoutView.setOnClickListener(null);
    cycleDayLayoutView = null;
    saveButtonView.setOnClickListener(null);
    saveButtonView = null;
  }
}
