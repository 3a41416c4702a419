/*
 * A TextView whose clickable spans still work while touches outside them pass on to parent views.
 * When LinkTouchMovementMethod is the movement method, it sets linkClicked whenever a touch lands
 * on a span. While consumeLinkTouch is true, onTouchEvent returns that flag instead of the
 * TextView's usual result.
 */
package com.zallarix.widget;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 解决textview里有url的话，点击后会取走事件。
 * 只在TextView内容中只有ClickListener的链接才设置这个类。
 * Note:
 * 设置OnTouchListener后就没有这个效果了。
 */
public class TextViewFixTouchConsume extends TextView {

    boolean linkClicked;
    boolean consumeLinkTouch = true;

    public TextViewFixTouchConsume(Context context) {
        super(context);
    }

    public TextViewFixTouchConsume(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewFixTouchConsume(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Reset before each event so the flag reflects only this event's hit test.
        linkClicked = false;
        boolean result = super.onTouchEvent(event);

        if (consumeLinkTouch)
            return linkClicked;
        return result;
    }

    @Override
    public boolean hasFocusable() {
        // Reports no focusable content, so containers that check hasFocusable treat this view as
        // plain text.
        return false;
    }

    public static class LinkTouchMovementMethod extends LinkMovementMethod {
        static LinkTouchMovementMethod instance;

        public static LinkTouchMovementMethod getInstance() {
            // A lazily created shared instance; every caller gets the same object.
            if (instance == null) instance = new LinkTouchMovementMethod();
            return instance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();

            if (action == MotionEvent.ACTION_UP ||
                    action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Converts the touch point into layout coordinates. For example, x 50 with total
                // left padding 10 and scrollX 5 gives 45.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();

                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

                if (link.length != 0) {
                    // DOWN highlights the span's range and UP fires its click. Only the first span
                    // at the offset is used.
                    if (action == MotionEvent.ACTION_UP) {
                        link[0].onClick(widget);
                    } else {
                        Selection.setSelection(buffer,
                                buffer.getSpanStart(link[0]),
                                buffer.getSpanEnd(link[0]));
                    }

                    if (widget instanceof TextViewFixTouchConsume)
                        ((TextViewFixTouchConsume) widget).linkClicked = true;
                    return true;

                } else {
                    // Off a span, the selection is cleared and Touch still handles scrolling.
                    // false is returned so the parent can take the event.
                    Selection.removeSelection(buffer);
                    Touch.onTouchEvent(widget, buffer, event);
                    return false;
                }
            }

            return Touch.onTouchEvent(widget, buffer, event);
        }

    }
}
