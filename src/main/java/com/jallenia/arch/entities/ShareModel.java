/*
 * Share message data that adds a showShare flag; isShow is true only when it equals 1.
 */
package com.jallenia.arch.entities;

import com.google.gson.annotations.SerializedName;

public class ShareModel extends ShareMsg {

    private static final long serialVersionUID = 1619755401423636531L;

    @SerializedName("showShare")
    private int mShowShare;

    public boolean isShow() {
        return mShowShare == 1;
    }

}
