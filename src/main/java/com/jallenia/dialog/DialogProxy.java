/*
 * Keeps one current dialog per context, plus a separate slot for a bottom option list, so each new
 * prompt either reuses or replaces what is on screen. Most show methods first ask isContextInvalid
 * whether the context is a live AppCompatActivity. They then reuse the current dialog when it is
 * already the needed MiddleDialog or CommonDialog, or else dismiss it and create one, store it as
 * current and show it. Message helpers funnel through showFullMessage into showCommonDialog, and
 * loading clears a dismissable flag that resumeRetry and showNetError set again.
 */
package com.jallenia.dialog;


import com.jallenia.huazhi.R;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.jallenia.utils.AppInfoUtils;
import com.jallenia.utils.LogUtils;
import com.jallenia.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DialogProxy {

    private static final String TAG = "DialogProxy";
    private static final long DEFAULT_TIMEOUT = TimeUnit.SECONDS.toMillis(10);
    private Context context;
    /**
     * The single slot that most show methods replace; dismissCurrentDialog only hides it and keeps
     * the reference, so a later call can reuse the same instance.
     */
    private Dialog currentDialog;
    /**
     * Held apart from currentDialog, so dismissCurrentDialog leaves a bottom list open;
     * dismissAllDialogs closes both.
     */
    private Dialog bottomDialog;

    /**
     * Starts true; showLoadingWithCancel and showProgress clear it, and resumeRetry, showNetError
     * and setDismissable restore it. This class only stores it and reports it through
     * isDismissable.
     */
    private boolean dismissable = true;

    /**
     * Default retry step, so resumeRetry ends by showing the network error toast and dismissing
     * the current dialog.
     */
    private Runnable retryAction = () -> onLoadFailed();

    public DialogProxy(Context context) {
        this.context = context;
    }

    /**
     * 网络请求失败
     */
    private void onLoadFailed() {
        showNetError();
        dismissCurrentDialog();
    }


    /**
     * Any context that is not an AppCompatActivity counts as invalid, such as an application
     * context. So does a finishing activity, or a destroyed one on API 17 and later, where
     * isDestroyed exists.
     */
    public static boolean isContextInvalid(Context context) {
        if (!(context instanceof AppCompatActivity)) {
            return true;
        }
        AppCompatActivity activity = (AppCompatActivity) context;
        if (activity.isFinishing()) {
            if (LogUtils.isDebug()) {
                LogUtils.error(TAG, "GetDataRunnable activity is finished");
            }
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
            if (LogUtils.isDebug()) {
                LogUtils.error(TAG, "GetDataRunnable activity is isDestroyed");
            }
            return true;
        }
        return false;
    }

    public void replaceDialog(Dialog dialog) {
        // The old dialog is dismissed only when it differs from the new one, so passing the
        // current dialog again keeps it on screen. With an invalid context the old one is dropped
        // without being dismissed.
        if (currentDialog != null && currentDialog != dialog && !isContextInvalid(context)) {
            currentDialog.dismiss();
        }
        currentDialog = dialog;
    }

    public void showCurrentDialog() {
        if (currentDialog == null) {
            return;
        }
        if (isContextInvalid(context)) {
            return;
        }
        currentDialog.show();
    }

    /**
     * Stores the reused or new instance as current before filling in items; the caller then
     * assigns the same returned object again.
     */
    private MiddleDialog buildListDialog(ArrayList<String> words, AdapterView.OnItemClickListener clickListener) {
        MiddleDialog dialog = obtainMiddleDialog(context);
        currentDialog = dialog;
        dialog.setItemList(words);
        dialog.setItemClickListener(clickListener);
        return (MiddleDialog) currentDialog;
    }

    public void showCameraPhotoList(AdapterView.OnItemClickListener clickListener) {
        String[] words = context.getResources().getStringArray(R.array.camera_photo);
        showArrayDialog(words, clickListener);
    }

    private MiddleDialog buildArrayDialog(String[] items, AdapterView.OnItemClickListener clickListener) {
        MiddleDialog dialog = obtainMiddleDialog(context);
        currentDialog = dialog;
        dialog.setItems(items);
        dialog.setItemClickListener(clickListener);
        return (MiddleDialog) currentDialog;
    }

    public void showListDialog(ArrayList<String> list, AdapterView.OnItemClickListener clickListener) {
        if (isContextInvalid(context)) {
            return;
        }
        currentDialog = buildListDialog(list, clickListener);
        currentDialog.show();
    }


    public void showArrayDialog(String[] items, AdapterView.OnItemClickListener clickListener) {
        if (isContextInvalid(context)) {
            return;
        }
        // Whether reused or new, the MiddleDialog receives these items and this listener before
        // show is called.
        currentDialog = buildArrayDialog(items, clickListener);
        currentDialog.show();
    }

    /**
     * 提示消息
     *
     * @param msg 需要显示的内容
     */
    public void showMessage(String msg) {
        // Passes null for the title, the cancel label and both listeners, leaving a single confirm
        // label.
        showFullMessage(msg, null,
                null, null,
                AppInfoUtils.getString(R.string.confirm), null);
    }

    /**
     * 提示消息 带确认按钮
     */
    public void showMessageWithConfirm(String msg, View.OnClickListener confirmListener) {
        // The cancel button gets its label but a null listener; only confirm has a handler.
        showFullMessage(msg, null,
                AppInfoUtils.getString(R.string.cancel), null,
                AppInfoUtils.getString(R.string.confirm), confirmListener);
    }

    /**
     * 提示消息 带确认按钮
     */
    public void showMessageWithCustomConfirm(String msg, String confirmText, View.OnClickListener confirmListener) {
        showFullMessage(msg, null,
                AppInfoUtils.getString(R.string.cancel), null,
                confirmText, confirmListener);
    }

    public void showMessageWithCancel(String msg, View.OnClickListener cancelListener,
                                      View.OnClickListener confirmListener) {
        showFullMessage(msg, null,
                AppInfoUtils.getString(R.string.cancel), cancelListener,
                AppInfoUtils.getString(R.string.confirm), confirmListener);
    }

    public void showMessageWithCancelAndConfirm(String tip, String title,
                                                View.OnClickListener cancelListener,
                                                View.OnClickListener confirmListener) {
        showFullMessage(tip, title,
                AppInfoUtils.getString(R.string.cancel), cancelListener,
                AppInfoUtils.getString(R.string.confirm), confirmListener);
    }

    public void showFullMessage(String msg, String title,
                                String cancel, View.OnClickListener cancelListener,
                                String confirm, View.OnClickListener confirmListener) {
        // Always passes true, so these prompts can be canceled by an outside touch and do not
        // block back press.
        showCommonDialog(true, msg, title, cancel, cancelListener, confirm, confirmListener);
    }


    /**
     * Sets no touch-outside or back-press behaviour itself, so a reused CommonDialog keeps
     * whatever an earlier showCommonDialog call configured.
     */
    public void showCancelableCommonDialog(String msg,
                                           String title,
                                           String cancel,
                                           View.OnClickListener cancelListener,
                                           String confirm,
                                           View.OnClickListener confirmListener,
                                           DialogInterface.OnCancelListener onCancelListener) {
        if (isContextInvalid(context)) {
            return;
        }
        CommonDialog dialog = obtainCommonDialog(context);
        currentDialog = dialog;
        CommonDialog.showDialogCancelable(dialog,
                msg, title, cancel,
                cancelListener,
                confirm,
                confirmListener,
                onCancelListener);
    }

    public void showCommonDialog(boolean isSetBackPress, String msg, String title, String cancel,
                                 View.OnClickListener cancelListener,
                                 String confirm,
                                 View.OnClickListener confirmListener) {

        if (isContextInvalid(context)) {
            return;
        }
        CommonDialog dialog = obtainCommonDialog(context);
        // true allows canceling by an outside touch and leaves back press unblocked; false does
        // the reverse. Both settings apply to reused and new dialogs alike.
        dialog.setCanceledOnTouchOutside(isSetBackPress);
        dialog.setBlockBackPress(!isSetBackPress);
        currentDialog = dialog;
        CommonDialog.showDialog(dialog,
                msg, title, cancel,
                cancelListener,
                confirm,
                confirmListener);
    }

    public void dismissAllDialogs() {
        dismissCurrentDialog();
        if (bottomDialog != null) {
            if (bottomDialog.isShowing()) {
                bottomDialog.dismiss();
            }
        }
    }

    public void dismissCurrentDialog() {
        // Checks isShowing, so calling this when nothing is visible, or twice in a row, does
        // nothing.
        if (currentDialog != null) {
            if (currentDialog.isShowing()) {
                currentDialog.dismiss();
            }
        }
    }

    /**
     * Builds the dialog and registers it as current through buildViewDialog but does not show it;
     * the caller decides when to call show.
     */
    public Dialog createCenteredDialog(View contentView) {
        return buildViewDialog(contentView, Gravity.CENTER);
    }

    private Dialog buildViewDialog(View contentView, int gravity) {
        // Uses the content view's own context rather than the stored one, and lets back press
        // cancel the dialog.
        Dialog dialog = new Dialog(contentView.getContext(),
                R.style.common_dialog);
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);

        //获取对话框当前的参数值
        Window window = dialog.getWindow();
        if (window != null) {
            // A ColorDrawable with its default colour is fully transparent, so only the content
            // view's own background is visible.
            window.setBackgroundDrawable(new ColorDrawable());
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = gravity;
            // Bottom-anchored dialogs span the full width and get the dialog animation style. Any
            // other gravity, such as Gravity.CENTER, wraps content in both directions.
            if (gravity == Gravity.BOTTOM) {
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                window.setWindowAnimations(R.style.animation_dialog_style);
            }
            window.setAttributes(params);
        }
        // Registers the new dialog as current, dismissing a different previous one when the
        // context is valid.
        replaceDialog(dialog);
        return dialog;
    }


    public void showCenteredView(View contentView) {
        showViewDialogAt(contentView, Gravity.CENTER);
    }

    public void showViewDialogAt(View contentView, int gravity) {
        if (isContextInvalid(context)) {
            return;
        }
        if (currentDialog != null) {
            currentDialog.dismiss();
        }
        currentDialog = buildViewDialog(contentView, gravity);
        if (currentDialog != null) {
            currentDialog.show();
        }
    }


    @android.support.annotation.NonNull
    private MiddleDialog obtainMiddleDialog(Context context) {
        MiddleDialog dialog;
        // A current MiddleDialog is reused as is, without dismissing it. Any other kind of current
        // dialog is dismissed first, and a fresh MiddleDialog is built on the given context.
        if (currentDialog instanceof MiddleDialog) {
            dialog = (MiddleDialog) currentDialog;
        } else {
            if (currentDialog != null) {
                dismissCurrentDialog();
            }
            dialog = new MiddleDialog(context);
        }
        return dialog;
    }

    @android.support.annotation.NonNull
    private CommonDialog obtainCommonDialog(Context context) {
        CommonDialog dialog;
        if (currentDialog instanceof CommonDialog) {
            dialog = (CommonDialog) currentDialog;
        } else {
            if (currentDialog != null) {
                dismissCurrentDialog();
            }
            dialog = new CommonDialog(context);
        }
        return dialog;
    }

    // ------------ 以下为loading相关 -----------

    public void showPleaseWait() {
        showLoadingWithCancel(AppInfoUtils.getString(R.string.please_wait), false);
    }

    public void showLoading(String msg) {
        showLoadingWithCancel(msg, true);
    }

    public void showLoadingWithCancel(String msg, boolean cancelable) {
        if (isContextInvalid(context)) {
            return;
        }
        // loading期间标记为不可关闭
        dismissable = false;
        // Whatever dialog ProcessingDialog returns becomes current, and a different earlier one is
        // dismissed.
        replaceDialog(ProcessingDialog
                .showProcessingCancelable(0, context, msg, cancelable));
    }

    /**
     * Follows the same flow as showLoadingWithCancel, but builds its dialog through
     * ProcessingDialog.showProcessing, which takes no cancelable argument.
     */
    public void showProgress(String msg) {
        // loading期间标记为不可关闭
        dismissable = false;
        replaceDialog(ProcessingDialog
                .showProcessing(1,
                        context,
                        msg));
    }


    public void resumeRetry() {
        // The flag is restored and the current dialog closed before retryAction runs, so with the
        // default action the error toast appears after the loading dialog is gone.
        dismissable = true;
        dismissCurrentDialog();

        if (retryAction != null) {
            retryAction.run();
        }
    }

    public boolean isDismissable() {
        return dismissable;
    }

    public void showNetError() {
        // Resets the flag, closes the current dialog, then shows the net_error_tips string as a
        // toast.
        dismissable = true;
        dismissCurrentDialog();
        ToastUtils.showToast(AppInfoUtils.getString(R.string.net_error_tips));
    }

    public void showBottomList(List<OptionsEntity> options,
                               CommonBottomDialog.OptionClickListener optionClickListener) {
        if (isContextInvalid(context)) {
            return;
        }
        // A new CommonBottomDialog is created on each call; the previous one is closed only if it
        // is still showing, and currentDialog is left untouched.
        CommonBottomDialog dialog = new CommonBottomDialog(context);
        dialog.setOptions(options, optionClickListener);
        if (bottomDialog != null && bottomDialog.isShowing()) {
            bottomDialog.dismiss();
        }
        bottomDialog = dialog;
        bottomDialog.show();
    }

    public boolean isDialogShowing() {
        // Looks only at currentDialog, so an open bottom list on its own reports false.
        return currentDialog != null && currentDialog.isShowing();
    }

    public void setDismissable(boolean dismissable) {
        this.dismissable = dismissable;
    }
}
