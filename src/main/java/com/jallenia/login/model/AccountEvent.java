package com.jallenia.login.model;

/**
 * EventBus event: the current account changed.
 */
public class AccountEvent {
}
