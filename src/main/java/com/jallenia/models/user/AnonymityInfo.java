/*
 * Carries the anonymity details of a post or user as Gson maps them from JSON: integer 0/1 flags
 * plus an anonymous nickname and an avatar string. The avatar is exposed as a PicUrl that is built
 * from the raw string the first time it is asked for.
 */
package com.jallenia.models.user;

import com.google.gson.annotations.SerializedName;
import com.jallenia.arch.entities.BaseEntity;
import com.jallenia.arch.entities.PicUrl;

/**
 * 匿名信息实体类
 * */
public class AnonymityInfo extends BaseEntity {

	private static final long serialVersionUID = -8741406926275581434L;
	/** 是否为匿名: 0否,1是. */
	@SerializedName("anonymous")
	private int mAnonymous;
	/** 是否为本人：0否，1是. */
	@SerializedName("isMine")
	private int mIsMine;
	/** 是否使用匿名昵称: 0否,1是 是匿名的时候才有此标识. */
	@SerializedName("useAnonymityName")
	private int mUseAnonymityName;
	/** 匿名昵称. */
	@SerializedName("anonymityName")
	private String mAnonymityName;
	/** 匿名头像. */
	@SerializedName("anonymityAvatar")
	private String mAnonymityAvatar;
	private PicUrl mPicUrl;

	public int getAnonymous() {
		return mAnonymous;
	}

	public void setAnonymous(int anonymous) {
		mAnonymous = anonymous;
	}

	public int getIsMine() {
		return mIsMine;
	}

	public void setIsMine(int isMine) {
		mIsMine = isMine;
	}

	public int getUseAnonymityName() {
		return mUseAnonymityName;
	}

	public void setUseAnonymityName(int useAnonymityName) {
		mUseAnonymityName = useAnonymityName;
	}

	public String getAnonymityName() {
		return mAnonymityName;
	}

	public void setAnonymityName(String anonymityName) {
		mAnonymityName = anonymityName;
	}

	/**
	 * Builds the PicUrl once and caches it. Once built, later calls return the cached object even
	 * if setAnonymityAvatar has since changed the string, whereas SimpleUser rebuilds its avatar
	 * object when the URL differs.
	 */
	public PicUrl getAnonymityAvatar() {
		if (mPicUrl == null) {
			mPicUrl = PicUrl.newPicUrl(mAnonymityAvatar);
		}
		return mPicUrl;
	}

	public void setAnonymityAvatar(String anonymityAvatar) {
		mAnonymityAvatar = anonymityAvatar;
	}

}
