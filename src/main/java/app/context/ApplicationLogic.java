/*
 * Runs app-wide startup and teardown on behalf of AppContext and holds per-process state: start
 * time, init duration, start calendar, last resumed activity, network code, process name and
 * download path. onCreate sets up logging, analytics, debug StrictMode, image loading, storage,
 * the crash handler, the user session, config and statistics. It then returns early in a non-main
 * process when an H5 process is configured. Only past that point are the database, network
 * receiver, download folder, trackers, activity callbacks, screenshot observer, video and push set
 * up. Account data lives in UserSession; this class only forwards to it. The application field
 * comes from onContextReady and must be set before onCreate runs.
 */
package app.context;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;

import com.zallarix.ccplayer.servicemodules.config.AppConfigManager;
import com.zallarix.huazhi.modules.setting.ui.AlertActivity;
import com.zallarix.util.cache.AppCache;
import com.umeng.analytics.MobclickAgent;
import com.jallenia.analytics.AnalyticsManager;
import com.jallenia.arch.multiprocess.MultiProcessManager;
import com.jallenia.business.utils.BusinessUtil;
import com.jallenia.login.model.LoginAccount;
import com.jallenia.models.user.Account;
import com.jallenia.network.api.NetStateChangeReceiver;
import com.jallenia.push.PushInitializer;
import com.jallenia.shares.Analytics;
import com.jallenia.shares.ChannelManager;
import com.jallenia.utils.ImageCacheManager;
import com.jallenia.utils.LogUtils;
import com.jallenia.utils.ScreenshotObserver;
import com.jallenia.utils.TaskManager;
import com.jallenia.video.VideoPlayerConfig;

import app.core.AppHost;
import app.core.ForegroundTracker;
import app.net.HttpRequestUtils;
import app.prefs.UserPrefs;

import db.DbManager;

import debugtool.DebugUtil;

import imageloader.ImageLoaderBuilder;
import imageloader.ImageLoaderConfig;

