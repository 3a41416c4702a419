/*
 * Binds activity rows (view type "activity" or empty) with cover, texts, price and a collect
 * button; tapping the row opens the detail view. The collected flag, read from the route's intent
 * in init, marks a list of collected items: its rows are drawn as collected and are removed once
 * the server confirms an uncollect. Collect changes travel over EventBus: toggleCollect posts an
 * EntityFactory with the id and new state after success, and onCollectChanged, registered in init
 * and unregistered in release, updates the matching row in lists whose flag is false.
 */
package app.weekactivity.items;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.lzy.okcallback.SimpleResponse;
import com.jallenia.arch.BaseRecyclerHolder;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.RouteConfig;
import com.jallenia.arch.entities.PicUrl;
import com.jallenia.models.home.HomeRecommendModel;
import com.jallenia.models.weekactivity.WeekActivityModel;
import com.jallenia.utils.LoginGuard;
import com.jallenia.utils.ScreenUtils;
import com.jallenia.utils.ToastUtils;
import com.jallenia.weekactivity.models.EntityFactory;
import com.jallenia.weekactivity.views.WeekActivityDetailView;
import com.jallenia.widget.ScaleImageView;

import app.api2.ApiRequests;
import image.ImageLoader;
import com.jallenia.huazhi.R;
import recycler.ViewHolder;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WeekActivityItemProvider extends BaseRecyclerHolder {

    /**
     * False unless the route's intent carries "isCollected" set to true.
     */
    private boolean collected = false;

    @Override
    public void init(@Nullable Context context,
                     @Nullable RouteConfig<ICommon.IBaseEntity> routeConfig,
                     @Nullable List<ICommon.IBaseEntity> dataList,
                     @Nullable RecyclerView.Adapter adapter) {
        super.init(context, routeConfig, dataList, adapter);
        if (routeConfig != null) {
            Intent intent = routeConfig.getArgs();
            if (intent != null) {
                collected = intent.getBooleanExtra("isCollected", false);
            }
        }
        // Paired with the EventBus.getDefault().unregister(this) call in release(). Keep both or neither.
        EventBus.getDefault().register(this);
    }

    @Override
    public void release() {
        super.release();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCollectChanged(EntityFactory com) {
        // This holder also receives its own posts; in a non-collected list the model already holds
        // the new state, so the match only rebinds the row.
        if (com == null) return;

        // Collected lists ignore events: their rows are forced collected in convert and removed by
        // toggleCollect itself.
        if (dataList == null || collected) {
            return;
        }

        List<ICommon.IBaseEntity> list = dataList;
        for (int i = 0; i < list.size(); i++) {
            if (!(list.get(i) instanceof HomeRecommendModel)) {
                continue;
            }
            HomeRecommendModel model = (HomeRecommendModel) list.get(i);
            WeekActivityModel activity = model.getActivityInfo();
            // Stops at the first match, so with rows of ids 5, 7, 5 an event for id 5 updates only
            // index 0.
            if (activity != null && activity.getId() == com.getId()) {
                activity.setHasCollect(com.getHasCollect());
                if (this.adapter != null) {
                    this.adapter.notifyItemChanged(i);
                }
                break;
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_view_week_activity;
    }

    @Override
    public boolean isForViewType(ICommon.IBaseEntity entity, int position) {
        // Entries with a null or empty view type fall to this provider and are cast to
        // HomeRecommendModel in convert.
        return TextUtils.isEmpty(entity.getItemViewType()) || TextUtils.equals(entity.getItemViewType(), "activity");
    }

    @Override
    public void convert(final ViewHolder holder, ICommon.IBaseEntity entity, final int position) {
        HomeRecommendModel model = (HomeRecommendModel) entity;
        final WeekActivityModel activity = model.getActivityInfo();
        if (activity == null) {
            return;
        }

        // Writes 1 into the model itself on every bind in a collected list, so the stored state,
        // not only the icon, reads as collected.
        if (collected) {
            activity.setHasCollect(1);
        }

        ScaleImageView coverImageView = (ScaleImageView) holder.getView(R.id.coverImageView);

        PicUrl coverPicUrl = activity.getCoverPicUrl();
        // An empty cover URL hides the cover view; a null PicUrl would throw here.
        if (TextUtils.isEmpty(coverPicUrl.getUrl())) {
            coverImageView.setVisibility(View.GONE);
        } else {
            coverImageView.setVisibility(View.VISIBLE);

            final int size = ScreenUtils.dpToPx(20.0F);
            coverImageView.setCornerRadius(ScreenUtils.dpToPxFloat(4.0F));
            ImageLoader.load(coverImageView, coverPicUrl, coverPicUrl.getUrlBySize(size, PicUrl.PicType.DYNAMIC), R.drawable.lose_img, size, size);
        }
        holder.setText(R.id.titleTextView, activity.getTitle());
        holder.setText(R.id.descTextView, activity.getDesc());
        holder.setText(R.id.locationTextView, activity.getLocationRegion());
        holder.setText(R.id.stateTextView, activity.getStateText());
        // The second price view shows only for a price above 0; zero or negative hides it.
        holder.setVisible(R.id.priceTextView2, activity.getPrice() > 0);
        holder.setText(R.id.priceTextView, activity.getPriceText());
        // Either the model's state or the list's collected flag selects the filled icon.
        int collectImageId = activity.isCollected() || collected ? R.drawable.icon_item_collect_ : R.drawable.icon_item_collect;
        holder.setImageResource(R.id.collectImageView, collectImageId);

        holder.setOnClickListener(R.id.collectImageView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCollect(holder, activity, position, v);
            }
        });
        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetail(activity, v);
            }
        });
    }

    private void openDetail(WeekActivityModel activity, View v) {

        WeekActivityDetailView.startWithModel(context, activity);
    }

    /**
     * position is the one captured at bind time. The row removed from dataList is looked up by its
     * activity when the request returns.
     */
    private void toggleCollect(final ViewHolder holder, final WeekActivityModel activity, final int position, View v) {
        // No request is sent when LoginGuard.requireLogin returns true.
        if (LoginGuard.requireLogin(getContext())) {
            return;
        }

        // The button stays unclickable until onSuccess or onError re-enables it, so a second tap
        // cannot send another request while one is pending.
        holder.getView(R.id.collectImageView).setClickable(false);
        // The state before the toggle is passed; the model changes only in onSuccess.
        ApiRequests.toggleCollection(getContext(), activity.isCollected(), activity.getResourceType(), activity.getId(), new com.lzy.okcallback.JsonCallback<SimpleResponse>() {
            @Override
            public void onSuccess(SimpleResponse response, Call call, Response rawResponse) {

                // 仅接口成功才更新收藏状态
                activity.setHasCollect(activity.isCollected() ? 0 : 1);
                holder.setImageResource(R.id.collectImageView,
                        activity.isCollected() ? R.drawable.icon_item_collect_ : R.drawable.icon_item_collect);
                holder.getView(R.id.collectImageView).setClickable(true);

                // Posted after the model is updated, so every subscriber, this holder included,
                // reads the new state.
                EventBus.getDefault().post(EntityFactory.create(activity.getId(), activity.getHasCollect()));
                // Only a collected list drops rows, and only when the confirmed state is
                // uncollected (0).
                if (collected && activity.getHasCollect() == 0) {
                    if (dataList != null && adapter != null) {
                        int index = -1;
                        // The row is found by object identity, not by the bound position: with
                        // rows A, B, C and B removed, C bound at 2 now sits at index 1.
                        for (int i = 0; i < dataList.size(); i++) {
                            ICommon.IBaseEntity item = dataList.get(i);
                            if (item instanceof HomeRecommendModel
                                    && ((HomeRecommendModel) item).getActivityInfo() == activity) {
                                index = i;
                                break;
                            }
                        }
                        if (index >= 0) {
                            dataList.remove(index);
                            adapter.notifyItemRemoved(index);
                        }

                        // When the last row is removed, the entry from config.getEmptyData() is
                        // inserted at index 0 so the list shows that instead of nothing.
                        if (dataList.isEmpty() && config != null) {
                            dataList.add(config.getEmptyData());
                            adapter.notifyItemInserted(0);
                        }

                    }
                }
            }

            @Override
            public void onError(SimpleResponse response, Call call, Response rawResponse, Exception e) {
                // On failure the model and icon keep their old state; the button is re-enabled and
                // the description from getResponseDesc is toasted.
                holder.getView(R.id.collectImageView).setClickable(true);

                String errorDesc = ApiRequests.getResponseDesc(response);
                ToastUtils.showToast(errorDesc);
            }
        });
    }


}
