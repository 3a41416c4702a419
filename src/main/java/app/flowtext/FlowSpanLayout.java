/*
 * Splits a range of a Spannable into text segments, each with its own paint, and places them side
 * by side on one line. setText must run first, since layoutSpans and textBetween read the stored
 * text and length. layoutSpans makes one segment per given span, choosing a link, style or plain
 * segment by span type, then fills each run of uncovered characters with a plain segment. It sorts
 * the segments by start offset, assigns each an x from startX onward and returns the total width.
 * Link segments also go into a list that LinkTouchListener reads for hit testing.
 */
package app.flowtext;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;

import app.flowtext.model.LinkArea;
import app.flowtext.model.TextSegment;

import com.zallarix.widget.flowtextview.FlowTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class FlowSpanLayout {
    private final List<LinkArea> links = new ArrayList<>();
    private Spannable text;
    private int length = 0;
    /**
     * Segments for the current layoutSpans call, keyed by start offset; a span starting where
     * another does replaces it.
     */
    private final HashMap<Integer, TextSegment> segments = new HashMap<>();
    private final FlowTextView view;
    private final TextPaintPool paintPool;

    public FlowSpanLayout(FlowTextView view, TextPaintPool paintPool) {
        this.view = view;
        this.paintPool = paintPool;
    }

    public float layoutSpans(List<TextSegment> textSegments, Object[] spans, int start, int end, float startX) {
        HashMap<Integer, TextSegment> segments = this.segments;
        segments.clear();

        // covered[i] marks whether the char at start + i already belongs to a segment.
        int len = end - start;
        // 是否被span覆盖
        boolean covered[] = new boolean[len];
        // launder for link span, style span.
        for (Object span : spans) {
            int spanStart = text.getSpanStart(span);
            int spanEnd = text.getSpanEnd(span);
            // Spans may extend past the requested range; clamping keeps indexes inside covered.
            if (spanStart < start) {
                spanStart = start;
            }
            if (spanEnd > end) {
                spanEnd = end;
            }
            for (int i = spanStart; i < spanEnd; i++) {
                covered[i - start] = true;
            }

            String text = textBetween(spanStart, spanEnd);

            segments.put(spanStart, createSegment(span, text, spanStart, spanEnd));
        }

        // launder for spans like normal text.
        int offset = 0;
        // Example: range 10 to 20 with one span on 13 to 15 gives plain segments 10 to 13 and 15
        // to 20 beside the span's segment.
        while (!isFullyCovered(covered)) {
            while (offset < len) {
                if (covered[offset]) {
                    // skip to next uncovered char.
                    offset++;
                    continue;
                }

                int next = offset;

                // Grows the run until a covered char or the end; next equal to len is how the last
                // run closes.
                while (next <= len) {
                    if (next < len && !covered[next]) {
                        covered[next] = true;
                        next++;
                        continue;
                    }

                    // till an next covered position or the end.
                    int mySpanS = offset + start;
                    int mySpanE = start + next;
                    String text = textBetween(mySpanS, mySpanE);

                    segments.put(mySpanS, createSegment(null, text, mySpanS, mySpanE));

                    break;
                }

                offset = next;
            }
        }

        // HashMap order is arbitrary, so keys are sorted to lay segments out in text order.
        Integer[] keys = segments.keySet().toArray(new Integer[0]);
        Arrays.sort(keys);
        float meased = 0;
        if (keys != null) {
            float layoutOffsetX = startX;
            int i = 0;
            for (; i < keys.length; i++) {
                TextSegment segment = segments.get(keys[i]);
                segment.x = layoutOffsetX;
                // Each segment is measured with its own paint, so styled text is measured in its
                // own style.
                layoutOffsetX += segment.paint.measureText(segment.text);

                textSegments.add(segment);
            }
            meased = layoutOffsetX - startX;
        }

        return meased;
    }

    private TextSegment createSegment(Object span, String text, int start, int end) {
        if (span instanceof URLSpan) {
            return createLinkArea((URLSpan) span, text, start, end, 0);
        } else if (span instanceof StyleSpan) {
            return createStyleSegment((StyleSpan) span, text, start, end, 0);
        } else {
            return createPlainSegment(text, start, end, 0);
        }
    }

    /**
     * Paints come from the pool and are set up again: the typeface for the span's style, the
     * view's size and color, then the span's own draw and measure changes.
     */
    private TextSegment createStyleSegment(StyleSpan span, String text, int start, int end, float layoutOffsetX) {
        TextPaint paint = paintPool.obtain();
        paint.setTypeface(Typeface.defaultFromStyle(span.getStyle()));
        paint.setTextSize(view.getTextsize());
        paint.setColor(view.getColor());
        span.updateDrawState(paint);
        span.updateMeasureState(paint);

        TextSegment segment = new TextSegment(text, start, end, layoutOffsetX, paint);
        segment.styled = true;
        return segment;
    }

    /**
     * Plain segments share the view's paint rather than a pooled one.
     */
    private TextSegment createPlainSegment(String text, int start, int end, float layoutOffsetX) {
        return new TextSegment(text, start, end, layoutOffsetX, view.getTextPaint());
    }

    /**
     * Empties only the link list; segments and text stay.
     */
    public void clear() {
        links.clear();
    }

    private LinkArea createLinkArea(URLSpan span, String text, int start, int end, float layoutOffsetX) {
        LinkArea area = new LinkArea(text, start, end, layoutOffsetX, view.getLinkPaint(), span.getURL());
        links.add(area);
        return area;
    }

    /**
     * Grows the hit area 20 pixels upward while keeping its bottom fixed, by moving top up 20 and
     * adding 20 to height, then adds the area to the link list.
     */
    public void setLinkBounds(LinkArea mySpanArea, float top, float width, float height) {
        top -= 20;// expand for hit.
        mySpanArea.top = top;
        mySpanArea.width = width;
        mySpanArea.height = height + 20;
        links.add(mySpanArea);
    }

    private static boolean isFullyCovered(boolean[] covered) {
        for (boolean c : covered) {
            if (!c) {
                return false;
            }
        }
        return true;
    }

    public List<LinkArea> getLinks() {
        return links;
    }

    public Spannable getText() {
        return text;
    }

    public void setText(Spannable text) {
        this.text = text;
        this.length = text.length();
    }

    /**
     * Clamps to 0 and the text length so offsets outside the text are cut to fit.
     */
    private String textBetween(int start, int spanEnd) {
        if (start < 0) {
            start = 0;
        }
        if (spanEnd > length) {
            spanEnd = length;
        }
        return this.text.subSequence(start, spanEnd).toString();
    }
}
