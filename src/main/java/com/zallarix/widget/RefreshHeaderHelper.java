/*
 * Builds a 40dp circular view holding a material progress spinner for a pull-to-refresh header,
 * then starts or stops the spinner along with that view's visibility. createView must run before
 * the other methods, because they use the view and drawable it stores.
 */
package com.zallarix.widget;

import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.orangegangsters.github.swiperefreshlayout.library.CircleImageView;
import com.orangegangsters.github.swiperefreshlayout.library.MaterialProgressDrawable;
import com.jallenia.huazhi.R;
import com.jallenia.utils.ScreenUtils;

public class RefreshHeaderHelper {
    private CircleImageView circleView;
    private MaterialProgressDrawable progressDrawable;

    public View createView(Context context, ViewGroup viewGroup) {
        // The circle background is bg_color only on KitKat (API 19) and transparent on every other
        // level.
        int color = ContextCompat.getColor(context, Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT ?R.color.bg_color : R.color.transparent);
        circleView = new CircleImageView(context, color, 0.0f);
        progressDrawable = new MaterialProgressDrawable(context, viewGroup);
        progressDrawable.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
        int arrowColor = ContextCompat.getColor(context, R.color.loading_arrow);
        // Passing the same color for all four entries keeps the spinner a single color.
        progressDrawable.setColorSchemeColors(arrowColor, arrowColor, arrowColor, arrowColor);
        circleView.setImageDrawable(progressDrawable);
        progressDrawable.setAlpha(255);
        // Zero start and end trim begin the arc with no length.
        progressDrawable.setStartEndTrim(0.0f, 0.0f);
        progressDrawable.updateSizes(0);
        circleView.setLayoutParams(new RelativeLayout.LayoutParams(ScreenUtils.dpToPx(40.0f), ScreenUtils.dpToPx(40.0f)));
        return circleView;
    }

    public void updateVisibility(int visibility) {
        // Showing resets full alpha and starts the spin. Any other visibility stops it before the
        // view's visibility is applied.
        if (visibility == View.VISIBLE) {
            progressDrawable.setAlpha(255);
            progressDrawable.start();
        } else {
            progressDrawable.stop();
        }
        circleView.setVisibility(visibility);
    }

    public void setHeaderOffset(int offset) {
        // The argument is passed straight to setBackgroundColor, so it is read as a packed color
        // int.
        circleView.setBackgroundColor(offset);
    }
}
