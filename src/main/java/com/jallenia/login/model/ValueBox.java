package com.jallenia.login.model;

public class ValueBox {

    public static final int DEFAULT_VALUE = 1;


    /**
     * Fixed at construction with no setter. DEFAULT_VALUE is never applied automatically.
     */
    private int value;

    public ValueBox(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
