/*
 * Read-only ticket channel filled by Gson from the JSON keys agent and url; with no setters, its
 * values come only from deserialization.
 */
package com.jallenia.models.weekactivity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 购票渠道：售票方名称和购票页面地址
 */
public class TicketSourceModel implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("agent")
    private String mAgent;

    @SerializedName("url")
    private String mUrl;

    public String getAgent() {
        return mAgent;
    }

    public String getUrl() {
        return mUrl;
    }
}
