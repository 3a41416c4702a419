/*
 * Binds rows whose view type equals CommonItemTypes.CATEGORY to the category layout, showing the
 * model's name as the title.
 */
package app.circle;


import com.jallenia.huazhi.R;
import android.text.TextUtils;

import com.jallenia.arch.BaseRecyclerHolder;
import com.jallenia.arch.ICommon;
import com.jallenia.models.CommonItemSettingModel;

import recycler.ViewHolder;

public class CommonCategoryItem extends BaseRecyclerHolder {

    @Override
    public int getLayoutId() {
        return R.layout.item_view_common_category;
    }

    @Override
    public boolean isForViewType(ICommon.IBaseEntity viewType, int position) {
        return TextUtils.equals(viewType.getItemViewType(), CommonItemTypes.CATEGORY);
    }

    @Override
    public void convert(ViewHolder holder, ICommon.IBaseEntity viewType, int position) {
        // The cast assumes category rows are always CommonItemSettingModel instances.
        CommonItemSettingModel commonItemSettingModel = (CommonItemSettingModel) viewType;
        holder.setText(R.id.titleTextView,commonItemSettingModel.getName());

    }
}
