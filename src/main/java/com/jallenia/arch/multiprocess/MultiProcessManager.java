/*
 * Lazily created singleton that gives the app one ServiceHelper. It binds and unbinds using the
 * application context from AppContext, and passes events and activity registration straight to the
 * helper.
 */
package com.jallenia.arch.multiprocess;

import app.core.AppContext;
import com.jallenia.arch.BaseActivity;

/**
 * 多进程管理类
 */
public class MultiProcessManager {

    public static MultiProcessManager instance;

    private ServiceHelper helper = new ServiceHelper();

    private MultiProcessManager() {
    }

    /**
     * The instance is created on the first call and then reused.
     */
    public static MultiProcessManager getInstance() {
        if (instance == null) {
            instance = new MultiProcessManager();
        }
        return instance;
    }

    public void bindService() {
        helper.bind(AppContext.getInstance().getApplication());
    }

    public void unbindService() {
        helper.unbind(AppContext.getInstance().getApplication());
    }

    public void postEvent(BaseEB message) {
        helper.postEvent(message);
    }

    public void registerActivity(BaseActivity activity) {
        helper.registerActivity(activity);
    }

    public void unregisterActivity(BaseActivity activity) {
        helper.unregisterActivity(activity);
    }

}
