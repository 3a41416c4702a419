/*
 * Static wrappers over the JZ player library's global player and media state, plus a thumbnail
 * helper. The getters read library-held statics, so their results change as playback moves between
 * players. startVideo opens a fullscreen player directly, and getVideoThumbnail reads a single
 * frame with MediaMetadataRetriever.
 */
package com.jallenia.video;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.view.TextureView;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZMediaManager;
import cn.jzvd.JZUtils;
import cn.jzvd.JZVideoPlayerManager;

import java.util.HashMap;

import lombok.SneakyThrows;

public class VideoPlayerUtils {

	public static JZVideoPlayer getCurrentPlayer() {
		return JZVideoPlayerManager.getCurrentJzvd();
	}

	public static void releaseAllPlayers() {
		JZVideoPlayer.releaseAllVideos();
	}

	public static TextureView getTextureView() {
		return JZMediaManager.textureView;
	}

	public static void setCurrentPlayer(JZVideoPlayer player) {
		JZVideoPlayerManager.setFirstFloor(player);
	}

	public static JZVideoPlayer getLastPlayer() {
		return JZVideoPlayerManager.getSecondFloor();
	}

	public static String formatTime(int position) {
		return JZUtils.stringForTime(position);
	}

	public static void startVideo(Context context, String url) {
		// The static FULLSCREEN_ORIENTATION is set to 4 before launch, the same value init() assigns.
		VideoPlayerStandard.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
		VideoPlayerStandard.startFullscreen(context, VideoPlayerStandard.class,url, "");
	}

	/**
	 * SneakyThrows lets checked exceptions escape without a throws clause. Only an
	 * IllegalArgumentException from a bad source is caught and turned into null. The retriever is
	 * released on every path, and getFrameAtTime itself may also return null.
	 */
	@SneakyThrows
	public static Bitmap getVideoThumbnail(String url) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(url, new HashMap<>());
			return retriever.getFrameAtTime();
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
		} finally {
			retriever.release();
		}
		return null;
	}

}
