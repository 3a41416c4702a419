/*
 * Base for view delegates that a host page drives through its lifecycle. init stores the context
 * and route config and creates a random UUID that serves as the request tag. initView then binds
 * ButterKnife views, sets up the title bar from the route config and, when needViewModel allows
 * it, obtains a view model whose LiveData is observed into handleOnChanged, before calling
 * onInitView. onDestroy undoes this: it unbinds views, clears the view model, cancels HTTP
 * requests tagged with the UUID or with this object, drops the context and host, and unregisters
 * from EventBus. init must run before initView because the title bar setup reads mRouteConfig.
 */
package com.jallenia.arch;


import com.jallenia.huazhi.R;
import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jallenia.network.api.NetworkType;
import com.jallenia.utils.LogUtils;

import http.HttpClient;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.UUID;

/**
 * 视图委托基类
 *
 * @param <M> 数据模型
 * @param <E> 数据实体
 */
@SuppressWarnings({"unused", "WeakerAccess", "unchecked"})
public abstract class BaseViewDelegate<M extends BaseViewModel<E>, E> implements ICommon.ViewDelegate<ICommon.IBaseEntity>, View.OnClickListener, HttpClient.RequestTagHolder {
	public static final String TAG = "d";
	// Set only by initViewModel; it stays null when needViewModel returns false or no provider
	// fits the owner.
	protected M mViewModel;

	protected Context mContext;
	protected FragmentManager mFragmentManager;
	protected ICommon.FragmentHost mFragment;
	protected RouteConfig<ICommon.IBaseEntity> mRouteConfig;
	// Replaced by a fresh random value on each init call, or by setOkGoTag; onDestroy cancels
	// requests carrying it.
	private           String                        mUUID;
	private Unbinder           mUnBinder;
	// Only stored by setUserVisibleHint and read back by isVisibleToUser; nothing here acts on it.
	private boolean            mIsVisibleToUser;
	protected TitleBar mTitleBar;

	protected String getClassSimpleName() {
		return getClass().getSimpleName();
	}

	@Override
	public boolean isVisibleToUser() {
		return mIsVisibleToUser;
	}

	@Override
	public void setSupportFragmentManager(FragmentManager fragmentManager) {
		mFragmentManager = fragmentManager;
	}

	@Override
	public void setFragment(ICommon.FragmentHost host) {
		mFragment = host;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		mIsVisibleToUser = isVisibleToUser;
	}

	@Override
	public void finish() {
		if (mContext == null) {
			return;
		}
		// Assumes init was given an Activity; any other context type fails this cast.
		Activity activity = (Activity) mContext;
		activity.finish();
	}

	@Override
	public void finish(boolean hideKeyboard) {
	}


	@Override
	public void init(Context context, RouteConfig<ICommon.IBaseEntity> route) {
		mContext = context;
		this.mRouteConfig = route;
		mUUID = UUID.randomUUID().toString();
	}

	/**
	 * 注册页面控件
	 */
	@Override
	public final void initView(LifecycleOwner owner, RouteConfig<ICommon.IBaseEntity> route, View rootView, Bundle savedInstanceState) {
		//绑定ButterKnife
		mUnBinder = ButterKnife.bind(this, rootView);
		// The title bar is optional: a layout without this id skips title setup entirely.
		mTitleBar = rootView.findViewById(R.id.titleBar);
		if (mTitleBar != null) {
			initTitleBar();
		}
		// Exceptions from view model setup or onInitView are caught and logged only in debug
		// builds, so the page can come up partly initialized with no visible error.
		try {
			if (needViewModel()) {
				initViewModel(owner);
			}
			onInitView(owner, route, rootView, savedInstanceState);
		}
		catch (Exception e) {
			if (LogUtils.isDebug()) {
				LogUtils.log(TAG, e);
			}
		}
	}

	private void initTitleBar() {
		TitleBar titleBar = mTitleBar;
		if (titleBar == null) {
			return;
		}
		// A route without a title bar entity hides the bar rather than leaving an empty one.
		TitleBarEntity<ICommon.IBaseEntity> entity = mRouteConfig.getTitleBarEntity();
		if (entity == null) {
			titleBar.setVisibility(View.GONE);
		} else {
			// Setup is queued on the bar's message queue, so it runs after initView has returned
			// rather than during it.
			titleBar.post(() -> initTitleBar(titleBar, entity));
		}
	}

	/**
	 * 初始化标题栏
	 *
	 * @param titleBar    标题栏
	 * @param titleEntity 标题实体
	 */
	protected void initTitleBar(TitleBar titleBar, TitleBarEntity<ICommon.IBaseEntity> titleEntity) {
		titleBar.setVisibility(View.VISIBLE);
		titleEntity.initTitleBar(titleBar, mRouteConfig);
	}

	protected abstract boolean needViewModel();

