/*
 * Builds an AnimationDrawable from drawables named prefix plus each number from from to to
 * inclusive (prefix f, 1 to 3 gives f1, f2, f3), each lasting duration milliseconds.
 */
package app.anim;

import android.graphics.drawable.AnimationDrawable;

import app.util.ResourceUtils;

public class FrameAnimationBuilder {

    public static AnimationDrawable createFrameAnimation(String prefix, int from, int to, int duration) {
        AnimationDrawable animationDrawable = new AnimationDrawable();
        for (int i = from; i <= to; i++) {
            String resName = prefix + i;
            animationDrawable.addFrame(ResourceUtils.getDrawableByName(resName), duration);
        }
        return animationDrawable;
    }

}
