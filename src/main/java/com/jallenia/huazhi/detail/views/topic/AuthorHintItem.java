/*
 * Recycler row delegate for AuthorHintModel items: isForViewType claims them by type, and convert
 * puts the model's text into the textView of the hint layout.
 */
package com.jallenia.huazhi.detail.views.topic;

import com.jallenia.arch.BaseRecyclerHolder;
import com.jallenia.arch.ICommon;
import com.jallenia.huazhi.R;
import com.jallenia.huazhi.detail.models.AuthorHintModel;

import recycler.ViewHolder;

public class AuthorHintItem extends BaseRecyclerHolder {

    @Override
    public boolean isForViewType(ICommon.IBaseEntity item, int position) {
        return item instanceof AuthorHintModel;
    }

    @Override
    public void convert(ViewHolder holder, ICommon.IBaseEntity item, int position) {
        AuthorHintModel hintModel = (AuthorHintModel) item;
        holder.setText(R.id.textView, hintModel.getText());
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_view_author_hint;
    }
}
