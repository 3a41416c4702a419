package transition;

import android.graphics.drawable.Drawable;
import android.view.View;

import tabtransition.ColorTransitionBuilder;

public class AlphaTransformer extends ColorTransitionBuilder {

    public AlphaTransformer(int normalColor, int selectedColor) {
        setColors(normalColor, selectedColor);
    }

    @Override
    public void transformPage(View view, int position, float positionOffset) {
        super.transformPage(view, position, positionOffset);
        Drawable bg = getPageView(view, position).getBackground();
        if (bg != null) {
            // Alpha follows the offset: 0 is transparent, 0.5 gives 127, 1 gives fully opaque 255.
            bg.setAlpha((int) (255 * positionOffset));
        }
    }
}
