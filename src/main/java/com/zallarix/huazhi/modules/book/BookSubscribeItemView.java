/*
 * Recycler item delegate that draws book cover cards in a three-column grid, handles selection in
 * edit mode and keeps subscription state in step through EventBus. init sizes the cards from the
 * screen and registers for events. convert draws either the add-book placeholder or a book,
 * reading edit mode and select-all from the config's intent extras. Clicks either toggle selection
 * or open the article detail route. A subscription change updates the matching book in the shared
 * data list and drops it on unsubscribe when the page came from the user's own view. release
 * unregisters from the bus.
 */
package com.zallarix.huazhi.modules.book;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zallarix.huazhi.modules.home.event.HomePageEvent;
import com.jallenia.arch.BaseRecyclerHolder;
import com.jallenia.arch.CommonActivity;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.RouteConfig;
import com.jallenia.huazhi.R;
import com.jallenia.utils.ScreenUtils;
import com.jallenia.widget.ScaleImageView;

import app.model.AnswerChangeEvent;
import recycler.ViewHolder;
import image.ImageLoader;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BookSubscribeItemView extends BaseRecyclerHolder {

    private int itemWidth;
    private int itemHeight;

    private int edgeMargin;
    private int gutter;

    private String pageFrom;

    @Override
    public void init(@Nullable Context context, @Nullable RouteConfig<ICommon.IBaseEntity> config, @Nullable List<ICommon.IBaseEntity> dataList, @Nullable RecyclerView.Adapter adapter) {
        super.init(context, config, dataList, adapter);
        if (config != null) {
            // pageFrom stays null when config is null, and is empty when there are no args.
            pageFrom = config.getArgs() != null ? config.getArgs().getStringExtra("page_from") : "";
        }
        edgeMargin = ScreenUtils.dpToPx(16f);
        gutter = ScreenUtils.dpToPx(32f);
        // Three columns fill the short screen side minus two edge margins and two gutters: at 3x
        // density, 1080 px with 48 px margins and 96 px gutters gives (1080 - 96 - 192) / 3 = 264
        // px.
        itemWidth = (int) ((ScreenUtils.getScreenShortSide() - edgeMargin * 2 - gutter * 2) / 3.0f);
        // Keeps a 94:126 width to height ratio, so 264 px wide gives 264 * 126 / 94 = 353 px tall.
        itemHeight = (int) (itemWidth * 126 / 94f);
        EventBus.getDefault().register(this);

    }

    @Override
    public boolean isForViewType(ICommon.IBaseEntity item, int position) {
        return TextUtils.equals(BookModel.ITEM_VIEW_TYPE, item.getItemViewType());
    }

    @Override
    public void convert(ViewHolder holder, ICommon.IBaseEntity item, int position) {
        BookModel bookModel = (BookModel) item;
        ScaleImageView imageView = (ScaleImageView) holder.getView(R.id.coverIv);
        imageView.setCornerRadius(ScreenUtils.dpToPxFloat(5f));
        imageView.getLayoutParams().width = itemWidth;
        imageView.getLayoutParams().height = itemHeight;
        View checkedBg = holder.getView(R.id.checkedBg);
        checkedBg.getLayoutParams().width = itemWidth;
        checkedBg.getLayoutParams().height = itemHeight;
        // The placeholder shows a centered add icon in a stroked frame with no check mark or
        // title.
        if (bookModel.isAddBtn()) {
            imageView.setImageResource(R.drawable.icon_book_add);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            holder.itemView.setOnClickListener(v -> onAddBookClick(v));
            checkedBg.setVisibility(View.VISIBLE);
            checkedBg.setBackgroundResource(R.drawable.bg_stroke_ee_5);
            holder.setVisible(R.id.checkIv, false);
            holder.setText(R.id.titleTextView, "");
        } else {
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoader.load(imageView, bookModel.getCoverPicUrl(), bookModel.getCoverPicUrl().getUrl(), R.drawable.lose_img, ScreenUtils.dpToPx(80f), ScreenUtils.dpToPx(100f), false);
            boolean isEditMode = false;
            boolean isAllCheck;
            // Both flags default to false without config or args.
            if (config != null && config.getArgs() != null) {
                isEditMode = config.getArgs().getBooleanExtra("isEditMode", false);
                isAllCheck = config.getArgs().getBooleanExtra("isAllCheck", false);
            } else {
                isAllCheck = false;
            }
            if (isEditMode) {
                // Select-all sets status 1 on each bind, so a book unchecked by a tap is checked
                // again whenever it is rebound while the extra is set.
                if (isAllCheck) {
                    bookModel.setStatus(1);
                }
                checkedBg.setBackgroundResource(R.color.cl_9900);
                checkedBg.setVisibility(bookModel.isSelected() ? View.VISIBLE : View.GONE);
                holder.setVisible(R.id.checkIv, true);
                int checkIvId = bookModel.isSelected() ? R.drawable.icon_book_check : R.drawable.icon_book_uncheck;
                holder.setImageResource(R.id.checkIv, checkIvId);
            } else {
                // Outside edit mode the status is reset to 0, so selections do not carry over.
                bookModel.setStatus(0);
                holder.setVisible(R.id.checkedBg, false);
                holder.setVisible(R.id.checkIv, false);
            }
            // Copied into an effectively final local for use in the lambda.
            boolean finalIsEditMode = isEditMode;
            holder.itemView.setOnClickListener(v -> onItemClick(finalIsEditMode, bookModel, holder, v));
            holder.setText(R.id.titleTextView, bookModel.getTitle());
        }
    }

    private void onAddBookClick(View v) {
        // The context must be a CommonActivity for this cast.
        if (context != null) {
            ((CommonActivity) context).finish();
        }
        // The event is posted even when context is null.
        EventBus.getDefault().post(new HomePageEvent("preference"));
    }

    private void onItemClick(boolean isEditMode, BookModel bookModel, ViewHolder holder, View v) {
        // Toggles status between 0 and 1 and updates the overlay and check icon in place, without
        // notifying the adapter.
        if (isEditMode) {
            if (bookModel.isSelected()) {
                bookModel.setStatus(0);
            } else {
                bookModel.setStatus(1);
            }
            holder.setVisible(R.id.checkedBg, bookModel.isSelected());
            int checkIvId = bookModel.isSelected() ? R.drawable.icon_book_check : R.drawable.icon_book_uncheck;
            holder.setImageResource(R.id.checkIv, checkIvId);
        } else {
            Intent intent = new Intent();
            // The detail page gets the whole book as an extra and its id as a route parameter.
            intent.putExtra("book", bookModel);
            HashMap<String, String> params = new HashMap<>(1);
            params.put("id", String.valueOf(bookModel.getId()));
            new RouteConfig.Builder<>().setRoute("/app/article/detail")
                    .setParams(params)
                    .setArgs(intent).build()
                    .linkTo(context);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscribeChanged(AnswerChangeEvent event) {
        if (dataList == null) {
            return;
        }
        // Only type 8 events are handled; all others are ignored.
        if (event.getType() == 8) {
            for (int i = 0, size = dataList.size(); i < size; i++) {
                ICommon.IBaseEntity entity = dataList.get(i);
                if (entity instanceof BookModel) {
                    BookModel bookModel = (BookModel) entity;
                    // Only the first book with a matching id is changed, and the loop breaks right
                    // after, so the cached size is never used after a removal.
                    if (bookModel.getId() == event.getId()) {
                        bookModel.setIsSubscribe(event.getStatus());
                        if (adapter != null) {
                            // On the MINE_USER_VIEW page an unsubscribed book is removed;
                            // elsewhere the row is redrawn. With no adapter only the flag changes.
                            if (!bookModel.isSubscribe() && TextUtils.equals(pageFrom, "MINE_USER_VIEW")) {
                                dataList.remove(i);
                                adapter.notifyItemRemoved(i);
                            } else {
                                adapter.notifyItemChanged(i);
                            }
                        }
                        break;
                    }
                }

            }
        }
    }

    @Override
    public void release() {
        // Ends the registration made in init.
        EventBus.getDefault().unregister(this);
        super.release();
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_book_subscribe_view;
    }
}
