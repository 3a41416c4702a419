package model;

/**
 * EventBus event: the login state changed (posted after a password reset on the login screens).
 */
public class LoginStateEvent {
}
