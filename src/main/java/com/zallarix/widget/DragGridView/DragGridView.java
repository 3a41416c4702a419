/*
 * A grid that lets the user long-press an item and drag a floating copy of it to reorder the grid.
 * The long press turns the item into a bitmap and shows it in a separate window through
 * WindowManager, placed at the raw touch-down coordinates that onTouchEvent records beforehand.
 * While dragging, each move over a new cell calls the adapter's onItemMoved and slides the cells
 * in between into their new slots. The canSwap flag, shared with the animation listener, blocks
 * further swaps until that slide finishes. Every callback casts getAdapter() to DragAdapter, so
 * the adapter must implement it.
 */
package com.zallarix.widget.DragGridView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;

import android.widget.GridView;

import java.util.LinkedList;
import java.util.List;

public class DragGridView extends GridView {

    private final static String LOG_TAG = "DragGridView";
    private final static float  DRAG_SCALE=1.2f;    //拖动倍数
    /**
     * Tag values on dragImageView that record whether it is currently added to the window manager,
     * so it is removed only when shown.
     */
    private final static int TAG_HIDDEN=0;
    private final static int TAG_SHOWN=1;
    private WindowManager.LayoutParams dragParams;   //拖动窗口参数
    private WindowManager windowManager;    //窗口管理器
    private ImageView dragImageView;    //拖动的view
    /**
     * Raw screen coordinates of the last ACTION_DOWN, used to center the floating image when the
     * long press fires.
     */
    private int touchX;
    private int touchY;
    private boolean isDragging = false;
    private boolean fixedFirst = true;     //第一项固定，不可拖动
    private boolean dragEnabled = true;
    /**
     * Holds the cell the dragged item currently occupies; it is moved to the new position after
     * every swap.
     */
    private int dragPosition = -1; //the item being dragged
    private AdapterView.OnItemLongClickListener onItemLongClickListener = new OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view,
                                       int position, long id) {
            // Outside this case the method still returns true, consuming the long click. Position
            // 0 cannot start a drag while fixedFirst is set.
            if (dragEnabled && !(fixedFirst && position == 0)) {
                dragPosition = position;
                // Dropping and re-enabling the drawing cache makes the bitmap show the item as it
                // looks now; createBitmap then copies it.
                view.destroyDrawingCache();
                view.setDrawingCacheEnabled(true);  //为拖动的view生成缓存
                Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());    //拖动的view
                dragParams.gravity = Gravity.TOP | Gravity.LEFT;    //set gravity ,view will be postioned at the touchX and touchY
                // The window is 10% larger than the item and centered on the touch point. Example:
                // a 200x100 bitmap gives a 220x110 window, and x = touchX - 110.
                dragParams.width = (int) (bitmap.getWidth() * 1.1);
                dragParams.height = (int) (bitmap.getHeight() * 1.1);
                dragParams.x = touchX - dragParams.width/2;
                dragParams.y = touchY - dragParams.height/2;
                // Not focusable and not touchable, so touch events keep reaching this grid while
                // the image floats above it.
                dragParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
                dragParams.format = PixelFormat.TRANSLUCENT;    //背景半透明
                dragParams.windowAnimations = 0;
                // An image left from an earlier drag is removed first, so the same view is never
                // added to the window manager twice.
                if ((Integer) dragImageView.getTag() == TAG_SHOWN) {
                    windowManager.removeView(dragImageView);
                    dragImageView.setTag(TAG_HIDDEN);
                }
                dragImageView.setImageBitmap(bitmap);
                windowManager.addView(dragImageView, dragParams);
                dragImageView.setTag(TAG_SHOWN);
                isDragging = true;
                DragAdapter dragAdapter = (DragAdapter)getAdapter();
                dragAdapter.onDragStart(position);
            }
            return true;
        }
    };


    public DragGridView(Context context) {
        super(context);
        init();
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DragGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setFixedFirst(boolean value) {
        this.fixedFirst = value;
    }

    public void setEnableDrag(boolean value) {
        this.dragEnabled = value;
    }

    /**
     * Each constructor calls this. It registers the long-press handler, creates the floating image
     * view marked hidden, and gets the window manager.
     */
    public void init() {
        setOnItemLongClickListener(onItemLongClickListener);
        dragImageView = new ImageView(getContext());
        dragImageView.setTag(TAG_HIDDEN);
        dragParams = new WindowManager.LayoutParams();
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchX = (int) ev.getRawX();
            touchY = (int) ev.getRawY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && isDragging) {
            // Stops parent views from taking over the gesture while an item is being dragged.
            requestDisallowInterceptTouchEvent(true);
            Log.i(LOG_TAG, ev.getRawX()+" "+ev.getRawY());
            // Keeps the floating image centered under the finger, using raw screen coordinates to
            // match the window.
            dragParams.x = (int) (ev.getRawX() - (dragImageView.getWidth()/2));
            dragParams.y = (int) (ev.getRawY() - (dragImageView.getHeight()/2));
            windowManager.updateViewLayout(dragImageView, dragParams);
            // pointToPosition needs coordinates relative to the view, so getX/getY are used here
            // instead of the raw values.
            int position = pointToPosition((int) ev.getX(), (int) ev.getY());
            // No swap happens over the fixed first cell, between cells (INVALID_POSITION), or over
            // the item's own cell.
            if ((fixedFirst && position == 0)  || position == AdapterView.INVALID_POSITION || position == dragPosition) {

            } else {
                if (canSwap) {
                    DragAdapter dragAdapter = (DragAdapter)getAdapter();
                    dragAdapter.onItemMoved(dragPosition, position);
                    animateShift(dragPosition, position);
                    // Later moves are measured from the slot the item has just taken.
                    dragPosition =  position;
                }
            }
        } else if ((ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) && isDragging) {
            // On release or cancel, the adapter is told the drag ended, the floating image is
            // removed if shown, and dragging stops.
            DragAdapter dragAdapter = (DragAdapter)getAdapter();
            dragAdapter.onDragEnd();
            if ((Integer) dragImageView.getTag() == TAG_SHOWN) {
                windowManager.removeView(dragImageView);
                dragImageView.setTag(TAG_HIDDEN);
            }
            isDragging = false;
        }
        // The event always goes on to GridView, which detects the long press and handles normal
        // scrolling.
        return super.onTouchEvent(ev);
    }

    /**
     * Both translations run from the given offset to their end value. Callers pass 0 as the end,
     * so the view starts displaced and slides into its laid-out place.
     */
    private AnimatorSet createTranslateAnimator(View view, float xFrom, float xTo, float yFrom, float yTo) {
        ObjectAnimator transAnimatorX = ObjectAnimator.ofFloat(view, "translationX", xFrom, xTo);
        ObjectAnimator transAnimatorY = ObjectAnimator.ofFloat(view, "translationY", yFrom, yTo);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(transAnimatorX, transAnimatorY);
        return animatorSet;
    }

    /**
     * After the adapter moves an item, every cell between origin and target holds its neighbour's
     * item. Each cell is animated from that neighbour's old slot back to zero offset. Only visible
     * cells are animated: the child index is relative to the first visible position, and
     * off-screen cells return null and are skipped.
     */
    private void animateShift(int originPosition, int targetPosition) {
        boolean moveToEnd = (targetPosition > originPosition);
        List<Animator> animations = new LinkedList<Animator>();
        //to the end
        if (moveToEnd) {
            for (int i = originPosition; i < targetPosition; i++) {
                //the visible position instead of absolute position
                View view = getChildAt(i - getFirstVisiblePosition());
                if (view == null) {
                    continue;
                }
                // Moving forward, cell i now shows the item from i+1. In the last column, that
                // slot is the first column of the next row. Example with 4 columns and i=3: the
                // cell starts 3 widths left and one row down, at cell 4's place.
                if ((i+1) % getNumColumns() == 0) {
                    animations.add(createTranslateAnimator(view, -view.getWidth()*(getNumColumns()-1), 0 , view.getHeight(), 0));
                } else {
                    animations.add(createTranslateAnimator(view, view.getWidth(), 0 , 0, 0));
                }

            }
        } else {
            for (int i = originPosition; i > targetPosition; i--) {
                View view = getChildAt(i - getFirstVisiblePosition());
                if (view == null) {
                    continue;
                }
                // Moving backward, cell i now shows the item from i-1. In the first column, that
                // slot is the last column of the row above. Example with 4 columns and i=4: the
                // cell starts 3 widths right and one row up, at cell 3's place.
                if ((i + getNumColumns())%getNumColumns() == 0) {
                    animations.add(createTranslateAnimator(view, view.getWidth()*(getNumColumns()-1), 0,  -view.getHeight(), 0));
                } else {
                    animations.add(createTranslateAnimator(view, -view.getWidth(), 0 , 0, 0));
                }
            }
        }
        // All offsets run together for 300 ms, easing in and out.
        AnimatorSet set=new AnimatorSet();
        set.playTogether(animations);
        set.setDuration(300);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                //disable swap when animation is in progress
                canSwap = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                canSwap = true;
            }
        });
        set.start();
    }

    /**
     * Written by the animation listener and read by onTouchEvent.
     */
    private boolean canSwap = true;

    /**
     * Asks the adapter to move index to the last position, even when it is already last. The slide
     * runs only when the item was not already last. Example: with 10 items and index 3, it calls
     * onItemMoved(3, 9) and animates cells 3 to 8.
     */
    public void moveItemToEnd(int index) {
        DragAdapter adapter = (DragAdapter)this.getAdapter();
        adapter.onItemMoved(index, getCount() - 1);
        if (index < getCount() - 1) {
            animateShift(index, getCount()-1);
        }
    }

}
