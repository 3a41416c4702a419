/*
 * Fragment delegate for the tabbed search screen. launch routes to it with one tab per search
 * type, and setupTabs fills the hot-word and history tag panels and wires listeners. Searches
 * arrive from the SearchPagerView listener or a tag click and go to performSearch, which gives the
 * keyword to every tab and loads results only in the visible one. Every tab's view delegate must
 * implement KeywordSearchable, since each loop casts to it unchecked. History is kept newest-first
 * in memory, saved in release and read back in loadHistory.
 */
package com.zallarix.huazhi.modules.search.ui.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.zallarix.widget.FlowLayout;
import com.zallarix.widget.flowlayout.TagFlowLayout;
import com.lzy.okcallback.LzyResponse;
import com.jallenia.arch.DelegateFragment;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.RouteConfig;
import com.jallenia.arch.TabCommonCategory;
import com.jallenia.arch.entities.TabViewPagerProperty;
import com.jallenia.business.views.CommonTabViewPagerFragment;
import com.jallenia.huazhi.R;
import com.jallenia.models.business.CommonListModel;
import com.jallenia.utils.AppStorePrefs;
import com.jallenia.utils.KeyboardUtils;
import com.jallenia.utils.ScreenUtils;

import app.api2.ApiRequests;
import tag.SearchTagAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import okhttp3.Response;
import okhttp3.Call;

public class CommonSearchView extends CommonTabViewPagerFragment implements SearchPagerView.SearchKeyChangeListener, ICommon.Refreshable {

    /**
     * Titles and search types are paired by index, and the index becomes the category id: index 1
     * gives id 1, title 问答, type answer. Tab fragments come from SearchTabProvider.
     */
    public static void launch(Context context) {
        List<ICommon.IBaseEntity> categories = new ArrayList<>();
        String[] titles = new String[]{"文章","问答","用户"};
        String[] searchTypes = new String[]{"article","answer","user"};
        for (int i = 0; i < titles.length; i++) {
            TabCommonCategory category = new TabCommonCategory(i, titles[i]);
            category.setCategoryType(searchTypes[i]);
            categories.add(category);
        }

        TabViewPagerProperty tabViewPagerProperty = new TabViewPagerProperty();
        tabViewPagerProperty.setFragmentFactory(SearchTabProvider.class);
        tabViewPagerProperty.setShowDividerLine(true);
        tabViewPagerProperty.setSlideBarWidth(ScreenUtils.dpToPx(20.0F));
        tabViewPagerProperty.setSlideBarHeight(ScreenUtils.dpToPx(1.0F));
        new RouteConfig.Builder<>().setOnlyUseLocalData(true).setItemDataList(categories)
                .setViewDelegateCls(CommonSearchView.class).setTabViewPagerProperty(tabViewPagerProperty)
                .build().routeTo(context);
    }

    @Override
    public View createLayoutView(Context context, ViewGroup container) {
        View view = View.inflate(context, R.layout.view_common_search, container);
        return view;
    }

    @BindView(R.id.searchPagerView)
    protected SearchPagerView mSearchPagerView;

    @BindView(R.id.searchTagLl)
    protected View mSearchTagLl;

    @BindView(R.id.hotSearchTagFlowLayout)
    protected TagFlowLayout mHotSearchTagFlowLayout;

    @BindView(R.id.historyView)
    protected View mHistoryView;

    @BindView(R.id.historyTagFlowLayout)
    protected TagFlowLayout mHistoryTagFlowLayout;

    @BindView(R.id.historyDeleteIv)
    protected ImageView mHistoryDeleteIv;

    /**
     * Both lists are handed to tag adapters in setupTabs, and every change to them is followed by
     * notifyDataChanged.
     */
    private List<String> hotSearchWords = new ArrayList<>();

