/*
 * Gson-mapped option or answer entry of a question, adding a content string read from the content
 * key to what CommonCategory carries.
 */
package com.jallenia.models.secret;

import com.google.gson.annotations.SerializedName;
import com.jallenia.arch.CommonCategory;

public class QuestionItemModel extends CommonCategory {

    private static final long serialVersionUID = -6435126302722374489L;

    @SerializedName("content")
    private String mContent;


    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

}
