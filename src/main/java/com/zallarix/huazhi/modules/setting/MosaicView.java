/*
 * Displays a bitmap scaled to fit the view and records touch strokes in bitmap coordinates, so the
 * same strokes can be drawn on screen through the fit matrix and onto a full-size copy in save().
 * setBitmap builds one pixelated copy of the picture, and mosaic strokes paint that copy through a
 * BitmapShader, so the blocks show only under the stroke. matrix maps picture to view and inverse
 * maps touches back; updateMatrix rebuilds both whenever the bitmap or the view size changes. A
 * stroke joins the list on its first move, so a bare tap leaves nothing to undo.
 */
package com.zallarix.huazhi.modules.setting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows a screenshot and lets the user mark it up with coloured lines (Effect.LINE) or blur parts
 * of it with a mosaic brush (Effect.DRAWABLE). Strokes can be undone one by one; save() writes the
 * marked-up picture as JPEG to the out path.
 */
public class MosaicView extends View {

    public enum Effect {
        DRAWABLE,
        LINE
    }

    /**
     * onStateChanged(0) when a stroke starts, (1) when it ends; onMoveCount gets the number of
     * strokes after each change.
     */
    public interface ClickStateListener {
        void onStateChanged(int state);

        void onMoveCount(int count);
    }

    /**
     * Block side in picture pixels: a 1080-pixel-wide picture shrinks to 1080 / 16 = 67 pixels
     * across before it is scaled back up.
     */
    private static final int MOSAIC_BLOCK_SIZE = 16;
    /**
     * Stroke widths as seen on screen; drawContent divides them by the fit scale, so a stroke
     * looks equally wide whatever the picture's size.
     */
    private static final float LINE_WIDTH_DP = 4f;
    private static final float MOSAIC_WIDTH_DP = 24f;

    private static final class Stroke {
        final Path path = new Path();
        final Effect effect;
        final int color;

        Stroke(Effect effect, int color) {
            this.effect = effect;
            this.color = color;
        }
    }

    /**
     * Strokes in drawing order, including the one in progress; undo removes from the end.
     */
    private final List<Stroke> strokes = new ArrayList<>();
    private final Matrix matrix = new Matrix();
    /**
     * Maps view coordinates back to picture coordinates for touch input; updateMatrix keeps it the
     * inverse of matrix.
     */
    private final Matrix inverse = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * Reused buffer for mapping one touch point, so no array is made per event.
     */
    private final float[] point = new float[2];

    private Bitmap bitmap;
    private Bitmap mosaicBitmap;
    /**
     * The stroke under the finger; null between gestures, so moves without a preceding down are
     * ignored.
     */
    private Stroke current;
    private Effect effect = Effect.LINE;
    private int strokeColor = Color.RED;
    private String outPath;
    private ClickStateListener clickStateListener;

    public MosaicView(Context context) {
        super(context);
    }

