/*
 * Holds the basic identity of a user: numeric uid, sequential account number, nickname and avatar
 * URL. Gson maps it from JSON through the SerializedName keys, and it crosses Android components
 * as a Parcel. The avatar URL is wrapped in a PicUrl that is cached and rebuilt when the URL
 * changes. Parcel fields are written and read in the fixed order long, int, string, string.
 */
package com.jallenia.models.user;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.jallenia.arch.entities.BaseEntity;
import com.jallenia.arch.entities.PicUrl;

public class SimpleUser extends BaseEntity implements Parcelable {

    private static final long serialVersionUID = -1690300775983365851L;

    /** 用户的唯一ID. */
    @SerializedName("uid")
    protected long mUid;
    /** 用户的顺序账号. */
    @SerializedName("acct")
    protected int mAcct;

    /** 用户的昵称. */
    @SerializedName("nickname")
    protected String mNickname = "";
    /** 用户头像地址. */
    @SerializedName("avatar")
    protected String mAvatar = null;

    /**
     * A cache derived from mAvatar. getAvatarPicUrl keeps it in sync and it is not written to the
     * parcel.
     */
    private PicUrl mAvatarPicUrl;

    public SimpleUser() {

    }

    /**
     * Creates the PicUrl on first use, then rebuilds it whenever TextUtils.equals finds that its
     * getUrl() no longer matches mAvatar, for example after setAvatar. TextUtils.equals treats two
     * nulls as equal, so a null avatar does not cause a rebuild on every call.
     */
    public PicUrl getAvatarPicUrl() {
        if (mAvatarPicUrl == null) {
            mAvatarPicUrl = new PicUrl(mAvatar);
        }
        if (!TextUtils.equals(mAvatar, mAvatarPicUrl.getUrl())) {
            mAvatarPicUrl = new PicUrl(mAvatar);
        }
        return mAvatarPicUrl;
    }

    /**
     * 获取用户的ID.
     * 
     * @return the uid
     */
    public long getUid() {
        return mUid;
    }

    /**
     * 设置用户的ID.
     * 
     * @param uid
     *            the new uid
     */
    public void setUid(long uid) {
        mUid = uid;
    }

    /**
     * 获取用户的顺序账号.
     * 
     * @return the acct
     */
    public int getAcct() {
        return mAcct;
    }

    /**
     * 设置用户的顺序账号.
     * 
     * @param acct
     *            the new acct
     */
    public void setAcct(int acct) {
        mAcct = acct;
    }

    /**
     * 获取用户的昵称.
     * 
     * @return the nickname
     */
    public String getNickname() {
        // A null nickname, from Gson, a parcel or setNickname(null), is replaced by "" here, so
        // this getter never returns null.
        if (mNickname == null) {
            mNickname = "";
        }
        return mNickname;
    }

    /**
     * 设置用户的昵称.
     * 
     * @param nickname
     *            the new nickname
     */
    public void setNickname(String nickname) {
        mNickname = nickname;
    }

    /**
     * Gets the avatar.
     * 
     * @return the avatar
     */
    public String getAvatar() {
        return mAvatar;
    }

    /**
     * Sets the avatar.
     * 
     * @param avatar
     *            the new avatar
     */
    public void setAvatar(String avatar) {
        mAvatar = avatar;
    }

    /**
     * Compares only the uid; the nickname and avatar play no part.
     */
    public boolean isSame(long uid) {
        return mUid == uid;
    }

    /**
     * Must read in the same order writeToParcel writes: uid long, acct int, nickname, avatar.
     */
    protected SimpleUser(Parcel in) {
        mUid = in.readLong();
        mAcct = in.readInt();
        mNickname = in.readString();
        mAvatar = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mUid);
        dest.writeInt(mAcct);
        dest.writeString(mNickname);
        dest.writeString(mAvatar);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Builds plain SimpleUser instances through the Parcel constructor. A subclass needs its own
     * CREATOR to come back as its own type, as Account has.
     */
    public static final Creator<SimpleUser> CREATOR = new Creator<SimpleUser>() {
        public SimpleUser fromParcel(Parcel parcel) {
            return new SimpleUser(parcel);
        }

        public SimpleUser[] createArray(int size) {
            return new SimpleUser[size];
        }

        @Override
        public SimpleUser createFromParcel(Parcel source) {
            return fromParcel(source);
        }

        @Override
        public SimpleUser[] newArray(int size) {
            return createArray(size);
        }
    };

}
