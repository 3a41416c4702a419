package model;

/**
 * EventBus event: the password was reset from the settings.
 */
public class PasswordResetEvent {
}
