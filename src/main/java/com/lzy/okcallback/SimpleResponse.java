package com.lzy.okcallback;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The server's reply envelope without a payload:
 * {@code {"code":200,"type":200,"desc":"ok","Desc":"ok","title":"ok","msg":...}}.
 * Subclasses add the payload ({@link LzyResponse}, MsgEntity read it from "msg").
 */
public class SimpleResponse implements Serializable {
    private static final long serialVersionUID = -1477609349345966116L;

    /** The code of a successful call. */
    public static final int CODE_SUCCESS = 200;

    @SerializedName("code")
    private int code;

    @SerializedName(value = "desc", alternate = {"Desc", "title"})
    private String desc;

    /** Server time of the reply, in milliseconds; 0 when the server sends none. */
    @SerializedName("time")
    private long time;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /** The server's message; "" when it sent none. */
    public String getDesc() {
        return desc != null ? desc : "";
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public long getTime() {
        return time;
    }

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }
}
