/*
 * Gson-mapped container holding two ids, a name and four lists (two of Apps, one of Options, one
 * of strings) under the JSON keys shown.
 */
package com.zallarix.ccplayer.servicemodules.discovery.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Extend implements Serializable{
	
	private static final long serialVersionUID = 5388412729998571478L;
	@SerializedName("popId")
	private int mPopId;
	@SerializedName("appId")
	private int mAppId;
	/**
	 * Each list starts empty, so its getter returns an empty list rather than null when the key is
	 * absent; passing null to a setter removes that guarantee.
	 */
	@SerializedName("popAppsA")
	private List<Apps> mAppses = new ArrayList<>();
	
	@SerializedName("popGamesA")
	private List<Apps> mGames = new ArrayList<>();
	@SerializedName("name")
	private String mName = "";
	
	@SerializedName("popOptsA")
	private List<Options> mOpts = new ArrayList<>();
	@SerializedName("popTips")
	private List<String> mPoptips = new ArrayList<>(2);

	public String getName() {
		return mName;
	}

	public void setName(String mName) {
		this.mName = mName;
	}

	public int getPopId() {
		return mPopId;
	}

	public void setPopId(int mPopId) {
		this.mPopId = mPopId;
	}

	public int getAppId() {
		return mAppId;
	}

	public void setAppId(int mAppId) {
		this.mAppId = mAppId;
	}

	public List<Apps> getAppses() {
		return mAppses;
	}

	/**
	 * Setters accept only ArrayList while getters return List, so a list read from a getter can be
	 * passed back only if it is an ArrayList.
	 */
	public void setAppses(ArrayList<Apps> mAppses) {
		this.mAppses = mAppses;
	}

	public List<Apps> getGames() {
		return mGames;
	}

	public void setGames(ArrayList<Apps> mGames) {
		this.mGames = mGames;
	}

	public List<Options> getOpts() {
		return mOpts;
	}

	public void setOpts(ArrayList<Options> mOpts) {
		this.mOpts = mOpts;
	}

	public List<String> getPoptips() {
		return mPoptips;
	}

	public void setPoptips(List<String> mPoptips) {
		this.mPoptips = mPoptips;
	}
}
