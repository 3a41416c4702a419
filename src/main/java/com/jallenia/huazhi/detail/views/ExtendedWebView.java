/*
 * A WebView that shares touch handling with the view two levels up. It claims single-finger
 * gestures until the page reports hitting its vertical scroll edge, then releases them, and it
 * always claims multi-finger gestures. onOverScrolled records the clamp state that onTouchEvent
 * reads on the next move.
 */
package com.jallenia.huazhi.detail.views;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.webkit.WebView;

public class ExtendedWebView extends WebView {

  public ExtendedWebView(Context context) {
    super(context);
  }

  public ExtendedWebView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * True after the last over-scroll was clamped vertically; reset on each new single-finger down.
   */
  private boolean clampedY = false;

  @Override
  public boolean onTouchEvent(MotionEvent ev) {

    int action = ev.getAction();
    ViewParent parent = getParent();

    if (MotionEventCompat.getPointerCount(ev) == 1) {
      switch (action) {
        case MotionEvent.ACTION_DOWN:
          clampedY = false;
          parent.getParent().requestDisallowInterceptTouchEvent(true);
          break;
        case MotionEvent.ACTION_MOVE:
          // Let the outer container take over once the page has hit its vertical edge
          parent.getParent().requestDisallowInterceptTouchEvent(!clampedY);
          break;
        default:
          // Up, cancel and other single-finger actions give interception back to the outer view.
          parent.getParent().requestDisallowInterceptTouchEvent(false);
          break;
      }

      // super将响应down/scroll事件
    } else {
      parent.getParent().requestDisallowInterceptTouchEvent(true);
    }
    return super.onTouchEvent(ev);
  }

  @Override
  protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
    super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    this.clampedY = clampedY;
  }
}
