/*
 * Acts as the app's Application and fulfils the DefaultArchConfig contract. Most getters and
 * lifecycle callbacks forward to the ApplicationLogic held in appLogic, which onCreate obtains
 * from MessengerService and then starts. Account, uid and token values come from UserSession
 * through that logic, so they read as null or 0 until an account is loaded. The page start and end
 * hooks, reached through the startActivity/startFragment family, feed Analytics and
 * AnalyticsManager, and background work goes to TaskManager. The shared static instance is set to
 * this object in onCreate; a getInstance2 call made earlier builds a separate AppContext whose
 * appLogic is null.
 */
package app.context;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.widget.ImageView;

import com.zallarix.ccplayer.servicemodules.config.AppConfigManager;
import com.zallarix.ccplayer.servicemodules.config.AppLinkRouter;
import com.zallarix.huazhi.modules.home.ui.activity.HomeActivity;
import com.zallarix.huazhi.modules.login.ui.activity.LoginPhoneCodeActivity;
import com.zallarix.huazhi.modules.login.ui.activity.SplashActivity;
import com.zallarix.log.CrashLogWriter;
import com.jallenia.analytics.AnalyticsManager;
import com.jallenia.arch.BaseActivity;
import com.jallenia.arch.DefaultArchConfig;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.entities.ShareConstants;
import com.jallenia.arch.entities.UserProfile;
import com.jallenia.arch.multiprocess.MessengerService;
import com.jallenia.huazhi.R;
import com.jallenia.login.model.ValueBox;
import com.jallenia.models.user.Account;
import com.jallenia.report.ReportFragment;
import com.jallenia.shares.Analytics;
import com.jallenia.shares.ShareMenu;
import com.jallenia.utils.AppInfoUtils;
import com.jallenia.utils.DeviceUtils;
import com.jallenia.utils.AppStorePrefs;
import com.jallenia.utils.LogUtils;
import com.jallenia.utils.LoginGuard;
import com.jallenia.utils.ScreenshotObserver;
import com.jallenia.utils.ThirdPartyAppLauncher;
import com.jallenia.utils.TimeUtils;
import com.jallenia.video.VideoPlayerUtils;

import org.greenrobot.eventbus.EventBus;

import app.constants.RouteUrls;
import app.core.AppHost;
import app.emoticon.model.EmojiHelper;
import app.navigation.MapPage;
import app.net.HttpRequestUtils;
import app.session.AccountStore;
import app.url.ServerUrls;

import holder.AppHolder;

import java.io.File;
import java.util.Calendar;

public class AppContext extends DefaultArchConfig {
    public final static String TAG = "AppContext";

    /**
     * System property that replaces ServerUrls.apiBaseUrl as the server base URL (getApiBaseUrl,
     * getApiHost, getBaseUrl), for example a local test server. It must end with a slash.
     */
    public static final String API_BASE_URL_PROPERTY = "huazhi.apiBaseUrl";

    /**
     * Set only in onCreate. Most delegating methods below dereference it without a check, so on an
     * AppContext built by getInstance2 before onCreate they throw NullPointerException; only
     * onTrimMemory and onLowMemory guard against null.
     */
    private ApplicationLogic appLogic;

    public long getStartTime() {
        return appLogic.getStartTime();
    }

    public long getInitDuration() {
        return appLogic.getInitDuration();
    }

    public String getProcessName2() {
        return appLogic.getProcessName();
    }

    public void setProcessName(String processName) {
        appLogic.setProcessName(processName);
    }

    public boolean isFirstLaunch2() {
        return appLogic.isFirstLaunch();
    }

    public void setFirstLaunch(boolean firstLaunch) {
        appLogic.setFirstLaunch(firstLaunch);
    }

    /**
     * Creates an AppContext lazily when none is stored yet. That object is not the Application the
     * system starts, and onCreate later replaces the shared instance with the real one.
     */
    public static AppContext getInstance2() {
        if (instance == null) {
            instance = new AppContext();
        }
        return (AppContext) instance;
    }

    /**
     * Same object as getInstance2(), typed as this class so callers reach the account members.
     * Hides DefaultArchConfig.getInstance(), which would build a bare DefaultArchConfig.
     */
    public static AppContext getInstance() {
        return getInstance2();
    }


    @Override
    public Application getApplication() {
        return AppHolder.application;
    }

