package transform;

import android.view.View;

import transition.ColorTransitionBuilder;

/**
 * Only supplies the unselected and selected colours, in that order; the transition behaviour is
 * the inherited one.
 */
public class ScaleTransformer extends ColorTransitionBuilder {

    public ScaleTransformer(int unSelectColor, int selectColor) {
        setColors(unSelectColor, selectColor);
    }

    @Override
    public void onTransition(View view, int position, float positionOffset) {
        super.onTransition(view, position, positionOffset);
    }

}
