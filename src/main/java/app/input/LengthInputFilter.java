package app.input;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import app.emoticon.model.EmojiHelper;

import java.util.regex.Pattern;

/**
 * Limits input by the display width from EmojiHelper, not by char count. It also rejects an
 * insertion that has no pattern match.
 */
public class LengthInputFilter implements InputFilter {


    public static final String ALLOWED_CHARS_PATTERN = "[a-zA-Z0-9_,.?:，。？：!$%#*&@\\u4e00-\\u9fa5\\u3040-\\u31FF]";
    private final static String DEFAULT_PATTERN = "[a-zA-Z0-9_\\u4e00-\\u9fa5]";

    private int maxLength;
    private Pattern pattern;
    private OnCountListener countListener;

    public LengthInputFilter(int maxLength, OnCountListener listener) {
        this.maxLength = maxLength;
        this.pattern = Pattern.compile(DEFAULT_PATTERN);
        this.countListener = listener;
    }

    /**
     * With an empty patternStr, pattern stays null and no character check is done.
     */
    public LengthInputFilter(int maxLength, String patternStr, OnCountListener listener) {
        this.maxLength = maxLength;

        if (!TextUtils.isEmpty(patternStr)) {
            this.pattern = Pattern.compile(patternStr);
        }
        this.countListener = listener;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Only the inserted range start..end counts; a full range keeps source itself.
        if (start != 0 || end != source.length()) {
            source = source.subSequence(start, end);
        }

        // The whole dest is measured in oldCount; the width of the replaced range dstart..dend
        // is subtracted from it below.
        int oldCount = EmojiHelper.measureWidth(dest.toString());
        int replacedCount = EmojiHelper.measureWidth(dest.subSequence(dstart, dend).toString());
        int sourceCount = EmojiHelper.measureWidth(source.toString());
        // An empty source is a deletion. It is always accepted, and the reported count subtracts
        // the width of the deleted range dstart..dend.
        if (TextUtils.isEmpty(source)) {
            if (countListener != null && oldCount > 0 && dest.length() > dstart) {
                int subCount = replacedCount;
                countListener.onCount((oldCount - subCount));
            }
            return "";
        }

        int newCount = oldCount - replacedCount + sourceCount;

        // An insertion that would go over the limit is dropped whole, not cut short.
        if (newCount > maxLength) {
            return "";
        }


        if (pattern != null) {
            // find() needs just one matching char, so mixed input passes if any char matches.
            if (!pattern.matcher(source).find()) {
                return "";
            }
        }

        if (countListener != null) {
            countListener.onCount(newCount);
        }
        return source;
    }


    public interface OnCountListener {
        void onCount(int length);
    }
}
