/*
 * RecyclerView adapter that shows a list of items followed by an optional footer view, and leaves
 * item holders to subclasses through createItemViewHolder and bindItemViewHolder. Positions at or
 * beyond the data size are the footer, which gets view type 1, no binding, and a full row in
 * staggered grids. The adapter stores the list it was given, not a copy, and setFooter or
 * removeFooter change the count by one and redraw everything.
 */
package com.zallarix.huazhi.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zallarix.widget.xlistview.FooterView;
import com.jallenia.utils.ListUtils;

import java.util.List;

/**
 * 列表Item适配器
 */
public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * This listener is only stored by setListener; this class never calls it.
     */
    protected OnItemClickListener listener;
    /**
     * 底部View
     */
    protected FooterView footer;
    /**
     * 列表数据
     */
    private List<T> items;
    protected LayoutInflater inflater;


    public BaseListAdapter(Context context, List<T> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        boolean isFooter = isFooterPosition(position);
        // Data rows always get type 0, so createItemViewHolder receives 0 unless a subclass
        // overrides this method.
        return isFooter ? 1 : 0;
    }

    @Override
    @NonNull
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new BaseViewHolder(footer);
        } else {
            return createItemViewHolder(parent, viewType);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        if (isFooterPosition(position)) {
            return;
        }
        bindItemViewHolder(holder, position);
    }

    @Override public int getItemCount() {
        // With 10 items and a footer the count is 11, and position 10 is the footer.
        return this.items.size() + getFooterCount();
    }

    public int getFooterCount(){
        return footer == null ? 0 : 1;
    }

    public T getItem(int position) {
        return ListUtils.getItem(this.items, position);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public abstract BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    public abstract void bindItemViewHolder(BaseViewHolder baseViewHolder, int position);

    @Override
    public void onViewAttachedToWindow(@NonNull BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        int position = holder.getLayoutPosition();
        if (isFooterPosition(position)) {
            footer.show();

            // 若是瀑布流布局，则页脚独占一行
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
            }
        } else {
            // Near the end the progress stays visible: with 20 items and a footer the count is 21,
            // so only positions below 13 hide it.
            if (footer != null && position < getItemCount() - 8) {
                footer.hideProgress();
            }
        }
    }

    /**
     * When footer is null the count equals items.size(), so footer positions only exist while a
     * footer is set.
     */
    protected boolean isFooterPosition(int position) {
        return position >= items.size();
    }

    public void setFooter(FooterView footer) {
        this.footer = footer;
        notifyDataSetChanged();
    }

    public void removeFooter() {
        this.footer = null;
        notifyDataSetChanged();
    }

    /**
     * item click listener
     */
    public interface OnItemClickListener<M> {
        void onItemClick(View view, int position, M item);
        void onItemLongClick(View view, int position, M item);
    }
}
