/*
 * A TextView whose click can be swallowed through the public clickSuppressed flag, which every
 * touch event clears before normal handling; a long click also marks its
 * ClickableLinkMovementMethod as consumed before the base long-click runs.
 */
package com.zallarix.widget.text;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zallarix.util.ClickableLinkMovementMethod;

public class CommentTextView extends AppCompatTextView {

    public CommentTextView(Context context) {
        super(context);
    }

    public CommentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean clickSuppressed;

    @Override
    public boolean performClick() {
        // When suppressed, returns true without calling the base method, so no click listener
        // runs.
        return clickSuppressed || super.performClick();
    }

    @Override
    public boolean performLongClick() {

        // Requires any movement method on this view to be a ClickableLinkMovementMethod; another
        // type throws ClassCastException.
        ClickableLinkMovementMethod movementMethod = (ClickableLinkMovementMethod)
                getMovementMethod();
        if (movementMethod!=null) {
            movementMethod.setConsumed(true);
        }
        return super.performLongClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        clickSuppressed = false;
        return super.onTouchEvent(event);
    }

}
