/*
 * Turns touches on a flow-text view into link clicks. A gesture counts as a tap while the finger
 * stays under 10 pixels from where it went down. On lift, the lift point is tested against the
 * link areas FlowSpanLayout collected, and a hit sends that area's url to the click handler.
 */
package app.flowtext;

import android.view.MotionEvent;
import android.view.View;

import app.flowtext.listener.LinkClickHandler;
import app.flowtext.model.LinkArea;

public class LinkTouchListener implements View.OnTouchListener {
    private final FlowSpanLayout layout;
    private LinkClickHandler clickHandler;
    private double distance = 0;
    private float downY = 0;
    private float moveY = 0;
    private float downX;
    private float moveX;

    public LinkTouchListener(FlowSpanLayout layout) {
        this.layout = layout;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        // A new press resets distance so an earlier drag does not block this tap.
        if (action == MotionEvent.ACTION_DOWN) {
            distance = 0;
            downX = event.getX();
            downY = event.getY();
        }

        // Distance is measured from the down point, so moving from (0,0) to (6,8) gives exactly 10
        // and ends the tap.
        if (action == MotionEvent.ACTION_MOVE) {
            moveX = event.getX();
            moveY = event.getY();
            distance = distance(downX, downY, moveX, moveY);
        }
        // a gesture that moved too far is not a tap
        boolean isTouch = false;
        if (distance < 10) {
            isTouch = true;
        }
        // Down and short moves are consumed so the lift still arrives; on lift the result is true
        // only when a link was hit.
        return isTouch && (action != MotionEvent.ACTION_UP || hitLink(event.getX(), event.getY()));
    }

    private boolean hitLink(float x, float y) {
        for (LinkArea area : layout.getLinks()) {
            float left = area.x;
            float top = area.top;
            float right = area.x + area.width;
            float bottom = area.top + area.height;
            // Bounds are strict, so touches on an edge miss; the first matching area in list order
            // wins.
            if (x > left && x < right && y > top && y < bottom) {
                notifyLink(area.url);
                return true;
            }
        }
        return false;
    }

    private void notifyLink(String url) {
        if (clickHandler != null) {
            clickHandler.onLinkClick(url);
        }
    }

    private static double distance(float x1, float y1, float x2, float y2) {
        return Math.sqrt(Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2));
    }

    public LinkClickHandler getClickHandler() {
        return clickHandler;
    }

    public void setClickHandler(LinkClickHandler handler) {
        this.clickHandler = handler;
    }
}
