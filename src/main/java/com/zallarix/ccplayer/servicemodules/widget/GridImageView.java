/*
 * Displays a list of PicUrl images as a grid of cells in a RelativeLayout and opens an image
 * browser when a cell is tapped. setData stores the list, and setSize works out the column count,
 * the cell size and the scale type. ensureChildCount then adds or removes cells through a reuse
 * pool and numbers them idBase + index. layoutChildren positions each cell with RelativeLayout
 * rules that name those ids, and loadImages fetches each picture. The ids are shared state: both
 * the layout rules and onClick turn a view id back into a list index. Subclasses change the
 * behaviour by overriding getDisplayCount, setSize, layoutItem and bindItemClick.
 */
package com.zallarix.ccplayer.servicemodules.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jallenia.arch.entities.PicUrl;
import com.jallenia.huazhi.R;
import com.jallenia.lib.showlargeimage.showimage.BrowserImageConfig;
import com.jallenia.lib.showlargeimage.views.ImageOnlyBrowserView;
import com.jallenia.widget.ScaleImageView;
import com.jallenia.utils.ScreenUtils;

import image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 支援 3*3 || 动态显示图片Layout
 */
@SuppressWarnings("ALL")
public class GridImageView extends RelativeLayout implements View.OnClickListener, View.OnLongClickListener {

    public static final int STYLE_SINGLE = 1;
    private static final int DEFAULT_MAX_COUNT = 9;

    protected Context context;

    /**
     * Id of the first cell; cell i gets idBase + i, and onClick subtracts idBase to get the index
     * back.
     */
    protected int idBase = 10;
    
    protected List<PicUrl> picUrls;

    /**
     * Set by setSize and used by layoutItem to split a position into a row and a column.
     */
    protected int columnCount;
    
    /**
     * Cell width in pixels, and itemHeight below is the cell height; setSize computes both, and
     * they are used for layout, image loading and the browser's view size.
     */
    protected double itemWidth = 0.0;
    
    protected double itemHeight = 0.0;

    protected View.OnLongClickListener onItemLongClickListener;

    /**
     * Checked when cells are bound, not when they are clicked, so setIsClickable must be called
     * before setData to affect the cells that setData creates.
     */
    private boolean clickable = true;

    protected ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;

    protected int maxCount = DEFAULT_MAX_COUNT;
    
    protected int displayStyle = STYLE_SINGLE;

    private boolean allowSavePhoto = true;

    protected boolean turnDark = true;

    protected int groupId;

    protected int sourceType = 0;

    protected AdapterView.OnItemClickListener onItemClickListener;


    public GridImageView(Context context) {
        super(context);
        bindContext(context);
    }

