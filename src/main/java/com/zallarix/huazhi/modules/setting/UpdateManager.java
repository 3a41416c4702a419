/*
 * Asks the server whether a newer app build, a hot-fix patch or a new JS bundle exists, and acts
 * on the answer. On success the response is stored in UpdateSession and routed. A JS bundle URL is
 * downloaded and unzipped into the bundle directory, and a patch URL is downloaded and handed to
 * Tinker. Anything else goes to handleUpdateModel, which may open SettingUpdateActivity. On
 * failure, a previously cached update model is used instead. The static updateChecked flag is set
 * only by a successful background check, and from then on every checkUpdate call returns at once.
 */
package com.zallarix.huazhi.modules.setting;

import android.content.Context;
import android.text.TextUtils;

import com.zallarix.huazhi.modules.setting.ui.SettingUpdateActivity;
import com.zallarix.util.AppUtils;
import com.zallarix.util.ZipUtils;
import com.zallarix.util.cache.AppCache;
import com.lzy.okcallback.JsonCallback;
import com.lzy.okcallback.LzyResponse;
import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.download.DownloadService;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.jallenia.arch.BaseActivity;
import com.jallenia.huazhi.R;
import com.jallenia.models.business.UpdateModel;
import com.jallenia.utils.AppStorePrefs;
import com.jallenia.utils.ToastUtils;
import com.jallenia.utils.LogUtils;

import java.io.File;

import app.api2.ApiRequests;
import app.context.AppContext;
import app.context.UpdateSession;
import app.net.HttpRequestUtils;
import http.HttpClient;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.listener.DownloadListener;
import storage.StorageUtils;
import okhttp3.Call;
import org.greenrobot.eventbus.EventBus;
import app.buildinfo.BuildConfig;

/**
 * 更新管理
 */
public class UpdateManager {

    /**
     * 后台任务检查成功后置为 true，之后不再请求
     */
    private static boolean updateChecked;
    /**
     * Posted on the default EventBus each time handleUpdateModel finds a new version.
     */
    public static final int updateEventType = 3;

    public static void checkUpdate(Context context) {
        checkUpdate(context, false);
    }

    /**
     * @param context    通过context来启动更新弹窗界面
     * @param isAutoTask 是否是后台任务，成功后不再重复检查
     */
    public static void checkUpdate(Context context, boolean isAutoTask) {
        checkUpdate(context, isAutoTask, false, false);
    }

    /**
     * @param context    需要一个context来启动弹窗
     * @param isAutoTask 是否是后台任务，成功后不再重复检查
     * @param showToast  网络失败或者没有新版本的情况下弹toast
     * @param override   强制弹出更新界面
     */
    public static void checkUpdate(final Context context, final boolean isAutoTask, final boolean showToast, final boolean override) {

        // Once set, this flag blocks all later checks for the life of the process, including
        // manual ones that ask for a toast or override.
        if (updateChecked) {
            return;
        }

        ApiRequests.checkAppUpdate(context, BuildConfig.APP_VERSION, new JsonCallback<LzyResponse<UpdateModel>>() {
            @Override
            public void onError(LzyResponse<UpdateModel> response, Call call, okhttp3.Response resp, Exception e) {
                // Dialogs are reset, and the error toast shown, only when the context is a
                // BaseActivity. The cached fallback runs either way.
                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).resetDialogs();
                    if (showToast) {
                        ToastUtils.showToast(HttpRequestUtils.getResponseDesc(response));
                    }
                }
                checkCachedUpdate(context, override);
            }

            @Override
            public void onSuccess(LzyResponse<UpdateModel> response, Call call, okhttp3.Response resp) {
                if (isAutoTask) {
                    // Only a background check marks checking as done, and only when it succeeds.
                    updateChecked = true;
                }

                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).resetDialogs();
                }

                UpdateModel updateModel = response.getData();
                updateModel.initSomeFields();
                UpdateSession.getInstance().setUpdateModel(updateModel);

