package com.jallenia.login.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 第三方登录返回结果
 */
public class ThirdLogin implements Serializable{

    private static final long serialVersionUID = -6654674918154216714L;

    /**
     * 绑定手机号状态
     */
    @SerializedName("bindPhone")
    private int mBindPhone;

    /**
     * Nested login result. It is null when the response has no loginInfo object, so check it
     * before use.
     */
    @SerializedName("loginInfo")
    private LoginInfo mLoginInfo;

    @SerializedName("openId")
    private String mOpenId;

    @SerializedName("accessToken")
    private String mAccessToken;

    /**
     * Primitive int, so a missing bindPhone key reads as 0, the same as an explicit 0.
     */
    public int getBindPhone() {
        return mBindPhone;
    }

    public void setBindPhone(int bindPhone) {
        mBindPhone = bindPhone;
    }

    public LoginInfo getLoginInfo() {
        return mLoginInfo;
    }

    public void setLoginInfo(LoginInfo loginInfo) {
        mLoginInfo = loginInfo;
    }

    public String getOpenId() {
        return mOpenId;
    }

    public void setOpenId(String openId) {
        mOpenId = openId;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public void setAccessToken(String accessToken) {
        mAccessToken = accessToken;
    }


}
