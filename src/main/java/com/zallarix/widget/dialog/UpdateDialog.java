package com.zallarix.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.jallenia.dialog.CommonDialog;
import com.jallenia.huazhi.R;

/**
 * The app-update prompt: the round tip dialog with the version title, the release notes and two
 * buttons. It is only built here; the caller shows it (through its dialog controller).
 */
public class UpdateDialog extends CommonDialog {

    public UpdateDialog(Context context) {
        super(context);
    }

    /**
     * @param stayOnClick true for the forced-update dialogs: a button tap only runs its listener
     *                    and the dialog stays until the caller dismisses it (the back key is
     *                    blocked too); false dismisses it before the listener runs
     */
    public static UpdateDialog create(Context context, String title, String message,
                                      String negativeText, View.OnClickListener negativeClick,
                                      String positiveText, View.OnClickListener positiveClick,
                                      boolean stayOnClick) {
        UpdateDialog dialog = new UpdateDialog(context);
        dialog.updateContent(title, message, negativeText, positiveText, negativeClick, positiveClick);
        if (stayOnClick) {
            dialog.setBlockBackPress(true);
            dialog.findViewById(R.id.left_btn).setOnClickListener(v -> performClick(negativeClick, v));
            dialog.findViewById(R.id.right_btn).setOnClickListener(v -> performClick(positiveClick, v));
        }
        return dialog;
    }

    /**
     * Back key and outside taps cancel the dialog, reported to cancelListener; a button tap
     * dismisses it and runs its listener.
     */
    public static UpdateDialog createCancelable(Context context, String title, String message,
                                                String negativeText, View.OnClickListener negativeClick,
                                                String positiveText, View.OnClickListener positiveClick,
                                                DialogInterface.OnCancelListener cancelListener) {
        UpdateDialog dialog = create(context, title, message, negativeText, negativeClick, positiveText,
                positiveClick, false);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(cancelListener);
        return dialog;
    }

    private static void performClick(View.OnClickListener listener, View v) {
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
