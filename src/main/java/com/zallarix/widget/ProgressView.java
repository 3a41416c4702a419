/*
 * Relative layout whose only content comes from a RefreshHeaderHelper. The helper builds that view
 * once during construction, and later visibility and color calls are passed on to it.
 */
package com.zallarix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class ProgressView extends RelativeLayout {

    /**
     * Field initializers run before each constructor body, so the helper already exists when init
     * calls createView.
     */
    private RefreshHeaderHelper helper = new RefreshHeaderHelper();

    public ProgressView(Context context) {
        super(context);
        init(context);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        addContentView(context);
    }

    private void addContentView(Context context) {
        View contentView = helper.createView(context,this);
        addView(contentView);
    }


    @Override
    public void setVisibility(int visibility) {
        // The visibility goes to the helper; super.setVisibility is not called, so this layout's
        // own visibility flag is left as it was.
        helper.updateVisibility(visibility);
    }

    public void setCircleImageViewBgColor(int color){
        helper.setHeaderOffset(color);
    }


}
