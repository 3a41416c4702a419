/*
 * Reuses TextPaint objects: obtain takes from the front of the free list or makes a new
 * anti-aliased paint, and recycle returns one.
 */
package app.flowtext;

import android.graphics.Paint;
import android.text.TextPaint;

import java.util.ArrayList;

/**
 * Not tread-safe.
 */
public class TextPaintPool {
    private ArrayList<TextPaint> paints = new ArrayList<>();

    public TextPaint obtain() {
        if (paints.size() > 0) {
            return paints.remove(0);
        } else {
            return new TextPaint(Paint.ANTI_ALIAS_FLAG);
        }
    }

    /**
     * Recolors only paints currently in the pool, not ones handed out.
     */
    public void setAllColors(int color) {
        for (TextPaint paint : paints) {
            paint.setColor(color);
        }
    }

    public void recycle(TextPaint paint) {
        paints.add(paint);
    }

}
