/*
 * Base for objects built from JSON. Subclasses implement init(JSONObject), and newInstance creates
 * one through the no-argument constructor and feeds it the parsed string. Parse errors are logged
 * and can leave the object partly filled. The static account helpers delegate to a shared
 * AccountProvider when one is set.
 */
package com.zallarix.ccplayer.base;

import com.jallenia.utils.LogUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Model implements Serializable {
	/**
	 * While null, clear does nothing and getAccountId returns 0.
	 */
	static transient AccountProvider instance;
	private static final long serialVersionUID = 1158493694212309011l;

	/**
	 * 子类实现这个
	 * 
	 * @param jo
	 * @throws JSONException
	 */
	protected abstract void init(JSONObject jo) throws JSONException;

	public void init(String tag, String jsonString) {
		if (jsonString == null)
			return;

		JSONObject jo = null;
		try {
			jo = new JSONObject(jsonString);
			init(jo);
		} catch (JSONException e) {
			if (LogUtils.isEnabled())
                LogUtils.printError(tag, e);
		}
	}

	/**
	 * Returns -1 when the text is not valid JSON or the key is missing or not an int, so a stored
	 * -1 looks the same as a failure.
	 */
	public static int getInt(String name, String jsonString) {
		try {
			JSONObject jo = new JSONObject(jsonString);
			return jo.getInt(name);
		} catch (JSONException e) {
			if (LogUtils.isEnabled())
                LogUtils.printError("HomeActivity", e);
		}
		return -1;
	}

	public static Model newInstance(String jsonString,
			Class<? extends Model> cls) {
		// Stays null if instantiation fails, for example when the class has no accessible
		// no-argument constructor; the caller then gets null.
		Model bm = null;
		try {
			bm = cls.newInstance();
		} catch (Exception e) {
			if (LogUtils.isEnabled())
                LogUtils.printError("HomeActivity", e);
		}
		if (bm != null) {
			bm.init("", jsonString);
		}
		return bm;
	}
	
	public static void clear(){
		if(instance!=null){
			instance.clear();
		}
	}


	public static int getAccountId(){
		if(instance==null){
			return 0;
		}
		return instance.getAccountId();
	}
}
