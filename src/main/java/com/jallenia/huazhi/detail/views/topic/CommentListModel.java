/*
 * Holds the comments parsed from one server response, plus a single comment from commentInfo, a
 * key for paging upward and an order value. The view model keeps one instance across loads and
 * calls update to merge each newly parsed page into it.
 */
package com.jallenia.huazhi.detail.views.topic;

import com.google.gson.annotations.SerializedName;
import com.jallenia.arch.ICommon;
import com.jallenia.models.business.CommonListModel;
import com.jallenia.models.comment.Comment;

public class CommentListModel extends CommonListModel<Comment> {

    private static final long serialVersionUID = 7426974975432721947L;
    /**
     * Gson fills these fields from the JSON keys named in the annotations, not from the field
     * names.
     */
    @SerializedName(value = "commentInfo")
    private Comment mComment;
    @SerializedName(value = "upOrderkey")
    private String mUpOrderKey;
    @SerializedName(value = "order")
    private int mOrder;


    public String getUpOrderKey() {
        return mUpOrderKey;
    }

    public void setUpOrderKey(String upOrderKey) {
        mUpOrderKey = upOrderKey;
    }

    public int getOrder() {
        return mOrder;
    }

    public void setOrder(int order) {
        mOrder = order;
    }

    /**
     * Copies the paging key, order and comment from the new page, then picks the index for its
     * items. Secondary types use the end of mData, tertiary types use 0, and any other type
     * empties mData first so the index is 0. For example, with 20 items held, a secondary load
     * passes 20 to the parent update and a tertiary load passes 0.
     */
    public void update(CommentListModel commentListModel, int type){
        mUpOrderKey = commentListModel.getUpOrderKey();
        mOrder = commentListModel.getOrder();
        mComment = commentListModel.getComment();
        setLoadType(type);
        int index;
        if (ICommon.ViewTypeConfig.isSecondaryType(type)) {
            index = mData.size();
        } else if (ICommon.ViewTypeConfig.isTertiaryType(type)) {
            index = 0;
        } else {
            mData.clear();;
            index = mData.size();
        }
        super.update(index, commentListModel);
    }

    public Comment getComment() {
        return mComment;
    }

    public void setComment(Comment comment) {
        mComment = comment;
    }
}