    /**
     * Signs the user out in a fixed order: reset the stored last-login uid and token, clean the
     * in-memory account, notify EventBus subscribers, open the login screen, and only then persist
     * the account on a background task.
     */
    public static void logout(Context context) {


        AppStorePrefs.putLong("last_login_uid", 0L);
        AppStorePrefs.putString("last_login_token", "");
        getInstance2().getAccount().clean();

        EventBus.getDefault().post(new ValueBox(1));
        LoginPhoneCodeActivity.start(context);

        // saveAccount reads getAccount() when the task runs, so AccountStore receives the account
        // as it is after clean().
        getInstance2().runInBackground(() -> {
            saveAccount();
        });

    }

    private static void saveAccount() {
        AccountStore.saveAccount(getInstance2().getAccount());
    }
    public static int getBuildType() {
        return 1;
    }
    public static void terminate() {
        if (getInstance2() != null) {
            getInstance2().release();
        }
    }
    public void release(){

    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        appLogic.onConfigChanged(configuration);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        appLogic.onTerminate();
    }

    @Override
    public void runInBackground(Runnable runnable) {
        // Work is submitted to the TaskManager singleton together with the Application;
        // releaseResources cancels every queued task.
        appLogic.runTask(this,runnable);
    }

    @Override
    public void onKickedOut(String message, boolean saveAccount) {
        // Goes through the shared instance rather than this; after onCreate both are the same
        // object.
        ApplicationLogic.handleKickOut(AppContext.getInstance2(), message, saveAccount);
    }

    public void shutdown() {
        // Destroys the database manager, cancels all TaskManager tasks and releases logging.
        // ApplicationLogic.onTerminate runs the same release as part of its own teardown.
        appLogic.releaseResources();
    }

    public Account getAccount() {
        return appLogic.getAccount();
    }

