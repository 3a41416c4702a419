/*
 * Binds list items that open a full-screen image browser when tapped. Subclasses keep the shared
 * picUrls list and bottom margin, and call showLargeImage with the tapped view, its PicUrl and its
 * displayed size. The first time picUrls is empty, showLargeImage fills it from the "image"
 * entries of dataList. It then finds the tapped URL's index and opens the browser at that position
 * over the whole list.
 */
package editor.delegate;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.jallenia.arch.BaseRecyclerHolder;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.entities.ImageSize;
import com.jallenia.arch.entities.PicUrl;
import com.jallenia.lib.showlargeimage.showimage.BrowserImageConfig;
import com.jallenia.lib.showlargeimage.views.ImageOnlyBrowserView;
import com.jallenia.models.editor.EditorItemModel;
import com.jallenia.utils.ScreenUtils;

import java.util.List;

/**
 * 图片详情页的imageView
 */
public abstract class BaseImageItemViewDelegate extends BaseRecyclerHolder {
    private static final String TAG = "ImageItemViewDelegate";
    /**
     * Gallery list handed in by the caller. showLargeImage appends to it in place, so a caller
     * that passes the same list to several delegates sees it filled once for all of them.
     */
    protected List<PicUrl> picUrls;
    /**
     * Margin in pixels that the subclasses apply below the last item only.
     */
    protected int bottomMargin;

    public BaseImageItemViewDelegate() {
    }

    public BaseImageItemViewDelegate(Context context, List<ICommon.IBaseEntity> dataList, List<PicUrl> picUrls, int bottomMargin) {
        super(context, dataList);
        this.picUrls = picUrls;
        this.bottomMargin = bottomMargin;
    }

    protected void showLargeImage(View imageView, PicUrl imageUrl, ImageSize imageSize) {
        // With no list there is nothing to page through, so a tap does nothing.
        if (picUrls == null) {
            return;
        }
        // 列表为空时从数据中收集所有图片
        if (picUrls.isEmpty()) {
            if (dataList != null) {
                for (ICommon.IBaseEntity data : dataList) {
                    if (TextUtils.equals(data.getItemViewType(), "image")) {
                        // The cast expects every "image" entry to be an EditorItemModel.
                        picUrls.add(((EditorItemModel) data).getPicUrl());
                    }
                }
            }
        }
        // The count is taken after the fill and also becomes the browser's column count.
        int coll = picUrls.size();

        for (int i = 0; i < coll; i++) {
            PicUrl url = picUrls.get(i);
            // Matching is by URL string equality and the first equal entry wins. For example, a
            // list [a, b, a] tapped on the third entry opens at index 0. If no entry matches,
            // nothing opens.
            if (imageUrl.getUrl().equals(url.getUrl())) {

                // Two dp converted to pixels, used for both the horizontal and the vertical
                // spacing.
                int padding = ScreenUtils.dpToPx(2f);
                new BrowserImageConfig.Builder()
                        .setCols(coll)
                        .setBrowserLargeImageClass(ImageOnlyBrowserView.class)
                        .setViewBounds(imageView)
                        .setInitPosition(i)
                        .setAllowSavePhoto(true)
                        .setViewPagerOrientation(0)
                        .setHorizontalSpacing(padding)
                        .setVerticalSpacing(padding)
                        .setRequestCode(0)
                        .setViewWidth(imageSize.getWidth())
                        .setViewHeight(imageSize.getHeight())
                        .createWithType(picUrls, PicUrl.PicType.ORIG)
                        .show(context);

                // Stops after the first match so the browser opens only once.
                break;
            }
        }
    }
}
