/*
 * Paints the four corners of the view in a solid cover color so that the content beneath looks
 * rounded. Each redraw builds two full-size bitmaps. The first holds quarter-disc wedges of each
 * corner radius. The second holds corner squares of the same radii in the cover color. The second
 * is composited over the first with SRC_OUT inside an offscreen layer. Only the part of each
 * square outside its quarter circle stays, and that part takes the cover color.
 */
package com.zallarix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.View;

import com.jallenia.huazhi.R;

public class CircularCoverView extends View {
    //四个圆角的半径
    private int topLeftRadius = 30;
    private int bottomLeftRadius = 30;
    private int topRightRadius = 30;
    private int bottomRightRadius = 30;
    //覆盖区域的颜色值
    private int coverColor = 0xffeaeaea;
    public CircularCoverView(Context context) {
        this(context,null);
    }

    public CircularCoverView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CircularCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Reads the four radii and the color from the view's styleable attributes by index,
        // keeping the defaults above for any attribute that is not set.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircularCoverView);
        topLeftRadius = typedArray.getDimensionPixelSize(2,topLeftRadius);
        bottomLeftRadius = typedArray.getDimensionPixelSize(1,bottomLeftRadius);
        topRightRadius = typedArray.getDimensionPixelSize(4,topRightRadius);
        bottomRightRadius = typedArray.getDimensionPixelSize(3,bottomRightRadius);
        coverColor = typedArray.getColor(0,coverColor);
        typedArray.recycle();
    }
    /**
     * New radii or a new color take effect at the next draw.
     */
    public void setRadians(int topLeft, int topRight, int bottomLeft, int bottomRight){
        topLeftRadius = topLeft;
        topRightRadius = topRight;
        bottomLeftRadius = bottomLeft;
        bottomRightRadius = bottomRight;
    }
    public void setCoverColor(@ColorInt int color){
        coverColor = color;
    }

    /**
     * Each wedge is a quarter of a circle whose bounding box is twice the radius. For example,
     * radius 30 gives the box (0,0,60,60) and sweeps 180 to 270 degrees, which fills the quarter
     * disc centered at (30,30). Only the wedge's alpha matters: SRC_OUT never shows the
     * destination color.
     */
    private Bitmap makeArcBitmap(int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xffffcc44);
        canvas.drawArc(new RectF(0,0,topLeftRadius*2,topLeftRadius*2),180,90,true, paint);
        canvas.drawArc(new RectF(0,getHeight() - bottomLeftRadius*2,bottomLeftRadius*2,getHeight()),90,90,true, paint);
        canvas.drawArc(new RectF(getWidth() - topRightRadius*2,0,getWidth(),topRightRadius*2),270,90,true, paint);
        canvas.drawArc(new RectF(getWidth() - bottomRightRadius*2,getHeight() - bottomRightRadius*2,getWidth(),getHeight()),(float)0,(float)90, true, paint);
        return bitmap;
    }
    /**
     * Each square is radius by radius, so with the default of 30 the top-left square is
     * (0,0,30,30).
     */
    private Bitmap makeRectBitmap(int w, int h){
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(coverColor);
        canvas.drawRect(new RectF(0,0,topLeftRadius,topLeftRadius),paint);
        canvas.drawRect(new RectF(0,getHeight() - bottomLeftRadius,bottomLeftRadius,getHeight()),paint);
        canvas.drawRect(new RectF(getWidth() - topRightRadius,0,getWidth(),topRightRadius),paint);
        canvas.drawRect(new RectF(getWidth() - bottomRightRadius,getHeight() - bottomRightRadius,getWidth(),getHeight()),paint);
        return bitmap;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setFilterBitmap(false);
        paint.setStyle(Paint.Style.FILL);

        // The offscreen layer keeps SRC_OUT from erasing the view's own background; restoreToCount
        // blends the result back.
        int sc = canvas.saveLayer(0, 0, getWidth(), getHeight(), null,
                Canvas.ALL_SAVE_FLAG);

        canvas.drawBitmap(makeArcBitmap(getWidth(), getHeight()), (float)0, (float)0, paint);

        // SRC_OUT keeps the square's pixels only where the wedge bitmap is transparent, leaving
        // the curved sliver between the square's corner and the arc.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        canvas.drawBitmap(makeRectBitmap(getWidth(), getHeight()), 0, 0, paint);
        paint.setXfermode(null);

        canvas.restoreToCount(sc);

    }


}
