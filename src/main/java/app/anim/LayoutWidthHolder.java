/*
 * Exposes a view's layout-params width as a getter and setter; setting it requests layout so the
 * new width is applied.
 */
package app.anim;

import android.view.View;

public class LayoutWidthHolder {

    private View view;

    public LayoutWidthHolder(View view) {
        this.view = view;
    }

    public int getWidth() {
        return view.getLayoutParams().width;
    }

    public void setWidth(int width) {
        view.getLayoutParams().width = width;
        view.requestLayout();
    }

}
