/*
 * Holds the signed-in user's session on top of the inherited User profile: a login token, a
 * visitor flag and a RedPointManage with UI flags. isLogin() counts the account as signed in only
 * when the uid is nonzero and the token is non-empty. copyFrom and updateAccount take fields from
 * another Account, and clean() resets the account to a logged-out visitor. The account travels
 * between Android components as a Parcel, and the constructor must read fields in exactly the
 * order writeToParcel writes them.
 */
package com.jallenia.models.user;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.jallenia.utils.LogUtils;

import app.net.HttpRequestUtils;

import java.io.Serializable;

public class Account extends User {

	private static final long serialVersionUID = 3015446362788506065L;
	/**
	 * Every constructor creates this through the field initializer, including the Parcel one. The
	 * flags are never written to the parcel, so an account rebuilt from a parcel starts with both
	 * flags false.
	 */
	private RedPointManage mRedPointManage = new RedPointManage();

	/** The m token. */
	@SerializedName("token")
	private String mToken;
	/** The m is visitor. */
	@SerializedName("visitor")
	private int mIsVisitor;
	
	public String getToken() {
		return mToken;
	}

	/**
	 * Logs only whether the token is empty, not the token itself.
	 */
	public void setToken(String token) {
		mToken = token;
		if (LogUtils.isDebugEnabled()) {
			LogUtils.log("Account", "setToken token is empty " + TextUtils.isEmpty(token));
		}
	}

	public int getIsVisitor() {
		return mIsVisitor;
	}

	/**
	 * Both checks must pass. After clean() the uid is 0, so this returns false, and an Account
	 * built from a User still has a null token, which also gives false.
	 */
	public boolean isLogin() {
		return getUid() != 0 && !TextUtils.isEmpty(getToken());
	}

	public void setIsVisitor(int isVisitor) {
		mIsVisitor = isVisitor;
	}

	/**
	 * Only a stored value of exactly 1 counts as a visitor; 0 and any other integer read as not a
	 * visitor.
	 */
	public boolean isVisitor() {
		return getIsVisitor() == 1;
	}

	/**
	 * Turns the boolean form into the stored integer, true to 1 and false to 0. The parcel
	 * constructor, copyFrom and clean all set the flag through this method.
	 */
	private void setVisitor(boolean isVisitor) {
		setIsVisitor(isVisitor ? 1 : 0);
	}

	public Account() {
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The parent's fields are written first, then token, visitor byte, phone and a final zero
		// byte; the Parcel constructor reads them back in that same sequence.
		super.writeToParcel(dest, flags);
		dest.writeString(getToken());
		dest.writeByte(isVisitor() ? (byte) 1 : (byte) 0);
		dest.writeString(getPhone());
		// The Parcel constructor reads this byte and throws it away, so both sides stay in step.
		dest.writeByte((byte) 0);
	}

	protected Account(Parcel in) {
		// super(in) must consume the parent's fields before this class reads its own, mirroring
		// super.writeToParcel.
		super(in);
		setToken(in.readString());
		setVisitor(in.readByte() != 0);
		setPhone(in.readString());
		in.readByte();
	}

	/**
	 * Copies the profile fields of a plain User but not the token or the visitor flag. The new
	 * account therefore has a null token and isLogin() is false until setToken is called.
	 */
	public Account(User user) {
		setAvatar(user.getAvatar());
		setNickname(user.getNickname());
		setUid(user.getUid());
		setAcct(user.getAcct());
		setSex(user.getSex());
		setRelation(user.getRelation());
		setStatus(user.getStatus());
		setFans(user.getFans());
		setId(user.getId());
		setFollows(user.getFollows());
		setLove(user.getLove());
		setProvince(user.getProvince());
		setPhone(user.getPhone());
		setType(user.getType());
		setUniId(user.getUniId());
		setAdmires(user.getAdmires());
		setCity(user.getCity());
		setIntroduce(user.getIntroduce());
		setArticleCount(user.getArticleCount());
		setBirthdayTime(user.getBirthdayTime());
		setTopicCount(user.getTopicCount());
		setAnswerCount(user.getAnswerCount());
		setFollowTopicCount(user.getFollowTopicCount());
		setSubscribeCount(user.getSubscribeCount());
		setCollectionCount(user.getCollectionCount());
		setMarriageStatus(user.getMarriageStatus());
		setPassSecretTest(user.getPassSecretTest());
	}

