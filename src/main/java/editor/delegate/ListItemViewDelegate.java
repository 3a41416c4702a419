/*
 * Binds "ul" and "ol" items by rendering their Markdown text into a TextView with RichText. Tapped
 * links are resolved through the model and navigated with RouteConfig.
 */
package editor.delegate;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.jallenia.huazhi.R;
import com.zzhoujay.richtext.callback.OnUrlClickListener;
import com.jallenia.arch.BaseRecyclerHolder;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.LinkEntity;
import com.jallenia.arch.RouteConfig;
import com.jallenia.models.editor.EditorItemModel;
import com.jallenia.utils.LogUtils;
import com.zzhoujay.richtext.RichText;
import com.zzhoujay.richtext.RichType;

import java.util.List;

import recycler.ViewHolder;

/**
 * text
 */
public class ListItemViewDelegate extends BaseRecyclerHolder {

    public ListItemViewDelegate() {
    }

    public ListItemViewDelegate(Context context) {
        super(context);
    }

    public ListItemViewDelegate(Context context, List<ICommon.IBaseEntity> dataList) {
        super(context, dataList);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_view_list;
    }

    @Override
    public boolean isForViewType(ICommon.IBaseEntity item, int position) {
        return TextUtils.equals(item.getItemViewType(), "ul")
                || TextUtils.equals(item.getItemViewType(), "ol");
    }

    @Override
    public void convert(ViewHolder holder, ICommon.IBaseEntity item, int position) {
        if (item == null) {
            return;
        }
        EditorItemModel model = (EditorItemModel) item;
        TextView textView = (TextView) holder.getView(R.id.textView);
        // The raw Markdown is set first, so the view has text before RichText renders over it
        // synchronously.
        textView.setText(model.getMdText());
        // bind(this) tags this render with the delegate, so RichText.clear(this) can drop it.
        RichText
                .from(model.getMdText())
                .sync(true)
                .bind(this)
                .type(RichType.markdown)
                .urlClick((OnUrlClickListener) url -> handleLink(model, url))
                .into(textView);
    }


    /**
     * Returns true in every case, so RichText treats each link click as handled. Only a URL the
     * model maps to a link triggers navigation.
     */
    private boolean handleLink(EditorItemModel model, String url) {
        if (LogUtils.isDebug()) {
            LogUtils.debug("edit", "url = " + url);
        }
        LinkEntity<ICommon.IBaseEntity> link = model.getUrlLink(url);
        //为空时也消耗点击事件
        if (link == null) {
            return true;
        }

        new RouteConfig.Builder<ICommon.IBaseEntity>()
                .setLink(link)
                .build()
                .linkTo(context);
        return true;
    }


}
