/*
 * Plain mutable record of one saved answer draft, with getters and setters for its stored fields
 * and two flags used only by the draft list. getItemViewType returns a fixed key that picks the
 * list layout.
 */
package com.jallenia.models.comment;

import com.jallenia.arch.ICommon;

/**
 * 回答草稿，按问题 id（topicId）保存在 table_comment_draft
 */
public class CommentDraft implements ICommon.IBaseEntity {

    private static final long serialVersionUID = 1L;

    /**
     * topicId is an int while uid and latestTime are longs, so the draft key cannot hold values
     * beyond the int range.
     */
    private int topicId;
    private long uid;
    private String title;
    private String content;
    private long latestTime;

    /**
     * Draft list state: whether the select box shows, and whether this draft is ticked.
     */
    private boolean show;
    /**
     * Both list flags start false on a new object.
     */
    private boolean selected;

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getLatestTime() {
        return latestTime;
    }

    public void setLatestTime(long latestTime) {
        this.latestTime = latestTime;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * The key is the same for every draft, so all drafts share one item layout.
     */
    @Override
    public String getItemViewType() {
        return "comment_draft";
    }
}
