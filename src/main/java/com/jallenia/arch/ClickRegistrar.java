package com.jallenia.arch;

import android.view.View;

/**
 * Receives a click listener from its owner to use for clicks.
 */
public interface ClickRegistrar {
	/**
	 * 设置点击监听
	 *
	 * @param clickListener 事件
	 */
	void setClickListener(View.OnClickListener clickListener);
}
