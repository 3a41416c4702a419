/*
 * Backs a list of report reasons. Each row is drawn from item_view_report with the reason's text
 * and a mark shown through the selected state of its image. select keeps at most one reason marked
 * and then redraws the list.
 */
package com.zallarix.ccplayer.servicemodules.reports;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jallenia.huazhi.R;

import java.util.List;

/**
 * The report reasons of BaseChoiceDialog; one of them can be selected.
 */
public class ReasonAdapter extends BaseAdapter {

    private final Context context;

    private final List<ReasonItem> items;

    public ReasonAdapter(Context context, List<ReasonItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Marks the reason at position as the only selected one.
     */
    public void select(int position) {
        // Clears every other item in the same pass, so a position outside 0..size-1 leaves no
        // reason selected.
        for (int i = 0; i < items.size(); i++) {
            items.get(i).selected = i == position;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ReasonItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The reason's server code serves as the row id, so two reasons with the same code share
        // an id.
        return items.get(position).code;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when the list offers one; otherwise a new row is inflated with
        // no parent.
        View view = convertView != null ? convertView
                : View.inflate(context, R.layout.item_view_report, null);
        ReasonItem item = items.get(position);
        ((TextView) view.findViewById(R.id.reportTextView)).setText(item.name);
        view.findViewById(R.id.selectImageView).setSelected(item.selected);
        return view;
    }
}
