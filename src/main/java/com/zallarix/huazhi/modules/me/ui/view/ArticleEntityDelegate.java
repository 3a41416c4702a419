package com.zallarix.huazhi.modules.me.ui.view;

import ui.recommend.ArticleRecommendDelegate;

/**
 * Article rows of the article lists (a user's articles, the article tabs): the same row as the
 * recommend list's article item, made by CommonListAdapter through the no-arg constructor, which
 * gets its context from init.
 */
public class ArticleEntityDelegate extends ArticleRecommendDelegate {

    public ArticleEntityDelegate() {
        super(null);
    }
}
