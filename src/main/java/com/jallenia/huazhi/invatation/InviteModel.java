/*
 * The Gson entity for the invite payload sent by the web page. Its SerializedName keys map the
 * JSON to the inviter's avatar, nickname, invitation code, question, answer and download URL. It
 * also holds a QR code bitmap built on the device. That field is transient, so both Gson and Java
 * serialization skip it.
 */
package com.jallenia.huazhi.invatation;

import android.graphics.Bitmap;

import com.google.gson.annotations.SerializedName;
import com.jallenia.arch.entities.BaseEntity;

public class InviteModel extends BaseEntity {

    /**
     * A fixed serialVersionUID keeps serialized instances readable after compatible class changes.
     */
    private static final long serialVersionUID = -5863732289984106832L;

    /**
     * 邀请人的头像
     */
    @SerializedName("avatar")
    private String mAvatar;

    /**
     * 邀请人的昵称
     */
    @SerializedName("nickname")
    private String nickName;

    /**
     * 邀请码
     */
    @SerializedName("invitationCode")
    private String mInvitationCode;

    /**
     * 邀请问题标题
     */
    @SerializedName("question")
    private String mTitle;

    /**
     * 邀请问题描述
     */
    @SerializedName("answer")
    private String mContent;

    /**
     * 邀请码下载地址
     */
    @SerializedName("downloadUrl")
    private String mDownloadUrl;

    /**
     * Never read from JSON. It stays null until fillInvite sets it.
     */
    private transient Bitmap mQRCodeBm;

    public String getAvatar() {
        return mAvatar;
    }

    public void setAvatar(String avatar) {
        mAvatar = avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getInvitationCode() {
        return mInvitationCode;
    }

    public void setInvitationCode(String invitationCode) {
        mInvitationCode = invitationCode;
    }

    /**
     * Returns the JSON "question" value, which is shown as the card title and share title.
     */
    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    /**
     * Returns the JSON "answer" value, which is used as the card and share content.
     */
    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

    /**
     * fillInvite encodes this URL into the QR code.
     */
    public String getDownloadUrl() {
        return mDownloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        mDownloadUrl = downloadUrl;
    }

    public Bitmap getQRCodeBm() {
        return mQRCodeBm;
    }

    public void setQRCodeBm(Bitmap QRCodeBm) {
        mQRCodeBm = QRCodeBm;
    }
}
