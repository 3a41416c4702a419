package com.jallenia.models;

import com.google.gson.annotations.SerializedName;
import com.jallenia.arch.entities.BaseEntity;

public class RedPointCountsModelWrapper extends BaseEntity {

    private static final long serialVersionUID = -1328857301393284423L;

    /**
     * Counts come nested under "count". This is null when the response leaves it out, so check it
     * before use.
     */
    @SerializedName("count")
    private RedPointCountsModel mRedPointCountsModel;

    public RedPointCountsModel getRedPointCountsModel() {
        return mRedPointCountsModel;
    }
}
