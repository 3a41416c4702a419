package app.flowtext.model;

import android.text.TextPaint;

/**
 * A run of text drawn with one paint: the characters start..end of the text, placed at x.
 * styled is set for runs that have their own (pooled) paint.
 */
public class TextSegment {
    public String text;
    public int start;
    public int end;
    public float x;
    public TextPaint paint;
    public boolean styled;

    public TextSegment(String text, int start, int end, float x, TextPaint paint) {
        this.text = text;
        this.start = start;
        this.end = end;
        this.x = x;
        this.paint = paint;
    }
}
