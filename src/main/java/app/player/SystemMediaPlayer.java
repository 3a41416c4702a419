package app.player;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.Surface;

import cn.jzvd.c_2;
import cn.jzvd.d_2;
import cn.jzvd.i_2;

/**
 * Implements c_2 with android.media.MediaPlayer, and registers itself as every listener of the
 * player it creates.
 */
public class SystemMediaPlayer extends c_2 implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener {

    public MediaPlayer player;

    @Override
    public void a() {
        player.start();
    }

    /**
     * Builds a new player for the source in a and starts asynchronous preparation. Playback begins
     * in onPrepared, not here.
     */
    @Override
    public void b() {
        try {
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
            player.setOnBufferingUpdateListener(this);
            player.setScreenOnWhilePlaying(true);
            player.setOnSeekCompleteListener(this);
            player.setOnErrorListener(this);
            player.setOnInfoListener(this);
            player.setOnVideoSizeChangedListener(this);
            // a must hold an AssetFileDescriptor. Any other type throws ClassCastException, which
            // the catch below only prints, so the player is left unprepared.
            AssetFileDescriptor descriptor = (AssetFileDescriptor) a;
            player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void U_() {
        player.pause();
    }

    @Override
    public boolean d() {
        return player.isPlaying();
    }

    /**
     * Narrows to int because MediaPlayer.seekTo takes int milliseconds.
     */
    @Override
    public void a(long time) {
        player.seekTo((int) time);
    }

    @Override
    public void e() {
        if (player != null) {
            player.release();
        }
    }

    /**
     * Both getters return 0 until b() has created the player.
     */
    @Override
    public long f() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    @Override
    public long g() {
        return player == null ? 0 : player.getDuration();
    }

    @Override
    public void a(Surface surface) {
        player.setSurface(surface);
    }

    @Override
    public void a(float leftVolume, float rightVolume) {
        player.setVolume(leftVolume, rightVolume);
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, final int width, final int height) {
        // The size is stored before posting, so it is already set when w() runs.
        d_2.a().j = width;
        d_2.a().k = height;
        // Each callback passes its work to n.post and checks i_2.c() again inside, because it may
        // be null by the time the runnable runs.
        d_2.a().n.post(new Runnable() {
            @Override
            public void run() {
                if (i_2.c() != null) {
                    i_2.c().w();
                }
            }
        });
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.start();
        // This is the same g() call that onInfo makes on MEDIA_INFO_RENDERING_START. Audio-only
        // sources push no video frame, so for sources whose string form contains "mp3" in any
        // case, the call is made here.
        if (a.toString().toLowerCase().contains("mp3")) {
            d_2.a().n.post(new Runnable() {
                @Override
                public void run() {
                    if (i_2.c() != null) {
                        i_2.c().g();
                    }
                }
            });
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        d_2.a().n.post(new Runnable() {
            @Override
            public void run() {
                if (i_2.c() != null) {
                    i_2.c().o();
                }
            }
        });
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, final int percent) {
        d_2.a().n.post(new Runnable() {
            @Override
            public void run() {
                if (i_2.c() != null) {
                    i_2.c().setBufferProgress(percent);
                }
            }
        });
    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {
        d_2.a().n.post(new Runnable() {
            @Override
            public void run() {
                if (i_2.c() != null) {
                    i_2.c().G();
                }
            }
        });
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, final int what, final int extra) {

        d_2.a().n.post(new Runnable() {
            @Override
            public void run() {
                if (i_2.c() != null) {
                    i_2.c().b(what, extra);
                }
            }
        });
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, final int what, final int extra) {
        d_2.a().n.post(new Runnable() {
            @Override
            public void run() {
                if (i_2.c() != null) {
                    if (what == MediaPlayer.MEDIA_INFO_RENDERING_START) {
                        i_2.c().g();
                    } else {
                        i_2.c().a(what, extra);
                    }
                }
            }
        });
        return false;
    }
}
