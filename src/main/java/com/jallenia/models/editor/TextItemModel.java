/*
 * Represents one run inside a text block, either a plain string or a link, with its text and a
 * bold flag; Gson reads it in, createJsonObject writes it back, and links resolve their target
 * through the inherited getLink.
 */
package com.jallenia.models.editor;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.LinkEntity;
import com.jallenia.arch.entities.BaseEntity;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TextItemModel extends BaseEntity {

    private static final long serialVersionUID = -1738123019145969522L;

    public static final String TYPE_STRING = "string";
    public static final String TYPE_LINK = "link";
    public static final String TYPE_AT = "at";

    @Expose
    @SerializedName("type")
    private String mType;

    @Expose
    @SerializedName("content")
    private String mText;

    @Expose
    @SerializedName("bold")
    private int mBold;

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }

    /**
     * Prefers the link's route and falls back to its url when the route is empty; with no link at
     * all it returns an empty string.
     */
    public String getUrl() {
        LinkEntity<ICommon.IBaseEntity> link = getLink();
        if (link == null) {
            return "";
        }
        String route = link.getRoute();
        return TextUtils.isEmpty(route) ? link.getUrl() : route;
    }

    public int getBold() {
        return mBold;
    }

    public void setBold(int bold) {
        mBold = bold;
    }

    public JSONObject createJsonObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put(EditorConstants.keyType, getType());
        jsonObject.put(EditorConstants.keyContent, getText());
        if (TextUtils.equals(getType(), TYPE_LINK)) {
            jsonObject.put(EditorConstants.keyUrl, getUrl());
        }
        jsonObject.put(EditorConstants.keyBold, getBold());

        return jsonObject;
    }

    /**
     * Removes in place every run whose text is null or empty, wherever it sits; whitespace-only
     * text is kept.
     */
    public static void removeEmptyInHeadList(@Nullable List<TextItemModel> list) {
        if (list == null) {
            return;
        }
        for (Iterator<TextItemModel> iterator = list.iterator(); iterator.hasNext(); ) {
            TextItemModel model = iterator.next();
            if (TextUtils.isEmpty(model.getText())) {
                iterator.remove();
            }
        }
    }
}
