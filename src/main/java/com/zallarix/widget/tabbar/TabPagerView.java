/*
 * Tab pager that, after the parent sets up its views, places its content below the header and
 * leaves the setHideHeaderViewWhenScroll hook empty. It toggles the red dot inside each child of
 * the inherited indicator view, so every child must contain a view with id redPointView.
 */
package com.zallarix.widget.tabbar;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;

import com.shizhefei.view.indicator.FixedIndicatorView;
import com.jallenia.huazhi.R;

import java.util.List;

public class TabPagerView extends TabPagerWithBlank {

    public TabPagerView(Context context) {
        super(context);
    }

    public TabPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        super.initViews();
        alignBelowHeader();

    }

    @Override
    protected void setHideHeaderViewWhenScroll(List<Fragment> fragments) {
    }

    public void applyOffscreenLimit() {

        // Hides the red dot on every tab, the current one included.
        FixedIndicatorView indicatorView = this.indicatorView;
        for (int i = 0, size = indicatorView.getChildCount(); i < size; ++i) {
            indicatorView.getChildAt(i).findViewById(R.id.redPointView).setVisibility(View.GONE);
        }

    }


    public void updateRedPoints(int allRequestNum) {
        FixedIndicatorView indicatorView = this.indicatorView;
        for (int i = 0, size = indicatorView.getChildCount(); i < size; ++i) {
            if (i == getCurrentTabIndex()) {
                //显示的tab一直隐藏红点
                indicatorView.getChildAt(i).findViewById(R.id.redPointView).setVisibility(View.GONE);
            } else {
                // E.g. with 3 pending requests every tab except the current one shows its dot;
                // with 0, all dots are hidden.
                indicatorView.getChildAt(i).findViewById(R.id.redPointView).setVisibility(allRequestNum > 0 ? View.VISIBLE : View.GONE);
            }
        }
    }


}
