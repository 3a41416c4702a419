/*
 * Base support Fragment that logs each lifecycle step and builds its view in one of two modes set
 * by getWrapperMode(). In mode 0 the subclass supplies the view and setup runs from
 * onActivityCreated. In any other mode a reusable root container is returned, and lazyInit adds
 * createContentView() to it once the page is visible. Setup runs findViews, bindData and
 * setListener in that order. prepareRequestData calls requestData once unless forced. A
 * per-instance tag lets onDestroy cancel HttpClient requests. Paired paused and active flags
 * report page start and end to AppContext. Outside debug builds, exceptions from subclass
 * callbacks are logged instead of thrown.
 */
package com.jallenia.arch;


import com.jallenia.huazhi.R;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.core.AppContext;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gyf.barlibrary.ImmersionBar;
import com.jallenia.dialog.DialogProxy;
import com.jallenia.network.api.NetStateChangeReceiver;
import com.jallenia.network.api.NetworkStateListener;
import com.jallenia.network.api.NetworkType;
import com.jallenia.utils.LogUtils;
import com.jallenia.utils.TimeUtils;

import http.HttpClient;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Title: BaseFragment
 * <p>
 * Description: fragment基类
 * </p>
 *
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener,
        AdapterView.OnItemClickListener, PullRefreshControl, NetworkStateListener, HttpClient.RequestTagHolder {

    /**
     * One log tag shared by every subclass; most messages begin with getLogTag() so the fragment
     * class can be told apart.
     */
    private static final String TAG = "HomeActivity";

    /**
     * 网络不可用时，提示语，在onActivityCreated中赋值<br>
     */
    protected String netErrorTips = "";


    /**
     * Root container used only when getWrapperMode() is nonzero. It is built once in onCreateView,
     * returned again each time the view is recreated, and detached from its old parent in
     * onDestroyView.
     */
    protected ViewGroup wrapperView;
    /**
     * Subclass view that lazyInit placed into wrapperView; while it is non-null lazyInit will not
     * create or add another one. onDestroy sets it back to null.
     */
    protected View contentView;

    /**
     * Created on first use by getDialogManager with the context at that moment, then kept;
     * onDestroy dismisses all its dialogs.
     */
    private DialogProxy dialogManager;

    /**
     * Set to true at the start of onCreate, before super runs, and never reset in this class.
     */
    protected boolean created;

    /**
     * Random UUID made in onCreate, so each instance has its own. onDestroy passes it to
     * HttpClient.cancel; setOkGoTag can replace it before then.
     */
    private String okGoTag;

    private Unbinder unbinder;

    /**
     * Starts true (paused), and activeFlag starts false, so the first activate call is allowed.
     * activate and deactivate always flip both flags together; the setters below can change them
     * one at a time.
     */
    private boolean pausedFlag = true;

    private boolean activeFlag = false;

    /**
     * Whole seconds from TimeUtils.getCurrentSeconds(), taken in activate and handed to AppContext
     * in deactivate.
     */
    private int startTime;

    /**
     * Set once onActivityCreated has run and never cleared; prepareRequestData will not call
     * requestData before it is true.
     */
    protected boolean activityCreated;

    /**
     * Becomes true after requestData returns, which blocks further automatic requests; only
     * prepareRequestData(true) can request again.
     */
    protected boolean dataLoaded;

    /**
     * Created by initHandler, either from getHandler or at the start of initLayout, and kept
     * afterwards.
     */
    protected DelayedHandler handler;

    /**
     * The anonymous handler drops a message when isActivityFinishing reports the activity invalid,
     * and otherwise forwards it to handleMessage. An Exception or Error thrown there is caught; it
     * is logged in debug builds and otherwise dropped silently.
     */
    private void initHandler() {
        handler = new DelayedHandler() {

            @Override
            public void handleMessage2(Message msg) {
                try {
                    if (BaseFragment.this.isActivityFinishing(BaseFragment.this.getActivity())) {
                        return;
                    }
                    BaseFragment.this.handleMessage(msg);
                } catch (Exception e) {
                    if (LogUtils.isDebug()) {
                        LogUtils.debug(TAG, "handleMessage cause a exception : " + e.getMessage());
                    }
                } catch (Error e) {
                    if (LogUtils.isDebug()) {
                        LogUtils.debug(TAG, "handleMessage cause a error : " + e.getMessage());
                    }
                }
            }

        };
    }

    /**
     * 如果子类当handler使用，重写该方法
     *
     * @param msg
     */
    public void handleMessage(Message msg) {

    }

    /**
     * 如果子类有需求，重写该方法
     * @param activity Activity
     * @return
     */
    public boolean isActivityFinishing(Activity activity) {
        // Default test is DialogProxy.isContextInvalid on the activity; true makes the handler
        // discard the message, so an override changes which messages reach handleMessage.
        return DialogProxy.isContextInvalid(activity);
    }

    /**
     * handler
     */
    public Handler getHandler() {
        // The handler is created lazily here or by initLayout, and the same instance is kept
        // afterwards.
        if (handler == null) {
            initHandler();
        }
        return handler.getHandler();
    }

    /**
     * Called from onDestroy; clears queued messages but keeps the handler object.
     */
    private void releaseHandler() {
        if (handler != null) {
            handler.removeAllMessages();
        }
    }

    /**
     * 获取对话框弹出工具类
     */
    private DialogProxy getDialogManager() {
        // The context is captured on the first call only, so every dialog method below works
        // through this one proxy.
        if (dialogManager == null) {
            dialogManager = new DialogProxy(getContext());
        }
        return dialogManager;
    }


    /**
     * Title: dismissDialog
     * <p>
     * Description:消失对话框
     * </p>
     */
    protected void dismissDialog(DialogInterface dialog) {
        dialog.dismiss();
    }

    /**
     * This and the following show and dismiss methods only forward to the single proxy from
     * getDialogManager, so a new dialog and a later dismiss act on the same manager.
     */
    public void showDialog(Dialog dialog) {
        getDialogManager().replaceDialog(dialog);
    }

    public void showListDialog(AdapterView.OnItemClickListener listener) {
        getDialogManager().showCameraPhotoList(listener);
    }

    public void showListDialog(ArrayList<String> items, AdapterView.OnItemClickListener listener) {
        getDialogManager().showListDialog(items, listener);
    }

    public void showListDialog(String[] items, AdapterView.OnItemClickListener listener) {
        getDialogManager().showArrayDialog(items, listener);
    }

    public void showMessage(String message) {
        getDialogManager().showMessage(message);
    }


    public void showAlertDialog(String message, View.OnClickListener l) {
        getDialogManager().showMessageWithConfirm(message, l);
    }

    public void showAlertDialog(String message, View.OnClickListener confirm, View.OnClickListener cancel) {
        getDialogManager().showMessageWithCancel(message, confirm, cancel);
    }


    public void showAlertDialog(String title, String message, View.OnClickListener l) {
        getDialogManager().showMessageWithCustomConfirm(title, message, l);
    }

    public void showAlertDialog(String title, String message, View.OnClickListener l, View.OnClickListener l2) {
        getDialogManager().showMessageWithCancelAndConfirm(title, message, l, l2);
    }

    public void showAlertDialog(String title, String msg, String positive, View.OnClickListener l, String negative,
                                View.OnClickListener l2) {
        getDialogManager().showFullMessage(title, msg, positive, l, negative, l2);
    }

    /**
     * Uses dismissCurrentDialog, the same call as both dismissLoading overloads; the proxy's
     * dismissAllDialogs is called only from onDestroy.
     */
    public void dismissAllDialogs() {
        getDialogManager().dismissCurrentDialog();
    }

    public Dialog showCustomDialog(View contentView) {
        return getDialogManager().createCenteredDialog(contentView);
    }

    public void showViewCentered(View contentView) {
        showViewWithGravity(contentView, Gravity.CENTER);
    }

    public void showLoading() {
        getDialogManager().showCurrentDialog();
    }

    public void showViewWithGravity(View contentView, int gravity) {
        getDialogManager().showViewDialogAt(contentView, gravity);
    }

    public void dismissLoading() {
        getDialogManager().dismissCurrentDialog();
    }

    public void showLoadingText(String msg) {
        getDialogManager().showLoading(msg);
    }

    public void dismissLoading(boolean isSuccess) {
        getDialogManager().dismissCurrentDialog();
    }

    public void showLoadingDialog(String msg, boolean cancelable) {
        getDialogManager().showLoadingWithCancel(msg, cancelable);
    }

    /**
     * Makes the same proxy call as showLoadingDialog.
     */
    public void showLoadingDialog2(String msg, boolean cancelable) {
        getDialogManager().showLoadingWithCancel(msg, cancelable);
    }

    public void dismissDialogs() {
        getDialogManager().resumeRetry();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so it is already true for any code that super reaches.
        created = true;
        super.onCreate(savedInstanceState);
        // A recreated fragment instance gets a new tag, so it cannot cancel requests started under
        // the previous instance's tag.
        okGoTag = UUID.randomUUID().toString();
        if (LogUtils.isLogEnabled()) {
            LogUtils.info(TAG, getLogTag() + " onCreate fragment = " + this + " UUID = " + okGoTag);
        }
    }

    /**
     * Simple class name; it prefixes log messages and is also the default page name sent to
     * AppContext through getPageName.
     */
    protected String getLogTag() {
        return getClass().getSimpleName();
    }

    /**
     * The page's title; subclasses that know one return it. The default is empty.
     */
    public String getPageTitle() {
        return "";
    }

    /**
     * Mode 0 leaves view creation to Fragment's default or a subclass override. Other modes return
     * the cached wrapperView, building it through createRootLayout only when it is still null.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (LogUtils.isLogEnabled()) {
            LogUtils.info(TAG, getLogTag() + " onCreateView mWrapperView " + wrapperView);
        }
        if (getWrapperMode() == 0) {
            return super.onCreateView(inflater, container, savedInstanceState);
        } else {
            // Because the container is reused, a fragment that comes back from the back stack
            // keeps the children and contentView it already had, and lazyInit does not rebuild
            // them.
            if (wrapperView == null) {
                wrapperView = createRootLayout();
            }
            return wrapperView;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (LogUtils.isLogEnabled()) {
            LogUtils.info(TAG, getLogTag() + " onDestroyView");
        }
        // The same wrapperView is returned by the next onCreateView, and Android will not add a
        // view that still has a parent, so it is detached here.
        if (wrapperView != null && wrapperView.getParent() != null) {
            ((ViewGroup) wrapperView.getParent()).removeView(wrapperView);
        }
    }

    /**
     * Default root is a vertical LinearLayout filling its parent; subclasses may return one of the
     * other factories below.
     */
    protected ViewGroup createRootLayout() {
        return createLinearLayout();
    }


    /**
     * Built from getContext(), whereas the other factories use getActivity().
     */
    protected final ConstraintLayout createConstraintLayout() {
        ConstraintLayout constraintLayout = new ConstraintLayout(getContext());
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
        constraintLayout.setLayoutParams(params);
        return constraintLayout;
    }

    protected final @NonNull
    LinearLayout createLinearLayout() {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        root.setLayoutParams(linearParams);
        return root;
    }

    protected final @NonNull
    ViewGroup createRelativeLayout() {
        RelativeLayout root = new RelativeLayout(getActivity());
        RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        root.setLayoutParams(linearParams);
        return root;
    }

    /**
     * Only this factory checks for a missing activity and returns null. Used as the root, that
     * leaves wrapperView null, so onCreateView returns null and lazyInit adds no content.
     */
    protected final ViewGroup createFrameLayout() {
        if (getActivity() == null) {
            return null;
        }
        FrameLayout root = new FrameLayout(getActivity());
        FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        root.setLayoutParams(rootParams);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (LogUtils.isLogEnabled()) {
            LogUtils.info(TAG, getLogTag() + " onViewCreated  activity = " + getActivity());
        }
    }

    /**
     * Called only by lazyInit in a nonzero wrapper mode, and only while contentView is null. A
     * null result is allowed, and the next lazyInit call then asks again.
     */
    protected abstract View createContentView();

    /**
     * 0 means the subclass builds its own view and is bound with ButterKnife; any other value
     * selects the wrapper container with lazily created content.
     */
    protected int getWrapperMode() {
        return 0;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (LogUtils.isLogEnabled()) {
            LogUtils.info(TAG, getLogTag() + " onActivityCreated  activity = " + getActivity());
        }
        // isAdded() is true by now, so getStringById returns the real text rather than an empty
        // string.
        netErrorTips = getStringById(R.string.net_error_tips);
        activityCreated = true;
        // Wrapper mode hands off to lazyInit, which waits for visibility. Mode 0 sets up the
        // layout at once and then requests data only if the page is visible.
        if (getWrapperMode() != 0) {
            lazyInit();
        } else {
            refreshFragment();
            prepareRequestData();
        }
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        if (LogUtils.isLogEnabled()) {
            LogUtils.info(TAG, getLogTag() + " onAttachFragment " + childFragment);
        }
        // Debug builds let a subclass exception propagate so it shows up. Other builds catch and
        // log it, a pattern the click, item-click, result and save-state handlers below also
        // follow.
        if (LogUtils.isDebug()) {
            onChildFragmentAttached(childFragment);
        } else {
            try {
                onChildFragmentAttached(childFragment);
            } catch (Exception e) {
                if (LogUtils.isLogEnabled()) {
                    LogUtils.error(TAG, e);
                }
            }
        }
    }

    protected void onChildFragmentAttached(Fragment childFragment) {

    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (LogUtils.isLogEnabled()) {
            LogUtils.info(TAG, getLogTag() + " onDetach ");
        }
    }

    /**
     * Does nothing while getView() is null. Each call runs initLayout in full, including a new
     * ButterKnife bind in mode 0. Non-debug builds catch any Throwable from subclass setup.
     */
    public void refreshFragment() {
        if (LogUtils.isDebug()) {
            LogUtils.info(TAG, getLogTag() + " refreshFragment activity = " + getActivity() + " view = " + getView());
        }
        if (LogUtils.isDebug()) {
            if (getView() == null) {
                return;
            }
            initLayout();
        } else {
            try {
                if (getView() == null) {
                    return;
                }
                initLayout();
            } catch (Throwable throwable) {
                if (LogUtils.isLogEnabled()) {
                    LogUtils.error(TAG, throwable);
                }
            }
        }
    }

    /**
     * findViews and the ButterKnife bind run before bindData, so views exist when data is bound,
     * and listeners are set last. In wrapper mode there is no ButterKnife bind, so findViews must
     * locate views itself.
     */
    private void initLayout() {
        if (handler == null) {
            initHandler();
        }
        if (getView() == null) {
            return;
        }
        if (getActivity() != null && getWrapperMode() == 0) {
            unbinder = ButterKnife.bind(this, getView());
        }
        // 初始化布局
        findViews(getView());
        // 绑定数据
        bindData();
        // 设置监听
        setListener();
    }

    protected void findViews(View layout) {
        if (LogUtils.isDebug()) {
            LogUtils.info(TAG, getLogTag() + " findView(View layout) ");
        }
    }

    protected void bindData() {
        if (LogUtils.isDebug()) {
            LogUtils.info(TAG, getLogTag() + " bindData ");
        }
    }

    protected void setListener() {
        if (LogUtils.isDebug()) {
            LogUtils.info(TAG, getLogTag() + " setListener ");
        }
    }


    /**
     * These resource helpers return 0, null or an empty string when the fragment is not added,
     * instead of touching resources. Colors and drawables come from the application context, the
     * others from getResources().
     */
    protected int getColorById(int resId) {
        if (!isAdded()) {
            return 0;
        }
        return ContextCompat.getColor(AppContext.getInstance().getApplication(), resId);
    }

    protected float getDimensionById(int resId) {
        if (!isAdded()) {
            return 0;
        }
        return getResources().getDimension(resId);
    }

    protected Drawable getDrawableById(int resId) {
        if (!isAdded()) {
            return null;
        }
        return ContextCompat.getDrawable(AppContext.getInstance().getApplication(), resId);
    }

    protected String[] getStringArrayById(int resId) {
        if (!isAdded()) {
            return null;
        }
        return getResources().getStringArray(resId);
    }

    public String getStringById(int resId) {
        if (!isAdded()) {
            return "";
        }
        return getResources().getString(resId);
    }

    @Override
    public void onResume() {
        super.onResume();
        // stopRefresh calls activate(false), so the page start is reported only when the fragment
        // is paused and canActivate() is true.
        stopRefresh();
        if (LogUtils.isLogEnabled()) {
            LogUtils.info(TAG, getLogTag() + " onResume ");
        }
        // Registration here pairs with unregistration in onPause; needsNetworkMonitor should give
        // the same answer at both points so every registration is undone.
        if (needsNetworkMonitor()) {
            NetStateChangeReceiver.registerObserver(this);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // stopLoadMore calls deactivate(false), which reports the page end together with the start
        // time saved by activate.
        stopLoadMore();
        if (LogUtils.isLogEnabled()) {
            LogUtils.info(TAG, getLogTag() + " onPause ");
        }
        if (needsNetworkMonitor()) {
            NetStateChangeReceiver.unregisterObserver(this);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        if (LogUtils.isLogEnabled()) {
            LogUtils.info(TAG, getLogTag() + " onStop ");
        }
    }

    public String getFragmentTag() {
        return "";
    }

    /**
     * overridePendingTransition has to follow the start call for the slide animation to apply to
     * that launch.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        applyActivityTransition();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        applyActivityTransition();
    }

    public void applyActivityTransition() {
        if (getActivity() == null) {
            return;
        }
        getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * isPullEnabled reads activeFlag and isLoadMoreEnabled reads pausedFlag, so these setters
     * change the same flags that activate and deactivate test and flip.
     */
    @Override
    public boolean isPullEnabled() {
        return activeFlag;
    }

    @Override
    public void setPullEnabled(boolean enabled) {
        activeFlag = enabled;
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return pausedFlag;
    }

    @Override
    public void setLoadMoreEnabled(boolean enabled) {
        pausedFlag = enabled;
    }

    /**
     * The true argument skips the canActivate() check but still needs pausedFlag, so a refresh
     * while already active does nothing.
     */
    @Override
    public void onRefresh() {
        activate(true);
    }

    /**
     * The true argument skips the canActivate() check but still needs activeFlag to be set.
     */
    @Override
    public void onLoadMore() {
        deactivate(true);
    }

    @Override
    public void stopRefresh() {
        activate(false);
    }

    @Override
    public void stopLoadMore() {
        deactivate(false);
    }

    /**
     * Returning false makes onResume and onPause skip the AppContext start and end reports, while
     * onRefresh and onLoadMore still send them.
     */
    protected boolean canActivate() {
        return true;
    }

    /**
     * 仅在暂停状态下生效，并记录开始时间
     */
    protected void activate(boolean refresh) {
        // Example: a new fragment has pausedFlag true. onResume reports the start, sets activeFlag
        // true and stores the current seconds. A second onResume without an onPause in between
        // finds pausedFlag false and does nothing, so duplicate calls are ignored.
        if (pausedFlag && (canActivate() || refresh)) {
            AppContext.getInstance().startFragment(this, getPageName());
            pausedFlag = false;
            activeFlag = true;
            startTime = TimeUtils.getCurrentSeconds();
        }
    }

    /**
     * 仅在激活状态下生效，传入开始时间
     */
    protected void deactivate(boolean loadMore) {
        if (activeFlag && (canActivate() || loadMore)) {
            // Sends the start time stored by the last activate. Afterwards the flags are back to
            // paused, so a repeated deactivate is ignored until the next activate.
            AppContext.getInstance().startFragmentForResult(this, getPageName(), getFragmentTag(), startTime);
            pausedFlag = true;
            activeFlag = false;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialogManager != null) {
            // Dialogs are dismissed first, while the context is still held by the proxy.
            dialogManager.dismissAllDialogs();
        }
        releaseHandler();
        // Requests are cancelled both by the string tag and by the fragment object, covering
        // requests registered either way.
        HttpClient.getInstance().cancel(getOkGoTag());
        HttpClient.getInstance().cancel(this);
        if (LogUtils.isLogEnabled()) {
            LogUtils.info(TAG, getLogTag() + " onDestroy mUUID = " + getOkGoTag());
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        try {
            // An IllegalArgumentException from ImmersionBar is swallowed so the remaining cleanup
            // steps still run.
            ImmersionBar.with(this).destroy();
        } catch (IllegalArgumentException i) {
            // 忽略异常
        }
        contentView = null;
        // Subclasses may register with EventBus; unregistering only when registered makes this
        // step valid for fragments that never did.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * super.onActivityResult runs inside handleActivityResult, so in non-debug builds it is
     * covered by the same catch as onResultReceived.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (LogUtils.isDebug()) {
            handleActivityResult(requestCode, resultCode, data);
        } else {
            try {
                handleActivityResult(requestCode, resultCode, data);
            } catch (Throwable throwable) {
                if (LogUtils.isLogEnabled()) {
                    LogUtils.error(TAG, throwable);
                }
            }
        }
    }

    private void handleActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        onResultReceived(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if (LogUtils.isDebug()) {
            onViewClicked(v);
        } else {
            try {
                onViewClicked(v);
            } catch (Throwable throwable) {
                if (LogUtils.isLogEnabled()) {
                    LogUtils.error(TAG, throwable);
                }
            }
        }
    }

    /**
     * When onViewLongClicked throws in a non-debug build, the error is logged under getLogTag()
     * and false is returned, meaning the long click is not consumed.
     */
    @Override
    public boolean onLongClick(View v) {
        if (LogUtils.isDebug()) {
            return onViewLongClicked(v);
        } else {
            try {
                return onViewLongClicked(v);
            } catch (Throwable throwable) {
                if (LogUtils.isLogEnabled()) {
                    LogUtils.error(getLogTag(), throwable);
                }
            }
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (LogUtils.isDebug()) {
            onItemClicked(parent, view, position, id);
        } else {
            try {
                onItemClicked(parent, view, position, id);
            } catch (Throwable throwable) {
                if (LogUtils.isLogEnabled()) {
                    LogUtils.error(TAG, throwable);
                }
            }
        }
    }

    protected boolean needsNetworkMonitorSkip() {
        return false;
    }

    /**
     * Default true, so every fragment registers for network changes in onResume unless a subclass
     * overrides this.
     */
    protected boolean needsNetworkMonitor() {
        return true;
    }

    /**
     * No-op defaults for network callbacks, which arrive only while registered, between onResume
     * and onPause.
     */
    @Override
    public void onNetworkChanged(NetworkType type) {

    }

    @Override
    public void onNetworkNone() {

    }

    protected void onItemClicked(AdapterView<?> parent, View view, int position, long id) {

    }

    protected void onViewClicked(View view) {

    }

    protected boolean onViewLongClicked(View very) {
        /**  需要时重写  */
        return false;
    }

    public void onResultReceived(int requestCode, int resultCode, Intent data) {

    }

    /**
     * super.onSaveInstanceState also runs inside saveState, so it shares the try block in
     * non-debug builds.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {

        if (LogUtils.isDebug()) {
            saveState(outState);
        } else {
            try {
                saveState(outState);
            } catch (Exception e) {
                if (LogUtils.isLogEnabled()) {
                    LogUtils.error(TAG, e);
                }
            }
        }
    }

    private void saveState(Bundle outState) {
        super.onSaveInstanceState(outState);
        onSaveState(outState);
    }

    protected void onSaveState(Bundle outState) {

    }

    public String getPageName() {
        return getLogTag();
    }

    /**
     * This can arrive before the view or activity exists, for example from a pager. lazyInit
     * checks wrapperView, getActivity() and, through prepareRequestData, activityCreated before
     * acting.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (LogUtils.isLogEnabled()) {
            LogUtils.info(TAG, getLogTag() + " setUserVisibleHint " + isVisibleToUser + " fragment = " + this);
        }
        lazyInit();
    }

    protected void lazyInit() {
        if (LogUtils.isDebug() && getParentFragment() != null) {
            getParentFragment().getChildFragmentManager().getFragments();
            LogUtils.warn(getLogTag(), "initFragmentLazy size = 0wrapperview = " + wrapperView + " isDataLoaded = " + dataLoaded);
        }
        // Content is needed only in wrapper mode, after onCreateView has built the container, and
        // before any content was added.
        boolean needsContentView = getWrapperMode() != 0 && wrapperView != null && contentView == null;
        if (needsContentView && getUserVisibleHint() && getActivity() != null) {
            View view = createContentView();
            // A view that already has a parent is not added again, but it is still stored as
            // contentView.
            if (view != null && view.getParent() == null) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                // Uses the view's own layout params when it has them, otherwise the container's.
                // The default container's params are MATCH_PARENT in both directions.
                wrapperView.addView(view, params == null ? wrapperView.getLayoutParams() : params);
            }
            // A null result leaves contentView null, so the next lazyInit call tries
            // createContentView again.
            contentView = view;
            // Layout setup runs only after the content is in place, so findViews can find the
            // subclass views.
            refreshFragment();
        }
        // Example: a pager page that is off-screen gets onActivityCreated and then lazyInit, but
        // it is not visible, so nothing is built or requested. Later setUserVisibleHint(true)
        // builds the content, sets it up and calls requestData. Coming back to the page later
        // finds contentView set and dataLoaded true, so nothing repeats.
        prepareRequestData();
    }

    /**
     * 请求数据，子类可重写
     */
    public void requestData() {
        if (LogUtils.isDebug()) {
            LogUtils.warn(TAG, getLogTag() + " requestData");
        }

    }

    /**
     * 可见且Activity已创建时请求数据
     */
    public boolean prepareRequestData() {
        return prepareRequestData(false);
    }

    public boolean prepareRequestData(boolean forceUpdate) {
        if (LogUtils.isDebug()) {
            LogUtils.warn(getLogTag(), "prepareRequestData isDataLoaded = " + dataLoaded);
        }
        // All three must hold: visible, activity created, and either nothing loaded yet or
        // forceUpdate set.
        if (getUserVisibleHint() && activityCreated && (!dataLoaded || forceUpdate)) {
            requestData();
            // Set only after requestData returns; if requestData throws, the flag stays false and
            // the next call tries again.
            dataLoaded = true;
            return true;
        }
        return false;
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (LogUtils.isLogEnabled()) {
            LogUtils.info(TAG, getLogTag() + " onViewStateRestored " + savedInstanceState);
        }

        // Unlike the other callbacks, onRestoreState is wrapped in a try even in debug builds.
        try {
            onRestoreState(savedInstanceState);
        } catch (Exception e) {
            if (LogUtils.isLogEnabled()) {
                LogUtils.error(getLogTag(), e);
            }
        }
    }

    public void onRestoreState(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onStart() {
        super.onStart();
        if (LogUtils.isLogEnabled()) {
            LogUtils.info(TAG, getLogTag() + " onStart");
        }
    }

    /**
     * Returns okGoTag the tag
     *
     * @return the tag
     */
    @Override
    public String getOkGoTag() {
        return okGoTag;
    }

    /**
     * Sets okGoTag tag to okGoTag.
     *
     * @param tag the tag to set
     */
    @Override
    public void setOkGoTag(String tag) {
        this.okGoTag = tag;
    }

    /**
     * StatusBar使用透明效果
     *
     */
    public void setStatusBarTransparent(BaseActivity activity) {
        if (null == activity) {
            return;
        }
        // API 21 and later only; older versions are left unchanged. The translucent flag is
        // cleared and the layout extends under the status bar. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
        // is needed for setStatusBarColor to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0要做特殊处理
            Window window = activity.getWindow();
            if (window != null) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (LogUtils.isLogEnabled()) {
            LogUtils.info(TAG, getLogTag() + " onAttach ");
        }
    }

}
