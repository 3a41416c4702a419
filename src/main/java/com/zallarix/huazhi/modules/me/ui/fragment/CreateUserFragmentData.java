/*
 * Holds the header height in pixels and the viewed user's id, which OtherUserView fills once and
 * OtherUserTabFactory reads to size empty views and parameterise every tab's list request.
 */
package com.zallarix.huazhi.modules.me.ui.fragment;

import com.jallenia.arch.ICommon;

/**
 * the data transfer to fragment, include head height and user id
 */
public class CreateUserFragmentData implements ICommon.IBaseEntity {

    private static final long serialVersionUID = -242977231119599558L;

    private int mHeadHeight;

    private long mUid;

    public int getHeadHeight() {
        return mHeadHeight;
    }

    public void setHeadHeight(int headHeight) {
        this.mHeadHeight = headHeight;
    }

    public long getUid() {
        return mUid;
    }

    public void setUid(long uid) {
        this.mUid = uid;
    }
}