    public MosaicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MosaicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // The pixelated copy is built once per picture here rather than on every draw. The old
        // strokes are dropped because their coordinates belong to the old picture.
        mosaicBitmap = bitmap == null ? null : pixelate(bitmap);
        strokes.clear();
        updateMatrix();
        invalidate();
    }

    public void setOutPath(String outPath) {
        this.outPath = outPath;
    }

    public String getOutPath() {
        return outPath;
    }

    public void setEffect(Effect effect) {
        this.effect = effect;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void setClickStateListener(ClickStateListener listener) {
        this.clickStateListener = listener;
    }

    /**
     * Removes the last stroke.
     */
    public void undo() {
        if (strokes.isEmpty()) {
            return;
        }
        strokes.remove(strokes.size() - 1);
        invalidate();
        if (clickStateListener != null) {
            clickStateListener.onMoveCount(strokes.size());
        }
    }

    /**
     * Writes the picture with its strokes to the out path. False without a picture or path, or
     * when writing fails.
     */
    public boolean save() {
        if (bitmap == null || outPath == null) {
            return false;
        }
        // Same size as the picture, so strokes stored in picture coordinates land in place without
        // the view matrix.
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        drawContent(new Canvas(result));
        OutputStream out = null;
        try {
            out = new FileOutputStream(outPath);
            // Returns what compress reports; the finally block still recycles result and closes
            // the stream.
            return result.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        } finally {
            result.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                    // nothing to do
                }
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The view size is known only after layout, so the fit is computed again here.
        updateMatrix();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        canvas.save();
        canvas.concat(matrix);
        drawContent(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        point[0] = event.getX();
        point[1] = event.getY();
        // Turns the touch position into picture coordinates, so a stroke stays on the same spot of
        // the picture at any fit scale.
        inverse.mapPoints(point);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                current = new Stroke(effect, strokeColor);
                current.path.moveTo(point[0], point[1]);
                if (clickStateListener != null) {
                    clickStateListener.onStateChanged(0);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    // The stroke is added on its first move only; later moves find it already last
                    // and just extend its path.
                    if (strokes.isEmpty() || strokes.get(strokes.size() - 1) != current) {
                        strokes.add(current);
                    }
                    current.path.lineTo(point[0], point[1]);
                    invalidate();
                    if (clickStateListener != null) {
                        clickStateListener.onMoveCount(strokes.size());
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ends the gesture, so further moves add nothing until the next down starts a new
                // stroke.
                current = null;
                if (clickStateListener != null) {
                    clickStateListener.onStateChanged(1);
                }
                break;
            default:
                break;
        }
        // Every event is consumed while a picture is set; returning true on ACTION_DOWN is what
        // keeps the gesture's later events coming to this view.
        return true;
    }

    /**
     * Draws the picture and the strokes in picture coordinates.
     */
    private void drawContent(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        float scale = getScale();
        for (Stroke stroke : strokes) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            float density = getResources().getDisplayMetrics().density;
            // Without a pixelated copy, a mosaic stroke falls back to a coloured line.
            if (stroke.effect == Effect.DRAWABLE && mosaicBitmap != null) {
                // With density 2 and the picture shown at half size (scale 0.5), a mosaic stroke
                // is 24 * 2 / 0.5 = 96 picture pixels wide, which appears as 48 pixels on screen.
                paint.setStrokeWidth(MOSAIC_WIDTH_DP * density / scale);
                // The shader sits at the picture's origin, so each pixel of the mosaic copy lines
                // up with the same pixel of the picture beneath the stroke.
                paint.setShader(new BitmapShader(mosaicBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            } else {
                paint.setStrokeWidth(LINE_WIDTH_DP * density / scale);
                paint.setColor(stroke.color);
            }
            canvas.drawPath(stroke.path, paint);
        }
    }

    /**
     * Fits the picture into the view, centred.
     */
    private void updateMatrix() {
        matrix.reset();
        // Before layout the width and height are 0, and the matrix stays the identity.
        if (bitmap != null && getWidth() > 0 && getHeight() > 0) {
            // CENTER keeps the aspect ratio and centres the picture: a 1080x1920 picture in a
            // 540x800 view scales by min(0.5, 0.4167) = 0.4167, leaving margins left and right.
            matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        // Recomputed on every call, including the identity case, so touch mapping always matches
        // what is drawn.
        matrix.invert(inverse);
    }

    private float getScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        // CENTER scales both axes equally, so the X scale stands for both; a scale that is not
        // positive falls back to 1, which keeps the width division above from dividing by zero.
        return values[Matrix.MSCALE_X] > 0 ? values[Matrix.MSCALE_X] : 1f;
    }

    /**
     * The picture in blocks: shrunk by the block size and scaled back without filtering.
     */
    private static Bitmap pixelate(Bitmap source) {
        // Math.max(1, ...) keeps the small copy at least one pixel wide and high, even for
        // pictures smaller than one block.
        int width = Math.max(1, source.getWidth() / MOSAIC_BLOCK_SIZE);
        int height = Math.max(1, source.getHeight() / MOSAIC_BLOCK_SIZE);
        // No filtering, so each block keeps one flat colour instead of a blurred blend.
        Bitmap small = Bitmap.createScaledBitmap(source, width, height, false);
        Bitmap mosaic = Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), false);
        // createScaledBitmap can hand back its source when the size already matches, as for a 1x1
        // picture, so the small copy is recycled only when it is a separate bitmap.
        if (small != mosaic) {
            small.recycle();
        }
        return mosaic;
    }
}
