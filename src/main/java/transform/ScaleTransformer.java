/*
 * A text transition listener whose constructor sets the unselected and selected colors;
 * onTransition only passes through to the superclass and adds no scaling of its own.
 */
package transform;

import android.view.View;

import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

public class ScaleTransformer extends OnTransitionTextListener {

    public ScaleTransformer(int unSelectColor, int selectColor) {
        setColor(unSelectColor, selectColor);
    }

    @Override
    public void onTransition(View view, int position, float positionOffset) {
        super.onTransition(view, position, positionOffset);
    }

}
