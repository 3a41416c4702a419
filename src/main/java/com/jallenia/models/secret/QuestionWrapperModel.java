/*
 * Wraps one QuestionModel under the question JSON key and guarantees a non-null question through
 * its getter.
 */
package com.jallenia.models.secret;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.jallenia.arch.entities.BaseEntity;

public class QuestionWrapperModel extends BaseEntity {

    private static final long serialVersionUID = 4462376206018306591L;

    @SerializedName("question")
    private QuestionModel mQuestionModel = new QuestionModel();

    /**
     * Replaces a null set by the setter or by JSON with an empty question, backing the NonNull
     * promise.
     */
    @NonNull
    public QuestionModel getQuestionModel() {
        if (mQuestionModel == null) {
            mQuestionModel = new QuestionModel();
        }
        return mQuestionModel;
    }

    public void setQuestionModel(QuestionModel questionModel) {
        mQuestionModel = questionModel;
    }
}
