/*
 * Adapts a list whose items all share one layout. The constructor registers a single item view
 * delegate that accepts any item at any position and hands binding to the abstract convert, so a
 * subclass only has to fill in convert.
 */
package recycler;

import android.content.Context;

import java.util.List;

import adapter.BaseRecyclerAdapter2;
import adapter.ItemViewDelegate;

/**
 * Adapter for a list whose items all use one layout. Subclasses bind an item in convert.
 */
public abstract class BaseRecyclerAdapter<T> extends BaseRecyclerAdapter2<T> {

    protected final int layoutId;
    /** The same list as mDatas. */
    protected List<T> data;

    public BaseRecyclerAdapter(Context context, final int layoutId, List<T> datas) {
        super(context, datas);
        this.layoutId = layoutId;
        this.data = datas;
        // The layoutId parameter is final so that this anonymous delegate can capture it.
        addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                // Matching every item means this delegate serves every position and a single view
                // type is used.
                return true;
            }

            @Override
            public void convert(ViewHolder holder, T t, int position) {
                BaseRecyclerAdapter.this.convert(holder, t, position);
            }
        });
    }

    protected abstract void convert(ViewHolder holder, T t, int position);
}
