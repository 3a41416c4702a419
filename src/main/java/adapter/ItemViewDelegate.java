package adapter;

import recycler.ViewHolder;

/**
 * One view type of a multi-type list: the layout it inflates, the items it takes and how it binds
 * them. BaseRecyclerAdapter2 asks its delegates in the order they were added and uses the first
 * whose isForViewType returns true.
 */
public interface ItemViewDelegate<T> {

    int getLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T t, int position);
}
