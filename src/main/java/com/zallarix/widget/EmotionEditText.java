package com.zallarix.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;

import app.emoticon.model.EmojiHelper;

public class EmotionEditText extends AppCompatEditText {
    private int spanHeight = 16;
    private boolean isSp = true;

    public EmotionEditText(Context context) {
        super(context);
        installFilter();
    }

    public EmotionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        installFilter();
    }

    public EmotionEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        installFilter();
    }

    /**
     * setFilters replaces the whole filter array, so every place that sets filters must include
     * emotionFilter again.
     */
    private void installFilter() {
        setFilters(new InputFilter[] {
                emotionFilter
        });
    }

    public void setMax(int max) {
        InputFilter lengthFilter = new InputFilter.LengthFilter(max);
        setFilters(new InputFilter[] {
                lengthFilter,
                emotionFilter
        });
    }

    public void setIsSp(boolean isSp) {
        this.isSp = isSp;
    }

    public void setSpanHeight(int spanHeight) {
        this.spanHeight = spanHeight;
    }

    /**
     * Runs on every insertion, so spanHeight and isSp only affect text entered after they are set.
     * Only the inserted start-to-end range of the input is used. Spannable input gets the emoji
     * spans copied onto that range, which is returned; plain input is replaced by the built spannable.
     * A full-range Spannable is returned itself, so the keyboard's composing spans survive.
     */
    InputFilter emotionFilter = (source, start, end, dest, dstart, dend) -> {
        if (start != 0 || end != source.length()) {
            source = source.subSequence(start, end);
        }
        SpannableStringBuilder spanBuilder = EmojiHelper.buildEmojiSpannable(source, spanHeight, isSp);
        if (source instanceof Spannable) {
            TextUtils.copySpansFrom(spanBuilder, 0, spanBuilder.length(), null, (Spannable) source, 0);
            return source;
        } else {
            return spanBuilder;
        }
    };

}
