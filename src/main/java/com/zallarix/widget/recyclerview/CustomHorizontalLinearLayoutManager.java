/*
 * A horizontal LinearLayoutManager whose horizontal scrolling can be switched off at runtime;
 * canScrollHorizontally reports true only when the scrollEnabled flag and the base manager both
 * allow it.
 */
package com.zallarix.widget.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

public class CustomHorizontalLinearLayoutManager extends LinearLayoutManager {

    private boolean scrollEnabled = true;

    public CustomHorizontalLinearLayoutManager(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public void setScrollEnabled(boolean flag) {
        this.scrollEnabled = flag;
    }

    @Override
    public boolean canScrollHorizontally() {
        return scrollEnabled && super.canScrollHorizontally();
    }
}
