/*
 * A text view used as a button that asks the server to send a phone verification code, then counts
 * down before it reacts to clicks again. A click in the idle state sends the request for the
 * current account's phone. On success, startCountDown switches to the counting style and starts a
 * one-second timer whose ticks write the seconds left. onFinish then returns the view to the idle
 * text and style. Both states are styled from XML attributes, and the style is reapplied as a new
 * rounded-rectangle background each time the state flips.
 */
package com.zallarix.huazhi.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import app.api2.ApiRequests;
import com.jallenia.huazhi.R;
import app.context.AppContext;

import com.lzy.okcallback.SimpleResponse;
import com.jallenia.utils.ScreenUtils;
import com.jallenia.utils.ToastUtils;

import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;

public class CountDownTextView extends AppCompatTextView implements View.OnClickListener {

    private static final int COLOR_GRAY = Color.parseColor("#9C9C9E");
    private static final int COLOR_WHITE = Color.parseColor("#FFFFFF");

    /**
     * Created once, in initAttrs, so its length is fixed by totalSeconds as read at construction.
     */
    CountDownTimer timer;

    /**
     * 倒计时总秒数
     */
    private int totalSeconds;

    /**
     * 倒计时时的字体大小
     */
    private int countingTextSize;

    /**
     * 倒计时时的字体颜色
     */
    private int countingTextColor;

    /**
     * 倒计时时的圆角半径
     */
    private int countingCornerRadius;

    /**
     * 倒计时时的边框宽度
     */
    private int countingStrokeWidth;

    /**
     * 倒计时时的边框颜色
     */
    private int countingStrokeColor;

    /**
     * 倒计时时的背景颜色
     */
    private int countingBgColor;

    /**
     * 倒计时空闲时的字体大小
     */
    private int idleTextSize;

    /**
     * 倒计时空闲时的字体颜色
     */
    private int idleTextColor;

    /**
     * 倒计时空闲时的圆角半径
     */
    private int idleCornerRadius;

    /**
     * 倒计时空闲时的边框宽度
     */
    private int idleStrokeWidth;

    /**
     * 倒计时空闲时的边框颜色
     */
    private int idleStrokeColor;

    /**
     * 倒计时空闲时的背景颜色
     */
    private int idleBgColor;

    /**
     * 倒计时空闲时的提示文本
     */
    private String idleText;

    /**
     * 是否正在倒计时
     */
    private boolean counting = false;

    public CountDownTextView(Context context) {
        this(context, null);
    }

    public CountDownTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    protected void initAttrs(Context context, AttributeSet attrs) {
        // Without attrs, every style field stays 0, totalSeconds is 0 and idleText is null, which
        // shows as empty text.
        if (null != attrs) {
            // indices into the CountDownTextView styleable
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CountDownTextView);
            totalSeconds = typedArray.getInt(13, 60);

            // The default of 14 is in pixels, not sp, because getDimensionPixelSize returns its
            // default unchanged and setState applies sizes in px.
            countingTextSize = typedArray.getDimensionPixelSize(12, 14);
            countingTextColor = typedArray.getColor(11, COLOR_GRAY);
            countingCornerRadius = typedArray.getDimensionPixelSize(7, 0);
            countingStrokeWidth = typedArray.getDimensionPixelSize(10, 0);
            countingStrokeColor = typedArray.getColor(9, 0);
            countingBgColor = typedArray.getColor(8, 0);

            idleTextSize = typedArray.getDimensionPixelSize(6, 14);
            idleTextColor = typedArray.getColor(5, COLOR_WHITE);
            idleCornerRadius = typedArray.getDimensionPixelSize(0, 0);
            idleStrokeWidth = typedArray.getDimensionPixelSize(3, 0);
            idleStrokeColor = typedArray.getColor(2, 0);
            idleBgColor = typedArray.getColor(1, 0);
            idleText = typedArray.getString(4);

            typedArray.recycle();
        }
        // The timer must exist before any click can start it, and resetToIdle applies the idle
        // text and style straight away.
        createTimer();
        resetToIdle();
        setOnClickListener(this);
    }

    private void createTimer() {
        if (timer != null) {
            return;
        }
        // With the default of 60 seconds this is 60000 ms in 1000 ms steps; the int product
        // overflows only above 2147483 seconds.
        timer = new CountDownTimer(totalSeconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division floors, so 59999 ms left shows 59s and 999 ms shows 0s.
                setText(String.format(Locale.getDefault(), "%ds", millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                resetToIdle();
            }
        };
    }

    public void startCountDown() {
        // counting is set before the style change, so later clicks are ignored from this point.
        if (counting) {
            return;
        }
        counting = true;
        setState(false);

        timer.start();
    }

    public void cancelCountDown() {
        if (!counting) {
            return;
        }
        // The timer is stopped before the reset, so no later tick overwrites the idle text.
        timer.cancel();
        resetToIdle();
    }

    /**
     * Does not stop the timer itself; cancelCountDown and onFinish call it only once the timer is
     * stopped or done.
     */
    public void resetToIdle() {
        setText(idleText);
        counting = false;
        setState(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels on detach so the timer does not keep writing text into a view that has left the
        // window.
        cancelCountDown();
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while counting. A request already sent may still return during a
        // countdown; startCountDown ignores the callback then.
        if (counting) {
            return;
        }
        ApiRequests.sendPhoneCode(this, AppContext.getInstance2().getAccount().getPhone(), 2, new com.lzy.okcallback.JsonCallback<SimpleResponse>() {
            @Override
            public void onSuccess(SimpleResponse response, Call call, Response httpResponse) {
                startCountDown();
            }

            @Override
            public void onError(SimpleResponse response, Call call, Response httpResponse, Exception e) {
                // A failed request leaves the view idle, so the user can tap again.
                ToastUtils.showToast(ApiRequests.getResponseDesc(response));
            }
        });
    }

    /**
     * 设置倒计时状态
     *
     * @param isIdle true:空闲状态 false:倒计时状态
     */
    private void setState(boolean isIdle) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, isIdle ? idleTextSize : countingTextSize);
        setTextColor(isIdle ? idleTextColor : countingTextColor);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(isIdle ? idleCornerRadius : countingCornerRadius);
        drawable.setColor(isIdle ? idleBgColor : countingBgColor);
        drawable.setStroke(isIdle ? idleStrokeWidth : countingStrokeWidth, isIdle ? idleStrokeColor : countingStrokeColor);

        setBackground(drawable);
        // Counting uses wider padding, 16 dp by 7 and 6 dp, against 8 dp by 5 dp when idle.
        if (isIdle) {
            setPadding(ScreenUtils.dpToPx(8f), ScreenUtils.dpToPx(5f), ScreenUtils.dpToPx(8f), ScreenUtils.dpToPx(5f));
        } else {
            setPadding(ScreenUtils.dpToPx(16f), ScreenUtils.dpToPx(7f), ScreenUtils.dpToPx(16f), ScreenUtils.dpToPx(6f));
        }
    }
}
