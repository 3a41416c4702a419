/*
 * A SimpleResponse from the okcallback library extended with a typed, serializable payload read
 * from JSON key msg.
 */
package com.jallenia.models.business;

import com.google.gson.annotations.SerializedName;
import com.lzy.okcallback.SimpleResponse;

import java.io.Serializable;

public class MsgEntity<T extends Serializable> extends SimpleResponse {
    private static final long serialVersionUID = 7275733831678048286L;

    @SerializedName("msg")
    private T mMsg;

    public T getMsg() {
        return mMsg;
    }

    public void setMsg(T msg) {
        mMsg = msg;
    }
}
