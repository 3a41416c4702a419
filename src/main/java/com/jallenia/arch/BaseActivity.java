/*
 * Abstract base for the app's screens. It fixes the lifecycle order, routes clicks, results and
 * handler messages to overridable hooks, and hands its dialog calls to one lazily created
 * DialogProxy. Calling setContentView binds ButterKnife views and then runs readIntentParams,
 * initUiHandler, findViews, bindData and setListeners in that order. Resume and pause report the
 * page to AppContext with a pageId timestamp, while start and stop notify ForegroundTracker and
 * manage the network-state receiver. Each instance owns a random request tag that finish and
 * onDestroy use to cancel pending HttpClient calls, and GetDataRunnable loads data for a weakly
 * held screen and posts the result to its handler.
 */
package com.jallenia.arch;


import com.jallenia.huazhi.R;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import com.gyf.barlibrary.ImmersionBar;
import com.jallenia.dialog.CommonBottomDialog;
import com.jallenia.dialog.DialogController;
import com.jallenia.dialog.DialogProxy;
import com.jallenia.dialog.OptionsEntity;
import com.jallenia.network.api.NetStateChangeReceiver;
import com.jallenia.network.api.NetworkStateListener;
import com.jallenia.network.api.NetworkType;
import com.jallenia.utils.KeyboardUtils;
import com.jallenia.utils.LogUtils;
import com.jallenia.utils.ScreenUtils;
import com.jallenia.utils.TimeUtils;

