package com.jallenia.arch;

/**
 * 下拉刷新控制器
 */
public interface PullRefreshControl {
	/**
	 * 设置是否允许下拉刷新
	 *
	 * @param enabled 允许否
	 */
	void setPullEnabled(boolean enabled);

	/**
	 * 设置是否允许加载更多
	 *
	 * @param enabled 允许否
	 */
	void setLoadMoreEnabled(boolean enabled);

	/**
	 * 获取是否允许下拉刷新
	 */
	boolean isPullEnabled();

	/**
	 * 获取是否允许加载更多
	 */
	boolean isLoadMoreEnabled();

	/**
	 * 刷新
	 */
	void onRefresh();

	/**
	 * 加载更多
	 */
	void onLoadMore();

	/**
	 * 停止刷新
	 */
	void stopRefresh();

	/**
	 * 停止加载
	 */
	void stopLoadMore();
}
