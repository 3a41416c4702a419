/*
 * Plays videos through the JZ player against Robolectric's media player shadow, which knows only
 * the data sources deviceCanPlay registers. One test opens the editor from the Mine tab and sends
 * the page a playVideo call, expecting VideoPlayActivity. The other posts an answer with a video
 * as another user, opens the question from the home list and starts the inline player after
 * confirming the mobile-data prompt. Both then hand the texture view a surface by hand and wait
 * for the JZ state PLAYING, checking the media player's data source. Teardown releases every JZ
 * video before closing screens, since player state sits in static members of the JZ classes.
 */
package com.jallenia.huazhi;

import static com.jallenia.huazhi.AppScreens.openStarted;
import static com.jallenia.huazhi.AppScreens.tapInDialog;
import static com.jallenia.huazhi.MineScreens.logInWithProfile;
import static com.jallenia.huazhi.MineScreens.openMineTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jallenia.huazhi.standin.StandInServer;
import com.jallenia.video.VideoPlayerStandard;
import com.zallarix.huazhi.modules.video.VideoPlayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import app.context.AppContext;
import cn.jzvd.JZMediaManager;
import cn.jzvd.JZMediaSystem;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerManager;

/**
 * Videos play in the JZ player: full screen (VideoPlayActivity) when the editor page asks to play
 * one, and inline where an answer holds a video. The device's media player is Robolectric's,
 * which knows the videos the test registers.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(new File(StandInServer.DEFAULT_DATA_FILE));
        System.setProperty(AppContext.API_BASE_URL_PROPERTY, server.getBaseUrl());
    }

    @After
    public void stopServer() {
        System.clearProperty(AppContext.API_BASE_URL_PROPERTY);
        // Done before the screens close, while the players are still attached.
        JZVideoPlayer.releaseAllVideos();
        AppScreens.closeScreens();
        server.stop();
    }

    @Test
    public void editorPagePlaysAVideoFullScreen() throws Exception {
        // The same string is registered with the shadow and sent to the page, so both data sources
        // match.
        String url = server.getBaseUrl() + "video/upload/1.mp4";
        // 15000 ms gives the shadow a 15 s video.
        deviceCanPlay(url, 15000);
        logInWithProfile(server, 10001);
        // The publish entry on the Mine tab opens the editor page.
        openMineTab(server).findViewById(R.id.publishArticleTextView).performClick();
        Activity editor = openStarted(server);

        // The page's message carries subevent playVideo and the URL under params.src; the handler
        // name is EDITOR.
        AppScreens.pageCalls(editor, "EDITOR", "{\"subevent\":\"playVideo\",\"params\":{\"src\":\"" + url + "\"}}");
        Activity video = openStarted(server);

        assertEquals(VideoPlayActivity.class, video.getClass());
        VideoPlayerStandard player = video.findViewById(R.id.id_player);
        // The player in the new activity must be the one JZ treats as current.
        assertSame(player, JZVideoPlayerManager.getCurrentJzvd());
        assertEquals(url, JZMediaManager.getCurrentDataSource().toString());
        MediaPlayer mediaPlayer = playWhenTheSurfaceIsReady(player);
        // toDataSource builds the same key deviceCanPlay registered, so equality shows the
        // registered video was opened.
        assertEquals(DataSource.toDataSource(url), shadowOf(mediaPlayer).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(mediaPlayer).getState());
    }

    @Test
    public void answersVideoPlaysInlineAfterAskingOnMobileData() throws Exception {
        String url = server.getBaseUrl() + "video/upload/7.mp4";
        // 42000 ms is 42 s, which the player shows as "00:42" below.
        deviceCanPlay(url, 42000);
        // User 10003 answers topic 304, and the test then logs in as 10001, so the viewer is not
        // the author.
        answerWithVideo(10003, 304, url);
        logInWithProfile(server, 10001);

        // The question waits for answers on the home screen; the user opens it there.
        Activity topic = TopicDetailTest.openQuestion(server, AppScreens.openHome(server), "孕期腿抽筋有什么办法？");
        // The answer's content arrives after the page opens, so the test waits for a shown player
        // anywhere in the window.
        AppScreens.idleUntil(() -> findPlayer(topic.getWindow().getDecorView()) != null, AppScreens.TIMEOUT_MS);
        VideoPlayerStandard player = findPlayer(topic.getWindow().getDecorView());
        assertNotNull("the answer shows no player", player);
        assertEquals("00:42", player.bottomTextView.getText().toString());

        player.startButton.performClick();
        // The device is on mobile data: the player asks before it uses it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The prompt is found by its text inside the latest dialog's window.
        assertNotNull(AppScreens.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "当前为非WiFi网络，播放视频将消耗手机流量，是否继续播放？"));
        tapInDialog("确定");

        assertSame(player, JZVideoPlayerManager.getCurrentJzvd());
        assertEquals(url, JZMediaManager.getCurrentDataSource().toString());
        MediaPlayer mediaPlayer = playWhenTheSurfaceIsReady(player);
        assertEquals(DataSource.toDataSource(url), shadowOf(mediaPlayer).getDataSource());
    }

    /** The device's media player knows the video: it prepares at once and shows its first frame on start. */
    private static void deviceCanPlay(String url, int durationMs) {
        // The second argument is the preparation delay, here 0 ms.
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(durationMs, 0);
        // One millisecond into playback the listener gets the rendering-start info with extra 0.
        info.scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        // Registered by data source, so only this exact URL is known to the shadow.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), info);
    }

    /**
     * The system hands the player's texture view its surface (Robolectric draws nothing, so this
     * is done here); the player then prepares the media player, which starts when it is prepared.
     */
    private static MediaPlayer playWhenTheSurfaceIsReady(JZVideoPlayer player) throws InterruptedException {
        // Precondition: the player is still preparing; the surface is what lets it go on.
        assertEquals(JZVideoPlayer.CURRENT_STATE_PREPARING, player.currentState);
        // Calls the listener set on JZMediaManager's shared texture view with a new 1080 by 608
        // surface.
        JZMediaManager.textureView.getSurfaceTextureListener()
                .onSurfaceTextureAvailable(new SurfaceTexture(0), 1080, 608);
        AppScreens.idleUntil(() -> player.currentState == JZVideoPlayer.CURRENT_STATE_PLAYING, AppScreens.TIMEOUT_MS);
        assertEquals(JZVideoPlayer.CURRENT_STATE_PLAYING, player.currentState);
        // The cast expects the system MediaPlayer backend and fails with a ClassCastException for
        // any other.
        return ((JZMediaSystem) JZMediaManager.instance().jzMediaInterface).mediaPlayer;
    }

    /** The user answered the question (elsewhere) with a few words and a video. */
    private void answerWithVideo(long uid, long topicId, String url) throws Exception {
        // The answer's content is an array of blocks: a text block whose value holds string spans,
        // then a video block.
        JsonArray content = new JsonArray();
        JsonObject span = new JsonObject();
        span.addProperty("type", "string");
        span.addProperty("content", "腿抽筋时把脚尖往回勾，视频里有动作。");
        JsonArray value = new JsonArray();
        value.add(span);
        JsonObject text = new JsonObject();
        text.addProperty("type", "text");
        text.add("value", value);
        content.add(text);
        JsonObject video = new JsonObject();
        video.addProperty("type", "video");
        video.addProperty("url", url);
        video.addProperty("cover", server.getBaseUrl() + "img/upload/7.jpg");
        video.addProperty("width", 1280);
        video.addProperty("height", 720);
        video.addProperty("format", "mp4");
        // Duration in milliseconds, matching the 42000 given to the shadow.
        video.addProperty("duration", 42000);
        content.add(video);
        JsonObject answer = new JsonObject();
        answer.addProperty("topicId", topicId);
        answer.addProperty("uid", uid);
        // The block array goes in as a JSON string inside the answer's JSON.
        answer.addProperty("content", content.toString());
        // Posted with a session the server creates for this uid.
        MineScreens.postAs(server, server.createSession(uid), "api/community/createAnswer", answer.toString());
    }

    /**
     * Depth-first, returning the first player found; isShown also needs every ancestor visible, so
     * players on hidden pages are passed over.
     */
    private static VideoPlayerStandard findPlayer(View root) {
        if (root instanceof VideoPlayerStandard && root.isShown()) {
            return (VideoPlayerStandard) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                VideoPlayerStandard found = findPlayer(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
