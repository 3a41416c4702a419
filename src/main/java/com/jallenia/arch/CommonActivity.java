/*
 * Generic host activity whose page is described by a RouteConfig carried in the "link" extra.
 * setTheme parses the route, plus the isDialog and isBrowserLargeImage flags from its args, and
 * picks a theme. onCreate then builds the content in one of two ways: as a DelegateFragment placed
 * in R.id.main_container, or as a ViewDelegate created by reflection from the route. It then
 * styles the window for dialog or normal pages. Lifecycle, back, save/restore, activity-result and
 * refresh calls are forwarded to the delegate when one exists.
 */
package com.jallenia.arch;


import com.jallenia.huazhi.R;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.sina.weibo.sdk.share.WbShareCallback;
import com.jallenia.arch.ICommon.Refreshable;
import com.jallenia.arch.ICommon.ViewDelegate;
import com.jallenia.arch.entities.BaseEntity;
import com.jallenia.utils.LogUtils;

public class CommonActivity extends BaseActivity implements WbShareCallback, Refreshable {
    /**
     * Set only in the fragment branch of setupContent. refresh uses it in preference to the
     * delegate.
     */
    protected DelegateFragment fragment;
    /**
     * Filled by parseIntent. Null if the intent has no "link" extra.
     */
    private RouteConfig routeConfig;
    /**
     * Created only when the route does not use a fragment and names a delegate class. Every
     * forwarding method checks it for null.
     */
    private ViewDelegate<BaseEntity> viewDelegate;
    private boolean isLargeImage;//是否是大图浏览页面
    /**
     * Taken from the route args' "isDialog" extra. It selects the translucent theme, the
     * bottom-anchored window, tap-to-close on the root view and the animation-free finish.
     */
    private boolean isDialog;

    @Override
    protected BaseFragment getFragment() {
        return getOrAddFragment();
    }

    @Override
    protected BaseFragment createFragment() {
        return newDelegateFragment();
    }

    /**
     * A null context is ignored, and a null class falls back to CommonActivity. A positive
     * requestCode uses startActivityForResult and casts context to Activity, so context must be an
     * Activity in that case; 0 or a negative value starts without a result.
     */
    public static void start(Context context, RouteConfig routeConfig, int requestCode, Class<? extends CommonActivity> activityCls) {
        if (context == null) return;
        Intent starter = new Intent(context, activityCls == null ? CommonActivity.class : activityCls);
        starter.putExtra("link", (Parcelable) routeConfig);
        if (requestCode > 0) {
            ((Activity) context).startActivityForResult(starter, requestCode);
        } else {
            context.startActivity(starter);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setupWindow, which reads the viewDelegate this creates.
        setupContent(savedInstanceState);
        setupWindow();
    }

    private void setupWindow() {
        Window window = getWindow();
        // Dialog pages are sized and styled here. Normal pages only take the delegate's
        // background.
        if (isDialog) {
            if (window == null) return;
            final WindowManager.LayoutParams lp = window.getAttributes();
            // A dialog hosting a fragment becomes a full-width, wrap-content window at the bottom.
            // It has a transparent background, the dialog animation, and fullscreen flags that
            // hide the navigation bar.
            if (routeConfig.isUseFragment()) {
                window.setBackgroundDrawable(null);
                lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
                lp.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                lp.gravity = Gravity.BOTTOM;
                window.setWindowAnimations(R.style.animation_dialog_style);
                window.setBackgroundDrawableResource(android.R.color.transparent);
                window.setAttributes(lp);
                int uiOptions;
                // SYSTEM_UI_FLAG_IMMERSIVE exists only from API 19 (KITKAT), so older devices get
                // the same flags without it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
                } else {
                    uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
                }
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                window.getDecorView().setSystemUiVisibility(uiOptions);
            } else {
                // A dialog without a fragment gets a full-width window at the bottom, a fade
                // animation and a half-alpha background.
                lp.gravity = Gravity.BOTTOM;
                lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
                window.setWindowAnimations(R.style.animation_fade_style);
                window.setBackgroundDrawableResource(R.color.half_alpha);
                window.setAttributes(lp);
            }
        } else {
            // With no delegate, the window keeps whatever background it already has.
            if (viewDelegate != null) {
                window.setBackgroundDrawableResource(viewDelegate.getBackgroundResId());
            }
        }
    }


