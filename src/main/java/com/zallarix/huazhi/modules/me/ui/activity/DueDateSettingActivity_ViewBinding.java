/*
 * Connects DueDateSettingActivity's annotated fields to views in its layout and sends clicks on
 * the date row, the calculate link and the save button to onViewClicked. The constructor looks up
 * each view, stores it in the activity and keeps its own reference to each clickable one. unbind
 * reverses this by clearing the activity's fields and detaching the listeners, and it may run only
 * once.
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

public class DueDateSettingActivity_ViewBinding implements Unbinder {
    private DueDateSettingActivity target;

    private View viewDueDateTimeLayout;
    private View viewCalculateTv;
    private View viewSaveBtn;

    @UiThread
    public DueDateSettingActivity_ViewBinding(DueDateSettingActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DueDateSettingActivity_ViewBinding(final DueDateSettingActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws if the id is absent and names the field in its message. The
        // clickable view is also kept here so that unbind can remove its listener.
        view = Utils.findRequiredView(source, R.id.due_date_time_layout, "field 'mDueDateTimeLayout' and method 'onViewClicked'");
        target.mDueDateTimeLayout = Utils.castView(view, R.id.due_date_time_layout, "field 'mDueDateTimeLayout'", LinearLayout.class);
        viewDueDateTimeLayout = view;
        // The debouncing listener forwards the tap to onViewClicked, which dispatches on the view
        // id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The date text view is bound without a click listener.
        target.mDueDateTimeTv = Utils.findRequiredViewAsType(source, R.id.due_date_time_tv, "field 'mDueDateTimeTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.calculate_tv, "field 'mCalculateTv' and method 'onViewClicked'");
        target.mCalculateTv = Utils.castView(view, R.id.calculate_tv, "field 'mCalculateTv'", TextView.class);
        viewCalculateTv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.save_btn, "field 'mSaveBtn' and method 'onViewClicked'");
        target.mSaveBtn = Utils.castView(view, R.id.save_btn, "field 'mSaveBtn'", Button.class);
        viewSaveBtn = view;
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
        DueDateSettingActivity target = this.target;
        // target is cleared before anything else, so a second call to unbind reaches this check
        // and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mDueDateTimeLayout = null;
        target.mDueDateTimeTv = null;
        target.mCalculateTv = null;
        target.mSaveBtn = null;

        // Detaching the listeners drops the anonymous listeners' references to the activity.
        viewDueDateTimeLayout.setOnClickListener(null);
        viewDueDateTimeLayout = null;
        viewCalculateTv.setOnClickListener(null);
        viewCalculateTv = null;
        viewSaveBtn.setOnClickListener(null);
        viewSaveBtn = null;
    }
}
