/*
 * Binds "text" items into a TextView whose margins, size, spacing, gravity and style come from the
 * item's flags and from extras in the RouteConfig intent. Heading and block items show the model's
 * HTML text as set. Plain items are also rendered as HTML by RichText, with link clicks routed
 * through the model. Each bind wires the text tap to an optional external listener, and release()
 * clears the RichText work tagged with this delegate.
 */
package editor.delegate;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallenia.huazhi.R;
import com.zzhoujay.richtext.callback.OnUrlClickListener;
import com.jallenia.arch.BaseRecyclerHolder;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.LinkEntity;
import com.jallenia.arch.RouteConfig;
import com.jallenia.models.editor.EditorItemModel;
import com.jallenia.utils.LogUtils;
import com.jallenia.utils.ScreenUtils;
import com.zzhoujay.richtext.RichText;
import com.zzhoujay.richtext.RichType;

import java.util.List;

import recycler.ViewHolder;

/**
 * text
 */
public class TextItemViewDelegate extends BaseRecyclerHolder {

    /**
     * Bottom margin in pixels for the last item, taken from the "paddingBottom" extra or the
     * setter; it defaults to 0.
     */
    private int paddingBottom;
    private View.OnClickListener clickListener;
    /**
     * Stays false when there is no config or no args, but becomes true when args exist without the
     * "isArticle" extra.
     */
    private boolean isArticle = false;

    public TextItemViewDelegate() {
    }

    public TextItemViewDelegate(Context context) {
        super(context);
    }

    public TextItemViewDelegate(Context context, RouteConfig<ICommon.IBaseEntity> config, List<ICommon.IBaseEntity> dataList) {
        super(context, config, dataList, null);
        // The extras are read once here; a later setPaddingBottom call overrides the padding
        // value.
        if (config != null) {
            Intent intent = config.getArgs();
            if (intent != null) {
                paddingBottom = intent.getIntExtra("paddingBottom", 0);
                isArticle = intent.getBooleanExtra("isArticle",true);
            }
        }
    }

    /**
     * The listener is read at tap time, so it can be set after items are bound.
     */
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_view_text;
    }

    @Override
    public boolean isForViewType(ICommon.IBaseEntity item, int position) {
        return TextUtils.equals(item.getItemViewType(), "text");
    }

    @Override
    public void convert(ViewHolder holder, ICommon.IBaseEntity item, int position) {
        ViewGroup.MarginLayoutParams layoutParams =
                (ViewGroup.MarginLayoutParams) holder.getView(R.id.textView).getLayoutParams();
        // The last item takes paddingBottom and the first item a 16 dp top margin; a single-item
        // list gets both.
        if (position == getItemCount() - 1) {
            layoutParams.bottomMargin = paddingBottom;
        } else {
            layoutParams.bottomMargin = 0;
        }
        if (position == 0) {
            layoutParams.topMargin = ScreenUtils.dpToPx(16f);
        } else {
            layoutParams.topMargin = 0;
        }

        EditorItemModel model = (EditorItemModel) item;
        TextView textView = (TextView) holder.getView(R.id.textView);

        // Article mode uses 15 dp of extra line spacing at 18 sp, otherwise 8 dp at 16 sp. The
        // head and block branches below override the size.
        if (isArticle) {
            textView.setLineSpacing(ScreenUtils.dpToPxFloat(15f), 1);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        } else {
            textView.setLineSpacing(ScreenUtils.dpToPxFloat(8f), 1);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }
        // Only the value 1 centres the text; any other value aligns it top-start.
        if (model.getCenter() == 1) {
            textView.setGravity(Gravity.CENTER);
        } else {
            textView.setGravity(Gravity.TOP | Gravity.START);
        }
        // Head wins when both head and block are 1. Each branch resets the padding, background and
        // typeface, because a reused view keeps the previous item's styling. Head and block text
        // is not passed to RichText, so its links are not routed.
        if (model.getHead() == 1) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            textView.setTypeface(Typeface.DEFAULT_BOLD);

            textView.setText(model.getHtmlText());
            textView.setBackgroundResource(android.R.color.transparent);
            textView.setPadding(0, 0, 0, 0);
        } else if (model.getBlock() == 1) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            textView.setTypeface(Typeface.DEFAULT);
            textView.setText(model.getHtmlText());
            int padding = ScreenUtils.dpToPx(16f);
            // For example, 16 dp of horizontal padding and 8 dp of vertical padding around a grey
            // block.
            textView.setPadding(padding, padding / 2, padding, padding / 2);
            textView.setBackgroundResource(R.color.cl_dd);
        } else {
            textView.setPadding(0, 0, 0, 0);
            textView.setBackgroundResource(android.R.color.transparent);
            textView.setTypeface(Typeface.DEFAULT);

            // The text is set first, then RichText re-renders the HTML string into the same view.
            textView.setText(model.getHtmlText());
            RichText
                    .from(model.getHtmlText().toString())
                    .sync(true)
                    .bind(this)
                    .type(RichType.html)
                    .urlClick((OnUrlClickListener) url -> handleLink(model, url))
                    .into(textView);
        }


        // The listener is replaced on every bind and forwards to onItemClick.
        textView.setOnClickListener(v -> onItemClick(v));

        if (LogUtils.isDebug()) {
            LogUtils.debug("detail", "html1 = " + model.getHtmlText() + " added text");
            LogUtils.debug("detail", "html2 = " + textView.getText().toString() + " addedText");
            LogUtils.debug("detail", "html3 = " + textView.getPaddingBottom() + " " + ((ViewGroup.MarginLayoutParams)textView.getLayoutParams()).bottomMargin);
        }

    }


    /**
     * Consumes every link click. Navigation happens only when the model maps the URL to a
     * LinkEntity.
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

    /**
     * Ignored when the context is null; otherwise forwarded to the external listener when one is
     * set.
     */
    private void onItemClick(View v) {
        if (context == null) {
            return;
        }
        //处理点击跳转
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    @Override
    public void release() {
        super.release();
        RichText.clear(this);
    }
}
