/*
 * Binds "video" items into a VideoPlayerStandard. It sets the duration text, the bottom margin, a
 * cover image in the player's thumbnail view, and the video URL and title. Tapping the cover opens
 * the base class's image browser, matched by the cover's URL.
 */
package editor.delegate;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jallenia.huazhi.R;
import cn.jzvd.JZUtils;

import com.jallenia.arch.ICommon;
import com.jallenia.arch.entities.ImageSize;
import com.jallenia.arch.entities.PicUrl;
import com.jallenia.models.editor.EditorItemModel;
import com.jallenia.utils.ScreenUtils;
import com.jallenia.video.VideoPlayerStandard;

import image.ImageLoader;

import java.io.File;
import java.util.List;

import recycler.ViewHolder;

/**
 * 视频条目
 */
public class VideoItemViewDelegate extends BaseImageItemViewDelegate {

    public VideoItemViewDelegate() {
    }

    public VideoItemViewDelegate(Context context, List<ICommon.IBaseEntity> dataList, List<PicUrl> picUrls, int bottomMargin) {
        super(context, dataList, picUrls, bottomMargin);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_view_video;
    }

    @Override
    public boolean isForViewType(ICommon.IBaseEntity item, int position) {
        return TextUtils.equals(item.getItemViewType(), "video");
    }

    @Override
    public void convert(ViewHolder holder, ICommon.IBaseEntity item, int position) {
        VideoPlayerStandard playerStandard = (VideoPlayerStandard) holder.getView(R.id.id_player);

        EditorItemModel model = (EditorItemModel) item;
        final PicUrl picUrl = model.getPicUrl();
        if (picUrl == null) {
            return;
        }
        // The duration is formatted by JZUtils.stringForTime before it is shown as the bottom time
        // text.
        playerStandard.setBottomTimeText(JZUtils.stringForTime(model.getDuration()));
        ViewGroup.MarginLayoutParams layoutParams =
                (ViewGroup.MarginLayoutParams) playerStandard.getLayoutParams();
        // The last item gets the caller's margin and the others get none, unlike the 20 dp gap in
        // the image delegates.
        if (position == getItemCount() - 1) {
            layoutParams.bottomMargin = bottomMargin;
        } else {
            layoutParams.bottomMargin = 0;
        }

        ImageView imageView = playerStandard.thumbImageView;
        ImageSize imageSize = model.getImageSize();
        String url = picUrl.getUrl();

        // An absolute local path is turned into a file URI as is. A remote cover is requested at
        // the item's display width with the DYNAMIC pic type.
        if (url.startsWith(File.separator)) {
            url = "file://" + url;
        } else {
            int width = imageSize.getWidth();
            url = picUrl.getUrlBySize(width, PicUrl.PicType.DYNAMIC);
        }
        // 193 dp converted to pixels is passed as both the width and the height for the cover
        // load.
        int widthPixels = ScreenUtils.dpToPx(193f);

        ImageLoader.display(imageView, picUrl, url, R.drawable.lose_img,
                widthPixels, widthPixels);

        playerStandard.setUp(picUrl.getVideoUrl(), 1, picUrl.getTitle());
        imageView.setOnClickListener(v -> onCoverClick(imageView, picUrl, imageSize, v));

    }

    private void onCoverClick(View cover, PicUrl picUrl, ImageSize imageSize, View v) {
        showLargeImage(cover, picUrl, imageSize);
    }


}
