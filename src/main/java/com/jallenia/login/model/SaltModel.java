package com.jallenia.login.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SaltModel implements Serializable {

    private static final long serialVersionUID = -1548184081392615549L;

    /**
     * Only field of the response, read from the key "salt". It is null when that key is absent.
     */
    @SerializedName("salt")
    private String mSalt;

    public String getSalt() {
        return mSalt;
    }

    public void setSalt(String salt) {
        mSalt = salt;
    }
}
