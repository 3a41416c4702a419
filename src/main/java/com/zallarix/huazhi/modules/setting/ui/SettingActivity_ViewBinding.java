/*
 * Binds the settings activity's views: it finds the two grids and the logout button under a source
 * view, assigns them to the activity's fields, and connects a debounced click on the button to
 * onViewClicked. unbind reverses this and may run only once.
 */
package com.zallarix.huazhi.modules.setting.ui;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zallarix.widget.NoScrollGridView;
import com.jallenia.huazhi.R;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  private View logoutBtnView;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups throw when the id is missing or the view has the wrong type.
    target.meGv = Utils.findRequiredViewAsType(source, R.id.more_me_gridView, "", NoScrollGridView.class);
    target.mSettingsGv = Utils.findRequiredViewAsType(source, R.id.more_setting_gridView, "field 'mSettingsGv'", NoScrollGridView.class);
    view = Utils.findRequiredView(source, R.id.logoutBtn, "field 'mLogoutBtn' and method 'onViewClicked'");
    target.mLogoutBtn = Utils.castView(view, R.id.logoutBtn, "field 'mLogoutBtn'", Button.class);
    logoutBtnView = view;
    // The debouncing listener drops rapid repeat clicks before calling onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.meGv = null;
    target.mSettingsGv = null;
    target.mLogoutBtn = null;

    logoutBtnView.setOnClickListener(null);
    logoutBtnView = null;
  }
}
