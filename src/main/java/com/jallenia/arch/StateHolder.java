package com.jallenia.arch;

import permission.PermissionRequest;

/**
 * Stores a PermissionRequest as this object's state and returns it.
 */
public interface StateHolder {
	/**
	 * 设置状态
	 *
	 * @param state 状态
	 */
	void setPermissionCallback(PermissionRequest state);

	/**
	 * 获取状态
	 */
	PermissionRequest getPermissionCallback();
}
