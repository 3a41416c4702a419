/*
 * Declares an empty listener interface for editor views, with no methods.
 */
package com.jallenia.huazhi.editor.views;

public interface EditorListener {

}
