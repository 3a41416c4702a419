/*
 * Binds the switch rows of a settings list and keeps them consistent with each other. Row 0 is a
 * master switch: toggling it stores flag_notify in prefs and copies its state to rows 1 through
 * size-3, leaving the last two rows alone. Switching on a child row at position 2 or later also
 * turns the master back on. On release, every row's status is sent to the server as one JSON
 * object keyed by MsgManagerModel.MSG_MANAGER_ITEM_LIST, but only when the two lengths match.
 */
package app.circle;


import com.jallenia.huazhi.R;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.jallenia.arch.BaseRecyclerHolder;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.RouteConfig;
import com.jallenia.business.widgets.AppSwitchButton;
import com.jallenia.models.CommonItemSettingModel;
import com.jallenia.models.MsgManagerModel;
import com.jallenia.utils.AppStorePrefs;

import app.api2.ApiRequests;

import recycler.ViewHolder;

import java.util.List;

/**
 * @Desc: 设置页面里面选择item
 */
public class SwitchItem extends BaseRecyclerHolder {

    @Override
    public void init(@Nullable Context context, @Nullable RouteConfig<ICommon.IBaseEntity> route,
            @Nullable List<ICommon.IBaseEntity> dataList,
            @Nullable RecyclerView.Adapter adapter) {
        // The base init must run first so that dataList and adapter are set before syncSubItems
        // reads them.
        super.init(context, route, dataList, adapter);
        if (dataList == null) {
            return;
        }
        // Aligns the child rows with the master's stored state as soon as the list arrives. This
        // assumes row 0 is a CommonItemSettingModel.
        syncSubItems((CommonItemSettingModel) dataList.get(0));
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_view_switch_btn;
    }

    @Override
    public boolean isForViewType(ICommon.IBaseEntity viewType, int position) {
        return TextUtils.equals(viewType.getItemViewType(), CommonItemTypes.SWITCH_BOTTOM);
    }

    @Override
    public void convert(ViewHolder holder, ICommon.IBaseEntity viewType, final int position) {
        final CommonItemSettingModel commonItemSettingModel = (CommonItemSettingModel) viewType;
        holder.setText(R.id.titleTextView, commonItemSettingModel.getName());
        AppSwitchButton btn = (AppSwitchButton) holder.getView(R.id.switchView);
        // Only a status of 1 shows as on; every other value shows as off.
        btn.setSwitchState(commonItemSettingModel.getStatus() == 1);
        // The position is captured at bind time and decides below whether this row acts as the
        // master or as a child.
        btn.setOnSwitchListener((appSwitchButton, isOn) -> onSwitchChanged(commonItemSettingModel,position,appSwitchButton,isOn));
    }

    private void onSwitchChanged(CommonItemSettingModel commonItemSettingModel ,int position, AppSwitchButton appSwitchButton, boolean isOn) {
        // The model is updated first, so the master branch stores the new value in prefs.
        commonItemSettingModel.setStatus(isOn?1:0);
        if (position == 0){
            AppStorePrefs.putInt("flag_notify",commonItemSettingModel.getStatus());
            syncSubItems(commonItemSettingModel);
        } else if (position > 1) {
            // Child rows act only below size-2. For example, with 8 rows, positions 2 to 5 act and
            // 6 and 7 do nothing.
            if (dataList == null || position >= dataList.size() - 2) {
                return;
            }
            if (commonItemSettingModel.getStatus() == 1){
                // A child can turn the master on but never off; turning a child off leaves the
                // master unchanged.
                if(dataList.get(0).getStatus() != 1){
                    dataList.get(0).setStatus(1);
                    AppStorePrefs.putInt("flag_notify",dataList.get(0).getStatus());
                    if (adapter != null){
                        adapter.notifyItemChanged(0);
                    }
                }
            }
        }
    }

    /**
     * 把当前的状态同步给下面的子元素
     */
    private void syncSubItems(CommonItemSettingModel model) {
        // Both branches skip the update when the list or the adapter is missing, since nothing
        // could be notified.
        if (model.getStatus() == 1) {
            if (dataList == null || adapter == null) {
                return;
            }
            //把下面子元素设置为全都打开
            for (int i = 1; i < dataList.size() - 2; i++) {
                dataList.get(i).setStatus(1);
            }
            // The count size-3 starting at index 1 covers rows 1 to size-3. For example, 8 rows
            // give 5 items, rows 1 to 5, matching the loop.
            adapter.notifyItemRangeChanged(1, dataList.size() - 3);
        } else {
            if (dataList == null || adapter == null) {
                return;
            }
            //把下面子元素设置为全都关闭
            for (int i = 1; i < dataList.size() - 2; i++) {
                dataList.get(i).setStatus(0);
            }
            // Uses the same range as the on branch, so the last two rows are never redrawn here.
            adapter.notifyItemRangeChanged(1, dataList.size() - 3);
        }
    }

    @Override
    public void release() {
        if (dataList == null) {
            return;
        }
        String[] msgManagerItemList = MsgManagerModel.MSG_MANAGER_ITEM_LIST;
        // Each row's status is sent under the key at the same index, so the lengths must match
        // before anything is sent.
        if (msgManagerItemList.length != dataList.size()){
            return;
        }
        JsonObject jsonObject = new JsonObject();
        for (int i = 0 ;i< dataList.size(); i++){
            CommonItemSettingModel model = (CommonItemSettingModel)dataList.get(i);
            // Each key maps to true when that row's status is 1, and false otherwise.
            jsonObject.addProperty(msgManagerItemList[i],model.getStatus() == 1);
        }
        // Sent with a null callback, so the result is not observed here.
        ApiRequests.setMessageSwitch(context,jsonObject.toString(),null);

        super.release();
    }
}
