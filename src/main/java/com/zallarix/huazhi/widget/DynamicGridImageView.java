/*
 * Lays out up to four images in an 81 dp square, replacing the base grid's sizing with
 * RelativeLayout rules set by hand for each item count. getCount caps the list at four. layoutItem
 * gives child i of count its size, its gap and its position relative to the first child, whose id
 * is baseId. setImageResource instead shows one local drawable at a size the caller gives,
 * centered. The size and item-listener overrides do nothing.
 */
package com.zallarix.huazhi.widget;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.jallenia.arch.entities.PicUrl;
import com.jallenia.business.widgets.GridImageView;
import com.jallenia.huazhi.R;
import com.jallenia.utils.ScreenUtils;
import com.jallenia.widget.ScaleImageView;

import image.ImageLoader;

import java.util.List;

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

    /**
     * Does nothing here; the children's sizes come from layoutItem and setImageResource.
     */
    @Override
    protected void setSize(List<PicUrl> imageModelList) {
    }

    @Override
    protected int getCount(List<PicUrl> imageModelList) {
        // For example, a list of seven gives a count of 4.
        return imageModelList.size() <= 4 ? imageModelList.size() : 4;
    }

    public void setImageResource(@DrawableRes int resId, int width, int height) {
        adjustChildCount(1);
        ScaleImageView image = getChildAt(0).findViewById(R.id.image);
        ImageView gifImg = getChildAt(0).findViewById(R.id.gif_iv);
        // The gif_iv overlay is hidden because a plain local drawable is shown.
        gifImg.setVisibility(View.GONE);
        image.setScaleType(scaleType);
        image.setSize(0, 0);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getChildAt(0).getLayoutParams();
        // Centers the child; layoutItem clears this rule again when a picture list is laid out.
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        params.width = width;
        // Width and height are in pixels, as layout params always are.
        params.height = height;
        PicUrl.newPicUrl("drawable://" + resId).setLoadSmallUrl(false);
        // stop any pending load into this view before setting the local resource
        ImageLoader.getInstance().cancelDisplayTask(new ImageViewAware(image, false));
        image.setImageResource(resId);
    }

    @Override
    protected void layoutItem(int i, int count) {
        // Empty grids and negative indexes are left untouched.
        if (count == 0 || i < 0) {
            return;
        }
        int width = 0;
        int height = 0;
        // All sizes fill an 81 dp square. One image takes the whole square. Two are 39.5 dp wide
        // and 81 dp tall, giving 39.5 + 2 gap + 39.5 = 81 across. Three put a tall tile on the
        // left and two 39.5 dp squares stacked on the right, giving 39.5 + 2 + 39.5 = 81 down.
        // Four form a 2 by 2 grid of 39.5 dp squares.
        switch (count) {
            case 1:
                width = ScreenUtils.dpToPx(81);
                height = ScreenUtils.dpToPx(81);
                break;
            case 2:
                width = ScreenUtils.dpToPx(39.5f);
                height = ScreenUtils.dpToPx(81f);
                break;
            case 3:
                if (i == 0) {
                    width = ScreenUtils.dpToPx(39.5f);
                    height = ScreenUtils.dpToPx(81f);
                } else {
                    width = ScreenUtils.dpToPx(39.5f);
                    height = ScreenUtils.dpToPx(39.5f);
                }
                break;
            default:
                width = ScreenUtils.dpToPx(39.5f);
                height = ScreenUtils.dpToPx(39.5f);
        }
        View item = getChildAt(i);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) item.getLayoutParams();
        // Clears the centering that setImageResource may have added, since children are reused
        // between lists.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
        layoutParams.width = width;
        layoutParams.height = height;
        // The 2 dp gap between neighbours, which with 39.5 dp tiles keeps each row and column at
        // 81 dp.
        final int gridSpace = ScreenUtils.dpToPx(2);
        // A single image only needs zero margins. As child 0, it never gets a relative rule from
        // the other branches, which set child 0's rules to none.
        if (count == 1) {
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
            layoutParams.topMargin = 0;
            layoutParams.bottomMargin = 0;
        } else if (count == 2) {
            if (i == 0) {
                layoutParams.leftMargin = 0;
                layoutParams.rightMargin = 0;
                layoutParams.topMargin = 0;
                layoutParams.bottomMargin = 0;
                layoutParams.addRule(RelativeLayout.ALIGN_TOP, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_LEFT, 0);
                layoutParams.addRule(RelativeLayout.RIGHT_OF, 0);
                layoutParams.addRule(RelativeLayout.BELOW, 0);
            } else {
                // The second tile starts one gap to the right of the first.
                layoutParams.leftMargin = gridSpace;
                layoutParams.rightMargin = 0;
                layoutParams.topMargin = 0;
                layoutParams.bottomMargin = 0;
                layoutParams.addRule(RelativeLayout.ALIGN_TOP, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_LEFT, 0);
                // Rules assume child k has id baseId + k, so baseId is the first item.
                layoutParams.addRule(RelativeLayout.RIGHT_OF, baseId);
                layoutParams.addRule(RelativeLayout.BELOW, 0);
            }
        } else if (count == 3) {
            if (i == 0) {
                layoutParams.leftMargin = 0;
                layoutParams.rightMargin = 0;
                layoutParams.topMargin = 0;
                layoutParams.bottomMargin = 0;
                layoutParams.addRule(RelativeLayout.ALIGN_TOP, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_LEFT, 0);
                layoutParams.addRule(RelativeLayout.RIGHT_OF, 0);
                layoutParams.addRule(RelativeLayout.BELOW, 0);
            } else if (i == 1) {
                layoutParams.leftMargin = gridSpace;
                layoutParams.rightMargin = 0;
                layoutParams.topMargin = 0;
                layoutParams.bottomMargin = 0;
                layoutParams.addRule(RelativeLayout.ALIGN_TOP, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_LEFT, 0);
                layoutParams.addRule(RelativeLayout.RIGHT_OF, baseId);
                layoutParams.addRule(RelativeLayout.BELOW, 0);
            } else {
                // The third of three sits one gap right of the tall first tile and one gap below
                // the second.
                layoutParams.leftMargin = gridSpace;
                layoutParams.rightMargin = 0;
                layoutParams.topMargin = gridSpace;
                layoutParams.bottomMargin = 0;
                layoutParams.addRule(RelativeLayout.ALIGN_TOP, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_LEFT, 0);
                layoutParams.addRule(RelativeLayout.RIGHT_OF, baseId);
                // Third of three: right of item 0 and below item 1, i.e. baseId + 1.
                layoutParams.addRule(RelativeLayout.BELOW, baseId + i - 1);
            }
        } else {
            if (i == 0) {
                layoutParams.leftMargin = 0;
                layoutParams.rightMargin = 0;
                layoutParams.topMargin = 0;
                layoutParams.bottomMargin = 0;
                layoutParams.addRule(RelativeLayout.ALIGN_TOP, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_LEFT, 0);
                layoutParams.addRule(RelativeLayout.RIGHT_OF, 0);
                layoutParams.addRule(RelativeLayout.BELOW, 0);
            } else if (i == 1) {
                layoutParams.leftMargin = gridSpace;
                layoutParams.rightMargin = 0;
                layoutParams.topMargin = 0;
                layoutParams.bottomMargin = 0;
                layoutParams.addRule(RelativeLayout.ALIGN_TOP, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_LEFT, 0);
                layoutParams.addRule(RelativeLayout.BELOW, 0);
                layoutParams.addRule(RelativeLayout.RIGHT_OF, baseId);
            } else if (i == 2) {
                // The third of four starts a second row under the first tile, flush left with no
                // left margin.
                layoutParams.leftMargin = 0;
                layoutParams.rightMargin = 0;
                layoutParams.topMargin = gridSpace;
                layoutParams.bottomMargin = 0;
                layoutParams.addRule(RelativeLayout.ALIGN_TOP, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_LEFT, 0);
                layoutParams.addRule(RelativeLayout.BELOW, baseId);
                layoutParams.addRule(RelativeLayout.RIGHT_OF, 0);
            } else {
                layoutParams.leftMargin = gridSpace;
                layoutParams.rightMargin = 0;
                layoutParams.topMargin = gridSpace;
                layoutParams.bottomMargin = 0;
                layoutParams.addRule(RelativeLayout.ALIGN_TOP, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_LEFT, 0);
                layoutParams.addRule(RelativeLayout.BELOW, baseId);
                // Fourth of four: below item 0 and right of item 2, i.e. baseId + 2.
                layoutParams.addRule(RelativeLayout.RIGHT_OF, baseId + i - 1);
            }
        }
        // Setting the params again requests a layout pass with the changed rules and sizes.
        item.setLayoutParams(layoutParams);
    }

    /**
     * Left empty, so this class adds no listeners to items.
     */
    @Override
    protected void bindItemListeners(View item, int position) {

    }
}
