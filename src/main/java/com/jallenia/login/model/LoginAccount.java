package com.jallenia.login.model;

import com.google.gson.annotations.SerializedName;
import com.jallenia.arch.entities.PicUrl;
import com.jallenia.models.user.User;

import java.io.Serializable;

public class LoginAccount implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName("acct")
    public int acct = 0;
    @SerializedName("userInfo")
    public User mUserInfo;
    @SerializedName("passLen")
    public int passLen; //密码长度
    @SerializedName("avatar")
    public String avatar = "";
    @SerializedName("pass")
    public String pass = "";

    /**
     * Built from avatar on the first call and then cached. Once picUrl exists, later changes to
     * avatar are not reflected.
     */
    public PicUrl getAvatarPicUrl() {
        if (picUrl == null) {
            this.picUrl = new PicUrl(avatar);
        }
        return picUrl;
    }

    public PicUrl picUrl;


}
