/*
 * Shows a fixed confirmation after an appraisal is posted: it inflates its layout and sets the
 * result text. It needs no view model and reads nothing from the route.
 */
package com.jallenia.weekactivity.views;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.jallenia.arch.BaseViewDelegate;
import com.jallenia.arch.CommonBaseViewModel;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.RouteConfig;

import com.jallenia.huazhi.R;

public class WeekActivityAppraiseResultView extends BaseViewDelegate<CommonBaseViewModel, ICommon.IBaseEntity> {
    @BindView(2131427661) protected TextView mResultDescTextView;

    @Override
    protected boolean needViewModel() {
        // Returning false means no view model is attached to this screen.
        return false;
    }

    @Override
    protected void onInitView(LifecycleOwner owner, RouteConfig<ICommon.IBaseEntity> routeConfig, View root, Bundle savedInstanceState) {
        // The message is hard-coded, so it does not depend on any server reply or route argument.
        mResultDescTextView.setText("已评价，等待审核");
    }

    @Override
    public View createLayoutView(Context context, ViewGroup parentView) {
        // Inflates the result layout into parentView, which is where the binding class finds
        // mResultDescTextView.
        return View.inflate(context, R.layout.view_week_activity_appraise_publish_result, parentView);
    }
}
