/*
 * Shows a book's detail page with cover, title, author, categories, description and a subscribe
 * toggle, plus buttons that open the catalogue or start reading. onInitView first draws the
 * preview book passed in the route's "book" extra, then asks ElectBookDetailViewModel to load full
 * details. Those details come back through handleOnChanged into bindDetail, which replaces the
 * stored book. The subscribe button sends the flipped state to the server. On success it flips the
 * local flag, updates the label and posts an AnswerChangeEvent.
 */
package com.jallenia.huazhi.detail.views;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.zallarix.huazhi.modules.book.BookModel;
import com.lzy.okcallback.SimpleResponse;
import com.jallenia.arch.BaseViewDelegate;
import com.jallenia.arch.CommonCategory;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.RouteConfig;
import com.jallenia.arch.TitleBar;
import com.jallenia.arch.TitleBarEntity;
import com.jallenia.arch.entities.PicUrl;
import com.jallenia.huazhi.R;
import com.jallenia.huazhi.detail.models.ElectBookDetailModel;
import com.jallenia.utils.ScreenUtils;
import app.util.ResourceUtils;
import com.jallenia.utils.ToastUtils;
import com.jallenia.utils.ViewBackgroundUtils;
import com.jallenia.widget.ScaleImageView;
import app.core.AppContext;
import app.model.AnswerChangeEvent;
import http.HttpClient;
import image.ImageLoader;
import app.net.HttpRequestUtils;
import com.lzy.okgo.request.PostRequest;

