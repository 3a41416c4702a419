/*
 * Wraps one reply payload together with its share info. Gson fills data from the list key or from
 * any of six alternate keys, whichever the reply contains.
 */
package com.jallenia.huazhi.detail.models;

import com.google.gson.annotations.SerializedName;
import com.jallenia.arch.entities.ShareMsg;

import java.io.Serializable;

public class CommonData<T> implements Serializable {
    private static final long serialVersionUID = -6184991344926647484L;



    @SerializedName(
            value = "list",
            alternate = {"articleInfo", "userInfo", "commentInfo", "favorNum", "uid", "code"}
    )
    public T data;

    /**
     * Read from the shareInfo key, and stays null when the reply has no such key.
     */
    @SerializedName("shareInfo")
    private ShareMsg mShareInfo;

    public ShareMsg getShareInfo() {
        return mShareInfo;
    }

    public void setShareInfo(ShareMsg shareInfo) {
        mShareInfo = shareInfo;
    }
}
