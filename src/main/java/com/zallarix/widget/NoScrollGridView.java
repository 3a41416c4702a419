/*
 * A grid that measures to the full height of its rows and swallows move events so it never
 * scrolls. It can also report touches outside every cell to a listener.
 */
package com.zallarix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class NoScrollGridView extends GridView {

    public OnTouchInvalidPositionListener onTouchInvalidPositionListener; // item没有数据的监听器

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置不滚动
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 536870911 equals Integer.MAX_VALUE >> 2, the largest size a MeasureSpec can hold.
        int expandSpec = MeasureSpec.makeMeasureSpec(536870911,
            MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec,expandSpec);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true consumes move events before any child or the grid itself sees them. Down
        // and up events still pass through, so taps on items keep working.
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 设置空白处的监听器
     */
    public void setOnTouchInvalidPositionListener(OnTouchInvalidPositionListener listener){
        onTouchInvalidPositionListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        if(onTouchInvalidPositionListener==null){
            return super.onTouchEvent(ev);
        }

        if (!isEnabled()) {
            // 不可用时只返回是否可点击，不处理事件
            return isClickable() || isLongClickable();
        }


        // 如果点击是空白处，由监听器决定返回值
        if (pointToPosition((int) ev.getX(), (int) ev.getY())== GridView.INVALID_POSITION) {
            // The default handling still runs, but the listener receives the masked action and its
            // answer decides whether the event is consumed.
            super.onTouchEvent(ev);
            return onTouchInvalidPositionListener.onTouchInvalidPosition(ev
                .getActionMasked());

        }

        return super.onTouchEvent(ev);
    }

    public interface OnTouchInvalidPositionListener {
        /**
         * motionEvent为事件的事件类型
         */
        boolean onTouchInvalidPosition(int motionEvent);
    }


}
