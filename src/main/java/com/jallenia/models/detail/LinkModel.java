/*
 * Mutable pair of display text and target address for a link in a body, read and written through
 * plain accessors; both fields start null.
 */
package com.jallenia.models.detail;

import com.jallenia.arch.ICommon;

/**
 * 正文中的链接：显示文字和链接地址
 */
public class LinkModel implements ICommon.IBaseEntity {

    private static final long serialVersionUID = 1L;

    private String text;

    private String url;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
