/*
 * Draws a five-star row for items of view type "star", choosing each star's image from one entry
 * of StarModel's per-star list. The five star views are gathered into a reusable list, so they can
 * be matched to the entries by index.
 */
package app.weekactivity.items;

import android.text.TextUtils;
import android.widget.ImageView;

import recycler.ViewHolder;
import com.jallenia.huazhi.R;

import com.jallenia.arch.BaseRecyclerHolder;
import com.jallenia.arch.ICommon;
import com.jallenia.weekactivity.models.StarModel;

import java.util.ArrayList;
import java.util.List;

public class StarDelegate extends BaseRecyclerHolder {
    /**
     * Scratch list reused on each bind; it holds only the five views of the holder bound most
     * recently.
     */
    private List<ImageView> starViews = new ArrayList<>(5);

    @Override
    public int getLayoutId() {
        return R.layout.item_view_star;
    }

    @Override
    public boolean isForViewType(ICommon.IBaseEntity item, int position) {
        return TextUtils.equals(item.getItemViewType(), "star");
    }

    @Override
    public void convert(ViewHolder holder, ICommon.IBaseEntity item, int position) {
        ImageView startImageView1 = (ImageView) holder.getView(R.id.starImageView1);
        ImageView startImageView2 = (ImageView) holder.getView(R.id.starImageView2);
        ImageView startImageView3 = (ImageView) holder.getView(R.id.starImageView3);
        ImageView startImageView4 = (ImageView) holder.getView(R.id.starImageView4);
        ImageView startImageView5 = (ImageView) holder.getView(R.id.starImageView5);

        starViews.clear();
        starViews.add(startImageView1);
        starViews.add(startImageView2);
        starViews.add(startImageView3);
        starViews.add(startImageView4);
        starViews.add(startImageView5);

        StarModel model = (StarModel) item;
        List<Integer> starList = model.getStartList();

        // A list of any length other than five leaves every star view untouched, including
        // whatever image a recycled holder already had.
        if (starList.size() == starViews.size()) {
            for (int index = 0; index < starViews.size(); index++) {
                ImageView starImageView = starViews.get(index);

                // Entry 0 gets icon_start and any other value gets icon_start_; for [1, 1, 0, 0,
                // 0] the first two stars get icon_start_ and the other three icon_start.
                if (starList.get(index) == 0) {
                    starImageView.setImageResource(R.drawable.icon_start);
                } else {
                    starImageView.setImageResource(R.drawable.icon_start_);
                }
            }
        }
    }
}
