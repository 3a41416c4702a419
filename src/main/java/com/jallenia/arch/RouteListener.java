package com.jallenia.arch;

/**
 * 路由监听器
 */
public interface RouteListener {
	/**
	 * 路由发布
	 *
	 * @param config 配置
	 */
	void onRouteReady(RouteConfig<ICommon.IBaseEntity> config);
}
