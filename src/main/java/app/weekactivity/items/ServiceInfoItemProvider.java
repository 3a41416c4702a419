/*
 * Binds "service_info" entries, cast to BuyTickDescModel, into a row with a nested list of
 * services and two optional tip lines. The nested ServiceInfoAdapter is built on the row's first
 * bind and refilled in place on later binds. Each tip is hidden when its text is empty and shown
 * with that text otherwise, and the dot views inside both tips get the same shaped background on
 * every bind.
 */
package app.weekactivity.items;

import android.text.TextUtils;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallenia.arch.BaseRecyclerHolder;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.entities.PicUrl;
import com.jallenia.utils.ScreenUtils;
import com.jallenia.utils.ViewBackgroundUtils;
import com.jallenia.weekactivity.models.BuyTickDescModel;
import com.jallenia.weekactivity.models.ServiceInfoModel;

import java.util.ArrayList;
import java.util.List;

import image.ImageLoader;
import recycler.BaseRecyclerAdapter;
import com.jallenia.huazhi.R;
import recycler.ViewHolder;

public class ServiceInfoItemProvider extends BaseRecyclerHolder {
    @Override
    public int getLayoutId() {
        return R.layout.item_view_buy_tick_desc;
    }

    @Override
    public boolean isForViewType(ICommon.IBaseEntity entity, int position) {
        return TextUtils.equals(entity.getItemViewType(), "service_info");
    }

    @Override
    public void convert(final ViewHolder holder, ICommon.IBaseEntity entity, final int position) {
        BuyTickDescModel model = (BuyTickDescModel) entity;
        final RecyclerView servicesRecyclerView = (RecyclerView) holder.getView(R.id.servicesRecyclerView);
        // Null on a freshly inflated row; a recycled row keeps the adapter from its previous bind,
        // which is then refilled instead of replaced.
        ServiceInfoAdapter serviceInfoAdapter = (ServiceInfoAdapter) servicesRecyclerView.getAdapter();
        if (serviceInfoAdapter == null) {
            // The adapter gets a new ArrayList copy of the model's service list rather than the
            // list itself.
            serviceInfoAdapter = new ServiceInfoAdapter(context, R.layout.item_view_service_info, new ArrayList<>(model.getServiceInfoModelList()));
            servicesRecyclerView.setAdapter(serviceInfoAdapter);
        } else {
            serviceInfoAdapter.replaceData(model.getServiceInfoModelList());
        }

        View tipView1 = holder.getView(R.id.tipView1);
        View tipView2 = holder.getView(R.id.tipView2);

        // Both branches of setTipText set visibility, so a recycled row whose tip was hidden on a
        // past bind is shown again when the new text is present.
        setTipText(tipView1, model.getTip1());
        setTipText(tipView2, model.getTip2());

        // findViewById searches only inside each tip view, so the two lookups return the dot
        // belonging to their own tip.
        View dotView1 = tipView1.findViewById(R.id.dotView);
        View dotView2 = tipView2.findViewById(R.id.dotView);
        ViewBackgroundUtils.setShapeBackground(dotView1, R.color.cl_66, R.color.cl_66, 0, 1);
        ViewBackgroundUtils.setShapeBackground(dotView2, R.color.cl_66, R.color.cl_66, 0, 1);
    }

    private void setTipText(View view, String text) {
        // TextUtils.isEmpty is true for null as well as for "", so a missing tip hides its whole
        // view.
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            TextView textView = (TextView) view.findViewById(R.id.titleTextView);
            textView.setText(text);
        }
    }

    private class ServiceInfoAdapter extends BaseRecyclerAdapter<ServiceInfoModel> {

        ServiceInfoAdapter(Context context, int layoutResId, List<ServiceInfoModel> data) {
            super(context, layoutResId, data);
        }

        @Override
        protected void convert(ViewHolder holder, ServiceInfoModel item, int position) {
            ImageView imageView = (ImageView) holder.getView(R.id.imageView);
            // A 20 dp square serves as the requested URL size and the target size of every service
            // icon.
            int itemWidth = ScreenUtils.dpToPx(20.0F);
            PicUrl picUrl = item.getPicUrl();
            ImageLoader.load(imageView,
                    picUrl,
                    picUrl.getUrlBySize(itemWidth, PicUrl.PicType.DYNAMIC),
                    R.color.gray_light,
                    itemWidth,
                    itemWidth);
            holder.setText(R.id.textView, item.getName());
        }

        public void replaceData(List<ServiceInfoModel> newDatas) {
            this.data.clear();
            // newDatas must not be the same list as data, or the clear() above would empty it
            // before addAll() reads it.
            this.data.addAll(newDatas);
            notifyDataSetChanged();
        }
    }
}
