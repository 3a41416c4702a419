package com.jallenia.lib.showlargeimage.showimage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;
import com.jallenia.utils.ScreenUtils;
import com.jallenia.huazhi.R;

/**
 * Window view whose content is a vertical pager, with an up arrow and a down arrow placed over it.
 */
public class VerticalShowImageWindowView extends BaseShowImageWindowView {
    private VerticalViewPager viewPager;
    private ImageView upArrow;
    private ImageView downArrow;

    public VerticalShowImageWindowView(Context context) {
        super(context);
    }

    public VerticalShowImageWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void updateContent() {
        // Each child is created only once, so calling updateContent again adds no duplicate views.
        if (viewPager == null) {
            viewPager = new fr.castorflex.android.verticalviewpager.VerticalViewPager(getContext());
            addView(viewPager);

            // Params are edited after addView, since that call is what assigns them to the new
            // child.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
            layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        }
        // contentView is reassigned on every call, so it always points at the pager.
        contentView = viewPager;

        if (downArrow == null) {
            downArrow = new ImageView(getContext());
            downArrow.setImageResource(R.drawable.gsfm_drop_down);
            addView(downArrow);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) downArrow.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.bottomMargin = ScreenUtils.dpToPx(20.0F);
        }

        if (upArrow == null) {
            upArrow = new ImageView(getContext());
            upArrow.setImageResource(R.drawable.gsfm_drop_up);
            addView(upArrow);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) upArrow.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.topMargin = ScreenUtils.dpToPx(40.0F);
        }
    }

    @Override
    public VerticalViewPager getContentView() {
        return viewPager;
    }

    /**
     * Takes View visibility constants. The arrows exist only after updateContent has run.
     */
    public void setSlideIvVisible(int upStatus, int downStatus){
        upArrow.setVisibility(upStatus);
        downArrow.setVisibility(downStatus);
    }
}
