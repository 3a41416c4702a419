package com.zallarix.util.backgroundtask;

import java.io.Serializable;

/**
 * Work that TaskService runs off the main thread. It travels to the service as a Serializable
 * intent extra.
 */
public abstract class BackgroundTask implements Serializable {

    private static final long serialVersionUID = 1L;

    public abstract void run();
}
