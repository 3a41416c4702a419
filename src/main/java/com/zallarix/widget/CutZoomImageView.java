/*
 * Shows a bitmap that the user drags and pinch-zooms behind a centred square crop area, then cuts
 * out the part of the bitmap under that square. setCropBitmap reads the view's current width and
 * height to place the crop rectangle and to derive the minimum scale, and it sets an initial scale
 * at which the bitmap covers the square. onTouchEvent rebuilds imageMatrix from savedMatrix, a
 * copy taken when each gesture starts, and afterwards checkScaleRange keeps the scale and position
 * in range. A first tap is held on a background wait task so that a second nearby tap can toggle
 * zoom through a ten-step animation. getCutBitmap maps the crop rectangle back through the matrix
 * into bitmap pixels.
 */
package com.zallarix.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.jallenia.huazhi.R;
import com.jallenia.utils.BitmapUtils;

public class CutZoomImageView extends AppCompatImageView {
    private static final String TAG = "CutZoomImageView";
    /**
     * Movement up to this many pixels on each axis still counts as a tap; it is also the smallest
     * finger spacing that starts or continues a pinch.
     */
    private static final float MOVE_THRESHOLD = 15f;
    /**
     * A tap must be released within this many ms of the press.
     */
    private static final int CLICK_TIMEOUT_MS = 1000;
    /**
     * How long a first tap waits for a second tap before it is reported as a single click.
     */
    private static final int DOUBLE_CLICK_DELAY_MS = 400;
    private static final int ANIM_DURATION_MS = 300;
    /**
     * Pause between animation steps; with ten steps, an animation lasts about 300 ms.
     */
    private static final int ANIM_FRAME_MS = 30;
    /**
     * Values of mode.
     */
    static final int MODE_NONE = 0;
    static final int MODE_DRAG = 1;
    static final int MODE_ZOOM = 2;
    /**
     * Current transform of the drawable; scale is read from value index 0 and translation from
     * indices 2 and 5.
     */
    Matrix imageMatrix;
    /**
     * Copy of imageMatrix taken at gesture start; drag and pinch steps are computed from it, not
     * applied on top of the previous step.
     */
    Matrix savedMatrix;
    Bitmap bitmap;
    int bitmapWidth;
    int bitmapHeight;
    int viewWidth;
    int viewHeight;
    /**
     * Scale at which the whole bitmap fits inside the crop square; pinching below it resets the
     * image.
     */
    float minScale;
    /**
     * Upper zoom limit, 8 unless minScale is larger.
     */
    float maxScale;
    int mode;
    PointF downPoint;
    PointF midPoint;
    /**
     * Finger spacing when the pinch began; the pinch ratio is measured against it.
     */
    float oldDistance;
    /**
     * Crop rectangle in view coordinates; only setCropBitmap computes the edges.
     */
    private int cropWidth;
    private int cropHeight;
    private int cropLeft;
    private int cropRight;
    private int cropTop;
    private int cropBottom;
    /**
     * Animations whose start and end scales differ by no more than this are skipped.
     */
    double scaleEpsilon;
    private boolean isClick;
    private long downTime;
    /**
     * Top-left of the bitmap when shown at minScale and centred in the view; the reset animation
     * moves the image back there.
     */
    float imageLeft;
    float imageTop;
    float touchX;
    float touchY;
    float prevTouchX;
    float prevTouchY;
    /**
     * Total drag offset since the last press, applied to savedMatrix on each move.
     */
    float transX;
    float transY;
    float initScale;
    private boolean zoomEnabled;
    /**
     * Tell the drag code whether to keep the gesture when the image's left or right edge has been
     * reached.
     */
    private boolean isMostLeft;
    private boolean isMostRight;
    private OnImageClickListener imageClickListener;
    /**
     * Where a first tap landed while a second one is awaited; null when no tap is pending.
     */
    private PointF lastClickPoint;
    /**
     * Set when a second tap used the pending tap, so the wait task does not also report a single
     * click.
     */
    private boolean clickHandled;
    /**
     * False during the double-tap window, so the next tap is tested as a second tap.
     */
    private boolean canClick;