import storage.StorageUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ApplicationLogic implements AppHost.ContextListener {
    public final static String TAG = "BaseApplicationLogic";
    private Application application;
    //app 启动时间
    private long startTimeMillis;
    private long initDuration;
    private Calendar startCalendar;
    private WeakReference<Activity> activityRef;
    private boolean firstLaunch;
    private ScreenshotObserver networkState;
    private String processName;
    private String downloadPath;

    /**
     * Starts at 1; isOffline reports offline only when the code is exactly 0.
     */
    private int networkStateCode = 1;


    public long getStartTime() {
        return startTimeMillis;
    }
    /**
     * app 初始化时间
     * @return
     */
    public long getInitDuration() {
        return initDuration;
    }



    boolean isOffline() {
        return networkStateCode == 0;
    }


    void setNetworkStateCode(int networkState) {
        this.networkStateCode = networkState;
    }

    public String getProcessName() {
        return processName;
    }
    public void setProcessName(String processName) {
        this.processName = processName;
    }

    boolean isFirstLaunch() {
        return firstLaunch;
    }
    void setFirstLaunch(boolean firstLaunch) {
        this.firstLaunch = firstLaunch;
    }

    /**
     * Shows the sign-out alert first. Then, if requested, the cached account list is rewritten on
     * a background task submitted through the shared AppContext instance.
     */
    static void handleKickOut(AppContext appContext,String msg, boolean saveAccount) {
        showReloginAlert(appContext, msg);

        if (saveAccount) {
            AppContext.getInstance2().runInBackground(() -> {
                restoreAccounts();
            });
        }
    }

    /**
     * Reads the cached account list and saves the same list back. A null or empty list returns
     * without writing anything.
     */
    private static void restoreAccounts() {
        ArrayList<LoginAccount> accountList = AppCache.getAccountList();
        if (accountList == null || accountList.size() == 0) {
            return;
        }

        AppCache.saveAccountList(accountList);
    }

    private void initVideo() {
        VideoPlayerConfig.initPlayers();

    }

    private void initLogs() {
        // Runs first in onCreate so that later log output already goes to the HttpRequestUtils
        // sink.
        LogUtils.setLogSink(HttpRequestUtils::sendLog);
    }

    private void initImageLoader() {
        ImageLoaderBuilder.with(application)
               .setConfig(new ImageLoaderConfig())
                .build();
    }



    /**
     * The folder is the storage root followed by the uid and a separator. For example, root "/x/"
     * with uid 42 gives "/x/42/", and with no account the uid is 0, giving "/x/0/". This needs
     * StorageUtils.init and the session load to have run, which onCreate does earlier.
     */
    void setupDownloadDir() {
        String cacheFolder = StorageUtils.getRootDir() + getUid()
                + File.separator;
        com.lzy.okserver.download.DownloadManager.getInstance().setTargetFolder(cacheFolder);
    }


    /**
     * A configuration change reloads the session only when no account is in memory.
     */
    void onConfigChanged(Configuration configuration) {
        if (LogUtils.isDebugEnabled()) {
            LogUtils.debug("HomeActivity", "AppContext onConfigurationChanged Account");
        }
        if (getAccount() == null) {
            UserSession.getInstance().init();
        }
    }



  /**
   * Tears down in this order: network receiver, file-event listener, BusinessUtil, the database,
   * tasks and logging, the multiprocess binding, and finally the screenshot observer.
   */
  void onTerminate() {
        unregisterNetReceiver();
        FileEventListener.getInstance().unregister();
        BusinessUtil.getInstance().release();
        releaseResources();
        MultiProcessManager.getInstance().unbindService();
        if (LogUtils.isDebugEnabled()) {
            LogUtils.debug("HomeActivity", "BaseApplicationLogic onTerminate");
        }
        ScreenshotObserver.unregister(networkState, application);
        ScreenshotObserver.destroy(networkState, application);
    }

    /**
     * Both variants submit to the same TaskManager; this one takes the Application from the
     * AppContext.
     */
    public void runTask(AppContext app, Runnable r) {
        TaskManager.getInstance().submit(app.getApplication(), r);
    }

    public void runTaskOn(Application app, Runnable r) {
        TaskManager.getInstance().submit(app, r);
    }

    public void releaseResources() {
        DbManager.destroy();
        TaskManager.getInstance().cancelAll();
        LogUtils.release();
    }

    public Account getAccount() {
        return UserSession.getInstance().getAccount();
    }

    public void setAccount(Account account) {
        UserSession.getInstance().setAccount(account);
    }

    /**
     * Returns 0 while no account is loaded, otherwise the account's uid.
     */
    public long getUid() {
        if(getAccount() == null){
            return 0;
        }
        return getAccount().getUid();
    }

    void onTrimMemory(int level) {
        if (LogUtils.isVerboseEnabled()) {
            LogUtils.info("HomeActivity", "BaseApplicationLogic onTrimMemory level = " + level);
        }

        // Only the image cache reacts to the trim level.
        ImageCacheManager.getInstance().trimMemory(level);
    }

    void onLowMemory() {
        if (LogUtils.isVerboseEnabled()) {
            LogUtils.info("HomeActivity", "BaseApplicationLogic onLowMemory");
        }
    }

    private void registerNetReceiver() {
        NetStateChangeReceiver.register(application);
    }

    private void unregisterNetReceiver() {
        NetStateChangeReceiver.unregister(application);
    }

    Calendar getStartCalendar() {
        return startCalendar;
    }

    String getDownloadDir() {
        return downloadPath;
    }

    void setDownloadDir(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    private void registerActivityCallbacks() {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Replaced on every resume. The weak reference lets a finished activity be
                // collected, so getCurrentActivity yields null before the first resume or after
                // collection. It is not cleared on pause.
                activityRef = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }
    Activity getCurrentActivity() {
        return activityRef != null ? activityRef.get() : null;
    }
    /**
     * Reports false only when a non-empty process name differs, ignoring case, from the package
     * name. For example, package "a.b" in process "a.b:web" is not main. An empty name or any
     * exception counts as main.
     */
    static boolean isMainProcess(Application app) {
        boolean isMain = true;
        try {
            String processNameByPid = getProcessNameByPid(app, android.os.Process.myPid());
            if (!TextUtils.isEmpty(processNameByPid) && !app.getPackageName().equalsIgnoreCase(processNameByPid)) {
                isMain = false;
            }

            return isMain;
        } catch (Exception e) {
            return true;
        }
    }
    /**
     * Scans the running processes for the pid and returns its name. The package name is returned
     * when none matches. An empty string is returned when there is no ActivityManager or any
     * exception occurs.
     */
    public static String getProcessNameByPid(Context context, int pid) {
        try {
            ActivityManager am = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) {
                return "";
            }
            List<ActivityManager.RunningAppProcessInfo> runningAppList = am
                    .getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo processinfo : runningAppList) {
                if (LogUtils.isDebugEnabled()) {
                    LogUtils.debug(TAG,
                            "isMainOrH5Process pid = "
                                    + android.os.Process.myPid() + "        " + processinfo.processName + " " + context.getPackageName());
                }
                if (processinfo.pid == pid) {

                    return processinfo.processName;
                }
            }
            return context.getPackageName();
        } catch (Exception e) {
            if (LogUtils.isVerboseEnabled()) {
                LogUtils.debug(TAG, e);
            }

            return "";
        }
    }
    ScreenshotObserver getNetworkState() {
        return networkState;
    }
    public void onCreate() {
        initLogs();
        if (LogUtils.isVerboseEnabled()) {
            LogUtils.info(TAG, "onCreate " + application.getPackageName());
        }
        // Taken after initLogs, so the log setup is not part of the measured init duration.
        startTimeMillis = System.currentTimeMillis();
        try {
            // Throwable is caught so a failure in the analytics library cannot abort startup.
            MobclickAgent.setDebugMode(LogUtils.isDebugEnabled());
            MobclickAgent.openActivityDurationTrack(false);
        } catch (Throwable e) {
            if (LogUtils.isVerboseEnabled()) {
                LogUtils.debug(TAG, e);
            }
        }
        try {
            // StrictMode and the debug tool are set up only when debug logging is enabled;
            // violations are logged, not fatal.
            if (LogUtils.isDebugEnabled()) {
                DebugUtil.init(application);

                StrictMode.setThreadPolicy(new StrictMode
                        .ThreadPolicy
                        .Builder()
                        .detectDiskReads()
                        .detectDiskWrites()
                        .detectNetwork()
                        .penaltyLog()
                        .build());

                final StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                builder.detectAll();
                builder.penaltyLog();
                StrictMode.setVmPolicy(builder.build());
            }
        } catch (Exception e) {
            if (LogUtils.isDebugEnabled()) {
                LogUtils.debug(TAG, e);
            }
        }
        initImageLoader();


        StorageUtils.init(application, application.getPackageName());

        // Installed after storage init and before the session and config load, so failures in
        // those steps reach the crash handler.
        CrashHandler.getInstance().init(application.getApplicationContext());
        ImageCacheManager.initInstance();

        // 获取用户信息...
        UserSession.getInstance().init();

        AppConfigManager.getInstance().loadConfig();


        startCalendar = Calendar.getInstance();

        BusinessUtil.getInstance().init();

        // Statistics init runs off the main thread through TaskManager.
        runTaskOn(application, () -> initStatistics());

        FileEventListener.ensureInstance();
        // Binding happens in every process whenever an H5 process is configured, before the
        // main-process check below.
        if (AppConfigManager.getInstance().hasH5Process()) {

            MultiProcessManager.getInstance().bindService();
        }
        // Secondary processes stop here when an H5 process exists. Without an H5 process every
        // process runs the rest of startup.
        if(isMainProcess(application) == false && AppConfigManager.getInstance().hasH5Process()){
            return;
        }
        AppManager.ensureInstance();

        AppConfigManager.getInstance().isSocketEnabled();




        registerNetReceiver();
        setupDownloadDir();
        ForegroundTracker.ensureInstance();
        UpdateSession.ensureInstance();
        registerActivityCallbacks();
        if (LogUtils.isVerboseEnabled()) {
            // Measured only when verbose logging is on, otherwise it stays 0. The warning
            // threshold is 3000 ms, so 3200 logs a warning and 2900 an info line. The screenshot
            // observer, video and push setup come after the measurement and are not counted.
            initDuration = System.currentTimeMillis() - startTimeMillis;
            if (initDuration >= 3 * 1000) {

                LogUtils.warn(TAG, "app 初始化时间 = " + initDuration);
            } else {
                LogUtils.info(TAG, "app 初始化时间 = " + initDuration);
            }
        }
        networkState = ScreenshotObserver.create(
                AppConfigManager.getInstance().getScreenshotDirs()
        );
        initVideo();
        PushInitializer.init(ChannelManager.getChannel());

    }
    private static void initStatistics() {
        if (LogUtils.isDebugEnabled()) {
            LogUtils.debug("统计"+TAG, "初始化友盟和百度统计");
        }


        // 初始化友盟和百度统计
        Analytics.initAnalytics(AppContext.getInstance2().getApplication());
        AnalyticsManager.loadCachedTasks();


        UserPrefs.getShakeDialogFlag();
    }

    private static void showReloginAlert(AppContext appContext, String msg) {
        if (LogUtils.isDebugEnabled()) {
            LogUtils.info("HomeActivity", "appReLogin 重新登录");
        }

        AlertActivity.show(appContext.getApplication(),
                "下线通知",
                msg);
    }

    @Override
    public void onContextReady(AppHost context) {
        // Supplies the Application that every other member of this class uses; it must run before
        // onCreate.
        application  = context.getApplication();
    }
    public static  int getBuildType() {
        return 1;
    }

    public void onExit() {

    }
}
