package com.jallenia.huazhi.detail.models;

import com.jallenia.models.business.FavorableItem;

/**
 * A favorable item that carries a text body.
 */
public interface ContentFavorable extends FavorableItem {

    String getContent();

    void setContent(String content);
}
