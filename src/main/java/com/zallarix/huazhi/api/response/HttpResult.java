/*
 * Adds a generic data field that Gson fills from "list" or from whichever alternate JSON key the
 * response uses.
 */
package com.zallarix.huazhi.api.response;

import com.google.gson.annotations.SerializedName;

public class HttpResult<T> extends DataResult {


    private static final long serialVersionUID = -8302204588167523104L;

    @SerializedName(value = "list", alternate = {"articleInfo", "userInfo", "commentInfo", "favorNum", "uid","code"})
    public T data;

}
