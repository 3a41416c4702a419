/*
 * Shows one tile of the "mine" module grid, with icon, name and a red dot, and opens the screen
 * for the tile's id when it is tapped. convert binds the data and sets the click listener, which
 * goes through onItemClick to handleModuleClick.
 */
package com.zallarix.huazhi.modules.admin;

import android.text.TextUtils;
import android.view.View;

import com.zallarix.ccplayer.servicemodules.config.AppLinkRouter;
import com.zallarix.huazhi.modules.setting.ui.SettingActivity;
import com.jallenia.arch.BaseRecyclerHolder;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.RouteConfig;
import com.jallenia.huazhi.R;
import com.jallenia.utils.LoginGuard;
import com.jallenia.utils.ViewBackgroundUtils;

import recycler.ViewHolder;

public class MineModuleItem extends BaseRecyclerHolder {

    @Override
    public int getLayoutId() {
        return R.layout.item_mine_module_view;
    }

    @Override
    public boolean isForViewType(ICommon.IBaseEntity item, int position) {
        // convert casts to MineModuleModel, so only items with this view type may reach it.
        return TextUtils.equals("administrator_module_model", item.getItemViewType());
    }

    @Override
    public void convert(ViewHolder holder, ICommon.IBaseEntity data, int position) {
        MineModuleModel model = (MineModuleModel) data;
        holder.setImageResource(R.id.icon_iv, model.getIconId());
        // The icon wrapper gets a shape background in the same color for fill and stroke, with the
        // two numeric arguments as passed to the helper.
        ViewBackgroundUtils.setShapeBackground(holder.getView(R.id.imageWrapperLayout),
                R.color.cl_me_icon_bg,
                R.color.cl_me_icon_bg,
                0,
                1);
        holder.setText(R.id.name_tv, model.getName());
        // The dot shows only for a count above zero, so 0 or a negative count hides it.
        holder.setVisible(R.id.redPointView, model.getRedPointCount() > 0);
        // The listener captures this bind's model, so a rebound holder opens the new item.
        holder.itemView.setOnClickListener(v -> onItemClick(model, v));
    }


    private void onItemClick(MineModuleModel model, View view) {
        handleModuleClick(model);
    }

    private void handleModuleClick(MineModuleModel model) {
        // The long id is narrowed to int before matching, so only its low 32 bits count; ids
        // outside 1 to 6 do nothing.
        switch ((int) model.getId()) {
            case 1:
                // Only this entry checks login; it stops when requireLogin returns true, before
                // the route is built.
                if (LoginGuard.requireLogin(context)) {
                    return;
                }
                // Built and used at once for a single route link; it holds no list data.
                RouteConfig<ICommon.IBaseEntity> headSaleConfig =
                        new RouteConfig.Builder<ICommon.IBaseEntity>()
                                .setRoute("/app/topic/mine_answer")
                                .build();
                headSaleConfig.linkTo(getContext());
                break;
            case 2:
                AppLinkRouter.openMyArticles(context);
                break;
            case 3:
                AppLinkRouter.openMySubscriptions(context);
                break;
            case 4:
                AppLinkRouter.openMyCollection(context);
                break;
            case 5:
                AppLinkRouter.openMessageCenter(context);
                break;
            case 6:
                SettingActivity.launch(context, SettingActivity.class);
                break;
            default:
        }
    }
}
