package com.jallenia.analytics;

import java.io.Serializable;

/**
 * Answer of the analytics upload: the server time the records were stored at.
 */
public class Behavior implements Serializable {

    private long createTime;

    public long getCreateTime() {
        return createTime;
    }
}
