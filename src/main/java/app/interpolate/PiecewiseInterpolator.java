/*
 * Linear interpolation between equally spaced samples over 0 to 1; the table needs at least two
 * entries.
 */
package app.interpolate;

import android.view.animation.Interpolator;

abstract class PiecewiseInterpolator implements Interpolator {
    private final float[] table;
    private final float step;

    public PiecewiseInterpolator(float[] table) {
        this.table = table;
        step = 1.0f / (this.table.length - 1);
    }

    @Override
    public float getInterpolation(float input) {
        if (input >= 1.0f) {
            return 1.0f;
        }
        if (input <= 0f) {
            return 0f;
        }

        // With five entries step is 0.25; input 0.6 gives position 2 and weight 0.4, so the result
        // is table[2] plus 0.4 of the rise to table[3].
        int position = Math.min((int)(input * (table.length - 1)), table.length - 2);
        float quantized = position * step;
        float difference = input - quantized;
        float weight = difference / step;

        return table[position] + weight * (table[position +1] - table[position]);
    }
}