    /**
     * The route and page flags are parsed here rather than in onCreate. The theme choice needs
     * them, and setupContent, setupWindow and the transition methods read routeConfig without a
     * null check.
     */
    @Override
    public void setTheme(int resid) {
        parseIntent();
        // The resource id passed in is ignored. The large-image flag takes priority over the
        // dialog flag, and only a dialog that hosts a fragment gets Translucent. Example: isDialog
        // true and isUseFragment false gives ThemeActivity, the same as a normal page.
        if (isLargeImage) {
            super.setTheme(R.style.show_image_theme_fullscreen);
        } else if (isDialog) {
            if (routeConfig.isUseFragment()) {
                super.setTheme(R.style.Translucent);
            } else {
                super.setTheme(R.style.ThemeActivity);
            }
        } else {
            super.setTheme(R.style.ThemeActivity);
        }
    }

    private void parseIntent() {
        routeConfig = (RouteConfig) getIntent().getSerializableExtra("link");
        // isDialog is cleared first, so a route without args, or args without the flag, yields a
        // normal page.
        isDialog = false;
        if (routeConfig != null) {
            Intent args = routeConfig.getArgs();
            if (args != null) {
                isDialog = args.getBooleanExtra("isDialog", false);
                isLargeImage = args.getBooleanExtra("isBrowserLargeImage", false);
            }
        }
    }

    @Override
    protected void setWindowBackground() {
        // Dialog pages keep the translucent or half-alpha background that setupWindow sets.
        if (!isDialog) {
            super.setWindowBackground();
        }
    }

    protected void setupContent(Bundle savedInstanceState) {
        // The layout is set before getOrAddFragment, whose transaction puts the fragment into
        // R.id.main_container.
        if (routeConfig.isUseFragment()) {
            View fl = View.inflate(this, R.layout.activity_fragment, null);
            bindCloseListener(fl);
            setContentView(fl);
            fragment = getOrAddFragment();
        } else {
            try {
                // newInstance needs an accessible no-arg constructor on the delegate class. The
                // calls run in a fixed order: fragment manager and init before createLayoutView,
                // and setContentView before initView, so initView receives the view already
                // installed as content.
                if (routeConfig.getViewDelegateCls() != null) {
                    viewDelegate = (ViewDelegate) routeConfig.getViewDelegateCls().newInstance();
                    viewDelegate.setSupportFragmentManager(getSupportFragmentManager());
                    viewDelegate.init(this, routeConfig);
                    View rootView = viewDelegate.createLayoutView(getContextForUi(), null);
                    bindCloseListener(rootView);
                    setContentView(rootView);
                    viewDelegate.initView(this, routeConfig, rootView, savedInstanceState);
                }
            } catch (Exception e) {
                if (LogUtils.isDebug()) LogUtils.log(getSimpleClassName(), e);
            }
        }
    }

    private void bindCloseListener(View view) {
        // Only dialog pages close this way: a click that reaches the root view itself, and is not
        // consumed by a child, finishes the activity.
        if (isDialog && view != null) {
            view.setOnClickListener(v -> onCloseClick(v));
        }
    }

