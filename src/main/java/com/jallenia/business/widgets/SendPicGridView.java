/*
 * Shows a four-column grid of picked pictures, capped at maxSize tiles. Each tile is a picture
 * with a delete badge, an add tile, or an upload tile chosen by the item's id. While the list fits
 * within maxSize, its last item is drawn as the add tile. Add, upload and delete clicks all reach
 * one caller listener and are told apart by the clicked view's id. Tapping a remote picture opens
 * the large-image browser over the non-local items, and delete removes the item from the adapter's
 * list and rebinds every tile.
 */
package com.jallenia.business.widgets;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jallenia.arch.entities.PicUrl;
import com.jallenia.lib.showlargeimage.views.TitleBarBrowserView;
import com.jallenia.utils.ScreenUtils;
import com.jallenia.utils.ViewBackgroundUtils;
import com.jallenia.widget.ScaleImageView;

import app.core.AppContext;

import image.ImageLoader;

import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;

import storage.UrlUtils;

import com.jallenia.huazhi.R;

import java.util.ArrayList;
import java.util.List;

public class SendPicGridView extends RecyclerView {

    public SendPicGridView(Context context) {
        super(context);
        initLayout();
    }

    public SendPicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }


    /**
     * Computed once in initLayout from the screen width, not from this view's measured width.
     */
    private int itemWidth;
    private int itemHeight;

    /**
     * Created lazily by getPicUrl and then returned by every later call.
     */
    private PicUrl addPicUrl;
    private PicAdapter picAdapter;
    private OnClickListener addPicsListener;

    public static final String UPLOAD_IMAGE_ID = "upload_image";
    /**
     * Marks items whose tap goes to the add listener instead of the image browser.
     */
    public static final int LOCAL_IMAGE_TYPE = -1;

    /**
     * Caps the tiles shown, and sets the list length up to which the last item still acts as the
     * add tile.
     */
    private int maxSize = 4;

    private class PicAdapter extends MultiItemTypeAdapter<PicUrl> {

        public PicAdapter(Context context, List<PicUrl> pics) {
            super(context, pics);
            addItemViewDelegate(new PublishPhotoItem());
            addItemViewDelegate(new UploadPhotoItem());
        }

        /**
         * Reused across taps; it is cleared and refilled before each browser launch.
         */
        List<PicUrl> selectedPics = new ArrayList<>();

        @Override
        public int getItemCount() {
            // Items beyond maxSize are not shown: with maxSize 4 and 5 items, only positions 0 to
            // 3 are bound.
            if (mDatas.size() > maxSize) {
                return maxSize;
            }
            return mDatas.size();
        }

        /**
         * 显示图片
         */
        private class PublishPhotoItem implements ItemViewDelegate<PicUrl> {

            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_publish_photo;
            }

            @Override
            public boolean isForViewType(PicUrl PicUrl, int position) {
                // Items with no id use this delegate; an id equal to UPLOAD_IMAGE_ID sends the
                // item to UploadPhotoItem instead.
                return TextUtils.isEmpty(PicUrl.getId());
            }

            @Override
            public void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, final PicUrl item, final int position) {
                int defaultImgId = R.drawable.lose_img;
                ScaleImageView imageView = (ScaleImageView) holder.getView(R.id.imageView);
                imageView.setAdjustSize(true);
                imageView.setCornerRadius(0);
                imageView.setImageResource(R.drawable.lose_img);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                // The image is 9dp narrower than the grid cell; for example, a 247 px cell at
                // density 3 gives 220 px.
                layoutParams.width = itemWidth - ScreenUtils.dpToPx(9);
                layoutParams.height = itemWidth - ScreenUtils.dpToPx(9);

                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                String url;
                // The last item counts as the add tile only while the list fits within maxSize.
                // With 3 items and maxSize 4, position 2 gets the add icon and no delete badge.
                // With 5 items and maxSize 4, position 4 is never bound, so all four shown tiles
                // are pictures.
                if (getDatas().size() <= maxSize && position == getDatas().size() - 1) {
                    defaultImgId = R.drawable.icon_photo_add;
                    url = item.getUrl();
                    holder.setVisible(R.id.deleteImageView, false);
                } else {
                    // Local files load by their cache key when one exists and fall back to the raw
                    // path. Remote pictures ask for a size chosen by whether this is the only
                    // item.
                    if (UrlUtils.isLocalPath(item.getUrl())) {
                        url = item.getCacheUrlKey();
                        if (TextUtils.isEmpty(url)) {
                            url = item.getUrl();
                        }
                    } else {
                        url = item.getUrlByScreenSize(getDatas().size() == 1, true);
                    }
                    holder.setVisible(R.id.deleteImageView, true);
                }
                imageView.setImageResource(defaultImgId);

                // itemWidth and itemHeight are passed as the target size for loading.
                ImageLoader.load(imageView, item, url, defaultImgId, itemWidth, itemHeight);
                View.OnClickListener listener = v -> {
                    List data = mDatas;
                    if (v.getId() == R.id.imageView) {
                        // A tap on an add-type item goes to the caller instead of opening the
                        // browser.
                        if (item.getImageType() == LOCAL_IMAGE_TYPE) {
                            if (addPicsListener != null) {
                                addPicsListener.onClick(v);
                            }
                        } else {
                            // The browser gets at most four pictures, and this count is taken from
                            // the full list with local items included.
                            int max = data.size() < 4 ? data.size() : 4;
                            int width = itemWidth - ScreenUtils.dpToPx(9);
                            selectedPics.clear();
                            for (int i = 0; i < mDatas.size(); i++) {
                                PicUrl d = mDatas.get(i);
                                if (d.getImageType() != LOCAL_IMAGE_TYPE) {
                                    selectedPics.add(d);
                                }
                            }
                            // position is the tapped item's index in the full list, not in
                            // selectedPics.
                            GridImageView.showLargeImage(SendPicGridView.this.getContext(), selectedPics, v, position,
                                    max, AppContext.getInstance().getUid(), width, width,
                                    PicUrl.PicType.DYNAMIC, TitleBarBrowserView.class, 11, true, 0);
                        }
                    } else if (v.getId() == R.id.deleteImageView) {
                        // Removal uses the position captured at bind time. notifyDataSetChanged
                        // rebinds every tile, so each listener then holds a current position.
                        data.remove(position);
                        notifyDataSetChanged();
                        // The caller receives the delete view itself, so it can tell a delete from
                        // an add tap by view id.
                        if (addPicsListener != null) {
                            addPicsListener.onClick(v);
                        }
                    }
                };
                holder.setOnClickListener(R.id.deleteImageView, listener);
                holder.setOnClickListener(R.id.imageView, listener);
            }
        }

        private class UploadPhotoItem implements ItemViewDelegate<PicUrl> {

            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_view_upload_photo;
            }

            @Override
            public boolean isForViewType(PicUrl PicUrl, int position) {
                // Only items whose id equals UPLOAD_IMAGE_ID use the upload layout, such as the
                // tile getPicUrl builds for a non-zero id.
                return TextUtils.equals(PicUrl.getId(), UPLOAD_IMAGE_ID);
            }

            @Override
            public void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, final PicUrl item, int position) {
                View mUploadLayout = holder.getView(R.id.uploadLayout);
                int colorId = R.color.cl_f7;

                ViewBackgroundUtils.setRadiusBackground(mUploadLayout, colorId, colorId, 0);

                // The whole tile is clickable, and taps reach the same caller listener as add and
                // delete.
                holder.getConvertView().setOnClickListener(this::onItemClick);
            }

            private void onItemClick(View v) {
                if (addPicsListener != null) {
                    addPicsListener.onClick(v);
                }
            }
        }
    }


    public PicUrl getPicUrl(int id) {
        // The id argument matters only on the first call; later calls return the cached tile
        // whatever id is passed.
        if (addPicUrl == null) {
            // Both variants use LOCAL_IMAGE_TYPE, so tapping them reaches the add listener rather
            // than the browser.
            if (id == 0) {
                addPicUrl = PicUrl.newPicUrl("drawable://" + R.drawable.icon_photo_add);
                addPicUrl.setImageType(LOCAL_IMAGE_TYPE);
            } else {
                addPicUrl = PicUrl.newPicUrl("drawable://" + R.drawable.icon_upload_image);
                addPicUrl.setImageType(LOCAL_IMAGE_TYPE);
                addPicUrl.setId(UPLOAD_IMAGE_ID);
            }
        }
        return addPicUrl;
    }

    private void initLayout() {
        setLayoutManager(new GridLayoutManager(getContext(), 4));
        int interval = ScreenUtils.dpToPx(2);
        // Four cells share the screen width minus 24dp of padding and three 2dp gaps. At 1080 px
        // and density 3: (1080 - 72 - 18) / 4 = 247.5, truncated to 247.
        itemWidth = (int) ((ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(24) - interval * 3) / 4f);
        itemHeight = itemWidth;
    }

    /**
     * 添加图片监听
     */
    public void setOnAddPicsListener(OnClickListener addPicsListener) {
        this.addPicsListener = addPicsListener;
    }


    public void setMaxSize(int size) {
        // No refresh is triggered; the new cap applies the next time the adapter counts or binds
        // items.
        maxSize = size;
    }

    /**
     * 设置itemAdapter
     */
    public void setPicAdapter(List<PicUrl> datas) {
        // Each call builds a new adapter, so the delegates and selectedPics start fresh.
        picAdapter = new PicAdapter(getContext(), datas);
        this.setAdapter(picAdapter);

    }
}
