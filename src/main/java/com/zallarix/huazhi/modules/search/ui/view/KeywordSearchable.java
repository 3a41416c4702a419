/*
 * Contract for a search tab: store a keyword, load results, clear.
 */
package com.zallarix.huazhi.modules.search.ui.view;

public interface KeywordSearchable {

    void setKeyword(String keyword);

    String getKeyword();

    void loadResults();

    void clearKeyword();
}
