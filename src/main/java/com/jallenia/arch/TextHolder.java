package com.jallenia.arch;

/**
 * Holds one string, set only through of. Null is kept as given.
 */
public class TextHolder {
	private String text;

	/**
	 * 获取实例
	 *
	 * @param text 文本
	 * @return 实例
	 */
	public static TextHolder of(String text) {
		TextHolder h = new TextHolder();
		h.text = text;
		return h;
	}

	public String getText() {
		return text;
	}
}
