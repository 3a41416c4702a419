package app.core;

import android.app.Application;

/**
 * What the app's global context offers to the logic that starts with it: the Application.
 * {@link AppContext} implements it and hands itself to the {@link ContextListener}.
 */
public interface AppHost {

    /**
     * 获取Application实例
     */
    Application getApplication();

    /**
     * Told when the host is ready, before its onCreate work runs.
     */
    interface ContextListener extends AppContext.ContextListener {
    }
}
