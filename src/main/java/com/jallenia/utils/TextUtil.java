/*
 * String normalization and width measurement helpers for CJK text, plus a TextView helper that
 * cuts text down to a line limit and attaches a clickable span to a trailing label.
 * setNormalizedText runs normalizePunctuation first and toHalfWidth second. setEllipsizedText
 * waits for the next global layout so the view's width is known. It then either shows the plain
 * text or the text with the label appended, or trims characters until the text plus "..." and the
 * label fits the line limit, measuring with StaticLayouts built from the view's paint and spacing.
 * When the text is cut, the span's data is set to true.
 */
package com.jallenia.utils;

import android.os.Build;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import java.util.regex.Pattern;

public class TextUtil {

    /**
     * 半角化
     */
    public static String toHalfWidth(String str) {
        char[] ch = str.toCharArray();
        for (int i = 0; i < ch.length; i++) {
            // 12288 is U+3000, the ideographic space. 65281..65374 (U+FF01..U+FF5E) are the
            // full-width ASCII forms, and subtracting 65248 (0xFEE0) maps them onto 33..126; for
            // example, full-width A (65313) becomes 65, 'A'.
            if (ch[i] == 12288) {
                ch[i] = ' ';
            } else if (ch[i] > 65280 && ch[i] < 65375) {
                ch[i] = (char) (ch[i] - 65248);
            }
        }
        return new String(ch);
    }

    /**
     * 标点符号标准化
     */
    public static String normalizePunctuation(String s) {
        // Lenticular brackets become ASCII brackets, '！', '：' and '，' become their ASCII forms
        // plus a space, the corner brackets 『 and 』 are deleted, and trim removes a trailing added
        // space. Example: "【新】标题：好！" becomes "[新]标题: 好!".
        return Pattern.compile("[『』]").matcher(
                s.replaceAll("【", "[").replaceAll("】", "]").
                        replaceAll("！", "! ").replaceAll("：", ": ").
                        replaceAll("，", ", ")
        ).replaceAll("").trim();
    }

    /**
     * 标点全角化
     */
    public static String toFullWidthPunctuation(String str) {
        // Only '!', ':' and ',' are converted, and spaces are left alone, so "a, b" becomes "a，
        // b".
        return str.replaceAll("!", "！").replaceAll(":", "：").replaceAll(",", "，");
    }

    /**
     * 设置标准化的文本
     */
    public static void setNormalizedText(TextView textView, String text) {
        // Punctuation is normalized first, so toHalfWidth then converts any remaining full-width
        // characters.
        textView.setText(toHalfWidth(normalizePunctuation(text)));
    }


    /**
     * 计算文本显示长度，汉字及全角符号计为2
     */
    public static int getDisplayWidth(String text) {
        // Text with no CJK characters returns length(), counting each UTF-16 char once.
        if (!containsCjk(text)) {
            return text.length();
        }
        int length = 0;
        for (int i = 0; i < text.length(); ++i) {
            // Example: "ab中文" counts 1 + 1 + 2 + 2 = 6. The matched blocks include general
            // punctuation and half-width and full-width forms, so an em dash or a half-width
            // katakana character also counts as 2.
            length += (isCjkChar(text.charAt(i)) ? 2 : 1);
        }
        return length;
    }

