/*
 * Tab category whose name is shown with its count after a space, so a name "Published" with count
 * 5 reads "Published 5".
 */
package com.zallarix.huazhi.modules.article.model;

import com.jallenia.arch.TabCommonCategory;

public class TabCategoryWithNumModel extends TabCommonCategory {

    private static final long serialVersionUID = 6803025658850056751L;


    public TabCategoryWithNumModel(int type, String title) {
        super(type, title);
    }


    @Override
    public String getName() {
        return super.getName() + " " + getNum();
    }
}
