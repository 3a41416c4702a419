/*
 * Draws a bitmap center-cropped into a rounded rectangle, with an optional border ring and a dark
 * overlay while pressed. onDraw takes the target size from setSize or from the laid-out size, and
 * updateScale picks a cover scale and a horizontal offset. A BitmapShader using that matrix then
 * fills the rounded rectangle. With zero sizes, non-bitmap drawables or adjustSize off, the parent
 * does the drawing instead. With the filter enabled, a GestureDetector calls setFilter on press
 * and clearFilter on tap, up or cancel. These methods tint the drawable, mark a linked TextView
 * pressed, and set the pressed flag that onDraw reads for the overlay.
 */
package com.jallenia.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.jallenia.utils.LogUtils;

public class ScaleImageView extends BaseImageView implements
        GestureDetector.OnGestureListener {
    public static final float DEFAULT_CORNER_RADIUS = 10f;

    /**
     * This rectangle is built while getWidth and getHeight are still 0. onDraw sets right and
     * bottom to the current size before each use.
     */
    RectF bounds = new RectF(0, 0, getWidth(), getHeight());
    Paint borderPaint = new Paint();
    RectF dstRect = new RectF();
    RectF srcRect = new RectF();
    boolean adjustSize = true;
    private GestureDetector gestureDetector;
    private Matrix matrix = new Matrix();
    private Paint paint = new Paint();
    /**
     * The value is used directly as the x and y radius in pixels, for both the border and the
     * image.
     */
    private float cornerRadius = DEFAULT_CORNER_RADIUS;
    private int borderWidth = 0;
    private int borderColor = Color.WHITE;
    /**
     * The size the image is fitted to, recomputed at the start of each adjusted draw. updateScale
     * reads it, so it must be set first.
     */
    private int viewWidth;
    private int viewHeight;
    /**
     * A 0 in either field means there is no fixed size; setSize sets both.
     */
    private int fixedWidth;
    private int fixedHeight;
    private float offsetX;
    private float offsetY;
    private float scale;
    private boolean needSendEventBus;
    private boolean pressed = false;
    private boolean filterEnabled = false;
    private int alpha = 120;
    private TextView textView;
    private View.OnClickListener onClickListener;


    public ScaleImageView(Context context) {
        super(context);
        gestureDetector = new GestureDetector(context, this);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, this);
    }

    public ScaleImageView(Context context, AttributeSet attrs,
                          int defStyle) {
        super(context, attrs, defStyle);
        gestureDetector = new GestureDetector(context, this);
    }

    public void setNeedSendEventBus(boolean need) {
        this.needSendEventBus = need;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measured size is overridden only when both fixed values are nonzero; setSize(200,
        // 100) gives 200x100 whatever the specs ask for.
        if (this.fixedWidth != 0 && this.fixedHeight != 0) {
            setMeasuredDimension(this.fixedWidth, this.fixedHeight);
        }
    }

    public void setSize(int w, int h) {
        // Passing 0 for either dimension clears the fixed size and leaves the layout params alone.
        viewWidth = this.fixedWidth = w;
        viewHeight = this.fixedHeight = h;
        ViewGroup.LayoutParams layoutParms = this.getLayoutParams();
        if (null != layoutParms && 0 != w && 0 != h) {
            layoutParms.width = w;
            layoutParms.height = h;
            this.setLayoutParams(layoutParms);
        }
        if (this.fixedWidth != 0 && this.fixedHeight != 0) {
            setMeasuredDimension(this.fixedWidth, this.fixedHeight);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!adjustSize) {
            super.onDraw(canvas);
            return;
        }

        // Zero means no fixed size, so the laid-out size is taken. It is read again on every
        // draw so that a later resize is picked up.
        viewWidth = fixedWidth != 0 ? fixedWidth : getWidth();

        viewHeight = fixedHeight != 0 ? fixedHeight : getHeight();

        // Anything other than a BitmapDrawable, or a view with no size yet, is drawn by the
        // parent, because the shader path needs a Bitmap and a nonzero target.
        if (viewWidth == 0 || viewHeight == 0 || getDrawable() == null ||
                !(getDrawable() instanceof BitmapDrawable)) {
            super.onDraw(canvas);
            return;
        }

        Bitmap bitmap = ((BitmapDrawable) (getDrawable())).getBitmap();
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            super.onDraw(canvas);
            return;
        }

        // This call must follow the size lookup above, since the scale and offset are computed
        // from viewWidth and viewHeight.
        updateScale(bitmap);

        int saveCount = canvas.getSaveCount();

        // 绘制Border
        if (borderWidth > 0) {
            // The border is a filled rounded rectangle over the whole view. The image is then
            // drawn on top, inset by borderWidth, which leaves a ring. For a 100x100 view with a
            // border of 4, dstRect runs from 4,4 to 96,96.
            bounds.right = getWidth();
            bounds.bottom = getHeight();

            borderPaint.setColor(borderColor);
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, borderPaint);

            dstRect.set(borderWidth, borderWidth, viewWidth - borderWidth, viewHeight - borderWidth);
        } else {
            dstRect.set(0, 0, viewWidth, viewHeight);
        }

        BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        matrix.reset();

        // Scaling first and then shifting left by offsetX centers a wide image horizontally. No
        // vertical shift is applied, so a tall image shows its top part.
        matrix.postScale(scale, scale);
        matrix.postTranslate(-offsetX, 0);
        if (borderWidth > 0) {
            // With a border, the view-sized result is mapped into the inset rectangle rather than
            // cropped further. At 100x100 with a border of 4, it is shrunk to 92/100 and moved by
            // 4 on each axis.
            srcRect.set(0, 0, viewWidth, viewHeight);
            Matrix insetMatrix = new Matrix();
            insetMatrix.setRectToRect(srcRect, dstRect, Matrix.ScaleToFit.FILL);
            matrix.postConcat(insetMatrix);
        }

        bitmapShader.setLocalMatrix(matrix);

        paint.reset();
        paint.setAntiAlias(true);
        paint.setShader(bitmapShader);

        // The CLAMP mode repeats edge pixels wherever the scaled bitmap does not reach dstRect.
        canvas.drawRoundRect(dstRect, cornerRadius, cornerRadius, paint);
        canvas.restoreToCount(saveCount);

        if (pressed && filterEnabled) {
            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            paint.setAlpha(alpha);
            canvas.drawRoundRect(dstRect, cornerRadius, cornerRadius, paint);
        }
    }

    public void updateScale(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }

        try {
            float w = bitmap.getWidth();
            float h = bitmap.getHeight();
            // For example, a 400x200 bitmap in a 100x100 view gives scale 0.5, a 200x100 image and
            // offsetX (200-100)/2 = 50.
            scale = computeScale(w, h);
            offsetX = 0;
            offsetY = 0;

            float sw = w * scale;
            float sh = h * scale;

            if (sw > viewWidth) {
                offsetX = (sw - viewWidth) * 1.0f / 2;
            }

            if (sh > viewHeight) {
                offsetY = (sh - viewHeight) / 2;
            }
        } catch (Throwable e) {
            if (LogUtils.isDebug()) LogUtils.logi("HomeActivity", e);
        }
    }

    public float computeScale(float srcWidth, float srcHeight) {
        try {
            float xScale = viewWidth * 1.0f / srcWidth;
            float yScale = viewHeight * 1.0f / srcHeight;
            // Taking the larger ratio makes the image cover both dimensions and overflow one of
            // them. onDraw already rules out zero bitmap sizes, where the float division would
            // give Infinity instead of throwing.
            return Math.max(xScale, yScale);
        } catch (Exception e) {
            if (LogUtils.isDebug()) LogUtils.logi("HomeActivity", e);
            return 1;
        }
    }

    public void setBorderWidthAndColor(int borderWidth, int color) {
        this.borderWidth = borderWidth;
        this.borderColor = color;
        invalidate();
    }

    public void setCornerRadius(int resId) {
        try {
            // resId is read as a dimension resource in pixels. If no such resource exists, the
            // number itself becomes the radius, so setCornerRadius(8) without a matching resource
            // gives 8 px. An int literal picks this overload, not the float one.
            this.cornerRadius = getResources().getDimension(resId);
        } catch (Resources.NotFoundException e) {
            this.cornerRadius = resId;
        } catch (Exception e) {
            if (LogUtils.isDebug()) LogUtils.logi("HomeActivity", e);
        }

        invalidate();
    }

    public void setCornerRadius(float cornerRadius) {
        boolean changed = (cornerRadius != this.cornerRadius);
        this.cornerRadius = cornerRadius;
        if (changed) {
            invalidate();
        }
    }

    public void setBorderWidth(int dpId) {
        // getDimension returns pixels, which the float overload then truncates to an int.
        this.setBorderWidth(getResources().getDimension(dpId));
    }

    public void setBorderWidth(float size) {
        // The comparison uses the truncated value, so going from 2.2 to 2.9 counts as no change
        // and skips the redraw.
        if (this.borderWidth == (int) size) return;
        this.borderWidth = (int) size;
        invalidate();
    }

    public void setAdjustSize(boolean adjustSize) {
        this.adjustSize = adjustSize;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!filterEnabled) {
            return super.onTouchEvent(event);
        }

        if (event.getActionMasked() == MotionEvent.ACTION_CANCEL ||
                event.getActionMasked() == MotionEvent.ACTION_UP) {
            clearFilter();
        }

        // The parent also receives every event directly, while the gesture detector's result
        // decides whether this view keeps the gesture.
        ViewParent parent = getParent();
        if (null != parent) {
            ((ViewGroup) parent).onTouchEvent(event);
        }
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        super.setOnClickListener(l);
        this.onClickListener = l;
    }

    public void setTextView(TextView textView) {
        // The linked label's pressed state follows the press tint, so the label can restyle itself
        // together with the image.
        this.textView = textView;
    }

    public void setFilter() {
        if (!filterEnabled) {
            return;
        }

        if (null != textView) {
            textView.setPressed(true);
        }

        // This flag, not the color filter, is what turns on the black overlay in onDraw.
        pressed = true;

        Drawable drawable = getDrawable();
        if (null == drawable) {
            drawable = getBackground();
        }

        if (null != drawable) {
            drawable.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        }

        invalidate();
    }

    public void clearFilter() {
        if (!filterEnabled) {
            return;
        }

        if (null != textView) {
            textView.setPressed(false);
        }

        pressed = false;

        Drawable drawable = getDrawable();
        if (null == drawable) {
            drawable = getBackground();
        }

        if (null != drawable) {
            drawable.clearColorFilter();
        }

        invalidate();
    }

    @Override
    public boolean onDown(MotionEvent e) {
        setFilter();
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        clearFilter();
        performClick();
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        performLongClick();
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    public void setFilterEnabled(boolean filterEnabled) {
        // The filter is off by default. While it is off, touches go to the parent's handling and
        // setFilter and clearFilter return at once.
        this.filterEnabled = filterEnabled;
    }
}
