/*
 * A search view whose results area is a plain container that callers fill by inflating their own
 * layouts. searchOnEnter is switched off before base setup, and searching runs through
 * performSearch.
 */
package com.zallarix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jallenia.huazhi.R;

public class SearchCustomView extends BaseSearchView {

    private ViewGroup resultContainer;

    public SearchCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchCustomView(Context context) {
        super(context);
    }

    /**
     * @return 搜索界面的布局，由子类创建
     */
    @Override
    protected View createContentView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.search_custom_view, null);
    }

    @Override
    protected void initViews() {
        resultContainer = (ViewGroup) findViewById(R.id.search_ret_view);
    }

    public View inflateResult(int layoutId){
        // With a non-null root, LayoutInflater attaches the inflated views and returns the
        // container itself, not the new layout's root.
        return LayoutInflater.from(getContext()).inflate(layoutId, resultContainer);
    }

    @Override
    protected void onInit() {
        searchOnEnter = false;
        super.onInit();
    }

    @Override
    public void performSearch() {
        if (editText.getText() != null) {
            // If the text is null, the previous searchKey is searched again.
            searchKey = editText.getText().toString().trim();
        }
        notifySearch(searchKey);
    }

    public View getPrompt(){
        return emptyView;
    }
}
