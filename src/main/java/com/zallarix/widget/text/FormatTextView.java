/*
 * Draws its text one character at a time instead of using TextView's own rendering, wrapping when
 * the next character does not fit and adding extra spacing after characters above code 127 except
 * five punctuation marks. Characters whose index falls in a range from colorIndex are drawn with a
 * blue paint. onMeasure repeats the same wrapping walk to count lines and sets the height from
 * that count, so the two walks must stay in step. Size, colour and padding are copied into fields
 * when the view is built.
 */
package com.zallarix.widget.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;

public class FormatTextView extends AppCompatTextView {

    private float textSize;
    private int textColor;
    private float spacing;
    private float availableWidth;
    private float lineSpacingMultiplier;
    private float paddingLeft;
    private float paddingRight;

    private Paint textPaint;
    private Paint highlightPaint;
    private String text;

    /**
     * Pairs of [from, to); with [[2, 5]] the characters at indices 2, 3 and 4 are highlighted.
     */
    private JSONArray colorIndex;

    public JSONArray getColorIndex() {
        return colorIndex;
    }

    public void setColorIndex(JSONArray colorIndex) {
        this.colorIndex = colorIndex;
    }

    //为了看着舒服, 可以在此设置 这个view 的各个属性
    public FormatTextView(Context context, float textSize, int textColor,
                          float paddingLeft, float paddingRight, float spacing,
                          float mySpacing) {
        super(context);

        this.textPaint = new Paint();
        this.highlightPaint = new Paint();
        this.textSize = textSize;
        this.textColor = textColor;
        this.spacing = spacing;
        // Fixed at 1.3 here and multiplied by the text size to give each line's height.
        this.lineSpacingMultiplier = 1.3f;
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;

        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        textPaint.setAntiAlias(true);

        highlightPaint.setAntiAlias(true);
        highlightPaint.setTextSize(textSize);
        highlightPaint.setColor(Color.BLUE);

    }

    public FormatTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Text values and padding are copied once here; later setPadding or setTextSize calls do
        // not reach these fields.
        this.text = this.getText().toString();
        this.textSize = this.getTextSize();
        this.textColor = this.getTextColors().getDefaultColor();
        this.spacing = 0;
        this.lineSpacingMultiplier = 1.3f;
        this.paddingLeft = this.getPaddingLeft();
        this.paddingRight = this.getPaddingRight();

        this.textPaint = new Paint();
        this.highlightPaint = new Paint();

        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        textPaint.setAntiAlias(true);

        highlightPaint.setAntiAlias(true);
        highlightPaint.setTextSize(textSize);
        highlightPaint.setColor(Color.BLUE);
    }

    // 判断当前文字是否高亮
    public boolean isHighlighted(int i) throws JSONException {
        // 判断当前colorIndex内元素的两两分组, 以及该文字是否落入任一分组的index区间内
        if (colorIndex == null)
            return false;
        // Scans every pair for each character, so a draw costs characters times pairs; a malformed
        // pair throws JSONException, which onDraw catches before drawing that character in the
        // normal paint.
        for (int m = 0; m < colorIndex.length(); m++) {
            JSONArray subArray = colorIndex.getJSONArray(m);
            int from = subArray.getInt(0) - 0;
            // The second value is exclusive: 5 becomes a last index of 4.
            int to = subArray.getInt(1) - 1;
            if (i >= from && i <= to) {
                return true;
            }
        }

        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);

        // With no text, the size measured by the base TextView stays.
        if (TextUtils.isEmpty(text)) {
            return;
        }

        char[] text = this.text.toCharArray();
        availableWidth = widthSize - paddingLeft - paddingRight;
        float lineWidth = 0;
        int line = 0;
        for (int i = 0; i < text.length; i++) {
            // Each character is measured alone, so kerning between pairs is not counted.
            float wordWidth = textPaint.measureText(text, i, 1);
            // 换行
            if (text[i] == '\n') {
                line++;
                lineWidth = 0;
                continue;
            }

            // A character that does not fit the remaining width starts the next line.
            if (availableWidth - lineWidth < wordWidth) {
                line++;
                lineWidth = 0;
            }

            // 如果是中文
            if (text[i] > 127) {
                // 顿号, 逗号, 句号, 冒号, 感叹号不加间距
                if (text[i] != '、' && text[i] != '，' && text[i] != '。'
                        && text[i] != '：' && text[i] != '！') {
                    // Any code above 127 counts, not only Chinese characters; the five listed
                    // punctuation marks get no extra spacing.
                    wordWidth += spacing;
                }
            }

            lineWidth += wordWidth;
        }

        // The text size is truncated to int before scaling: 3 lines at size 40.5 with multiplier
        // 1.3 give 3 * 40 * 1.3 + 10 = 166, then vertical padding is added.
        int desiredHeight = (int) (((line + 1) * (int) textSize) * lineSpacingMultiplier + 10f);
        float height = desiredHeight + this.getPaddingBottom() + this.getPaddingTop();

        // The width is the spec size, and the height ignores the spec mode.
        setMeasuredDimension(widthSize, (int) height);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Uses the measured width so lines break where onMeasure counted them.
        availableWidth = getMeasuredWidth() - paddingLeft - paddingRight;

        // 把字符串描进数组
        char[] text = this.text.toCharArray();

        float lineWidth = 0;
        int line = 0;

        // 逐个效验字符属性
        for (int i = 0; i < text.length; i++) {
            float wordWidth = textPaint.measureText(text, i, 1); // 字符宽度

            // 换行
            if (text[i] == '\n') {
                line++;
                lineWidth = 0;
                continue;
            }

            // 超出一行
            if (availableWidth - lineWidth < wordWidth) {
                line++; // 换行
                lineWidth = 0; // 行宽复原
            }

            // 根据是否高亮, 绘制不同颜色
            boolean isHighlighted = false;
            try {
                isHighlighted = isHighlighted(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (isHighlighted) {
                canvas.drawText(text, i, 1, lineWidth + paddingLeft,
                        (line + 1) * textSize * lineSpacingMultiplier,
                        highlightPaint);
            } else {

                canvas.drawText(text, i, 1, lineWidth + paddingLeft,
                        (line + 1) * textSize * lineSpacingMultiplier,
                        textPaint);

            }

            // Same spacing rule as onMeasure, so drawn lines match the measured count.
            if (text[i] > 127) { // 如果是汉字
                float distance = spacing;

                // 如果是顿号, 逗号, 句号, 冒号, 感叹号, 可以去掉distance
                if (text[i] == '、' || text[i] == '，' || text[i] == '。'
                        || text[i] == '：' || text[i] == '！') {
                    distance = 0;
                }
                lineWidth += wordWidth + distance;

            } else {
                // 西文宽度
                lineWidth += wordWidth;
            }
        } // end for i
    }

    public float getSpacing() {
        return spacing;
    }

    // 汉字间距, 也可以设置汉字的像素值
    public void setSpacing(float spacing) {
        this.spacing = spacing;
    }

    public float getMYLineSpacing() {
        return lineSpacingMultiplier;
    }

    public void setMYLineSpacing(float lineSpacing) {
        this.lineSpacingMultiplier = lineSpacing;
    }

    public float getMYTextSize() {
        return textSize;
    }

    public void setMYTextSize(float textSize) {
        this.textSize = textSize;
        textPaint.setTextSize(textSize);
        highlightPaint.setTextSize(textSize);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // A null text is stored as an empty string, keeping this field in step with what measuring
        // and drawing read.
        this.text = text == null ? "" : text.toString();
        super.setText(text, type);
    }

}