    /**
     * Each constructor repeats the same field defaults and ends with initCropSize; a default
     * changed in one must be changed in the other two.
     */
    public CutZoomImageView(Context context) {
        super(context);
        imageMatrix = new Matrix();
        savedMatrix = new Matrix();
        bitmap = null;
        bitmapWidth = 0;
        bitmapHeight = 0;
        viewWidth = 0;
        viewHeight = 0;
        minScale = 1.0F;
        maxScale = 8.0F;
        mode = MODE_NONE;
        downPoint = new PointF();
        midPoint = new PointF();
        oldDistance = 1.0F;
        scaleEpsilon = 0.0001D;
        imageLeft = 0.0F;
        imageTop = 0.0F;
        touchX = 0.0F;
        touchY = 0.0F;
        prevTouchX = 0.0F;
        prevTouchY = 0.0F;
        transX = 0.0F;
        transY = 0.0F;
        initScale = 0.0F;
        zoomEnabled = false;
        isMostLeft = false;
        isMostRight = false;
        imageClickListener = null;
        lastClickPoint = null;
        clickHandled = false;
        canClick = true;
        initCropSize(context);
    }

    public CutZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageMatrix = new Matrix();
        savedMatrix = new Matrix();
        bitmap = null;
        bitmapWidth = 0;
        bitmapHeight = 0;
        viewWidth = 0;
        viewHeight = 0;
        minScale = 1.0F;
        maxScale = 8.0F;
        mode = MODE_NONE;
        downPoint = new PointF();
        midPoint = new PointF();
        oldDistance = 1.0F;
        scaleEpsilon = 0.0001D;
        imageLeft = 0.0F;
        imageTop = 0.0F;
        touchX = 0.0F;
        touchY = 0.0F;
        prevTouchX = 0.0F;
        prevTouchY = 0.0F;
        transX = 0.0F;
        transY = 0.0F;
        initScale = 0.0F;
        zoomEnabled = false;
        isMostLeft = false;
        isMostRight = false;
        imageClickListener = null;
        lastClickPoint = null;
        clickHandled = false;
        canClick = true;
        initCropSize(context);
    }

    public CutZoomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        imageMatrix = new Matrix();
        savedMatrix = new Matrix();
        bitmap = null;
        bitmapWidth = 0;
        bitmapHeight = 0;
        viewWidth = 0;
        viewHeight = 0;
        minScale = 1.0F;
        maxScale = 8.0F;
        mode = MODE_NONE;
        downPoint = new PointF();
        midPoint = new PointF();
        oldDistance = 1.0F;
        scaleEpsilon = 0.0001D;
        imageLeft = 0.0F;
        imageTop = 0.0F;
        touchX = 0.0F;
        touchY = 0.0F;
        prevTouchX = 0.0F;
        prevTouchY = 0.0F;
        transX = 0.0F;
        transY = 0.0F;
        initScale = 0.0F;
        zoomEnabled = false;
        isMostLeft = false;
        isMostRight = false;
        imageClickListener = null;
        lastClickPoint = null;
        clickHandled = false;
        canClick = true;
        initCropSize(context);
    }

    private void setAbleZoom(boolean isAble) {
        zoomEnabled = isAble;
    }

    /**
     * Only the crop size changes; the crop edges are derived in setCropBitmap, so call this before
     * setting the bitmap.
     */
    public void setCropSize(int width, int height) {
        this.cropWidth = width;
        this.cropHeight = height;
        this.invalidate();
    }

    private void initCropSize(Context context) {
        // The crop area starts as a square whose side comes from a dimension resource.
        this.cropHeight = this.cropWidth = context.getResources().getDimensionPixelSize(R.dimen.cut_image_layout_square_width);
    }

    public void setCropBitmap(Bitmap bm, boolean canZoom) {
        super.setImageBitmap(bm);
        this.bitmap = bm;
        // With no bitmap, zoom is turned off and onTouchEvent hands every event to the base class.
        if (this.bitmap == null) {
            this.bitmapHeight = this.bitmapWidth = 0;
            this.setAbleZoom(false);
        } else {
            this.setAbleZoom(canZoom);
            this.bitmapHeight = this.bitmap.getHeight();
            this.bitmapWidth = this.bitmap.getWidth();
            this.viewWidth = this.getWidth();
            this.viewHeight = this.getHeight();
            // For example, a 1080x1920 view with a 600 px square gives cropLeft 240, cropRight
            // 840, cropTop 660 and cropBottom 1260.
            this.cropLeft = (this.viewWidth - this.cropWidth) / 2;
            this.cropRight = this.viewWidth - this.cropLeft;
            this.cropTop = (this.viewHeight - this.cropHeight) / 2;
            this.cropBottom = this.viewHeight - this.cropTop;
            float widthRatio = (float) this.cropWidth * 1.0F / (float) this.bitmapWidth;
            float heightRatio = (float) this.cropHeight * 1.0F / (float) this.bitmapHeight;
            // For a 1200x800 bitmap, widthRatio is 0.5 and heightRatio 0.75, so minScale 0.5
            // shrinks it to 600x400, which fits inside the square.
            this.minScale = Math.min(widthRatio, heightRatio);
            this.maxScale = Math.max(this.minScale, this.maxScale);
            this.imageMatrix = new Matrix();
            this.savedMatrix = new Matrix();
            this.mode = MODE_NONE;
            this.downPoint = new PointF();
            this.midPoint = new PointF();
            this.oldDistance = 1.0F;
            // Centring the bitmap at minScale once only records where its top-left lands; with the
            // numbers above that is (240, 760). The matrix is then rebuilt.
            this.imageMatrix.setScale(this.minScale, this.minScale);
            this.centerImage();
            RectF mapRect = new RectF(0.0F, 0.0F, (float) this.bitmapWidth, (float) this.bitmapHeight);
            this.imageMatrix.mapRect(mapRect);
            this.imageLeft = mapRect.left;
            this.imageTop = mapRect.top;
            this.imageMatrix = new Matrix();
            // Uses the ratio for the shorter side so that side fills the square. The 1200x800
            // bitmap gets 0.75, becomes 900x600 and covers the 600 px square once centred.
            if (this.bitmapWidth >= this.bitmapHeight) {
                this.imageMatrix.setScale(heightRatio, heightRatio);
                this.initScale = heightRatio;
            } else {
                this.imageMatrix.setScale(widthRatio, widthRatio);
                this.initScale = widthRatio;
            }

            this.centerImage();
            this.setImageMatrix(this.imageMatrix);
        }
    }

    public byte[] getCutBitmap() {
        RectF mapRect = new RectF(0.0F, 0.0F, (float) this.bitmapWidth, (float) this.bitmapHeight);
        this.imageMatrix.mapRect(mapRect);
        float[] values = new float[9];
        this.imageMatrix.getValues(values);
        // One scale value serves both axes because every scale applied here is uniform. With scale
        // 0.75 and the image centred at left 90, srcLeft is (240 - 90) / 0.75 = 200 bitmap pixels.
        int srcLeft = (int) ((this.cropLeft - mapRect.left) / values[0]);
        int srcTop = (int) ((this.cropTop - mapRect.top) / values[0]);
        // Negative when the image edge lies inside the crop area; clamped to start at the bitmap
        // edge.
        if (srcLeft < 0) {
            srcLeft = 0;
        }

        if (srcTop < 0) {
            srcTop = 0;
        }

        // With 600 / 0.75 = 800, srcWidth is min(800, 1200 - 200) = 800, so an 800 px square of
        // source is taken.
        int tmpSize = (int) ((float) this.cropWidth / values[0]);
        int srcWidth = Math.min(tmpSize, this.bitmapWidth - srcLeft);
        int srcHeight = Math.min((int) ((float) this.cropHeight / values[0]), this.bitmapHeight - srcTop);
        // Returns null when the covered source area is 1 px or less on either side.
        if (srcWidth > 1 && srcHeight > 1) {
            Bitmap tmp = Bitmap.createBitmap(this.bitmap, srcLeft, srcTop, srcWidth, srcHeight);
            // The cut area is resized to exactly the crop size, so the output size does not depend
            // on zoom.
            Bitmap bm = Bitmap.createScaledBitmap(tmp, this.cropWidth, this.cropHeight, true);
            return BitmapUtils.compressToBytes(bm, this.cropWidth);
        } else {
            return null;
        }
    }

    public void setMostLeft(boolean isMostLeft) {
        this.isMostLeft = isMostLeft;
    }

    public void setMostRight(boolean isMostRight) {
        this.isMostRight = isMostRight;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When zoom is off or no bitmap is set, the view behaves as a plain image view.
        if (this.zoomEnabled && this.bitmap != null) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // A press starts a possible tap and a drag from a fresh copy of the matrix,
                    // with the drag offset reset.
                    this.isClick = true;
                    this.downTime = System.currentTimeMillis();
                    this.savedMatrix.set(this.imageMatrix);
                    this.prevTouchX = event.getX();
                    this.prevTouchY = event.getY();
                    this.downPoint.set(event.getX(), event.getY());
                    this.transY = 0.0F;
                    this.transX = 0.0F;
                    this.mode = MODE_DRAG;
                    break;
                case MotionEvent.ACTION_UP:
                    // A tap needs the finger to stay within 15 px on both axes, with no earlier
                    // move beyond that, and a release within 1000 ms.
                    if (this.isClick && Math.abs(event.getY() - this.downPoint.y) <= MOVE_THRESHOLD && Math.abs(event.getX() - this.downPoint.x) <= MOVE_THRESHOLD && System.currentTimeMillis() - this.downTime < CLICK_TIMEOUT_MS) {
                        float[] values = new float[9];
                        this.imageMatrix.getValues(values);
                        this.mode = MODE_NONE;
                        // The first tap starts the 400 ms wait. A second tap during that wait
                        // counts only if it lands within 40 px of the first on both axes; it then
                        // toggles zoom and marks the click as handled.
                        if (this.canClick) {
                            this.lastClickPoint = new PointF(this.downPoint.x, this.downPoint.y);
                            this.clickHandled = false;
                            this.canClick = false;
                            ClickWaitTask task = new ClickWaitTask();
                            task.execute((Void) null);
                        } else if (this.lastClickPoint != null && Math.abs(this.lastClickPoint.x - this.downPoint.x) <= 40.0F && Math.abs(this.lastClickPoint.y - this.downPoint.y) <= 40.0F) {
                            this.clickHandled = true;
                            this.lastClickPoint = null;
                            this.toggleZoom(this.downPoint.x, this.downPoint.y);
                        }

                        // Tap handling returns early, so neither setImageMatrix nor the range
                        // check runs for it.
                        return true;
                    }

                    this.mode = MODE_NONE;
                    this.touchY = 0.0F;
                    this.touchX = 0.0F;
                    this.transY = 0.0F;
                    this.transX = 0.0F;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Once the finger leaves the 15 px box the gesture can no longer be a tap,
                    // even if it comes back.
                    if (Math.abs(event.getY() - this.downPoint.y) > MOVE_THRESHOLD || Math.abs(event.getX() - this.downPoint.x) > MOVE_THRESHOLD) {
                        this.isClick = false;
                    }

                    if (this.mode == MODE_DRAG) {
                        float[] values = new float[9];
                        this.imageMatrix.getValues(values);
                        // Values are read before the reset, so they give the image position after
                        // the previous move, while the new matrix is savedMatrix plus the total
                        // offset.
                        this.imageMatrix.set(this.savedMatrix);
                        this.touchX = event.getX();
                        this.touchY = event.getY();
                        float movDeltaX = this.touchX - this.prevTouchX;
                        float movDeltaY = this.touchY - this.prevTouchY;
                        this.prevTouchX = event.getX();
                        this.prevTouchY = event.getY();
                        // A horizontal move is accepted only if the image still covers
                        // ImageCutLayout's cut edges afterwards; otherwise the offset snaps an
                        // image edge onto the cut edge. For example, with cutLeft 240, image left
                        // 230 and a move of +20, the offset grows by 10 so the left edge lands on
                        // 240.
                        if (values[2] + movDeltaX < (float) ImageCutLayout.cutLeft && values[2] + (float) this.getDrawable().getIntrinsicWidth() * values[0] + movDeltaX >= (float) ImageCutLayout.cutRight) {
                            this.transX += movDeltaX;
                        } else if (values[2] + movDeltaX >= (float) ImageCutLayout.cutLeft) {
                            this.transX += (float) ImageCutLayout.cutLeft - values[2];
                        } else {
                            this.transX += (float) ImageCutLayout.cutRight - values[2] - (float) this.getDrawable().getIntrinsicWidth() * values[0];
                        }

                        // Same rule vertically, using the cut top and bottom and the y scale and
                        // translation.
                        if (values[5] + movDeltaY < (float) ImageCutLayout.cutTop && values[5] + (float) this.getDrawable().getIntrinsicHeight() * values[4] + movDeltaY >= (float) ImageCutLayout.cutBottom) {
                            this.transY += movDeltaY;
                        } else if (values[5] + movDeltaY >= (float) ImageCutLayout.cutTop) {
                            this.transY += (float) ImageCutLayout.cutTop - values[5];
                        } else {
                            this.transY += (float) ImageCutLayout.cutBottom - values[5] - (float) this.getDrawable().getIntrinsicHeight() * values[4];
                        }

                        this.imageMatrix.postTranslate(this.transX, this.transY);
                        RectF mapRect = new RectF(0.0F, 0.0F, (float) this.bitmapWidth, (float) this.bitmapHeight);
                        this.imageMatrix.mapRect(mapRect);
                        // If the image overflows both sides, the parent is kept from intercepting
                        // so the drag pans the image. Once an edge is visible, the parent may take
                        // over, unless the left edge is visible with isMostLeft set or the right
                        // edge with isMostRight set.
                        if (mapRect.left >= 0.0F || mapRect.right <= (float) this.viewWidth) {
                            if ((mapRect.left < 0.0F || !this.isMostLeft) && (mapRect.right > (float) this.viewWidth || !this.isMostRight)) {
                                this.getParent().requestDisallowInterceptTouchEvent(false);
                            } else {
                                this.getParent().requestDisallowInterceptTouchEvent(true);
                            }
                        } else {
                            this.getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    } else if (this.mode == MODE_ZOOM) {
                        float newDistance = this.spacing(event);
                        if (newDistance > MOVE_THRESHOLD) {
                            // The scale is relative to the pinch start; for example, fingers 200
                            // px apart that move to 300 px apart give 1.5 times the saved scale,
                            // about the starting midpoint.
                            float scale = newDistance * 1.0F / this.oldDistance;
                            float[] values = new float[9];
                            this.savedMatrix.getValues(values);
                            // A pinch past maxScale returns at once, leaving the matrix from the
                            // previous move and skipping the range check.
                            if (values[0] * scale > this.maxScale) {
                                return true;
                            }

                            this.imageMatrix.set(this.savedMatrix);
                            this.imageMatrix.postScale(scale, scale, this.midPoint.x, this.midPoint.y);
                        }
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // The second finger starts a pinch only if the two fingers are more than 15 px
                    // apart; otherwise the mode stays as it was.
                    this.oldDistance = this.spacing(event);
                    if (this.spacing(event) > MOVE_THRESHOLD) {
                        this.isClick = false;
                        this.savedMatrix.set(this.imageMatrix);
                        this.midPoint(this.midPoint, event);
                        this.mode = MODE_ZOOM;
                    }
                // ACTION_POINTER_DOWN falls through to the break.
                case MotionEvent.ACTION_OUTSIDE:
                default:
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // Lifting any one finger ends the pinch; the remaining finger does not drag
                    // until a new first press.
                    this.mode = MODE_NONE;
            }

            // The range check runs after the matrix is applied and may change imageMatrix again.
            this.setImageMatrix(this.imageMatrix);
            this.checkScaleRange();
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    private void toggleZoom(float x, float y) {
        float[] values = new float[9];
        this.imageMatrix.getValues(values);
        // Above minScale, a double tap animates back to minScale; at or below it, to the midpoint
        // of minScale and maxScale.
        if (values[0] > this.minScale) {
            this.animateResetZoom(x, y);
        } else {
            this.animateBounds(x, y);
        }

    }

    /**
     * Sets the absolute scale by dividing the wanted scale by the saved scale, then saves the
     * scaled matrix before translating, so the translation is recomputed each step. The shift
     * places the image's top-left at rect's top-left plus (dx, dy). For example, rect.left 100,
     * scaled left 80 and dx -20 give a shift of 0.
     */
    private void applyZoomStep(float scale, float px, float py, float dx, float dy, RectF rect) {
        float[] values = new float[9];
        this.savedMatrix.getValues(values);
        float sx = scale / values[0];
        this.imageMatrix.set(this.savedMatrix);
        this.imageMatrix.postScale(sx, sx, px, py);
        this.savedMatrix.set(this.imageMatrix);
        RectF mapRect = new RectF(0.0F, 0.0F, (float) this.bitmapWidth, (float) this.bitmapHeight);
        this.imageMatrix.mapRect(mapRect);
        float dy_fix = dy - (mapRect.top - rect.top);
        float dx_fix = dx - (mapRect.left - rect.left);
        this.imageMatrix.postTranslate(dx_fix, dy_fix);
        this.setImageMatrix(this.imageMatrix);
    }

    /**
     * Scales like applyZoomStep, but shifts only to close a gap on the side of the view nearest
     * the focus point, and only in the direction that closes it.
     */
    private void applyBoundsStep(float scale, float px, float py, float dx, float dy, RectF rect) {
        float[] values = new float[9];
        this.savedMatrix.getValues(values);
        float sx = scale / values[0];
        this.imageMatrix.set(this.savedMatrix);
        this.imageMatrix.postScale(sx, sx, px, py);
        this.savedMatrix.set(this.imageMatrix);
        RectF mapRect = new RectF(0.0F, 0.0F, (float) this.bitmapWidth, (float) this.bitmapHeight);
        this.imageMatrix.mapRect(mapRect);
        float dy_fix = 0.0F;
        float dx_fix = 0.0F;
        // A gap above while the bottom still covers, with the focus in the upper half, pulls the
        // image up toward the planned position; a positive value would widen the gap, so it is
        // capped at 0.
        if (mapRect.top > 0.0F && mapRect.bottom >= (float) this.viewHeight && py <= this.viewHeight / 2.0F) {
            dy_fix = rect.top - mapRect.top + dy;
            if (dy_fix > 0.0F) {
                dy_fix = 0.0F;
            }
        } else if (mapRect.bottom < (float) this.viewHeight && mapRect.top <= 0.0F && py >= this.viewHeight / 2.0F) {
            dy_fix = dy - (mapRect.bottom - rect.bottom);
            if (dy_fix < 0.0F) {
                dy_fix = 0.0F;
            }
        }

        // Same rules horizontally, for a gap at the left or the right.
        if (mapRect.left > 0.0F && mapRect.right >= (float) this.viewWidth && px <= this.viewWidth / 2.0F) {
            dx_fix = dx + (rect.left - mapRect.left);
            if (dx_fix > 0.0F) {
                dx_fix = 0.0F;
            }
        } else if (mapRect.right < (float) this.viewWidth && mapRect.left <= 0.0F && px >= this.viewWidth / 2.0F) {
            dx_fix = dx - (mapRect.right - rect.right);
            if (dx_fix < 0.0F) {
                dx_fix = 0.0F;
            }
        }

        this.imageMatrix.postTranslate(dx_fix, dy_fix);
        this.setImageMatrix(this.imageMatrix);
    }

    private void animateBounds(float x, float y) {
        RectF bounds = new RectF(0.0F, 0.0F, (float) this.bitmapWidth, (float) this.bitmapHeight);
        this.imageMatrix.mapRect(bounds);
        // The focus is pulled 1 px inside the image bounds so that scaling about it keeps it over
        // the image.
        if (y <= bounds.top) {
            y = bounds.top + 1.0F;
        } else if (y >= bounds.bottom) {
            y = bounds.bottom - 1.0F;
        }

        if (x <= bounds.left) {
            x = bounds.left + 1.0F;
        } else if (x >= bounds.right) {
            x = bounds.right - 1.0F;
        }

        float dy;
        // If there is a gap at the top and the tap is in the upper half, the plan is to move the
        // image up by that gap; a gap at the bottom with a tap in the lower half is closed the
        // same way.
        if (bounds.top > 0.0F && y <= this.viewHeight / 2.0F) {
            dy = -bounds.top;
        } else if (bounds.bottom < (float) this.viewHeight && y >= this.viewHeight / 2.0F) {
            dy = (float) this.viewHeight - bounds.bottom;
        } else {
            dy = 0.0F;
        }

        float dx;
        if (bounds.left > 0.0F && x <= this.viewWidth / 2.0F) {
            dx = -bounds.left;
        } else if (bounds.right < (float) this.viewWidth && x >= this.viewWidth / 2.0F) {
            dx = (float) this.viewWidth - bounds.right;
        } else {
            dx = 0.0F;
        }

        float[] values = new float[9];
        this.imageMatrix.getValues(values);
        // The target scale is halfway between the limits; with minScale 0.5 and maxScale 8 that is
        // 4.25.
        BoundsAnimTask task = new BoundsAnimTask(values[0], (this.minScale + this.maxScale) / 2.0F, x, y, dx, dy, bounds);
        task.execute((Void) null);
    }

    private void animateResetZoom(float x, float y) {
        RectF bounds = new RectF(0.0F, 0.0F, (float) this.bitmapWidth, (float) this.bitmapHeight);
        this.imageMatrix.mapRect(bounds);
        if (y <= bounds.top) {
            y = bounds.top + 1.0F;
        } else if (y >= bounds.bottom) {
            y = bounds.bottom - 1.0F;
        }

        if (x <= bounds.left) {
            x = bounds.left + 1.0F;
        } else if (x >= bounds.right) {
            x = bounds.right - 1.0F;
        }

        // The planned shift returns the image's top-left to where setCropBitmap recorded it at
        // minScale.
        float dx = this.imageLeft - bounds.left;
        float dy = this.imageTop - bounds.top;
        float[] values = new float[9];
        this.imageMatrix.getValues(values);
        ZoomAnimTask task = new ZoomAnimTask(values[0], this.minScale, x, y, dx, dy, bounds);
        task.execute((Void) null);
    }

    private void checkScaleRange() {
        float[] values = new float[9];
        this.imageMatrix.getValues(values);
        if (this.mode == MODE_ZOOM) {
            // Pinching below minScale replaces the matrix with minScale centred in the view.
            if (values[0] < this.minScale) {
                this.imageMatrix = new Matrix();
                this.imageMatrix.setScale(this.minScale, this.minScale);
                this.centerImage();
                return;
            }

            // Above maxScale, the gesture's starting matrix is restored.
            if (values[0] > this.maxScale) {
                this.imageMatrix.set(this.savedMatrix);
                this.setImageMatrix(this.imageMatrix);
                return;
            } else {
                this.clampToCropBounds();
            }
        } else {
            this.clampToCropBounds();
        }

    }

    /**
     * Only an image lying wholly past the crop rectangle is moved, just far enough that its
     * nearest edge touches the crop edge. For example, an image bottom at 600 with cropTop 660
     * shifts down 60. Partial overlap is left alone.
     */
    private void clampToCropBounds() {
        Matrix m = new Matrix();
        m.set(this.imageMatrix);
        RectF mapRect = new RectF(0.0F, 0.0F, (float) this.bitmapWidth, (float) this.bitmapHeight);
        m.mapRect(mapRect);
        float deltaY = 0.0F;
        float deltaX = 0.0F;
        if (mapRect.bottom < (float) this.cropTop) {
            deltaY = (float) this.cropTop - mapRect.bottom;
        } else if (mapRect.top > (float) this.cropBottom) {
            deltaY = (float) this.cropBottom - mapRect.top;
        }

        if (mapRect.right < (float) this.cropLeft) {
            deltaX = (float) this.cropLeft - mapRect.right;
        } else if (mapRect.left > (float) this.cropRight) {
            deltaX = (float) this.cropRight - mapRect.left;
        }

        this.imageMatrix.postTranslate(deltaX, deltaY);
    }

    private void centerImage() {
        this.applyCenterOffset(true, true);
    }

    /**
     * On each enabled axis, an image smaller than the view is centred; a larger one is shifted
     * only to close a gap at an edge. A 400 px tall image in a 1920 px view with top 0 moves down
     * 760. Only imageMatrix changes; the view is not updated here.
     */
    protected void applyCenterOffset(boolean maintainX, boolean maintainY) {
        Matrix m = new Matrix();
        m.set(this.imageMatrix);
        RectF mapRect = new RectF(0.0F, 0.0F, (float) this.bitmapWidth, (float) this.bitmapHeight);
        m.mapRect(mapRect);
        float height = mapRect.height();
        float width = mapRect.width();
        float deltaY = 0.0F;
        float deltaX = 0.0F;
        if (maintainY) {
            if (height < (float) this.viewHeight) {
                deltaY = ((float) this.viewHeight - height) / 2.0F - mapRect.top;
            } else if (mapRect.top > 0.0F) {
                deltaY = -mapRect.top;
            } else if (mapRect.bottom < (float) this.viewHeight) {
                deltaY = (float) this.viewHeight - mapRect.bottom;
            }
        }

        if (maintainX) {
            if (width < (float) this.viewWidth) {
                deltaX = ((float) this.viewWidth - width) / 2.0F - mapRect.left;
            } else if (mapRect.left > 0.0F) {
                deltaX = -mapRect.left;
            } else if (mapRect.right < (float) this.viewWidth) {
                deltaX = (float) this.viewWidth - mapRect.right;
            }
        }

        this.imageMatrix.postTranslate(deltaX, deltaY);
    }

    /**
     * Reads pointers 0 and 1, so it is called only when at least two fingers are down.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2.0F, y / 2.0F);
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        this.imageClickListener = listener;
    }

    /**
     * Steps the scale from start to end in ten steps, one every 30 ms, on a background thread.
     * Each step is applied on the UI thread through onProgressUpdate. For example, 4.25 to 0.5
     * moves by -0.375 per step.
     */
    private class ZoomAnimTask extends AsyncTask {
        private float startScale;
        private float endScale;
        private int stepCount;
        private float stepScale;
        private float focusX;
        private float focusY;
        private float translatedX;
        private float translatedY;
        private float stepX;
        private float stepY;
        private RectF bounds;

        public ZoomAnimTask(float sScale, float eScale, float x, float y, float dx, float dy, RectF b) {
            this.startScale = sScale;
            this.endScale = eScale;
            this.stepCount = 10;
            this.stepScale = (eScale - sScale) / (float) this.stepCount;
            this.focusX = x;
            this.focusY = y;
            this.translatedX = 0.0F;
            this.translatedY = 0.0F;
            this.stepX = dx / (float) this.stepCount;
            this.stepY = dy / (float) this.stepCount;
            this.bounds = b;
        }

        @Override
        protected Object doInBackground(Object... params) {
            // Returns before any step when the scales already match.
            if ((double) Math.abs(this.startScale - this.endScale) <= CutZoomImageView.this.scaleEpsilon) {
                return null;
            } else {
                while (this.stepCount > 0) {
                    SystemClock.sleep(ANIM_FRAME_MS);
                    this.startScale += this.stepScale;
                    this.translatedX += this.stepX;
                    this.translatedY += this.stepY;
                    this.publishProgress(new Object[]{this.startScale});
                    --this.stepCount;
                }

                return null;
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            CutZoomImageView.this.mode = MODE_NONE;
            // Ends on an exact minScale centred in the view, dropping any drift from the float
            // steps, and copies it to savedMatrix so the next gesture starts there.
            CutZoomImageView.this.imageMatrix = new Matrix();
            CutZoomImageView.this.imageMatrix.setScale(CutZoomImageView.this.minScale, CutZoomImageView.this.minScale);
            CutZoomImageView.this.savedMatrix.set(CutZoomImageView.this.imageMatrix);
            CutZoomImageView.this.centerImage();
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            super.onProgressUpdate(values);
            float scale = (Float) values[0];
            CutZoomImageView.this.applyZoomStep(scale, this.focusX, this.focusY, this.translatedX, this.translatedY, this.bounds);
        }
    }

    /**
     * Same ten-step timing as ZoomAnimTask, but each step goes through applyBoundsStep and the
     * last step is not snapped to an exact matrix.
     */
    private class BoundsAnimTask extends AsyncTask {
        private float startScale;
        private float endScale;
        private int stepCount;
        private float stepScale;
        private float focusX;
        private float focusY;
        private float translatedX;
        private float translatedY;
        private float stepX;
        private float stepY;
        private RectF bounds;

        public BoundsAnimTask(float sScale, float eScale, float x, float y, float dx, float dy, RectF b) {
            this.startScale = sScale;
            this.endScale = eScale;
            this.stepCount = 10;
            this.stepScale = (eScale - sScale) / (float) this.stepCount;
            this.focusX = x;
            this.focusY = y;
            this.translatedX = 0.0F;
            this.translatedY = 0.0F;
            this.stepX = dx / (float) this.stepCount;
            this.stepY = dy / (float) this.stepCount;
            this.bounds = b;
        }

        @Override
        protected Object doInBackground(Object... params) {
            if ((double) Math.abs(this.startScale - this.endScale) <= CutZoomImageView.this.scaleEpsilon) {
                return null;
            } else {
                while (this.stepCount > 0) {
                    SystemClock.sleep(ANIM_FRAME_MS);
                    this.startScale += this.stepScale;
                    this.translatedX += this.stepX;
                    this.translatedY += this.stepY;
                    this.publishProgress(new Object[]{this.startScale});
                    --this.stepCount;
                }

                return null;
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            CutZoomImageView.this.mode = MODE_NONE;
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            super.onProgressUpdate(values);
            float scale = (Float) values[0];
            CutZoomImageView.this.applyBoundsStep(scale, this.focusX, this.focusY, this.translatedX, this.translatedY, this.bounds);
        }
    }

    public interface OnZoomResetListener {
        void onZoomReset();
    }

    /**
     * Receives a single tap, reported only after the double-tap wait ends without a second tap.
     */
    public interface OnImageClickListener {
        void onImageClick();
    }

    /**
     * Waits 400 ms off the UI thread, then on the UI thread allows taps again and reports a single
     * click unless a second tap marked this one handled.
     */
    private class ClickWaitTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object... params) {
            SystemClock.sleep(DOUBLE_CLICK_DELAY_MS);
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            CutZoomImageView.this.canClick = true;
            if (!CutZoomImageView.this.clickHandled) {
                CutZoomImageView.this.lastClickPoint = null;
                if (CutZoomImageView.this.imageClickListener != null) {
                    CutZoomImageView.this.imageClickListener.onImageClick();
                }
            }

        }
    }
}
