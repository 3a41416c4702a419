/*
 * Extends the book model with a description read from the desc key. The accessors make no checks.
 */
package com.jallenia.huazhi.detail.models;

import com.zallarix.huazhi.modules.book.BookModel;
import com.google.gson.annotations.SerializedName;

public class ElectBookDetailModel extends BookModel {
    private static final long serialVersionUID = 1573225452707449312L;
    @SerializedName("desc")
    private String mDesc;


    public String getDesc() {
        return mDesc;
    }

    public void setDesc(String desc) {
        mDesc = desc;
    }
}
