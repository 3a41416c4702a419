package com.jallenia.huazhi;

import android.app.Application;
import android.content.res.Configuration;

import app.context.AppContext;
import com.jallenia.utils.AppStorePrefs;
import holder.AppHolder;

/**
 * The app's Application (android:name in the manifest). It hands itself to AppHolder, makes a new
 * app.context.AppContext the instance and forwards the lifecycle to it; the AppContext does the
 * start work (ApplicationLogic).
 */
public class HuazhiApplication extends Application {

    /** Stored after the app's first start; while it is missing the start is the first launch. */
    private static final String KEY_LAUNCHED = "app_launched";

    private AppContext appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        AppHolder.application = this;
        appContext = new AppContext();
        appContext.onCreate();
        // AppContext.isFirstLaunch(): true on the first start on this device, false afterwards.
        appContext.setFirstLaunch(!AppStorePrefs.getBoolean(KEY_LAUNCHED, false));
        AppStorePrefs.putBoolean(KEY_LAUNCHED, true);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        appContext.onTrimMemory(level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        appContext.onLowMemory();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        appContext.onConfigurationChanged(newConfig);
    }

    @Override
    public void onTerminate() {
        appContext.onTerminate();
        super.onTerminate();
    }
}
