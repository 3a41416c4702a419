/*
 * Watches the accelerometer and, on a shake, shows a feedback dialog. Its choices take a
 * screenshot for feedback, turn shaking off, or cancel. start registers the listener, and stop
 * removes it and clears the activity reference. onSensorChanged does nothing while the dialog is
 * showing, the activity is null or the app is offline. A screenshot is drawn from the window's
 * decor view on the main thread and saved under the screenshot directory, named by the current
 * time in milliseconds. It is then opened in ScreenShotActivity. isDialogShowing and isCapturing
 * stop a second dialog or capture from starting while one is in progress.
 */
package com.zallarix.huazhi.modules.setting;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.View;

import com.zallarix.huazhi.modules.setting.ui.ScreenShotActivity;
import com.jallenia.arch.BaseActivity;
import com.jallenia.utils.BitmapUtils;
import com.jallenia.utils.TaskManager;

import app.context.AppContext;
import app.prefs.UserPrefs;
import storage.StorageUtils;

/**
 * 摇一摇，弹出对话框, 点击其中条目，处理对应的逻辑
 */
public class ShakeFeedbackHelper implements SensorEventListener {

    private Sensor sensor;
    private MiddleDialogWithTitle feedbackDialog;
    private boolean isDialogShowing = false;
    private boolean isCapturing;
    private BaseActivity activity;
    private String[] dialogItems = new String[] {
            "截屏反馈",
            "关闭摇一摇功能",
            "取消"
    };

    public ShakeFeedbackHelper(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * The activity passed here replaces the one given to the constructor. When the app is offline,
     * nothing is registered and the earlier activity is kept.
     */
    public void start(BaseActivity context) {
        if (AppContext.getInstance2().isOffline()) {
            return;
        }

        this.activity = context;
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

        if (sensorManager != null) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

            if (sensor != null) {
                // Registration happens only when the device reports an accelerometer;
                // SENSOR_DELAY_UI sets how often events arrive.
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
            }
        }
    }

    public void stop(Context context) {
        if (context == null) {
            return;
        }

        if (sensor != null) {
            SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

            if (sensorManager != null) {
                sensorManager.unregisterListener(this);
            }

            // Clearing sensor makes a second stop call skip the unregister step.
            sensor = null;
        }

        // With activity null, onSensorChanged and showFeedbackDialog return early until start
        // supplies a new activity.
        this.activity = null;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (isDialogShowing) return;

        if (activity == null) return;

        if (AppContext.getInstance2().isOffline()) {
            return;
        }

        Sensor sensor = event.sensor;

        if (sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Values are in m/s². For example, x = 17, y = 3, z = 18 triggers because x and z both
            // exceed 16, while x = 20 with the other two small does not.
            float[] values = event.values;
            float x = values[0];      // x轴方向的加速度
            float y = values[1];      // y轴方向的加速度
            float z = values[2];      // z轴方向的加速度

            // 任意两个轴的加速度同时超过阈值即视为摇动
            if (Math.abs(x) > 16.0F && Math.abs(y) > 16.0F ||
                    Math.abs(x) > 16.0F && Math.abs(z) > 16.0F ||
                    Math.abs(y) > 16.0F && Math.abs(z) > 16.0F) {

                showFeedbackDialog();
            }
        }
    }

    /**
     * 弹出反馈对话框
     */
    public void showFeedbackDialog() {

        if (activity == null || activity.isActivityDestroyed()) {
            return;
        }

        // The dialog and its listeners are built once and reused on later shakes. setCurrentDialog
        // registers it with the activity only at that first build.
        if (feedbackDialog == null) {
            feedbackDialog = new MiddleDialogWithTitle(activity);
            activity.setCurrentDialog(feedbackDialog);

            feedbackDialog.setTitles("意见反馈",
                    "您可以提交在软件中遇到的问题，或影响使用体验的地方，我们将及时进行解决",
                    dialogItems);

            feedbackDialog.setItemClickListener((parent, v, position, id) -> {
                if (position == 0) {
                    scheduleCapture();
                } else if (position == 1) {
                    // Stores 0 as the shake-dialog flag, then unregisters the sensor and clears
                    // the activity.
                    UserPrefs.setShakeDialogFlag(0);
                    stop(activity);
                } else {
                    feedbackDialog.dismiss();
                }
            });

            // Resetting the flag on dismiss is what lets a later shake show the dialog again.
            feedbackDialog.setOnDismissListener(dialog -> isDialogShowing = false);
        }

        feedbackDialog.show();
        // Set after show, so onSensorChanged ignores further shakes while the dialog is up.
        isDialogShowing = true;
    }

    private void scheduleCapture() {
        if (isCapturing) {
            return;
        }

        isCapturing = true;

        // The capture is posted to the main thread because it reads the view hierarchy's drawing
        // cache. isCapturing stays true until the capture finishes or bails out.
        AppContext.getInstance2().runOnMainThread(this::captureScreen);
    }

    private void captureScreen() {
        if (activity == null || activity.getWindow() == null) {
            isCapturing = false;
            return;
        }

        View view = activity.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        // The cache must be enabled and built first for getDrawingCache to return a bitmap of the
        // whole window. It is destroyed and disabled again once the bitmap is saved.
        Bitmap bitmap = view.getDrawingCache();

        // One timestamp names the saved file and is passed on, so onScreenshotSaved rebuilds the
        // same name: a time t gives t + ".jpg".
        final long now = System.currentTimeMillis();
        BitmapUtils.saveBitmap(bitmap, StorageUtils.getScreenshotDir(), now + ".jpg");
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(false);

        TaskManager.post(() -> {
            onScreenshotSaved(now);
        });
    }

    private void onScreenshotSaved(long now) {
        if (activity == null) {
            isCapturing = false;
            return;
        }

        // The path joins the screenshot directory and the timestamp name by plain concatenation.
        // isCapturing is cleared on both exits so the next capture can run.
        ScreenShotActivity.start(activity, StorageUtils.getScreenshotDir() + now + ".jpg");
        isCapturing = false;
    }
}
