/*
 * Draws the view's image through a BitmapShader clipped to a shape path, optionally over a solid
 * fill. Subclasses build that path from a square content area. Each image setter turns the current
 * drawable into a bitmap. updateShader runs after those setters and on size and padding changes;
 * it rebuilds the shader, paints, bounds, path and a center-crop matrix. Calls that arrive while
 * the superclass constructor runs are held back by the initialized and pendingUpdate flags until
 * finishInit. The color filter is kept here and put on the image paint instead of being handed to
 * the superclass.
 */
package com.jallenia.widget.tint;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import com.jallenia.huazhi.R;

abstract public class ShapedTintImageView extends TintImageView {

    private Path path;
    private BitmapShader shader;
    private Bitmap bitmap;
    private Matrix matrix = new Matrix();
    private Paint fillPaint = new Paint();
    private Paint imagePaint = new Paint();
    private int bitmapHeight;
    private int bitmapWidth;
    /**
     * pendingUpdate, initialized and bitmap have no initializer, so a value set while the
     * superclass constructor runs is kept; fields with initializers, such as the paints and
     * matrix, are assigned only after that constructor returns.
     */
    private boolean pendingUpdate;
    private boolean initialized;

    /**
     * Zero is transparent and means no fill is drawn; the three-argument constructor reads it from
     * siv_fill_color, and the one-argument constructor leaves it at zero.
     */
    private int fillColor = DEFAULT_STYLE;
    private ColorFilter colorFilter;

    protected RectF bounds = new RectF();

    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;
    private static final int DEFAULT_SIZE = 2;
    private static final int DEFAULT_STYLE = 0;

    public ShapedTintImageView(Context context) {
        super(context);
        finishInit();
    }

    public ShapedTintImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShapedTintImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.ShapedTintImageView, defStyle, 0);
        fillColor = arr.getColor(R.styleable.ShapedTintImageView_siv_fill_color, DEFAULT_STYLE);
        arr.recycle();

        finishInit();
    }

    /**
     * Runs as the last step of every constructor: it opens the gate in updateShader and performs
     * any update requested during superclass construction.
     */
    private void finishInit() {

        initialized = true;

        if (pendingUpdate) {
            updateShader();
            pendingUpdate = false;
        }
    }

    /**
     * 重绘
     * @param canvas 画布
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // ImageView's own drawing is never called, so nothing shows until updateShader has made
        // both a bitmap and a path, and that needs a non-zero size.
        if (bitmap == null) {
            return;
        }

        if (path == null) {
            return;
        }

        if (fillColor != DEFAULT_STYLE) {
            canvas.drawPath(path, fillPaint);
        }

        canvas.drawPath(path, imagePaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateShader();
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        updateShader();
    }

    @Override
    public void setPaddingRelative(int start, int top, int end, int bottom) {
        super.setPaddingRelative(start, top, end, bottom);
        updateShader();
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int fillColor) {
        if (this.fillColor == fillColor) {
            return;
        }
        this.fillColor = fillColor;
        // Only the color is refreshed here; the fill style and antialiasing are set in
        // updateShader.
        fillPaint.setColor(this.fillColor);
        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        updateBitmap();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateBitmap();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        updateBitmap();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        updateBitmap();
    }

    @Override
    public ColorFilter getColorFilter() {
        return colorFilter;
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // The filter is stored and put on imagePaint, without calling the superclass, so it acts
        // on the shader-drawn image that onDraw paints.
        if (colorFilter == cf) {
            return;
        }

        colorFilter = cf;
        applyColorFilter();
        invalidate();
    }

    private void applyColorFilter() {
        // imagePaint is still null if this is reached while the superclass constructor runs,
        // because field initializers run only after that constructor returns.
        if (imagePaint != null) {
            imagePaint.setColorFilter(colorFilter);
        }
    }

    private void updateBitmap() {
        bitmap = toBitmap(getDrawable());
        updateShader();
    }

    private Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }

        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        try {
            Bitmap bitmap;

            if (drawable instanceof ColorDrawable) {
                // A ColorDrawable has no intrinsic size, so its color fills a 2 by 2 bitmap, which
                // the matrix later stretches over the bounds.
                bitmap = Bitmap.createBitmap(DEFAULT_SIZE, DEFAULT_SIZE, BITMAP_CONFIG);
            } else {
                // A drawable with no intrinsic size reports -1 here; createBitmap then throws, the
                // catch returns null, and nothing is drawn.
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), BITMAP_CONFIG);
            }

            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void updateShader() {
        // Reached from the superclass constructor when an image is set there; the work is deferred
        // to finishInit.
        if (!initialized) {
            pendingUpdate = true;
            invalidate();
            return;
        }

        // Before layout the size is zero and no path can be built; onSizeChanged comes back here
        // once a size is known.
        if (getWidth() == 0 || getHeight() == 0) {
            invalidate();
            return;
        }

        if (bitmap == null) {
            invalidate();
            return;
        }

        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        imagePaint.setAntiAlias(true);
        imagePaint.setShader(shader);

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(fillColor);

        bitmapHeight = bitmap.getHeight();
        bitmapWidth = bitmap.getWidth();

        // The bounds are copied into the protected field before createShapePath, so the subclass
        // path and the matrix use the same square.
        bounds.set(getContentBounds());

        path = createShapePath(bounds);

        applyColorFilter();
        updateMatrix();
        invalidate();
    }

    protected abstract Path createShapePath(RectF bounds);

    /**
     * Returns the largest square centered in the padded area; for example, a 200 by 100 view with
     * no padding gives left 50, top 0, right 150 and bottom 100.
     */
    private RectF getContentBounds() {
        int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        int sideLength = Math.min(availableWidth, availableHeight);

        float left = getPaddingLeft() + (availableWidth - sideLength) / 2f;
        float top = getPaddingTop() + (availableHeight - sideLength) / 2f;

        return new RectF(left, top, left + sideLength, top + sideLength);
    }

    private void updateMatrix() {
        float scale;
        float dx = 0;
        float dy = 0;

        matrix.set(null);

        // Compares aspect ratios by cross-multiplying. A bitmap relatively wider than the bounds
        // is scaled to the bounds' height and centered horizontally; otherwise it is scaled to the
        // width and centered vertically, so the image covers the whole square.
        if (bitmapWidth * bounds.height() > bounds.width() * bitmapHeight) {
            scale = bounds.height() / bitmapHeight;
            dx = (bounds.width() - bitmapWidth * scale) * 0.5f;
        } else {
            scale = bounds.width() / bitmapWidth;
            dy = (bounds.height() - bitmapHeight * scale) * 0.5f;
        }

        matrix.setScale(scale, scale);
        // Example: a 400 by 200 bitmap in 100 by 100 bounds takes the first branch, giving scale
        // 0.5 and dx -50. The int cast truncates -49.5 to -49, and bounds.left and bounds.top then
        // shift the image onto the square.
        matrix.postTranslate((int) (dx + 0.5f) + bounds.left, (int) (dy + 0.5f) + bounds.top);

        shader.setLocalMatrix(matrix);
    }

}
