/*
 * Binds one chapter row of a book catalogue list. It shows the article title, colours it by
 * selection and read state, and hides the divider on the last row, using the context and item
 * count held by the base holder.
 */
package com.jallenia.huazhi.detail.views;

import android.support.v4.content.ContextCompat;

import com.jallenia.arch.BaseRecyclerHolder;
import com.jallenia.arch.ICommon.IBaseEntity;
import com.jallenia.huazhi.R;
import com.jallenia.models.article.Article;

import recycler.ViewHolder;

public class BookCatalogueItemDelegate extends BaseRecyclerHolder {

    @Override
    public boolean isForViewType(IBaseEntity item, int position) {
        return true;
    }

    @Override
    public void convert(ViewHolder holder, IBaseEntity item, int position) {
        if (context == null) return;
        Article article = (Article) item;
        holder.setText(R.id.titleTextView, article.getTitle());

        boolean hasRead = article.getHasRead() != 0;
        // Selection outranks read state, so a selected chapter that was already read still gets
        // cl_enable. Only unselected read chapters get cl_88, and the rest get cl_33.
        if (article.isSelected()) {
            holder.setTextColor(R.id.titleTextView, ContextCompat.getColor(context, R.color.cl_enable));
        } else if (hasRead) {
            holder.setTextColor(R.id.titleTextView, ContextCompat.getColor(context, R.color.cl_88));
        } else {
            holder.setTextColor(R.id.titleTextView, ContextCompat.getColor(context, R.color.cl_33));
        }

        // The divider is hidden only on the last position; with 5 items, position 4 hides it and
        // positions 0 to 3 show it.
        holder.setVisible(R.id.dividerLine, position != getItemCount() - 1);

    }

    @Override
    public int getLayoutId() {
        return R.layout.item_view_book_catalogue;
    }
}
