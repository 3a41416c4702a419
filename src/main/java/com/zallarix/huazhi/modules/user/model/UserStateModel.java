/*
 * Holds a user's relationship status and maps the four status codes, 1 to 4, to a label and a
 * drawable. The instance getters read mUserStatus, which only setUserStatus changes. The
 * Gson-mapped status field is a separate value, so it must be copied across before asking for
 * display text or an image. The static helpers take any code, so callers holding a raw status can
 * use them without an instance.
 */
package com.zallarix.huazhi.modules.user.model;

import com.google.gson.annotations.SerializedName;
import com.jallenia.arch.entities.BaseEntity;
import com.jallenia.huazhi.R;

public class UserStateModel extends BaseEntity {

    private static final long serialVersionUID = -8437896046955218443L;


    /**
     * 单身
     */
    public static final int SINGLE = 1;

    /**
     * 热恋
     */
    public static final int LOVING = 2;

    /**
     * 已婚
     */
    public static final int MARRIED = 3;

    /**
     * 有子
     */
    public static final int CHILD = 4;

    private int mUserStatus;

    /**
     * The record as api/user/status sends and takes it: owner, status code, and the due date or
     * the baby's birthday and sex that go with it.
     */
    @SerializedName("uid")
    public long uid;

    @SerializedName("status")
    public int status;

    @SerializedName("expectedDay")
    public long expectedDay;

    @SerializedName("birthDay")
    public long birthDay;

    @SerializedName("babySex")
    public int babySex;

    public int getUserStatus() {
        return mUserStatus;
    }

    public void setUserStatus(int userStatus) {
        mUserStatus = userStatus;
    }

    public String getStatusDisplayText() {
        return getStatusDisplayText(mUserStatus);
    }

    public int getStatusDisplayImageResId() {
        return getStatusDisplayImageResId(mUserStatus);
    }

    /**
     * Any code outside 1 to 4, including the 0 of a never-set mUserStatus, falls through to the
     * default image.
     */
    public static int getStatusDisplayImageResId(int userStatus) {
        switch (userStatus) {
            case SINGLE:
                return R.drawable.icon_single;
            case LOVING:
                return R.drawable.icon_loving;
            case MARRIED:
                return R.drawable.icon_married;
            case CHILD:
                return R.drawable.icon_has_child;
        }
        return R.drawable.default_image;
    }

    /**
     * Unknown codes such as 0 yield an empty string, not null.
     */
    public static String getStatusDisplayText(int userStatus) {
        switch (userStatus) {
            case SINGLE:
                return "单身";
            case LOVING:
                return "热恋";
            case MARRIED:
                return "已婚";
            case CHILD:
                return "有宝宝";
        }
        return "";
    }
}
