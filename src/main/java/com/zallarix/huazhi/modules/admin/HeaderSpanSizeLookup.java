/*
 * Makes the first grid item take three spans and every other item one.
 */
package com.zallarix.huazhi.modules.admin;

import android.support.v7.widget.GridLayoutManager;

public class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    @Override
    public int getSpanSize(int position) {
        return position == 0 ? 3 : 1;
    }
}
