/*
 * Wraps one inflated item view and remembers the result of each findViewById in a SparseArray
 * keyed by view id. A recycled holder that is bound again therefore searches the view tree only
 * once per id. Every setter goes through getView and returns this so calls can be chained. Each
 * setter expects the id to exist in the item view and the view to be of the type it casts to.
 */
package recycler;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holder for one item view of a list. Child views are looked up once by id and kept, and the
 * setters return the holder so calls can be chained. Used by the RecyclerView adapters
 * (adapter.BaseRecyclerAdapter2 and its subclasses) and by adapter.BaseItemAdapter for
 * AbsListView.
 */
public class ViewHolder extends RecyclerView.ViewHolder {

    /**
     * Filled lazily by getView. Only successful lookups are stored, so an id the item view lacks
     * is searched again on every call.
     */
    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;
    private final Context context;

    public ViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        this.convertView = itemView;
    }

    public static ViewHolder createViewHolder(Context context, View itemView) {
        return new ViewHolder(context, itemView);
    }

    public static ViewHolder createViewHolder(Context context, ViewGroup parent, int layoutId) {
        // Inflating with the parent but attachToRoot false gives the view the parent's layout
        // params without adding it to the parent.
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new ViewHolder(context, itemView);
    }

    public Context getContext() {
        return context;
    }

    /**
     * The child view with this id, looked up once and then kept. Null when the item has no such
     * view.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            if (view != null) {
                views.put(viewId, view);
            }
        }
        // The cast is unchecked, so a wrong target type fails with a ClassCastException at the
        // caller's assignment, not here.
        return (T) view;
    }

    public <T extends View> T findView(int viewId) {
        return getView(viewId);
    }

    public <T extends View> T findViewById(int viewId) {
        return getView(viewId);
    }

    public View getConvertView() {
        return convertView;
    }

    public View getItemView() {
        return convertView;
    }

    public View getRootView() {
        return convertView;
    }

    public ViewHolder setText(int viewId, CharSequence text) {
        // getView returns null for an unknown id, so here and in every setter below a missing view
        // throws a NullPointerException.
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    public ViewHolder setText(int viewId, int textResId) {
        TextView tv = getView(viewId);
        tv.setText(textResId);
        return this;
    }

    public ViewHolder setTextColor(int viewId, int textColor) {
        TextView view = getView(viewId);
        view.setTextColor(textColor);
        return this;
    }

    public ViewHolder setTextColorRes(int viewId, int textColorRes) {
        TextView view = getView(viewId);
        // The id is resolved as a color resource against the item view's context, so pass an
        // R.color id, not a color value; setTextColor takes the value.
        view.setTextColor(ContextCompat.getColor(convertView.getContext(), textColorRes));
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public ViewHolder setImageRes(int viewId, int resId) {
        return setImageResource(viewId, resId);
    }

    /**
     * true shows the view, false hides it with GONE.
     */
    public ViewHolder setVisible(int viewId, boolean visible) {
        View view = getView(viewId);
        // GONE also takes the view out of layout, so its siblings move into the freed space. Use
        // setVisibility with INVISIBLE to keep the space.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ViewHolder setVisibility(int viewId, int visibility) {
        View view = getView(viewId);
        view.setVisibility(visibility);
        return this;
    }

    public ViewHolder setTag(int viewId, Object tag) {
        View view = getView(viewId);
        view.setTag(tag);
        return this;
    }

    public ViewHolder setTag(int viewId, int key, Object tag) {
        View view = getView(viewId);
        // View.setTag(int, Object) accepts only a resource id as key. This tag is stored alongside
        // the plain tag set by setTag(int, Object) and does not replace it.
        view.setTag(key, tag);
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = getView(viewId);
        view.setOnClickListener(listener);
        return this;
    }

    public ViewHolder setOnLongClickListener(int viewId, View.OnLongClickListener listener) {
        View view = getView(viewId);
        view.setOnLongClickListener(listener);
        return this;
    }
}
