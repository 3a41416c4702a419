/*
 * Movement method that handles presses and releases only when they land on a ClickableSpan. On a
 * press it selects the span's text. On the release it runs the span's onClick, unless
 * setConsumed(true) was called in between, and it reports the event as handled. Touches elsewhere
 * clear the selection and return false so the event can reach other handlers. getInstance hands
 * out one shared instance, so every widget using it shares the same consumed flag.
 */
package com.zallarix.util;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.zallarix.widget.text.CommentTextView;

/**
 * 只在点中TextView内部的ClickableSpan时消费触摸事件
 */
public class ClickableLinkMovementMethod extends LinkMovementMethod {

    static ClickableLinkMovementMethod instance;
    /**
     * Reset on each ACTION_DOWN over a span; while it is true, the matching ACTION_UP skips
     * onClick.
     */
    boolean consumed = false;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {

        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts view coordinates into layout coordinates: padding is subtracted and scroll
            // is added, so the offset lookup matches the drawn text even when the view is
            // scrolled.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // A zero-width range finds the spans covering the touched character, and only the
            // first span found is used.
            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP && !consumed) {
                    link[0].onClick(widget);
                } else if (action == MotionEvent.ACTION_DOWN) {
                    consumed = false;
                    Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
                }
                // Sets clickSuppressed on a CommentTextView to signal that a span took this touch.
                if(widget instanceof CommentTextView){
                    ((CommentTextView) widget).clickSuppressed = true;
                }
                return true;
            } else {
                Selection.removeSelection(buffer);
                super.onTouchEvent(widget, buffer, event);
                return false;
            }
        }
        // Moves and all other actions go to Touch, which handles scrolling of the text.
        return Touch.onTouchEvent(widget, buffer, event);
    }

    public void setConsumed(boolean consumed) {
        this.consumed = consumed;
    }

    public static ClickableLinkMovementMethod getInstance() {

        if (instance == null) {
            instance = new ClickableLinkMovementMethod();
        }
        return instance;
    }

}
