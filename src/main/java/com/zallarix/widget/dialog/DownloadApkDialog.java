/*
 * A dialog that shows download progress with a title, an animated icon, a progress bar with
 * percent text, and one action button. create returns null for a null context or a finishing
 * AppCompatActivity. Otherwise it sets the title, button and optional cancel listener. setProgress
 * moves the bar and recomputes the percent against maxProgress. show starts the icon animation and
 * dismiss stops it, but dismiss does nothing while the owning Activity is finishing. setMandatory
 * hides the button and blocks cancelling.
 */
package com.zallarix.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zallarix.ccplayer.servicemodules.config.AppConfigManager;
import com.jallenia.huazhi.R;
import com.jallenia.utils.ColorUtils;
import com.jallenia.utils.LogUtils;
import com.jallenia.utils.ScreenUtils;

public class DownloadApkDialog extends Dialog {
    private static final int MAX_PROGRESS = 100;
    private static final String TAG = "DownloadApkDialog";
    private ProgressBar progressBar;
    private TextView contentView;
    private TextView titleView;
    private TextView changeButton;
    private AnimationDrawable stateAnimation;
    private Context context;
    /**
     * Last value given to setProgress.
     */
    private int progress;
    private int maxProgress = MAX_PROGRESS;
    private boolean mandatory;

    public DownloadApkDialog(Context context) {
        super(context, R.style.update_dialog_tips_style);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initViews();
    }

    public static DownloadApkDialog create(Context context, CharSequence title, CharSequence buttonText,
                                           View.OnClickListener listener, DialogInterface.OnCancelListener cancelListener) {
        // Only AppCompatActivity contexts are checked for finishing here.
        if(context == null || (context instanceof AppCompatActivity && ((AppCompatActivity)context).isFinishing() )) {
            return null;
        }
        DownloadApkDialog dlg = new DownloadApkDialog(context);
        dlg.setTitle(title);
        dlg.setActionButton(buttonText,listener);
        // A null cancel listener leaves the default cancel behaviour unchanged.
        if(cancelListener != null) {
            dlg.setOnCancelListener(cancelListener);
        }
        return dlg;
    }

    private void initViews() {
        View dialogLayout = LayoutInflater.from(context).inflate(R.layout.update_view_dialog_progress,null);
        this.setContentView(dialogLayout);

        ImageView iconImageView = (ImageView) dialogLayout.findViewById(R.id.state_download_iv);
        titleView = (TextView) dialogLayout.findViewById(R.id.title_tv);
        contentView = (TextView) dialogLayout.findViewById(R.id.content_tv);
        progressBar = (ProgressBar) dialogLayout.findViewById(R.id.schedule_pb);
        setupProgressBar(progressBar);
        changeButton = (TextView) dialogLayout.findViewById(R.id.update_change_btn);
        applyTextStyle(changeButton);
        // The icon's drawable is cast to AnimationDrawable and kept so show and dismiss can start
        // and stop it.
        final AnimationDrawable animation = (AnimationDrawable) iconImageView.getDrawable();
        stateAnimation = animation;
        // Pushes the default maximum of 100 into the bar and sets it to determinate mode.
        setMaxProgress(getMaxProgress());
        setIndeterminate(false);

        Window window = getWindow();
        if(window != null) {
            window.setBackgroundDrawable(new ColorDrawable());
            window.getDecorView().setPadding(ScreenUtils.dpToPx(25), 0, ScreenUtils.dpToPx(25), 0);
            WindowManager.LayoutParams wmLp = window.getAttributes();
            wmLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            wmLp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(wmLp);
        }
    }

    private void applyTextStyle(TextView textView) {
        int color = ContextCompat.getColor(getContext(),R.color.cl_33);
        int colorPressed = AppConfigManager.getInstance().getDarkThemeColor();
        ColorUtils.setTextColors(textView, color, colorPressed);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        progressBar.setProgress(progress);
        // Integer percent of maxProgress, so maxProgress must be non-zero. Example: progress 45
        // with max 200 gives 4500 / 200 = 22, shown as "22%".
        CharSequence p = progress * 100 / maxProgress + "%";
        contentView.setText(p);
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(int maxProgress) {
        // The percent text is not redrawn here; it changes on the next setProgress.
        this.maxProgress = maxProgress;
        progressBar.setMax(this.maxProgress);
    }

    public void setIndeterminate(boolean isIndeterminate) {
        progressBar.setIndeterminate(isIndeterminate);
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
        // Mandatory makes the button INVISIBLE, so it keeps its space, and turns off back-key and
        // outside-touch cancelling; false restores both.
        if (mandatory) {
            changeButton.setVisibility(View.INVISIBLE);
            setCanceledOnTouchOutside(false);
            setCancelable(false);
        } else {
            changeButton.setVisibility(View.VISIBLE);
            setCanceledOnTouchOutside(true);
            setCancelable(true);
        }
    }

    public boolean isMandatory() {
        return this.mandatory;
    }

    /**
     * 设置按钮的显示内容和监听
     * @param text  显示的内容
     * @param listener  监听
     */
    public void setActionButton(CharSequence text, View.OnClickListener listener) {
        changeButton.setText(text);
        // Each call replaces the click handler, which dismisses the dialog and then notifies the
        // listener.
        changeButton.setOnClickListener(v -> dismissAndNotify(listener, v));
    }

    private void dismissAndNotify(View.OnClickListener listener, View v) {
        try{
            dismiss();
            if (listener != null) {
                listener.onClick(v);
            }
        }catch (Throwable e) {
            // Any Throwable from dismissing or the listener is logged under TAG and not rethrown.
            LogUtils.logError(TAG, e);
        }
    }

    @Override
    public void show() {
        // The animation starts only if it is not already running, before the dialog appears.
        if (stateAnimation != null && !stateAnimation.isRunning()) {
            stateAnimation.start();
        }
        super.show();
    }

    @Override
    public void dismiss() {
        // With a null or finishing Activity context, neither the animation nor the dialog is
        // stopped. dismissAndNotify still calls its listener afterwards.
        if(context == null || (context instanceof Activity && ((Activity)context).isFinishing())) {
            return;
        }
        if(stateAnimation != null && stateAnimation.isRunning()) {
            stateAnimation.stop();
        }
        super.dismiss();
    }

    private void setupProgressBar(ProgressBar progressBar){
    }


}
