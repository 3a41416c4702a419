/*
 * Record of uid, creation time, length and rid, filled from a JSON string.
 */
package com.zallarix.ccplayer.servicemodules.home.models;

import android.support.annotation.NonNull;

import com.jallenia.utils.LogUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BanInfo implements Serializable
{
	private static final long serialVersionUID = -1307648940836251826L;
	
	public int mUid; 
	public long mCreateTime; 
	public long mBanTime;
	public int mRid; 
	
	public BanInfo() {
		super();
	}

	public BanInfo(String json){
		init(json);
	}

	public void init(String json)
	{
		// A null string leaves every field at its default of zero.
		if (json == null)
		{
			return;
		}

		try
		{
			JSONObject jo = new JSONObject(json);
			init(jo);
		} catch (JSONException e)
		{
			// Malformed JSON is swallowed and logged only when LogUtils.isDebug() is true; the
			// fields keep their previous values.
			if(LogUtils.isDebug()){
				LogUtils.e("HomeActivity", e);
			}
		}
	}

	protected void init(JSONObject jo) throws JSONException
	{
		// opt reads give 0 for missing keys; the length key lands in mBanTime.
		mUid = jo.optInt("uid");
		mCreateTime = jo.optLong("createTime");
		mBanTime = jo.optLong("length");
		mRid = jo.optInt("rid");
	}

	@Override
	@NonNull
	public String toString() {
		return "BanInfo [b_uid=" + mUid + ", b_create_time=" + mCreateTime
				+ ", b_length=" + mBanTime + ", b_rid=" + mRid + "]";
	}

}
