/*
 * Adds one generic payload to the common reply fields. Gson fills it from the list key or from any
 * of six alternate keys, whichever the reply contains.
 */
package com.jallenia.huazhi.api.models;

import com.google.gson.annotations.SerializedName;

public class HttpResult<T> extends DataResult {

    private static final long serialVersionUID = -8302204588167523104L;
    @SerializedName(value = "list",
            alternate = {"articleInfo", "userInfo", "commentInfo", "favorNum", "uid", "code"})
    public T data;
}
