package com.lzy.okcallback;

import com.google.gson.annotations.SerializedName;

/**
 * The reply envelope with its payload: data is read from "msg" (or "Message").
 */
public class LzyResponse<T> extends SimpleResponse {
    private static final long serialVersionUID = 5213230387175987834L;

    @SerializedName(value = "msg", alternate = {"Message"})
    public T data;

    public T getData() {
        return data;
    }
}
