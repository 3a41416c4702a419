/*
 * Collapses long text to a line limit, ending it with "..." and a clickable expand label; a click
 * calls the expand listener if one is set, otherwise restores the full text with no line limit.
 * setExpandText measures with StaticLayout at layoutWidth, which the caller sets through
 * setLayoutWidth, rather than the view's own width, so it can run before layout. Results go into a
 * five-entry LRU cache keyed by the source text, emptied whenever the width changes.
 */
package com.zallarix.widget.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;

import com.zallarix.util.AppUtils;
import android.util.LruCache;
import com.zallarix.widget.ClickListenerSpan;
import com.jallenia.huazhi.R;
import com.jallenia.utils.TextViewUtils;
import com.jallenia.widget.SearchTextView;

public class ExpandLongTextView extends SearchTextView {

    /**
     * Width used for measuring; stays 0 until setLayoutWidth is called.
     */
    private int layoutWidth = 0;

    /**
     * Line limit used before JELLY_BEAN, where TextView.getMaxLines is not available; 6 until
     * setMaxLines changes it.
     */
    private int collapsedLines = 6;

    private LruCache<String,CacheEntry> layoutCache = new LruCache<>(5);

    private SpannableString expandSpan = null;

    private String expandText;

    View.OnClickListener expandListener;

