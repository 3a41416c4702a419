/*
 * Sets a view's layout width, height or both, and returns whether a change was requested. Each
 * method skips layout-editor previews and sizes the view already has. It then either edits the
 * existing LayoutParams and asks for a new layout, or installs new plain ViewGroup.LayoutParams
 * when the view has none.
 */
package app.util;

import android.view.View;
import android.view.ViewGroup;

public class ViewSizeUtils {

    public static boolean setViewHeight(View view, int height) {
        if (view.isInEditMode()) {
            return false;
        }

        // This compares against the size from the last layout pass, not the requested one. A view
        // that has not been laid out yet reports 0, so asking for 0 returns false.
        if (view.getHeight() == height) {
            return false;
        }

        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            // The other dimension defaults to MATCH_PARENT here, but to WRAP_CONTENT in
            // setViewWidth.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            view.setLayoutParams(params);
        } else {
            lp.height = height;
            // Editing the params in place does not trigger a relayout, so requestLayout is needed;
            // setLayoutParams in the other branch requests one itself.
            view.requestLayout();
        }
        return true;
    }

    public static boolean setViewWidth(View view, int width) {
        if (view.isInEditMode()) {
            return false;
        }

        if (view.getWidth() == width) {
            return false;
        }

        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(params);
        } else {
            lp.width = width;
            view.requestLayout();
        }
        return true;
    }

    public static boolean setViewSize(View view, int width, int height) {
        if (view.isInEditMode()) {
            return false;
        }

        if (view.getWidth() == width && view.getHeight() == height) {
            return false;
        }

        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
            view.setLayoutParams(params);
        } else {
            lp.width = width;
            lp.height = height;
            view.requestLayout();
        }
        return true;
    }
}
