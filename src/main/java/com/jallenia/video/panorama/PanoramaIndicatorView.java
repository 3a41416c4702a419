/*
 * Draws one icon bitmap, decoded and scaled once to a square of the requested size, rotated by the
 * current angle about the point (size/2, size/2). setIndicatorSize must run before anything
 * appears, because onDraw skips drawing while the bitmap is null. After that, setAngle only stores
 * the angle and requests a redraw.
 */
package com.jallenia.video.panorama;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.jallenia.huazhi.R;

public class PanoramaIndicatorView extends View {

    /**
     * Destination rectangle reused on every draw, so onDraw allocates nothing.
     */
    RectF bounds = new RectF();
    protected Paint paint;
    private Bitmap bitmap;
    private float angle;
    /**
     * Scale matrix used only while resizing the decoded icon in setIndicatorSize.
     */
    Matrix matrix = new Matrix();
    int size;

    public PanoramaIndicatorView(Context context) {
        super(context);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public PanoramaIndicatorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public void setIndicatorSize(int size){
        // Only the first call takes effect: once a bitmap exists, later sizes are ignored,
        // including the size that getCenterX and getCenterY read.
        if (bitmap != null) return;
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_panorama_indicator);
        this.size = size;
        // scale the icon so that its width matches the requested size
        if (bitmap != null && bitmap.getWidth() != this.size){
            // X and Y are scaled separately so the result is size by size pixels; a 64x48 icon
            // with size 96 gets factors 1.5 and 2.0.
            matrix.setScale( this.size * 1.f / bitmap.getWidth(), this.size * 1.f / bitmap.getHeight());
            Bitmap temp = Bitmap.createBitmap(bitmap,
                    0, 0,
                    bitmap.getWidth(),
                    bitmap.getHeight(),
                    matrix, false);
            // createBitmap may hand back the source itself when nothing changes, and recycling it
            // then would destroy the bitmap still in use.
            if (bitmap != temp){
                bitmap.recycle();
            }
            bitmap = temp;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) return;
        canvas.save();
        // The canvas is rotated before the bounds are set, so the upright rectangle centred on the
        // pivot is drawn turned about its own centre.
        canvas.rotate(angle, getCenterX(), getCenterY());
        bounds.set(getCenterX() - bitmap.getWidth() / 2.f, getCenterY() - bitmap.getHeight() / 2.f,
                getCenterX() + bitmap.getWidth() / 2.f, getCenterY() + bitmap.getHeight() / 2.f);
        // A null source rectangle draws the whole bitmap into bounds.
        canvas.drawBitmap(bitmap, null, bounds, paint);
        canvas.restore();
    }

    /**
     * The centre comes from the requested size, not from the view's measured width or height.
     */
    public float getCenterX() {
        return size / 2;
    }

    public float getCenterY() {
        return size / 2;
    }

    public void setAngle(float angle) {
        this.angle = angle;
        invalidate();
    }
}
