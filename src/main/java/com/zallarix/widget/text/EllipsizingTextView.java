/*
 * Truncates its own text to the max line count, placing a shared ellipsis string at the start, end
 * or middle according to getEllipsize. Text, max-lines and size changes set needsUpdate, and the
 * next onDraw runs updateEllipsis, which measures candidate strings with StaticLayout and writes
 * the shortened text back. fullText keeps the untruncated text, settingText stops that write-back
 * from overwriting it, and listeners hear only when the ellipsized state flips.
 */
package com.zallarix.widget.text;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zallarix.util.AppUtils;
import com.jallenia.huazhi.R;
import com.jallenia.utils.LogUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class EllipsizingTextView extends AppCompatTextView {

	/**
	 * Static, so each constructor overwrites the one value shared by all instances.
	 */
	private static String ellipsisText;
	
	private final List<EllipsizeListener> listeners = new ArrayList<EllipsizeListener>();
	private boolean ellipsized;	
	/**
	 * True only while updateEllipsis calls setText, so onTextChanged can tell its own write from
	 * outside changes.
	 */
	private boolean settingText;
	private boolean needsUpdate = true;
	private String fullText;

    /**
     * Mirrored by setLineSpacing so createLayout measures with the same spacing the view draws
     * with.
     */
    private float lineSpacingMultiplier = 1.0f;
    private float lineSpacingExtra = 0.0f;



    public EllipsizingTextView(Context context) {
		super(context);
        ellipsisText = AppUtils.getStringRes(R.string.ellipsis);
	}

	public EllipsizingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
        ellipsisText = AppUtils.getStringRes(R.string.ellipsis);
    }

	public EllipsizingTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        ellipsisText = AppUtils.getStringRes(R.string.ellipsis);
    }

	public void addEllipsizeListener(EllipsizeListener listener) {
		if (listener == null) {
			throw new NullPointerException();
		}
		listeners.add(listener);
	}

	public void removeEllipsizeListener(EllipsizeListener listener) {
		listeners.remove(listener);
	}

	public boolean isEllipsized() {
		return ellipsized;
	}

	@Override
	public void setLineSpacing(float add, float mult) {
        this.lineSpacingExtra = add;
        this.lineSpacingMultiplier = mult;
		super.setLineSpacing(add, mult);
	}

	@Override
	public void setMaxLines(int maxLines) {
		super.setMaxLines(maxLines);
		needsUpdate = true;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		needsUpdate = true;
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int before, int after) {
		super.onTextChanged(text, start, before, after);
		// Skips changes caused by updateEllipsis itself; otherwise fullText would become the
		// shortened text and the next update would cut it again.
		if (!settingText) {
			fullText = text.toString();
			needsUpdate = true;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (needsUpdate) {
            updateEllipsis();
		}
		super.onDraw(canvas);
	}
	
	// Reads the max line count through TextView's private fields; -1 if not limited by lines
	@Override
	public int getMaxLines() {
		// If any of these TextView fields is absent or inaccessible, the exception is logged only
		// when logging is enabled and -1 is returned, so updateEllipsis leaves the text uncut.
		try {
			Field mx = TextView.class.getDeclaredField("mMaxMode");
			mx.setAccessible(true);
			int mMaxMode = mx.getInt(this);

			Field mm = TextView.class.getDeclaredField("mMaximum");
			mm.setAccessible(true);
			int mMaximum = mm.getInt(this);
			
			Field m = TextView.class.getDeclaredField("LINES");
			m.setAccessible(true);
			int LINES = m.getInt(this);
			
			return mMaxMode == LINES ? mMaximum : -1;
        } catch (NoSuchFieldException | IllegalAccessException | IllegalArgumentException e) {
            if (LogUtils.isLogEnabled()){
                LogUtils.logException("HomeActivity",e);
            }
        }
		return -1;
	}

    /**
     * Measures fullText at the current width minus padding; if it needs more lines than the limit,
     * a candidate is shortened and re-measured together with the ellipsis until it fits, then the
     * result is set and listeners are told of a state change.
     */
    private void updateEllipsis() {
        int targetLines = getMaxLines();
        boolean newEllipsized = false;
        String newText = fullText;
        if (targetLines != -1) {
            Layout layout = createLayout(newText);
            int totalLines = layout.getLineCount();
            if (totalLines > targetLines) {
                // Cut the text until it fits together with the ellipsis
                String cutText;

                if (getEllipsize() == TextUtils.TruncateAt.START) {

                    cutText = fullText.substring(layout.getLineStart(totalLines - targetLines - 1)).trim();

                    // Each pass drops the leading word up to and including the first space, or a
                    // single character once no space remains, so cutText shortens on every pass.
                    while (createLayout(ellipsisText + cutText).getLineCount() > targetLines) {
                        int delta = cutText.indexOf(' ');
                        if (delta == -1) {
                            cutText = cutText.substring(1);
                        } else {
                            cutText = cutText.substring(delta + 1);
                        }
                    }
                    newText = ellipsisText + cutText;

                } else if (getEllipsize() == TextUtils.TruncateAt.END) {

                    // Keeps the text through the end of the last allowed line; for a limit of 3
                    // that is the end of line index 2.
                    cutText = fullText.substring(0, layout.getLineEnd(targetLines - 1)).trim();

                    while (createLayout(cutText + ellipsisText).getLineCount() > targetLines) {
                        int lastSpace = cutText.lastIndexOf(' ');
                        if (lastSpace == -1) {
                            cutText = cutText.substring(0, cutText.length() - 1);
                        } else {
                            cutText = cutText.substring(0, lastSpace);
                        }
                    }
                    newText = cutText + ellipsisText;

                } else if (getEllipsize() == TextUtils.TruncateAt.MIDDLE) {

                    // getLineEnd on the last line is the text length, so start = length - end + 1
                    // keeps a tail about as long as the head: with length 200 and end 60,
                    // startText is characters 0 to 59 and endText begins at 141.
                    int end = layout.getLineEnd(targetLines / 2);
                    int start = layout.getLineEnd(totalLines - 1) - end + 1;

                    String startText = fullText.substring(0, end).trim();
                    String endText = fullText.substring(start).trim();

                    boolean cutEnd = true;
                    // Alternates cuts, first the front word of endText and then the last word of
                    // startText, so both sides shrink evenly until the joined string fits.
                    while (createLayout(startText + ellipsisText + endText).getLineCount() > targetLines) {
                        if (cutEnd) {
                            cutEnd = false;
                            int delta = endText.indexOf(' ');
                            if (delta == -1) {
                                endText = endText.substring(1);
                            } else {
                                endText = endText.substring(delta + 1);
                            }
                        } else {
                            cutEnd = true;
                            int lastSpace = startText.lastIndexOf(' ');
                            if (lastSpace == -1) {
                                startText = startText.substring(0, startText.length() - 1);
                            } else {
                                startText = startText.substring(0, lastSpace);
                            }
                        }
                    }
                    newText = startText + ellipsisText + endText;
                }

                newEllipsized = true;
            }
        }

        // Writes only when the result differs from the shown text; the flag wraps setText, and
        // finally resets it even if setText throws.
        if (!TextUtils.equals(newText, getText())) {
            settingText = true;
            try {
                setText(newText);
            } finally {
                settingText = false;
            }
        }

        needsUpdate = false;
        if (newEllipsized != ellipsized) {
            ellipsized = newEllipsized;
            for (EllipsizeListener listener : listeners) {
                listener.onEllipsizeChanged(newEllipsized);
            }
        }
	}

	public interface EllipsizeListener {
		void onEllipsizeChanged(boolean ellipsized);
	}

    private Layout createLayout(String text) {
        return new StaticLayout(text, getPaint(),
                getWidth() - getPaddingLeft() - getPaddingRight(),
                Layout.Alignment.ALIGN_NORMAL,
                lineSpacingMultiplier, lineSpacingExtra, false);
    }

}
