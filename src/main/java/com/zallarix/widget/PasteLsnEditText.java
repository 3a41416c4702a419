/*
 * An EditText that calls a listener after a paste from the text context menu, and that lets one
 * extra input filter be installed behind a pass-through default.
 */
package com.zallarix.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;

public class PasteLsnEditText extends AppCompatEditText {
	public OnPasteListener pasteListener;
	/**
	 * Returning null accepts the input unchanged.
	 */
	private InputFilter[] defaultFilters = {((source, start, end, dest, dstart, dend) -> null)};

	public PasteLsnEditText(Context context) {
		super(context);
	}

	public PasteLsnEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PasteLsnEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public boolean onTextContextMenuItem(int id) {
		// super runs first, so the listener sees the pasted text. Every menu item is then reported
		// as handled.
		super.onTextContextMenuItem(id);
		if (id == android.R.id.paste) {
			if (pasteListener!=null) {
				pasteListener.onPaste();
			}
		}
		return true;
	}

	public void setOnPasteLsn(OnPasteListener l){
		pasteListener=l;
	}
	/**
	 * Each call replaces all the filters, so only the most recently added filter stays active.
	 */
	public void addFilter(InputFilter filter){
		// 默认过滤器
		InputFilter[] filters = new InputFilter[defaultFilters.length + 1];
		System.arraycopy(defaultFilters, 0, filters, 0, defaultFilters.length);
		filters[defaultFilters.length] = filter;
		setFilters(filters);
	}
	public interface OnPasteListener {
		void onPaste();
	}
}
