package com.jallenia.login.model;

import com.google.gson.annotations.SerializedName;
import com.jallenia.models.user.User;

import java.io.Serializable;

public class LoginInfo implements Serializable {

    private static final long serialVersionUID = -5793796286291950664L;

    /**
     * Gson fills this from "token" or "token1". If both keys appear, the one read last wins.
     */
    @SerializedName(value = "token" , alternate = {"token1"})
    private String mToken;

    /**
     * Starts as an empty User, so getUser is non-null unless setUser(null) is called or the JSON
     * carries null.
     */
    @SerializedName("userInfo")
    private User mUser = new User();

    @SerializedName("uid")
    private long mUid;

    @SerializedName("phone")
    private String mPhone;

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        mToken = token;
    }

    public User getUser() {
        return mUser;
    }

    public void setUser(User user) {
        mUser = user;
    }

    public long getUid() {
        return mUid;
    }

    public void setUid(long uid) {
        mUid = uid;
    }

    public String getPhone() {
        return mPhone;
    }

    public void setPhone(String phone) {
        mPhone = phone;
    }

}
