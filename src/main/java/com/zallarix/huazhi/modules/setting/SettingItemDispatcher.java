/*
 * Routes setting-row clicks to a handler chosen by the row's type string. Types with no registered
 * handler fall back to a shared ConfigItemAction. Each click passes the dispatcher's context and
 * SettingView callback along with the item.
 */
package com.zallarix.huazhi.modules.setting;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.zallarix.huazhi.modules.setting.ui.CommonSettingAdapter;

import setting.action.ConfigItemAction;

public class SettingItemDispatcher implements SettingItemListener {

    private SettingItemHandler defaultHandler;
    private final ArrayMap<String, SettingItemHandler> handlers = new ArrayMap<>();
    private SettingView callback;
    private Context context;

    public SettingItemDispatcher(Context context, SettingView callback) {
        this.context = context;
        this.callback = callback;
    }

    public void registerHandler(String type, SettingItemHandler handler) {
        // Registering the same type again replaces the earlier handler.
        handlers.put(type, handler);
    }

    @Override
    public void onItemClick(CommonSettingAdapter.CommonSettingItem item) {
        SettingItemHandler handler = handlers.get(item.getType());

        if (handler == null) {
            // The fallback is created on the first unmatched click and reused for every later one.
            if (defaultHandler == null) {
                defaultHandler = new ConfigItemAction();
            }

            handler = defaultHandler;
        }

        handler.handle(context, callback, item);
    }
}