    public void setAccount(Account account) {
        appLogic.setAccount(account);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before appLogic is created, so startup code that calls getInstance2 reaches this
        // object instead of building a detached one.
        instance = this;

        // The cast requires initApplicationLogic to return an ApplicationLogic; any other
        // ContextListener throws ClassCastException here.
        appLogic = (ApplicationLogic) MessengerService.initApplicationLogic(this);

        // ApplicationLogic.onCreate uses its application field immediately, and only
        // onContextReady fills that field.
        appLogic.onCreate();

        if (LogUtils.isVerboseEnabled()) {
            LogUtils.info(AppContext.TAG,
                    "onCreate pid = "
                            + android.os.Process.myPid() + " packageName = "
                            + (getProcessNameByPid(getApplication(),
                            android.os.Process.myPid())));
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Memory callbacks can reach an instance whose appLogic was never set, so they return
        // early instead of failing.
        if (appLogic == null) {
            return;
        }
        appLogic.onTrimMemory(level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (appLogic == null) {
            return;
        }

        appLogic.onLowMemory();
    }
    @Override
    public Calendar getStartCalendar() {

        return appLogic.getStartCalendar();
    }
    @Override
    public String getBuildTag() {
        return app.buildinfo.BuildConfig.BUILD_HASH;
    }

    @Override
   public  long getUid() {
        return appLogic.getUid();
    }

    @Override
  public  int getDefaultColor() {
        // Resolves pure_white against the Application context through ContextCompat.
        return ContextCompat.getColor(AppContext.getInstance2().getApplication(), R.color.pure_white);
    }

    public String getDownloadPath() {
        return appLogic.getDownloadDir();
    }

    public void setDownloadPath(String downloadPath) {
        appLogic.setDownloadDir(downloadPath);
    }

    public Activity getCurrentActivity() {
        return appLogic.getCurrentActivity();
    }

    @Override
    public boolean isMainProcess() {
        // Compares this process's name with the package name; ApplicationLogic.isMainProcess
        // covers the empty-name and failure cases.
        return ApplicationLogic.isMainProcess(getApplication());
    }

    public static String getProcessNameByPid(Context app, int pid) {
        return ApplicationLogic.getProcessNameByPid(app, pid);
    }

    @Override
    public String getAppPackageName() {
        return getApplication().getPackageName();
    }

    @Override
    public File getAppFilesDir() {
        return getApplication().getFilesDir();
    }


    public void prepareDownloadDir() {
        appLogic.setupDownloadDir();
    }

    /**
     * Returns the ScreenshotObserver that ApplicationLogic creates near the end of its onCreate.
     * It stays null before that point. It also stays null in a secondary process when an H5
     * process is configured, because onCreate returns before creating it.
     */
    public ScreenshotObserver getNetworkState() {
        return appLogic.getNetworkState();
    }


    /**
     * True only after setNetworkStateCode(0). The code starts at 1, so the app counts as online
     * until it is told otherwise.
     */
    public boolean isOffline() {
        return appLogic.isOffline();
    }

    public void setNetworkStateCode(int networkState) {
        appLogic.setNetworkStateCode(networkState);
    }

    @Override
    public String getToken() {
        // Dereferences the account directly; getToken2 is the variant that yields null while no
        // account is loaded.
        return getAccount().getToken();
    }

    @Override
    public void setToken(String token) {
        // The header refresh comes after the assignment so that the rebuilt headers read the new
        // token.
        getAccount().setToken(token);
        HttpRequestUtils.refreshHeaders();

    }

    @Override
    public String getVersionName() {
        return AppInfoUtils.getText(R.string.app_ver_name);
    }

    @Override
    public String getImageBaseUrl() {
        return "https://img.service-host.example/";
    }

    @Override
    public String getApiBaseUrl() {
        // The property is read on every call, so setting it at runtime changes the next URL built.
        // getApiHost and getBaseUrl return this same value.
        return System.getProperty(API_BASE_URL_PROPERTY, ServerUrls.apiBaseUrl);
    }

    @Override
    public int getDbVersion() {
        return 1;
    }

    @Override
    public Class getEntryClass() {
        return null;
    }

    @Override
    public boolean hasH5Process() {
        return AppConfigManager.getInstance().hasH5Process();
    }

    @Override
    public String getDisplayVersion() {
        return AppInfoUtils.getText(R.string.app_ver_name);
    }

    @Override
    public AppHost.ContextListener createContextListener() {
        // Each call builds a new, unstarted ApplicationLogic that is distinct from appLogic.
        // getContextListener forwards here, so it also returns a fresh object each time.
        return new ApplicationLogic();
    }

    @Override
    public String getReleaseChannel() {
        return AppManager.getReleaseChannel();
    }

    @Override
    public boolean openAppUrl(Context context, String url) {
        return ThirdPartyAppLauncher.openAppUrl(context, url);
    }

    @Override
    public ICommon.RouteLauncher createRouteLauncher() {
        return new AppLinkRouter();
    }

    @Override
    public boolean isBuildFlagEnabled() {
        return app.buildinfo.BuildConfig.DEBUG;
    }

    @Override
    public void onPageStart(Activity activity, String pageName) {
        super.onPageStart(activity, pageName);
        Analytics.onPageStartWithResume(activity, pageName);
        // The appTime resume here pairs with the pause in the activity onPageEnd.
        AnalyticsManager.onResume("appTime");
    }

    /**
     * startTime is subtracted from TimeUtils.getCurrentMillisInt(), so it must come from the same
     * clock. For example, 12000 minus 9000 sends 3000 as the event value.
     */
    @Override
    public void onPageEnd(Activity activity, String pageName, String eventId, int startTime) {
        super.onPageEnd(activity, pageName, eventId, startTime);
        Analytics.onPageEndWithPause(activity, pageName);
        Analytics.onEventWithValue(activity, eventId, TimeUtils.getCurrentMillisInt() - startTime);
        AnalyticsManager.onPause("appTime");
    }

    @Override
    public void onPageStart(Fragment fragment, String pageName) {
        super.onPageStart(fragment, pageName);
        // Fragments record only the page start; the appTime resume and pause pair is kept for
        // activities.
        Analytics.onPageStart(pageName);
    }

    @Override
    public void onPageEnd(Fragment fragment, String pageName, String eventId, int startTime) {
        super.onPageEnd(fragment, pageName, eventId, startTime);
        Analytics.onPageEnd(pageName);
        // Elapsed time is the current TimeUtils millis minus startTime, as in the activity
        // variant. Unlike that variant, no AnalyticsManager pause follows.
        int currentMillisInt = TimeUtils.getCurrentMillisInt() - startTime;
        Analytics.onEventWithValue(fragment.getContext(), eventId, currentMillisInt);
    }

    @Override
    public UserProfile getUserProfile() {
        return getAccount();
    }

    @Override
    public boolean isLoggedIn() {
        // Login state comes from LoginGuard, not from the account held in UserSession.
        return LoginGuard.isLoggedIn();
    }

    @Override
    public void setHasPass(int hasPass) {
        getAccount().setHasPass(hasPass);
    }

    @Override
    public void setSafePhone(String phone) {
        getAccount().setSafePhone(phone);
    }

    @Override
    public void openWithActivityEntity(BaseActivity baseActivity, ShareConstants shareConstants) {
        new ShareMenu(baseActivity, null, false, shareConstants, "分享至").show();
    }

    @Override
    public void routeTo(Context context, String url) {
        // Routes handed here open the video player with the url exactly as given.
        VideoPlayerUtils.startVideo(context, url);
    }




    @Override
    public SpannableStringBuilder buildEmojiSpannable(CharSequence text, int textSize, boolean isDp) {
        return EmojiHelper.buildEmojiSpannable(text, textSize, isDp);
    }

    @Override
    public void loadImage(ImageView imageView, String url, int width, int height, int placeholder) {

    }

    @Override
    public int getThemeColor() {
        return AppConfigManager.getInstance().getThemeColor();
    }

    @Override
    public void registerRoutes() {
        // Each path maps to the page class RouteUrls opens for it.
        RouteUrls.register("/app/map", MapPage.class);
        RouteUrls.register("/app/main", HomeActivity.class);
        RouteUrls.register("/app/splash", SplashActivity.class);
        RouteUrls.register("/app/report", ReportFragment.class);
    }

    @Override
    public String getBuildVariant() {
        return app.buildinfo.BuildConfig.BUILD_TYPE;
    }

    /**
     * API requests are built as getApiHost() + path.
     */
    @Override
    public String getApiHost() {
        return getApiBaseUrl();
    }

    @Override
    public String getBaseUrl() {
        return getApiBaseUrl();
    }

    @Override
    public ContextListener getContextListener() {
        return createContextListener();
    }

    private ICommon.RouteLauncher routeLauncher;

    /**
     * The launcher RouteConfig.linkTo hands routes to, built once by createRouteLauncher().
     */
    @Override
    public ICommon.RouteLauncher getCommonConfig() {
        if (routeLauncher == null) {
            routeLauncher = createRouteLauncher();
        }
        return routeLauncher;
    }

    @Override
    public UserProfile getEntity() {
        return getUserProfile();
    }

    /**
     * Null until an account is loaded.
     */
    @Override
    public String getToken2() {
        Account account = getAccount();
        return account == null ? null : account.getToken();
    }

    @Override
    public long getUserId() {
        return getUid();
    }

    public String getCurrentUserId() {
        // The uid as decimal text, which is "0" while no account is loaded.
        return String.valueOf(getUid());
    }

    @Override
    public boolean isLogin() {
        return isLoggedIn();
    }

    @Override
    public boolean isFirstLaunch() {
        return isFirstLaunch2();
    }

    @Override
    public String getAppVersion() {
        return getVersionName();
    }

    @Override
    public int getVersionCode() {
        return AppInfoUtils.getVersionCode();
    }

    @Override
    public String getPackageName() {
        return getAppPackageName();
    }

    @Override
    public String getDeviceModel() {
        return DeviceUtils.getDeviceModel();
    }

    /**
     * The calendar created when the app started.
     */
    @Override
    public Calendar getCalendar() {
        return getStartCalendar();
    }

    /**
     * Bound to the main looper at construction, so posted actions run on the UI thread whichever
     * thread calls runOnMainThread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void runOnMainThread(Runnable action) {
        // post always queues the action, so even a main-thread caller sees it run later rather
        // than inline.
        mainHandler.post(action);
    }

    public void runOnBackground(Runnable runnable) {
        runInBackground(runnable);
    }

    /**
     * Writes the crash log off the main thread.
     */
    public void writeLog(CrashLogWriter writer) {
        runInBackground(writer);
    }

    public Context getAppContext() {
        return getApplication();
    }

    public Resources getResources() {
        return getResources2();
    }

    public AssetManager getAssets() {
        return getAssets2();
    }

    public String getFilesPath() {
        return getAppFilesDir().getAbsolutePath();
    }

    public String getDataPath() {
        return getFilesPath();
    }

    /**
     * In-memory copy of the shake-to-feedback switch; UserPrefs keeps the stored one.
     */
    private int shakeDialogFlag = 1;

    public void setShakeDialogFlag(int flag) {
        shakeDialogFlag = flag;
    }

    public void setDiscoverySelected(int selected) {
        // Writes the same in-memory switch as setShakeDialogFlag.
        setShakeDialogFlag(selected);
    }

    /**
     * BaseActivity and BaseFragment report page start and end through these four; they go to the
     * page statistics above.
     */
    @Override
    public void startActivity(Activity activity, String pageTag) {
        onPageStart(activity, pageTag);
    }

    @Override
    public void startActivityForResult(Activity activity, String pageTag, String eventId, int startTime) {
        // The ForResult hooks carry the page-end event. startTime passes straight to onPageEnd,
        // which subtracts it from the current TimeUtils millis.
        onPageEnd(activity, pageTag, eventId, startTime);
    }

    @Override
    public void startFragment(Fragment fragment, String pageName) {
        onPageStart(fragment, pageName);
    }

    @Override
    public void startFragmentForResult(Fragment fragment, String pageName, String eventId, int startTime) {
        onPageEnd(fragment, pageName, eventId, startTime);
    }
}
