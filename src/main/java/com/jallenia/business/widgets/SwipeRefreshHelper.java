/*
 * Builds a 40dp circular view that holds a single-colour Material progress spinner, and then shows
 * or hides it on request. createView has to run before the other two methods, because it is what
 * sets both fields. The circle's colour is bg_color on KitKat and transparent on every other
 * level.
 */
package com.jallenia.business.widgets;

import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.orangegangsters.github.swiperefreshlayout.library.CircleImageView;
import com.orangegangsters.github.swiperefreshlayout.library.MaterialProgressDrawable;
import com.jallenia.utils.ScreenUtils;

import com.jallenia.huazhi.R;

public class SwipeRefreshHelper {

    private CircleImageView refreshView;
    private MaterialProgressDrawable progressDrawable;

    public View createView(Context context, ViewGroup container){
        refreshView = new CircleImageView(context,
                ContextCompat.getColor(context, Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT ?
                        R.color.bg_color : android.R.color.transparent), 0.0F );
        progressDrawable = new MaterialProgressDrawable(context, container);
        progressDrawable.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
        progressDrawable.setColorSchemeColors(
                ContextCompat.getColor(context, R.color.cl_enable),
                ContextCompat.getColor(context, R.color.cl_enable),
                ContextCompat.getColor(context, R.color.cl_enable),
                ContextCompat.getColor(context, R.color.cl_enable));
        refreshView.setImageDrawable(progressDrawable);
        // The spinner starts at full alpha with a zero-length arc, and it turns only when
        // setProgressVisible is given VISIBLE.
        progressDrawable.setAlpha(255);
        progressDrawable.setStartEndTrim(0.0F, 0.0F);
        progressDrawable.updateSizes(0);
        refreshView.setLayoutParams(new RelativeLayout.LayoutParams(ScreenUtils.dpToPx(40.0F), ScreenUtils.dpToPx(40.0F)));
        return refreshView;
    }

    public void setProgressVisible(int visible){
        if(visible == View.VISIBLE){
            // Alpha is restored before start, so the spinner is drawn in full again after being
            // hidden.
            progressDrawable.setAlpha(255);
            progressDrawable.start();
        }else{
            // Any value other than VISIBLE stops the animation, and that same value is then
            // applied to the view.
            progressDrawable.stop();
        }
        refreshView.setVisibility(visible);
    }

    public void setBackgroundValue(int value){
        // The value is used directly as a colour int.
        refreshView.setBackgroundColor(value);
    }

}
