/*
 * Shows a bitmap that can be panned and pinch-zoomed by rebuilding the image matrix from
 * totalRatio and totalTranslateX/Y. setImageBitmap and layout changes fit the bitmap inside the
 * view, which sets initRatio. After that, touch events switch state between drag and zoom, and
 * updateMatrix applies the matching transform. Zoom is held between initRatio and 4 × initRatio,
 * and both drag and zoom keep the image edges from moving inside the view on an axis that fills
 * it. At the initial ratio, the parent view may intercept touches.
 */
package com.jallenia.business.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 可对图片进行拖拽、缩放的自定义ImageView控件
 */
public class ZoomImageView extends ImageView {
    public static final int STATE_INIT = 1;
    public static final int STATE_ZOOM_IN = 2;
    public static final int STATE_ZOOM_OUT = 3;
    public static final int STATE_DRAG = 4;

    private int state; //状态值

    private int viewWidth, viewHeight; //imageview的宽和高

    private Bitmap bitmap;
    private Matrix matrix = new Matrix();

    private float initRatio; //初始缩放比例

    private float totalRatio; //将当前的比例和总比例分开

    /**
     * The value -1 marks "no previous point", so the first move after a reset sets the anchor and
     * does not jump.
     */
    private float lastX = -1.0f, lastY = -1.0f;
    private float deltaX, deltaY;

    private float midX, midY; // 手指多点触碰的时候的中点坐标值
    private double oldDistance; // 前一个状态的两点间距

    private float totalTranslateX, totalTranslateY; //总位移
    private float scaleStep = 0.0f; //每一次缩放步幅

    /**
     * Displayed size of the bitmap at totalRatio, used by the drag bounds checks.
     */
    private float imageWidth, imageHeight;

    private boolean moved = false; // 是否已经被拖动

    public ZoomImageView(Context context, AttributeSet attrs){
        super(context,attrs);
        // Sets the MATRIX scale type at once, so image matrices take effect.
        resetState();
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        invalidate();
        Log.i("setImageBitmap","draw"+viewWidth + " " + viewHeight);
        // The reset has to come before the assignment, because resetState sets bitmap to null;
        // updateMatrix then fits the new bitmap in STATE_INIT.
        resetState();
        this.bitmap = bitmap;
        updateMatrix();
    }

