/*
 * Plays one video full screen, taking its address from the video_url intent extra. onCreate sets
 * up the immersive bars before inflating the layout and hands the address to the player. It then
 * shows a thumbnail taken from the same address when one can be made, and starts playback at once.
 * onPause releases every player.
 */
package com.zallarix.huazhi.modules.video;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import cn.jzvd.JZVideoPlayer;

import com.gyf.barlibrary.ImmersionBar;
import com.jallenia.arch.BaseActivity;
import com.jallenia.huazhi.R;
import com.jallenia.video.VideoPlayerStandard;
import com.jallenia.video.VideoPlayerUtils;

public class VideoPlayActivity extends BaseActivity {

    public static final String EXTRA_VIDEO_URL = "video_url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarDarkFont(false)
                .fullScreen(true)
                .init();
        setContentView(R.layout.activity_video_play);

        VideoPlayerStandard player = findViewById(R.id.id_player);
        String videoUrl = getIntent().getStringExtra(EXTRA_VIDEO_URL);
        player.setUp(videoUrl,
                1);

        Bitmap videoThumbnail = VideoPlayerUtils.getVideoThumbnail(videoUrl);
        ImageView imageView = player.thumbImageView;
        // Without a thumbnail, the thumb view keeps whatever the layout gave it.
        if (videoThumbnail != null) {
            imageView.setImageBitmap(videoThumbnail);
        }
        player.startVideo();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JZVideoPlayer.releaseAllVideos();
    }
}
