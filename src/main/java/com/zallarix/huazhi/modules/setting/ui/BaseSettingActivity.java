package com.zallarix.huazhi.modules.setting.ui;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import com.zallarix.huazhi.modules.setting.SettingItemListener;
import com.zallarix.huazhi.modules.setting.SettingView;
import com.jallenia.arch.BaseTitleBarActivity;
import com.jallenia.huazhi.R;

import setting.presenter.SettingPresenter;

/**
 * A title bar over a list of setting items (view id listView). The presenter made by
 * createPresenter fills the items; a click goes to the handler registered for its type.
 */
public abstract class BaseSettingActivity extends BaseTitleBarActivity implements SettingView, SettingItemListener {

    protected CommonSettingAdapter adapter;

    private SettingPresenter presenter;

    private ListView listView;

    protected abstract SettingPresenter createPresenter();

    /**
     * The presenter is made here, so it exists before setContentView binds the data.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
    }

    @Override
    protected void findViews() {
        super.findViews();
        listView = findViewById(R.id.listView);
    }

    @Override
    protected void bindData() {
        super.bindData();
        presenter.loadData();
        adapter = presenter.createAdapter(this);
        if (listView != null) {
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void onItemClick(CommonSettingAdapter.CommonSettingItem item) {
        presenter.onItemClick(item);
    }

    public SettingPresenter getPresenter() {
        return presenter;
    }

    @Override
    public Context getContextForUi() {
        return super.getContextForUi();
    }
}
