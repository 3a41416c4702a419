/*
 * Touch handler that selects a ClickableSpan's text in a light grey highlight, clicks it on a
 * quick release, and swaps the TextView's background while a span is pressed. On press over a
 * span, a multi-line view gets bg_textview_white, and a task posted for 300 ms later puts
 * bg_selector_textview back through updateBackground. A release within CLICK_INTERVAL_MS calls
 * onClick, and a later release only sets bg_selector_textview. Touches outside spans restore that
 * background on multi-line views and clear the selection.
 */
package com.zallarix.util;

import android.graphics.Color;
import android.os.Build;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.jallenia.huazhi.R;

/**
 * Class to replace LinkMovementMethod
 * Support ClickableSpan click and highlight
 *
 */
public class HighlightLinkMovement extends LinkMovementMethod
{


    /**
     * Press time, shared by every view through the single instance.
     */
    private long lastClickTime;


    private static final long CLICK_INTERVAL_MS = 500;  // 0.5s



    @Override
    public boolean onTouchEvent(TextView widget, Spannable text, MotionEvent event)
    {
        widget.setHighlightColor(Color.rgb(217, 217, 217));
        widget.scrollTo(0,0);

        int action = event.getAction();

        // Only press and release are examined; move and cancel go straight to LinkMovementMethod.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN)
        {
            int x = (int) event.getX();
            int y = (int) event.getY();

            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // Spans covering the touched offset; if several overlap, only the first is used.
            ClickableSpan[] link = text.getSpans(off, off,ClickableSpan.class );

            if (link.length != 0)
            {
                if (action == MotionEvent.ACTION_UP)
                {
                    // Example: a press at 1000 ms and a release at 1400 ms clicks; a release at
                    // 1500 ms or later does not.
                    if (System.currentTimeMillis() - lastClickTime < CLICK_INTERVAL_MS)
                    {
                        link[0].onClick(widget);
                    }
                    else
                    {
                        // Here the background is set without the multi-line test used on the other
                        // paths.
                        widget.setBackgroundResource(R.drawable.bg_selector_textview);
                    }
                }
                else if (action == MotionEvent.ACTION_DOWN)
                {
                    // getMaxLines exists only from API 16 (JELLY_BEAN), so older versions test the
                    // current line count instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        int lineCount = widget.getMaxLines();
                        if ( lineCount > 1) {
                            widget.setBackgroundResource(R.drawable.bg_textview_white);
                        }
                    } else {
                        int lineCount = widget.getLineCount();
                        if ( lineCount > 1){
                            widget.setBackgroundResource(R.drawable.bg_textview_white);
                        }
                    }
                    Selection.setSelection(text, text.getSpanStart(link[0]), text.getSpanEnd(link[0]));

                    // Restores the background on a timer, whether or not a release arrives in
                    // between.
                    widget.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateBackground(widget);
                        }
                    },300);

                    lastClickTime = System.currentTimeMillis();
                }
                return true;
            }
            else
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    int lineCount = widget.getMaxLines();
                    if ( lineCount > 1) {
                        widget.setBackgroundResource(R.drawable.bg_selector_textview);
                    }
                } else {
                    int lineCount = widget.getLineCount();
                    if ( lineCount > 1) {
                        widget.setBackgroundResource(R.drawable.bg_selector_textview);
                    }
                }
                Selection.removeSelection(text);
            }
        }

        return super.onTouchEvent(widget, text, event);
    }

    /**
     * Same multi-line test as in onTouchEvent; single-line views keep their current background.
     */
    private static void updateBackground(TextView widget) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            int lineCount = widget.getMaxLines();
            if ( lineCount > 1) {
                widget.setBackgroundResource(R.drawable.bg_selector_textview);
            }
        } else {
            int lineCount = widget.getLineCount();
            if ( lineCount > 1) {
                widget.setBackgroundResource(R.drawable.bg_selector_textview);
            }
        }
    }


    private static HighlightLinkMovement instance;

    /**
     * Created lazily on first use, with no synchronization.
     */
    public static HighlightLinkMovement getInstance()
    {
        if (instance == null)
        {
            instance = new HighlightLinkMovement();
        }

        return instance;
    }
}
