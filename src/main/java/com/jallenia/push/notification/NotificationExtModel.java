package com.jallenia.push.notification;

import com.google.gson.annotations.SerializedName;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.LinkEntity;
import com.jallenia.arch.entities.PicUrl;

import java.io.Serializable;

/**
 * Extra data of a push message: the page link to open and an optional picture for the
 * notification. HomeActivity reads it from the "cn.jpush.android.EXTRA" extra.
 */
public class NotificationExtModel implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName(value = "link", alternate = "route")
    private LinkEntity<ICommon.IBaseEntity> link;

    @SerializedName("picUrl")
    private String picUrl;

    public LinkEntity<ICommon.IBaseEntity> getLink() {
        return link;
    }

    /**
     * Null when the message has no picture.
     */
    public PicUrl getPicUrl() {
        return picUrl == null ? null : new PicUrl(picUrl);
    }
}
