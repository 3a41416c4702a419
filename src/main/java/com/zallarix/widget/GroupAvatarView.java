/*
 * Draws a set of avatar bitmaps as a grid inside one view, centring a short first row and centring
 * the rows vertically as if the view were as tall as it is wide. The width is read after the first
 * layout pass through a posted runnable. setAvatarCount uses that width to compute avatar size,
 * row count and column count, and defers the work with post while the width is still zero.
 * setAvatar stores bitmaps by index; with immediate it can mark one cell as pending and invalidate
 * only that cell. Any index without a bitmap is drawn with defaultAvatar.
 */
package com.zallarix.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

/**
 * 群组头像拼接布局
 *
 */
public class GroupAvatarView extends View {
    protected int paddingX = 0; //左右边距
    protected int spacing = 0; //头像间间距
    /**
     * Keyed by avatar index; an index with no entry falls back to defaultAvatar when drawn.
     */
    protected SparseArray<Bitmap> avatarBitmaps = new SparseArray<>(); //小图
    protected int avatarCount = 0; //头像个数
    protected int avatarSize = 0; //头像大小

    protected int rowCount = 0; //总排数
    protected int columnCount = 0; //每行总个数

    protected int viewWidth = 0; //布局宽度
    protected Rect srcRect = new Rect();
    protected Rect dstRect = new Rect();

    protected Bitmap defaultAvatar = null;

    /**
     * -1 means nothing is pending, and 0 or more names one cell to repaint alone. -2 forces a full
     * redraw when two different cells were requested before a draw happened.
     */
    protected int pendingIndex = -1; //待绘制头像下标

    public GroupAvatarView(Context context) {
        super(context);
        init();
    }

