/*
 * Declares the operations a screen uses to drive its dialogs: message prompts with a title, button
 * labels and cancel/confirm click listeners, item pickers built from lists or arrays, a bottom
 * option list, loading and progress indicators, and dialogs wrapping a given content view. It also
 * exposes a dismissable flag, setters for the current dialog and a dismiss listener, and retry and
 * network-error hooks. The interface itself imposes no order of calls.
 */
package com.jallenia.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

public interface DialogController {

    boolean isDialogShowing();

    void dismissDialog();

    /**
     * 关闭app所有dialog
     */
    void dismissAllDialogs();

    void retryRequest();

    void showNetError();

    /**
     * Reports the flag written by setDismissable; the interface itself does not tie it to any
     * particular dialog.
     */
    boolean isDismissable();

    void setCurrentDialog(Dialog dialog);

    void setDismissListener(DialogInterface dismissListener);

    void showViewDialogAt(View view, int gravity);

    void showCameraPhotoList(AdapterView.OnItemClickListener clickListener);

    void showMessageWithConfirm(String msg, View.OnClickListener confirmListener);

    void showMessageWithCancel(String msg, View.OnClickListener cancelListener, View.OnClickListener confirmListener);

    void showMessageWithCustomConfirm(String msg, String confirmText, View.OnClickListener confirmListener);

    void showMessageWithCancelAndConfirm(String tip, String title, View.OnClickListener cancelListener, View.OnClickListener confirmListener);

    /**
     * Each button takes its own label and click listener, so the two buttons can be labelled and
     * handled independently.
     */
    void showFullMessage(String msg, String title, String cancel, View.OnClickListener cancelListener, String confirm, View.OnClickListener confirmListener);

    void showCancelableCommonDialog(String msg, String title, String cancel, View.OnClickListener cancelListener, String confirm, View.OnClickListener confirmListener, DialogInterface.OnCancelListener onCancelListener);

    void showLoadingWithCancel(String msg, boolean cancelable);

    void showListDialog(ArrayList<String> list, AdapterView.OnItemClickListener clickListener);

    void showCommonDialog(boolean isSetBackPress, String msg, String title, String cancel, View.OnClickListener cancelListener, String confirm, View.OnClickListener confirmListener);

    /**
     * Takes a plain array, whereas showListDialog takes an ArrayList; both report picks through an
     * AdapterView item click listener.
     */
    void showArrayDialog(String[] items, AdapterView.OnItemClickListener clickListener);

    void showBottomList(List<OptionsEntity> options, CommonBottomDialog.OptionClickListener optionClickListener);

    void showLoadingDialog(String msg, boolean cancelable);

    Dialog createViewDialog(View contentView);

    /**
     * 可以用户主动关闭的可能性
     *
     * @param dismissable true代表可以关闭
     */
    void setDismissable(boolean dismissable);

    void showProgress(String msg);

    void setCancelable(boolean cancelable);

    void showWaitMessage(String msg);

    void resetDialogs();

    void showDialog(View contentView);

}
