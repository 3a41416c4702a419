/*
 * List fragment for one search tab: the keyword is kept in a field and as the keyword route
 * parameter, and the parameter map is created on the link when none exists.
 */
package com.zallarix.huazhi.modules.search.ui.view;

import com.jallenia.business.views.CommonListFragment;

import java.util.HashMap;

public class SearchResultFragment extends CommonListFragment implements KeywordSearchable {


    private String keyword;
    @Override
    public void setKeyword(String keyword) {
        HashMap<String, String> params = mRouteConfig.getParams();
        if (params == null) {
            params = new HashMap<>(1);
            mRouteConfig.getLink().setParams(params);
        }
        params.put("keyword",keyword);
       this.keyword = keyword;
    }

    @Override
    public void loadResults() {
        // Reloads from page 0.
        getData(0);
    }

    @Override
    public void clearKeyword() {
        // Resets only the field; the keyword route parameter keeps its value.
        keyword = "";
    }

    @Override
    public String getKeyword() {
        return keyword;
    }
}
