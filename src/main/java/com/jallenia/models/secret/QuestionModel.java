/*
 * Question with a title plus option and answer lists of QuestionItemModel. The title and both
 * lists start empty, and the list getters swap a null back to a fresh empty list.
 */
package com.jallenia.models.secret;

import com.google.gson.annotations.SerializedName;
import com.jallenia.arch.entities.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class QuestionModel extends BaseEntity {

    private static final long serialVersionUID = 8471048494052848398L;

    @SerializedName("title")
    private String mTitle = "";

    @SerializedName("options")
    private List<QuestionItemModel> mOptionList = new ArrayList<>();

    @SerializedName("answers")
    private List<QuestionItemModel> mAnswerList = new ArrayList<>();

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    /**
     * Lazily repairs a null left by the setter or a JSON null, so callers can iterate without
     * checking; the stored list itself is returned, not a copy.
     */
    public List<QuestionItemModel> getOptionList() {
        if (mOptionList == null) {
            mOptionList = new ArrayList<>();
        }
        return mOptionList;
    }

    public void setOptionList(List<QuestionItemModel> optionList) {
        mOptionList = optionList;
    }

    public List<QuestionItemModel> getAnswerList() {
        if (mAnswerList == null) {
            this.mAnswerList = new ArrayList<>();
        }
        return mAnswerList;
    }

    public void setAnswerList(List<QuestionItemModel> answerList) {
        this.mAnswerList = answerList;
    }
}
