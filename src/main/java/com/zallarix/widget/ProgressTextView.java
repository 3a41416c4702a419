/*
 * Frame that switches between a text label and a progress bar, both inflated from one layout.
 * setMode decides which one is visible, and setText always switches back to text.
 */
package com.zallarix.widget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jallenia.huazhi.R;

public class ProgressTextView extends FrameLayout {

    /**
     * Values accepted by setMode; any other value leaves both children as they are.
     */
    public static final int MODE_TEXT = 0;
    public static final int MODE_PROGRESS = 1;

    private TextView textView;
    private ProgressBar progressBar;

    /**
     * Every constructor chains to the three-argument one, so initView runs exactly once.
     */
    public ProgressTextView(@NonNull Context context) {
        this(context, null);
    }

    public ProgressTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressTextView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_progress_textview, this);
        textView = contentView.findViewById(butterknife.R.id.text);
        progressBar = contentView.findViewById(R.id.progress);
    }

    public void setText(String text){
        // Setting text ends the progress state, so the bar is hidden before the text is shown.
        setMode(MODE_TEXT);
        textView.setText(text);
    }

    /**
     * @param size sp单位
     */
    public void setTextSize(int size){
        textView.setTextSize(size);
    }


    public void setMode(int mode){
        switch (mode){
            case MODE_TEXT:
                textView.setVisibility(VISIBLE);
                progressBar.setVisibility(GONE);
                break;
            case MODE_PROGRESS:
                // INVISIBLE rather than GONE keeps the text's space in the layout, so the frame
                // does not change size while the bar is showing.
                textView.setVisibility(INVISIBLE);
                progressBar.setVisibility(VISIBLE);
                break;
        }
    }

    public TextView getTextView() {
        return textView;
    }
}
