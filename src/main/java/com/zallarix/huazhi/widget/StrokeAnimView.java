/*
 * Circular stroke that grows from an empty arc to a full ring over one second, then reports
 * completion. startAnim restarts a ValueAnimator whose updates set sweepAngle and request a
 * redraw. onDraw draws the arc from startAngle with that sweep. stopAnim, also run on detach,
 * cancels the animator and hides the view.
 */
package com.zallarix.huazhi.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

/**
 * 环形旋转Loading
 */
public class StrokeAnimView extends View {

    private int strokeColor;
    private int strokeWidth;
    private Paint paint;
    private RectF arcRect;

    /**
     * Degrees of arc drawn, 0 to 360, written by the animator.
     */
    private float sweepAngle;
    /**
     * 90 degrees is the bottom of the circle, since canvas angles run clockwise from three
     * o'clock.
     */
    private float startAngle;

    private ValueAnimator animator;
    private OnAnimEndListener animListener;


    public StrokeAnimView(Context context) {
        super(context);
        initPaint();
    }

    public StrokeAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public StrokeAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public StrokeAnimView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaint();
    }

    private void initPaint() {
        strokeColor = Color.BLACK;
        strokeWidth = 4;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(strokeColor);
        arcRect = new RectF();
        startAngle = 90f;
        sweepAngle = 0f;
    }

    /**
     * Setters take effect on the next draw; they do not request one.
     */
    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        paint.setColor(strokeColor);
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        paint.setStrokeWidth(strokeWidth);
    }

    public void setStartAngle(float startAngle) {
        this.startAngle = startAngle;
    }

    public void setAnimListener(OnAnimEndListener animListener) {
        this.animListener = animListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by half the stroke keeps the stroke inside the view: width 4 in a 100 px
        // square gives a rect from 2 to 98 on each axis.
        arcRect.set(strokeWidth / 2f, strokeWidth / 2f, getWidth() - strokeWidth / 2f, getHeight() - strokeWidth / 2f);
        canvas.drawArc(arcRect, startAngle, sweepAngle, false, paint);
    }

    public void startAnim() {
        setVisibility(View.VISIBLE);
        // Cancelling the previous run first keeps two animators from writing sweepAngle.
        if (animator != null) {
            animator.cancel();
        }
        // Reset so a restart begins from an empty arc, not the last sweep.
        sweepAngle = 0;
        // A single run with no repeat; the default interpolator eases in and out.
        animator = ValueAnimator.ofInt(0, 360);
        animator.setDuration(1000);
        animator.addUpdateListener(this::onAnimUpdate);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // cancel() also ends the animator, so this listener fires after stopAnim and on
                // detach, not only after a full sweep.
                if (animListener != null) {
                    animListener.onAnimationEnd();
                }
            }
        });
        animator.start();
    }

    private void onAnimUpdate(ValueAnimator animation) {
        int value = (int) animation.getAnimatedValue();
        sweepAngle = value;
        // postInvalidate queues a redraw that picks up the new sweep.
        postInvalidate();
    }

    public void stopAnim() {
        if (animator != null) {
            animator.cancel();
        }
        // INVISIBLE keeps the view's space in the layout; the last sweep stays until the next
        // startAnim.
        setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnim();
        super.onDetachedFromWindow();
    }

    public interface OnAnimEndListener {
        void onAnimationEnd();
    }

}