    public ExpandLongTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (null != attrs) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExpandLongTextView, defStyleAttr, 0);
            // Reads the first attribute of the ExpandLongTextView styleable as the label;
            // initExpandSpan falls back to the show_all string when it is empty.
            expandText = typedArray.getString(0);
            typedArray.recycle();
        }
        initExpandSpan();
    }


    public ExpandLongTextView(Context context) {
        this(context, null);
    }

    public ExpandLongTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    private void initExpandSpan() {
        if (TextUtils.isEmpty(expandText)) {
            expandText = AppUtils.getStringRes(R.string.show_all);
        }
        expandSpan = new SpannableString(expandText);
        ClickListenerSpan clickListenerSpan = new ClickListenerSpan(getContext(), (view) -> ExpandLongTextView.this.onExpandClick(view),
                R.color.game_hub_blue);

        expandSpan.setSpan(clickListenerSpan, 0, expandText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    private void onExpandClick(View view) {
        if (null != expandListener) {
            expandListener.onClick(view);
        } else {
            setOriginText();
        }
    }

    public void setExpandListener(View.OnClickListener expandListener) {
        this.expandListener = expandListener;
    }

    /**
     * Also records the limit for older platforms; setOriginText passes Integer.MAX_VALUE, and that
     * value is recorded too.
     */
    @Override
    public void setMaxLines(int collapsedLines) {
        this.collapsedLines = collapsedLines;
        super.setMaxLines(collapsedLines);
    }

    //展开
    public void setOriginText() {
        setMaxLines(Integer.MAX_VALUE);
        // Sets originText directly rather than through setExpandText, so no cut or expand label is
        // applied; originText is null if setExpandText never ran.
        setText(originText);
    }

    private String originText;

    public void setLayoutWidth(int layoutWidth) {
        if (this.layoutWidth != layoutWidth) {
            layoutCache.evictAll();
        }
        this.layoutWidth = layoutWidth;
    }

    public void setExpandText(CharSequence text, String searchKey) {
        // Null or empty text is ignored and the current text stays.
        if (TextUtils.isEmpty(text)) {
            return;
        }

        if (null == expandSpan) {
            initExpandSpan();
        }

        originText = text.toString();

        int targetLines;
        boolean newEllipsized = false;
        String newText;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            targetLines = getMaxLines();
        } else {
            targetLines = collapsedLines;
        }
        newText = originText;
        CacheEntry cacheEntry = layoutCache.get(newText);
        // A hit needs the same source text and the same line limit; an entry made under another
        // limit is recomputed and replaced by the put below.
        if (null != cacheEntry && TextUtils.equals(originText, cacheEntry.getSourceText()) && targetLines == cacheEntry.getMaxLines()) {
            newText = cacheEntry.getDisplayText();
            newEllipsized = cacheEntry.isEllipsized();
        } else if (targetLines != -1) {
            Layout layout = createLayout(newText);
            int totalLines = layout.getLineCount();
            if (totalLines > targetLines) {
                String cutText;
                //不支持其他ellipsize格式，为了性能不需要作过多的减法，只用一个绝对不死循环的规则，扣掉最后一个字就行了
                cutText = originText.substring(0, layout.getLineEnd(targetLines - 1)).trim();
                // Starts from the text up to the end of the last allowed line (for a limit of 6,
                // the end of line index 5) and measures it with "..." and the expand label,
                // because both follow the text on screen; the span joins as its plain label text.
                Layout lastLayout = createLayout(originText.substring(0, layout.getLineEnd(targetLines - 1)).trim() + "..." + expandSpan);
                // The endIndex check ends the loop at an empty string even if the suffix alone
                // needs more lines than the limit.
                while (lastLayout.getLineCount() > targetLines) {
                    int endIndex = cutText.length() - 1;
                    if (endIndex == -1) {
                        break;
                    } else {
                        cutText = cutText.substring(0, endIndex);
                    }
                    lastLayout = createLayout(cutText + "..." + expandSpan);
                }
                // Only "..." is stored; the expand label is appended after the text is set, on
                // cache hits as well.
                newText = cutText + "...";
                newEllipsized = true;
            }
            //内容不省略也可以先缓存起来
            cacheEntry = new CacheEntry(originText, newText, targetLines, newEllipsized);
            layoutCache.put(originText, cacheEntry);
        }
        setTextAndKey(newText, searchKey);

        if (newEllipsized) {
            // Links in the label get clicks only through a LinkMovementMethod, installed here just
            // when the label is appended.
            append(expandSpan);
            TextViewUtils.setMovementMethodKeepLongClick(this, LinkMovementMethod.getInstance());
        }
    }

    private Layout createLayout(String text) {
        Layout layout;
        // From M the builder adds high-quality line breaking and full hyphenation, so the cut can
        // differ from the older constructor path for the same text and width.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            layout = StaticLayout.Builder.obtain(text, 0, text.length(), getPaint(), layoutWidth - getPaddingLeft() - getPaddingRight())
                    .setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier())
                    .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                    .setBreakStrategy(Layout.BREAK_STRATEGY_HIGH_QUALITY)
                    .setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_FULL)
                    .build();
        } else {
            layout = new StaticLayout(text, 0, text.length(), getPaint(),
                    layoutWidth - getPaddingLeft() - getPaddingRight(),
                    Layout.Alignment.ALIGN_NORMAL,
                    getLineSpacingMultiplier(), getLineSpacingExtra(), false);
        }
        return layout;
    }

    /**
     * The outcome of one setExpandText measurement: the shown text, the line limit it was made for
     * and whether it was cut.
     */
    public static class CacheEntry{

        private String sourceText;
        private String displayText;
        private int maxLines;
        private boolean ellipsized;

        public CacheEntry(String sourceText, String displayText, int maxLines,boolean ellipsized){
            this.sourceText = sourceText;
            this.displayText = displayText;
            this.maxLines = maxLines;
            this.ellipsized = ellipsized;
        }

        public String getSourceText() {
            return sourceText;
        }

        public void setSourceText(String sourceText) {
            this.sourceText = sourceText;
        }

        public String getDisplayText() {
            return displayText;
        }

        public void setDisplayText(String displayText) {
            this.displayText = displayText;
        }

        public int getMaxLines() {
            return maxLines;
        }

        public void setMaxLines(int maxLines) {
            this.maxLines = maxLines;
        }

        public boolean isEllipsized() {
            return ellipsized;
        }

        public void setEllipsized(boolean ellipsized) {
            this.ellipsized = ellipsized;
        }
    }

}