    public static boolean isCjkChar(char c) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || block == Character.UnicodeBlock.GENERAL_PUNCTUATION
                || block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
    }

    public static boolean containsCjk(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < text.length(); ++i) {
            if (isCjkChar(chars[i])) {
                return true;
            }
        }
        return false;
    }

    public static boolean isBlank(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return true;
        } else {
            int len = msg.length();

            for (int i = 0; i < len; ++i) {
                // Only the ASCII space (32) counts as blank; a tab, a newline or U+3000 makes the
                // string non-blank.
                if (msg.charAt(i) != 32) {
                    return false;
                }
            }
            return true;
        }
    }

    //设置文本省略符
    public static void setEllipsizedText(final ClickableTextSpan<Boolean> span, final TextView textView, final int rim,
                                         final String text, final String ellipsize, final boolean setContent2) {
        // Null or empty text leaves the TextView unchanged and registers no listener.
        if (TextUtils.isEmpty(text)) {
            return;
        }

        // A new listener is added on each call and acts once on the next layout pass, when the
        // view has a measured width.
        textView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // With setContent2 set, no measuring is done: the span's data alone chooses
                // between the text with the label appended and the plain text.
                if (setContent2) {
                    boolean isSpread = span.getData();
                    if (isSpread) {
                        String tmp2 = text + ellipsize;
                        SpannableStringBuilder spannable = new SpannableStringBuilder(tmp2);
                        // The span covers only the label: for text "abc" and label "more", the
                        // string "abcmore" gets the span over offsets 3..7.
                        spannable.setSpan(span, tmp2.length() - ellipsize.length(), tmp2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        textView.setText(spannable);
                    } else {
                        textView.setText(text);
                    }
                } else {
                    //内容区域宽度
                    int width = textView.getWidth()
                            - textView.getPaddingLeft() - textView.getPaddingRight();
                    //获得文本画笔
                    TextPaint paint = textView.getPaint();

                    //静态行布局
                    Layout staticLayout = buildLayout(textView, text, width);
                    //行数
                    int lineCount = staticLayout.getLineCount();
                    // rim is the maximum number of lines; only text that needs more lines is cut.
                    if (lineCount > rim) {
                        // getLineEnd(rim - 1) is the offset just past the last allowed line, so
                        // fitText starts as exactly what fits in rim lines; rim must be at least
                        // 1.
                        String fitText = text.substring(0,
                                staticLayout.getLineEnd(rim - 1)).trim();
                        String tmp = text.substring(0,
                                staticLayout.getLineEnd(rim - 1)).trim() + "..." + ellipsize;
                        Layout layout = buildLayout(textView, tmp, width);
                        // Each pass removes one trailing character and rebuilds the layout until
                        // the text with "..." and the label fits in rim lines; a long label can
                        // take many passes.
                        while (layout.getLineCount() > rim) {
                            int endPos = fitText.length() - 1;
                            // Stops once fitText is empty, leaving only "..." and the label even
                            // if they still overflow.
                            if (endPos == -1) {
                                break;
                            }
                            fitText = fitText.substring(0, endPos);
                            String tmp2 = fitText + "..." + ellipsize;
                            layout = buildLayout(textView, tmp2, width);
                        }
                        fitText += "..." + ellipsize;
                        SpannableStringBuilder spannable = new SpannableStringBuilder(fitText);
                        // true is the value that the setContent2 branch reads before it appends
                        // the label.
                        span.setData(true);
                        spannable.setSpan(span, fitText.length() - ellipsize.length(), fitText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        textView.setText(spannable);
                    } else {
                        textView.setText(text);
                    }
                }

                // Removed after one run; otherwise every later layout pass, including the one
                // caused by setText above, would run this again.
                textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    //生成文本布局
    private static Layout buildLayout(TextView textView, String text, int width) {
        // From API 23 the builder adds high-quality line breaking and full hyphenation; older
        // versions use the constructor without them, so the measured line counts can differ
        // between versions.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            return StaticLayout.Builder.obtain(text, 0, text.length(), textView.getPaint(), width)
                    .setLineSpacing(textView.getLineSpacingExtra(), textView.getLineSpacingMultiplier())
                    .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                    .setBreakStrategy(StaticLayout.BREAK_STRATEGY_HIGH_QUALITY)
                    .setHyphenationFrequency(StaticLayout.HYPHENATION_FREQUENCY_FULL)
                    .build();
        } else {
            return new StaticLayout(text, 0, text.length(), textView.getPaint(), width, Layout.Alignment.ALIGN_NORMAL, textView.getLineSpacingMultiplier(), textView.getLineSpacingExtra(), false);
        }

    }

    /**
     * The builder takes spacing as (add, mult) and the constructor as (mult, add), and each branch
     * passes them in its own order; both parameters are ints, so fractional spacing cannot be
     * passed.
     */
    public static StaticLayout buildStaticLayout(TextPaint paint, int spacingAdd, int spacingMut, String text, int width) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            return StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                    .setLineSpacing(spacingAdd, spacingMut)
                    .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                    .setBreakStrategy(StaticLayout.BREAK_STRATEGY_HIGH_QUALITY)
                    .setHyphenationFrequency(StaticLayout.HYPHENATION_FREQUENCY_FULL)
                    .build();
        } else {
            return new StaticLayout(text, 0, text.length(), paint, width, Layout.Alignment.ALIGN_NORMAL, spacingMut, spacingAdd, false);
        }
    }

}
