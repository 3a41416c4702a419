/*
 * Keeps a max and a progress clamped into [0, max], and each setter calls invalidate to trigger a
 * redraw. onDraw paints, in order, a translucent full ring as the track, a white arc for the done
 * part and the percentage text on top.
 */
package com.jallenia.lib.showlargeimage.showimage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.jallenia.utils.ScreenUtils;

/**
 * Ring that fills clockwise from the top as a download goes on, with the percentage in the
 * middle; shown over a picture of the large-image browser while it loads.
 */
public class RoundProgressBar extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final float ringWidth = ScreenUtils.dpToPx(3.0F);
    private int max = 100;
    private int progress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(ringWidth);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(ScreenUtils.dpToPx(11.0F));
    }

    public void setMax(int max) {
        // A max of 0 or below becomes 100, so onDraw never divides by zero.
        this.max = max > 0 ? max : 100;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The ring fits the square of the shorter side, centered, and is inset by half the stroke
        // so that the stroke is not clipped: a 144x144 view with a 9px stroke gives an oval from
        // 4.5 to 139.5.
        float size = Math.min(getWidth(), getHeight());
        float half = ringWidth / 2;
        float left = (getWidth() - size) / 2 + half;
        float top = (getHeight() - size) / 2 + half;
        oval.set(left, top, left + size - ringWidth, top + size - ringWidth);
        ringPaint.setColor(0x66FFFFFF);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        ringPaint.setColor(Color.WHITE);
        // -90 degrees is twelve o'clock, and the sweep grows with progress: 25 of 100 sweeps 90
        // degrees clockwise.
        canvas.drawArc(oval, -90, 360f * progress / max, false, ringPaint);
        // Integer division truncates: progress 2 with max 3 shows "66%".
        String percent = (progress * 100 / max) + "%";
        // ascent is negative and descent is positive, so subtracting their mean moves the baseline
        // so the text is centered vertically on the middle of the view.
        float baseline = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(percent, getWidth() / 2f, baseline, textPaint);
    }
}
