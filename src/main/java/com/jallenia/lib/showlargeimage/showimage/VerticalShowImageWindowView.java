/*
 * Builds the vertical-paging variant of the image window. On each content update it creates a
 * full-size vertical pager and an up and a down arrow image the first time, reuses them on later
 * calls, and exposes the pager as the content view. The pager passes page-change events on to any
 * number of added listeners through the single listener slot of its base class. Arrow visibility
 * is set from outside through setSlideIvVisible, which needs updateContent to have run first.
 */
package com.jallenia.lib.showlargeimage.showimage;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;
import com.jallenia.widget.IViewPager;
import com.jallenia.utils.ScreenUtils;
import com.jallenia.huazhi.R;

import java.util.ArrayList;
import java.util.List;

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
        // The null check makes repeated updateContent calls reuse one pager instead of adding
        // another child each time.
        if (viewPager == null) {
            viewPager = new PagedVerticalViewPager(getContext());
            addView(viewPager);

            // Layout params are read only after addView, because a view has none before it is
            // added and the RelativeLayout parent then supplies its own type.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
            layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        }
        // contentView is reassigned on every call, even when the pager already existed.
        contentView = viewPager;

        if (downArrow == null) {
            downArrow = new ImageView(getContext());
            downArrow.setImageResource(R.drawable.gsfm_drop_down);
            addView(downArrow);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) downArrow.getLayoutParams();
            // The down arrow sits centred at the bottom, 20dp above the edge; the up arrow below
            // mirrors it at the top with a 40dp margin.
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
     * Takes View visibility constants such as VISIBLE, INVISIBLE or GONE; the arrows exist only
     * after updateContent has run, so calling this earlier throws a NullPointerException.
     */
    public void setSlideIvVisible(int upStatus, int downStatus){
        upArrow.setVisibility(upStatus);
        downArrow.setVisibility(downStatus);
    }

    /**
     * Vertical pager the image browser drives through IViewPager. The served VerticalViewPager has
     * a single page-change slot, so added listeners are kept here and each gets every event.
     */
    static class PagedVerticalViewPager extends VerticalViewPager implements IViewPager {
        /**
         * Listeners are kept in the order they were added; adding the same listener twice makes it
         * receive each event twice.
         */
        private final List<ViewPager.OnPageChangeListener> pageListeners = new ArrayList<>();

        PagedVerticalViewPager(Context context) {
            super(context);
            setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // Iterating over a copy lets a listener add further listeners during dispatch
                    // without a ConcurrentModificationException; listeners added this way get only
                    // later events.
                    for (ViewPager.OnPageChangeListener listener : new ArrayList<>(pageListeners)) {
                        listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                    }
                }

                @Override
                public void onPageSelected(int position) {
                    for (ViewPager.OnPageChangeListener listener : new ArrayList<>(pageListeners)) {
                        listener.onPageSelected(position);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    for (ViewPager.OnPageChangeListener listener : new ArrayList<>(pageListeners)) {
                        listener.onPageScrollStateChanged(state);
                    }
                }
            });
        }

        @Override
        public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
            pageListeners.add(listener);
        }
    }
}
