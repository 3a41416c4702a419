/*
 * Extends the library's standard video player view with a second play icon, social controls
 * (comment, candy, share, follow and user head) and a bottom text line, and it builds its own
 * seek, volume and brightness popups. The base class drives playback through onState* callbacks.
 * Each override here runs the base step first and then adjusts startButton, the retry layout, the
 * thumbnail and the optional cover views. Clicks from all custom views arrive at onClick. There,
 * either the start listener or the base handler acts first, and then the follow and share clicks
 * are handled. Every setUp path stores the url in a one-entry LinkedHashMap under
 * "URL_KEY_DEFAULT", and getUrl reads it back.
 */
package com.jallenia.video;


import com.jallenia.huazhi.R;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayerStandard;
import cn.jzvd.JZUtils;

import com.jallenia.arch.BaseActivity;
import com.jallenia.arch.DefaultArchConfig;
import com.jallenia.arch.entities.ShareConstants;
import com.jallenia.arch.entities.ShareMsg;
import com.jallenia.utils.AppInfoUtils;
import com.jallenia.utils.LogUtils;
import com.jallenia.widget.HeadImageView;
import com.jallenia.widget.StateImageButton;
import com.jallenia.widget.shinebuttonlib.ShineButton;

import java.util.LinkedHashMap;

/**
 * 全局配置在  {link @ VideoPlayerConfig}
 *
 */

public class VideoPlayerStandard extends JZVideoPlayerStandard implements ShareConstants {

    /**
     * Set through setStartClickListener. While it is null, clicks in the initial state fall
     * through to the base handler.
     */
    private StartClickListener startClickListener;
    /**
     * Optional. onError skips it when it is null.
     */
    private ErrorListener errorListener;

    /**
     * Written by setUpWithType after the base setUp call. setUp(String, int, Object...) always
     * stores 0.
     */
    private int setUpType;
    public boolean isCoverEnabled = false;

    /*手势控制---start*/

    private GestureDetector gestureDetector;

    private long lastActionTime; // onStatePlaying() 被调用时记录的时间
    private boolean hideControlsPending; // onStatePlaying() 中置为 true，onStatePause()/onStateError()/onAutoCompletion() 中清除
    private boolean isSeeking = false;
    private boolean isTouchConsumed = false; // 双击手势消耗了onTouch事件后，拦截随后的 DOWN/UP 事件


    /*手势控制---end*/

    public VideoPlayerStandard(Context context) {
        super(context);
    }

    public VideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View coverView;
    public TextView coverTextView;

    /**
     * Both views are optional. onStatePrepared hides the text, onStateAutoComplete shows both, and
     * every use checks for null, so passing null turns that part off.
     */
    public void setCoverView(View coverView, TextView tv) {
        this.coverView = coverView;
        this.coverTextView =tv;
    }

    public ImageView playImageView;
    public TextView bottomTextView;
    public View userLayout, candyView, commentView, shareView;
    public TextView commentNumTextView, candyNumTextView, shareNumTextView;
    public HeadImageView userHeadView;
    public StateImageButton followButton;
    public ShineButton candyButton;

