/*
 * Draws a vertical letter index and turns touches on it into letter selections. onDraw lays the
 * letters out in equal rows, centered vertically, and records each row's baseline.
 * dispatchTouchEvent maps the touch's y to a row through those baselines. A selection notifies the
 * listener, bolds the letter and shows it in a centered popup. Lifting the finger clears the
 * selection and posts a popup dismissal, which a new selection can cancel.
 */
package com.zallarix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zallarix.util.AppUtils;
import com.jallenia.huazhi.R;
import com.jallenia.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class SideBar extends View {

    public final static String UP_ARROW = "↑";

    public interface OnLetterChangedListener{
        void onLetterChanged(String letter);
    }

    //触摸事件
    private OnLetterChangedListener letterListener;
    //选中
    int selectedIndex = -1;
    //画笔
    Paint letterPaint = new Paint();
    private boolean initialized = false;
    private Handler handler = new Handler();
    public PopupWindow popupWindow;
    boolean showPopup;
    Paint backgroundPaint = new Paint();
    //用于计算并保存每个字母的位置区域
    private List<Float> letterPositions = new ArrayList<Float>(28);
    public String[] letters = { UP_ARROW, "A", "B", "C", "D", "E", "F",
			"G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    //弹窗中显示当前字母的TextView
    private TextView letterTextView;
    private float letterHeight;
    private float letterSize;
    private int popupSize;
    Context context;
    Runnable dismissTask = new Runnable(){

        @Override
        public void run() {
            if(popupWindow!=null)
            popupWindow.dismiss();
        }};

    public SideBar(Context context) {
        super(context);
        showPopup = true;
        this.context = context;
        letterSize = context.getResources().getDimension(R.dimen.tel_contact_letter_size);
        popupSize = (int)context.getResources().getDimension(R.dimen.window_size);
        initPopup();
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        letterSize = context.getResources().getDimension(R.dimen.tel_contact_letter_size);
        popupSize = (int)context.getResources().getDimension(R.dimen.window_size);
        initPopup();
    }

    public void setReArray(String [] array) {
		this.letters = array;
		invalidate();
	}

    public void setReArray(List<String> nameList) {
        // An empty list clears the index, and dispatchTouchEvent then swallows every touch without
        // acting.
        if (nameList.size() == 0) {
            this.letters = new String[0];
            invalidate();
        } else {
            letters = new String[nameList.size() + 1];
            // The arrow is always prepended: [A, C] becomes [↑, A, C].
            letters[0] = UP_ARROW;
            for (int i = 0; i < nameList.size(); i++) {
                letters[i + 1] = nameList.get(i);
            }
            invalidate();
        }
	}


    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);
        int width = getWidth();
        // Computed on each draw with integer division over at least 27 rows: 1350 / 27 = 50.
        // Longer lists use one row per letter so the column fits the view.
        letterHeight = getHeight() / Math.max(27, letters.length);
        letterPositions.clear();

        // Centers the column: with height 1350 and 3 letters, rows are 50 px and top = (1350 -
        // 150) / 2 = 600.
        int top = (int) (getHeight() - letterHeight * letters.length)/2;
        for (int i = 0; i < letters.length; i++) {
            // Each row re-applies every paint setting because the paint is reset after the row is
            // drawn; that reset also keeps the selected row's fake bold from spreading to later
            // rows.
            letterPaint.setAntiAlias(true);
            letterPaint.setColor(Color.rgb(153, 153, 153));
            letterPaint.setTypeface(Typeface.DEFAULT_BOLD);
            letterPaint.setTextSize(letterSize);
            if(i == selectedIndex)
            	letterPaint.setFakeBoldText(true);

            // Draw the letter near the right edge of the view
            float xPos = width - letterPaint.measureText(letters[i])/2 - ScreenUtils.dpToPxFloat(8f);
            // The baseline sits at the bottom of row i, so with top 600 row 0 is drawn at 650.
            float yPos = top + letterHeight * (i + 1);
            canvas.drawText(letters[i], xPos, yPos , letterPaint);

            letterPositions.add(yPos);
            // Reset the paint
            letterPaint.reset();
        }

    }

    private void notifyLetterChanged(final int index) {
        if(null != letterListener){
            // The popup is shown only when a listener is set.
            letterListener.onLetterChanged(letters[index]);
            showLetter(index);
        }
    }

    private void initPopup() {
        letterTextView = new TextView(getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        letterTextView.setLayoutParams(params);
        letterTextView.setBackgroundResource(R.drawable.dialog_gray_frame);
        letterTextView.setTextColor(Color.WHITE);
        letterTextView.setTypeface(Typeface.DEFAULT_BOLD);
        letterTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36f);
        letterTextView.setGravity(Gravity.CENTER);
        popupWindow = new PopupWindow(letterTextView, popupSize, popupSize);
        popupWindow.setOutsideTouchable(true);
    }

    public void showLetter(int index) {
        if(popupWindow != null){
            // Cancelling a queued dismiss, if it has not run yet, stops one posted by an earlier
            // out-of-range move from closing the popup that is being shown again.
            handler.removeCallbacks(dismissTask);
        }
        letterTextView.setText(letters[index]);
        if(popupWindow.isShowing()){
            popupWindow.update();
        }else{
            popupWindow.showAtLocation(getRootView(), Gravity.CENTER,0,0);
        }
    }

    public void dismissPopup(){
        // A zero delay still defers the dismissal to a later message, which lets showLetter cancel
        // it if another letter is selected first.
        handler.postDelayed(dismissTask,0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (letters.length == 0) {
        	// Always returns true and never calls super, so this view consumes every gesture and
        	// View's own touch-listener and onTouchEvent path is not taken.
        	return true;
        }
        final int action = event.getAction();
        final float y = event.getY();
        int oldIndex = selectedIndex;
        final OnLetterChangedListener listener = letterListener;
        final int index = findLetterIndex(y);

        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releasing the finger or a cancel clears the selection and background and hides the popup.
                selectedIndex = -1;
            	setBackgroundColor(AppUtils.getColor(R.color.transparent));
                dismissPopup();
                invalidate();
                break;

            case MotionEvent.ACTION_DOWN:
            	// A tinted background marks the bar as pressed until UP or CANCEL makes it
            	// transparent again.
            	setBackgroundColor(Color.parseColor("#40000000"));
                dispatchLetter(oldIndex, listener, index);
                break;

            case MotionEvent.ACTION_MOVE:
                dispatchLetter(oldIndex, listener, index);
                break;
            default:
                break;
        }
        return true;
    }

    private void dispatchLetter(int oldIndex, OnLetterChangedListener listener, int index) {
        // Indexes outside the letter array dismiss the popup but leave the current selection
        // unchanged.
        if (index >= 0 && index < letters.length) {
            if (listener != null) {
                notifyLetterChanged(index);
                selectedIndex = index;
                invalidate();
            }
        } else {
            dismissPopup();
        }
    }

    private int findLetterIndex(float y) {
    	// Starts at the count of recorded rows, which is returned when no row contains y.
    	int index = letterPositions.size();
        int size = letterPositions.size();
        for (int i =0; i < size; i++) {
            // Row i covers the open interval between its baseline minus the row height and its
            // baseline. With top 600 and 50 px rows, y = 620 is row 0, while y = 650 lies on a
            // boundary and matches no row.
            if (letterPositions.get(i) > y && y > letterPositions.get(i) - letterHeight){
                index = i;
                break;
            }
        }
        return index;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Set the listener for catching touch events
     */
    public void setOnTouchingLetterChangedListener(OnLetterChangedListener listener) {
    	letterListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

}
