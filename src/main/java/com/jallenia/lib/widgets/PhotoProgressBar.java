package com.jallenia.lib.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.jallenia.utils.ScreenUtils;

import com.jallenia.huazhi.R;

/**
 * 环形进度条，中间显示百分比
 */
public class PhotoProgressBar extends View {
    private Paint ringPaint;
    private Paint textPaint;
    private int textColor;
    private int progressColor;
    private int progress;
    private int centerX;
    private int centerY;
    private float textX;
    private float textY;
    private Rect bounds;
    private Paint.FontMetrics fontMetrics;
    private RectF arcBounds;

    private static final int STROKE_WIDTH_THIN = ScreenUtils.dpToPx(2f);
    private static final int STROKE_WIDTH_THICK = ScreenUtils.dpToPx(4f);
    /**
     * Ring radius in pixels. The arc box spans this radius on each side of the view centre, so the
     * ring is always 42dp across whatever the view size.
     */
    private static final float ARC_RADIUS = ScreenUtils.dpToPxFloat(21f);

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
        textPaint.setTextSize(ScreenUtils.pxToDp(11f));
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Metrics are read after the text size is set. Changing the size later without reading
        // them again would put the baseline in the wrong place.
        fontMetrics = textPaint.getFontMetrics();

        textColor = Color.parseColor("#BBBBBB");
        progressColor = Color.parseColor("#06bd04");
        textPaint.setColor(textColor);

        bounds = new Rect();
        arcBounds = new RectF();
        setBackgroundResource(R.drawable.bg_picprogress);
    }

    /**
     * Negative values are ignored and the previous progress stays. Values above 100 are kept as
     * given and printed that way.
     */
    public void setProgress(int progress) {
        if (progress < 0) {
            return;
        }
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Geometry is cached here so onDraw only reads it.
        centerX = getMeasuredWidth() / 2;
        centerY = getMeasuredHeight() / 2;
        bounds.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        textX = bounds.centerX();
        // Baseline that centres the text vertically. fontMetrics.top is negative, e.g. height 100,
        // top -12, bottom 3 gives (100 - 3 + 12) / 2 = 54.5.
        textY = (bounds.bottom + bounds.top - fontMetrics.bottom - fontMetrics.top) / 2;
        arcBounds.set(centerX - ARC_RADIUS, centerY - ARC_RADIUS, centerX + ARC_RADIUS, centerY + ARC_RADIUS);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        ringPaint.setColor(textColor);
        canvas.drawText(progress + "%", textX, textY, textPaint);

        // The thin full circle is the track. The thicker arc is drawn after it, so it lies on top.
        ringPaint.setStrokeWidth(STROKE_WIDTH_THIN);
        ringPaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(centerX, centerY, ARC_RADIUS, ringPaint);

        ringPaint.setColor(progressColor);
        ringPaint.setStrokeWidth(STROKE_WIDTH_THICK);
        // Starts at 12 o'clock (-90°) and sweeps clockwise at 3.6° per percent: 25 gives 90°, 100
        // a full circle.
        canvas.drawArc(arcBounds, -90f, (float) (progress * 3.6), false, ringPaint);
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        invalidate();
    }

}
