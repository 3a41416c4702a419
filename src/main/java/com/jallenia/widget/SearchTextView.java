/*
 * Colors search keywords in the theme color and ellipsizes text at the end. setTextAndKey splits a
 * query on spaces and joins the lowercased, quoted keys into one alternation regex. highlight then
 * marks every nonempty match in a reused SpannableStringBuilder, which becomes the text.
 * setText(text, eTag) instead colors an appended suffix. The static ellipsizeAroundKeys finds the
 * first occurrence of each key with findKeys. buildSnippet then cuts the text around those keys,
 * growing outward one character at a time until the measured width fills the room, and adds
 * ellipses where text was dropped.
 */
package com.jallenia.widget;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import com.jallenia.utils.LogUtils;
import com.jallenia.utils.ScreenUtils;

import app.core.AppContext;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchTextView extends AppCompatTextView {

    /**
     * The color is read once when the class loads, so a later theme color change is not picked up
     * by any instance.
     */
    private static int highlightColor = AppContext.getInstance().getThemeColor();
    /**
     * This pattern is appended after the last key, so it binds only to that alternative; keys "a"
     * and "b" give \Qa\E|\Qb\E(.*?). Being lazy, it first tries to match nothing. On its own it
     * matches only empty strings, which highlight skips.
     */
    private static String wildcardPattern = "(.*?)";
    private static String keySeparator = "|";
    private static String ellipsis = "…";
    private SpannableStringBuilder spannable = new SpannableStringBuilder();
    private Pattern pattern;

    public SearchTextView(Context context) {
        super(context);
        this.setEllipsize(TextUtils.TruncateAt.END);
    }

    public SearchTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public SearchTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setTextAndKey(CharSequence text, String keys[]) {
        // When there is no text or no usable key, the text is shown without highlighting.
        if (TextUtils.isEmpty(text) ||
                keys == null || keys.length == 0 || (keys.length == 1 && keys[0] == null)) {
            setText(text);
            return;
        }

        StringBuilder regex = new StringBuilder();

        for (int i = 0; i < keys.length; ++i) {
            // keys are matched literally; an empty key from two spaces in a row is left out
            if (keys[i].isEmpty()) {
                continue;
            }
            // Quoting makes characters such as + or . match literally. Lowercasing both the keys
            // and the text makes matching case-insensitive.
            regex.append(Pattern.quote(keys[i].toLowerCase()));
            if (i != keys.length - 1) {
                regex.append(keySeparator);
            }
        }

        regex.append(wildcardPattern);

        try {
            pattern = Pattern.compile(regex.toString());

            // Match positions from the lowercased copy are applied to the original text. They line
            // up as long as lowercasing keeps the length, as it does for ASCII.
            Matcher matcher = pattern.matcher(text.toString().toLowerCase());
            highlight(text, matcher);
            setText(spannable);
        } catch (Throwable e) {
            // Any failure, such as a regex error, falls back to the plain text.
            setText(text);
            if (LogUtils.isDebug()) LogUtils.logi("HomeActivity", e);
        }
    }

    public void setTextAndKey(CharSequence text, String searchKey) {
        if (TextUtils.isEmpty(searchKey)) {
            setText(text);
            return;
        }

        // Splits on single spaces, so consecutive spaces produce empty keys, which are skipped.
        String keys[] = searchKey.split(" ");
        setTextAndKey(text, keys);
    }

    private void highlight(CharSequence text, Matcher matcher) {
        spannable.clear();
        spannable.clearSpans();
        // Both the text and the spans are cleared first because the builder is reused across
        // calls.
        spannable.append(text);

        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            // Zero-length matches come from an empty trailing alternative; for example, keys "a"
            // and "" give \Qa\E|(.*?). They are skipped because an empty span colors nothing.
            if (start == end) {
                continue;
            }
            spannable.setSpan(new ForegroundColorSpan(highlightColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public void setText(String text, String eTag) {
        if (TextUtils.isEmpty(eTag) || TextUtils.isEmpty(text)) {
            setText(text == null ? "" : text);
            return;
        }

        spannable.clear();
        spannable.clearSpans();

        spannable.append(text).append(eTag);
        // Only the suffix is colored: text "abc" with eTag "[x]" gives a span from 3 to 6.
        spannable.setSpan(new ForegroundColorSpan(highlightColor), text.length(), spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(spannable);
    }

    public boolean fitsWidth(String text) {
        Paint p = this.getPaint();
        int screenSize = ScreenUtils.getScreenShortSide();
        float width = p.measureText(text);

        // The limit is the screen's short side minus 105 dp. At 1080 px and a density of 3, text
        // up to 765 px fits.
        if (width <= screenSize - ScreenUtils.dpToPx(105)) {
            return true;
        }

        return false;
    }

    /**
     * Returns "" for empty text, and the text unchanged for null keys or when no key is found.
     * Found entries in keys are overwritten with their original-case spelling from text.
     */
    public static String ellipsizeAroundKeys(int screenSize, int textViewSize, String text, String[] keys, Paint p) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }

        if (keys == null) {
            return text;
        }

        // Get key and index
        List<KeyAndIndex> keyAndIndexes = findKeys(text, keys);

        // build new string
        String newText = buildSnippet(screenSize, textViewSize, text, keyAndIndexes, p);

        return newText;
    }

    private static List<KeyAndIndex> findKeys(String text, String[] keys) { // Key value + index_start
        List<KeyAndIndex> keyAndIndexes = new ArrayList<>(keys.length);

        int keyLen = keys.length;

        String cpStr = text.toLowerCase();
        String k;
        KeyAndIndex keyAndIndex;

        for (int i = 0; i < keyLen; i++) {
            k = keys[i];
            // A null key becomes "", which every string contains at index 0, so it adds an empty
            // key at the start. Only the first occurrence of each key is recorded.
            if (k == null) k = "";
            k = k.toLowerCase();
            if (cpStr.contains(k)) {
                keyAndIndex = new KeyAndIndex();
                keyAndIndex.start = cpStr.indexOf(k);
                keyAndIndex.keyText = text.substring(keyAndIndex.start, keyAndIndex.start + k.length());
                keys[i] = keyAndIndex.keyText;
                keyAndIndexes.add(keyAndIndex);
            }
        }

        return keyAndIndexes;
    }

    private static String buildSnippet(int screenSize, int textViewSize, String text, List<KeyAndIndex> keyAndIndexes, Paint p) {
        boolean head = true, tail = true; // 省略符号
        int len = keyAndIndexes.size();
        if (len == 0) {
            return text;
        }

        // begin comes from the first found key in keys order and end from the last, so the two can
        // be reversed. For "hello world" with keys "world" and "he", begin is 6 and end is 2, and
        // the snippet is "llo ".
        int begin = keyAndIndexes.get(0).start;
        KeyAndIndex lastIndex = keyAndIndexes.get(keyAndIndexes.size() - 1);
        int end = lastIndex.start + lastIndex.keyText.length();

        String snippet = text.substring(begin <= end ? begin : end, begin <= end ? end : begin);

        // Leaves room for two ellipses, halved for each side that already touches a text boundary.
        float ellipsisWidth = p.measureText(ellipsis) * 2;

        StringBuilder builder = new StringBuilder(snippet);

        if (p.measureText(snippet) >= screenSize) {
            return builder.toString(); // begin and end，省略
        }

        if (begin == 0) {
            head = false;
            ellipsisWidth /= 2;
        }

        if (end == text.length()) {
            tail = false;
            ellipsisWidth /= 2;
        }

        float textW = p.measureText(text.substring(0, end));
        // The available width is screenSize times textViewSize minus the ellipsis room, for
        // example 300 × 2 − 20 = 580.
        float sw = screenSize * textViewSize - ellipsisWidth;

        // If everything up to the end of the last key fits, the snippet starts at the beginning of
        // the text and needs no leading ellipsis.
        if (textW < sw) {
            builder.delete(0, builder.length());
            builder.append(text, 0, end);
            begin = 0;
            head = false;
        }

        int index = 0;

        // Each round adds one character before the snippet while head holds, and one after it
        // while tail holds. The loop stops once the width reaches sw or both ends are used up, so
        // the last round can go up to two characters past sw.
        while (p.measureText(builder.toString()) < sw) {
            int h_begin = begin - index - 1 < 0 ? 0 : begin - index - 1;
            int h_end = begin - index < 0 ? 0 : begin - index;

            if (head) {
                builder.insert(0, text.substring(h_begin, h_end));
            }

            if (h_begin == 0) {
                head = false;
            }

            int t_begin = end + index;
            if (t_begin >= text.length() - 1) {
                t_begin = text.length() - 1;
            }

            int t_end = t_begin + 1;
            if (t_end >= text.length()) {
                t_end = text.length();
            }

            if (tail) {
                builder.append(text.substring(t_begin, t_end));
            }

            if (t_end >= text.length()) {
                tail = false;
            }

            if (h_begin == 0 && t_end >= text.length()) {
                break;
            }

            index++;
        }

        if (head) {
            builder.insert(0, ellipsis);
        }

        if (tail) {
            builder.append(ellipsis);
        }

        return builder.toString();
    }

    private static SpannableStringBuilder buildHighlighted(CharSequence text, Matcher matcher) {
        SpannableStringBuilder spannable = new SpannableStringBuilder(text);

        spannable.append(text);

        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            spannable.setSpan(new ForegroundColorSpan(highlightColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannable;
    }

    /**
     * start is an index into the lowercased copy, and keyText is the matching slice of the
     * original text.
     */
    public static class KeyAndIndex {
        public int start;
        public String keyText;
    }

}
