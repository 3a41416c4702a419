/*
 * Adds a fixed gap before every item except the one at adapter position 0, as a top offset in
 * VERTICAL mode and a left offset otherwise, so the spacing appears only between neighbouring
 * items.
 */
package com.zallarix.widget.recyclerview;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    public static final int VERTICAL = 0;
    public static final int HORIZONTAL = 1;


    private int spacing;
    private int orientation = VERTICAL;

    public ItemSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    public ItemSpacingDecoration(int spacing, int orientation) {
        this.spacing = spacing;
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (orientation == VERTICAL) {
            // Any orientation value other than VERTICAL takes the left-offset branch; a view with
            // no adapter position (NO_POSITION, -1) is not 0, so it also receives the spacing.
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = 0;
            } else {
                outRect.top = spacing;
            }
        }else {
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.left = 0;
            } else {
                outRect.left = spacing;
            }
        }

    }
}
