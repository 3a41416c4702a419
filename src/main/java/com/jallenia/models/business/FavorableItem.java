/*
 * The operations needed to show and change favor state on a resource: id, favor count, the current
 * user's favor flag, and comment count.
 */
package com.jallenia.models.business;

public interface FavorableItem extends TypedResource {

    long getId();

    int getFavorCount();

    void setFavorCount(int favorCount);

    boolean isMyFavor();

    void setIsMyFavor(int isMyFavor);

    void setCommentCount(int commentCount);

}
