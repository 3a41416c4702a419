package model;

/**
 * EventBus event from the update check; 1 when a new version was found.
 */
public class UpdateEvent {

    public final int value;

    public UpdateEvent(int value) {
        this.value = value;
    }
}
