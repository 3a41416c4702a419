/*
 * Shows one circle per row (title and cover icon, 16dp side margins) and opens the circle detail
 * route when the row is tapped. The holder registers with the default EventBus in init and
 * unregisters in release, so the two calls must be paired. While registered, it edits the dataList
 * it shares with the adapter on each join or exit event: an exit removes the matching row, and a
 * join marks the matching row joined or inserts the circle at the top. STICK events are ignored.
 */
package app.circle;


import com.jallenia.huazhi.R;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import app.constants.PageParamKeys;
import app.constants.RouteUrls;

import com.jallenia.arch.BaseRecyclerHolder;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.RouteConfig;
import com.jallenia.arch.entities.PicUrl;
import com.jallenia.models.circle.CircleInfoModel;
import com.jallenia.models.eventbus.CircleJoinAndExitEvent;
import com.jallenia.utils.ScreenUtils;

import image.ImageLoader;

import recycler.ViewHolder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Desc: 群列表theme选择圈子列表
 */
public class CircleListItem extends BaseRecyclerHolder {

    /**
     * Side margin in pixels, computed once in init from 16dp. convert reads it, so init must run
     * before any row is bound.
     */
    public int horizontalMargin;

    @Override
    public void init(Context context,
            RouteConfig<ICommon.IBaseEntity> config,
            List<ICommon.IBaseEntity> dataList,
            RecyclerView.Adapter adapter) {
        super.init(context, config, dataList, adapter);
        horizontalMargin = ScreenUtils.dpToPx(context, 16);
        EventBus.getDefault().register(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_circle_category_list_layout;
    }

    @Override
    public boolean isForViewType(ICommon.IBaseEntity viewType, int position) {
        // Claims only rows whose view type string is exactly "circle_info_model". Other rows are
        // left to other holders.
        return TextUtils.equals(viewType.getItemViewType(), "circle_info_model");
    }

    @Override
    public void convert(ViewHolder holder, ICommon.IBaseEntity viewType, int position) {
        // The cast assumes the item view sits inside a RecyclerView, whose children carry
        // RecyclerView.LayoutParams.
        RecyclerView.LayoutParams itemParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        itemParams.leftMargin = itemParams.rightMargin = horizontalMargin;
        holder.itemView.setLayoutParams(itemParams);
        holder.getView(R.id.divider_view).setVisibility(View.VISIBLE);
        final CircleInfoModel circleInfoModel = (CircleInfoModel) viewType;
        holder.setText(R.id.circle_name_tv, circleInfoModel.getTitle());
        int iconSize = ScreenUtils.dpToPx(93);
        PicUrl picUrl = circleInfoModel.getCoverPicUrl();
        // The icon is a 93dp square converted to pixels. It is used both to pick the HEADER-sized
        // URL and as the loader's target width and height, with lose_img as the fallback drawable.
        String imgUrl = picUrl.getUrlBySize(iconSize , PicUrl.PicType.HEADER);
        ImageLoader.loadImage(((ImageView) holder.getView(R.id.circle_icon_iv))
                , picUrl, imgUrl, R.drawable.lose_img, iconSize, iconSize, false);
        // The lambda captures this row's model. Each rebind replaces the listener, so a recycled
        // view never opens a stale circle.
        holder.itemView.setOnClickListener(v -> openCircleDetail(circleInfoModel, v));
    }

    /**
     * 打开圈子
     * @param circleInfoModel 圈子实体
     */
    private void openCircleDetail(CircleInfoModel circleInfoModel, View v) {
        // Passes the model under the extra "circle" and the page marker under PAGE_TO, then routes
        // to CIRCLE_DETAIL_V2 using the holder's context.
        Intent intent = new Intent();
        intent.putExtra(PageParamKeys.PAGE_TO, "circle_detail_page");
        intent.putExtra("circle", circleInfoModel);
        new RouteConfig.Builder<>().setRoute(RouteUrls.CIRCLE_DETAIL_V2).setArgs(intent).build()
           .linkTo(getContext());
    }

    /**
     * MAIN delivery keeps the list edits and adapter notifications on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCircleJoinOrExit(CircleJoinAndExitEvent event){
        if (event == null) {
            return;
        }
        if (event.getAction() == CircleJoinAndExitEvent.Action.STICK) {
            return;
        }

        // The adapter reads this same list, so removals and insertions here change what it
        // displays.
        final List<ICommon.IBaseEntity> dataList = this.dataList;
        if (dataList == null) {
            return;
        }
        final CircleInfoModel target = event.getModel();
        int index = 0;
        if (event.getAction() == CircleJoinAndExitEvent.Action.EXIT) {
            for (; index < dataList.size(); index++) {
                // The cast assumes every entry is a CircleInfoModel. Any other entity type in the
                // list would throw here.
                CircleInfoModel circleInfoModel = (CircleInfoModel) dataList.get(index);
                if (circleInfoModel.getId() == target.getId()) {
                    // Only the first row with a matching id is removed. For example, a match at
                    // index 2 removes row 2, and the later rows shift up by one.
                    dataList.remove(index);
                    if (adapter != null) {
                        adapter.notifyItemRemoved(index);
                    }
                    return;
                }
            }

        } else if (event.getAction() == CircleJoinAndExitEvent.Action.JOIN) {
               //找到并标记为已加入
            for (; index < dataList.size(); index++) {
                CircleInfoModel circleInfoModel = (CircleInfoModel) dataList.get(index);
                if (circleInfoModel.getId() != target.getId()) {
                    continue;
                }
                // The flag is set on the list's own instance, not on the event's model, so the
                // rebound row shows the change.
                circleInfoModel.setHasJoin(1);
                if (adapter != null) {
                    adapter.notifyItemChanged(index);
                }
                break;
            }
            // Because of the break, index ends below size only when a row matched. For example,
            // with 4 rows and no match, index ends at 4 and the target is inserted at position 0.
            if (index >= dataList.size()) {
                //将加入的群插入到顶部
                dataList.add(0,target);
                if (adapter != null) {
                    adapter.notifyItemInserted(0);
                }
            }
        }
    }


    @Override
    public void release() {
        super.release();
        // Stops event delivery to this holder; without this, the bus would keep it registered
        // after the list is gone.
        EventBus.getDefault().unregister(this);
    }

}
