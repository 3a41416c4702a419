/*
 * Hosts a view delegate inside a fragment. newInstance stores the route config and category as
 * serializable arguments; onCreate reads them back, instantiates the delegate class named by the
 * route, picks its fragment manager and calls init. The base fragment's view hooks then ask the
 * delegate for root and content views, and lifecycle, state, result and intent callbacks are
 * forwarded while a delegate exists. Tab paging calls reach the delegate only when it also
 * implements the tab page interface. onDestroy forwards and then drops the delegate, so later
 * callbacks do nothing.
 */
package com.jallenia.arch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jallenia.arch.entities.BaseEntity;
import com.jallenia.utils.LogUtils;

/**
 * 承载视图委托的Fragment
 */
@SuppressWarnings({"rawtypes", "WeakerAccess"})
public class DelegateFragment extends BaseFragment implements ICommon.FragmentHost, ICommon.Refreshable, ITabViewPagerHelper.TabPage {
    private RouteConfig routeConfig;
    // Same object as delegate when the delegate implements the tab page interface; otherwise null
    // and all tab calls are no-ops.
    private ITabViewPagerHelper.TabPage                tabListener;
    private ICommon.ViewDelegate<BaseEntity> delegate;
    private ITabViewPagerHelper.ICategory category;

    public static DelegateFragment newInstance(RouteConfig link, ITabViewPagerHelper.ICategory category) {
        DelegateFragment f = new DelegateFragment();
        Bundle args = new Bundle();
        args.putSerializable("link", link);
        args.putSerializable("category", category);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        // Without a context nothing is read from the arguments, so delegate, routeConfig and
        // category all stay null.
        if (context == null) {
            return;
        }
        Bundle args = getArguments();
        if (args != null) {
            this.routeConfig = (RouteConfig) args.getSerializable("link");
            this.category = (ITabViewPagerHelper.ICategory) args.getSerializable("category");
            if (routeConfig == null){
                return;
            }
            // The category is written into the route's intent so the delegate can read it from its
            // route args; a route without an intent gets a new empty one.
            Intent intent = routeConfig.getArgs();
            if (intent == null){
                intent = new Intent();
                routeConfig.setArgs(intent);
            }
            intent.putExtra("category", category);
            try {
                if (routeConfig.getViewDelegateCls() != null) {
                    //noinspection rawtypes,unchecked
                    delegate = (ICommon.ViewDelegate<BaseEntity>) routeConfig.getViewDelegateCls().newInstance();
                    if (delegate instanceof ITabViewPagerHelper.TabPage) {
                        this.tabListener = (ITabViewPagerHelper.TabPage) delegate;
                    }
                    // 0 selects the hosting activity's manager and any other value the child
                    // manager; the cast assumes the context is a FragmentActivity.
                    if (routeConfig.getUserChildFragmentManager() == 0) {
                        delegate.setSupportFragmentManager(((FragmentActivity) getContext()).getSupportFragmentManager());
                    } else {
                        delegate.setSupportFragmentManager(getChildFragmentManager());
                    }
                    delegate.setFragment(this);
                    delegate.init(getContext(), routeConfig);
                }
            } catch (Exception e) {
                if (LogUtils.isDebug()) {
                    LogUtils.log(getLogTag(), e);
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreate, so on a fresh fragment the delegate is still null here
        // and this forward happens only on a later re-attach.
        if (delegate != null) {
            delegate.onAttach(context);
        }
    }

    @Override
    protected View createContentView() {
        if (delegate == null) {
            return null;
        }
        View view = delegate.createLayoutView(getContext(), (ViewGroup) getView());
        // The fragment is passed as the lifecycle owner, and savedInstanceState is always null
        // here; restored state arrives later through onRestoreState.
        delegate.initView(this, routeConfig, view, null);
        return view;
    }

    @Override
    protected ViewGroup createRootLayout() {
        if (delegate == null){
            return super.createRootLayout();
        }
        // A delegate that returns no root view gets the base fragment's default root.
        ViewGroup root = delegate.createRootView(getContext());
        if (root == null){
            root = super.createRootLayout();
        }
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (delegate != null) {
            delegate.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (delegate != null) {
            delegate.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (delegate != null) {
            delegate.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (delegate != null) {
            delegate.onStop();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (delegate != null) {
            // The host is set again because a BaseViewDelegate clears it in onDestroyView, and the
            // view can be recreated after that.
            delegate.setFragment(this);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (delegate != null) {
            delegate.onDestroyView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (delegate != null) {
            delegate.onDestroy();
            // Clearing the reference turns every later forward in this class into a no-op.
            delegate = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (delegate != null) {
            delegate.onRestart();
        }
    }

    @Override
    public void onRestoreState(@Nullable Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        if (delegate != null) {
            delegate.handleOnViewStateRestored(savedInstanceState);
        }
    }

    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        if (delegate != null) {
            delegate.handleOnSaveInstanceState(outState);
        }
    }

    @Override
    public void onResultReceived(int requestCode, int result, Intent data) {
        super.onResultReceived(requestCode, result, data);
        if (delegate != null) {
            delegate.handleOnActivityResult(requestCode, result, data);
        }
    }

    @Override
    public String getPageTitle() {
        String title = "";
        if (routeConfig != null && routeConfig.getLink() != null) {
            title = routeConfig.getLink().getTitle();
        }
        // A null or empty link title falls back to the base fragment's title.
        return TextUtils.isEmpty(title) ? super.getPageTitle() : title;
    }

    @Override
    public void onIntent(Intent intent) {
        if (delegate != null) {
            delegate.onNewIntent(intent);
        }
    }

    @Override
    public void refresh() {
        if (tabListener != null) {
            tabListener.refresh();
        }
    }

    @Override
    public void setUserVisible(boolean isVisibleToUser) {
        if (tabListener != null) {
            tabListener.setUserVisible(isVisibleToUser);
        }
    }

    @Override
    public void switchTabForced(int tabPosition, ITabViewPagerHelper.ICategory category, boolean isLongClicked, boolean isClicked) {
        if (tabListener != null) {
            tabListener.switchTabForced(tabPosition, category, isLongClicked, isClicked);
        }
    }

    @Override
    public void switchTab(int tabPosition, ITabViewPagerHelper.ICategory category, boolean isLongClicked) {
        if (tabListener != null) {
            tabListener.switchTab(tabPosition, category, isLongClicked);
        }
    }

    @Override
    public ITabViewPagerHelper.ICategory getCategory() {
        return category;
    }

    @Override
    public void getData(int reason) {
        if (tabListener != null) {
            tabListener.getData(reason);
        }
    }

    public ICommon.ViewDelegate<BaseEntity> getViewDelegate() {
        return delegate;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (delegate != null) {
            delegate.setUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    protected String getLogTag() {
        // Appends the delegate's simple class name to the base tag, or a bare "-" when there is no
        // delegate.
        return super.getLogTag() + "-" + (delegate != null ? delegate.getClass().getSimpleName() : "");
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void refresh(View view) {
        if (delegate != null) {
            delegate.refresh(view);
        }
    }

    @Override
    protected int getWrapperMode() {
        return 1;
    }
}
