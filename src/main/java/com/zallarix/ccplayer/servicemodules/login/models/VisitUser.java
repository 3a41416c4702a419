/*
 * Extends User with a Gson-mapped medal tips string, empty by default, and a helper that sets
 * avatar, nickname and uid together.
 */
package com.zallarix.ccplayer.servicemodules.login.models;

import com.google.gson.annotations.SerializedName;
import com.jallenia.models.user.User;

public class VisitUser extends User {
    private static final long serialVersionUID = 1999961249549668508L;

    @SerializedName("medalTips")
    private String mMedalTips = "";

    /**
     * The uid arrives as an int, so only values within int range can be set through this helper.
     */
    public void updateUser(String nickname,String avater, int uid){
        setAvatar(avater);
        setNickname(nickname);
        setUid(uid);
    }

    public String getMedalTips() {
        return mMedalTips;
    }

    public void setMedalTips(String medalTips) {
        this.mMedalTips = medalTips;
    }
}
