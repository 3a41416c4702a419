/*
 * Gson fills the fields from the editor's JSON through the SerializedName keys, and the same
 * object is cached as a draft. Content and images can only be read, so they come from parsing.
 * Title, html, topic id and type can also be set in code.
 */
package com.zallarix.huazhi.modules.publish.model;

import com.google.gson.annotations.SerializedName;
import com.jallenia.arch.entities.EditorPicUrlEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * What the H5 editor hands back (GET_DATA) and what is cached as a draft: title, plain-text
 * content, the html body and its images.
 */
public class EditDraftModel {

    @SerializedName("title")
    private String title;

    @SerializedName("content")
    private String content;

    @SerializedName("html")
    private String html;

    /**
     * A new instance starts with an empty list rather than null.
     */
    @SerializedName("imgs")
    private List<EditorPicUrlEntity> imgs = new ArrayList<>();

    /**
     * Stays 0 when neither the JSON nor setTopicId supplies a value.
     */
    @SerializedName("topicId")
    private long topicId;

    @SerializedName("type")
    private int type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public List<EditorPicUrlEntity> getImgs() {
        return imgs;
    }

    public long getTopicId() {
        return topicId;
    }

    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }

    public void setType(int type) {
        this.type = type;
    }
}