	@SuppressWarnings("unchecked")
	protected void initViewModel(LifecycleOwner owner) {
		// A second call keeps the existing view model and adds no second observer.
		if (mViewModel != null) {
			return;
		}
		//沿继承链查找带泛型参数的父类，取第一个泛型参数作为ViewModel类型
		//noinspection rawtypes
		Class clazz = getClass();
		// Climbs superclasses until one is parameterized. For MyDelegate extends
		// BaseViewDelegate<MyModel, MyEntity>, the first step already finds it and argument 0 is
		// MyModel; with an ungeneric intermediate subclass, the loop steps up one more level.
		Type superType = clazz.getGenericSuperclass();
		while (superType != null && !(superType instanceof ParameterizedType)) {
			if (clazz != null) {
				clazz = clazz.getSuperclass();
			}
			if (clazz != null) {
				superType = clazz.getGenericSuperclass();
			}
		}
		ParameterizedType parameterizedType = (ParameterizedType) superType;
		if (parameterizedType == null) {
			return;
		}
		Type viewModelType = parameterizedType.getActualTypeArguments()[0];
		// If argument 0 is still a type variable (the subclass stayed generic), it is not a Class
		// and no view model is created.
		if (viewModelType instanceof Class) {
			//noinspection rawtypes
			Class viewModelClass = (Class) viewModelType;
			Observer<E> observer = this::handleOnChanged;
			if (mViewModel == null) {
				ViewModelProvider viewModelProvider = getViewModelProvider(owner);
				if (viewModelProvider != null) {
					// The provider returns the instance already stored for this owner and class,
					// so a recreated delegate reuses the same model while the owner's store lives.
					mViewModel = (M) viewModelProvider.get(viewModelClass);
				}
			}
			if (mViewModel != null) {
				// Observing with the owner ties delivery to its lifecycle, so handleOnChanged only
				// receives values while the owner is active.
				mViewModel.getLiveData().observe(owner, observer);
			}
		}
	}

	/**
	 * 获取ViewModelProvider
	 *
	 * @param owner 生命周期持有者（Activity或Fragment）
	 */
	protected ViewModelProvider getViewModelProvider(LifecycleOwner owner) {
		ViewModelProvider viewModelProvider = null;
		// Fragment is checked first; owners that are neither a Fragment nor a FragmentActivity
		// yield null, which skips the view model.
		if (owner instanceof Fragment) {
			viewModelProvider = ViewModelProviders.of((Fragment) owner);
		} else if (owner instanceof FragmentActivity) {
			viewModelProvider = ViewModelProviders.of((FragmentActivity) owner);
		}
		return viewModelProvider;
	}

	/**
	 * 数据变化回调
	 *
	 * @param entity 数据实体
	 */
	protected void handleOnChanged(E entity) {

	}

	/**
	 * 初始化页面
	 *
	 * @param rootView           根视图
	 * @param savedInstanceState 备份数据
	 */
	protected abstract void onInitView(LifecycleOwner owner, RouteConfig<ICommon.IBaseEntity> route, View rootView, Bundle savedInstanceState);


	/**
	 * 处理点击事件
	 *
	 * @param v 当前控件
	 */
	protected void handleOnClick(View v) {
	}

	@Override
	public void onNewIntent(Intent intent) {

	}

	@Override
	public boolean onBackPressed() {
		return true;
	}

	@Override
	public void onDestroy() {
		if (LogUtils.isDebug()) {
			LogUtils.log(TAG, "onDestroy");
		}
		if (mUnBinder != null) {
			mUnBinder.unbind();
		}
		if (mViewModel != null) {
			mViewModel.onCleared();
		}
		// Both tags are cancelled: requests may be tagged either with the UUID string or with this
		// delegate object.
		HttpClient.getInstance().cancel(getOkGoTag());
		HttpClient.getInstance().cancel(this);
		mContext = null;
		mFragment = null;
		// Unregisters only when registered, since subclasses decide whether to register at all.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	@Override
	public void onDestroyView() {
		// Only the host is dropped; context, bindings and view model stay because the view may be
		// created again.
		mFragment = null;
	}

	@Override
	public String getOkGoTag() {
		return mUUID;
	}

	@Override
	public void setOkGoTag(String tag) {
		this.mUUID = tag;
	}

	public M getViewModel() {
		return mViewModel;
	}

	@Override
	public final void onClick(View v) {
		// In debug builds exceptions from handleOnClick propagate; otherwise they are caught and
		// logged.
		if (LogUtils.isDebug()) {
			handleOnClick(v);
		} else {
			try {
				handleOnClick(v);
			}
			catch (Throwable e) {
				if (LogUtils.isLogEnabled()) {
					LogUtils.log(TAG, e);
				}
			}
		}
	}

	@Override
	public int getBackgroundResId() {
		return R.color.bg_color;
	}

	/**
	 * 创建包装器根视图
	 *
	 * @param context 上下文
	 * @return 包装器视图
	 */
	protected final ConstraintLayout createConstraintLayoutWrapperView(Context context) {
		ConstraintLayout constraintLayout = new ConstraintLayout(context);
		ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
		constraintLayout.setLayoutParams(params);
		return constraintLayout;
	}

	/**
	 * 创建包装器根视图
	 *
	 * @param context 上下文
	 * @return 包装器视图
	 */
	@NonNull
	protected final LinearLayout createLinearLayoutWrapperView(Context context) {
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		linearLayout.setLayoutParams(params);
		return linearLayout;
	}

	/**
	 * 创建包装器根视图
	 *
	 * @param context 上下文
	 * @return 包装器视图
	 */
	@NonNull
	protected final ViewGroup createRelativeLayoutWrapperView(Context context) {
		RelativeLayout relativeLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		relativeLayout.setLayoutParams(params);
		return relativeLayout;
	}

	/**
	 * 创建包装器根视图
	 *
	 * @param context 上下文
	 * @return 包装器视图
	 */
	protected final ViewGroup createFrameLayoutWrapperView(Context context) {
		// Only the frame variant checks for a null context, returning null instead of a view.
		if (context == null) {
			return null;
		}
		FrameLayout frameLayout = new FrameLayout(context);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		frameLayout.setLayoutParams(params);
		return frameLayout;
	}

	public Context getContext() {
		return mContext;
	}

	public RouteConfig<ICommon.IBaseEntity> getRouteConfig() {
		return mRouteConfig;
	}

	public void onNetConnected(NetworkType networkType) {
	}
}
