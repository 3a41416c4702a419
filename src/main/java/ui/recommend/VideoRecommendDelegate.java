/*
 * Shows video answers in the home recommend list. It reuses AnswerRecommendDelegate's convert for
 * the title, author, counts and clicks, but uses a video layout, and its bindSummary sets up an
 * embedded player in place of the summary text and image.
 */
package ui.recommend;

import android.widget.ImageView;

import cn.jzvd.JZUtils;

import com.jallenia.huazhi.R;

import com.jallenia.arch.ICommon;
import com.jallenia.arch.entities.ImageSize;
import com.jallenia.arch.entities.PicUrl;
import com.jallenia.models.editor.EditorItemModel;
import com.jallenia.models.home.HomeRecommendModel;
import com.jallenia.models.topic.AnswerInfoModel;
import com.jallenia.utils.ScreenUtils;
import com.jallenia.video.VideoPlayerStandard;

import image.ImageLoader;

import recycler.ViewHolder;

import java.io.File;

/**
 * 视频回答
 *
 */

public class VideoRecommendDelegate extends AnswerRecommendDelegate {


    @Override
    public int getLayoutId() {
        return R.layout.item_view_home_recommend_video;
    }

    /**
     * Accepts exactly the items the parent class rejects as video, so each answer item goes to
     * only one of the two delegates.
     */
    @Override
    public boolean isForViewType(ICommon.IBaseEntity item, int position) {
        if (!(item instanceof HomeRecommendModel)) {
            return false;
        }
        HomeRecommendModel recommendModel = (HomeRecommendModel) item;
        AnswerInfoModel answerInfoModel = recommendModel.getAnswerInfo();

        return answerInfoModel != null&&answerInfoModel.isVideo();
    }

    /**
     * 绑定回答内容
     */
    @Override
    protected void bindSummary(ViewHolder holder, String keyword, AnswerInfoModel answerInfoModel) {
        //Video
        VideoPlayerStandard jzvdStd =  holder.getView(R.id.id_player);
        // This assumes the media list is non-empty and that its first entry is the video, with its
        // duration, cover image and URLs.
        EditorItemModel video = answerInfoModel.getMediaList().get(0);
        jzvdStd.setBottomTimeText(JZUtils.stringForTime(video.getDuration()));
        ImageView thumb = jzvdStd.thumbImageView;
        ImageSize imageSize = video.getImageSize();
        PicUrl imageUrl = video.getPicUrl();
        String originPath = imageUrl.getUrl();
        String initUrl;// 本地路径直接加载，否则按宽度取网络图
        if (originPath.startsWith(File.separator)) {
            initUrl = "file://" + originPath;
        } else {
            initUrl = imageUrl.getUrlBySize(imageSize.getWidth(), PicUrl.PicType.DYNAMIC);
        }
        int imgSizeWidth = ScreenUtils.dpToPx(193);
        // The thumbnail is loaded as a 193 dp square, and the player is then given the video URL,
        // the argument 1 and the title.
        ImageLoader.load(thumb, imageUrl, initUrl, R.drawable.lose_img, imgSizeWidth, imgSizeWidth);
        jzvdStd.setUp(imageUrl.getVideoUrl(), 1, imageUrl.getTitle());
    }
}
