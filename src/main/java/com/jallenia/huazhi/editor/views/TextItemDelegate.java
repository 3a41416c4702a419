/*
 * Shows non-editable "text" items as bold, read-only text; editable text items fail isForViewType
 * here and go to another registered delegate.
 */
package com.jallenia.huazhi.editor.views;

import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import com.jallenia.arch.BaseRecyclerHolder;
import com.jallenia.arch.ICommon.IBaseEntity;
import com.jallenia.huazhi.R;
import com.jallenia.models.detail.EditorTextModel;
import com.jallenia.models.editor.EditorItemModel;
import com.jallenia.utils.ScreenUtils;

import recycler.ViewHolder;

public class TextItemDelegate extends BaseRecyclerHolder {

    @Override
    public int getLayoutId() {
        return R.layout.item_view_text;
    }

    @Override
    public void convert(ViewHolder holder, IBaseEntity item, int position) {
        EditorTextModel model = (EditorTextModel) item;
        TextView textView = (TextView) holder.getView(R.id.textView);

        // Styling is applied again on every bind, because recycled views may carry other settings;
        // 15dp is converted to pixels and set with COMPLEX_UNIT_PX.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.dpToPxFloat(15));
        // The text color is set only when the context is present.
        if (context != null) {
            textView.setTextColor(ContextCompat.getColor(context, R.color.cl_3c));
        }

        int tempPadding = ScreenUtils.dpToPx(16);
        int tempTopPadding = ScreenUtils.dpToPx(18);

        textView.setPadding(0, tempTopPadding, 0, tempPadding);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setLineSpacing(ScreenUtils.dpToPxFloat(5), 1.0f);

        String text = model.getText();
        textView.setText(text);
    }

    @Override
    public boolean isForViewType(IBaseEntity entity, int position) {
        if (TextUtils.equals(entity.getItemViewType(), "text")) {
            // Casts to EditorItemModel here but to EditorTextModel in convert, so a matched item
            // must be both types.
            return !((EditorItemModel) entity).isEditable();
        }
        return false;
    }
}
