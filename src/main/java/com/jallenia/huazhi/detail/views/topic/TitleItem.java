/*
 * Recycler row delegate for TitleModel items that sets no text itself; convert only stores the
 * item on the row's root view under R.id.view_tag, so other code can read it back from the view.
 */
package com.jallenia.huazhi.detail.views.topic;

import com.jallenia.arch.BaseRecyclerHolder;
import com.jallenia.arch.ICommon;
import com.jallenia.huazhi.R;
import com.jallenia.models.detail.TitleModel;

import recycler.ViewHolder;

public class TitleItem extends BaseRecyclerHolder{

    @Override
    public boolean isForViewType(ICommon.IBaseEntity item, int position) {
        return item instanceof TitleModel;
    }

    @Override
    public void convert(ViewHolder holder, ICommon.IBaseEntity item, int position) {
        holder.getConvertView().setTag(R.id.view_tag, item);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_view_title;
    }
}
