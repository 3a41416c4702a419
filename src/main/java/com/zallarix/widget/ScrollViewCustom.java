/*
 * Detects when a horizontal scroll has stopped by polling. startScrollCheck records the position
 * and posts a checker, which reposts itself every 100 ms while the position keeps changing. Once
 * two reads match, it tells the listener that the scroll stopped and whether it rests at the left
 * edge, the right edge or in between.
 */
package com.zallarix.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class ScrollViewCustom extends HorizontalScrollView {

    public interface OnScrollStopListener {
        void onScrollMiddle();
        void onReachLeft();
        void onReachRight();
        void onScrollStopped();
    }

    private int lastScrollX;
    private int contentWidth = 0;
    private int checkDelay = 100;
    private OnScrollStopListener scrollStopListener;
    private Runnable scrollChecker = new Runnable() {

            @Override
            public void run() {

                int newPosition = getScrollX();
                if(lastScrollX - newPosition == 0){//has stopped

                        if (null == scrollStopListener) {
                            return;
                        }
                        scrollStopListener.onScrollStopped();

                        Rect rect = new Rect();
                        ScrollViewCustom.this.getDrawingRect(rect);
                        if (ScrollViewCustom.this.getScrollX() == 0) {
                            scrollStopListener.onReachLeft();
                        } else if (contentWidth + ScrollViewCustom.this.getPaddingLeft() + ScrollViewCustom.this.getPaddingRight() == rect.right) {
                            scrollStopListener.onReachRight();
                        } else {
                            scrollStopListener.onScrollMiddle();
                        }


                }else{
                    lastScrollX = getScrollX();
                    postDelayed(scrollChecker, checkDelay);
                }
            }
    };

    public ScrollViewCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollStopListner(OnScrollStopListener listener){
        this.scrollStopListener = listener;
    }

    public void startScrollCheck(){
        lastScrollX = getScrollX();
        postDelayed(scrollChecker, checkDelay);
        computeContentWidth();
    }

    private void computeContentWidth() {
        // Cached after the first nonzero sum. Children not yet laid out give 0, so the sum is
        // tried again on the next start.
        if (contentWidth > 0) {
            return;
        }

        for (int i = 0; i < this.getChildCount(); i++) {
            contentWidth += this.getChildAt(i).getWidth();
        }
    }
}
