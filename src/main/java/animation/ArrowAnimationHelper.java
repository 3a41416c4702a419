package animation;

import android.widget.ImageView;

/**
 * Turns an arrow icon between pointing down (state 0) and up (state 1). While disabled the arrow
 * jumps to the new direction without animation.
 */
public class ArrowAnimationHelper {

    private static final long DURATION_MS = 200;

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void start(int state, ImageView arrow) {
        if (arrow == null) {
            return;
        }
        float rotation = state == 1 ? 180f : 0f;
        arrow.animate().cancel();
        if (enabled) {
            arrow.animate().rotation(rotation).setDuration(DURATION_MS).start();
        } else {
            arrow.setRotation(rotation);
        }
    }
}
