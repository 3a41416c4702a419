/*
 * Serializable model for one app entry read by Gson from the icon, appName and url keys, with a
 * lazily built picture reference.
 */
package com.zallarix.ccplayer.servicemodules.discovery.models;

import com.google.gson.annotations.SerializedName;
import com.jallenia.arch.entities.PicUrl;

import java.io.Serializable;

public class Apps implements Serializable{
	
	private static final long serialVersionUID = -6083758056315323760L;
	/**
	 * Strings start empty, so a key missing from the JSON leaves "" rather than null.
	 */
	@SerializedName("icon")
	private String mIcon = "";
	@SerializedName("appName")
	private String mAppName = "";
	@SerializedName("url")
	private String mUrl = "";
	private PicUrl picUrl;

	public String getIcon() {
		return mIcon;
	}

	public void setIcon(String mIcon) {
		this.mIcon = mIcon;
	}

	public String getAppName() {
		return mAppName;
	}

	public void setAppName(String mAppName) {
		this.mAppName = mAppName;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String mUrl) {
		this.mUrl = mUrl;
	}

	/**
	 * Built from mIcon on the first call and cached; a later setIcon does not change the cached
	 * value.
	 */
	public PicUrl getPicUrl() {
		if (picUrl == null){
			picUrl = PicUrl.newPicUrl(mIcon);
		}
		return picUrl;
	}

	public void setPicUrl(PicUrl picUrl) {
		this.picUrl = picUrl;
	}
}
