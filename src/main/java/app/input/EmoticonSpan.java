/*
 * Image span that lazily loads a drawable resource at a fixed pixel size. It draws the image
 * against the line bottom, raised slightly so it sits with the surrounding text.
 */
package app.input;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.style.DynamicDrawableSpan;

import app.core.AppContext;

import com.jallenia.utils.LogUtils;

public class EmoticonSpan extends DynamicDrawableSpan {


	private static final float BASELINE_OFFSET = 2.5f;		// 画像显示位置的Y轴偏移量
	private static final int NO_DRAWABLE = 0;				// 表情未找到
	TextDrawable textDrawable;
	private Drawable drawable;
	private final int resourceId;
	private final int size;
	private int iconType;
	
	public EmoticonSpan(int resId, int size, int iconType) {
		// An id of -1 is mapped to NO_DRAWABLE, which getDrawable sizes 1.2 times wider than tall.
		this.resourceId = (resId == -1) ? NO_DRAWABLE : resId;
		this.size = size;
		this.iconType = iconType;
	}
	
	@Override
	public Drawable getDrawable() {
		// The drawable is built once and cached; if loading throws, it stays null and is tried
		// again on the next call.
		if (drawable == null) {
			try {
				drawable = ContextCompat.getDrawable(AppContext.getInstance().getApplication(), resourceId);
				if(drawable != null){
					if(resourceId == NO_DRAWABLE){
						// For size 40 this gives bounds of 48 by 40.
						drawable.setBounds(0, 0, (int)(size * 1.2f), size);
					}else{
						drawable.setBounds(0, 0, size, size);
					}
				}
			}catch (Exception e){
				if(LogUtils.isErrorEnabled()){
					LogUtils.logError("HomeActivity", e);
				}
			}
		}
		return drawable;
	}
	
	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
					 int top, int y, int bottom,@NonNull Paint paint) {
		Drawable b = getDrawable();
		canvas.save();

		// Puts the drawable's bottom on the line bottom, lifted by the font descent for baseline
		// alignment: bottom 60, height 40 and descent 8 give 12, then 9.5 after BASELINE_OFFSET.
		int transY = bottom - b.getBounds().bottom;
		if (mVerticalAlignment == ALIGN_BASELINE) {
			transY -= paint.getFontMetricsInt().descent;
		}

		canvas.translate(x, transY - BASELINE_OFFSET);
		b.draw(canvas);
		canvas.restore();
	}


}
