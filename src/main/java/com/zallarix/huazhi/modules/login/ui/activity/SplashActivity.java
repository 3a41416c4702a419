/*
 * Shows the splash layout, asks for permission to write storage, and then opens HomeActivity no
 * sooner than two seconds after bindData ran. Refusing the permission ends the whole process.
 * Granting it first restores the saved session: the account logs in again if it is marked as
 * logged in, and is marked as a visitor otherwise. Extras from the launch intent are passed on to
 * the home screen.
 */
package com.zallarix.huazhi.modules.login.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.view.View;

import com.zallarix.huazhi.modules.home.ui.activity.HomeActivity;
import com.umeng.analytics.MobclickAgent;
import com.jallenia.arch.BaseActivity;
import com.jallenia.huazhi.R;
import com.jallenia.models.user.Account;
import com.jallenia.shares.Analytics;
import com.jallenia.utils.LogUtils;

import app.context.AppContext;
import permission.PermissionCallback;
import app.util.RxSchedulers;
import app.session.LoginSession;

public class SplashActivity extends BaseActivity {
    /**
     * Set when navigation runs. After that, scheduleNavigation returns at once.
     */
    private boolean navigated = false;
    private static final long SPLASH_DURATION_MS = 2000;

    private long startTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
    }

    @Override
    protected void setWindowBackground() {
    }

    @Override
    protected void bindData() {
        super.bindData();

        // Start of the two-second window. Time spent in the permission dialog counts against it.
        startTime = System.currentTimeMillis();

        requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, R.string.rationale_msg_of_storage, permissionListener);
    }

    private PermissionCallback permissionListener = new PermissionCallback() {

        @Override
        public void onGranted() {
            SplashActivity.this.onPermissionGranted();
        }

        @Override
        public void onDenied() {
            // The activity is finished, the analytics agent is told of the shutdown (its errors
            // are only logged), and the process is killed, so the app does not go on without
            // storage permission.
            finish();
            try {
                MobclickAgent.onKillProcess(SplashActivity.this);
            } catch (Throwable e) {
                if (LogUtils.isEnabled()) {
                    LogUtils.error(Analytics.TAG, e);
                }
            }
            Process.killProcess(Process.myPid());
            System.exit(1);
        }
    };

    private void onPermissionGranted() {
        // A null account skips both the auto-login and the visitor flag.
        Account account = AppContext.getInstance2().getAccount();
        if (account != null) {
            if (account.isLogin()) {
                // 已登录，自动登录一次
                LoginSession.autoLogin(account.getUid(), account.getToken());
            } else {
                account.setIsVisitor(1);
            }
        }

        // 延长splash显示时间
        View imageView = findViewById(R.id.imageView);
        // Posting through the image view runs the scheduling from the view's message queue instead
        // of directly in the permission callback.
        imageView.post(() -> scheduleNavigation());
    }

    @Override
    public void applyForwardTransition() {
    }

    @Override
    public void applyBackTransition() {
    }

    private void scheduleNavigation() {
        if (navigated) return;

        // If permission came 500 ms after start, the time left is 2000 − 500 = 1500 ms. After 3000
        // ms it would be −1000, which is clamped to 0 so navigation happens at once.
        long timeLeft = SPLASH_DURATION_MS - (System.currentTimeMillis() - startTime);
        if (timeLeft < 0) {
            timeLeft = 0;
        }

        RxSchedulers.subscribeDelayed(timeLeft, (Long t) -> navigateToHome(t));
    }

    private void navigateToHome(Long t) throws Exception {
        navigated = true;

        Intent i = new Intent(SplashActivity.this, HomeActivity.class);
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            i.putExtras(intent.getExtras());
        }
        startActivity(i);
        finish();
    }
}
