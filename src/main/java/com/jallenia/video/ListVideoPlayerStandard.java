/*
 * Adapts the base video player for lists by forwarding playback states to an OnStateChangeListener
 * and completion to an OnFinishListener, and by reporting fullscreen changes before the base class
 * handles the tap. When showController is false it runs as a bare, muted preview: the top bar and
 * cover stay hidden, audio is silenced once prepared, and taps report a click only while playing.
 * An optional info overlay's foreground alpha fades out while controls or playback are active and
 * fades back in when the controls are dismissed. The overlay's SHOW or HIDE tag records which side
 * it is on, so each fade starts only once.
 */
package com.jallenia.video;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZMediaSystem;

import com.jallenia.utils.LogUtils;

public class ListVideoPlayerStandard extends VideoPlayerStandard {
    /**
     * When false, setAllControlsVisiblity, onPrepared, onClickUiToggle and surface-tap handling
     * all take their preview-mode branches.
     */
    private boolean showController = true;
    /**
     * Fades act on its foreground drawable, and its tag must already be SHOW_TAG or HIDE_TAG, or
     * setAllControlsVisiblity never animates it.
     */
    private FrameLayout infoView;
    private static final String SHOW_TAG = "SHOW";
    private static final String HIDE_TAG = "HIDE";
    private boolean reload = false;
    private OnStateChangeListener stateChangeListener;
    private OnFinishListener finishListener;
    private OnVideoClickListener videoClickListener;

    public ListVideoPlayerStandard(Context context) {
        super(context);
    }

    public ListVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInfoView(FrameLayout view) {
        this.infoView = view;
    }

    @Override
    public void onStateNormal() {
        // The listener has no callback for the normal state, so the idle state is reported as
        // paused.
        super.onStateNormal();
        if (stateChangeListener != null) {
            stateChangeListener.onStatePaused();
        }
    }

    @Override
    public void onStatePreparing() {
        // Preparing is reported as playing, so listeners see playing as soon as preparation
        // begins, and onStatePlaying fires again once playback starts.
        super.onStatePreparing();
        if (stateChangeListener != null) {
            stateChangeListener.onStatePlaying();
        }
    }

    @Override
    public void onStatePreparingChangingUrl(int seekToInAdvance, long seekTime) {
        super.onStatePreparingChangingUrl(seekToInAdvance, seekTime);
        if (stateChangeListener != null) {
            stateChangeListener.onStatePlaying();
        }
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        if (stateChangeListener != null) {
            stateChangeListener.onStatePlaying();
        }
    }

    public void setShowController(boolean showController) {
        this.showController = showController;
    }

