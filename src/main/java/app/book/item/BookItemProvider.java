/*
 * Renders one book entry in a recycler list: title, subtitle, summary, a rounded cover image and a
 * subscribe button. Tapping the row routes to the book detail screen. Tapping the button posts a
 * subscribe request, and on success it flips the model's flag and redraws the button. The holder
 * registers with EventBus in init and unregisters in release, so the two calls must pair. While
 * registered, type-8 events update the matching book in the shared data list and notify the
 * adapter at that position.
 */
package app.book.item;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import app.api2.ApiEndpoints;
import app.model.AnswerChangeEvent;
import app.net.HttpRequestUtils;

import com.zallarix.huazhi.modules.book.BookModel;
import com.zallarix.huazhi.modules.user.ui.view.LoveStateView;
import com.lzy.okcallback.LzyResponse;
import com.lzy.okcallback.SimpleResponse;
import com.lzy.okcallback.JsonCallback;
import com.jallenia.arch.BaseRecyclerHolder;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.RouteConfig;
import com.jallenia.arch.entities.PicUrl;
import com.jallenia.huazhi.R;
import com.jallenia.utils.ScreenUtils;
import com.jallenia.utils.ToastUtils;
import com.jallenia.widget.ScaleImageView;

import http.HttpClient;

import image.ImageLoader;

import java.util.HashMap;
import java.util.List;

import recycler.ViewHolder;

import okhttp3.Response;
import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BookItemProvider extends BaseRecyclerHolder {

    @Override
    public void init(@Nullable Context context, @Nullable RouteConfig<ICommon.IBaseEntity> routeConfig, @Nullable List<ICommon.IBaseEntity> data, @Nullable RecyclerView.Adapter adapter) {
        super.init(context, routeConfig, data, adapter);
        // Registration is what makes onSubscribeEvent receive events; release undoes it, so each
        // init needs a later release or the holder stays registered.
        EventBus.getDefault().register(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_book_view_layout;
    }

    @Override
    public boolean isForViewType(ICommon.IBaseEntity item, int position) {
        // Only items whose view type string equals "book_model" exactly reach convert, which is
        // what makes the BookModel cast there hold.
        return TextUtils.equals(item.getItemViewType(), "book_model");
    }

    @Override
    public void convert(final ViewHolder holder, ICommon.IBaseEntity item, int position) {
        final BookModel model = (BookModel) item;
        holder.setText(R.id.titleTv, model.getTitle());
        holder.setText(R.id.authorAndLabelTv, model.getSubTitleInfo());
        holder.setText(R.id.summaryTv, model.getSummary());
        ScaleImageView scaleImageView = (ScaleImageView) holder.getView(R.id.coverIv);
        // Rounds the cover corners by 5dp converted to pixels, so the radius scales with screen
        // density.
        scaleImageView.setCornerRadius(ScreenUtils.dpToPxFloat(5.0F));
        PicUrl url = model.getCoverPicUrl();
        // Requests a cover variant sized from a 94dp height, shows lose_img as the placeholder,
        // and targets a 70dp by 94dp box.
        ImageLoader.loadImage(scaleImageView,
                url,
                url.getUrlBySize(ScreenUtils.dpToPx(94F), PicUrl.PicType.DYNAMIC),
                R.drawable.lose_img,
                ScreenUtils.dpToPx(70F),
                ScreenUtils.dpToPx(94F));
        LoveStateView subscribeTv = (LoveStateView) holder.getView(R.id.subscribeTv);
        // Each bind redraws the button from the model's flag, so a recycled view never keeps the
        // previous item's state.
        updateSubscribeState(subscribeTv, model.getIsSubscribe());
        subscribeTv.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onSubscribeClick(holder, model, v);
                    }
                }
        );

        holder.itemView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openDetail(model, v);
                    }
                }
        );
    }

    private void onSubscribeClick(ViewHolder holder, BookModel model, View v) {
        toggleSubscribe(holder, model);
    }


    private void openDetail(final BookModel model, View v) {
        Intent intent = new Intent();
        // Passes the whole model as an extra and the id as a route parameter, so the detail screen
        // gets both.
        intent.putExtra("book", model);
        HashMap<String, String> params = new HashMap<>(1);
        params.put("id", String.valueOf(model.getId()));
        new RouteConfig.Builder<ICommon.IBaseEntity>()
                .setRoute("/app/book/detail")
                .setParams(params)
                .setArgs(intent)
                .build()
                .linkTo(context);
    }

    private void updateSubscribeState(LoveStateView continueTv, int subscribe) {
        // Only 1 counts as subscribed; 0 or any other value shows the subscribe text with state 0.
        if (subscribe == 1) {
            continueTv.setText(R.string.subscribed);
            continueTv.setState(2);
        } else {
            continueTv.setText(R.string.subscribe);
            continueTv.setState(0);
        }
    }

    private void toggleSubscribe(final ViewHolder holder, final BookModel model) {
        HashMap<String, String> params = new HashMap<>(1);
        params.put("id", String.valueOf(model.getId()));
        // The type asks for the opposite of the current state: a subscribed book sends "0", any
        // other sends "1".
        params.put("type", model.isSubscribe() ? "0" : "1");
        // The URL is the getSessionToken() value followed by the path, and tag(context) marks the
        // request with this holder's context.
        HttpClient.post(ApiEndpoints.getSessionToken() + "api/book/subscribe")
                .params(params)
                .tag(context)
                .execute(new JsonCallback<LzyResponse<SimpleResponse>>() {
                    @Override
                    public void onSuccess(LzyResponse<SimpleResponse> simpleResponseLzyResponse, Call call, Response response) {

                        /****  更新订阅状态并刷新UI ****/
                        model.setIsSubscribe(model.isSubscribe() ? 0 : 1);
                        // The flag has just been flipped above, so the button is redrawn from the
                        // new value.
                        LoveStateView subscribeTv = (LoveStateView) holder.getView(R.id.subscribeTv);
                        updateSubscribeState(subscribeTv, model.getIsSubscribe());
                    }

                    @Override
                    public void onError(LzyResponse<SimpleResponse> simpleResponseLzyResponse, Call call, Response response, Exception e) {
                        // On failure the model is not changed, so the button keeps its old state
                        // and only a toast reports the failure.
                        ToastUtils.show(HttpRequestUtils.getResponseDesc(simpleResponseLzyResponse));
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscribeEvent(AnswerChangeEvent event) {
        // Events can arrive before any data is set; without this guard the size call would throw.
        if (dataList == null) {
            return;
        }
        // Only type 8 is handled. For example, an event with id 42 and state 1 sets the first
        // BookModel with id 42 to subscribed and refreshes that row. The loop then stops, so later
        // entries with the same id are not changed.
        if (event.getType() == 8) {
            int count = dataList.size();
            for (int i = 0; i < count; i++) {
                ICommon.IBaseEntity entity = dataList.get(i);
                if (entity instanceof BookModel) {
                    BookModel model = (BookModel) entity;
                    if (model.getId() == event.getId()) {
                        model.setIsSubscribe(event.getState());
                        if (null != adapter) {
                            adapter.notifyItemChanged(i);
                        }
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void release() {
        // Unregistering before the parent's release means no event is delivered while the holder
        // is being torn down.
        EventBus.getDefault().unregister(this);
        super.release();
    }
}
