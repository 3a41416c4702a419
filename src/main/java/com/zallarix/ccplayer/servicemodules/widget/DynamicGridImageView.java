/*
 * Lays out up to four images inside a fixed 81dp square, replacing the parent grid's sizing and
 * placement. getDisplayCount caps the count at four. setSize is empty, so the parent's column and
 * cell-size computation is skipped, and layoutItem gives each cell a fixed size and a position
 * relative to its siblings. setImageResource shows a single local drawable, centred, at a size the
 * caller gives, and layoutItem removes that centring when the grid is laid out again.
 * bindItemClick is empty, so this view sets no click listeners on its cells.
 */
package com.zallarix.ccplayer.servicemodules.widget;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.jallenia.arch.entities.PicUrl;
import com.jallenia.huazhi.R;
import com.jallenia.widget.ScaleImageView;
import com.jallenia.utils.ScreenUtils;

import image.ImageLoader;

import java.util.List;

/**
 * @Description 动态图片宫格，最多显示4张
 */
public class DynamicGridImageView extends GridImageView {

    public DynamicGridImageView(Context context) {
        super(context);
        init();
    }

    public DynamicGridImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
    }

    @Override
    protected void setSize(List<PicUrl> picUrls) {

    }

    @Override
    protected int getDisplayCount(List<PicUrl> list) {
        // With five or more pictures only the first four get cells; shorter lists show every
        // picture.
        return list.size() <= 4 ? list.size() : 4;
    }
    
    /**
     * 设置本地图片资源
     */
    public void setImageResource(@DrawableRes int id, int width, int height) {
        // Moves any extra cells into the parent's reuse pool and renumbers the ids, leaving
        // exactly one cell at index 0.
        ensureChildCount(1);
        ScaleImageView imageView = getChildAt(0).findViewById(R.id.image);
        ((ImageView) getChildAt(0).findViewById(R.id.gif_iv)).setVisibility(GONE);
        imageView.setScaleType(scaleType);
        imageView.setSize(0, 0);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getChildAt(0).getLayoutParams();
        // CENTER_IN_PARENT puts the single cell in the middle. layoutItem clears this rule, so a
        // later setData goes back to grid placement.
        params.addRule(CENTER_IN_PARENT);
        params.width = width;
        params.height = height;
        PicUrl picUrl = PicUrl.newPicUrl("drawable://" + id);
        picUrl.setLoadSmallUrl(false);
        // Cancels any pending ImageLoader request on this view, so an earlier network load cannot
        // finish later and replace the drawable.
        ImageLoader.getInstance().cancelDisplayTask(new ImageViewAware(imageView, false));
        imageView.setImageResource(id);
    }

    @Override
    protected void bindItemClick(View childView, int position) {

    }

    @Override
    protected void layoutItem(int position, int displayCount) {
        if (displayCount == 0 || position < 0) {
            return;
        }
        int width = 0;
        int height = 0;

        // Every case fits an 81dp square: two 39.5dp cells plus the 2dp margin span 39.5 + 2 +
        // 39.5 = 81dp in either direction.
        switch (displayCount) {
            case 1:
                width = ScreenUtils.dpToPx(81);
                height = ScreenUtils.dpToPx(81);
                break;
            // Two pictures become side-by-side halves, each 39.5dp wide and the full 81dp tall.
            case 2:
                width = ScreenUtils.dpToPx(39.5f);
                height = ScreenUtils.dpToPx(81.0f);
                break;
            // Three pictures: a tall 39.5 x 81dp cell on the left and two 39.5dp squares stacked
            // on the right.
            case 3:
                if (position == 0) {
                    width = ScreenUtils.dpToPx(39.5f);
                    height = ScreenUtils.dpToPx(81.0f);
                } else {
                    width = ScreenUtils.dpToPx(39.5f);
                    height = ScreenUtils.dpToPx(39.5f);
                }
                break;
            // Reached for four pictures, since getDisplayCount caps the count at four; all four
            // cells are 39.5dp squares in a 2 x 2 grid.
            default:
                width = ScreenUtils.dpToPx(39.5f);
                height = ScreenUtils.dpToPx(39.5f);
                break;

        }
        // ensureChildCount sets each child's id to idBase + index, so the rules below name
        // siblings by position; idBase is the first cell.
        View childView = getChildAt(position);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) childView.getLayoutParams();
        // Clears the centring that setImageResource adds.
        layoutParams.addRule(CENTER_IN_PARENT, 0);
        layoutParams.width = width;
        layoutParams.height = height;
        int layoutMargin = ScreenUtils.dpToPx(2);
        // Each branch below sets to 0 the relative rules it does not use, so rules left on a
        // reused child from an earlier layout do not pull it out of place.
        if (displayCount == 1) {
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
            layoutParams.topMargin = 0;
            layoutParams.bottomMargin = 0;
        } else if (displayCount == 2) {
            if (position == 0) {
                layoutParams.leftMargin = 0;
                layoutParams.rightMargin = 0;
                layoutParams.topMargin = 0;
                layoutParams.bottomMargin = 0;
                layoutParams.addRule(ALIGN_TOP, 0);
                layoutParams.addRule(ALIGN_LEFT, 0);
                layoutParams.addRule(RIGHT_OF, 0);
                layoutParams.addRule(BELOW, 0);
            } else {
                layoutParams.leftMargin = layoutMargin;
                layoutParams.rightMargin = 0;
                layoutParams.topMargin = 0;
                layoutParams.bottomMargin = 0;
                layoutParams.addRule(ALIGN_TOP, 0);
                layoutParams.addRule(ALIGN_LEFT, 0);
                layoutParams.addRule(RIGHT_OF, idBase);
                layoutParams.addRule(BELOW, 0);
            }
        } else if (displayCount == 3) {
            if (position == 0) {
                layoutParams.leftMargin = 0;
                layoutParams.rightMargin = 0;
                layoutParams.topMargin = 0;
                layoutParams.bottomMargin = 0;
                layoutParams.addRule(ALIGN_TOP, 0);
                layoutParams.addRule(ALIGN_LEFT, 0);
                layoutParams.addRule(RIGHT_OF, 0);
                layoutParams.addRule(BELOW, 0);
            } else {
                if (position == 1) {
                    layoutParams.leftMargin = layoutMargin;
                    layoutParams.rightMargin = 0;
                    layoutParams.topMargin = 0;
                    layoutParams.bottomMargin = 0;
                    layoutParams.addRule(ALIGN_TOP, 0);
                    layoutParams.addRule(ALIGN_LEFT, 0);
                    layoutParams.addRule(RIGHT_OF, idBase);
                    layoutParams.addRule(BELOW, 0);
                } else {
                    layoutParams.leftMargin = layoutMargin;
                    layoutParams.rightMargin = 0;
                    layoutParams.topMargin = layoutMargin;
                    layoutParams.bottomMargin = 0;
                    layoutParams.addRule(ALIGN_TOP, 0);
                    layoutParams.addRule(ALIGN_LEFT, 0);
                    layoutParams.addRule(RIGHT_OF, idBase);
                    // The third of three cells goes below the second cell (idBase + 1) and to the
                    // right of the first, with a 2dp gap above it.
                    layoutParams.addRule(BELOW, idBase + position - 1);
                }
            }
        } else {
            if (position == 0) {
                layoutParams.leftMargin = 0;
                layoutParams.rightMargin = 0;
                layoutParams.topMargin = 0;
                layoutParams.bottomMargin = 0;
                layoutParams.addRule(ALIGN_TOP, 0);
                layoutParams.addRule(ALIGN_LEFT, 0);
                layoutParams.addRule(RIGHT_OF, 0);
                layoutParams.addRule(BELOW, 0);
            } else if (position == 1) {
                layoutParams.leftMargin = layoutMargin;
                layoutParams.rightMargin = 0;
                layoutParams.topMargin = 0;
                layoutParams.bottomMargin = 0;
                layoutParams.addRule(ALIGN_TOP, 0);
                layoutParams.addRule(ALIGN_LEFT, 0);
                layoutParams.addRule(BELOW, 0);
                layoutParams.addRule(RIGHT_OF, idBase);
            } else if (position == 2) {
                layoutParams.leftMargin = 0;
                layoutParams.rightMargin = 0;
                layoutParams.topMargin = layoutMargin;
                layoutParams.bottomMargin = 0;
                layoutParams.addRule(ALIGN_TOP, 0);
                layoutParams.addRule(ALIGN_LEFT, 0);
                // The third of four cells starts the second row under the first cell, with no left
                // margin.
                layoutParams.addRule(BELOW, idBase);
                layoutParams.addRule(RIGHT_OF, 0);
            } else {
                layoutParams.leftMargin = layoutMargin;
                layoutParams.rightMargin = 0;
                layoutParams.topMargin = layoutMargin;
                layoutParams.bottomMargin = 0;
                layoutParams.addRule(ALIGN_TOP, 0);
                layoutParams.addRule(ALIGN_LEFT, 0);
                layoutParams.addRule(BELOW, idBase);
                // The fourth cell sits under the first cell and to the right of the third (idBase
                // + 2), which completes the 2 x 2 grid.
                layoutParams.addRule(RIGHT_OF, idBase + position - 1);
            }
        }
        childView.setLayoutParams(layoutParams);
    }

}
