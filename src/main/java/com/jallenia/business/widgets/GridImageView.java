/*
 * Shows a list of pictures as a small grid inside a RelativeLayout, sizing the cells and choosing
 * the column count from how many pictures there are. setData runs setSize, which fixes the cell
 * size, column count and scale type. It then rebuilds and positions the children when needed, and
 * loadImages fills them. Each child's id is baseId plus its position: layoutItem anchors cells to
 * their neighbours by these ids, and onClick turns an id back into a list position to open the
 * large-image browser. Children dropped when the list shrinks are kept in recycledViews and reused
 * before new ones are inflated.
 */
package com.jallenia.business.widgets;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jallenia.arch.entities.PicUrl;
import com.jallenia.lib.showlargeimage.showimage.BrowserImageConfig;
import com.jallenia.lib.showlargeimage.views.ImageOnlyBrowserView;
import com.jallenia.utils.ScreenUtils;
import com.jallenia.widget.ScaleImageView;

import java.util.ArrayList;
import java.util.List;

import image.ImageLoader;
import com.jallenia.huazhi.R;

public class GridImageView extends RelativeLayout implements View.OnClickListener, View.OnLongClickListener {

    protected Context context;
    /**
     * First child id; later children get baseId + position, so both the relative layout rules and
     * click handling depend on this offset.
     */
    protected int baseId = 10;
    /**
     * Cell size in pixels, set by setSize and read by layoutItem, loadImages and openBrowser.
     */
    protected double itemWidth = 0;
    protected double itemHeight = 0;
    protected int columns;
    protected ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
    protected List<PicUrl> picUrls;
    protected AdapterView.OnItemClickListener onItemClickListener;
    protected OnLongClickListener onItemLongClickListener;
    /**
     * The uid passed to setData, forwarded to the image browser when a picture is clicked.
     */
    protected int index;
    public OnClickListener otherOnClickListener;
    protected int maxCount = 9;
    protected int displayType = 1;
    protected int flag = 0;
    /**
     * Children detached when the picture count shrank, reused first when it grows again.
     */
    private List<View> recycledViews;
    private static final int DEFAULT_MAX_COUNT = 9;
    public static final int SINGLE_PIC_FLAG = 1;
    /**
     * Read only when listeners are bound, so it must be set before setData; turning it off does
     * not remove listeners bound earlier.
     */
    private boolean clickable = true;
    private boolean allowSavePhoto = true;
    protected boolean turnDark = true;
    /**
     * Checked on every click, unlike clickable, so it takes effect immediately.
     */
    private boolean canClick = true;

    public void setIsClickable(boolean f) {
        clickable = f;
    }

    public GridImageView(Context context) {
        super(context);
        bindContext(context);
    }

    public GridImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bindContext(context);
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setData(List<PicUrl> picUrls) {
        setData(picUrls, 0, SINGLE_PIC_FLAG);
    }

    public void setData(List<PicUrl> picUrls, int uid, int displayType) {
        setData(picUrls, uid, displayType, 0);
    }

    /**
     * A null or empty list returns at once and leaves the previous pictures on screen. Images are
     * reloaded on every call, even when the children are kept.
     */
    public void setData(List<PicUrl> picUrls, int uid, int displayType, int flag) {
        if (picUrls == null || picUrls.size() == 0) {
            return;
        }
        this.index = uid;
        this.displayType = displayType;

        this.flag = flag;
        this.picUrls = picUrls;
        setSize(this.picUrls);

        // A single picture's cell size depends on its own dimensions, so one picture is always
        // re-laid out. With several pictures every cell is 75dp, so an unchanged count keeps the
        // existing children and rules.
        if (getChildCount() != this.picUrls.size() || this.picUrls.size() == 1) {
            adjustChildCount(getCount(this.picUrls));
            layoutItems(getCount(this.picUrls));
        }

        loadImages(this.picUrls);
    }


    /**
     * Columns by count: 1 gives 1, 2 or 4 give 2 (4 makes a 2x2 block), anything else gives 3. For
     * example, 5 pictures give 3 columns, which is 2 rows.
     */
    protected void setSize(List<PicUrl> picUrls) {
        int count = getCount(picUrls);
        if (count == 1) {
            columns = 1;
        } else if (count == 2 || count == 4) {
            columns = 2;
        } else {
            columns = 3;
        }

        if (count == 1) {
            PicUrl url = picUrls.get(0);
            int width = url.getWidth();
            int height = url.getHeight();
            // Height over width. A 400x200 picture gives 0.5, which is inside the 1/3 to 3 range,
            // so the cell is 150dp wide and 75dp high. Ratios outside the range get fixed boxes:
            // 50x150dp for very tall pictures and 210x70dp for very wide ones.
            double ratio = (double) height / (double) width;
            if (ratio >= 0.3333333333333333 && ratio <= 3.0) {
                if (width == height) {
                    itemWidth = itemHeight = ScreenUtils.dpToPx(150);
                } else if (width > height) {
                    itemWidth = ScreenUtils.dpToPx(150);
                    itemHeight = itemWidth * (double) height / (double) width;
                } else {
                    itemHeight = ScreenUtils.dpToPx(150);
                    itemWidth = itemHeight * (double) width / (double) height;
                }
            } else if (ratio > 3.0) {
                itemWidth = ScreenUtils.dpToPx(50);
                itemHeight = ScreenUtils.dpToPx(150);
            } else if (ratio < 0.3333333333333333) {
                itemWidth = ScreenUtils.dpToPx(210);
                itemHeight = ScreenUtils.dpToPx(70);
            }
        } else {
            itemWidth = itemHeight = ScreenUtils.dpToPx(75);
        }

        // A single cell already follows the picture's shape within the clamped range, so FIT_XY
        // stretches only slightly. Square multi-picture cells crop the picture to fill instead.
        if (count == 1) {
            scaleType = ImageView.ScaleType.FIT_XY;
        } else {
            scaleType = ImageView.ScaleType.CENTER_CROP;
        }
    }

