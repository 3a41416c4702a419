/*
 * Holds one book's paged chapter catalogue. Gson fills the book, the preOrderKey and the inherited
 * list and keys, while the view model keeps a merged display list and a per-article detail cache
 * here. The two keys mark what has been loaded: an empty or null preOrderKey makes isFirst true,
 * and an empty or null order key makes isLast true. The cache is keyed by the article id as a
 * string, so getCacheData needs that same string form.
 */
package com.jallenia.huazhi.detail.models;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.zallarix.huazhi.modules.book.BookModel;
import com.google.gson.annotations.SerializedName;
import com.jallenia.arch.ICommon;
import com.jallenia.models.article.Article;
import com.jallenia.models.article.ArticleDetail;
import com.jallenia.models.business.CommonListModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 书籍目录实体类
 */
public class BookCatalogueData extends CommonListModel<Article> {

    private static final long serialVersionUID = 7943695670234047519L;

    public static final int ORDER_TIME_ASC = 1;
    public static final int ORDER_TIME_DSC = 2;

    @SerializedName("book")
    private BookModel mBookModel;
    @SerializedName("preOrderKey")
    private String mPreOrderKey;
    /**
     * BookCatalogueViewModel sets this to true when a load has no refresh layout, which means the
     * catalogue list started it.
     */
    private boolean mIsLoadDataByCatalogueListView ;
    private List<ICommon.IBaseEntity> mDataList = new ArrayList<>();
    private HashMap<String,CommonData<ArticleDetail>> mCacheArticleList = new HashMap<>();

    public String getPreOrderKey() {
        return mPreOrderKey;
    }

    public void setPreOrderKey(String preOrderKey) {
        mPreOrderKey = preOrderKey;
    }

    public boolean isFirst() {
        return TextUtils.isEmpty(getPreOrderKey());
    }

    public boolean isLast() {
        return TextUtils.isEmpty(getOrderKey());
    }

    @Nullable
    public CommonData<ArticleDetail> getCacheData(String aid) {
        return mCacheArticleList.get(aid);
    }

    public void cacheData(@NonNull CommonData<ArticleDetail> data) {
        // Replaces any earlier entry with the same id. Because data.data is dereferenced here, it
        // must be non-null.
        mCacheArticleList.put(String.valueOf(data.data.getId()),data);
    }

    public boolean isLoadDataByCatalogueListView() {
        return mIsLoadDataByCatalogueListView;
    }

    public void setLoadDataByCatalogueListView(boolean loadDataByCatalogueListView) {
        mIsLoadDataByCatalogueListView = loadDataByCatalogueListView;
    }

    public List<ICommon.IBaseEntity> getDataList() {
        return mDataList;
    }


    public BookModel getBookModel() {
        return mBookModel;
    }

    public void setBookModel(BookModel bookModel) {
        mBookModel = bookModel;
    }

}
