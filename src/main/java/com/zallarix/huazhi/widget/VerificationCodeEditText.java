/*
 * Row of single-digit input boxes for entering a numeric code, one box per digit. Attributes set
 * the box count, text size and color before initViews builds the boxes, which all share one text
 * watcher and one key listener. Typing moves focus to the first empty box, delete moves it to the
 * last filled box, and every text change reports the digits entered so far to the
 * OnCompleteListener.
 */
package com.zallarix.huazhi.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.jallenia.huazhi.R;

public class VerificationCodeEditText extends LinearLayout {
    private static final int DEFAULT_CODE_LENGTH = 4;
    private static final int DEFAULT_ITEM_WIDTH = 100;
    private static final int DEFAULT_ITEM_HEIGHT = 100;
    /**
     * Number of boxes built, and of boxes notifyComplete reads.
     */
    private int codeLength = DEFAULT_CODE_LENGTH;
    private int itemWidth = DEFAULT_ITEM_WIDTH;
    private int itemHeight = DEFAULT_ITEM_HEIGHT;
    private int itemSpacing = 8;
    /**
     * Read from attributes. A view built in code keeps the same defaults as the attributes:
     * 24 px and black.
     */
    private int textSize = 24;
    private int textColor = Color.BLACK;
    private OnCompleteListener completeListener;

    public VerificationCodeEditText(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public VerificationCodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public VerificationCodeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    protected void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VerificationCodeEditText);
            codeLength = a.getInt(2, codeLength);
            itemWidth = a.getDimensionPixelSize(3, itemWidth);
            itemHeight = a.getDimensionPixelSize(1, itemHeight);
            itemSpacing = a.getDimensionPixelSize(0, itemSpacing);
            // The size is read in pixels and later applied with COMPLEX_UNIT_PX, so it is not
            // scaled a second time.
            textSize = a.getDimensionPixelSize(5, 24);
            textColor = a.getColor(4, Color.BLACK);

            a.recycle();
        }
        // Runs for every constructor, with or without attributes, so the boxes exist once
        // construction ends.
        initViews();
    }

    protected void initViews() {
        setOrientation(HORIZONTAL);
        TextWatcher textWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only a box that just received a digit moves focus; focus goes to the first empty
                // box anywhere, so filling the third box while the first is empty jumps back to
                // the first.
                if (s.length() > 0) {
                    focusFirstEmpty();
                }
                // Runs on every change, deletions included, so the listener also receives shorter
                // codes.
                notifyComplete();
            }
        };
        View.OnKeyListener keyListener = new View.OnKeyListener() {
            @Override
            public synchronized boolean onKey(View v, int keyCode, KeyEvent event) {
                // The key action is not checked, so this runs on both the press and the release of
                // delete.
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    focusLastInput();
                }
                // Returning false lets the EditText still handle the key itself.
                return false;
            }
        };

        for (int i = 0; i < codeLength; i++) {
            // Above KitKat each box is built in code; otherwise it comes from an item layout,
            // whose EditText getEditTextAt reads as the first child of its container.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                EditText codeEditText = new EditText(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                codeEditText.setOnKeyListener(keyListener);
                codeEditText.setTextColor(textColor);
                codeEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                codeEditText.setGravity(Gravity.CENTER);
                // LengthFilter(1) caps each box at one character, and TYPE_CLASS_NUMBER asks for a
                // numeric keyboard.
                codeEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
                codeEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                // Ids equal the box index, 0 to codeLength - 1.
                codeEditText.setId(i);
                codeEditText.setEms(1);
                codeEditText.addTextChangedListener(textWatcher);
                addView(codeEditText, i, params);
            } else {
                View codeView = LayoutInflater.from(getContext()).inflate(R.layout.item_vertification_code, this);
                EditText codeEditText = codeView.findViewById(R.id.editText);
                codeEditText.setOnKeyListener(keyListener);
                codeEditText.setGravity(Gravity.CENTER);
                codeEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
                codeEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                codeEditText.setId(i);
                codeEditText.setEms(1);
                codeEditText.addTextChangedListener(textWatcher);
            }
        }
    }

    private void focusLastInput() {
        // Scans from the right: with boxes 1, 2, empty, empty, focus lands on the second box and
        // the cursor goes after its digit.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            EditText editText = getEditTextAt(i);
            if (editText.getText().length() == 1) {
                editText.requestFocus();
                editText.setSelection(1);
                break;
            }
        }
    }

    private void focusFirstEmpty() {
        int childCount = getChildCount();
        // With boxes 1, empty, 3, focus goes to the second box.
        for (int i = 0; i < childCount; i++) {
            EditText editText = getEditTextAt(i);
            if (editText.getText().length() < 1) {
                editText.requestFocus();
                break;
            }
        }
    }

    private void notifyComplete() {
        StringBuilder maybeFullContent = new StringBuilder();
        // Stops at the first empty box: boxes 1, 2, empty, 4 report 12, so a caller must compare
        // the length with the code length to know the code is complete.
        for (int i = 0; i < codeLength; i++) {
            String text = getEditTextAt(i).getText().toString();
            if (text.length() == 0) {
                break;
            }
            maybeFullContent.append(text);
        }
        if (completeListener != null) {
            completeListener.onComplete(maybeFullContent.toString());
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the boxes are enabled or disabled; the container's own enabled flag is left as it
        // was.
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            EditText editText = getEditTextAt(i);
            editText.setEnabled(enabled);
        }
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        completeListener = listener;
    }

    /**
     * A child is either an EditText itself or a container whose first child is the EditText,
     * matching the two ways initViews builds boxes.
     */
    protected EditText getEditTextAt(int location) {
        View itemView = getChildAt(location);
        if(itemView instanceof EditText){
            return (EditText) itemView;
        }else {
            return (EditText) ((ViewGroup)getChildAt(location)).getChildAt(0);
        }
    }

    public interface OnCompleteListener {
        void onComplete(String content);
    }
}
