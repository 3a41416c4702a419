package com.jallenia.login.model;

public class StatusHolder {

    public static final int DEFAULT = 1;

    /**
     * Public and mutable. The constructor never falls back to DEFAULT; callers pass it explicitly.
     */
    public int value;

    public StatusHolder(int value){
        this.value = value;
    }

}
