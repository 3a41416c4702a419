/*
 * Draws a round progress indicator: the percentage as centered gray text, a thin gray full ring
 * with a fixed 21 dp radius, and a thicker arc in progressColor that starts at the top and sweeps
 * clockwise. setProgress and setProgressColor store their value and trigger a redraw. onMeasure
 * caches the center, the text position and the arc rectangle that onDraw uses.
 */
package com.zallarix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.jallenia.huazhi.R;
import com.jallenia.utils.ScreenUtils;

public class PhotoProgressBar extends View {
    private static final int STROKE_THIN_PX = ScreenUtils.dpToPx(2.0f);
    private static final int STROKE_THICK_PX = ScreenUtils.dpToPx(4.0f);
    private static final float RING_RADIUS_PX = ScreenUtils.dpToPxFloat(21.0f);
    private Paint ringPaint;
    private Paint textPaint;
    private Paint.FontMetrics fontMetrics;
    private int textColor;
    private int progressColor;
    private Rect textBounds;
    private RectF arcBounds;
    private int progress;
    private int centerX;
    private int centerY;
    private float textX;
    private float textY;

    public PhotoProgressBar(Context context) {
        super(context);
        initPaints();
    }

    public PhotoProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public PhotoProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    protected void initPaints() {
        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(ScreenUtils.pxToDp(11.0f));
        textPaint.setTextAlign(Paint.Align.CENTER);
        fontMetrics = textPaint.getFontMetrics();
        textColor = Color.parseColor("#BBBBBB");
        progressColor = Color.parseColor("#06bd04");
        textPaint.setColor(textColor);
        textBounds = new Rect();
        arcBounds = new RectF();
        setBackgroundResource(R.drawable.bg_picprogress);
    }

    public void setProgress(int progress) {
        // Negative values are ignored and the previous progress is kept. There is no upper limit.
        if (progress < 0) {
            return;
        }
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        centerX = getMeasuredWidth() / 2;
        centerY = getMeasuredHeight() / 2;
        textBounds.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        textX = textBounds.centerX();
        // Places the text baseline so the font's top-to-bottom box is centered. For a 60 px tall
        // view with font top -12 and bottom 3, textY = (60 - 3 + 12) / 2 = 34.5.
        textY = (textBounds.bottom + textBounds.top - fontMetrics.bottom - fontMetrics.top) / 2;
        arcBounds.set(centerX - RING_RADIUS_PX, centerY - RING_RADIUS_PX, centerX + RING_RADIUS_PX, centerY + RING_RADIUS_PX);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The track ring reuses the text color.
        ringPaint.setColor(textColor);
        canvas.drawText(progress + "%", textX, textY, textPaint);

        ringPaint.setStrokeWidth(STROKE_THIN_PX);
        ringPaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(centerX, centerY, RING_RADIUS_PX, ringPaint);

        ringPaint.setColor(progressColor);
        ringPaint.setStrokeWidth(STROKE_THICK_PX);
        // The sweep is progress × 3.6 degrees, starting at -90 (the top of the ring), so 50 gives
        // a half circle and 100 gives a full one.
        canvas.drawArc(arcBounds, -90, (float) (progress * 3.6), false, ringPaint);
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        invalidate();
    }
}
