package com.zallarix.widget.flowlayout;

import android.view.View;

import com.zallarix.widget.FlowLayout;

import java.util.List;

/**
 * Data of a TagFlowLayout: one tag view per item. The list is kept by reference, so after
 * changing it the caller calls notifyDataChanged to rebuild the tags.
 */
public abstract class TagAdapter<T> {

    private final List<T> datas;
    private OnDataChangedListener onDataChangedListener;

    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    /**
     * Creates the view of one tag; it is added to parent by the layout.
     */
    public abstract View getView(FlowLayout parent, int position, T t);

    public void notifyDataChanged() {
        if (onDataChangedListener != null) {
            onDataChangedListener.onChanged();
        }
    }

    void setOnDataChangedListener(OnDataChangedListener listener) {
        this.onDataChangedListener = listener;
    }

    interface OnDataChangedListener {
        void onChanged();
    }
}
