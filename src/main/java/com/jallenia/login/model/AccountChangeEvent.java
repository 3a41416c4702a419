package com.jallenia.login.model;

/**
 * EventBus event: the user edited the profile; value tells which part (as posted by
 * PersonalInfoActivity).
 */
public class AccountChangeEvent {

    public final int value;

    public AccountChangeEvent(int value) {
        this.value = value;
    }
}
