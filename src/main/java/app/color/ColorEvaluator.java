package app.color;

import android.graphics.Color;

/**
 * Blends from one colour to another in a fixed number of steps: step 0 gives the start colour,
 * step == steps the end colour; every channel, alpha included, moves linearly.
 */
public class ColorEvaluator {

    private final int startColor;
    private final int endColor;
    private final int steps;

    public ColorEvaluator(int startColor, int endColor, int steps) {
        this.startColor = startColor;
        this.endColor = endColor;
        this.steps = steps;
    }

    public int evaluate(int step) {
        float fraction = steps <= 0 ? 1f : Math.max(0f, Math.min(1f, step / (float) steps));
        int a = blend(Color.alpha(startColor), Color.alpha(endColor), fraction);
        int r = blend(Color.red(startColor), Color.red(endColor), fraction);
        int g = blend(Color.green(startColor), Color.green(endColor), fraction);
        int b = blend(Color.blue(startColor), Color.blue(endColor), fraction);
        return Color.argb(a, r, g, b);
    }

    private static int blend(int from, int to, float fraction) {
        return Math.round(from + (to - from) * fraction);
    }
}
