/*
 * Holds the process-wide AppContext singleton and defines what an app-specific subclass must
 * supply: session data (token, user id, login state), URLs, version and channel data, navigation,
 * image loading and page-tracking hooks. Concrete helpers such as getCacheDir, registerReceiver,
 * getContentResolver and sendBroadcast forward to getApplication(). That method returns null here,
 * so a subclass must override it before any of those helpers are called, or they throw
 * NullPointerException. Many short methods are aliases for an abstract or overridable method, so
 * overriding the target changes every alias. Background work from runInBackground, execute,
 * runAsync and getExecutor all runs on AsyncTask's shared thread pool.
 */
package app.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.widget.ImageView;

import com.jallenia.utils.DeviceUtils;
import com.jallenia.utils.LogUtils;

import java.io.File;
import java.util.Calendar;
import java.util.concurrent.Executor;

/**
 * 全局类
 */
public abstract class AppContext implements AppHost {
    public static final String TAG = "AppContext";

    /**
     * Static field, null until something assigns it. getInstance, getAppRuntime, getThemeConfig,
     * getTextParser, getCurrentUser and getUserInfo all return this same reference, and
     * getExecutor and getProcessName read it too.
     */
    protected static AppContext instance;

    public static AppContext getInstance() {
        return instance;
    }
    /**
     * 取得进程名
     *
     * @param pid 进程id
     */
    public static String findProcessName(Context context, int pid) {
        // Looks up a pid's process name by scanning the running app processes. It returns "" when
        // the ActivityManager is unavailable or when anything throws, including a null process
        // list. When no entry matches the pid, it returns the package name.
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager == null) {
                return "";
            }
            for (ActivityManager.RunningAppProcessInfo process : activityManager.getRunningAppProcesses()) {
                if (LogUtils.isDebugEnabled()) {
                    // The debug line logs this process's own pid, not the pid argument being
                    // searched for.
                    LogUtils.debug(TAG, "isMainOrH5Process pid = " + android.os.Process
                            .myPid() + "        " + process.processName + " " + context.getPackageName());
                }
                if (process.pid == pid) {
                    return process.processName;
                }
            }
            // 未找到对应进程时返回包名
            return context.getPackageName();
        } catch (Exception ex) {
            if (LogUtils.isErrorEnabled()) {
                LogUtils.error(AppContext.TAG, ex);
            }
        }

        return "";
    }

    /**
     * 判断是否为主进程
     *
     * @return true - 主进程或无法取得进程名； false - 其他
     */
    public boolean isMainProcess() {
        // Defaults to true, so any failure reports the main process, including getApplication()
        // returning null in the base class.
        boolean isMainProcess = true;
        try {
            int pid = android.os.Process.myPid();
            String processName = findProcessName(getApplication(), pid);
            // A process counts as secondary only when its name is known and differs from the
            // package name, ignoring case. For example, package "pkg" with process "pkg:remote"
            // gives false, while "" or "pkg" gives true.
            if (!TextUtils.isEmpty(processName) && !getApplication().getPackageName().equalsIgnoreCase(processName)) {
                isMainProcess = false;
            }
        } catch (Exception ex) {
            // ignore
        }
        return isMainProcess;
    }

    /**
     * 退出应用
     */
    public void exit() {
        // Forwards to the abstract exitApp; onExit is a separate empty hook that this method does
        // not call.
        exitApp();
    }


    /**
     * 获得当前的用户token
     */
    public abstract String getToken2();

    /**
     * 获得当前的用户id
     */
    public abstract long getUserId();

    /**
     * 获得当前登录的用户类型
     */
    public abstract int getUserType();

    /**
     * 调试模式
     */
    public abstract boolean isDebug();


    /**
     * 获取当前接口host
     */
    public abstract String getApiHost();

    /**
     * 获取基础地址
     */
    public abstract String getBaseUrl();

    /**
     * 获取当前版本号
     */
    public abstract int getVersionCode();

    /**
     * 获取应用包名
     */
    public String getPackageName() {
        // Returns "" unless overridden. HttpRequestUtils.buildUserAgent drops the first 11
        // characters of this value and throws when it is shorter, and ApiParams.getPackageName and
        // the log upload also read it.
        return "";
    }

    /**
     * 获取当前app版本号
     */
    public abstract String getAppVersion();

    /**
     * 获取当前app key
     */
    public abstract String getAppKey();



    /**
     * 获取Application实例
     */
    public Application getApplication() {
        // Null in this class; every method here that delegates to the Application needs a subclass
        // to return a real instance.
        return null;
    }

    /**
     * App创建后的回调
     */
    public void onAppCreate() {

    }

    /**
     * 检查app是否安装了
     */
    public abstract boolean isAppInstalled(Context context, String packageName);

    /**
     * 获取当前运行环境的渠道号
     */
    public abstract int getChannelCode();

    /**
     * 是否登录
     */
    public abstract boolean isLogin();

    /**
     * 打开新H5活动页面
     */
    public abstract void startHdActivity(Activity activity, String url);

    /**
     * 从Fragment打开新H5活动页面
     */
    public abstract void startHdActivityFromFragment(Fragment fragment, String url);


    public abstract Class getMainActivityClass();


    /**
     * 在主线程中运行
     */
    public abstract void runOnMainThread(Runnable action);

    /**
     * 弹出Toast提示框
     *
     * @param msg 显示内容
     */
    public abstract void showToast(String msg, boolean longDuration);


    /**
     * 设置当前代码执行环境的当前渠道
     */
    public abstract void setChannel(String channel);

    /**
     * 保存当前用户的token
     */
    public abstract void setToken2(String token);


    /**
     * 设置系统的主题
     */
    public void setThemeRes(int resid) {
    }



    /**
     * 设置日志级别
     */
    public abstract void setLogLevel(int level);

    /**
     * 获取当前调用框架时的api版本
     */
    public static int getApiVersion() {
        // Fixed at 1, and being static it is hidden rather than overridden by a subclass.
        return 1;
    }

    /**
     * 配置信息变化时的回调
     */
    public void onConfigChanged(Configuration newConfig) {

    }

    public Resources getResources2() {
        // Throws NullPointerException while getApplication() returns null;
        // HttpRequestUtils.buildHeaders uses this call to decide whether to send the version
        // header.
        return getApplication().getResources();
    }

    /**
     * 获取应用名称
     */
    public abstract String getAppName();

    /**
     * 获取日历对象
     */
    public Calendar getCalendar() {
        return null;
    }

    /**
     * 退出应用的具体实现
     */
    public abstract void exitApp();

    /**
     * 页面结束时的回调（BaseActivity 传入页面标签、类别和开始时间）
     */
    public abstract void startActivityForResult(Activity activity, String activityClass, String extra, int requestCode);

    /**
     * 页面结束时的回调（BaseFragment 传入页面标签、类别和开始时间）
     */
    public abstract void startFragmentForResult(Fragment fragment, String fragmentClass, String extra, int requestCode);

    /**
     * 加载图片
     */
    public abstract void loadImage(ImageView imageView, String url, int width, int height, int placeholder);


    /**
     * 是否首次启动
     */
    public abstract boolean isFirstLaunch();

    /**
     * 获得全局的设置类
     */
    public abstract ContextListener getContextListener();

    /**
     * ContextListener用于获取AppContext事件
     */
    public interface ContextListener {
        /**
         * Context就绪时调用
         */
        void onContextReady(AppHost ctx);
    }

    /**
     * 获取apk类型
     */
    public abstract String getApkType();


    /**
     * 在APP的退出处调用
     */
    public void onExit() {
    }


    /**
     * 获取缓存文件夹
     */
    public File getCacheDir() {
        return getApplication().getCacheDir();
    }

    /**
     * 获取外部缓存文件夹
     */
    public File getExternalCacheDir() {
        // Null unless overridden, unlike getCacheDir, which reads from the Application.
        return null;
    }

    /**
     * 获得设备标识，首次调用时生成并缓存
     */
    public String getProcessName() {
        // The value is cached only once it is non-empty, so an empty result is fetched again on
        // the next call. The lookup goes through the static instance rather than this object.
        if (TextUtils.isEmpty(processName)) {
            processName = DeviceUtils.getDeviceId(instance.getApplication());
        }

        return processName;
    }

    /**
     * Holds the id from DeviceUtils.getDeviceId, which HttpRequestUtils sends as the "device"
     * header and inside the User-Agent.
     */
    private String processName;

    /**
     * 获得当前的系统服务
     */
    public Object getSystemServiceByName(String name) {
        return getApplication().getSystemService(name);
    }

    /**
     * 获取package manager
     */
    public PackageManager getPackageManager() {
        return getApplication().getPackageManager();
    }

    /**
     * 注册广播方法
     */
    public void registerReceiver(BroadcastReceiver handleTestReceiver, IntentFilter handleTestIntentFilter) {
        getApplication().registerReceiver(handleTestReceiver, handleTestIntentFilter);
    }

    /**
     * 解除注册广播
     */
    public void unregisterReceiver(BroadcastReceiver receiver) {
        getApplication().unregisterReceiver(receiver);
    }

    public abstract SpannableStringBuilder buildStyledText(CharSequence text, int color, boolean highlight);

    /**
     * 获得AssetManager
     */
    public AssetManager getAssets2() {
        return getApplication().getAssets();
    }

    /**
     * 获得对应id的字符串
     */
    public String getStringById(int id) {
        return getApplication().getString(id);
    }

    /**
     * 获得ContentResolver
     */
    public ContentResolver getContentResolver() {
        return getApplication().getContentResolver();
    }

    /**
     * 发送广播
     */
    public void sendBroadcast(Intent intent) {
        getApplication().sendBroadcast(intent);
    }

    /**
     * 返回应用包的代码路径
     */
    public String getPackageCodePath() {
        return getApplication().getPackageCodePath();
    }

    /**
     * 获得当前的设备类型
     */
    public abstract String getDeviceModel();

    /**
     * 页面开始时的回调（BaseActivity 传入页面标签）
     */
    public abstract void startActivity(Activity activity, String pageTag);

    /**
     * 页面开始时的回调（BaseFragment 传入页面标签）
     */
    public abstract void startFragment(Fragment fragment, String pageTag);

    /**
     * 重启应用
     */
    public abstract void restartApp();

    /**
     * Application 生命周期回调，由 Application 转发
     */
    public void onCreate() {
    }

    public void onTerminate() {
    }

    public void onLowMemory() {
    }

    public void onTrimMemory(int level) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    /**
     * 在后台线程中运行
     */
    public void runInBackground(Runnable task) {
        // Runs on AsyncTask's shared THREAD_POOL_EXECUTOR. execute, runAsync and getExecutor all
        // forward here, so overriding this one method reroutes all of them.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(task);
    }

    public void execute(Runnable task) {
        runInBackground(task);
    }

    public void runAsync(Runnable task) {
        runInBackground(task);
    }

    /**
     * Executor whose tasks go to runInBackground of the current instance.
     */
    public static Executor getExecutor() {
        // The lambda calls getInstance() each time a task is submitted, not when the Executor is
        // created. It therefore follows whichever instance is current then, and throws
        // NullPointerException if none is set.
        return task -> getInstance().runInBackground(task);
    }

    /**
     * The instance also serves as runtime, theme config, text parser and current user.
     */
    public static AppContext getAppRuntime() {
        return instance;
    }

    public static AppContext getThemeConfig() {
        return instance;
    }

    public static AppContext getTextParser() {
        return instance;
    }

    public static AppContext getCurrentUser() {
        return instance;
    }

    public static AppContext getUserInfo() {
        return instance;
    }

    /**
     * Returns getApplication(), so it is null in the base class.
     */
    public Context getContext() {
        return getApplication();
    }

    public Resources getAppResources() {
        return getResources2();
    }

    public Object getSystemService(String name) {
        return getSystemServiceByName(name);
    }

    /**
     * 当前用户的uid，0 表示未登录
     */
    public long getUid() {
        return getUserId();
    }

    public String getToken() {
        return getToken2();
    }

    public void setToken(String token) {
        setToken2(token);
    }

    public boolean isLoggedIn() {
        return isLogin();
    }

    public void setHasPass(int hasPass) {
    }

    public void setSafePhone(String phone) {
    }

    /**
     * 帐号在别处登录被踢下线时的回调
     */
    public void onKickedOut(String message, boolean saveAccount) {
    }

    public Calendar getStartCalendar() {
        // Follows getCalendar, which is null unless overridden.
        return getCalendar();
    }

    public String getAppPackageName() {
        return getPackageName();
    }

    public File getAppFilesDir() {
        return getApplication().getFilesDir();
    }

    public String getVersionName() {
        return getAppVersion();
    }

    public String getDisplayVersion() {
        return getAppVersion();
    }

    public String getImageBaseUrl() {
        // Null by default, as are getApiBaseUrl, getReleaseChannel, getBuildTag and
        // getBuildVariant; callers must handle null unless a subclass overrides them.
        return null;
    }

    public String getApiBaseUrl() {
        return null;
    }

    public int getDbVersion() {
        return 1;
    }

    public Class getEntryClass() {
        // Follows getMainActivityClass, so a subclass sets the entry screen in one place.
        return getMainActivityClass();
    }

    public boolean hasH5Process() {
        return false;
    }

    public String getReleaseChannel() {
        return null;
    }

    public boolean openAppUrl(Context context, String url) {
        return false;
    }

    public String getBuildTag() {
        return null;
    }

    public String getBuildVariant() {
        return null;
    }

    public boolean isBuildFlagEnabled() {
        return false;
    }

    public int getDefaultColor() {
        return 0;
    }

    public int getThemeColor() {
        return 0;
    }

    public int getPrimaryColor() {
        // Both colors are 0 in this class, and the primary color tracks the theme color unless
        // overridden.
        return getThemeColor();
    }

    public SpannableStringBuilder buildEmojiSpannable(CharSequence text, int textSize, boolean bold) {
        return buildStyledText(text, textSize, bold);
    }

    public SpannableStringBuilder toSpannable(CharSequence text, int textSize, boolean bold) {
        // toSpannable calls buildEmojiSpannable, which calls the abstract buildStyledText, so all
        // three share the subclass's implementation.
        return buildEmojiSpannable(text, textSize, bold);
    }

    /**
     * 注册页面路由
     */
    public void registerRoutes() {
    }

    /**
     * 创建 getContextListener 返回的监听
     */
    public ContextListener createContextListener() {
        // Null unless overridden; getContextListener stays abstract and does not call this method
        // in this class.
        return null;
    }

    /**
     * 页面统计回调
     */
    public void onPageStart(Activity activity, String pageName) {
    }

    public void onPageEnd(Activity activity, String pageName, String eventId, int startTime) {
    }

    public void onPageStart(Fragment fragment, String pageName) {
    }

    public void onPageEnd(Fragment fragment, String pageName, String eventId, int startTime) {
    }
}
