/*
 * Extends the tab text colour transition so that it also fades the tab's background drawable in
 * step with the swipe offset.
 */
package transition;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

public class AlphaTransformer extends OnTransitionTextListener {

    public AlphaTransformer(int normalColor, int selectedColor) {
        setColor(normalColor, selectedColor);
    }

    @Override
    public void onTransition(View view, int position, float positionOffset) {
        super.onTransition(view, position, positionOffset);
        Drawable bg = getTextView(view, position).getBackground();
        if (bg != null) {
            // An offset of 0 gives alpha 0 and 1 gives 255; 0.5 gives 127 because the cast
            // truncates 127.5. Tabs with no background are skipped.
            bg.setAlpha((int) (255 * positionOffset));
        }
    }
}
