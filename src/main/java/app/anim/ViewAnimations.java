/*
 * Static helpers build, configure and optionally start the classic view animations: translate,
 * rotate, scale and fade. Each kind has three overloads that narrow to one full version: the short
 * form adds a 300 ms duration, and the middle form adds no interpolator, no fill-after, no
 * listener and start set to true. The full version creates the animation, applies the shared
 * settings through applyCommon, attaches it to the view when one is given, starts it on request
 * and returns it so callers can adjust or reuse it. playSequence groups existing animations under
 * one AnimationSet.
 */
package app.anim;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class ViewAnimations {

    public static TranslateAnimation translate(View view,
                                               float fromX, float toX,
                                               float fromY, float toY) {
        return translate(view, fromX, toX, fromY, toY, 300);
    }

    public static TranslateAnimation translate(View view,
                                               float fromX, float toX,
                                               float fromY, float toY,
                                               long duration) {
        return translate(view, fromX, toX, fromY, toY, duration, null, false, null, true);
    }

    public static TranslateAnimation translate(View view,
                                               float fromX, float toX,
                                               float fromY, float toY,
                                               long duration, Interpolator interpolator,
                                               boolean fillAfter, Animation.AnimationListener listener,
                                               boolean start) {
        // Values are pixel offsets from the view's laid-out position, so 0 to 100 on X slides the
        // view right by 100 pixels.
        TranslateAnimation animation = new TranslateAnimation(fromX, toX, fromY, toY);
        applyCommon(animation, duration, interpolator, fillAfter, listener);
        // A null view is allowed; the animation is then only built and configured for the caller
        // to attach.
        if (view != null) {
            view.setAnimation(animation);
        }
        // Animation.start only marks the animation to begin at its next transformation, so it
        // moves something only once attached to a view that redraws.
        if (start) {
            animation.start();
        }
        return animation;
    }

    public static RotateAnimation rotate(View view, float fromDegrees, float toDegrees,
                                         float pivotX, float pivotY) {
        return rotate(view, fromDegrees, toDegrees, pivotX, pivotY, 300);
    }

    public static RotateAnimation rotate(View view, float fromDegrees, float toDegrees,
                                         float pivotX, float pivotY, long duration) {
        return rotate(view, fromDegrees, toDegrees, pivotX, pivotY, duration, null, false, null, true);
    }

    public static RotateAnimation rotate(View view, float fromDegrees, float toDegrees,
                                         float pivotX, float pivotY, long duration, Interpolator interpolator,
                                         boolean fillAfter, Animation.AnimationListener listener,
                                         boolean start) {
        // This constructor reads the pivot as absolute pixels inside the view, so a 200 by 100
        // view spins about its center with pivot 100, 50.
        RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees, pivotX, pivotY);
        applyCommon(animation, duration, interpolator, fillAfter, listener);
        if (view != null) {
            view.setAnimation(animation);
        }
        if (start) {
            animation.start();
        }

        return animation;
    }

    public static ScaleAnimation scale(View view, float fromX, float toX,
                                       float fromY, float toY,
                                       float pivotX, float pivotY) {
        return scale(view, fromX, toX, fromY, toY, pivotX, pivotY, 300);
    }

    public static ScaleAnimation scale(View view, float fromX, float toX,
                                       float fromY, float toY,
                                       float pivotX, float pivotY,
                                       long duration) {
        return scale(view, fromX, toX, fromY, toY, pivotX, pivotY, duration, null, false, null, true);
    }

    public static ScaleAnimation scale(View view, float fromX, float toX,
                                       float fromY, float toY,
                                       float pivotX, float pivotY,
                                       long duration, Interpolator interpolator,
                                       boolean fillAfter, Animation.AnimationListener listener,
                                       boolean start) {
        // Scale factors are multipliers, with 1 meaning unchanged; the pivot is in absolute
        // pixels, so pivot 0, 0 grows from the top-left corner.
        ScaleAnimation animation = new ScaleAnimation(fromX, toX, fromY, toY, pivotX, pivotY);
        applyCommon(animation, duration, interpolator, fillAfter, listener);
        if (view != null) {
            view.setAnimation(animation);
        }
        if (start) {
            animation.start();
        }
        return animation;
    }

    public static AlphaAnimation fade(View view, float fromAlpha, float toAlpha) {
        return fade(view, fromAlpha, toAlpha, 300);
    }

    public static AlphaAnimation fade(View view, float fromAlpha, float toAlpha, long duration) {
        return fade(view, fromAlpha, toAlpha, duration, null, false, null, true);
    }

    public static AlphaAnimation fade(View view, float fromAlpha, float toAlpha,
                                      long duration, Interpolator interpolator,
                                      boolean fillAfter, Animation.AnimationListener listener,
                                      boolean start) {
        // Alpha runs from 0, fully transparent, to 1, fully opaque.
        AlphaAnimation animation = new AlphaAnimation(fromAlpha, toAlpha);
        applyCommon(animation, duration, interpolator, fillAfter, listener);
        if (view != null) {
            view.setAnimation(animation);
        }
        if (start) {
            animation.start();
        }
        return animation;
    }

    /**
     * Children keep their own interpolators because the set is built with shareInterpolator false.
     * AnimationSet runs its children together, each timed by its own start offset, and the
     * duration set on it is pushed down to every child, replacing the durations they were built
     * with.
     */
    public static AnimationSet playSequence(View view, long duration, boolean start, Animation...anims) {
        AnimationSet animationSet = new AnimationSet(false);
        for (Animation anim : anims) {
            animationSet.addAnimation(anim);
        }

        animationSet.setDuration(duration);
        if (view != null) {
            view.setAnimation(animationSet);
        }
        if (start) {
            animationSet.start();
        }

        return animationSet;
    }

    /**
     * Shared by every full overload: duration is in milliseconds, and a null interpolator keeps
     * the Animation default. fillAfter false lets the view return to its original state at the
     * end, and the listener is set even when null, replacing any earlier one.
     */
    private static void applyCommon(Animation animation, long duration, Interpolator interpolator,
                                    boolean fillAfter, Animation.AnimationListener listener) {
        animation.setDuration(duration);
        if (interpolator != null) {
            animation.setInterpolator(interpolator);
        }
        animation.setFillAfter(fillAfter);
        animation.setAnimationListener(listener);
    }

}