	/**
	 * createFromParcel and newArray only hand off to fromParcel and createArray, so every
	 * unparcelled instance is built by the protected Parcel constructor.
	 */
	public static final Parcelable.Creator<Account> CREATOR = new Parcelable.Creator<Account>() {
		public Account fromParcel(Parcel parcel) {
			return new Account(parcel);
		}

		public Account[] createArray(int size) {
			return new Account[size];
		}

		@Override
		public Account createFromParcel(Parcel source) {
			return fromParcel(source);
		}

		@Override
		public Account[] newArray(int size) {
			return createArray(size);
		}
	};

	/**
	 * Takes the identity and login fields, including token and visitor flag, from another account.
	 * Counters and other profile fields not listed here keep their current values.
	 */
	public void copyFrom(@NonNull Account account) {
		setUid(account.getUid());
		setAvatar(account.getAvatar());
		setAcct(account.getAcct());
		setVisitor(account.isVisitor());
		setNickname(account.getNickname());
		setPhone(account.getPhone());
		setToken(account.getToken());
		setSex(account.getSex());
		setCity(account.getCity());
		setRelation(account.getRelation());
	}

	/**
	 * Resets to a logged-out visitor: the uid becomes 0 and the token empty, so isLogin() returns
	 * false. The red-point flags are left unchanged.
	 */
	public void clean() {
		if (LogUtils.isDebugEnabled()) {
			LogUtils.log("Account", "clean()");
		}
		setUid(0);
		setAvatar("");
		setAcct(0);
		setVisitor(true);
		setNickname("");
		setPhone("");
		setToken("");
		setSex(0);
		setCity("");
		setHasPass(0);
		setSafePhone("");
		// Runs only after the uid and token have been cleared. Moving it earlier would run it
		// while the old login values are still set.
		HttpRequestUtils.refreshHeaders();
		setTopicCount(0);
		setAnswerCount(0);
		setFollowTopicCount(0);
		setSubscribeCount(0);
		setCollectionCount(0);
		setMarriageStatus(0);
		setPassSecretTest(0);
	}

	@NonNull
	@Override
	public String toString() {
		return "Account{" + "token='" + getToken() + '\'' + ", isVisitor="
				+ getIsVisitor() + ", phone='" + getPhone() + '\'' + ", mUId = "
				+ getUid() + '}';
	}

	/**
	 * Unlike copyFrom, this leaves the token and visitor flag untouched, so the login state stays
	 * as it was as long as the new uid is nonzero.
	 */
	public void updateAccount(Account account) {
		if (LogUtils.isDebugEnabled()) {
			LogUtils.log("Account", "updateAccount uid = " + account.getUid());
		}
		setUid(account.getUid());
		setSex(account.getSex());
		setCity(account.getCity());
		setPhone(account.getPhone());
		setNickname(account.getNickname());
		setAvatar(account.getAvatar());
		setRelation(account.getRelation());
	}

	public RedPointManage getRedPointManage() {
		return mRedPointManage;
	}

	@Override
	public long getUid() {
		return super.getUid();
	}

	@Override
	public void setUid(long uid) {
		// Logs only whether the new uid is zero, which marks the logged-out state that clean()
		// sets.
		super.setUid(uid);
		if (LogUtils.isDebugEnabled()) {
			LogUtils.log("Account", "setUid uid is zero " + (uid == 0L));
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/** The m need save account. */
	private transient boolean mNeedSaveAccount;

	/**
	 * A non-static inner class, so each setter can mark the owning account's transient
	 * mNeedSaveAccount as true. Because the field is transient, Java serialization does not keep
	 * that mark.
	 */
	public class RedPointManage implements Serializable {
		private static final long serialVersionUID = -5514386711221105912L;
		/** 我的下载时候刷新了 */
		private boolean mHasMyDownload;
		/** 我的 Tab 是否点击过 */
		private boolean mIsMeClicked;

		public boolean isHasMyDownload() {
			return mHasMyDownload;
		}

		public void setHasMyDownload(boolean hasMyDownload) {
			this.mHasMyDownload = hasMyDownload;
			mNeedSaveAccount = true;
		}

		public boolean isMeClicked() {
			return mIsMeClicked;
		}

		public void setMeClicked(boolean isMeClicked) {
			this.mIsMeClicked = isMeClicked;
			mNeedSaveAccount = true;
		}

		/**
		 * Resets both flags without setting mNeedSaveAccount, unlike the two setters.
		 */
		public void clear() {
			mHasMyDownload = false;
			mIsMeClicked = false;
		}

		public void init() {
		}
	}
}
