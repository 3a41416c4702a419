package com.jallenia.login.model;

/**
 * EventBus event: the user logged in.
 */
public class LoginEvent {
}
