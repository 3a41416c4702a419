/*
 * Shows text with search keys coloured in the theme colour. setTextAndKey joins the quoted,
 * lower-cased keys into one alternation pattern and runs it over a lower-cased copy of the text;
 * applyHighlight then loads the original text into the reused spannable and colours each non-empty
 * match, and any exception falls back to plain text. The static getKeyedEllipsizedText works apart
 * from this: findMatches records where keys occur, and buildSnippet cuts the text around them,
 * widening one character per side up to a target width and adding ellipses on sides that stop
 * short.
 */
package com.zallarix.widget;

import android.content.Context;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zallarix.ccplayer.servicemodules.config.AppConfigManager;
import com.jallenia.utils.ScreenUtils;
import com.jallenia.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 搜索文本高亮
 */
public class SearchTextView extends TextView {
	/**
	 * Read once when the class loads, so later theme colour changes do not reach any view.
	 */
	private static int highlightColor = AppConfigManager.getInstance().getThemeColor();
	/**
	 * Appended after the last key's alternative; being lazy it adds zero characters to a match.
	 */
	private static String groupPattern = "(.*?)";
	private static String separator = "|";
	private static String ellipsis = "\u2026";

	private Pattern pattern;
	private SpannableStringBuilder spannable = new SpannableStringBuilder();

