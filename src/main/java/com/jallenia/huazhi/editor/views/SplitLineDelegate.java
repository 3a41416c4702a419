/*
 * Matches editor items of view type "line" and shows a fixed divider layout that needs no data
 * binding.
 */
package com.jallenia.huazhi.editor.views;

import android.text.TextUtils;

import com.jallenia.arch.BaseRecyclerHolder;
import com.jallenia.arch.ICommon.IBaseEntity;
import com.jallenia.huazhi.R;

import recycler.ViewHolder;

public class SplitLineDelegate extends BaseRecyclerHolder {

    @Override
    public int getLayoutId() {
        return R.layout.item_view_publish_split_line;
    }

    /**
     * Nothing to bind, because the divider layout is static.
     */
    @Override
    public void convert(ViewHolder holder, IBaseEntity entity, int position) {
        // do nothing
    }

    @Override
    public boolean isForViewType(IBaseEntity entity, int position) {
        return TextUtils.equals(entity.getItemViewType(), "line");
    }
}