    public GridImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bindContext(context);
    }

    public void setIsClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setMaxCount(int max) {
        maxCount = max;
    }

    public void setData(List<PicUrl> urls) {
        setData(urls, 0, STYLE_SINGLE);
    }

    public void setData(List<PicUrl> urls, int groupIds, int displayStyle) {
        setData(urls, groupIds, displayStyle, 0);
    }

    public void setData(List<PicUrl> urls, int groupIds, int displayStyle, int sourceType) {
        // A null or empty list returns early and leaves the images already shown in place.
        if (null == urls || urls.size() == 0)
            return;
        this.groupId = groupIds;
        this.displayStyle = displayStyle;
        this.sourceType = sourceType;
        this.picUrls = urls;
        
        setSize(picUrls);
        // With one picture the cell size depends on that picture's shape, so layout is redone even
        // when the cell count has not changed. Otherwise cells are rebuilt only when the count
        // changes.
        if (getChildCount() != picUrls.size() || picUrls.size() == 1) {
            int displayCount = getDisplayCount(picUrls);
            ensureChildCount(displayCount);
            layoutChildren(getDisplayCount(picUrls));
        }
        // Images are reloaded on every call, even when the existing layout is kept.
        loadImages(picUrls);
    }

    protected void setSize(List<PicUrl> picUrls) {
        int displayCount = getDisplayCount(picUrls);

        // One picture gets one column, two or four pictures get two, and three or five or more get
        // three, so four pictures form a 2 x 2 square.
        if (displayCount == 1) {
            columnCount = 1;
        } else if (displayCount == 2 || displayCount == 4) {
            columnCount = 2;
        } else {
            columnCount = 3;
        }

        if (displayCount == 1) {
            PicUrl picUrl = picUrls.get(0);
            int picWidth = picUrl.getWidth();
            int picHeight = picUrl.getHeight();
            // The ratio is height over width. For example, a 300 x 200 picture gives 0.67, which
            // lies in the 1/3 to 3 band, so the width is 150dp and the height is 150 x 200 / 300 =
            // 100dp.
            double ratio = (double) picHeight / picWidth;
            if (ratio >= 1 / 3.0 && ratio <= 3.0) {
                if (picWidth == picHeight) {
                    itemWidth = itemHeight = ScreenUtils.dpToPx(150);
                } else if (picWidth > picHeight) {
                    itemWidth = ScreenUtils.dpToPx(150);
                    itemHeight = itemWidth * picHeight / picWidth;
                } else {
                    itemHeight = ScreenUtils.dpToPx(150);
                    itemWidth = itemHeight * picWidth / picHeight;
                }
            } else if (ratio > 3.0) {
                itemWidth = ScreenUtils.dpToPx(50);
                itemHeight = ScreenUtils.dpToPx(150);
            } else if (ratio < (1 / 3.0)) {
                itemWidth = ScreenUtils.dpToPx(210);
                itemHeight = ScreenUtils.dpToPx(70);
            }
        } else {
            itemWidth = itemHeight = ScreenUtils.dpToPx(75);
        }

        if (displayCount == 1) {
            // FIT_XY is used for one picture because the cell already follows its aspect, apart
            // from the clamped extremes; grids use CENTER_CROP to fill square cells.
            scaleType = ImageView.ScaleType.FIT_XY;
        } else {
            scaleType = ImageView.ScaleType.CENTER_CROP;
        }
    }

    public void setTurnDark(boolean turn) {
        turnDark = turn;
    }

    /**
     * 返回默认显示个数
     *
     * @param picUrls 图片list
     * @return 显示个数
     */
    protected int getDisplayCount(List<PicUrl> picUrls) {
        return picUrls.size();
    }

    /**
     * Cells that ensureChildCount detached when the count shrank, kept so they can be attached
     * again when the count grows.
     */
    private List<View> recycledViews;

    /**
     * 保证childView的数量
     *
     * @param displayCount 显示的数量
     */
    protected void ensureChildCount(int displayCount) {
        if (null == recycledViews) {
            recycledViews = new ArrayList<>();
        }
        if (getChildCount() < displayCount) {
            int addCount = displayCount - getChildCount();
            // If the pool has more cells than are needed, exactly addCount of them are attached
            // again.
            if (addCount < recycledViews.size()) {
                for (int i = 0; i < addCount; i++) {
                    addView(recycledViews.remove(0));
                }
            } else {
                for (int i = 0; i < recycledViews.size(); i++) {
                    addView(recycledViews.remove(0));
                }
                // Recomputed from the actual child count after reuse, so whatever the pool could
                // not supply is filled with new placeholder cells.
                addCount = displayCount - getChildCount();
                for (int i = 0; i < addCount; i++) {
                    addView(createPlaceholderView());
                }
            }
        } else {
            // size is read once, and index displayCount is removed each time because later
            // children shift down. For example, with five cells and displayCount 2, index 2 is
            // removed three times, which leaves two cells.
            for (int i = displayCount, size = getChildCount(); i < size; i++) {
                View view = getChildAt(displayCount);
                removeView(view);
                recycledViews.add(view);
            }
        }

        // Runs on every call, so ids stay contiguous from idBase, and reused cells have their tags
        // cleared and their click handling bound again.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setId(idBase + i);
            child.setTag(null);
            bindItemClick(child, i);
        }
    }

    protected void bindItemClick(View childView, final int index) {
        if (!clickable) {
            return;
        }

        // The grid itself handles the click; the cell's id tells it which picture was tapped.
        childView.setOnClickListener(this);

        childView.setOnLongClickListener(this);
    }

    private boolean canClick = true;

    public void setCanClick(boolean canClick) {
        this.canClick = canClick;
    }

    /**
     *
     * @param context   上下文
     * @param urlList   urlList
     * @param sourceViews   sourceViews
     * @param position 点击位置
     * @param size 显示个数
     * @param groupId 区分组标识
     * @param itemWidth item宽度
     * @param itemHeight item高度
     * @param picType 图片类型
     * @param cls 目标类
     * @param operate 操作
     * @param allowSavePhoto 是否允许保存打开大图保存图片
     * @param sourceType sourceType
     */
    public static void openBrowser(Context context, List<PicUrl> urlList, View sourceViews, int position, int size, long groupId, int itemWidth, int itemHeight, PicUrl.PicType picType, Class<?> cls, int operate, boolean allowSavePhoto, int sourceType) {
        // The 2dp spacing is the same as the margin layoutItem puts between cells; size is passed
        // in as the column count.
        int space = ScreenUtils.dpToPx(2);
        BrowserImageConfig.Builder builder = new BrowserImageConfig.Builder();
        builder.setCols(size)
                .setBrowserLargeImageClass(cls)
                .setViewBounds(sourceViews)
                .setInitPosition(position)
                .setUid(String.valueOf(groupId))
                .setAllowSavePhoto(allowSavePhoto)
                .setViewPagerOrientation(sourceType)
                .setHorizontalSpacing(space)
                .setVerticalSpacing(space)
                .setRequestCode(operate)
                .setViewWidth(itemWidth)
                .setViewHeight(itemHeight)
                .createWithType(urlList, picType)
                .show(context);
    }

    /**
     * 创建没有图片时的Item
     *
     * @return Item View
     */
    @NonNull
    protected View createPlaceholderView() {
        // Inflating against this layout without attaching gives the cell
        // RelativeLayout.LayoutParams, which layoutItem casts to. The lose_img drawable stays
        // until loadImages loads the picture.
        View view = LayoutInflater.from(context).inflate(R.layout.game_hub_pic, this, false);
        ScaleImageView imageView = view.findViewById(R.id.image);
        imageView.setCornerRadius(0);
        imageView.setImageResource(R.drawable.lose_img);
        return view;
    }

    
    public View.OnClickListener otherClickListener;

    public void setOtherOnClickListener(OnClickListener otherClickListener) {
        this.otherClickListener = otherClickListener;
    }

    @Override
    public boolean onLongClick(View v) {
        // The event is consumed only when a long-click listener is set; returning false otherwise
        // lets normal click handling go ahead.
        if (onItemLongClickListener != null) {
            onItemLongClickListener.onLongClick(v);
            return true;
        }
        return false;
    }

    /**
     * 布局子控件
     *
     * @param displayCount 显示的数量
     */
    protected void layoutChildren(int displayCount) {
        for (int i = 0; i < displayCount; i++) {
            layoutItem(i, displayCount);
        }
    }

    /**
     * 布局某一项
     *
     * @param position     布局的位置
     * @param displayCount 总共显示的数量
     */
    protected void layoutItem(int position, int displayCount) {
        if (displayCount == 0 || position < 0) {
            return;
        }
        // Every cell gets the same size from setSize, truncated to whole pixels.
        int width = (int) itemWidth;
        int height = (int) itemHeight;
        View childView = getChildAt(position);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) childView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        int layoutMargin = ScreenUtils.dpToPx(2);
        // For example, with three columns position 4 is row 1, column 1.
        int row = position / columnCount;
        int column = position % columnCount;

        // The first cell gets no positioning rules and sits at the top left.
        if (row == 0 && column == 0) {
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
            layoutParams.topMargin = 0;
            layoutParams.bottomMargin = 0;
        } else if (row > 0 && column == 0) {
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
            layoutParams.topMargin = layoutMargin;
            layoutParams.bottomMargin = 0;
            layoutParams.addRule(ALIGN_TOP, 0);
            layoutParams.addRule(ALIGN_LEFT, idBase);
            layoutParams.addRule(BELOW, idBase + position - columnCount);
            layoutParams.addRule(RIGHT_OF, 0);
        } else if (row == 0) {
            layoutParams.leftMargin = layoutMargin;
            layoutParams.rightMargin = 0;
            layoutParams.topMargin = 0;
            layoutParams.bottomMargin = 0;
            layoutParams.addRule(ALIGN_TOP, idBase);
            layoutParams.addRule(ALIGN_LEFT, 0);
            layoutParams.addRule(RIGHT_OF, idBase + position - 1);
            layoutParams.addRule(BELOW, 0);
        } else {
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
            layoutParams.topMargin = 0;
            layoutParams.bottomMargin = 0;
            layoutParams.addRule(ALIGN_TOP, idBase + position - 1);
            layoutParams.addRule(ALIGN_LEFT, idBase + column);
            layoutParams.addRule(RIGHT_OF, 0);
            layoutParams.addRule(BELOW, 0);
        }

        childView.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        // canClick gates every tap, including the ones sent to the other listener.
        if (!canClick) {
            return;
        }
        // A listener set through setOtherOnClickListener replaces the built-in handling
        // completely.
        if (otherClickListener != null) {
            otherClickListener.onClick(v);
            return;
        }
        // Turns the view id back into a list index; ids at or past the end of the list are
        // ignored.
        int index = v.getId() - idBase;
        if (index >= picUrls.size()) {
            return;
        }
        // Video items do not open the image browser.
        if (picUrls.get(index).isVideo()) {
            picUrls.get(index).getVideoSuitablePath();
        } else {
            openPicture(picUrls, v, index, groupId);
        }
    }

    private void bindContext(Context context) {
        this.context = context;
    }

    public AdapterView.OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(final AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(final OnLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }
    
    public void loadImages(List<PicUrl> urls) {
        int count = getDisplayCount(urls);
        for (int i = 0; i < count; i++) {
            // Expects ensureChildCount to have created at least count cells already, as setData
            // does before it calls this method.
            ImageView imageView = getChildAt(i).findViewById(R.id.image);
            ImageView gifView = getChildAt(i).findViewById(R.id.gif_iv);
            // The GIF badge is shown for GIF items and hidden for the rest, because cells are
            // reused from one item to another.
            if (urls.get(i).isGif()) {
                gifView.setVisibility(VISIBLE);
            } else {
                gifView.setVisibility(GONE);
            }
            ((ScaleImageView) imageView).setSize((int) itemWidth, (int) itemHeight);
            PicUrl picUrl = urls.get(i);
            // Requests a URL variant sized to the cell width, and passes lose_img as the fallback
            // drawable.
            String size = picUrl.getUrlBySize((int) itemWidth, PicUrl.PicType.DYNAMIC);
            ImageLoader.load(imageView, picUrl, size, R.drawable.lose_img, (int) itemWidth, (int) itemHeight, false);
        }
    }

    /**
     * 打开图片浏览
     *
     * @param picUrls  picUrls
     * @param view   view
     * @param index 点击位置
     */
    private void openPicture(List<PicUrl> picUrls, View view, int index, int id) {
        int count = getDisplayCount(picUrls);
        // Maps the display count to the column count that setSize uses: up to three stays the
        // same, four becomes 2, and five or more becomes 3. For example, seven pictures give 3.
        count = count <= 3 ? count : count == 4 ? 2 : 3;
        PicUrl picUrl = picUrls.get(index);

        GridImageView.openBrowser(getContext(), picUrls, view, index, count, id, (int) itemWidth, (int) itemHeight, PicUrl.PicType.DYNAMIC, ImageOnlyBrowserView.class, 0, allowSavePhoto, sourceType);
    }

    public void setAllowSavePhoto(boolean allowSavePhoto) {
        this.allowSavePhoto = allowSavePhoto;
    }

}
