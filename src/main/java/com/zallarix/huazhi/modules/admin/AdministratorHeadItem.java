/*
 * Renders the profile header row of a list, binding an AdministratorModel into a UserProfileView
 * and updating its visibility when a ValueBox event arrives. init creates the view helper and
 * registers with EventBus; convert binds it for each bind pass; release unregisters, so it must
 * follow init.
 */
package com.zallarix.huazhi.modules.admin;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.jallenia.arch.BaseRecyclerHolder;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.RouteConfig;
import com.jallenia.huazhi.R;
import com.jallenia.login.model.ValueBox;
import com.jallenia.utils.ScreenUtils;

import java.util.List;

import recycler.ViewHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人主页Header View
 */
public class AdministratorHeadItem extends
        BaseRecyclerHolder {
    private UserProfileView adminView;

    @Override
    public void init(@Nullable Context context,
                     @Nullable RouteConfig<ICommon.IBaseEntity> config,
                     @Nullable List<ICommon.IBaseEntity> datas,
                     @Nullable RecyclerView.Adapter adapter) {
        super.init(context, config, datas, adapter);
        // A new helper is made on each init, and convert reuses it for every bind on this holder.
        adminView = new UserProfileView();
        // Registration must be undone in release, or this holder keeps getting events after it is
        // dropped.
        EventBus.getDefault().register(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_administrator_head_huazhi;
    }

    @Override
    public boolean isForViewType(ICommon.IBaseEntity item,
                           int position) {
        // Only items whose view type is "administrator_model" reach convert, which is what makes
        // the cast to AdministratorModel there hold.
        return TextUtils.equals("administrator_model", item.getItemViewType());
    }

    @Override
    public void convert(ViewHolder holder, ICommon.IBaseEntity data, int position) {
        ((RecyclerView.LayoutParams) holder.itemView.getLayoutParams()).bottomMargin = ScreenUtils.dpToPx(16);
        AdministratorModel administratorModel = (AdministratorModel) data;
        // bind must run before bindUser, since bindUser returns at once while the views are still
        // unfound, and bindMarriageStatus reads the user that bindUser stores. Passing true marks
        // this as the user's own page.
        adminView.bind(context, holder.itemView, administratorModel.getUid(), true);
        adminView.bindUser(administratorModel);
        adminView.bindMarriageStatus();
        administratorModel.setNeedRefresh(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(ValueBox event) {
        if (event == null) {
            return;
        }
        // A null event is ignored; any other one only updates which header parts show, without
        // rebinding data.
        adminView.refreshVisibility();
    }

    @Override
    public void release() {
        super.release();
        EventBus.getDefault().unregister(this);
    }
}