    private List<String> historyTags = new ArrayList<>();
    @Override
    protected void setupTabs() {
        super.setupTabs();
        mSearchPagerView.setKeyListViewVisible(false);
        mHotSearchTagFlowLayout.setAdapter(new SearchTagAdapter(mContext,hotSearchWords));
        mHistoryTagFlowLayout.setAdapter(new SearchTagAdapter(mContext,historyTags));
        loadHotWords();
        loadHistory();
        // The tag panel's top margin is 44dp plus the status bar height above API 19, matching the
        // pager's 44dp offset in SearchPagerView; the context must be an Activity.
        int topPadding = Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT ? ScreenUtils.getStatusBarHeight((Activity)getContext()) : 0;
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)mSearchTagLl.getLayoutParams();
        lp.topMargin = ScreenUtils.dpToPx(44.0F) + topPadding;
        // Listeners are attached last, after both adapters are set, since tag clicks read their
        // items back through getAdapter.
        setupSearchListeners();
    }

    protected void setupSearchListeners() {
        mSearchPagerView.setOnSearch(new BaseSearchView.OnSearchListener() {
            @Override
            public void onSearch(String keyword) {
                performSearch(keyword);
            }

            @Override
            public void onSearchCleared() {
                clearSearch();
            }
        });
        mHotSearchTagFlowLayout.setOnTagClickListener(this::onHotTagClick);
        mHistoryTagFlowLayout.setOnTagClickListener(this::onHistoryTagClick);
        // The delete icon's click reaches handleOnClick below.
        mHistoryDeleteIv.setOnClickListener(this);
    }

    /**
     * Reads the tapped word from the adapter by position and searches it as if typed.
     */
    private boolean onHotTagClick(View view, int pos, FlowLayout parent) {
        performSearch((String)mHotSearchTagFlowLayout.getAdapter().getItem(pos));
        return false;
    }

    private boolean onHistoryTagClick(View view, int pos, FlowLayout parent) {
        performSearch((String)mHistoryTagFlowLayout.getAdapter().getItem(pos));
        return false;
    }

    @Override
    protected void handleOnClick(View view) {
        super.handleOnClick(view);
        if (view.getId() == R.id.historyDeleteIv) {
            clearHistory(); //点击清除历史数据
        }
    }

    /**
     * setSearchKey sets the edit text, which also runs the text watcher, then hides the key
     * preview; the tag panel hides and the keyboard closes.
     */
    public void performSearch(String keyword) {
        mSearchPagerView.setSearchKey(keyword); //搜索词填入搜索框中
        mSearchTagLl.setVisibility(View.GONE);
        KeyboardUtils.hideKeyboard(mSearchPagerView); //隐藏键盘
        //给tab的fragment设置搜索词，并调用加载接口
        List handlers = tabHelper.getFragments();
        // Every tab gets the keyword, but only the one at the pager's current index loads results;
        // the others only store it.
        for (int i = 0 ;i < handlers.size(); i++) {
            KeywordSearchable searchable = (KeywordSearchable)((DelegateFragment)handlers.get(i)).getViewDelegate();
            searchable.setKeyword(keyword);
            if (i == mSearchPagerView.getCurrentItem()) { //只有当前显示的tabView才加载搜索结果
                searchable.loadResults();
            }
        }
        //搜索加入历史搜索
        historyTags.remove(keyword); //避免重复
        // Removing before inserting keeps each word once and moves it to the front: history [a, b,
        // c] searched with b becomes [a, c] and then [b, a, c].
        historyTags.add(0,keyword);
        mHistoryTagFlowLayout.getAdapter().notifyDataChanged();
        mHistoryView.setVisibility(View.VISIBLE);
        mHistoryDeleteIv.setVisibility(View.VISIBLE);
    }

    /**
     * Reverses performSearch: every tab's keyword becomes empty, only the visible tab runs
     * clearKeyword, and the tag panel returns.
     */
    public void clearSearch() {
        List handlers = tabHelper.getFragments();
        for (int i = 0; i < handlers.size(); i++) {
            KeywordSearchable searchable = (KeywordSearchable)((DelegateFragment)handlers.get(i)).getViewDelegate();
            searchable.setKeyword("");
            if (i == mSearchPagerView.getCurrentItem()) {
                searchable.clearKeyword();
            }
        }
        mSearchTagLl.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSearchKeyChanged(String keyword) {
        List handlers = tabHelper.getFragments();
        for (int i = 0 ;i < handlers.size(); i++) {
            KeywordSearchable searchable = (KeywordSearchable)((DelegateFragment)handlers.get(i)).getViewDelegate();
            searchable.setKeyword(keyword);
        }
        mSearchPagerView.setSearchKey(keyword); //搜索词填入搜索框中
    }

    /**
     * Clears history only in memory; the emptied list is saved on release.
     */
    private void clearHistory() {
        historyTags.clear();
        mHistoryTagFlowLayout.getAdapter().notifyDataChanged();
        mHistoryView.setVisibility(View.GONE);
    }

    @Override
    public void release() {
        //保存下历史搜索
        // As a JSON list, so the most recent stays first; a string set would lose the order.
        AppStorePrefs.putString("searchHistory", new Gson().toJson(historyTags));
        // An emptied list is written as an empty JSON list, which loadHistory then reads as no
        // history.
        super.release();
    }

    /**
     * 热搜词
     */
    private void loadHotWords() {
        // Appends the server's words to hotSearchWords; errors are ignored and leave the panel as
        // it is.
        ApiRequests.getHotSearch(this, new com.lzy.okcallback.JsonCallback<LzyResponse<CommonListModel<String>>>() {
            @Override
            public void onSuccess(LzyResponse<CommonListModel<String>> response, Call call, Response reply) {
                hotSearchWords.addAll(response.getData().getData());
                mHotSearchTagFlowLayout.getAdapter().notifyDataChanged();
            }

            @Override
            public void onError(LzyResponse<CommonListModel<String>> response, Call call, Response reply, Exception e) {

            }
        });
    }

    /**
     * 历史搜索记录
     */
    private void loadHistory() {
        // With no saved history or an empty one, the delete icon is INVISIBLE, so it keeps its
        // space in the layout. History saved before it was kept in order comes from the older
        // "tags" set.
        Set<String> set = AppStorePrefs.getStringSet("tags");
        String saved = AppStorePrefs.getString("searchHistory", null);
        List<String> tagList = null;
        // A saved JSON value wins even when it is an empty list, so the old tags set is then not
        // read; list order comes from the JSON, while the set fallback uses the set's iteration
        // order.
        if (saved != null) {
            tagList = new Gson().fromJson(saved, new TypeToken<List<String>>() {}.getType());
        } else if (set!=null) {
            tagList = new ArrayList<>(set);
        }
        if (tagList!=null && !tagList.isEmpty()) {
            mHistoryDeleteIv.setVisibility(View.VISIBLE);
            historyTags.addAll(tagList);
            mHistoryTagFlowLayout.getAdapter().notifyDataChanged();
        } else {
            mHistoryDeleteIv.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void refresh(View view) {
        //调用当前显示的fragment来刷新
        DelegateFragment fragment = (DelegateFragment)tabHelper.getCurrentFragment();
        if (fragment != null) {
            fragment.refresh(view);
        }
    }
}
