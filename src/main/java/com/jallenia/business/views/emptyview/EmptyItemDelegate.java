/*
 * Renders an EmptyModel as one row of a recycler list. isForViewType claims any item that is an
 * EmptyModel. convert then sizes the inner EmptyView to fill the screen below the title and status
 * bars, applies the model's background, and binds the model. A tap on the bound view is routed to
 * the hosting context's refresh only when that context is Refreshable.
 */
package com.jallenia.business.views.emptyview;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jallenia.arch.BaseRecyclerHolder;
import com.jallenia.arch.ICommon;
import com.jallenia.utils.ScreenUtils;

import recycler.ViewHolder;
import com.jallenia.huazhi.R;

public class EmptyItemDelegate extends BaseRecyclerHolder {

    public EmptyItemDelegate(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_view_empty;
    }

    @Override
    public boolean isForViewType(ICommon.IBaseEntity item, int positon) {
        return item instanceof EmptyModel;
    }

    @Override
    public void convert(ViewHolder viewHolder, ICommon.IBaseEntity data, int positon) {
        if (context == null) {
            return;
        }
        EmptyView emptyView = viewHolder.getView(R.id.emptyView);
        // The cast relies on isForViewType having matched this item as an EmptyModel.
        EmptyModel model = (EmptyModel) data;
        // 设置 背景颜色
        View flEmptyParent = viewHolder.getView(R.id.empty_view);
        flEmptyParent.setBackgroundResource(model.getBgColor());

        ViewGroup.LayoutParams layoutParams = emptyView.getLayoutParams();
        layoutParams.width = ScreenUtils.getScreenShortSide();//宽度
        if (context != null) {
            // Height is the long screen side minus the title bar dimension and the status bar
            // height, e.g. 1920 - 144 - 72 = 1704 px; the Activity cast requires the context to be
            // an Activity.
            layoutParams.height = (int) (ScreenUtils.getScreenLongSide() - context.getResources().getDimension(
                    R.dimen.title_bar_height)) - ScreenUtils.getStatusBarHeight((Activity) context);
        }
        emptyView.bindModel(model, v -> refreshHost(v));
        // -1 is the model's default and means the layout's own top margin is kept; any other value
        // is applied as pixels with a zero bottom margin.
        if (model.getMarginTop() != -1) {
            emptyView.setNormalViewMargin(model.getMarginTop(), 0);
        }
    }

    private void refreshHost(View view) {
        // For a context that is not Refreshable the tap does nothing.
        if (context instanceof ICommon.Refreshable) {
            ((ICommon.Refreshable) context).refresh(view);
        }
    }
}
