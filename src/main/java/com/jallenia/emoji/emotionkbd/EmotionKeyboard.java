package com.jallenia.emoji.emotionkbd;

import java.util.ArrayList;

import app.emoticon.model.EmoticonSet;

/**
 * The emoticon sets one keyboard shows, in toolbar order. Made with {@link Builder} and handed to
 * the page view and the toolbar through BuilderAware.setBuilder.
 */
public class EmotionKeyboard {

    private final ArrayList<EmoticonSet> sets;

    private EmotionKeyboard(Builder builder) {
        sets = builder.sets;
    }

    public ArrayList<EmoticonSet> getEmoticonSets() {
        return sets;
    }

    public static class Builder {

        private final ArrayList<EmoticonSet> sets = new ArrayList<>();

        public Builder() {
        }

        /**
         * Null entries (names that matched no loaded set) are left out, so the toolbar buttons
         * and the pages keep the same indexes.
         */
        public Builder setSets(ArrayList<EmoticonSet> sets) {
            this.sets.clear();
            if (sets != null) {
                for (EmoticonSet set : sets) {
                    if (set != null) {
                        this.sets.add(set);
                    }
                }
            }
            return this;
        }

        public EmotionKeyboard build() {
            return new EmotionKeyboard(this);
        }
    }
}
