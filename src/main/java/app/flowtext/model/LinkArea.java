package app.flowtext.model;

import android.text.TextPaint;

/**
 * A link run of text with its url; top, width and height give the area a tap must hit, set once
 * the run is placed on a line.
 */
public class LinkArea extends TextSegment {
    public String url;
    public float top;
    public float width;
    public float height;

    public LinkArea(String text, int start, int end, float x, TextPaint paint, String url) {
        super(text, start, end, x, paint);
        this.url = url;
    }
}
