/*
 * Holds six on/off text style flags (bold, italic, list and three heading levels) read from a JSON
 * object in which each flag is the integer 1. The string constructor parses JSON and hands it to
 * init. If parsing fails, every flag stays false and the exception is only logged when debug
 * logging is on. Getters and setters give plain access to each flag.
 */
package com.zallarix.ccplayer.servicemodules.community.models;

import com.zallarix.ccplayer.base.Model;
import com.jallenia.utils.LogUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class FontStyle extends Model implements Serializable {

    private static final long serialVersionUID = -5521071324923365094L;

    private boolean bold;
    private boolean italic;
    private boolean list;
    private boolean h1;
    private boolean h2;
    private boolean h3;

    public FontStyle() {
    }

    /**
     * Only the JSONObject constructor can throw here. A malformed string therefore yields a style
     * with every flag false.
     */
    public FontStyle(String json) {
        try {
            JSONObject data = new JSONObject(json);
            init(data);
        } catch (JSONException e) {
            if (LogUtils.isDebugEnabled()) {
                LogUtils.logException("HomeActivity", e);
            }
        }
    }

    @Override
    protected void init(JSONObject data) throws JSONException {
        // optInt returns 0 for a missing or non-numeric key, so only an exact 1 sets a flag.
        // Example: {"bold":1,"italic":2} gives bold true and italic false.
        bold = data.optInt("bold") == 1;
        italic = data.optInt("italic") == 1;
        list = data.optInt("list") == 1;
        h1 = data.optInt("h1") == 1;
        h2 = data.optInt("h2") == 1;
        h3 = data.optInt("h3") == 1;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isItalic() {
        return italic;
    }

    public boolean isList() {
        return list;
    }

    public boolean isH1() {
        return h1;
    }

    public boolean isH2() {
        return h2;
    }

    public boolean isH3() {
        return h3;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    public void setList(boolean list) {
        this.list = list;
    }

    public void setH1(boolean h1) {
        this.h1 = h1;
    }

    public void setH2(boolean h2) {
        this.h2 = h2;
    }

    public void setH3(boolean h3) {
        this.h3 = h3;
    }
}
