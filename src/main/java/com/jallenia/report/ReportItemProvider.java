/*
 * Binds each reason row: it shows the reason text and marks the select icon from the model's
 * selection, which onEntityClick changes before calling notifyDataSetChanged.
 */
package com.jallenia.report;


import com.jallenia.huazhi.R;
import com.jallenia.arch.BaseRecyclerHolder;
import com.jallenia.arch.ICommon.IBaseEntity;

import recycler.ViewHolder;

/**
 *
 * 举报单item
 */
public class ReportItemProvider extends BaseRecyclerHolder {


    @Override
    public int getLayoutId() {
        return R.layout.item_view_report;
    }

    @Override
    public void convert(ViewHolder holder, IBaseEntity ibean, int position) {
        // Each item in this list must be a ReportModel, as the route config declares.
        ReportModel model = (ReportModel) ibean;
        holder.setText(R.id.reportTextView, model.getReportText());
        holder.getView(R.id.selectImageView).setSelected(model.isSelected());
    }

    @Override
    public boolean isForViewType(IBaseEntity ibean, int position) {
        // Returning true makes this provider handle every item in the list.
        return true;
    }


}
