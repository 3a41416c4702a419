/*
 * Connects UserStateSettingActivity's three option views to its fields and sends their clicks to
 * onViewClicked. The constructor looks each view up, stores it in the activity and keeps its own
 * reference to it so the listener can be removed later. unbind clears both, and it may be called
 * only once.
 */
package com.zallarix.huazhi.modules.me.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jallenia.huazhi.R;

public class UserStateSettingActivity_ViewBinding implements Unbinder {
    private UserStateSettingActivity target;

    private View viewSelectStateBePregnant;
    private View viewSelectStateBeforePregnant;
    private View viewSelectStateHaveBaby;

    @UiThread
    public UserStateSettingActivity_ViewBinding(UserStateSettingActivity target) {
        // Searches from the window's decor view, so the activity's layout must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UserStateSettingActivity_ViewBinding(final UserStateSettingActivity target, View source) {
        this.target = target;

        View view;
        // The fields are plain View, so no cast is needed. A missing id makes the lookup throw,
        // with the field name in its message.
        view = Utils.findRequiredView(source, R.id.select_state_be_pregnant, "field 'mSelectStateBePregnant' and method 'onViewClicked'");
        target.mSelectStateBePregnant = view;
        viewSelectStateBePregnant = view;
        // The debouncing listener forwards the tap to onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.select_state_before_pregnant, "field 'mSelectStateBeforePregnant' and method 'onViewClicked'");
        target.mSelectStateBeforePregnant = view;
        viewSelectStateBeforePregnant = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.select_state_have_baby, "field 'mSelectStateHaveBaby' and method 'onViewClicked'");
        target.mSelectStateHaveBaby = view;
        viewSelectStateHaveBaby = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        UserStateSettingActivity target = this.target;
        // target is cleared first, so calling unbind a second time throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSelectStateBePregnant = null;
        target.mSelectStateBeforePregnant = null;
        target.mSelectStateHaveBaby = null;

        // Removing the listeners drops their references to the activity.
        viewSelectStateBePregnant.setOnClickListener(null);
        viewSelectStateBePregnant = null;
        viewSelectStateBeforePregnant.setOnClickListener(null);
        viewSelectStateBeforePregnant = null;
        viewSelectStateHaveBaby.setOnClickListener(null);
        viewSelectStateHaveBaby = null;
    }
}
