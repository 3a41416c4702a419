/*
 * Flow layout that shows one rounded, centre-cropped icon per image URL, each ICON_SIZE square.
 * setData reuses existing children by reloading their images, appends new icon views when there
 * are more URLs than children, and removes the children past the end when there are fewer. A null
 * or empty list hides the whole layout but keeps its children.
 */
package com.zallarix.ccplayer.servicemodules.community.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.zallarix.widget.FlowLayout;
import com.jallenia.arch.entities.PicUrl;
import com.jallenia.widget.RoundedImageView;
import com.jallenia.huazhi.R;
import com.jallenia.utils.ScreenUtils;

import image.ImageLoader;

import java.util.List;

public class IconFlowLayout extends FlowLayout {

    /**
     * Computed once, when the class loads, as 32dp in pixels.
     */
    private static final int ICON_SIZE = ScreenUtils.dpToPx(32.0f);

    public IconFlowLayout(Context context) {
        super(context);
    }

    public IconFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Every child is cast to RoundedImageView, so only views made by createIconView should be
     * added to this layout. Example: 3 children and 5 URLs reload 3 and append 2; 5 children and 2
     * URLs reload 2 and remove children 4, 3 and 2.
     */
    public void setData(List<String> datas) {
        if (datas == null || datas.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        // Visibility is restored here, because an earlier empty call may have set it to GONE.
        setVisibility(VISIBLE);

        int childCount = getChildCount();
        int dataCount = datas.size();
        if (dataCount <= childCount) {
            for (int i = 0; i < dataCount; i++) {
                RoundedImageView view = (RoundedImageView) getChildAt(i);
                loadIcon(view, datas.get(i));
            }
            // remove surplus children from the end so indices stay valid
            for (int i = childCount - 1; i >= dataCount; i--) {
                removeViewAt(i);
            }
        } else {
            for (int i = 0; i < childCount; i++) {
                RoundedImageView view = (RoundedImageView) getChildAt(i);
                loadIcon(view, datas.get(i));
            }
            for (int i = childCount; i < dataCount; i++) {
                String url = datas.get(i);
                addView(createIconView(url));
            }
        }
    }

    protected View createIconView(String url) {
        // The two constructor arguments go to FlowLayout's own LayoutParams; width and height are
        // then replaced with ICON_SIZE.
        FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(ScreenUtils.dpToPx(10.0f), 0);
        lp.width = ICON_SIZE;
        lp.height = ICON_SIZE;

        RoundedImageView view = new RoundedImageView(getContext());
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setLayoutParams(lp);
        loadIcon(view, url);
        return view;
    }

    protected void loadIcon(RoundedImageView iconView, String url) {
        // Wraps the raw string in a PicUrl and passes both the wrapper and its getUrl() value to
        // ImageLoader, with R.drawable.lose_img and ICON_SIZE for both dimensions.
        PicUrl picUrl = new PicUrl(url);
        ImageLoader.load(iconView, picUrl, picUrl.getUrl(), R.drawable.lose_img, ICON_SIZE, ICON_SIZE);
    }
}
