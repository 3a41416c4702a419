package com.jallenia.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.view.TextureView;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.h_2;
import cn.jzvd.i_2;

import java.util.HashMap;

import lombok.SneakyThrows;

public class VideoPlayerUtils {

	public static JZVideoPlayer getCurrentPlayer() {
		return i_2.c();
	}

	public static void releaseAllPlayers() {
		cn.jzvd.d_2.f();
	}

	public static TextureView getTextureView() {
		return cn.jzvd.d_2.d;
	}

	public static void setCurrentPlayer(JZVideoPlayer player) {
		i_2.a(player);
	}

	public static JZVideoPlayer getLastPlayer() {
		return i_2.b();
	}

	public static String formatTime(int position) {
		return h_2.a(position);
	}

	public static void startVideo(Context context, String url) {
		// The static v is set to 4 before launch, the same value c() assigns.
		VideoPlayerStandard.v = 4;
		VideoPlayerStandard.a(context, VideoPlayerStandard.class,url, "");
	}

	/**
	 * Returns null when setDataSource rejects the url with IllegalArgumentException. Other
	 * exceptions propagate unchecked through SneakyThrows.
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
			// Runs on every path, including a successful return.
			retriever.release();
		}
		return null;
	}

}
