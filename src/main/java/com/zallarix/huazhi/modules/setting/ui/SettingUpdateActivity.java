/*
 * Shows an update prompt and downloads the new APK as a window with no title bar and no enter or
 * exit animation. show opens it one second later, and only when a model is given and this is not
 * the first launch. Version type 1 gives cancelable dialogs and type 2 gives dialogs that can't be
 * dismissed, with an exit that posts AppEvent(2). If an already downloaded file passes validation,
 * an install prompt replaces the download prompt. Otherwise confirming starts a download through
 * the shared download manager, asking first on mobile data, with a progress dialog. Every finish
 * path detaches the download listener.
 */
package com.zallarix.huazhi.modules.setting.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import app.context.AppContext;

import com.zallarix.util.AppUtils;
import com.zallarix.widget.dialog.DownloadApkDialog;
import com.zallarix.widget.dialog.UpdateDialog;
import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.download.DownloadService;
import com.lzy.okserver.download.DownloadManager;
import com.jallenia.arch.BaseActivity;
import com.jallenia.dialog.CommonDialog;
import com.jallenia.huazhi.R;
import com.jallenia.models.business.UpdateModel;
import com.jallenia.network.api.NetworkUtils;
import com.jallenia.utils.LogUtils;
import com.jallenia.utils.TaskManager;
import com.jallenia.utils.ToastUtils;

import http.HttpClient;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.listener.DownloadListener;

import storage.UrlUtils;
import storage.ImageCacheUtil;

import java.io.File;
import java.lang.ref.WeakReference;

import model.AppEvent;

import org.greenrobot.eventbus.EventBus;

public class SettingUpdateActivity extends BaseActivity {

	/**
	 * Comes from the model: 1 selects the optional flow and 2 the forced one; handleUpdate shows
	 * no dialog for any other value, including the default 0.
	 */
	private int versionType = 0;
	private UpdateModel updateModel;
	private UpdateDialog updateDialog;
	private String downloadUrl;
	private DownloadApkDialog downloadDialog;
	private final static String KEY_UPDATE_MODEL = "key_update_model";