import app.core.AppContext;
import app.core.ForegroundTracker;
import resources.ResourceHelper;
import http.HttpClient;
import permission.PermissionCallback;
import permission.PermissionRequest;
import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * activity基类
 *
 */

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener,
        View.OnLongClickListener, AdapterView.OnItemClickListener, StateHolder, DialogController,
        NetworkStateListener, HttpClient.RequestTagHolder {
    /**
     * Used as the log tag for the lifecycle and error logs below, not to look up any class.
     */
    public static final String HOME_ACTIVITY_NAME = "HomeActivity";
    /**
     * Alpha passed to ImmersionBar's dark status-bar font before API 23; from API 23 initStatusBar
     * passes 0 instead.
     */
    public static final float DARK_FONT_ALPHA = 0.2f;
    private static final String TAG = "BaseActivity";
    /**
     * Created by initUiHandler during the setContentView flow, or lazily by getHandler; onDestroy
     * clears its queued messages.
     */
    protected DelayedHandler uiHandler;
    /**
     * 接收意图传来的参数。（目前仅支持简单对象，即基本数据类型、String，及实现Serializable接口的对象)
     */
    protected HashMap<String, String> params = new HashMap<>();

    /**
     * Filled from R.string.net_error_tips in onCreate, so it is null before then.
     */
    public String netErrorTips;
    /**
     * Set to true at the very start of onCreate, before super.onCreate runs.
     */
    protected boolean created;
    /**
     * Random UUID assigned in onCreate; finish and onDestroy cancel HttpClient requests registered
     * under it. setOkGoTag can replace it, and cancellation then uses the new value.
     */
    private String okGoTag;

    /**
     * Created only on first dialog use through getDialogManager; onDestroy dismisses dialogs only
     * if it exists.
     */
    private DialogProxy dialogHelper;
    /**
     * 运行时权限回调
     */
    protected PermissionRequest permissionCallback = null;
    /**
     * Seconds timestamp taken when the page resumes; passed back to AppContext on pause so the two
     * reports pair up.
     */
    private int pageId;

    /**
     * Starts startAct with an Intent that carries no extras; when context is a BaseActivity, its
     * startActivity override also applies the forward slide animation.
     */
    public static void launch(Context context, Class startAct) {
        context.startActivity(new Intent(context, startAct));
    }

    /**
     * Lazily builds the DialogProxy bound to this activity; the dialog methods below go through
     * here, so the proxy exists only after the first dialog call.
     */
    private DialogProxy getDialogManager() {
        if (this.dialogHelper == null) {
            this.dialogHelper = new DialogProxy(this);
        }
        return this.dialogHelper;
    }

    @Override
    public Dialog createViewDialog(View dialogView) {
        return getDialogManager().createCenteredDialog(dialogView);
    }

    @Override
    public void setDismissListener(DialogInterface dialog) {
        dialog.dismiss();
    }

    @Override
    public boolean isDialogShowing() {
        return getDialogManager().isDialogShowing();
    }

    @Override
    public void setCancelable(boolean cancelable) {
        // Writes the same proxy setting as setDismissable.
        getDialogManager().setDismissable(cancelable);
    }

    @Override
    public void setCurrentDialog(Dialog dialog) {
        getDialogManager().replaceDialog(dialog);
    }

    @Override
    public void dismissDialog() {
        getDialogManager().showCurrentDialog();
    }

    @Override
    public void showCameraPhotoList(AdapterView.OnItemClickListener itemClickListener) {
        getDialogManager().showCameraPhotoList(itemClickListener);
    }

    @Override
    public void showListDialog(ArrayList<String> list, AdapterView.OnItemClickListener itemClickListener) {
        getDialogManager().showListDialog(list, itemClickListener);
    }

    @Override
    public void showArrayDialog(String[] list, AdapterView.OnItemClickListener itemClickListener) {
        getDialogManager().showArrayDialog(list, itemClickListener);
    }

    @Override
    public void showProgress(String message) {
        getDialogManager().showMessage(message);
    }

    @Override
    public void showMessageWithConfirm(String msg, View.OnClickListener onClickListener) {
        getDialogManager().showMessageWithConfirm(msg, onClickListener);
    }

    @Override
    public void showMessageWithCustomConfirm(String title, String msg, View.OnClickListener onClickListener) {
        getDialogManager().showMessageWithCustomConfirm(title, msg, onClickListener);
    }

    @Override
    public void showMessageWithCancel(String msg, View.OnClickListener okClickListener, View.OnClickListener cancelListener) {
        getDialogManager().showMessageWithCancel(msg, okClickListener, cancelListener);
    }

    @Override
    public void showMessageWithCancelAndConfirm(String title, String msg, View.OnClickListener okClickListener, View.OnClickListener cancelListener) {
        getDialogManager().showMessageWithCancelAndConfirm(title, msg, okClickListener, cancelListener);
    }

    @Override
    public void showFullMessage(String title, String msg, String okStr, View.OnClickListener okClickListener,
                                String cancelStr, View.OnClickListener cancelListener) {
        getDialogManager().showFullMessage(title, msg, okStr, okClickListener, cancelStr, cancelListener);
    }

    @Override
    public void showCommonDialog(boolean isCanDismiss, String title, String msg, String okStr,
                                 View.OnClickListener okClickListener, String cancelStr, View.OnClickListener cancelListener) {
        getDialogManager().showCommonDialog(isCanDismiss, title, msg, okStr, okClickListener,
                cancelStr, cancelListener);
    }

    @Override
    public void showCancelableCommonDialog(String title, String msg, String okStr,
                                           View.OnClickListener okClickListener, String cancelStr, View.OnClickListener cancelListener,
                                           DialogInterface.OnCancelListener onCancelListener) {
        getDialogManager().showCancelableCommonDialog(title, msg, okStr, okClickListener,
                cancelStr, cancelListener, onCancelListener);
    }

    @Override
    public void dismissAllDialogs() {
        getDialogManager().dismissCurrentDialog();
    }

    @Override
    public void showDialog(View customView) {
        // Shorthand for showViewDialogAt with Gravity.CENTER.
        showViewDialogAt(customView, Gravity.CENTER);
    }

    @Override
    public void showViewDialogAt(View customView, int gravity) {
        getDialogManager().showViewDialogAt(customView, gravity);
    }

    @Override
    public void retryRequest() {
        getDialogManager().showPleaseWait();
    }

    @Override
    public void showNetError() {
        getDialogManager().showNetError();
    }

    @Override
    public void showWaitMessage(String msg) {
        getDialogManager().showLoading(msg);
    }

    @Override
    public void setDismissable(boolean isCanDismiss) {
        getDialogManager().setDismissable(isCanDismiss);
    }

    @Override
    public void showLoadingDialog(String msg, boolean isCanDismiss) {
        // Goes to the same proxy call as showLoadingWithCancel, so the two methods behave
        // identically.
        getDialogManager().showLoadingWithCancel(msg, isCanDismiss);
    }

    @Override
    public void showLoadingWithCancel(String msg, boolean isCanDismiss) {
        getDialogManager().showLoadingWithCancel(msg, isCanDismiss);
    }

    @Override
    public void resetDialogs() {
        getDialogManager().resumeRetry();
    }

    @Override
    public void showBottomList(List<OptionsEntity> options, CommonBottomDialog.OptionClickListener listener) {
        getDialogManager().showBottomList(options, listener);
    }

    @Override
    public boolean isDismissable() {
        return getDialogManager().isDismissable();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        created = true;
        // Applied before super.onCreate, so whatever ResourceHelper changes is in place before
        // AppCompatActivity sets up the window and restores fragments.
        ResourceHelper.applyTo(this);
        super.onCreate(savedInstanceState);

        // A fresh tag per created instance, so cancelling in finish or onDestroy only touches this
        // activity's tagged requests.
        okGoTag = UUID.randomUUID().toString();

        // Both are overridable hooks; they run after super.onCreate, when getWindow() is ready,
        // and before any content view is set.
        configureWindow();
        setWindowBackground();

        ScreenUtils.getStatusBarHeight(this);

        netErrorTips = getString(R.string.net_error_tips);

        if (LogUtils.isVerbose()) {
            LogUtils.info(HOME_ACTIVITY_NAME, getSimpleClassName() + " onCreate savedInstanceState = " + savedInstanceState);
        }

        // Status-bar styling runs last in onCreate, so a subclass that calls setContentView after
        // super.onCreate gets its views bound after the bar is styled.
        initStatusBar();
    }

    /**
     * 配置窗口
     */
    protected void configureWindow() {
        // RGBA_8888 gives the window a full 32-bit surface; subclasses can override to change or
        // skip it.
        getWindow().setFormat(PixelFormat.RGBA_8888);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (LogUtils.isVerbose()) {
            LogUtils.info(HOME_ACTIVITY_NAME, getSimpleClassName() + " onRestart ");
        }
    }

    protected void setWindowBackground() {
        // Override to use another window background; the default colour resource is set during
        // onCreate.
        getWindow().setBackgroundDrawableResource(R.color.bg_color);
    }

    @Override
    public void setContentView(final View view) {
        super.setContentView(view);
        // Binding must follow super.setContentView so ButterKnife finds the inflated views, and
        // the init flow then sees bound fields.
        ButterKnife.bind(this);
        initViewsSafely();
    }

    @Override
    public void setContentView(final int layoutResID) {
        super.setContentView(layoutResID);
        // Same bind-then-init sequence as the View overload, for a layout resource.
        ButterKnife.bind(this);
        initViewsSafely();
    }

    /**
     * In debug builds initPageFlow runs unguarded so a crash surfaces; otherwise any Throwable,
     * Errors included, is caught and logged only when verbose, which also skips the init steps
     * after the failing one.
     */
    private void initViewsSafely() {
        if (LogUtils.isVerbose()) {
            LogUtils.info(HOME_ACTIVITY_NAME, getSimpleClassName() + " packageCommonMethod ");
        }
        if (LogUtils.isDebug()) {
            initPageFlow();
        } else {
            try {
                initPageFlow();
            } catch (final Throwable e) {
                if (LogUtils.isVerbose()) {
                    LogUtils.error(HOME_ACTIVITY_NAME, e);
                }
            }
        }
    }

    /**
     * Order matters: params are read first so findViews and bindData can use them, and the handler
     * exists before bindData so loading code can post to it. Each setContentView call runs the
     * whole sequence again and builds a new handler.
     */
    private void initPageFlow() {
        readIntentParams(getIntent());
        initUiHandler();
        findViews();
        bindData();
        setListeners();
    }

    /**
     * 初始化沉浸式
     */
    public void initStatusBar() {
        // Nothing is styled below API 21.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // 版本小于5.0的用不了Android 沉浸式状态栏
            return;
        }
        try {
            // Example: on API 22 the alpha stays 0.2; on API 23 and later it becomes 0.
            float abpha = DARK_FONT_ALPHA;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                abpha = 0;
            }
            // keyboardEnable follows isStatusBarEnabled; the navigation bar is white with dark
            // icons from API 23 and black before. A thrown Exception is swallowed so a styling
            // failure does not stop the activity from starting.
            ImmersionBar.with(this)
                    .keyboardEnable(isStatusBarEnabled())
                    .statusBarColorInt(ContextCompat.getColor(this, R.color.colorPrimary))
                    .statusBarDarkFont(true, abpha)
                    .navigationBarColor(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? android.R.color.white : R.color.black)
                    .navigationBarDarkIcon(true)
                    .init();
        } catch (final Exception e) {
            if (LogUtils.isDebug()) {
                LogUtils.error(getSimpleClassName(), e);
            }
        }
    }

    @Override
    public void finish() {
        // overridePendingTransition only takes effect right after finish or startActivity, which
        // is why the back animation is set here; dialogs are then dismissed and tagged requests
        // cancelled before onDestroy.
        super.finish();
        applyBackTransition();
        dismissAllDialogs();
        // Cancels requests tagged with the UUID as soon as finishing starts; onDestroy cancels
        // again, and also by this instance as tag.
        HttpClient.getInstance().cancelTag(getOkGoTag());
        if (LogUtils.isVerbose()) {
            LogUtils.info(HOME_ACTIVITY_NAME, getSimpleClassName() + " finish ");
        }
    }

    /**
     * 初始化或创建视图
     */
    protected void findViews() {
        // The default init hooks only log in debug builds; subclasses override them and need not
        // call super.
        if (LogUtils.isDebug()) {
            LogUtils.info(HOME_ACTIVITY_NAME, getSimpleClassName() + " findView ");
        }
    }

    /**
     * 注入视图数据
     */
    protected void bindData() {
        if (LogUtils.isDebug()) {
            LogUtils.info(HOME_ACTIVITY_NAME, getSimpleClassName() + " bindData ");
        }
    }

    /**
     * 设置事件监听等
     */
    protected void setListeners() {
        if (LogUtils.isDebug()) {
            LogUtils.info(HOME_ACTIVITY_NAME, getSimpleClassName() + " setListener ");
        }
    }

    /**
     * 读取从其他界面跳转过来所传的参数
     */
    @SuppressWarnings("unchecked")
    protected void readIntentParams(Intent intent) {
        // Replaces the params map with the Intent's "params" extra; if the extra is absent, params
        // becomes null, and a non-HashMap extra throws ClassCastException, which in release builds
        // aborts the rest of initPageFlow.
        params = (HashMap<String, String>) intent.getSerializableExtra("params");
    }

    /**
     * 读取string - array资源文件
     */
    protected String[] getStringArrayRes(int id) {
        return getResources().getStringArray(id);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStartHook runs after super.onStart; overriding it without calling super drops the
        // ForegroundTracker start notification.
        onStartHook();
        if (LogUtils.isVerbose()) {
            LogUtils.info(HOME_ACTIVITY_NAME, getSimpleClassName() + " onStart ");
        }
    }

    protected void onStartHook() {
        // Paired with onStopHook's onActivityStopped so the tracker is told about both ends of
        // each visible period.
        ForegroundTracker.getInstance().onActivityStarted();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page reporting starts before the network receiver registers and before onResumeHook, so
        // the hook runs with the page already reported.
        registerNetworkObservers();
        if (LogUtils.isVerbose()) {
            LogUtils.info(HOME_ACTIVITY_NAME, getSimpleClassName() + " onResume ");
        }

        // Subclasses return false from isNetworkReceiverEnabled to skip both this registration and
        // the unregister in onStop.
        if (isNetworkReceiverEnabled()) {
            NetStateChangeReceiver.register((NetworkStateListener) this);
        }
        onResumeHook();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page report is closed first, then onPauseExtra runs, then onPauseHook.
        unregisterNetworkObservers();
        onPauseExtra();
        if (LogUtils.isVerbose()) {
            LogUtils.info(HOME_ACTIVITY_NAME, getSimpleClassName() + " onPause ");
        }
        onPauseHook();
    }

    protected void onPauseExtra() {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    protected void onStop() {
        super.onStop();
        onStopHook();
        if (LogUtils.isVerbose()) {
            LogUtils.info(HOME_ACTIVITY_NAME, getSimpleClassName() + " onStop ");
        }

        if (isNetworkReceiverEnabled()) {
            NetStateChangeReceiver.unregister((NetworkStateListener) this);
        }
        onPauseHook();
    }

    protected void onStopHook() {
        ForegroundTracker.getInstance().onActivityStopped();
    }

    @Override
    protected void onDestroy() {
        // Releases the stored permission request, if any, before the rest of teardown.
        if (permissionCallback != null) {
            permissionCallback.release();
        }
        // Queued handler messages are removed before super.onDestroy; the isActivityDestroyed
        // check in handleMessage2 also guards delivery.
        releaseUiHandler();
        super.onDestroy();
        if (LogUtils.isVerbose()) {
            LogUtils.info(HOME_ACTIVITY_NAME, getSimpleClassName() + " onDestroy ");
        }

        // Checks the field directly, since getDialogManager would build a proxy just to dismiss
        // nothing.
        if (dialogHelper != null) {
            dialogHelper.dismissAllDialogs();
        }

        ImmersionBar.with(this).destroy();

        // Two cancels: one for requests tagged with the UUID string, one for requests tagged with
        // the activity object itself.
        HttpClient.getInstance().cancelTag(getOkGoTag());
        HttpClient.getInstance().cancelTag(this);

        KeyboardUtils.fixInputMethodLeaks(this, AppContext.getInstance().getApplication());
        // Guarded so activities that never subscribed to EventBus skip the unregister call.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    protected String getSimpleClassName() {
        // Used in log lines and as the default page tag, so renaming a subclass changes the page
        // tag it reports.
        return this.getClass().getSimpleName();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A null bundle means nothing to restore, so the hook is skipped.
        if (savedInstanceState == null) {
            return;
        }
        // Same split as the init flow: debug builds let restore errors crash, release builds catch
        // any Throwable and log only when verbose.
        if (LogUtils.isDebug()) {
            restoreState(savedInstanceState);
        } else {
            try {
                restoreState(savedInstanceState);
            } catch (final Throwable e) {
                if (LogUtils.isVerbose()) {
                    LogUtils.error(HOME_ACTIVITY_NAME, e);
                }
            }
        }
        if (LogUtils.isDebug()) {
            LogUtils.info(HOME_ACTIVITY_NAME, getSimpleClassName() + " onRestoreInstanceState savedInstanceState = " + savedInstanceState);
            return;
        }
    }

    /**
     * Calls onRestoreHook with the saved bundle; subclasses put their restore logic there.
     */
    private void restoreState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        onRestoreHook(savedInstanceState);
        if (LogUtils.isDebug()) {
            LogUtils.info(HOME_ACTIVITY_NAME, getSimpleClassName() + " onRestoreInstanceState savedInstanceState = " + savedInstanceState);
            return;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A null bundle skips onSaveHook.
        if (outState == null) {
            return;
        }
        if (LogUtils.isDebug()) {
            saveState(outState);
        } else {
            // Only Exception is caught here, so an Error from onSaveHook still propagates in
            // release builds.
            try {
                saveState(outState);
            } catch (final Exception e) {
                if (LogUtils.isVerbose()) {
                    LogUtils.error(HOME_ACTIVITY_NAME, e);
                }
            }
        }
        if (LogUtils.isDebug()) {
            LogUtils.info(HOME_ACTIVITY_NAME, getSimpleClassName() + " onSaveInstanceState outState = " + outState);
            return;
        }
    }

    private void saveState(final Bundle outState) {
        onSaveHook(outState);
    }

    @Override
    public void startActivity(Intent intent) {
        // The forward slide follows every start through this override, including launch when
        // called from a BaseActivity.
        super.startActivity(intent);
        applyForwardTransition();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Same animation rule as startActivity, applied right after the start call.
        super.startActivityForResult(intent, requestCode);
        applyForwardTransition();
    }

    public void applyForwardTransition() {
        // When this activity is hosted inside a parent activity, the transition is set on the
        // parent instead.
        final Activity activity = getParent() != null ? getParent() : this;
        activity.overridePendingTransition(
                R.anim.slide_right_in, R.anim.slide_left_out);
    }

    public void applyBackTransition() {
        // Mirror of applyForwardTransition with the reverse slide, chosen between parent and this
        // the same way.
        final Activity activity = getParent() != null ? getParent() : this;
        activity.overridePendingTransition(
                R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        AppContext.getInstance().setThemeRes(level);
        if (LogUtils.isDebug()) {
            LogUtils.error("BaseActivity", "BaseActivity onTrimMemory");
        }
    }

    /**
     * Only starts page data collection here; a subclass that overrides without calling super skips
     * the page report.
     */
    protected void registerNetworkObservers() {
        startDataCollection();
    }

    /**
     * Reports this page under getPageTag and records the current time in seconds. Example:
     * resuming at second 5000 gives pageId 5000, which stopDataCollection sends back on pause.
     */
    protected void startDataCollection() {
        AppContext.getInstance().startActivity(this, getPageTag());
        pageId = TimeUtils.getCurrentSeconds();
    }

    protected void unregisterNetworkObservers() {
        stopDataCollection();
    }

    /**
     * Sends the tag, the category from getPageCategory, empty unless overridden, and the pageId
     * recorded at the matching resume.
     */
    protected void stopDataCollection() {
        AppContext.getInstance().startActivityForResult(this, getPageTag(), getPageCategory(), pageId);
    }

    @Override
    public PermissionRequest getPermissionCallback() {
        return permissionCallback;
    }

    @Override
    public void setPermissionCallback(PermissionRequest permissionCallback) {
        // The same object is consulted in onRequestPermissionsResult and onActivityResult, and
        // released in onDestroy.
        this.permissionCallback = permissionCallback;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (LogUtils.isDebug()) {
            LogUtils.error("BaseActivity", "onRequestPermissionsResult(): requestCode=" + requestCode + ", length=" + permissions.length);
        }
        // The callback returns false to claim the result, and super is then not called; with no
        // callback, super runs.
        if (this.permissionCallback == null || permissionCallback.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Same debug-versus-release guard as the click handlers, around the permission check and
        // the result hook.
        if (LogUtils.isDebug()) {
            handleActivityResult(requestCode, resultCode, data);
        } else {
            try {
                handleActivityResult(requestCode, resultCode, data);
            } catch (final Throwable e) {
                if (LogUtils.isVerbose()) {
                    LogUtils.error(HOME_ACTIVITY_NAME, e);
                }
            }
        }
    }

    private void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Same rule as for permissions: super.onActivityResult runs unless the callback returns
        // false, while onActivityResultHook runs in every case.
        if (permissionCallback == null || permissionCallback.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
        onActivityResultHook(requestCode, resultCode, data);
    }

    private void initUiHandler() {
        uiHandler = new DelayedHandler() {
            @Override
            public void handleMessage2(Message msg) {
                try {
                    // Skips delivery once the activity is destroyed, so onHandleMessage does not
                    // touch a torn-down UI.
                    if (isActivityDestroyed()) {
                        return;
                    }
                    onHandleMessage(msg);
                } catch (final Exception e) {
                    if (LogUtils.isDebug()) {
                        LogUtils.warn(HOME_ACTIVITY_NAME, "handleMessage cause a exception : " + e.getMessage());
                    }
                } catch (final Error e) {
                    if (LogUtils.isDebug()) {
                        LogUtils.warn(HOME_ACTIVITY_NAME, "handleMessage cause a error : " + e.getMessage());
                    }
                }
            }
        };
    }

    public boolean isActivityDestroyed() {
        // Delegates to DialogProxy.isContextInvalid with this activity.
        return DialogProxy.isContextInvalid(this);
    }

    public Handler getHandler() {
        // Lazily creates the handler so background tasks can post before setContentView has run.
        if (uiHandler == null) {
            initUiHandler();
        }
        return uiHandler.getHandler();
    }

    private void releaseUiHandler() {
        if (null != uiHandler) {
            uiHandler.removeAllMessages();
        }
    }

    @Override
    public void onBackPressed() {
        // If the framework's back handling throws, the error is logged only when verbose and the
        // activity finishes instead, so back still closes the page.
        try {
            super.onBackPressed();
        } catch (final Exception e) {
            if (LogUtils.isVerbose()) {
                LogUtils.error(HOME_ACTIVITY_NAME, e);
            }
            finish();
        }
    }

    /**
     * 切换 全屏/非全屏状态
     */
    public void toggleFullScreen() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onClick(View view) {
        if (LogUtils.isDebug()) {
            onClickHook(view);
        } else {
            try {
                onClickHook(view);
            } catch (final Throwable e) {
                if (LogUtils.isVerbose()) {
                    LogUtils.error(HOME_ACTIVITY_NAME, e);
                }
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // In release builds a throwing hook yields false, leaving the long click unconsumed.
        if (LogUtils.isDebug()) {
            return onLongClickHook(v);
        }
        try {
            return onLongClickHook(v);
        } catch (final Throwable e) {
            if (LogUtils.isVerbose()) {
                LogUtils.error(HOME_ACTIVITY_NAME, e);
            }
            return false;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // Same guard for list item clicks: debug builds rethrow, release builds catch any
        // Throwable.
        if (LogUtils.isDebug()) {
            onItemClickHook(parent, view, pos, id);
        } else {
            try {
                onItemClickHook(parent, view, pos, id);
            } catch (final Throwable e) {
                if (LogUtils.isVerbose()) {
                    LogUtils.error(HOME_ACTIVITY_NAME, e);
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (LogUtils.isVerbose()) {
            LogUtils.info(HOME_ACTIVITY_NAME, getSimpleClassName() + " onConfigurationChanged " + newConfig.toString());
        }
    }

    /**
     * Defaults to the simple class name and serves as the page key in data collection.
     */
    public String getPageTag() {
        return getSimpleClassName();
    }

    @Override
    protected void attachBaseContext(final Context newBase) {
        // Wraps the base context so only AUDIO_SERVICE lookups go to
        // AppContext.getSystemServiceByName; every other service name falls through to the normal
        // base context.
        super.attachBaseContext(new ContextWrapper(newBase) {
            @Override
            public Object getSystemService(final String name) {
                if (Context.AUDIO_SERVICE.equals(name)) {
                    return AppContext.getInstance().getSystemServiceByName(name);
                }
                return super.getSystemService(name);
            }
        });
    }

    @Override
    public String getOkGoTag() {
        return okGoTag;
    }

    @Override
    public void setOkGoTag(String tag) {
        // Requests already tagged with the old value are no longer cancelled by finish or
        // onDestroy.
        this.okGoTag = tag;
    }

    /**
     * Anything that exposes a Handler can receive GetDataRunnable results.
     */
    public interface HandlerProvider {
        Handler getHandler();
    }

    /**
     * Runnable that calls loadData on whatever thread runs it and delivers the result to the
     * target's handler as a Message whose what is retryCount. The target is held weakly so a
     * queued task does not keep a finished screen reachable.
     */
    public abstract static class GetDataRunnable<V extends HandlerProvider, R>
            implements Runnable {

        private WeakReference<V> activityRef;
        /**
         * 回调消息的标识。具体请查看{@link Handler#handleMessage(Message)}方法
         */
        private int retryCount;

        public GetDataRunnable(final int retryCount, final V activity) {
            this.retryCount = retryCount;
            activityRef = new WeakReference<V>(activity);
        }

        public V getRef() {
            return activityRef.get();
        }

        @SuppressWarnings("unchecked")
        @Override
        public void run() {
            // items stays null when loadData throws, so a failed load is still delivered, as a
            // Message with obj null.
            R items = null;
            try {
                try {
                    items = loadData();
                } catch (final Throwable e) {
                    if (LogUtils.isVerbose()) {
                        LogUtils.error(HOME_ACTIVITY_NAME, e);
                    }
                }
            } finally {
                // A retryCount of -1 turns delivery off: data is loaded but no message is sent.
                // Example: retryCount 3 with a loaded list sends what=3, obj=list.
                if (retryCount != -1) {
                    deliverResult(items);
                }
            }
        }

        void deliverResult(R result) {
            // The target was garbage collected, so there is nothing to notify.
            if (null == activityRef.get()) {
                if (LogUtils.isVerbose()) {
                    LogUtils.info(HOME_ACTIVITY_NAME,
                            "GetDataRunnable ref = null");
                }
                return;
            }
            // For a fragment target, the host activity, cast to BaseActivity, must exist and be
            // alive; a detached fragment returns null from getActivity and the result is dropped.
            if (activityRef.get() instanceof BaseFragment) {
                final BaseActivity act = (BaseActivity) ((BaseFragment) activityRef
                        .get()).getActivity();
                if (null == act) {
                    if (LogUtils.isVerbose()) {
                        LogUtils.info(HOME_ACTIVITY_NAME,
                                "GetDataRunnable ref's activity = null");
                    }
                    return;
                }
                if (act.isActivityDestroyed()) {
                    return;
                }
            }
            // An activity target is cast to BaseActivity for the destroyed check, so only
            // BaseActivity subclasses are expected as activity targets.
            if (activityRef.get() instanceof AppCompatActivity) {
                if (((BaseActivity) activityRef.get()).isActivityDestroyed()) {
                    return;
                }
            }
            Message msg = buildMessage(result);
            getRef().getHandler().sendMessage(msg);
        }

        @NonNull
        Message buildMessage(final R result) {
            // Message.obtain takes a message from the framework pool instead of allocating a new
            // one.
            final Message msg = Message.obtain();
            msg.what = retryCount;
            msg.obj = result;
            return msg;
        }

        /**
         * Runs on the thread that executes run; its return value becomes msg.obj.
         */
        protected abstract R loadData();
    }

    protected BaseFragment getFragment() {
        // Uses the window's root content container as the host.
        return getOrCreateFragment(android.R.id.content);
    }

    protected BaseFragment getOrCreateFragment(final int contentId) {
        FragmentManager fm = getSupportFragmentManager();
        // The fixed tag "fragment" allows one such fragment per activity; a later call finds the
        // first one instead of adding another.
        BaseFragment fragment = (BaseFragment) fm.findFragmentByTag("fragment");
        if (fragment == null) {
            // create the fragment
            fragment = createFragment();
            if (fragment != null) {
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.add(contentId, fragment, "fragment");
                // commitAllowingStateLoss lets the add go through even after state was saved, at
                // the cost of losing it if the activity is later restored; the commit is
                // asynchronous, so the fragment is not yet attached when this method returns.
                transaction.commitAllowingStateLoss();
            }
        } else {
            // An existing fragment, such as one restored after recreation, is handed to setState
            // for subclasses to update.
            setState(fragment);
        }
        return fragment;
    }

    protected void setState(BaseFragment fragment) {
    }

    protected BaseFragment createFragment() {
        return null;
    }

    public void setTransparentStatusBar(AppCompatActivity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { //5.0及以上
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View decorView = activity.getWindow().getDecorView();
            // LAYOUT_STABLE plus LAYOUT_FULLSCREEN lets content draw under the status bar without
            // layout jumps.
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required for setStatusBarColor to take effect.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

    }

    public void setStatusBarLightMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // Each setSystemUiVisibility call replaces the whole flag set, so on API 23 and later the
        // next call leaves only LIGHT_STATUS_BAR, which asks for dark status-bar icons.
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            View decor = this.getWindow().getDecorView();
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Reuses one PermissionRequest per activity, created on first use and reconfigured for a
     * single permission and request code on each call; the callback doubles as its tag.
     */
    public void requestPermission(String permissions, int requestCode, PermissionCallback callback) {
        if (permissionCallback == null) {
            permissionCallback = new PermissionRequest(this);
        }
        permissionCallback
                .permissions(new String[]{permissions})
                .requestCodes(new int[]{requestCode})
                .callback(callback)
                .tag(callback);
        permissionCallback.request();
    }

    /**
     * 沉浸式状态栏是否开启键盘监听
     *
     * @return 默认开启
     */
    protected boolean isStatusBarEnabled() {
        // The returned value feeds ImmersionBar.keyboardEnable in initStatusBar.
        return true;
    }

    /**
     * 是否需要动态监听网络变化
     */
    protected boolean isNetworkReceiverEnabled() {
        // Checked in both onResume and onStop, so the answer should stay the same while the
        // activity runs.
        return true;
    }

    /**
     * Empty listener callbacks; subclasses override them to react while the receiver is
     * registered.
     */
    @Override
    public void onNetworkChanged(NetworkType networkType) {
    }

    @Override
    public void onNetworkNone() {
    }

    /**
     * Empty by default; sent with each pause report.
     */
    public String getPageCategory() {
        return "";
    }

    /**
     * Called from onSaveInstanceState after super has saved the view state.
     */
    protected void onSaveHook(final Bundle outState) {
    }

    /**
     * Called from restoreState with a non-null bundle.
     */
    protected void onRestoreHook(final Bundle savedInstanceState) {
    }

    protected boolean onLongClickHook(final View v) {
        return false;
    }

    protected void onItemClickHook(AdapterView<?> parent, View view, int pos,
                                   long id) {
    }

    protected void onClickHook(final View view) {
    }

    /**
     * Receives messages handled by uiHandler while the activity is not destroyed; msg.what carries
     * GetDataRunnable's retryCount when the message comes from one.
     */
    public void onHandleMessage(final Message msg) {
    }

    protected Context getContextForUi() {
        return this;
    }

    /**
     * Runs after the permission callback and super have had their turn, whatever they returned.
     */
    protected void onActivityResultHook(int requestCode, int resultCode, Intent data) {
    }

    public void onResumeHook() {
    }

    public void onPauseHook() {
    }

    protected void onPreDestroy() {
    }
}
