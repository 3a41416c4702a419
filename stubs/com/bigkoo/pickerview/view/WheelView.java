/*
 * Part of the stand-in for Android-PickerView 4.1.x, which no Maven registry serves: the scrolling wheel
 * the date and option pickers are built from (the library's own wheel lives elsewhere and is not used
 * by the app directly).
 */
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of text items; the item on the middle line is the selected one.
 */
class WheelView extends View {

    interface OnItemSelectedListener {
        void onItemSelected(WheelView wheel, int index);
    }

    private static final int VISIBLE_ITEMS = 7;

    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint();
    private final OverScroller scroller;
    private final int touchSlop;
    private final int minFling;
    private final int maxFling;
    private VelocityTracker velocityTracker;

    private int outerColor;
    private List<String> items = new ArrayList<>();
    private boolean cyclic;
    /** Scroll position in pixels; item i is centered at offset i * itemHeight. */
    private float offset;
    private float lastY;
    private float downY;
    private boolean dragging;
    private int selected = -1;
    private OnItemSelectedListener listener;

    WheelView(Context context) {
        super(context);
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFling = configuration.getScaledMinimumFlingVelocity();
        maxFling = configuration.getScaledMaximumFlingVelocity();
        centerPaint.setTextAlign(Paint.Align.CENTER);
        outerPaint.setTextAlign(Paint.Align.CENTER);
        dividerPaint.setStrokeWidth(Math.max(1, context.getResources().getDisplayMetrics().density));
        setTextSize(18);
        setColors(0xFF2a2a2a, 0xFFa8a8a8, 0xFFd5d5d5);
    }

    void setTextSize(int sp) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
        centerPaint.setTextSize(px);
        outerPaint.setTextSize(px);
        requestLayout();
        invalidate();
    }

    void setColors(int centerColor, int outerColor, int dividerColor) {
        centerPaint.setColor(centerColor);
        this.outerColor = outerColor;
        outerPaint.setColor(outerColor);
        dividerPaint.setColor(dividerColor);
        invalidate();
    }

    void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /** Replaces the items, keeping the selected index where it still exists. */
    void setItems(List<String> items) {
        int keep = Math.max(0, getCurrentItem());
        this.items = items == null ? new ArrayList<String>() : new ArrayList<>(items);
        scroller.forceFinished(true);
        selected = -1;
        setCurrentItem(Math.min(keep, Math.max(0, this.items.size() - 1)));
    }

    void setCurrentItem(int index) {
        if (items.isEmpty()) {
            offset = 0;
            selected = -1;
            invalidate();
            return;
        }
        index = Math.max(0, Math.min(index, items.size() - 1));
        offset = index * itemHeight();
        selected = index;
        invalidate();
    }

    int getCurrentItem() {
        if (items.isEmpty()) {
            return 0;
        }
        int index = Math.round(offset / itemHeight());
        if (cyclic) {
            index %= items.size();
            if (index < 0) {
                index += items.size();
            }
        } else {
            index = Math.max(0, Math.min(index, items.size() - 1));
        }
        return index;
    }

    private float itemHeight() {
        Paint.FontMetrics fm = centerPaint.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent;
        if (lineHeight <= 0) {
            // A paint without font metrics (no font loaded) still gets rows of its text size.
            lineHeight = centerPaint.getTextSize() * 1.2f;
        }
        return lineHeight * 2.0f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (itemHeight() * VISIBLE_ITEMS);
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        float lineTop = centerY - itemHeight / 2f;
        float lineBottom = centerY + itemHeight / 2f;
        canvas.drawLine(0, lineTop, getWidth(), lineTop, dividerPaint);
        canvas.drawLine(0, lineBottom, getWidth(), lineBottom, dividerPaint);
        if (items.isEmpty()) {
            return;
        }
        int first = (int) Math.floor(offset / itemHeight) - VISIBLE_ITEMS / 2 - 1;
        int last = first + VISIBLE_ITEMS + 2;
        Paint.FontMetrics fm = centerPaint.getFontMetrics();
        float baselineShift = -(fm.ascent + fm.descent) / 2f;
        for (int i = first; i <= last; i++) {
            int index = i;
            if (cyclic) {
                index %= items.size();
                if (index < 0) {
                    index += items.size();
                }
            } else if (i < 0 || i >= items.size()) {
                continue;
            }
            float y = centerY + i * itemHeight - offset;
            float distance = Math.abs(y - centerY);
            if (distance > getHeight() / 2f + itemHeight) {
                continue;
            }
            String text = items.get(index);
            if (distance < itemHeight / 2f) {
                canvas.drawText(text, getWidth() / 2f, y + baselineShift, centerPaint);
            } else {
                // Items fade out towards the edges of the wheel.
                float fade = Math.max(0.2f, 1 - distance / (getHeight() / 2f));
                outerPaint.setAlpha((int) (((outerColor >>> 24) & 0xff) * fade));
                canvas.drawText(text, getWidth() / 2f, y + baselineShift, outerPaint);
                outerPaint.setColor(outerColor);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastY = downY = event.getY();
                dragging = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE: {
                float y = event.getY();
                if (!dragging && Math.abs(y - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    offset = clampOffset(offset - (y - lastY));
                    invalidate();
                }
                lastY = y;
                return true;
            }
            case MotionEvent.ACTION_UP: {
                if (!dragging) {
                    // A tap on an item above or below the middle moves it to the middle.
                    float delta = event.getY() - getHeight() / 2f;
                    int steps = Math.round(delta / itemHeight());
                    startSnap(offset + steps * itemHeight());
                } else {
                    velocityTracker.computeCurrentVelocity(1000, maxFling);
                    float velocity = velocityTracker.getYVelocity();
                    if (Math.abs(velocity) > minFling) {
                        float target = offset - velocity * 0.3f;
                        startSnap(clampOffset(target));
                    } else {
                        startSnap(offset);
                    }
                }
                releaseTracker();
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                startSnap(offset);
                releaseTracker();
                return true;
            default:
                return true;
        }
    }

    private void releaseTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private float clampOffset(float value) {
        if (cyclic) {
            return value;
        }
        return Math.max(0, Math.min(value, (items.size() - 1) * itemHeight()));
    }

    /** Scrolls to the item nearest to target, then reports the selection. */
    private void startSnap(float target) {
        float itemHeight = itemHeight();
        int index = Math.round(clampOffset(target) / itemHeight);
        if (!cyclic) {
            index = Math.max(0, Math.min(index, items.size() - 1));
        }
        int end = (int) (index * itemHeight);
        scroller.startScroll(0, (int) offset, 0, end - (int) offset, 300);
        invalidate();
        postOnAnimationCompat();
    }

    private void postOnAnimationCompat() {
        post(new Runnable() {
            @Override
            public void run() {
                if (scroller.computeScrollOffset()) {
                    offset = scroller.getCurrY();
                    invalidate();
                    postDelayed(this, 16);
                } else {
                    offset = scroller.getFinalY();
                    invalidate();
                    notifySelected();
                }
            }
        });
    }

    private void notifySelected() {
        int index = getCurrentItem();
        if (index != selected) {
            selected = index;
            if (listener != null) {
                listener.onItemSelected(this, index);
            }
        }
    }
}