    @Override
    public void setAllControlsVisiblity(int topCon, int bottomCon, int startBtn, int loadingPro, int thumbImg, int coverImg, int bottomPro) {
        if (showController) {
            super.setAllControlsVisiblity(topCon, bottomCon, startBtn, loadingPro, thumbImg, coverImg, bottomPro);
            // 根据底部控制栏的可见性切换信息层前景
            if (infoView != null) {
                // The overlay fades out (alpha 255 to 0 over 500 ms) while the bottom bar shows or
                // the state is preparing, playing or error, and fades in otherwise. Checking the
                // tag first means repeated calls with the same outcome start no new animation.
                if (bottomCon == View.VISIBLE || currentState == CURRENT_STATE_PREPARING || currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_ERROR) {
                    if (SHOW_TAG.equals(infoView.getTag())) {
                        infoView.setTag(HIDE_TAG);
                        ObjectAnimator.ofInt(infoView.getForeground(), "alpha", 255, 0).setDuration(500).start();
                    }
                } else {
                    if (HIDE_TAG.equals(infoView.getTag())) {
                        infoView.setTag(SHOW_TAG);
                        ObjectAnimator.ofInt(infoView.getForeground(), "alpha", 0, 255).setDuration(500).start();
                    }
                }
            }
        } else {
            // Preview mode ignores bottomCon, coverImg and bottomPro: the top bar is always gone
            // and coverView is always hidden, while the loading bar and thumbnail follow the
            // arguments.
            topContainer.setVisibility(GONE);
            startButton.setVisibility(currentState == CURRENT_STATE_PLAYING ? INVISIBLE : startBtn);
            // When currentState is 7, mRetryLayout is shown and startButton hidden regardless of startBtn.
            if (currentState == CURRENT_STATE_ERROR) {
                if (mRetryLayout != null) {
                    mRetryLayout.setVisibility(View.VISIBLE);
                }
                startButton.setVisibility(View.GONE);
            } else {
                if (mRetryLayout != null) {
                    mRetryLayout.setVisibility(View.GONE);
                }
                startButton.setVisibility(currentState == CURRENT_STATE_PLAYING ? INVISIBLE : startBtn);
            }

            loadingProgressBar.setVisibility(loadingPro);
            thumbImageView.setVisibility(thumbImg);
            if (coverView != null) {
                coverView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        if (null != finishListener) {
            finishListener.onFinish();
        }
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        if (!showController) {
            try {
                // Muting needs the media interface to be a JZMediaSystem; any other type throws
                // here, the exception is caught, and playback continues with sound.
                JZMediaSystem mediaSystem = (JZMediaSystem) JZMediaManager.instance().jzMediaInterface;
                mediaSystem.mediaPlayer.setVolume(0, 0);//全部静音
            } catch (Exception e) {
                if (LogUtils.isDebugEnabled()) {
                    LogUtils.logException("ListVideoPlayerStandard", e);
                }
            }

        }

        // Requests the top and bottom bars visible, which the preview branch of
        // setAllControlsVisiblity partly overrides, and then starts the dismiss timer.
        setAllControlsVisiblity(View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
        updateStartImage();
        startDismissControlViewTimer();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
      return super.onTouch(v, event);
    }

    @Override
    public void onClickUiToggle() {
        if (showController) {
            super.onClickUiToggle();
        } else {
            // With the controller hidden, only currentState == 3 reaches the click listener. Any other state
            // ignores the tap.
            if (currentState == CURRENT_STATE_PLAYING) {
                if (null != videoClickListener) {
                    videoClickListener.onVideoClicked();
                }
            }
        }
    }

    @Override
    public void startWindowFullscreen() {
        super.startWindowFullscreen();
        // Only the state listener is handed to the player returned by
        // VideoPlayerUtils.getLastPlayer, so the click and finish listeners do not carry over.
        // That player must be a ListVideoPlayerStandard, or the cast throws.
        ListVideoPlayerStandard player = (ListVideoPlayerStandard) VideoPlayerUtils.getLastPlayer();
        if (player != null) {
            player.setOnStateChangeListener(stateChangeListener);
        }
    }

    public void setOnVideoClickListener(OnVideoClickListener listener) {
        videoClickListener = listener;
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        stateChangeListener = listener;
    }

    public void setOnFinishListener(OnFinishListener listener) {
        finishListener = listener;
    }

    public interface OnVideoClickListener {
        void onVideoClicked();
    }

    public interface OnStateChangeListener {
        void onStatePlaying();

        void onStatePaused();

        void onFullscreenChanged(boolean isFull);
    }

    public interface OnFinishListener {
        void onFinish();
    }

    @Override
    public void dissmissControlView() {
        super.dissmissControlView();
        if (infoView != null && HIDE_TAG.equals(infoView.getTag())) {
            // Posting defers the fade-in to the view's message queue until after the base
            // dismissal has run, and only an overlay that is currently hidden is faded back in.
            infoView.post(this::fadeInInfoView);
        }
    }

    private void fadeInInfoView() {
        // Setting SHOW_TAG before animating keeps the tag checks in setAllControlsVisiblity in
        // step with the running fade.
        infoView.setTag(SHOW_TAG);
        ObjectAnimator.ofInt(infoView.getForeground(), "alpha", 0, 255).setDuration(500).start();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == cn.jzvd.R.id.fullscreen) {
            // A fullscreen tap after playback has completed is dropped entirely, so neither the
            // listener nor the base class sees it.
            if (currentState == CURRENT_STATE_AUTO_COMPLETE) {
                return;
            }
            // The listener is told false when currentScreen is 2 and true otherwise, before super handles the
            // click.
            if (currentScreen == SCREEN_WINDOW_FULLSCREEN) {
                if (stateChangeListener != null) {
                    stateChangeListener.onFullscreenChanged(false);
                }
            } else {
                if (stateChangeListener != null) {
                    stateChangeListener.onFullscreenChanged(true);
                }
            }
        }
        super.onClick(v);
        // Surface taps count only with the controller shown, currentScreen not 2 and bottomContainer not visible. They
        // report fullscreen, call cancelDismissControlViewTimer(), then click fullscreenButton.
        if (showController && v.getId() == cn.jzvd.R.id.surface_container) {
            if (currentScreen != SCREEN_WINDOW_FULLSCREEN) {
                if (bottomContainer.getVisibility() != View.VISIBLE) {
                    if (stateChangeListener != null) {
                        stateChangeListener.onFullscreenChanged(true);
                    }
                    cancelDismissControlViewTimer();
                    fullscreenButton.performClick();
                }
            }
        }
    }

    /**
     * The flag is only stored; nothing in this class reads or changes it outside these accessors.
     */
    public boolean isReload() {
        return reload;
    }

    public void setReload(boolean reload) {
        this.reload = reload;
    }

}