    public GroupAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GroupAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        setLayerType(LAYER_TYPE_NONE, null);
        // getWidth is still 0 during construction, so the width is read once after layout by a
        // posted runnable.
        post(()->updateViewWidth());
    }

    private void updateViewWidth(){
        viewWidth = getWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBackground(canvas);
        drawAvatars(canvas);
    }

    protected void drawBackground(Canvas canvas){

    }

    protected void drawAvatars(Canvas canvas){
        // On a hardware-accelerated canvas the pending index is ignored and every cell is redrawn.
        if (!canvas.isHardwareAccelerated()){ //非硬件加速时可只重绘单个头像
            if (pendingIndex > -1){ //更新单个头像
                Bitmap avatar = avatarBitmaps.get(pendingIndex);
                if (avatar == null){
                    avatar = defaultAvatar;
                }
                if (avatar != null){
                    srcRect.setEmpty();
                    srcRect.right = avatar.getWidth();
                    srcRect.bottom = avatar.getHeight();
                    // dstRect still holds the cell rect that computeAvatarRect wrote in setAvatar,
                    // so only that cell is painted.
                    canvas.drawBitmap(avatar, srcRect, dstRect, null);
                }
                pendingIndex = -1;
                return;
            }
        }
        // Cleared before the early return so a stale index cannot trigger a partial draw later.
        pendingIndex = -1;
        if (avatarCount <= 0 || avatarSize <= 0 || rowCount <= 0 || columnCount <= 0){ //参数为0时不绘制
            return;
        }
        //绘制所有头像
        srcRect.setEmpty();
        dstRect.setEmpty();
        // This local shadows the field and holds the size of the first row. 5 avatars in 3 columns
        // give 2, while an exact multiple such as 6 gives a full row of 3. getFirstRowOffsetY
        // still reads the field.
        int rowCount = avatarCount % columnCount;
        if (rowCount == 0){
            rowCount = columnCount;
        }
        int offsetY = getFirstRowOffsetY();
        dstRect.top = offsetY;
        for (int i = 0, count = 0; i < avatarCount; i++) {
            int offsetX = count == 0 ? paddingX : spacing;
            // Only the first cell of a short first row, or a lone avatar, starts at the centring
            // offset. Other rows start at paddingX, and each later cell adds spacing. Example:
            // width 300, padding 0, spacing 6 and 5 avatars give size 96, and the first row starts
            // at (300 - 192 - 6) / 2 = 51.
            if (((i == 0 && rowCount < columnCount) || avatarCount == 1)){ //首行且不足一行
                offsetX = getRowLeftOffset(rowCount);
            }
            dstRect.left += offsetX;
            Bitmap avatar = avatarBitmaps.get(i);
            if (avatar == null){
                avatar = defaultAvatar;
            }
            if (avatar != null){
                srcRect.right = avatar.getWidth();
                srcRect.bottom = avatar.getHeight();
                dstRect.right = dstRect.left + avatarSize;
                dstRect.bottom = dstRect.top + avatarSize;
                canvas.drawBitmap(avatar, srcRect, dstRect, null);
            }
            dstRect.left += dstRect.width();
            // After the first row every row holds columnCount avatars. left goes back to 0 because
            // paddingX is added by the next cell.
            if (++count == rowCount){ //第X排已绘制X个头像
                count = 0;
                dstRect.left = 0;
                offsetY += avatarSize + spacing;
                dstRect.top = offsetY;
                rowCount = columnCount;
            }
        }
    }

    private int getFirstRowOffsetY(){
        return (viewWidth - avatarSize * rowCount - spacing * (rowCount - 1)) / 2;
    }

    private int getRowLeftOffset(int rowAvatarCount){
        return (viewWidth - avatarSize * rowAvatarCount - spacing * (rowAvatarCount - 1)) / 2;
    }

    /**
     * 重置参数
     * @param resetBitmaps false:清空头像
     */
    public void reset(boolean resetBitmaps){
        // With all counts at zero, drawAvatars draws nothing until setAvatarCount runs again.
        // Stored bitmaps are cleared only when the argument is false.
        avatarCount = 0;
        avatarSize = 0;
        columnCount = 0;
        rowCount = 0;
        pendingIndex = -1;
        if (!resetBitmaps){
            avatarBitmaps.clear();
        }
    }

    public void setAvatarCount(int count){
        this.avatarCount = count;
        if (viewWidth > 0){ //已获取布局宽度后才可计算布局
            computeLayout();
            invalidate();
        }else {
            // The layout is computed later by a runnable queued after the width-reading runnable
            // posted in init.
            post(()->refreshLayout());
        }
    }

    private void refreshLayout(){
        computeLayout();
        invalidate();
    }

    /**
     * 重新计算小图大小和布局
     */
    private void computeLayout(){
        // One avatar takes half the inner width. Two to four avatars share two columns with one
        // spacing, and five or more share three columns with two spacings. With width 300, padding
        // 0 and spacing 6 this gives 150, 147 and 96.
        if (avatarCount == 1){
            avatarSize = (viewWidth - paddingX * 2) / 2;
        }else if (avatarCount <= 4){
            avatarSize = (viewWidth - paddingX * 2 - spacing) / 2;
        }else{
            avatarSize = (viewWidth - paddingX * 2 - spacing * 2) / 3;
        }
        // 1–2 avatars use one row, 3–6 use two and 7 or more use three; the columns are 1 for a
        // single avatar, 2 up to four and 3 beyond.
        if (avatarCount < 3){
            rowCount = 1;
        }else if (avatarCount < 7){
            rowCount = 2;
        }else {
            rowCount = 3;
        }
        if (avatarCount == 1){
            columnCount = 1;
        }else if (avatarCount < 5){
            columnCount = 2;
        }else {
            columnCount = 3;
        }
    }

    /**
     * 设置头像
     * @param index 头像下标
     * @param bitmap 头像
     * @param immediate true:立即刷新该头像
     */
    public void setAvatar(int index, Bitmap bitmap, boolean immediate) {
        // The bitmap is stored even without immediate, and it shows on the next full draw.
        avatarBitmaps.put(index, bitmap);
        if (immediate && columnCount > 0){
            if (pendingIndex != -1 && pendingIndex != index){ //已有待绘制头像时整体重绘
                // -2 is not above -1, so drawAvatars takes the full redraw path and covers both
                // cells.
                pendingIndex = -2;
                invalidate();
                return;
            }
            pendingIndex = index;
            // Uses columnCount as a divisor, so with immediate it needs a computed layout. Until
            // then, the full redraw from refreshLayout covers the new avatar.
            computeAvatarRect(index, dstRect);
            invalidate(dstRect);
        }
    }

    private void computeAvatarRect(int index, Rect rect){
        // Mirrors the placement in drawAvatars; rowAvatarCount is the size of a short first row,
        // or 0 when every row is full. Example: 5 avatars, 3 columns, size 96, spacing 6, padding
        // 0 and width 300. Index 3 gives num 1, x = 102 and y = 51 + 102 = 153.
        int rowAvatarCount = avatarCount % columnCount;
        int offsetY = getFirstRowOffsetY();
        int offsetX;
        if (avatarCount == 1){
            offsetX = getRowLeftOffset(1);
        }else if (rowAvatarCount != 0){
            if (index < rowAvatarCount){ //首行
                int paddingLeft = getRowLeftOffset(rowAvatarCount);
                offsetX = paddingLeft + index * (avatarSize + spacing);
            }else{ //其它行
                int num = index - rowAvatarCount; //首行之后的第num个头像
                offsetX = paddingX + num % columnCount * (avatarSize + spacing);
                offsetY += (num / columnCount + 1) * (avatarSize + spacing);
            }
        }else{ //每行都排满
            offsetX = paddingX + index % columnCount * (avatarSize + spacing);
            offsetY += index / columnCount * (avatarSize + spacing);
        }
        rect.set(offsetX, offsetY, offsetX + avatarSize, offsetY + avatarSize);
    }

    public int getAvatarSize(){
        return avatarSize;
    }

    public int getAvatarCount(){
        return avatarCount;
    }

    /**
     * 设置默认头像
     * @param defaultAvatar 默认头像
     */
    public void setDefaultAvatar(Bitmap defaultAvatar) {
        // Used for any index without a stored bitmap; a new default shows only after the next
        // invalidate.
        this.defaultAvatar = defaultAvatar;
    }
}
