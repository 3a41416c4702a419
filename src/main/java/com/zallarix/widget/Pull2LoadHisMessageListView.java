/*
 * Load-more list for message history. It drops the dividers, adds a transparent 20dp spacer
 * footer, hides the header hint text, and passes a pull on the header to the refresh listener with
 * a null argument.
 */
package com.zallarix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.zallarix.widget.xlistview.LoadMoreListView;
import com.jallenia.utils.LogUtils;
import com.jallenia.utils.ScreenUtils;

public class Pull2LoadHisMessageListView extends LoadMoreListView {

    public Pull2LoadHisMessageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDivider(null);
        setDividerHeight(0);
        View view = new View(context);
        view.setBackgroundResource(android.R.color.transparent);
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(20f)));
        addFooterView(view);
        setShowHintText(false);
        hideFooterView();
    }

    /**
     * Left empty so the base class's selector setup is skipped.
     */
    @Override
    protected void initSelector() {
        //do nothing
    }

    public void setShowHintText(boolean isShow){
       // headerView is inherited from the base list; this only passes the flag on to it.
       headerView.setShowHintText(isShow);

    }


    @Override
    protected void triggerRefresh() {
        if (LogUtils.isDebugEnabled())
            LogUtils.debug("XListView", "refresh : " + refreshHeight + " " + pullRefreshEnable + " " + refreshListener
            );
        // Fires only when pull-to-refresh is enabled and a listener is set; otherwise the pull has
        // no effect here.
        if (pullRefreshEnable && refreshListener != null) {
            refreshListener.onRefresh( null);
        }
    }
}
