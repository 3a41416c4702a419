/*
 * Builds SpannableStringBuilder text in which a CenteredImageSpan draws an icon over placeholder
 * characters. The icon sits over a pinned tag before the text, a link marker after it, or a rank
 * marker before it. Each method builds the placeholder string, loads and sizes the drawable, then
 * sets the span over the placeholder range. ColorClickableSpan is a base for clickable text drawn
 * in a fixed color. The two static colors are resolved from the application context when the class
 * loads, so AppContext must be ready before first use.
 */
package com.zallarix.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

import app.context.AppContext;

import com.jallenia.huazhi.R;
import com.jallenia.utils.ScreenUtils;

public class SpannableHelper {
    /**
     * Static initializers run once on class load, so later color resource changes are not picked
     * up.
     */
    public static int blueColor = ContextCompat.getColor(AppContext.getInstance2().getApplication(), R.color.game_hub_blue);
    public static int greenColor = ContextCompat.getColor(AppContext.getInstance2().getApplication(), R.color.game_hub_green);

    public static SpannableStringBuilder topTagSpan(Context context, CharSequence text) {
        // The two spaces after the two tag characters keep a gap between the icon and the text.
        // For text "abc" the content is 7 chars long and the span covers [0,2).
        String topTag = "置顶" + "  ";
        String content = topTag + text;
        final SpannableStringBuilder topTagSpan = new SpannableStringBuilder(content);
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.icon_zhiding);
        if (drawable != null) {
            // An ImageSpan sizes itself from the drawable bounds, so they are set here to the
            // intrinsic size, but only when the resource resolves.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }

        CenteredImageSpan imageSpan = new CenteredImageSpan(drawable, 2);

        // 图标替换前两个字符"置顶"
        topTagSpan.setSpan(imageSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return topTagSpan;
    }

    /**
     * Same layout as topTagSpan, but the caller picks the icon through resId.
     */
    public static SpannableStringBuilder topTagSpanWithIcon(Context context, CharSequence text, int resId) {
        String topTag = "置顶" + "  ";
        String content = topTag + text;
        final SpannableStringBuilder topTagSpan = new SpannableStringBuilder(content);
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }

        CenteredImageSpan imageSpan = new CenteredImageSpan(drawable, 2);

        topTagSpan.setSpan(imageSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return topTagSpan;
    }

    public static SpannableStringBuilder linkSpan(Context context, String text) {
        // Two spaces and then the marker are appended after the text. For "hi" the content is "hi
        // #link", which gives start 4 and end 9.
        String content = text + "  " + "#link";
        final SpannableStringBuilder linkSpan = new SpannableStringBuilder(content);
        // lastIndexOf finds the appended marker even when the text itself contains "#link"; the +5
        // on the next line is the marker's length.
        int startIndex = content.lastIndexOf("#link");
        int endIndex = startIndex + 5;
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.link_icon);
        if (drawable != null) {
            // A fixed 16x13 dp size, not the intrinsic size, so the icon scale does not depend on
            // the image asset.
            drawable.setBounds(0, 0, ScreenUtils.dpToPx(16.0F), ScreenUtils.dpToPx(13.0F));
        }

        CenteredImageSpan imageSpan = new CenteredImageSpan(drawable, 2);

        linkSpan.setSpan(imageSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return linkSpan;
    }

    public static SpannableStringBuilder rankSpan(Context context, String text) {
        // The marker comes first: for text "x" the content is "#rank  x" and the span covers
        // [0,5).
        String content = "#rank" + "  " + text;
        final SpannableStringBuilder rankSpan = new SpannableStringBuilder(content);
        int startIndex = content.lastIndexOf("#rank");
        int endIndex = startIndex + 5;
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.badge_rank_icon);
        if (drawable != null) {
            drawable.setBounds(0, 0, ScreenUtils.dpToPx(13.0F), ScreenUtils.dpToPx(11.0F));
        }

        CenteredImageSpan imageSpan = new CenteredImageSpan(drawable, 2);

        rankSpan.setSpan(imageSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return rankSpan;
    }

    /**
     * Subclasses supply onClick; this base sets only how the clickable range is drawn.
     */
    public static abstract class ColorClickableSpan extends ClickableSpan{

        public int color;

        public ColorClickableSpan(int color){
            this.color = color;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(color);
            // ClickableSpan draws an underline by default; it is turned off here, so only the
            // color marks the link.
            ds.setUnderlineText(false);
        }

    }
}
