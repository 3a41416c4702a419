/*
 * Serializable wrapper whose single data field Gson maps to and from the JSON key "data".
 */
package com.zallarix.huazhi.modules.publish.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EditCommonData<T> implements Serializable {

    private static final long serialVersionUID = -1485747390728627135L;
    @SerializedName("data")
    public T data;
}
