package com.jallenia.video;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import cn.jzvd.e_2;

import com.jallenia.utils.LogUtils;

/**
 * List-cell player. With showController false, the controls stay hidden, audio is muted and taps
 * go to OnVideoClickListener. State changes are forwarded to the listeners.
 */
public class ListVideoPlayerStandard extends VideoPlayerStandard {
    private boolean showController = true;
    private FrameLayout infoView;
    /**
     * The tag on infoView records the current fade direction, so each transition animates once.
     */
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
    public void h() {
        super.h();
        if (stateChangeListener != null) {
            stateChangeListener.onStatePaused();
        }
    }

    @Override
    public void i() {
        super.i();
        if (stateChangeListener != null) {
            stateChangeListener.onStatePlaying();
        }
    }

    @Override
    public void a(int seekToInAdvance, long seekTime) {
        super.a(seekToInAdvance, seekTime);
        if (stateChangeListener != null) {
            stateChangeListener.onStatePlaying();
        }
    }

    @Override
    public void k() {
        super.k();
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
                if (bottomCon == View.VISIBLE || F == 1 || F == 3 || F == 7) {
                    // Repeated calls with the same visibility do nothing. If the caller never set
                    // infoView's tag to SHOW_TAG or HIDE_TAG, it never animates.
                    if (SHOW_TAG.equals(infoView.getTag())) {
                        infoView.setTag(HIDE_TAG);
                        ObjectAnimator.ofInt(infoView.getForeground(), "alpha", 1, 0).setDuration(500).start();
                    }
                } else {
                    if (HIDE_TAG.equals(infoView.getTag())) {
                        infoView.setTag(SHOW_TAG);
                        ObjectAnimator.ofInt(infoView.getForeground(), "alpha", 0, 255).setDuration(500).start();
                    }
                }
            }
        } else {
            // super is skipped, so topCon, bottomCon, coverImg and bottomPro are ignored while the
            // controller is hidden.
            P.setVisibility(GONE);
            J.setVisibility(F == 3 ? INVISIBLE : startBtn);
            // When F is 7, aD is shown and J hidden regardless of startBtn.
            if (F == 7) {
                if (aD != null) {
                    aD.setVisibility(View.VISIBLE);
                }
                J.setVisibility(View.GONE);
            } else {
                if (aD != null) {
                    aD.setVisibility(View.GONE);
                }
                J.setVisibility(F == 3 ? INVISIBLE : startBtn);
            }

            as.setVisibility(loadingPro);
            au.setVisibility(thumbImg);
            if (aU != null) {
                aU.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void n() {
        super.n();
        if (null != finishListener) {
            finishListener.onFinish();
        }
    }

    @Override
    public void q() {
        super.q();
    }

    @Override
    public void g() {
        super.g();
        if (!showController) {
            // Muting failures, such as a failed cast or a missing field value, are only logged.
            try {
                e_2 media2 = (e_2) cn.jzvd.d_2.a().i;
                media2.c.setVolume(0, 0);//全部静音
            } catch (Exception e) {
                if (LogUtils.isDebugEnabled()) {
                    LogUtils.logException("ListVideoPlayerStandard", e);
                }
            }

        }

        // This goes through the override above, so showController still decides which views
        // change.
        setAllControlsVisiblity(View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
        V();
        W();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
      return super.onTouch(v, event);
    }

    @Override
    public void L() {
        if (showController) {
            super.L();
        } else {
            // With the controller hidden, only F == 3 reaches the click listener. Any other state
            // ignores the tap.
            if (F == 3) {
                if (null != videoClickListener) {
                    videoClickListener.onVideoClicked();
                }
            }
        }
    }

    @Override
    public void A() {
        super.A();
        // Hands this listener to the last player from VideoPlayerUtils so it keeps receiving
        // events. The cast throws if that player is another type.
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
    public void Y() {
        super.Y();
        if (infoView != null && HIDE_TAG.equals(infoView.getTag())) {
            // Posted so the fade-in runs after the current message. It runs only when the info
            // layer is currently hidden.
            infoView.post(this::noOp);
        }
    }

    private void noOp() {
        infoView.setTag(SHOW_TAG);
        ObjectAnimator.ofInt(infoView.getForeground(), "alpha", 0, 255).setDuration(500).start();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == cn.jzvd.k_2.d_2.fullscreen) {
            // Returning before super.onClick swallows the fullscreen click entirely.
            if (F == 6) {
                return;
            }
            // The listener is told false when G is 2 and true otherwise, before super handles the
            // click.
            if (G == 2) {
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
        // Surface taps count only with the controller shown, G not 2 and Q not visible. They
        // report fullscreen, call X(), then click L.
        if (showController && v.getId() == cn.jzvd.k_2.d_2.surface_container) {
            if (G != 2) {
                if (Q.getVisibility() != View.VISIBLE) {
                    if (stateChangeListener != null) {
                        stateChangeListener.onFullscreenChanged(true);
                    }
                    X();
                    L.performClick();
                }
            }
        }
    }

    public boolean clearHidePending() {
        // Returns the flag last given to setReload.
        return reload;
    }

    public void setReload(boolean reload) {
        this.reload = reload;
    }

}
