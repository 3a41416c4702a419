package threadpool;

/**
 * Settings of the pools made by ThreadPools.
 */
public class ThreadConfig {

    /** Order in which a pool takes its queued tasks. DEFAULT: first in, first out. */
    public enum ThreadPriority {
        DEFAULT
    }
}
