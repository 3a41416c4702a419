/*
 * Serializable handler for items of a route-driven list. Every method has a default: onProcess and
 * confirm do nothing and getSelectedData returns null, so implementers override only the calls
 * they need.
 */
package com.jallenia.arch;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import java.io.Serializable;
import java.util.List;

/**
 * 通用支持处理器
 */
public interface ICommonProcess extends Serializable {

    default
    void onProcess(Context context, @Nullable ViewGroup parent, @Nullable View view, int position, @NonNull RouteConfig link, @Nullable ICommon.IBaseEntity entity) {

    }

    default
    List<ICommon.IBaseEntity> getSelectedData() {
        return null;
    }

    default
    void confirm(View view, List<ICommon.IBaseEntity> topics) {
    }
}
