/*
 * Describes one emoticon pack: display settings such as name, type, column count and cover URI,
 * whether the pack is enabled, and the emoticons it holds. pageCount and emoticonCount are plain
 * stored values set by a constructor or setter, not computed from the list, so the caller must
 * keep them in step with addEmoticon.
 */
package app.emoticon.model;

import java.util.ArrayList;

/**
 * 描述：表情包
 */
public class EmoticonSet {
    /**
     * 表情包名称
     */
    private String name;
    /**
     * 表情包类型
     */
    private int type;
    /**
     * 表情包列数
     */
    private int columns;
    /**
     * 表情图标
     */
    private String coverUri;
    /**
     * 表情介绍
     */
    private String description;
    /**
     *  是否可用
     */
    private boolean enabled;
    /**
     * 表情包页数
     */
    private int pageCount;
    /**
     * 序号
     */
    private int orderIndex;
    /**
     * 表情个数
     */
    private int emoticonCount;
    /**
     * 表情包内的表情
     */
    private ArrayList<Emoticon> emoticons = new ArrayList<>(21);

    public EmoticonSet() {
        super();
    }

    public EmoticonSet(String name, int type, int columns, String coverUri,
                       String description, boolean enabled, int pageCount, int orderIndex,
                       int emoticonCount, ArrayList<Emoticon> emoticons) {
        super();
        this.name = name;
        this.type = type;
        this.columns = columns;
        this.coverUri = coverUri;
        this.description = description;
        this.enabled = enabled;
        this.pageCount = pageCount;
        this.orderIndex = orderIndex;
        this.emoticonCount = emoticonCount;
    }

    /**
     * The isAdded flag is stored as enabled; the description, page and count fields keep their
     * defaults and the emoticon list starts empty.
     */
    public EmoticonSet(String name, int type, int columns, String coverUri,
                       boolean isAdded) {
        super();
        this.name = name;
        this.type = type;
        this.columns = columns;
        this.coverUri = coverUri;
        this.enabled = isAdded;
    }

    public String getName() {

        return name;
    }

    public void setName(String name) {

        this.name = name;
    }

    public int getType() {

        return type;
    }

    public void setType(int type) {

        this.type = type;
    }

    public int getColumns() {

        return columns;
    }

    public void setColumns(int columns) {

        this.columns = columns;
    }

    public String getCoverUri() {

        return coverUri;
    }

    public void setCoverUri(String coverUri) {

        this.coverUri = coverUri;
    }

    public String getDescription() {

        return description;
    }

    public void setDescription(String description) {

        this.description = description;
    }

    public boolean isEnabled() {

        return enabled;
    }

    public void setEnabled(boolean enabled) {

        this.enabled = enabled;
    }

    public int getPageCount() {

        return pageCount;
    }

    public void setPageCount(int pageCount) {

        this.pageCount = pageCount;
    }

    public int getOrderIndex() {

        return orderIndex;
    }

    public void setOrderIndex(int orderIndex) {

        this.orderIndex = orderIndex;
    }

    public int getEmoticonCount() {

        return emoticonCount;
    }

    public void setEmoticonCount(int emoticonCount) {

        this.emoticonCount = emoticonCount;
    }

    public ArrayList<Emoticon> getEmoticons() {

        // Returns a copy, so adding to or removing from the result leaves the pack unchanged; use
        // addEmoticon to grow it.
        return new ArrayList<>(emoticons);
    }

    public void addEmoticon(Emoticon emoticon){

        // Appends without any duplicate check and leaves emoticonCount unchanged.
        emoticons.add(emoticon);
    }
}
