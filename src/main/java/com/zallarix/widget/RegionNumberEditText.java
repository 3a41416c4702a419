/*
 * Number field that keeps its integer text within a min and max range. A text watcher strips
 * leading zeros and compares the digits against the bounds as strings. Values above max are
 * replaced by max, values below min are reported as invalid, and the rest as valid, through both
 * the listener and the valid flag.
 */
package com.zallarix.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.jallenia.utils.LogUtils;

public class RegionNumberEditText extends AppCompatEditText {

    /**
     * Defaults that apply until setRegion; no length filter or numeric input type is set before
     * that call.
     */
    protected int max = 10000;
    protected int min = 0;
    private RegionValidListener validListener;
    private boolean valid = false;

    public RegionNumberEditText(Context context) {
        super(context);
        initialize();
    }

    public RegionNumberEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }


    public RegionNumberEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    protected void initialize() {
        addValidationWatcher();
    }

    public void setRegion(int min, int max) {
        this.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Caps input at the digit count of max, e.g. 3 characters for max 500.
        InputFilter[] filters = {new InputFilter.LengthFilter(String.valueOf(max).length())};
        setFilters(filters);
        this.min = min;
        this.max = max;
    }

    protected int getMin(){
        return min;
    }

    protected int getMax(){
        return max;
    }

    protected void addValidationWatcher() {
        this.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (start < 0)
                    return;
                // A bound of -1 on either side turns validation off.
                if (getMin() == -1 || getMax() == -1) {
                    return;
                }
                try {
                    String replace = s.toString().replaceFirst("^0*", ""); //当输入以0开头的数字时，删除特定数量的0
                    // check max and min
                    String maxString = String.valueOf(getMax());
                    String minString = String.valueOf(getMin());
                    // Comparing digit strings by length first and then by compareTo orders them
                    // like the numbers, without parsing, as long as both hold only digits; i and j
                    // are positive, zero or negative against max and min.
                    int i = maxString.length() > replace.length() ? -1 : (maxString.length() == replace.length() ? replace.compareTo(maxString) : 1);
                    int j = minString.length() > replace.length() ? -1 : (minString.length() == replace.length() ? replace.compareTo(minString) : 1);
                    // Example with min 10 and max 500: "600" is replaced by "500", which goes
                    // through this watcher again and passes as valid; "7" is shorter than "10", so
                    // it is invalid; "050" becomes "50", which is valid.
                    if (i > 0) {
                        setText(maxString);
                        setSelection(maxString.length());
                    } else if (j < 0) {
                        valid = false;
                        if (validListener!=null){
                            validListener.onInvalid();
                        }
                    } else {
                        // setText runs this watcher again on the stripped text, which then matches
                        // and passes straight through.
                        if(!TextUtils.equals(replace,s.toString())){
                            setText(replace);
                            setSelection(replace.length());
                        }
                     valid = true;
                        if (validListener!=null){
                            validListener.onValid();
                        }
                    }
                } catch (NumberFormatException ex) {
                    if (LogUtils.isErrorEnabled()) {
                        LogUtils.error("HomeActivity", ex.toString());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void setValidListener(RegionValidListener validListener) {
        this.validListener = validListener;
    }

    public boolean isValid() {
        // Holds the result of the last check and stays false until some text passes one.
        return valid;
    }

    public interface RegionValidListener {
        void onValid();

        void onInvalid();
    }

}
