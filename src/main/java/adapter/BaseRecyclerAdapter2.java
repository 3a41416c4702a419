/*
 * Maps each list position to a delegate index as its view type, inflates that delegate's layout in
 * onCreateViewHolder, then binds by asking the delegates again in onBindViewHolder through
 * convert. The index returned by getItemViewType is later used directly as a position in the
 * delegates list, so the delegates list and the data list are shared state that both steps must
 * agree on. Click and long-click listeners are attached once per holder when it is created, and
 * they read the holder's current adapter position when they fire.
 */
package adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import recycler.ViewHolder;

/**
 * RecyclerView adapter for lists with several item types. Each type is an ItemViewDelegate; the
 * view type of a position is the index of the first delegate (in the order added) whose
 * isForViewType accepts the item. The list passed in is used as is, so changes made to it show
 * after a notify call.
 */
public class BaseRecyclerAdapter2<T> extends RecyclerView.Adapter<ViewHolder> {

    protected Context mContext;
    protected List<T> mDatas;
    protected OnItemClickListener mOnItemClickListener;

    /**
     * The index of a delegate here is its view type and the first match wins, so a catch-all
     * delegate added before a narrower one hides it.
     */
    private final List<ItemViewDelegate<T>> delegates = new ArrayList<>();

    public BaseRecyclerAdapter2(Context context, List<T> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    /**
     * Null is ignored, so passing null never shifts the view type indices of later delegates.
     */
    public BaseRecyclerAdapter2<T> addItemViewDelegate(ItemViewDelegate<T> itemViewDelegate) {
        if (itemViewDelegate != null) {
            delegates.add(itemViewDelegate);
        }
        return this;
    }

    public BaseRecyclerAdapter2<T> addDelegate(ItemViewDelegate<T> itemViewDelegate) {
        return addItemViewDelegate(itemViewDelegate);
    }

    /**
     * With no delegate added, getItemViewType falls back to RecyclerView's default type.
     */
    protected boolean useItemViewDelegateManager() {
        return !delegates.isEmpty();
    }

    @Override
    public int getItemViewType(int position) {
        if (!useItemViewDelegateManager()) {
            return super.getItemViewType(position);
        }
        T item = mDatas.get(position);
        // Linear scan in the order added: with delegate A accepting everything and B added after
        // it, every position gets type 0 and B is never used.
        for (int i = 0, n = delegates.size(); i < n; i++) {
            if (delegates.get(i).isForViewType(item, position)) {
                return i;
            }
        }
        // Thrown while RecyclerView lays out, when no delegate accepts the item at this position.
        throw new IllegalArgumentException("No ItemViewDelegate added that matches position=" + position + " in data source");
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the index that getItemViewType returned, used directly as a position in the
        // delegates list.
        ItemViewDelegate<T> delegate = delegates.get(viewType);
        ViewHolder holder = ViewHolder.createViewHolder(mContext, parent, delegate.getLayoutId());
        // Runs before setListener, so a click listener that a subclass sets on the root view here
        // is replaced when the view type is enabled.
        onViewHolderCreated(holder, holder.getConvertView());
        setListener(parent, holder, viewType);
        return holder;
    }

    /**
     * Called once for each holder right after its view was inflated.
     */
    public void onViewHolderCreated(ViewHolder holder, View itemView) {
    }

    /**
     * Subclasses return false for a view type whose items should get no click or long-click
     * handling.
     */
    protected boolean isEnabled(int viewType) {
        return true;
    }

    protected void setListener(final ViewGroup parent, final ViewHolder viewHolder, int viewType) {
        if (!isEnabled(viewType)) {
            return;
        }
        // The position is read when the click happens, not when the holder is made, because the
        // holder is reused for other items; it can be RecyclerView.NO_POSITION while the item is
        // being removed.
        viewHolder.getConvertView().setOnClickListener(v -> onItemClick(parent, viewHolder, viewHolder.getAdapterPosition()));
        viewHolder.getConvertView().setOnLongClickListener(v -> {
            if (mOnItemClickListener != null) {
                int position = viewHolder.getAdapterPosition();
                // The listener's result tells the view whether the long click was consumed; with
                // no listener, false lets it go on as a normal long press.
                return mOnItemClickListener.onItemLongClick(v, viewHolder, position);
            }
            return false;
        });
    }

    /**
     * A click on an item view; passes it to the listener set with setOnItemClickListener.
     */
    protected void onItemClick(ViewGroup parent, ViewHolder viewHolder, int position) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(viewHolder.getConvertView(), viewHolder, position);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Binding goes through convert rather than the view type, so the delegate that binds is
        // chosen again from the item.
        convert(holder, mDatas.get(position));
    }

    public void convert(ViewHolder holder, T t) {
        // The adapter position is NO_POSITION while updates are pending, so the layout position
        // stands in for it.
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            position = holder.getLayoutPosition();
        }
        // Same first-match rule as getItemViewType, applied to the item and the position found
        // above.
        for (int i = 0, n = delegates.size(); i < n; i++) {
            ItemViewDelegate<T> delegate = delegates.get(i);
            if (delegate.isForViewType(t, position)) {
                delegate.convert(holder, t, position);
                return;
            }
        }
        throw new IllegalArgumentException("No ItemViewDelegate added that matches position=" + position + " in data source");
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no bind or view type call is made for it.
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * These four getters return the same list the adapter holds; changes made through it show only
     * after a notify call.
     */
    public List<T> getDatas() {
        return mDatas;
    }

    public List<T> getDataList() {
        return mDatas;
    }

    public List<T> getData() {
        return mDatas;
    }

    public List<T> getItems() {
        return mDatas;
    }

    public int getItemViewDelegateCount() {
        return delegates.size();
    }

    /**
     * Click handlers read this field when they fire, so replacing it or setting null takes effect
     * for holders already created.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
    }
}
