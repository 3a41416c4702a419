package model;

/**
 * EventBus event from the update page; 2 when the user leaves a forced update.
 */
public class AppEvent {

    public final int value;

    public AppEvent(int value) {
        this.value = value;
    }
}
