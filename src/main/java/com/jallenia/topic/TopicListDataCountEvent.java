/*
 * Serializable carrier of a tab title and its item count, posted on EventBus by TopicListView
 * after a main-type load.
 */
package com.jallenia.topic;

import java.io.Serializable;

/**
 * @Description: 讨论话题列表每个tab菜单栏的数据条数统计
 */
public class TopicListDataCountEvent implements Serializable {
    private static final long serialVersionUID = -851147922660602745L;

    public String tabTitle;
    public int count;

    public TopicListDataCountEvent(String tabTitle, int count) {
        this.tabTitle = tabTitle;
        this.count = count;
    }
}
