/*
 * A RecyclerView that installs a CustomHorizontalLinearLayoutManager in every constructor, so
 * items are laid out in a row from creation, and forwards setScrollEnabled to that manager.
 */
package com.zallarix.widget.recyclerview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class HorizontalRecyclerView extends RecyclerView {

    public HorizontalRecyclerView(Context context) {
        super(context);
        initLayoutManager(context);
    }

    public HorizontalRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLayoutManager(context);
    }

    public HorizontalRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayoutManager(context);
    }

    protected void initLayoutManager(Context context) {
        CustomHorizontalLinearLayoutManager manager = new CustomHorizontalLinearLayoutManager(context);
        setLayoutManager(manager);
    }

    public void setScrollEnabled(boolean flag) {
        // The cast assumes the manager is still a CustomHorizontalLinearLayoutManager; replacing
        // it with another type through setLayoutManager makes this throw ClassCastException, while
        // a null manager turns the call into a no-op.
        CustomHorizontalLinearLayoutManager manager = (CustomHorizontalLinearLayoutManager) getLayoutManager();
        if (manager != null) {
            manager.setScrollEnabled(flag);
            requestLayout();
        }
    }
}