                // A JS bundle URL is tested before a patch URL, so a response flagged as both is
                // treated as a bundle. In both cases the toast reports no new version, because the
                // app build itself is not replaced.
                if (updateModel.isJsBundleUrl()) {
                    if (showToast) {
                        ToastUtils.showToast(AppUtils.getStringRes(R.string.not_check_new_version));
                    }
                    downloadJsBundle(updateModel);
                    return;
                }

                if (updateModel.isPatchUrl()) {
                    if (showToast) {
                        ToastUtils.showToast(AppUtils.getStringRes(R.string.not_check_new_version));
                    }
                    downloadPatch(updateModel);
                    return;
                }

                handleUpdateModel(context, updateModel, showToast, override);
            }
        });
    }

    private static void downloadPatch(final UpdateModel updateModel) {
        final String patchDir = StorageUtils.getPatchDir();

        // Requesting identity encoding keeps the server from compressing the body, so the saved
        // bytes are the file itself.
        GetRequest getRequest = HttpClient.get(updateModel.downLoadUrl)
                .headers("Accept-Encoding", "identity");

        getRequest.execute(new FileCallback(patchDir, updateModel.getApkName()) {
            @Override
            public void onSuccess(File file, Call call, okhttp3.Response response) {
                if (LogUtils.isDebugEnabled()) {
                    LogUtils.debug("patch", "onSuccess file = " + file.getAbsolutePath());
                }

                // Tinker receives the downloaded file's absolute path and the application context,
                // and applies the file as an upgrade patch.
                TinkerInstaller.onReceiveUpgradePatch(AppContext.getInstance2().getAppContext(), file.getAbsolutePath());
            }
        });
    }

    private static void downloadJsBundle(final UpdateModel updateModel) {
        boolean needUpdateJsBundle = updateModel.needUpdateJsBundleFile();
        if (LogUtils.isDebugEnabled()) {
            LogUtils.debug("download", "onSuccess needUpdateJsBundle = " + needUpdateJsBundle + " url = " + updateModel.downLoadUrl);
        }

        if (needUpdateJsBundle) {
            // An existing bundle.zip in the bundle directory is deleted first. If deletion fails,
            // no download starts.
            File file = new File(StorageUtils.getBundleDir() + "bundle.zip");
            if (file.exists() && !file.delete()) {
                return;
            }

            GetRequest request = HttpClient.get(updateModel.downLoadUrl)
                    .headers("Accept-Encoding", "identity");

            DownloadListener listener = new DownloadListener() {
                @Override
                public void onStart(DownloadInfo downloadInfo) {

                }

                @Override
                public void onFinish(DownloadInfo downloadInfo) {
                    boolean needUpdateJsBundle = updateModel.needUpdateJsBundleFile();
                    if (LogUtils.isDebugEnabled()) {
                        LogUtils.debug("download", "onFinish needUpdateJsBundle = " + needUpdateJsBundle + " url = " + updateModel.downLoadUrl);
                    }

                    // Extraction happens only when isSameFile holds. It runs on a new thread so
                    // the unzip does not block the listener's thread.
                    if (updateModel.isSameFile()) {
                        new Thread(() -> {
                            extractBundle(updateModel);
                        }).start();
                    }
                }

                @Override
                public void onError(DownloadInfo downloadInfo, String errorMsg, Exception e) {

                }

                private void extractBundle(UpdateModel updateModel) {
                    // Unzips the file named by getApkName into the bundle directory itself.
                    ZipUtils.unzipFolder(StorageUtils.getBundleDir() + updateModel.getApkName(), StorageUtils.getBundleDir());
                }
            };

            // Registers the task with the download manager under the model's name, MD5 and URL.
            // The last argument is 4 here and 1 for the APK task in handleUpdateModel.
            DownloadService.getDownloadManager().addTask(updateModel.getApkName(), updateModel.getMD5(), updateModel.downLoadUrl,
                    request, listener, 4);
        }
    }

    /**
     * 处理之前的缓存
     *
     * @param context
     * @param override
     */
    private static void checkCachedUpdate(Context context, boolean override) {
        UpdateModel updateModel = AppCache.getUpdateModel();
        if (updateModel != null) {
            // A cached model whose version equals the running build is removed. Otherwise it is
            // handled with no toast.
            if (updateModel.version.equals(BuildConfig.VERSION_NAME)) {
                AppCache.removeUpdateModel();
            } else {
                handleUpdateModel(context, updateModel, false, override);
            }
        }
    }

    /**
     * 处理更新对象
     *
     * @param context
     * @param model
     * @param showToast
     * @param override
     */
    private static void handleUpdateModel(Context context, UpdateModel model, boolean showToast, boolean override) {
        // There is no new version when the version name equals this build's, or when title and
        // description are both empty.
        boolean noNewVersion = model.version.equals(BuildConfig.VERSION_NAME)
                || (TextUtils.isEmpty(model.title) && TextUtils.isEmpty(model.desc));

        if (noNewVersion) {
            AppCache.removeUpdateModel();

            if (showToast) {
                ToastUtils.showToast(AppUtils.getStringRes(R.string.not_check_new_version));
            }
            return;
        }

        // 通知有新版本
        EventBus.getDefault().post(updateEventType);

        // Type 1 prompts once per version unless a large version jump or override forces it again.
        // Type 2 caches the model and always shows the update screen. Other types only post the
        // event.
        int versionType = model.getVersionType();

        if (versionType == 1) {
            String oldVersion = AppStorePrefs.getString("needUpdateTipsVersion", "");

            // Example: current 1.2.0, last prompted 1.2.5, server 1.2.5. The version was already
            // prompted, but the last part jumps by 5, so isUpdateRequired is true and the screen
            // shows again.
            if (!oldVersion.equals(model.version) || isUpdateRequired(model.version) || override) {
                AppStorePrefs.putString("needUpdateTipsVersion", model.version);
                SettingUpdateActivity.show(context, model);
            } else {
                String url = model.downLoadUrl;
                DownloadInfo info = DownloadService.getDownloadManager().getDownloadInfo(url);

                // When this version was already prompted, an APK download the manager marks for
                // background continuation is resumed with no listener.
                if (info != null && info.isNeedContinueDownloadApkInBackground()) {
                    GetRequest request = HttpClient.get(model.downLoadUrl)
                            .headers("Accept-Encoding", "identity");

                    DownloadService.getDownloadManager().addTask(model.getApkName() + ".apk", model.getMD5(), url, request, null, 1);
                }
            }
        } else if (versionType == 2) {
            // Caching the model lets checkCachedUpdate show it again when a later request fails.
            AppCache.saveUpdateModel(model);
            SettingUpdateActivity.show(context, model);
        }
    }

    /**
     * 比较版本号：段数不同、前面某段增加或最后一段增加不少于3时返回 true
     */
    private static boolean isUpdateRequired(String version) {
        boolean versionLargeChange = false;
        // Compares against the app_ver_name string resource, not BuildConfig.
        String currentApplicationVersion = AppUtils.getStringRes(R.string.app_ver_name);
        try {
            String[] curVermsgs = currentApplicationVersion.split("\\.");
            String[] checkVermsgs = version.split("\\.");

            // Different segment counts, such as 1.2 against 1.2.1, count as a required update.
            if (curVermsgs.length != checkVermsgs.length) {
                return true;
            }

            for (int i = 0, length = curVermsgs.length; i < length; i++) {
                int checkVer = Integer.valueOf(checkVermsgs[i]);
                int curVer = Integer.valueOf(curVermsgs[i]);

                int currentChange = checkVer - curVer;

                if (i + 1 == length) {
                    versionLargeChange = currentChange >= 3;
                    break;
                } else {
                    // A higher earlier segment returns true at once. For example, current 1.2.9
                    // and server 1.3.0 return true at index 1.
                    if (currentChange > 0) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            // A segment that is not an integer throws NumberFormatException and ends up here. The
            // result is then false, because versionLargeChange is only set at the last segment.
            LogUtils.error("UpdateUtils", e.getMessage());
        }

        return versionLargeChange;
    }
}
