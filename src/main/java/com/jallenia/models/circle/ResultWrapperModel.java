/*
 * Wraps a result of type T with a SUCCESS or ERROR status, a numeric code, a message, and cache
 * and retry flags. The factories fill the fields consistently: success leaves message null, error
 * leaves data null, and isRetryable is true only from errorRetryable or the four-argument success.
 */
package com.jallenia.models.circle;

import android.support.annotation.Nullable;

public class ResultWrapperModel <T> {
    public enum Status {
        SUCCESS(1), ERROR(2);

        public int value;

        Status(int value) {
            this.value = value;
        }
    }

    public Status status;
    public T data;
    public String message;
    public int code;
    public boolean isCached;
    public boolean isRetryable;

    public ResultWrapperModel(Status status, T data, String message, int code, boolean isCached, boolean isRetryable) {
        this.status = status;
        this.data = data;
        this.message = message;
        this.code = code;
        this.isCached = isCached;
        this.isRetryable = isRetryable;
    }

    /**
     * The retry flag is fixed to false here; use the four-argument overload to set it.
     */
    public static <T> ResultWrapperModel<T> success(@Nullable T data, int code, boolean isCached) {
        return new ResultWrapperModel<>(Status.SUCCESS, data, null, code, isCached, false);
    }

    public static <T> ResultWrapperModel<T> success(@Nullable T data, int code, boolean isCached, boolean isRetryable) {
        return new ResultWrapperModel<>(Status.SUCCESS, data, null, code, isCached, isRetryable);
    }

    public static <T> ResultWrapperModel<T> error(@Nullable String message, int code, boolean isCached) {
        return new ResultWrapperModel<>(Status.ERROR, null, message, code, isCached, false);
    }

    public static <T> ResultWrapperModel<T> errorRetryable(@Nullable String message, int code, boolean isCached) {
        return new ResultWrapperModel<>(Status.ERROR, null, message, code, isCached, true);
    }

    /**
     * isSuccess and isError both read status, so an object built through the constructor with a
     * null status reports neither.
     */
    public boolean isSuccess() {
        return status == Status.SUCCESS;
    }

    public boolean isError() {
        return status == Status.ERROR;
    }
}
