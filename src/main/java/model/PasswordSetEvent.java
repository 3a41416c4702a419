package model;

/**
 * EventBus event: the account now has a password.
 */
public class PasswordSetEvent {
}