	public SearchTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setEllipsize(TextUtils.TruncateAt.END);
	}

	public SearchTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setEllipsize(TextUtils.TruncateAt.END);
	}

	public SearchTextView(Context context) {
		super(context);
		setEllipsize(TextUtils.TruncateAt.END);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setTextAndKey(CharSequence text, String[] key) {
		if (TextUtils.isEmpty(text) || key == null || (key.length == 1 && key[0] == null)
				|| key.length == 0) {
			setText(text);
			return;
		}

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < key.length; i++) {
			// Empty keys are skipped; if the last key is empty, the separator already written
			// leaves an empty alternative whose zero-length matches applyHighlight drops.
			if (key[i].isEmpty()) {
				continue;
			}
			// Quoting makes regex characters in a key match literally.
			sb.append(Pattern.quote(key[i].toLowerCase()));
			if (i != key.length - 1) {
				sb.append(separator);
			}
		}
		sb.append(groupPattern);

		try {
			pattern = Pattern.compile(sb.toString());
			// Matching runs on a lower-cased copy for case-insensitive hits, and the offsets found
			// there are applied to the original text.
			CharSequence newText = text.toString().toLowerCase();
			applyHighlight(text, pattern.matcher(newText));
			setText(spannable);
		} catch (Throwable e) {
			setText(text);
			if (LogUtils.isErrorEnabled()) {
				LogUtils.error("HomeActivity", e);
			}
		}
	}

	public void setTextAndKey(CharSequence text, String key) {
		if (TextUtils.isEmpty(key)) {
			setText(text);
			return;
		}
		// Splitting on single spaces means repeated spaces yield empty keys, which the array
		// version skips.
		String[] keys = key.split(" ");
		setTextAndKey(text, keys);
	}

	private void applyHighlight(CharSequence text, Matcher matcher) {
		spannable.clear();
		spannable.clearSpans();
		spannable.append(text);
		while (matcher.find()) {
			final int start = matcher.start();
			final int end = matcher.end();
			if (start == end) {
				continue;
			}
			spannable.setSpan(new ForegroundColorSpan(highlightColor), start, end,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	/**
	 * 拼接两段文本，后一段高亮显示
	 */
	public void setText(String prevText, String aftText) {
		if (TextUtils.isEmpty(aftText) || TextUtils.isEmpty(prevText)) {
			setText(prevText != null ? prevText : "");
			return;
		}
		spannable.clear();
		spannable.clearSpans();
		spannable.append(prevText).append(aftText);
		// The span runs from the end of prevText to the end, covering aftText only: "Hi " plus
		// "Bob" colours offsets 3 to 6.
		spannable.setSpan(new ForegroundColorSpan(highlightColor), prevText.length(),
				spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		setText(spannable);
	}

	public boolean fitsInWidth(String text) {
		float textLen = getPaint().measureText(text);
		return textLen <= ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(105);
	}

	public static String getKeyedEllipsizedText(int sizeToEllipsize, int ellipsizeLength,
			String text, String[] searchKeys, Paint textPaint) {

		String result = "";
		if (TextUtils.isEmpty(text)) {
			return result;
		}

		if (searchKeys == null) {
			return text;
		}

		result = buildSnippet(sizeToEllipsize, ellipsizeLength, text,
				findMatches(text, searchKeys), textPaint);

		return result;
	}

	/**
	 * 查找出包括的字段，记录以及对应的位置
	 */
	private static List<MatchRange> findMatches(String text, String[] keys) {
		List<MatchRange> matches = new ArrayList<MatchRange>(keys.length);

		final int length = keys.length;
		String lowerText = text.toLowerCase();
		String key;
		for (int i = 0; i < length; i++) {
			// A null key becomes empty, which every string contains, so it records an empty range
			// at offset 0.
			key = keys[i] != null ? keys[i].toLowerCase() : "";
			if (lowerText.contains(key)) {
				MatchRange range = new MatchRange();
				// Only the first occurrence of each key is recorded, in key order, and the key in
				// the caller's array is replaced with the text's own casing of it.
				range.start = lowerText.indexOf(key);
				range.text = text.substring(range.start, range.start + key.length());
				keys[i] = range.text;
				matches.add(range);
			}
		}

		return matches;
	}

	private static String buildSnippet(int sizeToEllipsize, int ellipsizePerSide, String text,
			List<MatchRange> matches, Paint paint) {
		if (matches.size() == 0) {
			return text;
		}

		String snippet;
		int firstMatchStart = matches.get(0).start;
		MatchRange lastMatch = matches.get(matches.size() - 1);
		int lastMatchEnd = lastMatch.start + lastMatch.text.length();

		// Ranges follow key order, not position, so the first and last keys may be reversed in the
		// text; then the snippet runs from the last key's start to the first key's end. Keys in
		// between are not consulted.
		if (firstMatchStart > lastMatchEnd) {
			int firstMatchEnd = firstMatchStart + matches.get(0).text.length();
			firstMatchStart = lastMatch.start;
			lastMatchEnd = firstMatchEnd;
			snippet = text.substring(firstMatchStart, lastMatchEnd);
		} else {
			snippet = text.substring(firstMatchStart, lastMatchEnd);
		}

		float textLen = paint.measureText(snippet);
		// A snippet already as wide as the target is returned as is, with no ellipsis.
		if (textLen >= sizeToEllipsize) {
			return snippet;
		}

		StringBuilder sb = new StringBuilder(snippet);

		// The target width is the product of the two arguments, less the ellipses still needed:
		// with 100 and 2 it starts at 200px.
		float widthToEllipsize = sizeToEllipsize * ellipsizePerSide;
		float ellipsizeLen = paint.measureText(ellipsis) * 2;
		boolean hasLeftEllipsis = true;
		boolean hasRightEllipsis = true;
		// If the match starts at the beginning of the original string, then
		// there's no
		// need for ellipsis on the left side.
		if (firstMatchStart == 0) {
			ellipsizeLen /= 2;
			hasLeftEllipsis = false;
		}

		// If the match ends at the end of the original string, then there's no
		// need for
		// ellipsis on the right side.
		if (lastMatchEnd == text.length()) {
			ellipsizeLen /= 2;
			hasRightEllipsis = false;
		}
		float matchesLen = paint.measureText(text.substring(0, lastMatchEnd));
		widthToEllipsize -= ellipsizeLen;
		// The string is so short that it doesn't warrant ellipsizing, so don't,
		// starting
		// from the beginning.
		if (matchesLen < widthToEllipsize) {
			sb.delete(0, sb.length());
			sb.append(text, 0, lastMatchEnd);
			firstMatchStart = 0;
			hasLeftEllipsis = false;
		}

		int i = 0;
		// Each pass prepends text[l, r) and appends text[rightStart, r). With firstMatchStart 5,
		// pass 0 prepends character 4 and pass 4 prepends character 0, after which the left side
		// stops; the loop ends when the width is reached or both ends are hit.
		while (paint.measureText(sb.toString()) < widthToEllipsize) {
			int l = firstMatchStart - i - 1;
			l = l < 0 ? 0 : l;
			int r = firstMatchStart - i;
			r = r < 0 ? 0 : r;
			if (hasLeftEllipsis) {
				sb.insert(0, text.substring(l, r));
			}

			if (l == 0) {
				hasLeftEllipsis = false;
			}

			int rightStart = lastMatchEnd + i;
			rightStart = rightStart >= text.length() - 1 ? text.length() - 1 : rightStart;
			r = lastMatchEnd + i + 1;
			r = r >= text.length() ? text.length() : r;
			if (hasRightEllipsis) {
				sb.append(text, rightStart, r);
			}

			if (r >= text.length()) {
				hasRightEllipsis = false;
			}

			if (l == 0 && r >= text.length()) {
				break;
			}
			i++;
		}

		// Ellipses mark only the sides whose cut stops short of the text's ends.
		if (hasLeftEllipsis) {
			sb.insert(0, ellipsis);
		}
		if (hasRightEllipsis) {
			sb.append(ellipsis);
		}

		return sb.toString();
	}

	// 构建高亮文本块
	private static SpannableStringBuilder buildHighlightedText(CharSequence text, Matcher matcher) {

		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		builder.append(text);
		while (matcher.find()) {
			final int start = matcher.start();
			final int end = matcher.end();
			builder.setSpan(new ForegroundColorSpan(highlightColor), start, end,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return builder;
	}

	/**
	 * 记录匹配内容和位置
	 */
	public static class MatchRange {
		public int start;
		public String text;
	}
}
