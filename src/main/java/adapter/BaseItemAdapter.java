package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import recycler.ViewHolder;

/**
 * Adapter for ListView and GridView. Built with a layout id, every item uses that layout and is
 * bound in convert. Built without one, item types come from the delegates added with addDelegate
 * (first delegate whose isForViewType accepts the item wins). Item views are reused through the
 * ViewHolder kept as their tag.
 */
public class BaseItemAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mDatas;
    private final List<ItemViewDelegate<T>> delegates = new ArrayList<>();

    public BaseItemAdapter(Context context, List<T> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    public BaseItemAdapter(Context context, final int layoutId, List<T> datas) {
        this(context, datas);
        addDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                return true;
            }

            @Override
            public void convert(ViewHolder holder, T t, int position) {
                BaseItemAdapter.this.convert(holder, t, position);
            }
        });
    }

    public BaseItemAdapter<T> addDelegate(ItemViewDelegate<T> delegate) {
        if (delegate != null) {
            delegates.add(delegate);
        }
        return this;
    }

    /**
     * Binds an item of the single layout given to the constructor. Unused when the adapter works
     * with delegates.
     */
    protected void convert(ViewHolder holder, T item, int position) {
    }

    /**
     * Called once for each item view right after it was inflated, before the first bind.
     */
    public void onItemViewCreated(ViewHolder holder, View convertView) {
    }

    public void setData(List<T> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    public List<T> getDatas() {
        return mDatas;
    }

    @Override
    public int getViewTypeCount() {
        return Math.max(1, delegates.size());
    }

    @Override
    public int getItemViewType(int position) {
        return indexOfDelegate(getItem(position), position);
    }

    private int indexOfDelegate(T item, int position) {
        for (int i = 0, n = delegates.size(); i < n; i++) {
            if (delegates.get(i).isForViewType(item, position)) {
                return i;
            }
        }
        throw new IllegalArgumentException("No ItemViewDelegate added that matches position=" + position + " in data source");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = getItem(position);
        ItemViewDelegate<T> delegate = delegates.get(indexOfDelegate(item, position));
        ViewHolder holder;
        if (convertView == null) {
            View itemView = LayoutInflater.from(mContext).inflate(delegate.getLayoutId(), parent, false);
            holder = new ViewHolder(mContext, itemView);
            itemView.setTag(holder);
            onItemViewCreated(holder, itemView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        delegate.convert(holder, item, position);
        return holder.getConvertView();
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