import java.util.List;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class ElectBookDetailView extends BaseViewDelegate<ElectBookDetailViewModel, ElectBookDetailModel> {

    @BindView(R.id.descCoverImageView)
    protected ScaleImageView mDescCoverImageView;
    @BindView(R.id.descMenuLayout)
    protected RelativeLayout mDescMenuLayout;
    @BindView(R.id.descMenuTextView)
    protected TextView mDescMenuTextView;
    @BindView(R.id.descReadLayout)
    protected LinearLayout mDescReadLayout;
    @BindView(R.id.descTitleTextView)
    protected TextView mDescTitleTextView;
    @BindView(R.id.descCategoryLayout)
    protected LinearLayout mDescCategoryLayout;
    @BindView(R.id.descAuthorTextView)
    protected TextView mDescAuthorTextView;
    @BindView(R.id.descSubscribeLayout)
    protected LinearLayout mDescSubscribeLayout;
    @BindView(R.id.descSubscribeTextView)
    protected TextView mDescSubscribeTextView;
    @BindView(R.id.descContentTextView)
    protected TextView mDescContentTextView;
    @BindView(R.id.descCategoryScrollView)
    protected HorizontalScrollView mDescCategoryScrollView;
    /**
     * Holds the preview book until details load, then the loaded ElectBookDetailModel. The click
     * handlers and toggleSubscribe read whichever one is current.
     */
    private BookModel book;

    public static void start(Context context, RouteConfig<ICommon.IBaseEntity> config) {
        // The new route keeps the caller's link, params and args. It sets this class as the view
        // delegate, "api/book/detail" as the API and an empty title.
        new RouteConfig.Builder<>()
                .setLink(config.getLink())
                .setTitleBarEntity(new TitleBarEntity.Builder().setTitle("").setLeftIcon("drawable://2131231172").build())
                .setApi("api/book/detail")
                .setParams(config.getParams())
                .setArgs(config.getArgs())
                .setViewDelegateCls(ElectBookDetailView.class)
                .build()
                .routeTo(context);
    }

    @Override
    protected void onInitView(LifecycleOwner owner, RouteConfig config, View view, Bundle state) {
        Intent arguments = config.getArgs();
        // Drawing the preview fills the header before the network answers. bindDetail later skips
        // bindBook when a preview was already drawn.
        if (arguments != null) {
            book = (BookModel) arguments.getSerializableExtra("book");
        }
        if (book != null) {
            bindBook(book);
        }
        ViewBackgroundUtils.setRippleBackground(mDescMenuTextView.getContext(), mDescMenuTextView,
                ScreenUtils.dpToPx(16), ScreenUtils.dpToPx(16), ScreenUtils.dpToPx(8), 0);
        mDescMenuLayout.setOnClickListener(this);
        mDescReadLayout.setOnClickListener(this);
        mDescSubscribeLayout.setOnClickListener(this);
        ((ElectBookDetailViewModel) getViewModel()).onLoad(this, config, 0);
    }

    @Override
    protected void handleOnClick(View v) {
        super.handleOnClick(v);
        switch (v.getId()) {
            case R.id.descMenuLayout:
                // Both launch actions pass the current book, which can still be the preview from
                // the route extras.
                BookCatalogueListView.openCatalogue(mContext, book);
                break;
            case R.id.descReadLayout:
                ArticleDetailVerticalScrollView.launch(mContext, book);
                break;
            case R.id.descSubscribeLayout:
                toggleSubscribe();
                break;
        }
    }

    private void toggleSubscribe() {
        // With no book, nothing is sent. "type" is the target state: 1 subscribes an unsubscribed
        // book and 0 unsubscribes a subscribed one.
        if (book == null) {
            return;
        }
        ((PostRequest) ((PostRequest) ((PostRequest) HttpClient
                .post(AppContext.getInstance().getApiHost() + "api/book/subscribe")
                .tag(this))
                .params("id", book.getId(), new boolean[0]))
                .params("type", book.isSubscribe() ? 0 : 1, new boolean[0]))
                .execute(new com.lzy.okcallback.JsonCallback<SimpleResponse>() {
                    @Override
                    public void onError(SimpleResponse response, okhttp3.Call call, Response httpResponse, Exception e) {
                        ToastUtils.showToast(HttpRequestUtils.getResponseDesc(response));
                    }

                    @Override
                    public void onSuccess(SimpleResponse response, okhttp3.Call call, Response httpResponse) {
                        ToastUtils.showToast(HttpRequestUtils.getResponseDesc(response));
                        // The local flag flips only after the server succeeds. For example, a
                        // subscribed book becomes 0, its label changes back to subscribe, and an
                        // event with action 8 is posted, which CommentListView's favor handler
                        // ignores.
                        if (book.isSubscribe()) {
                            book.setIsSubscribe(0);
                        } else {
                            book.setIsSubscribe(1);
                        }
                        updateSubscribeText(book);
                        EventBus.getDefault().post(AnswerChangeEvent.create(book.getId(),
                                book.getIsSubscribe(), 8));
                    }
                });
    }

    @Override
    protected void initTitleBar(TitleBar titleBar, TitleBarEntity entity) {
        super.initTitleBar(titleBar, entity);
        titleBar.hideBottomLine();
    }

    @Override
    protected boolean needViewModel() {
        return true;
    }

    @Override
    public View createLayoutView(Context context, ViewGroup container) {
        return View.inflate(context, R.layout.view_elect_book_detail, container);
    }

    @Override
    protected void handleOnChanged(ElectBookDetailModel model) {
        bindDetail(model);
    }

    protected void bindDetail(ElectBookDetailModel model) {
        // Passes the model to the base handleOnChanged first. bindBook runs only when no preview
        // was drawn, and it treats the detail model as a BookModel.
        super.handleOnChanged(model);
        if (book == null) {
            this.bindBook((BookModel) model);
        }
        this.book = model;
        // The description and the subscribe label are set only from the loaded detail, never from
        // the preview.
        mDescContentTextView.setText(model.getDesc());
        updateSubscribeText(model);
    }

    private void bindBook(BookModel model) {
        mDescTitleTextView.setText(model.getTitle());
        mDescCoverImageView.setCornerRadius(0);
        PicUrl picUrl = model.getCoverPicUrl();
        // 144dp is converted to pixels once and used both to choose the cover URL size and as the
        // loader's target size. The corner radius is set to 0 before loading.
        int size = ScreenUtils.dpToPx(144);
        String url = picUrl.getUrlBySize(size, PicUrl.PicType.DYNAMIC);
        ImageLoader.load(mDescCoverImageView, picUrl, url, R.drawable.lose_img, size, size);
        mDescAuthorTextView.setText(model.getUserInfo().getNickname());
        // For a non-empty list, old chips are removed. Then each category becomes a TextView with
        // a 12dp right margin and an 11dp rounded background. A null or empty list hides the whole
        // category row.
        if (model.getCategoryList() != null && !model.getCategoryList().isEmpty()) {
            mDescCategoryScrollView.setVisibility(View.VISIBLE);
            List<CommonCategory> categoryList = model.getCategoryList();
            mDescCategoryLayout.removeAllViews();
            for (CommonCategory category : categoryList) {
                TextView textView = (TextView) View.inflate(this.mDescAuthorTextView.getContext(), R.layout.view_e_book_desc_category, null);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.rightMargin = ScreenUtils.dpToPx(12);
                textView.setLayoutParams(params);
                textView.setText(category.getName());
                ViewBackgroundUtils.createRoundedDrawable(textView, R.color.cl_f5, ScreenUtils.dpToPx(11));
                mDescCategoryLayout.addView(textView);
            }
        } else {
            mDescCategoryScrollView.setVisibility(View.GONE);
        }
    }

    private void updateSubscribeText(BookModel model) {
        if (model.isSubscribe()) {
            mDescSubscribeTextView.setText(ResourceUtils.getText(R.string.subscribed));
        } else {
            mDescSubscribeTextView.setText(ResourceUtils.getText(R.string.subscribe));
        }
    }
}
