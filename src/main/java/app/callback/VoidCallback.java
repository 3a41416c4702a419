package app.callback;

/**
 * Single-method callback, run with no arguments and returning nothing.
 */
public interface VoidCallback {

    void execute();
}
