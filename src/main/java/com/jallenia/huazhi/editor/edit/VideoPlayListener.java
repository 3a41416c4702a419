/*
 * Callback the editor presenter uses to have a tapped video's source played.
 */
package com.jallenia.huazhi.editor.edit;

public interface VideoPlayListener {

    void playVideo(String src);
}
