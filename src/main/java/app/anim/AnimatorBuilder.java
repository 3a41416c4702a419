/*
 * Wraps a ValueAnimator supplied by the caller in a fluent builder. Each with-method forwards one
 * setting to that animator and returns the same builder, so settings chain, and start() runs the
 * configured animator. The builder keeps no copy, so anything else holding the animator sees these
 * changes.
 */
package app.anim;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;

public class AnimatorBuilder {

    /**
     * Names of View's animatable properties; the builder itself never reads them.
     */
    public static final String ROTATION = "rotation";
    public static final String ROTATION_X = "rotationX";
    public static final String ROTATION_Y = "rotationY";
    public static final String SCALE_X = "scaleX";
    public static final String SCALE_Y = "scaleY";
    public static final String ALPHA = "alpha";
    public static final String TRANSLATION_X = "translationX";
    public static final String TRANSLATION_Y = "translationY";

    private ValueAnimator animator;

    public AnimatorBuilder(ValueAnimator animator) {
        this.animator = animator;
    }

    public AnimatorBuilder withTarget(Object target) {
        animator.setTarget(target);
        return this;
    }

    public AnimatorBuilder withIntValues(int...values) {
        animator.setIntValues(values);
        return this;
    }

    public AnimatorBuilder withFloatValues(float...values) {
        animator.setFloatValues(values);
        return this;
    }

    public AnimatorBuilder withDuration(long duration) {
        animator.setDuration(duration);
        return this;
    }

    /**
     * ValueAnimator hands the evaluator to values already set, so chain this after withIntValues
     * or withFloatValues.
     */
    public AnimatorBuilder withEvaluator(TypeEvaluator evaluator) {
        animator.setEvaluator(evaluator);
        return this;
    }

    /**
     * Passes straight through: ValueAnimator.INFINITE repeats without end, and withRepeatMode
     * picks RESTART or REVERSE for the repeats.
     */
    public AnimatorBuilder withRepeatCount(int count) {
        animator.setRepeatCount(count);
        return this;
    }

    public AnimatorBuilder withRepeatMode(int mode) {
        animator.setRepeatMode(mode);
        return this;
    }

    public AnimatorBuilder withStartDelay(long delay) {
        animator.setStartDelay(delay);
        return this;
    }

    public void start() {
        animator.start();
    }

}
