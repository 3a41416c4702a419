/*
 * Loads an article detail for the article view. It first asks the view's answer presenter for a
 * copy held under the aid parameter, and requests api/article/{id} only when none is held. On
 * cache or network success it puts a bold title item at the front of the content list, trims the
 * head through EditorItemModel, hands the wrapper to the presenter and publishes it. Errors show
 * the response description as a toast and publish whatever payload the failure carries.
 */
package com.jallenia.huazhi.detail.viewmodel;

import android.text.TextUtils;

import com.lzy.okcallback.LzyResponse;
import com.lzy.okcallback.JsonCallback;
import com.lzy.okgo.cache.CacheMode;
import com.jallenia.arch.BaseViewModel;
import com.jallenia.arch.BaseViewDelegate;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.ICommon.ViewTypeConfig;
import com.jallenia.arch.LinkEntity;
import com.jallenia.arch.RouteConfig;
import com.jallenia.huazhi.detail.models.CommonData;
import com.jallenia.huazhi.detail.views.ArticleDetailView;
import com.jallenia.huazhi.detail.views.DetailItemCallback;
import com.jallenia.models.article.ArticleDetail;
import com.jallenia.models.editor.EditorItemModel;
import com.jallenia.models.editor.TextItemModel;
import com.jallenia.utils.ToastUtils;

import http.HttpClient;
import app.net.HttpRequestUtils;
import com.lzy.okgo.request.GetRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 文章详情 ViewModel
 */
public class ArticleDetailViewModel extends BaseViewModel<CommonData<ArticleDetail>> {

    @Override
    public void onLoad(BaseViewDelegate director, final RouteConfig<ICommon.IBaseEntity> routeConfig, int viewType) {
        // The director must be an ArticleDetailView, otherwise this cast throws
        // ClassCastException.
        final DetailItemCallback callback = ((ArticleDetailView) director).getAnswerPresenter();
        // Looked up by the aid route parameter. The unchecked cast assumes the presenter holds
        // CommonData wrappers under that key.
        CommonData<ArticleDetail> detail = (CommonData<ArticleDetail>) callback.getItemByKey(routeConfig.getParams().get("aid"));
        // A held copy is published at once and skips both the cache and the network. It gets no
        // new title item.
        if (detail != null) {
            getLiveData().setValue(detail);
            return;
        }
        // Builds the request URL from the fixed path template and the route params.
        String requestApi = LinkEntity.getRequestApi("api/article/{id}", routeConfig.getParams());
        ((GetRequest)
                ((GetRequest)
                        HttpClient.get(requestApi)
                                .tag(resolveTag(director)))
                        .params(routeConfig.getParams(), new boolean[0])
                        .cacheMode((ViewTypeConfig.isPrimaryType(viewType) ? CacheMode.FIRST_CACHE_THEN_REQUEST : CacheMode.NO_CACHE))
                        .loadType(viewType)).execute(new JsonCallback<LzyResponse<CommonData<ArticleDetail>>>() {

                    @Override
                    public void onError(LzyResponse<CommonData<ArticleDetail>> response, Call call, Response rawResponse, Exception e) {
                        ToastUtils.showToast(HttpRequestUtils.getResponseDesc(response));
                        getLiveData().setValue(response.getData());
                    }

                    @Override
                    public void onCacheSuccess(LzyResponse<CommonData<ArticleDetail>> response, Call call) {
                        // Like the three-argument success path, the title is inserted and the head
                        // trimmed before the detail is stored.
                        super.onCacheSuccess(response, call);
                        insertTitleItem(response.getData().data);
                        EditorItemModel.removeEmptyInHead(response.getData().data.getContentList());
                        // The presenter receives the same titled, trimmed wrapper that observers
                        // get next.
                        callback.setData(response.getData());
                        getLiveData().setValue(response.getData());
                    }

                    @Override
                    public void onSuccess(LzyResponse<CommonData<ArticleDetail>> response, Call call, Response rawResponse) {
                        // Order matters here. The title is inserted first, so removeEmptyInHead
                        // runs on a list whose first item is the new title.
                        insertTitleItem(response.getData().data);
                        EditorItemModel.removeEmptyInHead(response.getData().data.getContentList());
                        callback.setData(response.getData());
                        getLiveData().setValue(response.getData());
                    }

                });
    }

    /**
     * Edits the detail's content list in place. It may drop a leading newline entry or the whole
     * first text item, and then it inserts the title item at index 0 in every case.
     */
    private void insertTitleItem(ArticleDetail detail) {
        List<EditorItemModel> itemModels = detail.getContentList();
        // 去掉正文开头的空行，再把标题插到最前面
        if (itemModels.isEmpty() == false) {
            EditorItemModel remove = itemModels.get(0);
            // Only a first item whose view type is text is examined. Items of any other type keep
            // their place untouched.
            if (TextUtils.equals(remove.getItemViewType(), "text")) {
                // The text list is converted into TextItemModel entries. A null or empty result
                // leaves the item as it is.
                List<TextItemModel> contentList = remove.convert(remove.getTextList());
                if (contentList !=null && contentList.isEmpty() == false) {
                    // Only an entry whose text is exactly one newline is dropped. An entry holding
                    // a newline followed by more text is kept.
                    if (TextUtils.equals(contentList.get(0).getText(), "\n")) {
                        contentList.remove(0);
                        // For example, a first item holding only ["\n"] ends up empty and is
                        // removed from the content list. One holding ["\n", "Hello"] keeps just
                        // "Hello", stored back as a new Object list.
                        if (contentList.isEmpty()) {
                            itemModels.remove(remove);
                        } else {
                            remove.setTextList(new ArrayList<Object>(contentList));
                        }
                    }
                }
            }
        }
        EditorItemModel titleItem = new EditorItemModel();
        titleItem.setItemViewType("text");
        titleItem.setHead(1);
        TextItemModel model = new TextItemModel();
        model.setType("string");
        model.setBold(1);
        model.setText(detail.getTitle() + "\n");
        List<Object> textList = titleItem.getTextList();
        // A fresh EditorItemModel may have no text list, so a new list is created and attached
        // before the title text is added.
        if (textList == null) {
            textList = new ArrayList<>();
            titleItem.setTextList(textList);
        }
        textList.add(model);
        // The title goes to index 0, ahead of every other entry, including the first item checked
        // above.
        detail.getContentList().add(0, titleItem);
    }

}
