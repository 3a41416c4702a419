/*
 * Shows a screen where the user either logs in or continues as a visitor. onCreate scales display
 * density to a 667-unit design height before the layout is inflated, and onStop resets it. The
 * visitor path stores a visitor Account with uid -1, sets the first-launch flag and opens
 * HomeActivity. The login path opens LoginMainActivity. The screen listens on EventBus from
 * bindData to onDestroy and finishes when a StatusHolder with value 1 arrives.
 */
package com.zallarix.huazhi.modules.login.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.context.AppContext;

import butterknife.BindView;

import com.zallarix.huazhi.modules.home.ui.activity.HomeActivity;
import com.zallarix.util.DisplayUtils;
import com.jallenia.arch.BaseActivity;
import com.jallenia.huazhi.R;
import com.jallenia.login.model.StatusHolder;
import com.jallenia.models.user.Account;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登录方式选择
 */
public class LoginDistributeActivity extends BaseActivity {

    @BindView(R.id.loginBtn)
    protected Button mLoginBtn;

    @BindView(R.id.goDirectlyTv)
    protected TextView mGoDirectlyTv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView so the inflated layout uses the adjusted
        // density.
        DisplayUtils.adaptByHeight(this, 667);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_distribute);
    }

    @Override
    protected void bindData() {
        super.bindData();
        // Registration happens in bindData, so onDestroy checks isRegistered before unregistering.
        EventBus.getDefault().register(this);
    }

    /**
     * 设置监听
     */
    @Override
    protected void setListeners() {
        super.setListeners();
        mLoginBtn.setOnClickListener(this);
        mGoDirectlyTv.setOnClickListener(this);
    }


    @Override
    protected void onClickHook(View view) {
        super.onClickHook(view);
        switch (view.getId()) {
            case R.id.goDirectlyTv:
                // The visitor account uses uid -1 together with the visitor flag 1.
                Account account = new Account();
                account.setUid(-1L);
                account.setIsVisitor(1);
                AppContext.getInstance2().setAccount(account);
                AppContext.getInstance2().setFirstLaunch(true);
                // This screen is not finished here; it stays below HomeActivity until a value-1
                // status event arrives.
                HomeActivity.launch(getContextForUi(),HomeActivity.class);
                break;
            case R.id.loginBtn:
                LoginMainActivity.launch(getContextForUi(), LoginMainActivity.class);
                break;
        }
    }


    @Override
    protected void onStop() {
        // Restores the density changed in onCreate before the default stop handling runs.
        DisplayUtils.resetDensity(this);
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginStatusEvent(StatusHolder holder) {
        // A value of 1 finishes this screen; any other value leaves it open.
        if (holder.value == 1) {
            finish();
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }
}
