/*
 * Pairs a failure category with the Throwable that caused it. Both are fixed at construction and
 * only read afterward.
 */
package com.jallenia.lib.localalbum;

public class ImageLoadFailure {

    private enum FailureType {
        IO_ERROR,
        DECODING_ERROR,
        NETWORK_DENIED,
        OUT_OF_MEMORY,
        UNKNOWN
    }

    /**
     * One of the five FailureType values; the Throwable may be null.
     */
    private final FailureType type;
    private final Throwable cause;

    public ImageLoadFailure(FailureType type, Throwable cause) {
        this.type = type;
        this.cause = cause;
    }

    public FailureType getType() {
        return this.type;
    }

    public Throwable getCause() {
        return this.cause;
    }
}
