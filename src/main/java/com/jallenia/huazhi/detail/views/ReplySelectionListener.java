/*
 * Single-method callback that receives a FavorableItem through onReplySelected.
 */
package com.jallenia.huazhi.detail.views;

import com.jallenia.models.business.FavorableItem;

public interface ReplySelectionListener {
    void onReplySelected(FavorableItem entity);
}
