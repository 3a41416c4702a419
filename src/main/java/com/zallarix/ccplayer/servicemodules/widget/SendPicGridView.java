/*
 * Shows the pictures being collected for sending as a fixed four-column grid of square tiles,
 * capped at maxSize, where the last shown entry can act as an add-picture button. It builds on
 * GridImageView state (columnCount, itemWidth, idBase, picUrls): createPlaceholderView makes each
 * tile, bindItemClick routes its photo and delete views to onClick, and loadImages fills the first
 * getDisplayCount tiles. onClick then reports an add tap, opens the picture browser, or removes a
 * picture and re-renders through setData. Add taps and deletions both reach the one listener set
 * by setOnAddPicsListener.
 */
package com.zallarix.ccplayer.servicemodules.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jallenia.arch.entities.PicUrl;
import com.jallenia.huazhi.R;
import com.jallenia.lib.showlargeimage.views.TitleBarBrowserView;
import com.jallenia.widget.ScaleImageView;
import com.jallenia.utils.ScreenUtils;

import app.context.AppContext;
import image.ImageLoader;

import java.util.List;

public class SendPicGridView extends GridImageView {
    private PicUrl addPicUrl;
    private View.OnClickListener addPicsListener;
    /**
     * Caps how many tiles loadImages fills and decides when the last entry counts as the add tile;
     * setMaxSize changes it for the next load.
     */
    private int maxSize = 4;

    public SendPicGridView(Context context) {
        super(context);
        initGridSize();
    }

    public SendPicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGridSize();
    }

    /**
     * Built once and reused. Its image type -2 is the marker onClick checks to treat a photo tap
     * as an add request instead of opening the browser.
     */
    public PicUrl getAddPicUrl() {
        if (addPicUrl == null) {
            addPicUrl = PicUrl.newPicUrl("drawable://2131230981");
            addPicUrl.setImageType(-2);
        }
        return addPicUrl;
    }

    private void initGridSize() {
        // Four square cells share the screen width after 24dp of outer margin and three 2dp gaps.
        // At 1080px and a 3x density, (1080 - 72 - 18) / 4 = 247.5, truncated to 247px.
        columnCount = 4;
        itemWidth = itemHeight = (int) ((ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(24) - ScreenUtils.dpToPx(2) * 3) / 4.0F);
    }

    /**
     * Left empty so cells keep the square size from initGridSize whatever the list holds.
     */
    @Override
    protected void setSize(List<PicUrl> picUrls) {
        //不需要设置size
    }

    /**
     * Takes the smaller of the list size and maxSize. With maxSize 4, a list of 6 shows 4 and a
     * list of 3 shows 3. An empty list shows none.
     */
    @Override
    protected int getDisplayCount(List<PicUrl> picUrls) {
        //默认四个重用
        return picUrls.size() <= maxSize ? picUrls.size() : maxSize;
    }

    /**
     * Photo and delete share this view's onClick. onClick recovers the index as the parent's id
     * minus idBase, so each item's id must be idBase plus its position.
     */
    @Override
    protected void bindItemClick(View item, int position) {
        View iv_photo = item.findViewById(R.id.iv_photo);
        View iv_delete = item.findViewById(R.id.iv_delete);
        iv_photo.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
    }

    /**
     * The image is 9dp smaller than the cell, which leaves 247 - 27 = 220px at 3x. It starts on
     * the lose_img drawable until loadImages replaces it.
     */
    @NonNull
    @Override
    protected View createPlaceholderView() {
        View placeholder = inflate(getContext(), R.layout.item_publish_photo, null);
        ScaleImageView scaleImageView = (ScaleImageView) placeholder.findViewById(R.id.iv_photo);
        scaleImageView.setAdjustSize(true);
        scaleImageView.setCornerRadius(0);
        scaleImageView.setImageResource(R.drawable.lose_img);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) scaleImageView.getLayoutParams();
        layoutParams.width = layoutParams.height = (int) (itemWidth - ScreenUtils.dpToPx(9));
        scaleImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return placeholder;
    }

    @Override
    public void loadImages(List<PicUrl> picUrls) {
        // Uses getChildAt(i) for i below the display count, so at least that many item views must
        // already exist.
        int size = getDisplayCount(picUrls);
        for (int i = 0; i < size; i++) {
            ScaleImageView scaleImageView = (ScaleImageView) getChildAt(i).findViewById(R.id.iv_photo);
            int widthHeight = (int) itemWidth - ScreenUtils.dpToPx(9);
            scaleImageView.setSize(widthHeight, widthHeight);
            String icon;
            int defaultResId;
            View deleteView = getChildAt(i).findViewById(R.id.iv_delete);
            // When the whole list fits (size <= maxSize), the last shown entry is the add tile: it
            // loads its raw URL with the add icon as fallback and hides delete. Example with
            // maxSize 4: three pictures plus the add entry make 4, and index 3 becomes the add
            // tile. With five entries only 4 show, all as photos with delete visible.
            PicUrl picUrl = picUrls.get(i);
            //添加图片
            if (picUrls.size() <= maxSize && i == size - 1) {
                icon = picUrl.getUrl();
                defaultResId = R.drawable.icon_dongtai_add;
                deleteView.setVisibility(View.GONE);
            } else {
                icon = picUrl.getUrlByScreenSize(size == 1, true);
                defaultResId = R.drawable.lose_img;
                deleteView.setVisibility(View.VISIBLE);
            }
            // Sets the fallback drawable first so a reused tile shows it instead of its previous
            // picture while the new image loads.
            scaleImageView.setImageResource(defaultResId);
            ImageLoader.display(scaleImageView, picUrl, icon, defaultResId, widthHeight, widthHeight, false);
        }
    }

    /**
     * Taps whose index is past the end of picUrls are ignored.
     */
    @Override
    public void onClick(View v) {
        int position = ((View) v.getParent()).getId() - idBase;
        if (position >= picUrls.size()) {
            return;
        }
        if (v.getId() == R.id.iv_photo) {
            if (picUrls.get(position).getImageType() == -2) {
                if (addPicsListener != null) {
                    addPicsListener.onClick(v);
                }
            } else {
                // Caps the browser at the first four pictures, independent of maxSize.
                int showCount = (picUrls.size() < 4) ? picUrls.size() : 4;
                int widthHeight = (int) itemWidth - ScreenUtils.dpToPx(9);
                openBrowser(getContext(), picUrls, v, position, showCount, AppContext.getInstance().getAccount().getUid(), widthHeight, widthHeight, PicUrl.PicType.DYNAMIC,
                        TitleBarBrowserView.class, 11, true, 0);
            }
        } else if (v.getId() == R.id.iv_delete) {
            // Removes the entry and redraws the grid, then passes the delete view to the same
            // listener as add taps; the listener can tell them apart by the view's id.
            picUrls.remove(position);
            setData(picUrls);
            if(addPicsListener != null)addPicsListener.onClick(v);
        }
    }

    public void setOnAddPicsListener(View.OnClickListener onAddPicsListener) {
        addPicsListener = onAddPicsListener;
    }

    /**
     * Only stores the cap; nothing redraws until the next loadImages.
     */
    public void setMaxSize(int maxSize){
        this.maxSize = maxSize;
    }
}
