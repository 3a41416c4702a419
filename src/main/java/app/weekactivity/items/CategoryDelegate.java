/*
 * Binds rows whose item view type is "category": the item is cast to CommonCategory, its name
 * fills the title, and the divider view gets a rounded background in the enabled color.
 */
package app.weekactivity.items;

import android.text.TextUtils;
import android.view.View;

import recycler.ViewHolder;
import com.jallenia.huazhi.R;

import com.jallenia.arch.BaseRecyclerHolder;
import com.jallenia.arch.CommonCategory;
import com.jallenia.arch.ICommon;
import com.jallenia.utils.ScreenUtils;
import com.jallenia.utils.ViewBackgroundUtils;

public class CategoryDelegate extends BaseRecyclerHolder {
    @Override
    public int getLayoutId() {
        return R.layout.item_view_week_activity_catetory;
    }

    @Override
    public boolean isForViewType(ICommon.IBaseEntity item, int position) {
        return TextUtils.equals(item.getItemViewType(), "category");
    }

    @Override
    public void convert(ViewHolder holder, ICommon.IBaseEntity item, int position) {
        CommonCategory category = (CommonCategory) item;
        holder.setText(R.id.titleTextView, category.getName());

        View lineView = holder.getView(R.id.lineView);
        // The 2 dp corner radius is converted to pixels for the screen density, so the corners
        // keep the same visible size on any display.
        ViewBackgroundUtils.createRoundedDrawable(lineView,
                R.color.cl_enable, ScreenUtils.dpToPx(2.0F));
    }
}
