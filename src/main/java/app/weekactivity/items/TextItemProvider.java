/*
 * Binds "normal_text" entries, cast to TextItemModel, by putting the model's text into
 * contentTextView of item_view_normal_text.
 */
package app.weekactivity.items;

import android.text.TextUtils;

import com.jallenia.arch.BaseRecyclerHolder;
import com.jallenia.arch.ICommon;
import com.jallenia.models.editor.TextItemModel;
import com.jallenia.huazhi.R;
import recycler.ViewHolder;

public class TextItemProvider extends BaseRecyclerHolder {

    @Override
    public int getLayoutId() {
        return R.layout.item_view_normal_text;
    }

    @Override
    public boolean isForViewType(ICommon.IBaseEntity entity, int position) {
        return TextUtils.equals(entity.getItemViewType(), "normal_text");
    }

    @Override
    public void convert(ViewHolder holder, ICommon.IBaseEntity entity, int position) {
        // Any entity reporting "normal_text" that is not a TextItemModel throws ClassCastException
        // here.
        TextItemModel textItemModel = (TextItemModel) entity;
        holder.setText(R.id.contentTextView, textItemModel.getText());
    }
}
