/*
 * Parses a ban record from a JSON string into public fields: user id, creation time, ban length
 * and rid.
 */
package com.jallenia.models.user;

import android.support.annotation.NonNull;

import com.jallenia.utils.LogUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BanInfo implements Serializable {

	private static final long serialVersionUID = -1307648940836251826L;
	/** 用户id. */
	public int mUid;
	/** 创建时间. */
	public long mCreateTime;
	/** 封禁时长. */
	public long mBanTime;
	public int mRid;

	public BanInfo() {
	}

	public BanInfo(String string) {
		init(string);
	}

	/**
	 * A null string leaves the fields as they are. Malformed JSON is only logged under a fixed
	 * tag, so earlier values also survive.
	 */
	public void init(String string) {
		if (string == null)
			return;

		try {
			JSONObject object = new JSONObject(string);
			init(object);
		} catch (JSONException e) {
			if (LogUtils.isErrorEnabled()) {
				LogUtils.logException("HomeActivity", e);
			}
		}
	}

	/**
	 * The opt* calls give 0 for absent keys, so a repeated init overwrites every field. For
	 * example, {"uid":5,"length":3600} sets mUid 5 and mBanTime 3600, and resets mCreateTime and
	 * mRid to 0.
	 */
	protected void init(JSONObject object) throws JSONException {
		mUid = object.optInt("uid");
		mCreateTime = object.optLong("createTime");
		mBanTime = object.optLong("length");
		mRid = object.optInt("rid");
	}

	@NonNull
	@Override
	public String toString() {
		return "BanInfo [b_uid=" + mUid + ", b_create_time=" + mCreateTime + ", b_length=" + mBanTime + ", b_rid=" + mRid + "]";
	}

}
