/*
 * Turns the "see all appraise" row into a link to a full comment list. Each bind attaches a click
 * listener to the whole row; a click builds a RouteConfig for a generic list page and navigates to
 * it, passing the model's id.
 */
package app.weekactivity.items;

import android.text.TextUtils;
import android.view.View;

import recycler.ViewHolder;
import com.jallenia.huazhi.R;

import com.jallenia.arch.BaseRecyclerHolder;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.RouteConfig;
import com.jallenia.arch.TitleBarEntity;
import com.jallenia.business.views.CommonListFragment;
import com.jallenia.utils.AppInfoUtils;
import com.jallenia.weekactivity.models.SeeAllAppraiseModel;
import com.jallenia.weekactivity.models.WeekActivityAppraiseModel;

import java.util.HashMap;

public class SeeAllAppraiseDelegate extends BaseRecyclerHolder {
    @Override
    public int getLayoutId() {
        return R.layout.item_view_see_all_appraise;
    }

    @Override
    public boolean isForViewType(ICommon.IBaseEntity item, int position) {
        return TextUtils.equals(item.getItemViewType(), "see_all_appraise");
    }

    @Override
    public void convert(ViewHolder holder, ICommon.IBaseEntity item, int position) {
        SeeAllAppraiseModel model = (SeeAllAppraiseModel) item;

        View view = holder.getConvertView();
        // Rebound on every bind so a recycled row opens the list for the model it now shows.
        view.setOnClickListener(v -> {
            routeToAppraiseList(model, v);
        });
    }

    /**
     * 路由到评论列表页面
     */
    private void routeToAppraiseList(SeeAllAppraiseModel model, View v) {
        // The keys match the :type and :rid placeholders of the API path below; the model id is
        // sent as a string.
        HashMap<String, String> params = new HashMap<>(2);
        params.put("type", "activity");
        params.put("rid", String.valueOf(model.getId()));


        // The target page loads items as WeekActivityAppraiseModel and renders each with
        // WeekActivityAppraiseDelegate inside CommonListFragment, under a title taken from the
        // activity_appraise string.
        RouteConfig routeConfig = new RouteConfig.Builder<>()
                .setTitleBarEntity(new TitleBarEntity.Builder()
                        .setTitle(AppInfoUtils.getText(R.string.activity_appraise))
                        .build())
                .setApi("api/comment/:type/:rid")
                .setParams(params)
                .setItemDataCls(WeekActivityAppraiseModel.class)
                .addItemViewDelegateCls(WeekActivityAppraiseDelegate.class)
                .setViewDelegateCls(CommonListFragment.class)
                .build();

        routeConfig.routeTo(context);
    }
}