    /**
     * In the layout editor nothing is looked up, so every field below stays null there. At runtime
     * the listener calls below have no null checks, so each id must exist in the player's view
     * tree.
     */
    @Override
    public void init(Context context) {
        if (isInEditMode())
            return;

        super.init(context);
        playImageView = findViewById(R.id.play);
        // Clicks on this icon reach onClick, which passes them to the base class as clicks on startButton,
        // so both icons behave the same.
        playImageView.setOnClickListener(this);
        playImageView.setImageResource(R.drawable.btn_play);
        // FULLSCREEN_ORIENTATION is static, so assigning it here changes the fullscreen
        // orientation for every player. SENSOR lets the device's rotation choose it.
        FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_SENSOR;

        // The double tap is handled only when currentState == 3. It then performs a click on startButton and reports
        // the event as consumed, which onTouch uses to swallow the DOWN/UP that follows.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {// 播放中双击屏幕，等同点击开始按钮
                if (currentState == CURRENT_STATE_PLAYING) {
                    startButton.performClick();
                    return true;
                } else {
                    return false;
                }
            }
        });

        userLayout = findViewById(R.id.userLayout);
        bottomTextView = findViewById(R.id.bottomTv);

        commentView = findViewById(R.id.commentView);
        candyView = findViewById(R.id.candyView);
        shareView = findViewById(R.id.shareView);

        commentNumTextView = findViewById(R.id.commentNumTv);
        candyNumTextView = findViewById(R.id.candyNumTv);
        shareNumTextView = findViewById(R.id.shareNumTv);

        userHeadView = findViewById(R.id.userHeadIv);
        followButton = findViewById(R.id.followBtn);
        candyButton = findViewById(R.id.candyIv);

        // All of these report to onClick. Only follow and share have branches of their own there;
        // candy, comment and user-head clicks reach only the base handler (or the start listener).
        candyView.setOnClickListener(this);
        commentView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        userHeadView.setOnClickListener(this);
        followButton.setOnClickListener(this);
        candyButton.setOnClickListener(this);

        userHeadView.setHeadEnabled(true);

    }

    /**
     * Keeps startButton and the play icon in step. currentState == 3 shows the pause images, currentState == 7 puts the replay
     * selector on startButton, and any other value shows the play images.
     */
    @Override
    public void updateStartImage() {
        if (currentState == CURRENT_STATE_PLAYING) {
            playImageView.setImageResource(R.drawable.btn_suspend);
            startButton.setImageResource(cn.jzvd.R.drawable.jz_click_pause_selector);
        } else if (currentState == CURRENT_STATE_ERROR) {
            startButton.setImageResource(cn.jzvd.R.drawable.jz_click_replay_selector);
            playImageView.setImageResource(R.drawable.btn_play);
        } else {
            startButton.setImageResource(cn.jzvd.R.drawable.jz_click_play_selector);
            playImageView.setImageResource(R.drawable.btn_play);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_layout_standard;
    }

    public void setStartClickListener(StartClickListener listener) {
        startClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // The id is read once, and both steps below use it. In the -1 state with a start listener
        // set, a click on any registered view, such as comment or share, also calls onStartClick.
        // A share click in that state additionally opens sharing.
        int id = v.getId();

        // When currentState == -1 and a start listener is set, only the listener runs and the base handler is
        // skipped. Otherwise a click on the play icon is forwarded as a click on startButton.
        if (currentState == -1 && startClickListener != null)
            startClickListener.onStartClick();
        else
            super.onClick(id == R.id.play ? startButton : v);

        // These branches run after the code above, whatever currentState is.
        if (id == R.id.followBtn) {
            // Only the button's own state is toggled here; this class sends nothing else for a
            // follow click.
            followButton.toggleState();
        } else if (id == R.id.shareView) {
            // getContext() must be a BaseActivity. Any other context throws ClassCastException
            // here, and also in showWifiDialog() and in the progress dialog method.
            BaseActivity activity = (BaseActivity) getContext();
            DefaultArchConfig.getInstance().openWithActivityEntity(activity, this);
        }

    }

    @Override
    public void startWindowFullscreen() {
        super.startWindowFullscreen();
    }

    @Override
    public void showWifiDialog() {
        BaseActivity activity = (BaseActivity) getContext();

        // startVideo() runs only from the confirm callback. Dismissing the message never calls it.
        activity.showMessageWithConfirm(AppInfoUtils.getString(R.string.is_use_mobile_to_play_video), view -> startAfterMobileConfirm(view));
    }

    /**
     * The confirm button view is not used; only the moment of the callback matters.
     */
    private void startAfterMobileConfirm(View confirmBtn) {
        startVideo();
    }

    public void setErrorListener(ErrorListener listener) {
        errorListener = listener;
    }

    /**
     * ErrorListener takes no arguments, so what and extra reach only the base handler.
     */
    @Override
    public void onError(int what, int extra) {
        // The listener is notified before super.onError runs.
        if (errorListener != null)
            errorListener.onError();
        super.onError(what, extra);
    }

    @Override
    public void showProgressDialog(float percent, String text, long seekTimePosition, String totalText, long totalTimeDuration) {
        // The popup and its views are built on the first call and kept in base-class fields, so
        // later calls during the same gesture only update the text, the bar and the icon.
        if (mProgressDialog == null) {
            View localView = LayoutInflater.from(getContext()).inflate(R.layout.ff_progress_dialog, null);
            mDialogProgressBar = localView.findViewById(R.id.duration_progressbar);
            mDialogSeekTime = localView.findViewById(R.id.tv_current);
            mDialogTotalTime = localView.findViewById(R.id.tv_duration);
            mDialogIcon = localView.findViewById(R.id.duration_image_tip);
            mProgressDialog = new Dialog(getContext(), R.style.video_style_dialog_progress);
            mProgressDialog.setContentView(localView);
            // These window flags keep the popup from taking focus or touches, so drag events keep
            // reaching the player underneath. The popup sits at the top centre, lowered by
            // R.dimen.video_dialog.
            if (mProgressDialog.getWindow() != null) {
                mProgressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                mProgressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
                mProgressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                mProgressDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                WindowManager.LayoutParams localLayoutParams = mProgressDialog.getWindow().getAttributes();
                localLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                localLayoutParams.y = getResources().getDimensionPixelOffset(R.dimen.video_dialog);
                mProgressDialog.getWindow().setAttributes(localLayoutParams);
            }
        }

        BaseActivity activity = (BaseActivity) getContext();
        activity.setCurrentDialog(mProgressDialog);
        if (!mProgressDialog.isShowing()) {
            activity.dismissDialog();
        }

        mDialogSeekTime.setText(text);
        mDialogTotalTime.setText((" / " + totalText));
        // Progress is a percentage of the duration. A zero or negative duration gives 0 instead of
        // dividing by zero. Example: 30000 of 120000 gives 30000*100/120000 = 25. The product is
        // computed in long, so large positions do not overflow before the division.
        mDialogProgressBar.setProgress(totalTimeDuration <= 0 ? 0 : (int) (seekTimePosition * 100 / totalTimeDuration));
        // The sign of percent picks the icon: a negative drag shows the backward icon, and zero or
        // a positive drag shows the forward one.
        if (percent < 0) {
            mDialogIcon.setBackgroundResource(R.drawable.backward_icon);
        } else {
            mDialogIcon.setBackgroundResource(R.drawable.forward_icon);
        }
    }

    @Override
    public void showVolumeDialog(float percent, int curVolume) {
        // Built once, like the seek popup, but with the library's dialog style. Unlike the seek
        // popup, it shows itself whenever it is hidden.
        if (mVolumeDialog == null) {
            View localView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_video_volumn, null);
            mDialogVolumeImageView = localView.findViewById(R.id.volume_image_tip);
            mDialogVolumeTextView = localView.findViewById(R.id.tv_volume);
            mDialogVolumeProgressBar = localView.findViewById(R.id.volume_progressbar);
            mVolumeDialog = new Dialog(getContext(), R.style.jz_style_dialog_progress);
            mVolumeDialog.setContentView(localView);
            mVolumeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            mVolumeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            mVolumeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            mVolumeDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams localLayoutParams = mVolumeDialog.getWindow().getAttributes();
            localLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            localLayoutParams.y = getResources().getDimensionPixelOffset(R.dimen.video_dialog);
            mVolumeDialog.getWindow().setAttributes(localLayoutParams);
        }
        if (!mVolumeDialog.isShowing())
            mVolumeDialog.show();
        // The icon is chosen before clamping, so any raw value of 0 or below shows the muted icon.
        // Clamping then keeps the text and the bar within 0..100; for example, 130 shows "100%".
        if (curVolume <= 0) {
            mDialogVolumeImageView.setBackgroundResource(cn.jzvd.R.drawable.jz_close_volume);
        } else {
            mDialogVolumeImageView.setBackgroundResource(cn.jzvd.R.drawable.jz_add_volume);
        }
        if (curVolume > 100) {
            curVolume = 100;
        } else if (curVolume < 0) {
            curVolume = 0;
        }
        mDialogVolumeTextView.setText(curVolume + "%");
        mDialogVolumeProgressBar.setProgress(curVolume);
        onCLickUiToggleToClear();
    }

    @Override
    public void showBrightnessDialog(int curBrightness) {
        if (mBrightnessDialog == null) {
            View localView = LayoutInflater.from(getContext()).inflate(R.layout.video_dialog_brightness, null);
            mDialogBrightnessTextView = localView.findViewById(R.id.tv_brightness);
            mDialogBrightnessProgressBar = localView.findViewById(R.id.brightness_progressbar);
            mBrightnessDialog = new Dialog(getContext(), R.style.jz_style_dialog_progress);
            mBrightnessDialog.setContentView(localView);
            mBrightnessDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            mBrightnessDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            mBrightnessDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            mBrightnessDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams localLayoutParams = mBrightnessDialog.getWindow().getAttributes();
            localLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            localLayoutParams.y = getResources().getDimensionPixelOffset(R.dimen.video_dialog);
            mBrightnessDialog.getWindow().setAttributes(localLayoutParams);
        }
        if (!mBrightnessDialog.isShowing()) {
            mBrightnessDialog.show();
        }
        // Brightness is clamped the same way as volume; for example, -5 shows "0%" and an empty
        // bar.
        if (curBrightness > 100) {
            curBrightness = 100;
        } else if (curBrightness < 0) {
            curBrightness = 0;
        }
        mDialogBrightnessTextView.setText(curBrightness + "%");
        mDialogBrightnessProgressBar.setProgress(curBrightness);
        onCLickUiToggleToClear();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every event goes to the gesture detector first. onDoubleTap fires on the second DOWN, so
        // that event is consumed here. The UP that follows is then swallowed once and the flag
        // resets, which means the base onTouch sees neither. MOVE events pass through even while
        // the flag is set.
        if (gestureDetector.onTouchEvent(event)) {
            isTouchConsumed = true;
            return true;
        } else if (isTouchConsumed && (event.getAction() == MotionEvent.ACTION_DOWN
                || event.getAction() == MotionEvent.ACTION_UP)) {
            isTouchConsumed = false;
            return true;
        }

        return super.onTouch(v, event);
    }

    /**
     * True only for currentState values 1, 2 and 3.
     */
    public boolean isInActiveState() {
        if (currentState == CURRENT_STATE_PREPARING ||
                currentState == CURRENT_STATE_PREPARING_CHANGING_URL ||
                currentState == CURRENT_STATE_PLAYING)
            return true;
        else
            return false;

    }

    @Override
    public void setAllControlsVisiblity(int topCon, int bottomProCon, int startCon, int bottomCon, int loadingCon, int posterCon, int clarityCon) {
        super.setAllControlsVisiblity(topCon, bottomProCon, startCon, bottomCon, loadingCon, posterCon, clarityCon);
        // startButton and mRetryLayout are never visible together. currentState == 7 hides startButton and shows mRetryLayout regardless of startCon.
        // Otherwise startButton follows startCon and mRetryLayout is hidden.
        if(currentState==CURRENT_STATE_ERROR){
            startButton.setVisibility(GONE);
            mRetryLayout.setVisibility(VISIBLE);
        }else{
            startButton.setVisibility(startCon);
            mRetryLayout.setVisibility(GONE);
        }
        // The thumbnail is hidden only in the playing and auto-complete states and is shown in all
        // other states, whatever the base call set.
        if (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_AUTO_COMPLETE) {
            thumbImageView.setVisibility(INVISIBLE);
        } else {
            thumbImageView.setVisibility(VISIBLE);
        }

        // The bottom text is hidden while the bottom progress is visible or currentState == 3.
        // setBottomTvListener shows it again until the next call here.
        boolean hideBottomText = bottomProCon == View.VISIBLE || currentState == CURRENT_STATE_PLAYING;
        bottomTextView.setVisibility(hideBottomText ? View.GONE : View.VISIBLE);

    }

    @Override
    public void clearFullscreenLayout() {
        // Removes any fullscreen or tiny-window view from the activity's content view by its id;
        // either one may be absent. Afterwards the support action bar is shown again and this
        // player's user layout is hidden.
        ViewGroup vp = (ViewGroup) (JZUtils.scanForActivity(getContext()))
                .findViewById(android.R.id.content);
        if (vp == null) {
            return;
        }
        final View oldFullscreen = vp.findViewById(R.id.jz_fullscreen_id);
        final View oldTiny = vp.findViewById(R.id.jz_tiny_id);
        if (oldFullscreen != null) {
            vp.removeView(oldFullscreen);
        }
        if (oldTiny != null) {
            vp.removeView(oldTiny);
        }
        showSupportActionBar(getContext());
        hideUserLayout();
    }

    @Override
    public void onStateNormal() {
        super.onStateNormal();

        // The pending flag is cleared here only when currentState is 0 after the base call.
        if (currentState == CURRENT_STATE_NORMAL && hideControlsPending)
            clearHidePending();
    }

    @Override
    public void onStatePrepared() {
        super.onStatePrepared();

        // The cover text that onStateAutoComplete shows is hidden again once a new playback is
        // prepared.
        if (coverTextView != null)
            coverTextView.setVisibility(View.GONE);
    }

    /**
     * The base implementation is not called. The values show the top bar, the start button and the
     * poster slot, and hide the bottom progress, bottom bar, loading and clarity. Traced through
     * the setAllControlsVisiblity override while playing: the thumbnail still ends up INVISIBLE
     * despite posterCon, and the bottom text is hidden.
     */
    @Override
    public void changeUiToPlayingShow() {
        // Only currentScreen values 0, 1 and 2 reset the controls. Any other value leaves them as they are.
        if (currentScreen == SCREEN_WINDOW_NORMAL || currentScreen == SCREEN_WINDOW_LIST || currentScreen == SCREEN_WINDOW_FULLSCREEN) {
            setAllControlsVisiblity(View.VISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE);
            updateStartImage();
        }
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();

        // Recorded after the base call, together with the flag that onStatePause(), onStateError(), onAutoCompletion() and onStateNormal() clear.
        lastActionTime = System.currentTimeMillis();

        hideControlsPending = true;
    }

    @Override
    public void onStatePause() {
        super.onStatePause();

        clearHidePending();
    }

    @Override
    public void onStateError() {
        super.onStateError();

        clearHidePending();
    }

    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();

        clearHidePending();
    }

    private void clearHidePending() {
        hideControlsPending = false;
    }

    /**
     * 立即重置控件显示状态
     */
    public void updateControlsVisibility() {
        updateStartImage();

        // For currentScreen 0 or 1, bottomContainer keeps its current visibility and the other controls are hidden. startDismissControlViewTimer() or
        // dissmissControlView() is then chosen by that visibility. currentScreen 2 shows only the poster slot. Other values only
        // refresh the icons.
        if (currentScreen == SCREEN_WINDOW_NORMAL || currentScreen == SCREEN_WINDOW_LIST) {
            // Example: in a list with the bottom bar showing, the progress slot stays VISIBLE and
            // the dismiss timer starts. With the bar hidden, dissmissControlView runs at once.
            int progressVisibility = bottomContainer.getVisibility();
            setAllControlsVisiblity(View.INVISIBLE, progressVisibility, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);

            if (progressVisibility == View.VISIBLE)
                startDismissControlViewTimer();
            else
                dissmissControlView();
        } else if (currentScreen == SCREEN_WINDOW_FULLSCREEN) {
            setAllControlsVisiblity(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE);
        }
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        // This overrides whatever image super.onStateAutoComplete() set on startButton. The cover views are optional and are
        // shown only when set.
        startButton.setImageResource(R.drawable.replay_icon);
        mRetryBtn.setVisibility(View.VISIBLE);
        if (coverView != null)
            coverView.setVisibility(View.VISIBLE);

        if(coverTextView!=null)
            coverTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setUp(String url, int screen, Object... objects) {
        setUpWithType(url, 0, screen, objects);
    }

    /**
     * Wraps the url into the one-entry map that the Object[] setUp expects, at index 0. setUpType
     * is written after the setup, so during the base setup the field still holds the previous
     * value. Example: setUpWithType("u", 2, s) leaves dataSourceObjects as [{URL_KEY_DEFAULT:
     * "u"}], stores setUpType 2, and getUrl() then returns "u".
     */
    public void setUpWithType(String url, int type, int screen, Object... objects) {
        LinkedHashMap map = new LinkedHashMap();
        map.put("URL_KEY_DEFAULT", url);
        setUp(new Object[]{map}, 0, screen, objects);
        setUpType = type;
    }

    @Override
    public void setUp(Object[] dataSourceObjects, int defaultUrlMapIndex, int screen, Object... objects) {
        // Every setup path, whether it starts from a string or a map, ends here. The user layout
        // is therefore hidden on each new source, and a caller that wants it shown has to do so
        // after setUp.
        super.setUp(dataSourceObjects, defaultUrlMapIndex, screen, objects);
        hideUserLayout();
    }

    public void hideUserLayout() {
        // GONE also removes the view from the layout, and nothing in this class makes it visible
        // again.
        userLayout.setVisibility(GONE);
    }

    @Override
    public void addTextureView() {
        // textureViewContainer is emptied before the base call runs.
        textureViewContainer.removeAllViews();
        super.addTextureView();
    }

    public String getUrl() {
        // Returns "" when there is no data source or no "URL_KEY_DEFAULT" entry. dataSourceObjects[0] must be a
        // LinkedHashMap, or the cast below throws ClassCastException.
        if (dataSourceObjects == null || dataSourceObjects.length == 0 || dataSourceObjects[0] == null)
            return "";
        LinkedHashMap map = (LinkedHashMap) dataSourceObjects[0];
        Object urlV = map.get("URL_KEY_DEFAULT");
        return urlV != null ? urlV.toString() : "";
    }

    @Override
    public void clearFloatScreen() {
        // Any exception from the base call is swallowed. It is logged only when LogUtils reports
        // debug mode; otherwise the failure leaves no log line.
        try {
            super.clearFloatScreen();
        } catch (Exception e) {
            if (LogUtils.isDebug()) {
                LogUtils.info("JiaoZiVideoPlayer", e);
            }
        }
    }

    /**
     * The tag is stored on the view, so the listener can read it back from the View it receives.
     */
    public void setBottomTvListener(String text, Object tag, View.OnClickListener listener) {
        bottomTextView.setVisibility(View.VISIBLE);
        bottomTextView.setTag(tag);
        bottomTextView.setText(text);
        bottomTextView.setOnClickListener(listener);
    }

    /**
     * Only the text changes; the visibility, tag and listener keep whatever setBottomTvListener
     * set.
     */
    public void setBottomTimeText(String text) {
        bottomTextView.setText(text);
    }


    /**
     * Called from onClick instead of the base handler when currentState == -1.
     */
    public interface StartClickListener {

        void onStartClick();

    }

    /**
     * Called from onError(int, int) before the base error handling.
     */
    public interface ErrorListener {

        void onError();

    }

    private void noOp(){}

    @Override
    public ShareMsg createShareMsg(String channelId) {
        return null;
    }
}