    public void setTurnDark(boolean turnDark) {
        this.turnDark = turnDark;
    }

    protected int getCount(List<PicUrl> explorePicUrl) {
        return explorePicUrl.size();
    }

    /**
     * Grows by taking recycled views first and then inflating new ones, or shrinks by detaching
     * children from index count onward. Afterwards every child is renumbered so that id minus
     * baseId always equals its position.
     */
    protected void adjustChildCount(int count) {
        if (recycledViews == null) {
            recycledViews = new ArrayList<>();
        }
        int sourceCount = getChildCount();

        if (sourceCount < count) {
            int childNeeded = count - getChildCount();

            if (childNeeded < recycledViews.size()) {
                for (int i = 0; i < childNeeded; i++) {
                    addView(recycledViews.remove(0));
                }
            } else {
                for (int i = 0; i < recycledViews.size(); i++) {
                    addView(recycledViews.remove(0));
                }

                childNeeded = count - getChildCount();
                for (int i = 0; i < childNeeded; i++) {
                    addView(createItemView(getChildCount() + i));
                }
            }
        } else {
            // Surplus children are kept for later reuse
            int sn = getChildCount();
            for (int i = count; i < sn; i++) {
                // Always reads index count, because each removal shifts the following children
                // down into that slot.
                View vRemove = getChildAt(count);
                removeView(vRemove);
                recycledViews.add(vRemove);
            }
        }

        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            childAt.setId(baseId + i);
            // Clears any tag left on a reused view from its earlier position.
            childAt.setTag(null);

            bindItemListeners(childAt, i);
        }
    }

    /**
     * Builds a BrowserImageConfig from the clicked view's bounds and the grid geometry, then opens
     * it. The 2dp spacing matches the gap layoutItem puts between cells.
     */
    public static void showLargeImage(Context context, List<PicUrl> picUrls, View srcView, int index, int columnCount, long uid, int itemHeight, int itemWidth, PicUrl.PicType type, Class<?> browserLargeImageClass, int requestCode, boolean allowSavePhoto, int flag) {
        int padding = ScreenUtils.dpToPx(2);
        BrowserImageConfig.Builder builder = new BrowserImageConfig.Builder();
        builder.setCols(columnCount)
                .setBrowserLargeImageClass(browserLargeImageClass)
                .setViewBounds(srcView)
                .setInitPosition(index)
                .setUid(String.valueOf(uid))
                .setAllowSavePhoto(allowSavePhoto)
                .setViewPagerOrientation(flag)
                .setHorizontalSpacing(padding)
                .setVerticalSpacing(padding)
                .setRequestCode(requestCode)
                .setViewWidth(itemHeight)
                .setViewHeight(itemWidth)
                .createWithType(picUrls, type)
                .show(context);
    }


    protected void bindItemListeners(View childAt, int index) {
        if (!clickable) return;
        childAt.setOnClickListener(this);
        childAt.setOnLongClickListener(this);
    }

    public void setCanClick(boolean canClick) {
        this.canClick = canClick;
    }

    @NonNull
    protected View createItemView(int i) {
        // Inflated without attaching, because adjustChildCount adds it itself. The placeholder
        // image stays until loadImages replaces it.
        View itemView = LayoutInflater.from(context).inflate(R.layout.game_hub_pic, this, false);
        ScaleImageView scaleImageView = itemView.findViewById(R.id.imageView);
        scaleImageView.setCornerRadius(0);
        scaleImageView.setImageResource(R.drawable.lose_img);
        return itemView;
    }

    public void setOtherOnClickListener(OnClickListener otherOnClickListener) {
        this.otherOnClickListener = otherOnClickListener;
    }

    @Override
    public boolean onLongClick(View v) {
        if (onItemLongClickListener != null) onItemLongClickListener.onLongClick(v);
        // Returning false leaves the long press unconsumed, so the platform may still deliver a
        // click when the finger lifts.
        return false;
    }

    protected void layoutItems(int count) {
        for (int i = 0; i < count; i++) {
            layoutItem(i, count);
        }
    }

    /**
     * Positions cell i by relative rules. The first cell sits at the top left. The first cell of
     * each later row goes below the cell one row up, aligned left with the first cell. The rest of
     * row 0 goes right of the previous cell with a 2dp left margin. Every other cell takes its top
     * from the previous cell and its left from the same column in row 0. For example, with 3
     * columns, i=4 is row 1, column 1: its top aligns with id baseId+3 and its left with baseId+1.
     */
    protected void layoutItem(int i, int count) {
        if (count == 0 || i < 0) return;
        View childAt = getChildAt(i);
        LayoutParams lp = (LayoutParams) childAt.getLayoutParams();
        lp.width = (int) itemWidth;
        lp.height = (int) itemHeight;

        int marginRightAndTopAndLeftAndBottom = ScreenUtils.dpToPx(2);
        int row = i / columns;
        int column = i % columns;

        if (row == 0 && column == 0) {
            lp.leftMargin = 0;
            lp.rightMargin = 0;
            lp.topMargin = 0;
            lp.bottomMargin = 0;
        } else if (row > 0 && column == 0) {
            lp.leftMargin = 0;
            lp.rightMargin = 0;
            lp.topMargin = marginRightAndTopAndLeftAndBottom;
            lp.bottomMargin = 0;
            // An anchor of 0 removes that rule. Reused layout params may still carry rules from an
            // earlier position, so these rules are cleared.
            lp.addRule(ALIGN_TOP, 0);
            lp.addRule(ALIGN_LEFT, baseId);
            lp.addRule(BELOW, baseId + i - columns);
            lp.addRule(RIGHT_OF, 0);
        } else if (row == 0) {
            lp.leftMargin = marginRightAndTopAndLeftAndBottom;
            lp.rightMargin = 0;
            lp.topMargin = 0;
            lp.bottomMargin = 0;
            lp.addRule(ALIGN_TOP, baseId);
            lp.addRule(ALIGN_LEFT, 0);
            lp.addRule(RIGHT_OF, baseId + i - 1);
            lp.addRule(BELOW, 0);
        } else {
            lp.leftMargin = 0;
            lp.rightMargin = 0;
            lp.topMargin = 0;
            lp.bottomMargin = 0;
            lp.addRule(ALIGN_TOP, baseId + i - 1);
            lp.addRule(ALIGN_LEFT, baseId + column);
            lp.addRule(RIGHT_OF, 0);
            lp.addRule(BELOW, 0);
        }

        childAt.setLayoutParams(lp);
    }

    @Override
    public void onClick(View v) {
        if (!canClick) return;
        if (otherOnClickListener != null) {
            otherOnClickListener.onClick(v);
            return;
        }
        int position = v.getId() - baseId;
        // Skips a child whose id maps past the end of the current list.
        if (position >= picUrls.size()) {
            return;
        }
        if (picUrls.get(position).isVideo()) {
            picUrls.get(position).getVideoSuitablePath();
        } else {
            openBrowser(picUrls, v, position, index);
        }
    }

    private void bindContext(Context context) {
        this.context = context;
    }

    public AdapterView.OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    /**
     * Expects at least as many children as pictures, which setData arranges through
     * adjustChildCount. For each picture it shows or hides the GIF badge, sizes the
     * ScaleImageView, and loads the URL variant chosen by the cell width.
     */
    public void loadImages(List<PicUrl> picUrls) {
        int count = getCount(picUrls);
        for (int i = 0; i < count; i++) {

            ImageView imageView = (ImageView) getChildAt(i).findViewById(R.id.imageView);
            ImageView gif_iv = (ImageView) getChildAt(i).findViewById(R.id.gif_iv);

            if (picUrls.get(i).isGif()) {
                gif_iv.setVisibility(View.VISIBLE);
            } else {
                gif_iv.setVisibility(View.GONE);
            }

            ((ScaleImageView) imageView).setSize((int) itemWidth, (int) itemHeight);
            PicUrl picUrl = picUrls.get(i);

            ImageLoader.loadImage(imageView, picUrl, picUrl.getUrlBySize((int) itemWidth, PicUrl.PicType.DYNAMIC), R.drawable.lose_img, (int) itemWidth, (int) itemHeight, false);
        }

    }

    /**
     * Browser column count follows the grid: counts up to 3 keep their value, 4 becomes 2, and
     * larger counts become 3. For example, 7 pictures give 3 columns.
     */
    private void openBrowser(List<PicUrl> picUrls, View v, int position, int uid) {
        int columnCount = getCount(picUrls);
        if (columnCount <= 3) {
            columnCount = columnCount;
        } else if (columnCount == 4) {
            columnCount = 2;
        } else {
            columnCount = 3;
        }
        PicUrl picUrl = picUrls.get(position);
        showLargeImage(getContext(), picUrls, v, position, columnCount, uid, (int) itemWidth, (int) itemHeight, PicUrl.PicType.DYNAMIC, ImageOnlyBrowserView.class, 0, allowSavePhoto, flag);
    }

    public void setAllowSavePhoto(boolean allowSavePhoto) {
        this.allowSavePhoto = allowSavePhoto;
    }

}
