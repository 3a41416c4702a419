/*
 * Binds list entries whose view type is "ads" into the item_view_ads row: a square picture 200 dp
 * wide, the model's name, and a close button that deletes the row. Deleting edits the dataList and
 * adapter held by BaseRecyclerHolder, so the row is removed from the list the adapter draws from.
 */
package app.weekactivity.items;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.jallenia.arch.BaseRecyclerHolder;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.entities.PicUrl;
import com.jallenia.utils.ScreenUtils;
import com.jallenia.weekactivity.models.AdsModel;

import image.ImageLoader;
import com.jallenia.huazhi.R;
import recycler.ViewHolder;

public class AdsItemProvider extends BaseRecyclerHolder {

    @Override
    public int getLayoutId() {
        return R.layout.item_view_ads;
    }

    @Override
    public boolean isForViewType(ICommon.IBaseEntity entity, int position) {
        return TextUtils.equals(entity.getItemViewType(), "ads");
    }

    @Override
    public void convert(ViewHolder holder, ICommon.IBaseEntity entity, final int position) {
        AdsModel model = (AdsModel) entity;
        // One pixel width serves as the URL size and as both target width and height, so the
        // picture is requested square.
        final int itemWidth = ScreenUtils.dpToPx(200.0F);
        PicUrl picUrl = model.getPicUrl();
        ImageLoader.load((ImageView) holder.getView(R.id.imageView),
                picUrl,
                picUrl.getUrlBySize(itemWidth, PicUrl.PicType.DYNAMIC),
                R.color.gray_light,
                itemWidth,
                itemWidth);
        holder.setText(R.id.nameTextView, model.getName());
        holder.setOnClickListener(R.id.closeImageView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured when this row was bound.
                removeAt(position, v);
            }
        });
    }

    private void removeAt(final int position, View v) {
        // Does nothing when the holder was never given a list or an adapter.
        if (this.dataList == null || this.adapter == null) {
            return;
        }

        this.dataList.remove(position);
        this.adapter.notifyItemRemoved(position);
    }
}