    private void resetState() {
        state = STATE_INIT;
        this.bitmap = null;
        matrix = new Matrix();
        midX = midY = 0;
        imageWidth = imageHeight = 0;
        lastX = lastY = -1.0f;
        deltaX = deltaY = 0.0f;
        totalTranslateX = totalTranslateY = 0.0f;
        scaleStep = initRatio = totalRatio = 0;
        oldDistance = 0.0D;
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed){ //初始化viewWidth和viewHeight
            viewWidth = getWidth();
            viewHeight = getHeight();
            // A size change refits the image only while the state is still STATE_INIT, and does
            // nothing before a bitmap is set.
            updateMatrix();
        }
        Log.i("onLayout","draw changed="+changed+" "+viewWidth + " " + viewHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        Log.i("onTouchEvent","draw " + (initRatio == totalRatio) + " " + matrix.toString());

        // At the initial ratio the parent may take the gesture, for example for a page swipe; once
        // zoomed, this view keeps it.
        if( initRatio == totalRatio ) {
            getParent().requestDisallowInterceptTouchEvent(false);
        } else {
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        float currentX, currentY;
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // The distance is recorded only when exactly two fingers are down, and it is the
                // baseline for deciding pinch direction.
                if (event.getPointerCount() == 2) {
                    oldDistance = spacing(event);
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                if (event.getPointerCount() == 2) {
                    // Once one finger lifts, the drag anchor is reset so the other finger's next
                    // move does not jump.
                    lastX = lastY = -1;
                }
                break;
            case MotionEvent.ACTION_UP:
                lastX = lastY = -1;
                if (moved) {
                    moved = false; //防止第二个或者第三个手指抬起使触发onClick而取消点击事件
                    // Returning true without calling super after a drag or pinch keeps the click
                    // from firing.
                    return true;
                }
                break;

            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_CANCEL:
                if (event.getPointerCount() == 1) {
                    currentX = event.getX();
                    currentY = event.getY();

                    if (lastX == -1 && lastY == -1) { // 消除allowIntercept带来的跳动
                        lastX = currentX;
                        lastY = currentY;
                    }

                    state = STATE_DRAG;
                    deltaX = currentX - lastX;
                    deltaY = currentY - lastY;

                    // A step of more than 5px on either axis counts as a drag and cancels the
                    // click.
                    if (Math.abs(deltaX) > 5f || Math.abs(deltaY) > 5f) {
                        moved = true;
                    }
                    // A step is dropped if it would pull the left edge right of 0 or the right
                    // edge inside the view. Example: with view 1000, image 1500 and translate
                    // -400, a step of -200 gives -600 and 1000 + 600 > 1500, so it is zeroed. An
                    // axis that is only as wide as the view, or narrower, fails one of these tests
                    // for any nonzero step, so it does not move.
                    if ((totalTranslateX + deltaX) > 0) {
                        deltaX = 0;
                    } else if (viewWidth - (totalTranslateX + deltaX) > imageWidth) {
                        deltaX = 0;
                    }
                    //y方向的边际检查，
                    if ((totalTranslateY + deltaY) > 0) {
                        deltaY = 0;
                    } else if (viewHeight - (totalTranslateY + deltaY) > imageHeight) {
                        deltaY = 0;
                    }
                    updateMatrix();
                    lastX = currentX;
                    lastY = currentY;
                } else if (event.getPointerCount() == 2) {
                    calcMidPoint(event); //计算中心点
                    double newDistance = spacing(event);
                    //手指做开拢动作的时候是放大了
                    if (newDistance > oldDistance) {
                        state = STATE_ZOOM_IN;
                    } else {
                        state = STATE_ZOOM_OUT;//缩小
                    }
                    // A pinch is applied only while zoom can still go in that direction: up to 4 ×
                    // initRatio when spreading, and down to initRatio when closing.
                    if ( (state == STATE_ZOOM_IN && totalRatio < (4 * initRatio)) ||
                            (state == STATE_ZOOM_OUT && totalRatio > (initRatio)) ) {
                        float lastRatio = totalRatio;
                        scaleStep = (float) (newDistance / oldDistance);
                        totalRatio = totalRatio * scaleStep;

                        if ( totalRatio > 4 * initRatio ) {
                            totalRatio = 4 * initRatio;
                        } else if ( totalRatio < initRatio ) {
                            totalRatio = initRatio;
                        }
                        // After clamping, scaleStep becomes the factor actually applied. Example:
                        // initRatio 0.5, totalRatio 1.8 and distance 200 to 250 give 2.25, which
                        // is clamped to 2, so the step is 2 / 1.8 ≈ 1.11.
                        scaleStep = totalRatio / lastRatio;

                        updateMatrix();
                        // The baseline moves on only when zoom was applied, so a pinch stuck at a
                        // limit keeps comparing against the old distance.
                        oldDistance = newDistance;

                        moved = true;
                    }
                }
                break;
        }
            return super.onTouchEvent(event);
        }

    private void updateMatrix() {
        if (bitmap != null) {
            // STATE_INIT refits the image from scratch, zoom scales about the pinch midpoint, and
            // drag shifts by the deltas already checked.
            switch (state) {
                case STATE_INIT: {
                    initBitmap();
                    setImageMatrix(matrix);
                    break;
                }

                case STATE_ZOOM_IN:
                case STATE_ZOOM_OUT: {
                    zoomMatrix();
                    break;
                }
                case STATE_DRAG: {

                    dragMatrix();
                    break;
                }
                default:
                   setImageMatrix(matrix);
            }

            Log.i("draw","draw " + state + " " + matrix.toString() + " " + totalTranslateX + " " + totalTranslateY
            + " " + totalRatio);
        }
    }

    private void zoomMatrix() {
        float scale = scaleStep;

        matrix.reset();
        matrix.postScale(totalRatio, totalRatio);
        float newWidth = bitmap.getWidth() * totalRatio;
        float newHeight = bitmap.getHeight() * totalRatio;

        float translateX = 0;
        float translateY = 0;
        // The width after this step decides the mode; narrower than the view keeps the axis
        // centered.
        if (newWidth < viewWidth) {// 水平不能移动
            translateX = (viewWidth - newWidth) / 2;
        } else {
            // The point under the pinch midpoint stays fixed. Example: translate -100, midpoint
            // 500 and step 2 give -200 - 500 = -700, and screen x 500 still shows the same image
            // pixel. The result is then clamped so no gap opens at either edge.
            translateX = totalTranslateX * scale + midX * (1 - scale);
            if (translateX > 0) { //移到左边计数到头
                translateX = 0;
            } else if (viewWidth - translateX > newWidth) {
                translateX = viewWidth - newWidth;
            }
        }
        if (newHeight < viewHeight) {
            translateY = (viewHeight - newHeight) / 2;
        } else {
            translateY = totalTranslateY * scale + midY * (1 - scale);
            if (translateY > 0) {
                translateY = 0;
            } else if (viewHeight - translateY > newHeight) {
                translateY = viewHeight - newHeight;
            }
        }

        matrix.postTranslate(translateX, translateY);
        totalTranslateX = translateX;
        totalTranslateY = translateY;
        // Stored for the next drag bound check.
        imageWidth = newWidth;
        imageHeight = newHeight;
        setImageMatrix(matrix);

    }

    private void dragMatrix() {
        matrix.reset();

        // The deltas were checked against the bounds in onTouchEvent, so this only applies them;
        // the scale and imageWidth/Height stay unchanged.
        float translateX = totalTranslateX + deltaX;
        float translateY = totalTranslateY + deltaY;

        matrix.postScale(totalRatio, totalRatio);
        matrix.postTranslate(translateX, translateY);

        totalTranslateX = translateX;
        totalTranslateY = translateY;

        setImageMatrix(matrix);
    }

    private void initBitmap() {
        if (bitmap != null) {
            matrix.reset();
            float scale = 1f;

            int swid = bitmap.getWidth();
            int shei = bitmap.getHeight();
            // 图片不超过view的宽高时，按比例放大并居中
            if (swid <= viewWidth && shei <= viewHeight) {
                float scaleX = viewWidth / (1f * swid);
                float scaleY = viewHeight / (1f * shei);
                //选取xy中最小的缩放比
                scale = scaleX > scaleY ? scaleY : scaleX;
                matrix.postScale(scale, scale);
                initRatio = totalRatio = scale;
                imageWidth = swid * initRatio;
                imageHeight = shei * initRatio;
                totalTranslateX = (viewWidth - imageWidth) / 2;
                totalTranslateY = (viewHeight - imageHeight) / 2;
                matrix.postTranslate(totalTranslateX, totalTranslateY);

            } else {
                // 宽度超出较多时按宽度缩放并垂直居中
                if ((float) swid * viewHeight > (float) shei * viewWidth) {
                    scale = viewWidth / (swid * 1f);
                    matrix.postScale(scale, scale);
                    float baseY = (viewHeight - shei * scale) / 2; //平移值
                    matrix.postTranslate(0, baseY);
                    totalTranslateY=baseY;

                    initRatio = totalRatio = scale;
                } else { //否则按高度缩放并水平居中
                    scale = viewHeight / ((float) shei);
                    matrix.postScale(scale, scale);
                    float baseX = (viewWidth - swid * scale) / 2;
                    matrix.postTranslate(baseX, 0);
                    totalTranslateX=baseX;

                    initRatio = totalRatio = scale;
                }
                imageWidth = swid * initRatio;
                imageHeight = shei * initRatio;
            }

            Log.i("initBitmap", "draw swid=" + swid + " shei=" + shei + " wid="
                            + viewWidth + " hei=" + viewHeight + " initRatio="
                            + initRatio + " totalRatio=" + totalRatio + " totalTranslateX="
                            + totalTranslateX + " totalTranslateY=" + totalTranslateY);
                    setImageMatrix(matrix);
        }
    }


    // 取event中两点之间的距离
    private double spacing(MotionEvent event) {
        // Pointer indices 0 and 1 are used, so this is valid only while at least two pointers are
        // down.
        float x = Math.abs(event.getX(0) - event.getX(1));
        float y = Math.abs(event.getY(0) - event.getY(1));
        return Math.sqrt(x * x + y * y);
    }

    // 取event中两点之间的中点
    private void calcMidPoint(MotionEvent event) {
        float x0 = event.getX(0);
        float y0 = event.getY(0);

        float x1 = event.getX(1);
        float y1 = event.getY(1);

        // The midpoint is the fixed point that zoomMatrix scales about.
        midX = (x0 + x1) / 2;
        midY = (y0 + y1) / 2;
    }

}