	/**
	 * The start is posted with a 1000 ms delay. The transition override turns off the open
	 * animation when the caller is an Activity.
	 */
	public static void show(Context context, UpdateModel updateModel) {
		if (updateModel != null && !AppContext.getInstance2().isFirstLaunch2()) {
			TaskManager.postDelayed(() -> {
				Intent i = new Intent(context, SettingUpdateActivity.class);
				i.putExtra(KEY_UPDATE_MODEL, updateModel);
				context.startActivity(i);
				// 关闭进入更新Activity的动画
				if (context instanceof Activity) {
					((Activity) context).overridePendingTransition(0, 0);
				}
			}, 1000);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature must run before content is set, so it comes before super.onCreate.
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(null);
		readIntentParams(getIntent());
		bindData();
	}

	@Override
	protected void readIntentParams(Intent intent) {
		// Without a model the activity finishes at once. An empty model is stored so later code
		// never reads a null field, and versionType stays 0, so handleUpdate shows nothing.
		updateModel = (UpdateModel) intent.getSerializableExtra(KEY_UPDATE_MODEL);
		if (updateModel == null) {
			updateModel = new UpdateModel();
			finish();
			return;
		}
		versionType = updateModel.getVersionType();
		downloadUrl = updateModel.downLoadUrl;
	}

	@Override
	protected void bindData() {
		handleUpdate(this);
	}

	private void handleUpdate(Context context) {

		// A stored download counts as ready only when checkFileValidate returns 0; a missing
		// record or any other result leads to the download prompt.
		DownloadInfo downloadInfo = DownloadService.getDownloadManager().getDownloadInfo(downloadUrl);

		boolean fileValid = false;
		if (downloadInfo != null) {
			fileValid = downloadInfo.checkFileValidate() == 0;
		}

		if (fileValid) {
			if (versionType == 1) {
				showInstallPrompt(context, downloadInfo.getTargetPath());
			} else if (versionType == 2) {
				showInstallDialog(context, downloadInfo.getTargetPath());
			}

		} else {
			View.OnClickListener positiveClick = v -> onUpdateClicked(context, v);

			if (versionType == 1) {
				showOptionalUpdateDialog(context, positiveClick);
			} else if (versionType == 2) {
				showForceUpdateDialog(context, positiveClick);
			}
		}
	}

	private void onUpdateClicked(Context context, View v) {
		// Offline shows a toast and keeps the prompt. On non-mobile networks the download starts
		// directly; on mobile data the user first confirms a message that includes the formatted
		// APK size.
		if (!NetworkUtils.isNetworkAvailable()) {
			ToastUtils.showToast(AppUtils.getStringRes(R.string.net_error_tips));
			return;
		}

		if (!NetworkUtils.isMobileNetwork()) {
			startDownload(context);
		} else {
			showMobileDataDialog(context);
		}
	}

	private void showMobileDataDialog(Context context) {
		CommonDialog.show(context,
				context.getString(R.string.hint_download_mobile_network) + UrlUtils.formatSize(updateModel.size) + context.getString(R.string.ask_download), null,
				AppUtils.getStringRes(R.string.cancel), null, AppUtils.getStringRes(R.string.confirm), v -> onMobileDataConfirmed(context, v));
	}

	private void onMobileDataConfirmed(Context context, View v) {
		// In the forced flow the update dialog is dismissed before the download dialog takes over.
		if (versionType == 2 && updateDialog !=null) {
			updateDialog.dismiss();
		}
		startDownload(context);
	}

	private void showForceUpdateDialog(Context context, View.OnClickListener positiveClick) {

		View.OnClickListener negativeClick = v -> onForceExitClicked(v);

		// The final true and the cancel flags below keep this dialog from being dismissed by back
		// or outside taps, so the user must download or exit.
		updateDialog = UpdateDialog.create(context, updateModel.title, updateModel.desc, AppUtils.getStringRes(R.string.exit), negativeClick, "下载安装", positiveClick, true);

		setCurrentDialog(updateDialog);
		dismissDialog();

		updateDialog.setCancelable(false);
		updateDialog.setCanceledOnTouchOutside(false);
	}

	private void onForceExitClicked(View v) {
		// Posts AppEvent(2) to the default EventBus before closing this screen.
		EventBus.getDefault().post(new AppEvent(2));
		finish();
	}

	private void showOptionalUpdateDialog(Context context, View.OnClickListener positiveClick) {
		View.OnClickListener negativeClick = this::onOptionalCancelClicked;

		setCurrentDialog(UpdateDialog.createCancelable(context, updateModel.title, updateModel.desc, AppUtils.getStringRes(R.string.cancel),
				negativeClick, "下载安装", positiveClick, new WeakCancelListener(this) {
					@Override
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				}));

		dismissDialog();
	}

	/**
	 * Holds the activity only through a WeakReference and finishes it on cancel if it is still
	 * reachable.
	 */
	private static class WeakCancelListener implements DialogInterface.OnCancelListener {
		WeakReference<SettingUpdateActivity> activityRef;

		public WeakCancelListener(SettingUpdateActivity activity) {
			this.activityRef = new WeakReference<>(activity);
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			if (activityRef.get() != null) {
				activityRef.get().finish();
			}
		}
	}

	private void onOptionalCancelClicked(View v) {
		finish();
	}

	/**
	 * Offered in the forced flow when a valid file exists. The dialog can't be dismissed; confirm
	 * launches the installer without finishing, and exit posts AppEvent(2).
	 */
	private void showInstallDialog(Context context, final String targetPath) {
		View.OnClickListener negativeClick = v -> onInstallExitClicked(v);
		View.OnClickListener positiveListener = v -> installApk(context, targetPath, v);

		UpdateDialog updateDialog = UpdateDialog.create(context, "安装包已存在，是否现在安装?", updateModel.desc, AppUtils.getStringRes(R.string.exit), negativeClick,
				AppUtils.getStringRes(R.string.confirm), positiveListener, true);
		setCurrentDialog(updateDialog);
		dismissDialog();
		updateDialog.setCancelable(false);
		updateDialog.setCanceledOnTouchOutside(false);
	}

	private void onInstallExitClicked(View v) {
		EventBus.getDefault().post(new AppEvent(2));
		finish();
	}

	private static void installApk(Context context, String targetPath, View v) {
		File apk = new File(targetPath);
		ImageCacheUtil.installApk(context, apk);
	}

	/**
	 * Offered in the optional flow when a valid file exists. Confirm installs and finishes; cancel
	 * or dismissing finishes without installing.
	 */
	private void showInstallPrompt(final Context context, final String targetPath) {
		View.OnClickListener negativeListener = this::onInstallLaterClicked;
		View.OnClickListener positiveListener = v -> installAndFinish(context, targetPath, v);

		setCurrentDialog(UpdateDialog.createCancelable(context, "安装包已存在，是否现在安装?", updateModel.desc, AppUtils.getStringRes(R.string.cancel), negativeListener,
				AppUtils.getStringRes(R.string.confirm), positiveListener, new WeakCancelListener(this) {
					@Override
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				}));
		dismissDialog();
	}

	private void onInstallLaterClicked(View v) {
		finish();
	}

	private void installAndFinish(Context context, String targetPath, View v) {
		File apk = new File(targetPath);
		ImageCacheUtil.installApk(context, apk);
		finish();
	}

	private void startDownload(Context context) {

		showDownloadDialog(context);

		DownloadManager downloadService = DownloadManager.getInstance();
		DownloadInfo downloadInfo = downloadService.getDownloadInfo(downloadUrl);

		// A finished record whose file fails checkFileValidate is reset, and so is a failed record
		// whose temp file is gone, so the task added below runs as a new download.
		if (downloadInfo != null) {
			switch (downloadInfo.getState()) {
			case DownloadManager.FINISH:
				// A finished record whose file fails checkFileValidate is reset before
				// downloading again.
				if (downloadInfo.checkFileValidate() != 0) {
					downloadInfo.reset();
				}
				break;
			case DownloadManager.ERROR:
				File file = new File(downloadInfo.getTempPath());
				// A failed record whose temp file no longer exists is reset as well.
				if (!file.exists()) {
					downloadInfo.reset();
				}
				break;
			}
		}

		// The identity Accept-Encoding header asks the server to send the APK bytes uncompressed.
		GetRequest request = HttpClient.get(updateModel.downLoadUrl).headers("Accept-Encoding", "identity");

		DownloadService.getDownloadManager().addTask(updateModel.getApkName(), updateModel.getMD5(), downloadUrl, request, new DownloadListener() {
			@Override
			public void onProgress(DownloadInfo downloadInfo) {
				// Progress is a fraction scaled to a whole percent; for example 0.456 × 100 =
				// 45.6, which the cast truncates to 45.
				downloadDialog.setProgress((int) (downloadInfo.getProgress() * 100));
			}

			@Override
			public void onFinish(DownloadInfo downloadInfo) {

				if (downloadDialog != null) {
					downloadDialog.dismiss();
				}

				// On success or error the download dialog is dismissed and the activity finishes;
				// installing the finished file is left outside this listener.
				finish();
			}

			@Override
			public void onError(DownloadInfo downloadInfo, String errMsg, Exception e) {
				ToastUtils.showToast("更新App失败");
				if (downloadDialog != null) {
					downloadDialog.dismiss();
				}

				if (LogUtils.isDebug()) {
					LogUtils.error(getSimpleClassName(), errMsg);
					LogUtils.printException(getSimpleClassName(), e);
				}

				finish();
			}
		}, 1);
	}

	private void showDownloadDialog(Context context) {
		// The download dialog is created once and reused; it is marked mandatory only in the
		// forced flow.
		if (downloadDialog == null) {
			downloadDialog = DownloadApkDialog.create(context,
					AppUtils.getStringRes(R.string.my_download_downloading) + updateModel.getApkName() + "...",
                    AppUtils.getStringRes(R.string.update_background), this::onDownloadBackground,
                    this::onDownloadDismissed);
			if (versionType == 2) {
				downloadDialog.setMandatory(true);
			} else {
				downloadDialog.setMandatory(false);
			}
		}

		setCurrentDialog(downloadDialog);
		dismissDialog();

	}

	private void onDownloadBackground(View v) {
		// Moving the download to the background turns on notifications for the running task and
		// closes the screen while the download continues.
		DownloadInfo downloadInfo = DownloadManager.getInstance().getDownloadInfo(downloadUrl);
		if (downloadInfo != null) {
			downloadInfo.setSendNotification(true);
		}
		finish();
	}

	private void onDownloadDismissed(DialogInterface dialog) {
		DownloadInfo downloadInfo = DownloadManager.getInstance().getDownloadInfo(downloadUrl);
		if (downloadInfo != null) {
			downloadInfo.setSendNotification(true);
		}
		finish();
	}

	@Override
	public void finish() {
		// Finishing also turns off the exit animation and detaches the download listener, so
		// progress and finish callbacks stop reaching this activity.
		super.finish();
		overridePendingTransition(0, 0);
		clearDownloadListener();
	}

	private void clearDownloadListener() {
		DownloadInfo downloadInfo = DownloadManager.getInstance().getDownloadInfo(downloadUrl);
		if (downloadInfo != null) {
			downloadInfo.setListener(null);
		}
	}

	@Override
	protected void onDestroy() {
		// Dismisses the progress dialog before the window goes away.
		if (downloadDialog != null) {
			downloadDialog.dismiss();
		}
		super.onDestroy();
	}
}
