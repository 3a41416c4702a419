package com.zallarix.widget;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.jallenia.utils.LogUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *带有网址的清除编辑框
 *
 */
public class LinkClearEditText extends ClearEditText {

    private static final Pattern LINK_PATTERN = Pattern.compile("[a-zA-Z]+://[^\\s]*");

    public LinkClearEditText(Context context) {
        super(context);
    }

    public LinkClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinkClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
	public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            getPasteLink();
        }
        return super.onTouchEvent(ev);
    }

    protected void getPasteLink() {
        try {
            ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboardManager == null || clipboardManager.getPrimaryClip() == null) {
                return;
            }

            // Only the first clip item is read.
            ClipData.Item item = clipboardManager.getPrimaryClip().getItemAt(0);
            CharSequence temp = item.getText();
            if (TextUtils.isEmpty(temp)) {
                return;
            }
            Matcher matcher = LINK_PATTERN.matcher(temp);
            // Only the first match is checked, and setText puts in the whole clip text,
            // surrounding words included, not just the link.
            if (matcher.find() && getText() != null
                    && !getText().toString().contains(matcher.group())) {
                setText(temp);
            }
        } catch (Exception e) {
            if(LogUtils.isEnabled()){
                LogUtils.error("LinkClearEditText", e);
            }
        }
    }
}
