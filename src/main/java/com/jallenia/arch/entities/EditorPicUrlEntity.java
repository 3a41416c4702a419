/*
 * Describes an image inserted in an editor and turns it into a JSON object with url, width,
 * height, size and format keys.
 */
package com.jallenia.arch.entities;

import com.jallenia.utils.LogUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class EditorPicUrlEntity implements Serializable {

    private static final long serialVersionUID = 8870085839727653690L;

    public String url; //图片地址
    public int width; //图片宽
    public int height;//图片高
    public long size;//图片大小
    public String format; //图片格式

    /**
     * A JSONException is logged only when logging is enabled, and the object built so far is
     * returned either way.
     */
    public JSONObject toJsonObject2() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("url", url);
            jsonObject.put("width", width);
            jsonObject.put("height", height);
            jsonObject.put("size", size);
            jsonObject.put("format", format);
        } catch (JSONException e) {
            if (LogUtils.isLoggable()) {
                LogUtils.printError("EditorPicUrlEntity", e);
            }
        }
        return jsonObject;
    }
}