    private void onCloseClick(View view) {
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // On recreation the FragmentManager restores the added fragment, and getOrAddFragment
        // finds it again by tag.
        if (fragment != null) {
            getSupportFragmentManager().putFragment(outState, "fragment", fragment);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (LogUtils.isDebug()) LogUtils.log(getSimpleClassName(), "onNewIntent");
        if (viewDelegate != null) {
            viewDelegate.onNewIntent(intent);
        }
    }

    protected void onFragmentAttached(DelegateFragment fragment) {
    }

    /**
     * Passes the route to the fragment in its arguments under "link". Subclasses may override
     * this, and getOrAddFragment tolerates a null return.
     */
    protected DelegateFragment newDelegateFragment() {
        DelegateFragment delegateFragment = new DelegateFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("link", routeConfig);
        delegateFragment.setArguments(bundle);
        return delegateFragment;
    }

    protected DelegateFragment getOrAddFragment() {
        FragmentManager fm = getSupportFragmentManager();
        // A recreated activity reuses the restored instance, and only that case calls
        // onFragmentAttached. A new fragment is committed with commitAllowingStateLoss, which does
        // not throw if state was already saved. The commit runs later, so the fragment is not yet
        // attached when it is returned.
        DelegateFragment fragment = (DelegateFragment) fm.findFragmentByTag("fragment");
        if (fragment == null) {
            fragment = newDelegateFragment();
            if (fragment != null) {
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.add(R.id.main_container, fragment, "fragment");
                transaction.commitAllowingStateLoss();
            }
        } else {
            onFragmentAttached(fragment);
        }
        return fragment;
    }

    @Override
    public void finish() {
        super.finish();
        if (isDialog) {//禁止系统默认的切屏动画
            overridePendingTransition(0, 0);
        }
        // The delegate is told finish(true) only after the activity's own finish has run.
        if (viewDelegate != null) viewDelegate.finish(true);
    }

    @Override
    public void onBackPressed() {
        // The delegate can veto back by returning false. Without a delegate, back always proceeds.
        boolean shouldBack = viewDelegate != null ? viewDelegate.onBackPressed() : true;
        if (shouldBack) super.onBackPressed();
    }

    @Override
    public void applyBackTransition() {
        // Large-image pages close without animation.
        if (isLargeImage) {
            overridePendingTransition(0, 0);
            return;
        }
        // Route animations are used when either one is 0 or more, and a negative one becomes 0.
        // Example: enter -1 and exit X gives (0, X). With neither set, normal pages use the base
        // transition and dialogs add none here.
        if (routeConfig.getEnterAnim() >= 0 || routeConfig.getExitAnim() >= 0) {
            overridePendingTransition(routeConfig.getEnterAnim() >= 0 ? routeConfig.getEnterAnim() : 0
                    , routeConfig.getExitAnim() >= 0 ? routeConfig.getExitAnim() : 0);
        } else {
            if (!isDialog) {
                super.applyBackTransition();
            }
        }
    }

    @Override
    public void applyForwardTransition() {
        // The same large-image rule applies. Dialogs skip the base forward animation.
        if (isLargeImage) {
            overridePendingTransition(0, 0);
            return;
        }
        if (!isDialog) {
            super.applyForwardTransition();
        }
    }

    @Override
    public void onWbShareSuccess() {
        // The Weibo share callbacks only log, and only in debug builds.
        if (LogUtils.isDebug()) LogUtils.log(getSimpleClassName(), "onWbShareSuccess");
    }

    @Override
    public void onWbShareCancel() {
        if (LogUtils.isDebug()) LogUtils.log(getSimpleClassName(), "onWbShareCancel");
    }

    @Override
    public void onWbShareFail() {
        if (LogUtils.isDebug()) LogUtils.log(getSimpleClassName(), "onWbShareFail");
    }

    @Override
    protected void onStart() {
        // Each lifecycle callback runs super first, then forwards to the delegate if there is one.
        super.onStart();
        if (viewDelegate != null) viewDelegate.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (viewDelegate != null) viewDelegate.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (viewDelegate != null) viewDelegate.onPause();
    }


    @Override
    public void onStop() {
        super.onStop();
        if (viewDelegate != null) viewDelegate.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (viewDelegate != null) viewDelegate.onDestroy();
    }

    @Override
    protected void onRestoreHook(Bundle savedInstanceState) {
        // The restore, save and result hooks from BaseActivity are forwarded in the same
        // super-first way.
        super.onRestoreHook(savedInstanceState);
        if (viewDelegate != null) viewDelegate.handleOnViewStateRestored(savedInstanceState);
    }

    @Override
    protected void onSaveHook(Bundle outState) {
        super.onSaveHook(outState);
        if (viewDelegate != null) viewDelegate.handleOnSaveInstanceState(outState);
    }

    @Override
    public void onActivityResultHook(int requestCode, int resultCode, Intent data) {
        super.onActivityResultHook(requestCode, resultCode, data);
        if (viewDelegate != null) viewDelegate.handleOnActivityResult(requestCode, resultCode, data);
    }

    @Override
    public String getPageTag() {
        // A non-empty route title is used as the tag. A null route or an empty title falls back to
        // the base tag.
        String title = routeConfig != null ? routeConfig.getTitle() : "";
        if (!TextUtils.isEmpty(title)) {
            return title;
        }
        return super.getPageTag();
    }

    @Override
    protected String getSimpleClassName() {
        // The name gains a dash and the delegate's simple class name. Without a delegate, the name
        // ends in the dash.
        return super.getSimpleClassName() + "-" + (viewDelegate != null ? viewDelegate.getClass().getSimpleName() : "");
    }

    public ViewDelegate<BaseEntity> getViewDelegate() {
        return viewDelegate;
    }

    @Override
    public void refresh(View view) {
        // The fragment takes precedence. The delegate is refreshed only when there is no fragment,
        // and with neither nothing happens.
        if (fragment != null) {
            fragment.refresh(view);
        } else if (viewDelegate != null) {
            viewDelegate.refresh(view);
        }
    }
}
