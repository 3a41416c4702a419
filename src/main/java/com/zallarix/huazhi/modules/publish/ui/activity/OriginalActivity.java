/*
 * Screen that inflates activity_original on create. When data binding runs, it sets up a title bar
 * with a single left image and a centred title. The title comes from the article_nature string
 * resource and is drawn at text size 16.
 */
package com.zallarix.huazhi.modules.publish.ui.activity;

import android.os.Bundle;

import com.zallarix.util.AppUtils;
import com.jallenia.arch.BaseTitleBarActivity;
import com.jallenia.arch.ITitleBar;
import com.jallenia.huazhi.R;

public class OriginalActivity extends BaseTitleBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_original);
    }

    @Override
    protected void bindData() {
        super.bindData();
        titleBar.setViewType(ITitleBar.TitleBarViewType.LEFT_ONE_IMAGE);
        titleBar.setTitle(AppUtils.getStringRes(R.string.article_nature));
        titleBar.setTitleTextViewCenterInTitleBar();
        titleBar.getTitleTv().setTextSize(16);
    }
}
