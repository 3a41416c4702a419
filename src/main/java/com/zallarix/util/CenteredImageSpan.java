/*
 * Draws an image span so that, when built with ALIGN_CENTER, the drawable is placed relative to
 * the line bottom and lifted by half the font descent. Any other alignment falls through to
 * ImageSpan's own drawing. Each draw gets the drawable through getCachedDrawable, which reuses it
 * until it is garbage-collected.
 */
package com.zallarix.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

/**
 * Image Span Center
 * 2 : align to  line   center
 *
 */
public class CenteredImageSpan extends ImageSpan {
    public static final int ALIGN_CENTER = 0x02;

    /**
     * Weak, so the cached drawable can still be collected; getCachedDrawable refetches it when
     * that happens.
     */
    private WeakReference<Drawable> drawableRef;

    public CenteredImageSpan(Drawable d, int verticalAlignment) {
        super(d, verticalAlignment);
    }


    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text,
                     int start, int end, float x,
                     int top, int y, int bottom,
                     @NonNull Paint paint) {
        if (mVerticalAlignment != ALIGN_CENTER) {
            super.draw(canvas, text, start, end, x, top, y, bottom, paint);
            return;
        }

        Drawable b = getCachedDrawable();
        // save/restore brackets the translate so that later drawing on the same canvas starts from
        // the untranslated origin.
        canvas.save();

        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Example: bottom 60, drawable bounds bottom 40 and descent 8 give 60 - 40 - 4 = 16, the y
        // offset the canvas is shifted by.
        int transY = bottom - b.getBounds().bottom
                - fm.descent / 2;

        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();

    }

    private Drawable getCachedDrawable() {
        WeakReference<Drawable> wr = drawableRef;
        Drawable d = null;

        if (wr != null)
            d = wr.get();

        // Also covers the first call, when drawableRef is still null.
        if (d == null) {
            d = getDrawable();
            drawableRef = new WeakReference<>(d);
        }

        return d;
    }
}
