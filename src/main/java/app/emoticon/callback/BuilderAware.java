/*
 * Lets a component receive the EmotionKeyboard builder it works with.
 */
package app.emoticon.callback;

import com.jallenia.emoji.emotionkbd.EmotionKeyboard;

/**
 * 描述：builder之间的桥梁
 */
public interface BuilderAware {

    void setBuilder(EmotionKeyboard builder);
}
