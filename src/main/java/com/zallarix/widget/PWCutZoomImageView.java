/*
 * Shows a bitmap inside a crop frame sized from the screen's short side and the image's aspect
 * ratio, lets the user drag it within that frame, and cuts the framed part out as compressed
 * bytes. setBitmap must run first: it sizes the view, derives the bound rectangle and the scale
 * limits, and sets the starting matrix that onTouchEvent then moves and getCutBitmap reads. During
 * a gesture, savedMatrix holds the matrix from finger-down, and each move rebuilds matrix from it
 * plus an accumulated offset. A single tap reaches the click listener only after a 400 ms
 * background wait passes with no second tap nearby. The nested AsyncTask classes step scale
 * animations frame by frame through applyScaleAndAlign and applyScaleAndClamp.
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

import com.jallenia.utils.BitmapUtils;
import com.jallenia.utils.ScreenUtils;

public class PWCutZoomImageView extends AppCompatImageView {
    private static final String TAG = "CutZoomImageView";
    /**
     * Largest finger travel in pixels, checked on each axis separately, for a press to still count
     * as a tap.
     */
    private static final float TAP_SLOP = 15f;
    /**
     * Longest press, measured from ACTION_DOWN to ACTION_UP, that still counts as a tap.
     */
    private static final int DOUBLE_TAP_MS = 1000;
    /**
     * How long SingleTapTask waits for a second tap before it reports a single click.
     */
    private static final int SINGLE_TAP_WAIT_MS = 400;
    private static final int ZOOM_DURATION_MS = 300;
    /**
     * 300 / 10 = 30 ms per animation frame, so each zoom task runs ZOOM_DURATION_MS /
     * ANIM_FRAME_MS = 10 frames.
     */
    private static final int ANIM_FRAME_MS = ZOOM_DURATION_MS / 10;
    /**
     * matrix is the live transform. savedMatrix is a snapshot of it taken at ACTION_DOWN, so each
     * move is applied to the same starting point instead of stacking on the previous move; the
     * animation helpers also use it as the per-frame base.
     */
    Matrix matrix = new Matrix();
    Matrix savedMatrix = new Matrix();
    static final int MODE_NONE = 0;
    static final int MODE_DRAG = 1;
    static final int MODE_ZOOM = 2;
    Bitmap bitmap = null;
    int imageWidth = 0, imageHeight = 0, viewWidth, viewHeight;
    /**
     * setBitmap only ever raises maxScale to at least minScale, so it stays 8 unless an image's
     * fit scale is larger than that.
     */
    float minScale = 1f, maxScale = 8f;
    private int leftBound, rightBound, topBound, bottomBound;// 有效黄金区域

    /**
     * tapCandidate stays true until some move goes past TAP_SLOP. downTime is the wall-clock time
     * of ACTION_DOWN.
     */
    private boolean tapCandidate;
    private long downTime;

    int touchMode = MODE_NONE;
    PointF downPoint = new PointF();
    PointF midPoint = new PointF();
    float oldSpacing = 1f;
    /**
     * Smallest difference between start and target scale for which the zoom tasks run any frames.
     */
    double epsilon = 0.0001;

    /**
     * Screen position of the image's top-left corner when it is shown at minScale and centered;
     * animateResetZoom sends the image back there.
     */
    float initLeft = 0f, initTop = 0f;
    float touchX = 0f, touchY = 0f;
    float prevX = 0f, prevY = 0f;
    /**
     * Offset added on top of savedMatrix during a drag. It is summed over move events and cleared
     * on ACTION_UP.
     */
    float totalDx = 0f, totalDy = 0f;
    private int frameWidth, frameHeight;
    /**
     * Scale that setBitmap picks for the first display; it makes the image fill the frame along
     * the image's shorter side.
     */
    float fitScale = 0f;
    /**
     * Frame heights for tall and wide images, computed once from the screen's short side. For
     * example, a short side of 1080 gives 1440 and 810.
     */
    int fourThirdsHeight = ScreenUtils.getScreenShortSide() * 4 / 3;
    int threeQuartersHeight = ScreenUtils.getScreenShortSide() * 3 / 4;
    private boolean zoomEnabled = false;// 图片缩放开关
    /**
     * Set by the owner of this view. When a drag pushes the image against the marked side, the
     * parent is still kept from intercepting the gesture.
     */
    private boolean mostLeft = false;
    private boolean mostRight = false;

    private OnImageClickListener imageClickListener = null;
    /**
     * pendingTapPoint holds the first tap while SingleTapTask waits. secondTap records that a
     * nearby tap arrived in that time. tapReady is false while a wait is running.
     */
    private PointF pendingTapPoint = null;
    private boolean secondTap = false;
    private boolean tapReady = true;

    public PWCutZoomImageView(Context context) {
        super(context);
        initScreenSize(context);
    }

    public PWCutZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScreenSize(context);
    }

    public PWCutZoomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initScreenSize(context);
    }

    private void setAbleZoom(boolean enable) {
        zoomEnabled = enable;
    }

    /**
     * The frame covers the full screen (short side by long side) until setBitmap sizes it for an
     * image.
     */
    private void initScreenSize(Context context) {
        frameWidth = ScreenUtils.getScreenShortSide();
        frameHeight = ScreenUtils.getScreenLongSide();
    }

    /**
     * Requires the view to already have layout params, because their width and height are
     * overwritten with the frame size. Passing null clears the image size and turns touch handling
     * off, but leaves the frame, bounds and matrix as they were.
     */
    public void setBitmap(Bitmap orgBitmap, boolean isAbleZoom) {
        super.setImageBitmap(orgBitmap);
        bitmap = orgBitmap;
        if (bitmap == null) {
            imageWidth = 0;
            imageHeight = 0;
            setAbleZoom(false);
        } else {
            setAbleZoom(isAbleZoom);
            imageWidth = bitmap.getWidth();
            imageHeight = bitmap.getHeight();

            // 设置自定义裁剪的显示宽高
            frameWidth = ScreenUtils.getScreenShortSide();
            // 先按照图片的比例,防止拉伸
            double whScale = imageWidth * 1.0f / imageHeight * 1.0f;
            // Worked frame heights for a 1080 px short side: a 2000x1000 image (ratio 2) gets 810,
            // a 1000x2000 image gets 1440, and a 1000x1200 image gets 1200 * 1080 / 1000 = 1296,
            // which is under the 1440 cap.
            if (whScale >= 1.33f) {
                frameHeight = threeQuartersHeight;
            } else if (whScale <= 0.75) {
                frameHeight = fourThirdsHeight;
            } else {
                // The multiplication and division are done in int, so the height is truncated to
                // whole pixels.
                int maxTempHeight = imageHeight * frameWidth / imageWidth;
                if (maxTempHeight <= fourThirdsHeight) {
                    frameHeight = maxTempHeight;
                } else {
                    frameHeight = fourThirdsHeight;
                }
            }
            getLayoutParams().width = frameWidth;
            getLayoutParams().height = frameHeight;
            // 以控件的宽高计算
            viewWidth = frameWidth;
            viewHeight = frameHeight;
            // 黄金裁剪区域
            leftBound = (viewWidth - frameWidth) / 2;
            // The view is exactly the frame size, so leftBound and topBound come out as 0, and
            // rightBound and bottomBound equal the frame width and height.
            rightBound = viewWidth - leftBound;
            topBound = (viewHeight - frameHeight) / 2;
            bottomBound = viewHeight - topBound;
            // 缩放系数控制
            float minScaleWidth = (frameWidth * 1.0f / imageWidth * 1.0f);
            float minScaleHeight = (frameHeight * 1.0f / imageHeight * 1.0f);
            // minScale is the largest scale at which the whole image still fits in the frame. For
            // 2000x1000 in a 1080x810 frame it is min(0.54, 0.81) = 0.54.
            minScale = Math.min(minScaleWidth, minScaleHeight);
            // 设置的最大缩放比例不能小于最小缩放比例
            maxScale = Math.max(minScale, maxScale);
            // 重置参数
            matrix = new Matrix();
            savedMatrix = new Matrix();
            touchMode = MODE_NONE;
            downPoint = new PointF();
            midPoint = new PointF();
            oldSpacing = 1f;
            //设置最小缩放比例,移动到中心点
            matrix.setScale(minScale, minScale);
            // The minScale layout is built and centered only to record its top-left corner in
            // initLeft and initTop; the matrix is then thrown away and rebuilt at fitScale. In the
            // 2000x1000 example the image is 1080x540, so it lands at (0, 135).
            fitToBounds();
            RectF rect = new RectF(0, 0, imageWidth, imageHeight);
            matrix.mapRect(rect);
            initLeft = rect.left;
            initTop = rect.top;
            matrix = new Matrix();
            // 根据图片的长宽比例，初始化图片大小
            if (imageWidth >= imageHeight) {
                // In the 2000x1000 example fitScale is 0.81, which gives 1620x810. fitToBounds
                // then shifts it to x = -270, so it overhangs the frame by 270 on each side.
                matrix.setScale(minScaleHeight, minScaleHeight);
                fitScale = minScaleHeight;
            } else {
                matrix.setScale(minScaleWidth, minScaleWidth);
                fitScale = minScaleWidth;
            }
            fitToBounds();
            setImageMatrix(matrix);
        }
    }

    /**
     * 获取裁剪后的图片
     *
     * @return byte[]
     */
    public byte[] getCutBitmap() {
        // Maps the frame's top-left corner back into bitmap pixels by subtracting the image's
        // on-screen origin and dividing by the scale. With the image at x = -270 and scale 0.81,
        // cutLeft = 333 and cutWidth = 1080 / 0.81 = 1333, which fits within the 1667 pixels to
        // the right of cutLeft.
        int cutTop, cutLeft, cutWidth, cutHeight;
        RectF rect = new RectF(0, 0, imageWidth, imageHeight);
        // _matrix is the live matrix itself, not a copy; mapRect only reads it.
        Matrix _matrix = matrix;
        _matrix.mapRect(rect);
        float[] values = new float[9];
        _matrix.getValues(values);
        cutLeft = (int) ((leftBound - rect.left) / values[0]);
        cutTop = (int) ((topBound - rect.top) / values[0]);
        cutLeft = cutLeft < 0 ? 0 : cutLeft;
        cutTop = cutTop < 0 ? 0 : cutTop;
        cutWidth = (int) ((frameWidth) / values[0]);
        cutHeight = (int) ((frameHeight) / values[4]);
        int tw = imageWidth - cutLeft;
        int th = imageHeight - cutTop;
        cutWidth = cutWidth < tw ? cutWidth : tw;
        cutHeight = cutHeight < th ? cutHeight : th;
        // This is also reached when there is no bitmap: imageWidth is then 0, so tw is at most 0.
        // Callers must handle a null result.
        if (cutWidth <= 1 || cutHeight <= 1) {
            return null;
        }
        Bitmap bm = Bitmap.createBitmap(bitmap, cutLeft, cutTop, cutWidth, cutHeight);
        // The crop is stretched back to the frame's pixel size, so the bitmap passed to
        // compressToBytes is frameWidth by frameHeight whatever the zoom.
        bm = Bitmap.createScaledBitmap(bm, frameWidth, frameHeight, true);
        return BitmapUtils.compressToBytes(bm, 350);
    }

    public void setMostLeft(boolean mostLeft) {
        this.mostLeft = mostLeft;
    }

    public void setMostRight(boolean mostRight) {
        this.mostRight = mostRight;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With zoom disabled or no bitmap, the event goes to the default handling. Otherwise every
        // event is consumed.
        if (!zoomEnabled || bitmap == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Snapshot the matrix and the finger position; the drag is measured from here.
                tapCandidate = true;
                downTime = System.currentTimeMillis();
                savedMatrix.set(matrix);
                prevX = event.getX();
                prevY = event.getY();
                downPoint.set(event.getX(), event.getY());
                touchMode = MODE_DRAG;
                break;
            // Lifting any one of several fingers stops the drag until the next ACTION_DOWN.
            case MotionEvent.ACTION_POINTER_UP:
                touchMode = MODE_NONE;
                break;
            case MotionEvent.ACTION_UP:
                // A tap needs the finger to stay within TAP_SLOP on both axes, both during the
                // moves and at release, and to lift within 1000 ms.
                if (tapCandidate
                        && Math.abs(event.getY() - downPoint.y) <= TAP_SLOP
                        && Math.abs(event.getX() - downPoint.x) <= TAP_SLOP
                        && System.currentTimeMillis() - downTime < DOUBLE_TAP_MS) {

                    float[] imageMatrixValues = new float[9];
                    matrix.getValues(imageMatrixValues);
                    touchMode = MODE_NONE;
                    // First tap: start the wait. A second tap during the wait takes the else
                    // branch.
                    if (tapReady) {
                        pendingTapPoint = new PointF(downPoint.x, downPoint.y);
                        secondTap = false;
                        tapReady = false;
                        // 等待一下判断是单击还是双击
                        new SingleTapTask().execute((Void) null);
                    } else {
                        // A second tap counts only if it is within 40 px of the first on each
                        // axis. It sets secondTap so that SingleTapTask does not report a click.
                        if (pendingTapPoint != null) {
                            float dx = Math.abs(pendingTapPoint.x - downPoint.x);
                            float dy = Math.abs(pendingTapPoint.y - downPoint.y);
                            if (dx <= 40f && dy <= 40f) {
                                secondTap = true;
                                pendingTapPoint = null;
                                onTapAt(downPoint.x, downPoint.y);
                            }
                        }
                    }
                    totalDy = 0f;
                    totalDx = 0f;
                    // Returning here skips setImageMatrix and clampScale, so a tap leaves the
                    // image where it was.
                    return true;
                }
                touchMode = MODE_NONE;
                touchY = 0f;
                touchX = 0f;
                totalDy = 0f;
                totalDx = 0f;
                break;
            case MotionEvent.ACTION_MOVE:
                if (tapCandidate && (Math.abs(event.getY() - downPoint.y) > TAP_SLOP
                        || Math.abs(event.getX() - downPoint.x) > TAP_SLOP)) {
                    tapCandidate = false;
                }
                if (touchMode == MODE_DRAG) {
                    float[] imageMatrixValues = new float[9];
                    matrix.getValues(imageMatrixValues);
                    // left and top hold the drawable's current on-screen width and height
                    // (intrinsic size times scale). They are read from the matrix before it is
                    // reset to savedMatrix.
                    float left = getDrawable().getIntrinsicWidth() * imageMatrixValues[0];
                    float top = getDrawable().getIntrinsicHeight() * imageMatrixValues[4];
                    matrix.set(savedMatrix);

                    touchX = event.getX();
                    touchY = event.getY();
                    // The deltas are per event, measured from the previous move. They are summed
                    // into totalDx and totalDy, which are then applied to savedMatrix.
                    float relateDx = touchX - prevX;
                    float realityDx = relateDx;
                    float relateDy = touchY - prevY;
                    float realityDy = relateDy;
                    prevX = event.getX();
                    prevY = event.getY();

                    // The move is accepted while the image still overhangs both frame edges.
                    // Otherwise exactly the shift is added that lays the edge in question on its
                    // bound. For example, with x at -270, width 1620 and bounds 0 to 1080, a +300
                    // move would put the left edge at 30, so 270 is added instead and the edge
                    // stops at 0.
                    if (imageMatrixValues[Matrix.MTRANS_X] + realityDx < leftBound
                            && (imageMatrixValues[Matrix.MTRANS_X] + left + realityDx) >= rightBound) {
                        totalDx += realityDx;
                    } else {
                        if (imageMatrixValues[Matrix.MTRANS_X] + realityDx >= leftBound) {
                            totalDx += leftBound - imageMatrixValues[Matrix.MTRANS_X];
                        } else {
                            totalDx += rightBound - imageMatrixValues[Matrix.MTRANS_X] - left;
                        }
                    }
                    // Same rule vertically, against topBound and bottomBound.
                    if (imageMatrixValues[Matrix.MTRANS_Y] + realityDy < topBound
                            && (imageMatrixValues[Matrix.MTRANS_Y] + top + realityDy >= bottomBound)) {
                        totalDy += realityDy;
                    } else {
                        if (imageMatrixValues[Matrix.MTRANS_Y] + realityDy >= topBound) {
                            totalDy += topBound - imageMatrixValues[Matrix.MTRANS_Y];
                        } else {
                            totalDy += bottomBound - imageMatrixValues[Matrix.MTRANS_Y] - top;
                        }
                    }
                    matrix.postTranslate(totalDx, totalDy);
                    RectF rect = new RectF(0, 0, imageWidth, imageHeight);
                    matrix.mapRect(rect);
                    // When the image touches the view's left or right edge, the parent may
                    // intercept, unless mostLeft or mostRight marks that side. While the image
                    // overhangs both edges, the parent is kept out.
                    if (rect.left >= 0 || rect.right <= viewWidth) {
                        if ((rect.left >= 0 && mostLeft) || (rect.right <= viewWidth && mostRight)) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        } else {
                            getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    } else {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                } else if (touchMode == MODE_ZOOM) {
                    // The pinch scale is the finger spacing divided by oldSpacing, applied to
                    // savedMatrix around midPoint. Spacings of 15 px or less are ignored, and a
                    // result past maxScale leaves the image as it was.
                    float spacing = pointerSpacing(event);
                    if (spacing > 15f) {
                        float scale = spacing / oldSpacing;
                        float[] values = new float[9];
                        savedMatrix.getValues(values);
                        float newScale = values[0] * scale;
                        if (newScale > maxScale) {
                            return true;
                        }
                        matrix.set(savedMatrix);
                        matrix.postScale(scale, scale, midPoint.x, midPoint.y);
                    }
                }
                break;
        }
        setImageMatrix(matrix);
        clampScale();
        return true;
    }

    /**
     * Sets the absolute scale to newScale by scaling savedMatrix, around (cx, cy), by newScale
     * divided by its current scale. The result is stored as the new savedMatrix before the
     * translation, so each frame rescales from an unshifted matrix. It then shifts the image so
     * its top-left lands at rect's top-left plus (dx, dy), which at the last frame is the full
     * offset given to the task.
     */
    private void applyScaleAndAlign(float newScale, float cx, float cy, float dx, float dy, RectF rect) {
        float[] v = new float[9];
        savedMatrix.getValues(v);
        float s = newScale / v[Matrix.MSCALE_X];
        matrix.set(savedMatrix);
        matrix.postScale(s, s, cx, cy);
        savedMatrix.set(matrix);
        RectF anim = new RectF(0, 0, imageWidth, imageHeight);
        matrix.mapRect(anim);
        dy = dy - (anim.top - rect.top);
        dx = dx - (anim.left - rect.left);
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    /**
     * Scales the same way as applyScaleAndAlign, then shifts only to close a gap that opened on
     * the pivot's side. It moves up if the top edge is inside the view and the pivot is in the
     * upper half, and down if the bottom edge is inside and the pivot is in the lower half;
     * horizontally it works the same. Each shift is capped so it never reverses direction; for
     * example, finalDy stays at or below 0 when closing a top gap.
     */
    private void applyScaleAndClamp(float newScale, float cx, float cy, float dx, float dy, RectF rect) {
        float[] v = new float[9];
        savedMatrix.getValues(v);
        float s = newScale / v[Matrix.MSCALE_X];
        matrix.set(savedMatrix);
        matrix.postScale(s, s, cx, cy);
        savedMatrix.set(matrix);
        RectF anim = new RectF(0, 0, imageWidth, imageHeight);
        matrix.mapRect(anim);
        float finalDx = 0.0f;
        float finalDy = 0.0f;
        if (anim.top > 0 && anim.bottom >= viewHeight && cy <= viewHeight / 2.0f) {
            finalDy = dy - (anim.top - rect.top);
            if (finalDy > 0.0f) {
                finalDy = 0.0f;
            }
        } else if (anim.bottom < viewHeight && anim.top <= 0 && cy >= viewHeight / 2.0f) {
            finalDy = dy - (anim.bottom - rect.bottom);
            if (finalDy < 0.0f) {
                finalDy = 0.0f;
            }
        }
        if (anim.left > 0 && anim.right >= viewWidth && cx <= viewWidth / 2.0f) {
            finalDx = dx + (rect.left - anim.left);
            if (finalDx > 0.0f) {
                finalDx = 0.0f;
            }
        } else if (anim.right < viewWidth && anim.left <= 0 && cx >= viewWidth / 2.0f) {
            finalDx = dx - (anim.right - rect.right);
            if (finalDx < 0.0f) {
                finalDx = 0.0f;
            }
        }
        matrix.postTranslate(finalDx, finalDy);
        setImageMatrix(matrix);
    }

    /**
     * Animates from the start scale to the target in stepCount frames. The background thread
     * sleeps 30 ms per frame and advances the scale and the offset, publishing each step so the UI
     * thread applies it through applyScaleAndAlign. At the end the matrix is replaced by a
     * centered minScale one.
     */
    private class ResetZoomTask extends AsyncTask<Object, Float, Object> {
        private float startScale;
        private float targetScale;
        private float scaleStep;
        private int stepCount;
        private float pivotX;
        private float pivotY;
        private float movedX;
        private float movedY;
        private float stepX, stepY;
        private RectF startBounds;

        public ResetZoomTask(float startScale, float targetScale, float pivotX, float pivotY, float dx, float dy, RectF bounds) {
            this.startScale = startScale;
            this.targetScale = targetScale;
            stepCount = ZOOM_DURATION_MS / ANIM_FRAME_MS;
            // The steps are linear: going from 4 to 0.54, the scale drops by 0.346 per frame, and
            // the offset moves by dx / 10 per frame.
            scaleStep = (this.targetScale - startScale) / stepCount;
            this.pivotX = pivotX;
            this.pivotY = pivotY;
            movedX = 0f;
            movedY = 0f;
            stepX = dx / stepCount;
            stepY = dy / stepCount;
            startBounds = bounds;
        }

        @Override
        protected Object doInBackground(Object... params) {
            // When the two scales are equal, no frames run and the task goes straight to
            // onPostExecute.
            if (Math.abs(startScale - targetScale) > epsilon) {
                while (stepCount > 0) {
                    SystemClock.sleep(ANIM_FRAME_MS);
                    startScale += scaleStep;
                    movedX += stepX;
                    movedY += stepY;
                    publishProgress(startScale);
                    stepCount--;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            touchMode = MODE_NONE;
            matrix = new Matrix();
            matrix.setScale(minScale, minScale);
            savedMatrix.set(matrix);
            fitToBounds();
        }

        @Override
        protected void onProgressUpdate(Float... values) {
            super.onProgressUpdate(values);
            float intermediate = (Float) values[0];
            applyScaleAndAlign(intermediate, pivotX, pivotY, movedX, movedY, startBounds);
        }
    }

    /**
     * Sleeps SINGLE_TAP_WAIT_MS off the UI thread. Then, on the UI thread, it reopens tap tracking
     * and, unless a second tap arrived meanwhile, clears the pending tap and calls the click
     * listener.
     */
    private class SingleTapTask extends AsyncTask<Object, Float, Object> {
        @Override
        protected Object doInBackground(Object... params) {
            SystemClock.sleep(SINGLE_TAP_WAIT_MS);
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            tapReady = true;
            if (!secondTap) {
                pendingTapPoint = null;
                if (imageClickListener != null) {
                    imageClickListener.onImageClick();
                }
            }
        }
    }

    /**
     * Steps frames the same way as ResetZoomTask but applies them through applyScaleAndClamp. At
     * the end it only resets touchMode, so the zoomed matrix stays in place.
     */
    private class ZoomInTask extends AsyncTask<Object, Float, Object> {
        private float startScale;
        private float targetScale;
        private float scaleStep;
        private int stepCount;
        private float pivotX;
        private float pivotY;
        private float movedX;
        private float movedY;
        private float stepX, stepY;
        private RectF startBounds;

        public ZoomInTask(float startScale, float targetScale, float pivotX, float pivotY, float dx, float dy, RectF bounds) {
            this.startScale = startScale;
            this.targetScale = targetScale;
            stepCount = ZOOM_DURATION_MS / ANIM_FRAME_MS;
            scaleStep = (this.targetScale - startScale) / stepCount;
            this.pivotX = pivotX;
            this.pivotY = pivotY;
            movedX = 0f;
            movedY = 0f;
            stepX = dx / stepCount;
            stepY = dy / stepCount;
            startBounds = bounds;
        }

        @Override
        protected Object doInBackground(Object... params) {
            if (Math.abs(startScale - targetScale) > epsilon) {
                while (stepCount > 0) {
                    SystemClock.sleep(ANIM_FRAME_MS);
                    startScale += scaleStep;
                    movedX += stepX;
                    movedY += stepY;
                    publishProgress(startScale);
                    stepCount--;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            touchMode = MODE_NONE;
        }

        @Override
        protected void onProgressUpdate(Float... values) {
            super.onProgressUpdate(values);
            float intermediate = (Float) values[0];
            applyScaleAndClamp(intermediate, pivotX, pivotY, movedX, movedY, startBounds);
        }
    }

    /**
     * Pulls the focus point 1 px inside the image's on-screen rectangle so the pivot lies on the
     * image. It then picks an offset that closes the gap on the side nearer the focus and animates
     * toward the midpoint of minScale and maxScale, for example (0.54 + 8) / 2 = 4.27.
     */
    private void animateZoomIn(float clickX, float clickY) {
        float focusX = clickX;
        float focusY = clickY;
        RectF bounds = new RectF(0, 0, imageWidth, imageHeight);
        matrix.mapRect(bounds);
        if (focusY <= bounds.top) {
            focusY = bounds.top + 1.0f;
        } else if (focusY >= bounds.bottom) {
            focusY = bounds.bottom - 1.0f;
        }
        if (focusX <= bounds.left) {
            focusX = bounds.left + 1.0f;
        } else if (focusX >= bounds.right) {
            focusX = bounds.right - 1.0f;
        }

        float moveY = 0.0f;
        float moveX = 0.0f;
        if (bounds.top > 0 && focusY <= (viewHeight / 2.0f)) {
            moveY = -bounds.top;
        } else if (bounds.bottom < viewHeight && focusY >= (viewHeight / 2.0f)) {
            moveY = viewHeight - bounds.bottom;
        }
        if (bounds.left > 0 && focusX <= (viewWidth / 2.0f)) {
            moveX = -bounds.left;
        } else if (bounds.right < viewWidth && focusX >= (viewWidth / 2.0f)) {
            moveX = viewWidth - bounds.right;
        }

        float[] imageMatrixValues = new float[9];
        matrix.getValues(imageMatrixValues);
        new ZoomInTask(imageMatrixValues[Matrix.MSCALE_X], (maxScale + minScale) / 2, focusX, focusY, moveX, moveY, bounds).execute((Void) null);
    }

    /**
     * Clamps the focus point the same way, then animates to minScale with an offset that brings
     * the top-left corner back to initLeft and initTop.
     */
    private void animateResetZoom(float clickX, float clickY) {
        RectF bounds = new RectF(0, 0, imageWidth, imageHeight);
        matrix.mapRect(bounds);
        float focusX = clickX, focusY = clickY;
        if (focusY <= bounds.top) {
            focusY = bounds.top + 1.0f;
        } else if (focusY >= bounds.bottom) {
            focusY = bounds.bottom - 1.0f;
        }
        if (focusX <= bounds.left) {
            focusX = bounds.left + 1.0f;
        } else if (focusX >= bounds.right) {
            focusX = bounds.right - 1.0f;
        }

        float[] imageMatrixValues = new float[9];
        matrix.getValues(imageMatrixValues);
        new ResetZoomTask(imageMatrixValues[Matrix.MSCALE_X], minScale, focusX, focusY, initLeft - bounds.left, initTop - bounds.top, bounds).execute((Void) null);
    }

    /**
     * Outside zoom mode only the translation is checked. In zoom mode, a scale below minScale
     * resets to a centered minScale image, and a scale above maxScale reverts to savedMatrix; both
     * skip the translation check.
     */
    private void clampScale() {
        float[] imageMatrixValues = new float[9];
        matrix.getValues(imageMatrixValues);
        if (touchMode == MODE_ZOOM) {
            if (imageMatrixValues[Matrix.MSCALE_X] < minScale) {
                matrix = new Matrix();
                matrix.setScale(minScale, minScale);
                fitToBounds();
                return;
            } else if (imageMatrixValues[Matrix.MSCALE_X] > maxScale) {
                matrix.set(savedMatrix);
                setImageMatrix(matrix);
                return;
            }
        }
        clampTranslation();
    }

    /**
     * Pulls the image back only when it has left the bound rectangle completely, and then moves it
     * just far enough for the nearest edge to touch the bound. For example, a bottom edge at -50
     * with topBound 0 moves down by 50.
     */
    private void clampTranslation() {
        Matrix _matrix = new Matrix();
        _matrix.set(matrix);
        RectF rect = new RectF(0, 0, imageWidth, imageHeight);
        _matrix.mapRect(rect);
        float deltaX = 0.0f, deltaY = 0.0f;
        if (rect.bottom < topBound) {
            deltaY = topBound - rect.bottom;
        } else if (rect.top > bottomBound) {
            deltaY = bottomBound - rect.top;
        }
        if (rect.right < leftBound) {
            deltaX = leftBound - rect.right;
        } else if (rect.left > rightBound) {
            deltaX = rightBound - rect.left;
        }
        matrix.postTranslate(deltaX, deltaY);
    }

    private void fitToBounds() {
        centerImage(true, true);
    }

    /**
     * Computes the shift that centers the mapped image in the frame on each chosen axis. With the
     * image's top-left at the origin, as after a fresh setScale, both branches reduce to (frame -
     * size) / 2, so a 1080x540 image in a 1080x810 frame moves down by 135.
     */
    protected void centerImage(boolean horizontal, boolean vertical) {
        Matrix _matrix = new Matrix();
        _matrix.set(matrix);
        RectF rect = new RectF(0, 0, imageWidth, imageHeight);
        _matrix.mapRect(rect);
        float height = rect.height();
        float width = rect.width();
        float deltaX = 0.0f, deltaY = 0.0f;
        if (vertical) {
            if (height < frameHeight) {
                deltaY = ((frameHeight - height) / 2) - rect.top;
            } else {
                deltaY = rect.top - (height - frameHeight) / 2;
            }
        }
        if (horizontal) {
            if (width < frameWidth) {
                deltaX = ((frameWidth - width) / 2 - rect.left);
            } else {
                deltaX = rect.left - (width - frameWidth) / 2;
            }
        }
        matrix.postTranslate(deltaX, deltaY);
    }

    /**
     * Distance between the first two pointers; the event must hold at least two.
     */
    private float pointerSpacing(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private void computeMidPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Called from SingleTapTask when a tap is not followed by a nearby second tap within the wait.
     */
    public interface OnImageClickListener {
        void onImageClick();
    }

    public interface DoneCallback {
        void onDone();
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        imageClickListener = listener;
    }

    private void onTapAt(float x, float y) {
    }
}
