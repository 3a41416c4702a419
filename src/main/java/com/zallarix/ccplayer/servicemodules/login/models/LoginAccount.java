/*
 * Holds one remembered login entry: account number, avatar, password text and length, and a nested
 * user profile, kept in lists by LoginAccountCache.
 */
package com.zallarix.ccplayer.servicemodules.login.models;

import com.zallarix.util.cache.LoginAccountCache;
import com.google.gson.annotations.SerializedName;
import com.jallenia.arch.entities.PicUrl;
import com.jallenia.models.user.User;

import java.io.Serializable;
import java.util.ArrayList;

public class LoginAccount implements Serializable{

    private static final long serialVersionUID = 1L;

    @SerializedName("passLen")
    public int passLen;

    @SerializedName("acct")
    public int acct = 0;

    @SerializedName("avatar")
    public String avatar = "";

    public PicUrl picUrl;

    /**
     * Built once from avatar and then reused, so a later change to avatar is not reflected in the
     * returned PicUrl.
     */
    public PicUrl getAvatarPicUrl(){
        if(picUrl == null){
            picUrl = new PicUrl(avatar);
        }
        return picUrl;
    }

    @SerializedName("pass")
    public String pass = "";

    /**
     * 个人信息
     */
    @SerializedName("userInfo")
    public User mUserInfo;

    public LoginAccount(){
    }

    /**
     * 重新保存已缓存的帐号列表
     */
    public static void clearAndSavePwdWhenTokenInvalidate(){
        // Writes the cached list back unchanged. A null or empty list returns without writing
        // anything.
        ArrayList<LoginAccount> loginInfos = LoginAccountCache.getAll();
        if (loginInfos == null || loginInfos.size() ==0){
            return;
        }
        LoginAccountCache.save(loginInfos);
    }
}
