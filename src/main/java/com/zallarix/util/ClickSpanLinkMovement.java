/*
 * Touch handler for TextViews whose text holds ClickableSpans. On press it selects the span's text
 * so it shows in the highlight color. On release it calls the span's onClick only if the release
 * comes within CLICK_INTERVAL_MS of the press. Touches outside any span clear the selection, and
 * events it does not consume go to LinkMovementMethod. getInstance hands out one shared instance,
 * so every TextView using it shares lastClickTime.
 */
package com.zallarix.util;

import android.graphics.Color;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Class to replace LinkMovementMethod
 * Support ClickableSpan click and highlight
 *
 */
public class ClickSpanLinkMovement extends LinkMovementMethod
{

    /**
     * Time of the last press on a span; set on ACTION_DOWN and read on ACTION_UP.
     */
    private long lastClickTime;


    private static final long CLICK_INTERVAL_MS = 500;  // 0.5s



    @Override
    public boolean onTouchEvent(TextView widget, Spannable text, MotionEvent event)
    {
        widget.setHighlightColor(Color.rgb(195,221,247));
        widget.scrollTo(0,0);

        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN)
        {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts view coordinates into layout coordinates by removing padding and adding the
            // scroll offset.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            ClickableSpan[] link = text.getSpans(off, off,ClickableSpan.class );

            if (link.length != 0)
            {
                if (action == MotionEvent.ACTION_UP)
                {
                    // Example: a press at 1000 ms and a release at 1300 ms give 300 < 500, so the
                    // span is clicked. A release at 1600 ms does nothing and leaves the span
                    // selected.
                    if (System.currentTimeMillis() - lastClickTime < CLICK_INTERVAL_MS)
                    {
                        link[0].onClick(widget);
                    }
                }
                else if (action == MotionEvent.ACTION_DOWN)
                {
                    Selection.setSelection(text, text.getSpanStart(link[0]), text.getSpanEnd(link[0]));
                    lastClickTime = System.currentTimeMillis();
                }
                // Press and release on a span are both consumed, so the superclass never sees
                // them.
                return true;
            }
            else
            {
                Selection.removeSelection(text);
            }
        }

        return super.onTouchEvent(widget, text, event);
    }


    private static ClickSpanLinkMovement instance;

    /**
     * Created lazily on first use, with no synchronization.
     */
    public static ClickSpanLinkMovement getInstance()
    {
        if (instance == null)
        {
            instance = new ClickSpanLinkMovement();
        }

        return instance;
    }
}
