package blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

/**
 * Frosted-glass effect: capture(view) draws a view into a small bitmap, blurs it and tints it
 * with the colour; into(target) shows the result as the target's background.
 * Usage: BlurHelper.with(context).radius(8).color(0x88f2f2f2).build().capture(view).into(target).
 */
public class BlurHelper {

    /** The captured view is drawn at 1/SAMPLING of its size before blurring. */
    private static final int SAMPLING = 4;

    private final Context context;
    private final int radius;
    private final int color;

    private BlurHelper(Builder builder) {
        this.context = builder.context;
        this.radius = builder.radius;
        this.color = builder.color;
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    /** Draws, blurs and tints the view now; the view must be laid out. */
    public Capture capture(View view) {
        int width = view.getWidth() / SAMPLING;
        int height = view.getHeight() / SAMPLING;
        if (width <= 0 || height <= 0) {
            return new Capture(null);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(1f / SAMPLING, 1f / SAMPLING);
        view.draw(canvas);
        boxBlur(bitmap, Math.max(1, radius));
        if (color != 0) {
            new Canvas(bitmap).drawColor(color);
        }
        return new Capture(bitmap);
    }

    /** Three passes of a box blur, close to a gaussian blur of the given radius. */
    private static void boxBlur(Bitmap bitmap, int radius) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] buffer = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            blurLine(pixels, buffer, w, h, radius, true);
            blurLine(buffer, pixels, w, h, radius, false);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    private static void blurLine(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                int from = Math.max(0, i - radius);
                int to = Math.min(length - 1, i + radius);
                for (int k = from; k <= to; k++) {
                    int p = horizontal ? in[line * w + k] : in[k * w + line];
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    count++;
                }
                int index = horizontal ? line * w + i : i * w + line;
                out[index] = ((a / count) << 24) | ((r / count) << 16) | ((g / count) << 8) | (b / count);
            }
        }
    }

    public class Capture {
        private final Bitmap bitmap;

        Capture(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        /** Shows the blurred picture as the target's background; nothing if the capture failed. */
        public void into(View target) {
            if (bitmap != null) {
                target.setBackground(new BitmapDrawable(context.getResources(), bitmap));
            }
        }
    }

    public static class Builder {
        private final Context context;
        private int radius = 8;
        private int color;

        Builder(Context context) {
            this.context = context;
        }

        public Builder radius(int radius) {
            this.radius = radius;
            return this;
        }

        /** Tint drawn over the blurred picture (ARGB; 0 for none). */
        public Builder color(int color) {
            this.color = color;
            return this;
        }

        public BlurHelper build() {
            return new BlurHelper(this);
        }
    }
}
