/*
 * Text view that wraps its text into lines by hand. On every measure it walks the characters, adds
 * up their widths with its own paint, and inserts a newline before any character that would
 * overflow the width left after padding. The wrapped copy is shown through setText, while getText
 * keeps returning the unwrapped text. A flag keeps that internal setText call from overwriting the
 * original.
 */
package com.zallarix.widget;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;

public class ReMeasuredText extends TextView {

    private float textSize;
    private float paddingLeft;
    private float paddingRight;
    private float lineWidth;
    private Paint textPaint = new Paint();
    private Paint highlightPaint = new Paint();
    private String originalText = "";
    private StringBuilder wrappedText;
    private JSONArray colorIndex;
    /**
     * True only during the setText call inside onMeasure, so setText can tell its own wrapped
     * output from text set by callers.
     */
    private boolean settingTextInternally;
    public ReMeasuredText(Context context, float textSize, int textColor,float paddingLeft,
                          float paddingRight,float lineWidth,float textHeight) {
        super(context);
        this.textSize = textSize;
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;
        wrappedText = new StringBuilder();
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        textPaint.setAntiAlias(true);
        highlightPaint.setAntiAlias(true);
        highlightPaint.setTextSize(textSize);
        highlightPaint.setColor(0xff0000ff);
    }

    public ReMeasuredText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Field initializers run only after super returns, so originalText is empty here even if
        // the superclass applied text from XML; it is reloaded from super.getText().
        if(TextUtils.isEmpty(originalText)){
            originalText = super.getText().toString();
        }
        wrappedText = new StringBuilder();
        textSize = getTextSize();
        paddingLeft = getPaddingLeft();
        paddingRight = getPaddingRight();
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        highlightPaint.setAntiAlias(true);
        highlightPaint.setTextSize(textSize);
        highlightPaint.setColor(0xff0000ff);
    }

    public JSONArray getColorIndex() {
        return colorIndex;
    }

    public void setColorIndex(JSONArray colorIndex) {
        this.colorIndex = colorIndex;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Each pass starts again from the original text, so newlines inserted on earlier passes do
        // not pile up.
        wrappedText.delete(0,wrappedText.length());
        wrappedText.insert(0, originalText);
        int boundingWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        if (TextUtils.isEmpty(originalText)) {
            return;
        }
        char[] array = originalText.toCharArray();
        float currentLineWidth = 0f;
        int indexOffset = 0;
        lineWidth = boundingWidth - paddingLeft - paddingRight;
        // Example: usable width 100 and every character 30 wide: characters 0 to 2 add up to 90,
        // at character 3 only 10 is left, so a newline goes in before it, indexOffset becomes 1
        // and the new line starts at 30.
        for (int i = 0; i < array.length; i++) {

            float dp = textPaint.measureText(array, i, 1);
            if (array[i] == '\n') {
                currentLineWidth = 0f;
                continue;
            }
            if (lineWidth - currentLineWidth < dp) {
                // indexOffset maps an index in the original text to the wrapped copy, which has
                // grown by one character per inserted break.
                if(wrappedText.charAt(i+indexOffset) != '\n'){
                    wrappedText.insert(i+indexOffset, '\n');
                }
                indexOffset++;
                currentLineWidth = 0.0f;
            }
            currentLineWidth += dp;
        }
        settingTextInternally = true;
        setText(wrappedText.toString());
        settingTextInternally = false;
    }

    @Override
    public CharSequence getText() {
        return originalText;
    }


    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        // Keeps the measuring paint in step with the size the view draws with, read back in
        // pixels.
        textPaint.setTextSize(getTextSize());
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        if(!settingTextInternally){
            originalText = text.toString();
        }
        super.setText(text, type);
    }
}
