/*
 * Renders a week activity's detail as a nested list of text and image parts, with a toggle between
 * a truncated view 400 dp tall and a full view. convert builds or refreshes the nested adapter,
 * works out which of the two states to show from the model's flags and the rows the adapter holds,
 * and wires the two toggle labels. The two static handlers change visibility and height, add or
 * remove the model's hidden parts through DetailAdapter.updateHiddenParts, and mark the model as
 * clicked, so a later bind can work out the same state again.
 */
package app.weekactivity.items;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import adapter.BaseRecyclerAdapter2;
import recycler.ViewHolder;
import com.jallenia.huazhi.R;

import com.jallenia.arch.BaseRecyclerHolder;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.entities.PicUrl;
import com.jallenia.utils.ScreenUtils;
import com.jallenia.weekactivity.models.DetailModel;

import editor.delegate.ImageItemViewDelegate;
import editor.delegate.TextItemViewDelegate;

import java.util.List;

/**
 * Desc: 一周活动的详情
 */
public class DetailDelegate extends BaseRecyclerHolder {
    @Override
    public int getLayoutId() {
        return R.layout.item_view_week_activity_detail;
    }

    @Override
    public boolean isForViewType(ICommon.IBaseEntity item, int position) {
        return TextUtils.equals(item.getItemViewType(), "detail_list");
    }

    @Override
    public void convert(ViewHolder holder, ICommon.IBaseEntity item, int position) {
        DetailModel model = (DetailModel) item;

        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.detailRecyclerView);
        // With no view cache, rows leaving the nested list go straight to the recycled pool
        // instead of being kept bound.
        recyclerView.setItemViewCacheSize(0);
        DetailAdapter adapter = (DetailAdapter) recyclerView.getAdapter();

        // The adapter is built per nested list from the bound model's parts. Later binds of the
        // same model only refresh it; a different model gets a new adapter.
        if (null == adapter || adapter.boundModel != model) {
            adapter = new DetailAdapter(context, model.getShowPartList(), model.getPicUrlList());
            adapter.boundModel = model;
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        View collapseLayout = holder.getView(R.id.collapseLayout);
        TextView collapseTextView = (TextView) holder.getView(R.id.collapseTextView);
        TextView expandTextView = (TextView) holder.getView(R.id.expandTextView);
        View expandLayout = holder.getView(R.id.expandLayout);

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)
                recyclerView.getLayoutParams();

        // 这里根据item的展开与收回的状态设置不同的样式
        List<ICommon.IBaseEntity> hidePartList = model.getHidePartList();
        // Full view when the model never truncates, or when it was toggled and its hidden parts,
        // if any, are all among the adapter's rows. Example: with 5 shown parts and 3 hidden, the
        // full-view toggle leaves 8 rows and showsAll is true; the truncating toggle removes the 3
        // and it is false again.
        boolean showsAll = !model.isShowPart() || (model.isClicked() && (null == hidePartList
                || (null != adapter.getDataList() && adapter.getDataList().containsAll(hidePartList))));
        if (showsAll) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            expandLayout.setVisibility(View.GONE);
            // collapseLayout is shown only for models that have a truncated form; for the others
            // neither toggle label is visible.
            collapseLayout.setVisibility(model.isShowPart() ? View.VISIBLE : View.GONE);
        } else {
            layoutParams.height = ScreenUtils.dpToPx(400.0F);
            expandLayout.setVisibility(View.VISIBLE);
            collapseLayout.setVisibility(View.GONE);
        }
        // Listeners are cleared because the holder may be recycled from a model with a toggle,
        // whose handlers would otherwise still fire.
        if (!model.isShowPart()) {
            expandTextView.setOnClickListener(null);
            collapseTextView.setOnClickListener(null);
            return;
        }

        // A separate effectively final copy is needed because adapter may be reassigned above, and
        // lambdas can only capture effectively final locals.
        DetailAdapter currentAdapter = adapter;
        expandTextView.setOnClickListener(v -> collapseDetail(expandLayout, collapseLayout,
                layoutParams, currentAdapter, model, v));
        collapseTextView.setOnClickListener(v -> expandDetail(expandLayout, collapseLayout,
                layoutParams, currentAdapter, model, v));
    }

    /**
     * Shows the full detail. The list wraps its content and the hidden parts are appended. clicked
     * is set so later binds restore the view from the rows the adapter holds.
     */
    private static void collapseDetail(View expandLayout, View collapseLayout,
                                       ConstraintLayout.LayoutParams layoutParams,
                                       DetailAdapter adapter, DetailModel model, View v) {
        expandLayout.setVisibility(View.GONE);

        collapseLayout.setVisibility(View.VISIBLE);

        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        adapter.updateHiddenParts(model.getHidePartList(), true);

        model.setCurrentSize(model.getContentList().size());
        model.setClicked(true);
    }

    /**
     * Restores the truncated view: sets the list height to 400 dp, shows the expand label and
     * removes the hidden parts from the nested adapter. clicked stays true, so the next bind finds
     * the parts missing and keeps this state.
     */
    private static void expandDetail(View expandLayout, View collapseLayout,
                                     ConstraintLayout.LayoutParams layoutParams,
                                     DetailAdapter adapter, DetailModel model, View v) {
        expandLayout.setVisibility(View.VISIBLE);

        collapseLayout.setVisibility(View.GONE);

        layoutParams.height = ScreenUtils.dpToPx(400.0F);

        adapter.updateHiddenParts(model.getHidePartList(), false);

        model.setCurrentSize(model.getContentList().size());
        model.setClicked(true);
    }

    private class DetailAdapter extends BaseRecyclerAdapter2<ICommon.IBaseEntity> {
        /**
         * The model this adapter was built for, compared by identity in convert to choose between
         * reuse and rebuilding.
         */
        DetailModel boundModel;

        DetailAdapter(Context context, List<ICommon.IBaseEntity> data, List<PicUrl> picUrls) {
            super(context, data);

            addItemViewDelegate(new TextItemViewDelegate(mContext));
            addItemViewDelegate(new ImageItemViewDelegate(mContext, data, picUrls, 0));
        }

        /**
         * Appends or removes the hidden parts at the end of the rows and reports the matching
         * range; does nothing when either list is null.
         */
        void updateHiddenParts(@Nullable List<ICommon.IBaseEntity> hiddenParts, boolean isCollapsed) {
            if (null == getDataList() || null == hiddenParts) {
                return;
            }

            int currentSize = getItemCount();
            if (isCollapsed) {
                getDataList().addAll(hiddenParts);
                // Example: 5 rows plus 3 hidden parts report an insertion of 3 items starting at
                // position 5.
                notifyItemRangeInserted(currentSize, hiddenParts.size());
            } else {
                getDataList().removeAll(hiddenParts);
                // The range is computed after removal: 8 rows minus 3 leaves 5, so 3 rows are
                // reported removed starting at position 5.
                notifyItemRangeRemoved(getItemCount(), currentSize - getItemCount());
            }
        }
    }
}
