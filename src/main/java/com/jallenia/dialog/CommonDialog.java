/*
 * Shows a rounded tips dialog with a title, a message and up to two buttons. The constructor
 * inflates the fixed layout and styles both buttons. updateContent then shows or hides each part
 * depending on whether its text is null, and rebinds the button handlers. The static helpers
 * either build and show a new dialog or refill and reshow an existing one. A button click
 * dismisses the dialog first, then calls the caller's listener, logging anything it throws.
 */
package com.jallenia.dialog;


import com.jallenia.huazhi.R;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jallenia.utils.AppInfoUtils;
import com.jallenia.utils.ColorUtils;
import com.jallenia.utils.LogUtils;
import com.jallenia.utils.ScreenUtils;

/**
 * CAUTION:这个Dialog的背景是圆角矩形
 */
public class CommonDialog extends Dialog {

    private TextView titleView;
    private TextView contentView;
    private TextView leftButton;
    private TextView rightButton;

    /**
     * The constructor's context is kept for inflating the layout and resolving the content color.
     */
    private Context context;
    /**
     * When this is true, onBackPressed returns early, so the back key neither closes the dialog
     * nor triggers a cancel listener.
     */
    private boolean blockBackPress = false;

    /**
     * 设置为true时，点击返回键不会关闭dialog
     *
     * @param blockBackPress
     */
    public void setBlockBackPress(boolean blockBackPress) {
        this.blockBackPress = blockBackPress;
    }

    public CommonDialog(Context context) {

        //父类构造 第二个为该dialog显示的样式
        super(context, R.style.common_dialog);
        this.context = context;
        // This must precede setContentView in initViews, since feature requests are rejected once
        // content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //隐藏dialog顶部的title

        initViews();
    }

    public static Dialog show(Context context, String title, String content, String leftBtnText, View.OnClickListener leftListener,
                              String rightBtnText, View.OnClickListener rightListener) {

        // No dialog is created for a finishing AppCompatActivity, and the caller gets null. Any
        // other context, including a finishing Activity of another type, goes ahead.
        if (context instanceof AppCompatActivity && ((AppCompatActivity) context).isFinishing()) {

            return null;
        }

        CommonDialog dialog = new CommonDialog(context);
        dialog.updateContent(title, content, leftBtnText, rightBtnText, leftListener, rightListener);
        dialog.show();

        return dialog;
    }

    public static void showDialog(CommonDialog dialog, String title, String content,
                                  String leftBtnText, View.OnClickListener leftListener, String rightBtnText, View.OnClickListener rightListener) {
        // A null dialog is ignored, so nothing is shown.
        if (dialog == null) {
            return;
        }

        dialog.updateContent(title, content, leftBtnText, rightBtnText, leftListener, rightListener);
        dialog.show();
    }

    public static void showDialogCancelable(CommonDialog dialog, String title, String content,
                                            String leftBtnText, View.OnClickListener leftListener, String rightBtnText,
                                            View.OnClickListener rightListener, DialogInterface.OnCancelListener cancelListener) {
        showDialog(dialog, title, content, leftBtnText, leftListener, rightBtnText, rightListener);
        // The cancel listener is attached after the dialog is already showing. It fires when the
        // dialog is cancelled, such as by the back key while blockBackPress is false.
        dialog.setOnCancelListener(cancelListener);
    }

    private void initViews() {
        View view = View.inflate(context, R.layout.dialog_round_rectangle_tips, null);
        setContentView(view);

        titleView = (TextView) view.findViewById(R.id.title_tv);
        contentView = (TextView) view.findViewById(R.id.content_tv);

        leftButton = (TextView) view.findViewById(R.id.left_btn);
        rightButton = (TextView) view.findViewById(R.id.right_btn);

        styleButton(leftButton);
        styleButton(rightButton);

        Window window = this.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable());
            // The decor view gets 25dp padding on each side, so with MATCH_PARENT width a
            // 360dp-wide window leaves a 310dp-wide card.
            window.getDecorView().setPadding(ScreenUtils.dpToPx(25.0F), 0, ScreenUtils.dpToPx(25.0F), 0);
            WindowManager.LayoutParams lp = window.getAttributes();

            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            window.setAttributes(lp);
        }
    }

    /**
     * Normal text uses cl_33. Pressed text uses the theme color passed through
     * ColorUtils.adjustColor with a factor of 0.8.
     */
    private void styleButton(TextView TextView) {
        int normalColor = ContextCompat.getColor(getContext(), R.color.cl_33);
        int pressedColor = ColorUtils.adjustColor(AppInfoUtils.getColor(R.color.theme_color), 0.8F);
        ColorUtils.setTextColors(TextView, normalColor, pressedColor);
    }

    public void setContentGravity(int gravity) {
        contentView.setGravity(gravity);
    }

    public void setContentText(String content) {
        contentView.setText(content);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void updateContent(String title, String content, String leftBtnText,
                              String rightBtnText, View.OnClickListener leftListener, View.OnClickListener rightListener) {

        // Only null hides a part; an empty string still leaves it visible with no text.
        if (title != null) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }

        if (content != null) {
            contentView.setVisibility(View.VISIBLE);
            // The content color is reapplied on every call, which resets any color set on the view
            // between calls.
            contentView.setTextColor(ContextCompat.getColor(context, R.color.dialog_tips_color));
            contentView.setText(content);
        } else {
            contentView.setVisibility(View.GONE);
        }

        if (leftBtnText != null) {
            leftButton.setText(leftBtnText);
            leftButton.setVisibility(View.VISIBLE);
        } else {
            leftButton.setVisibility(View.GONE);
        }

        if (rightBtnText != null) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(rightBtnText);
        } else {
            rightButton.setVisibility(View.GONE);
        }

        // The handlers are replaced on every call, so listeners from an earlier update never fire.
        // A null listener still lets the button dismiss the dialog.
        leftButton.setOnClickListener((v) -> onLeftClicked(leftListener, v));

        rightButton.setOnClickListener((v) -> onRightClicked(rightListener, v));
    }

    private void onLeftClicked(View.OnClickListener listener, View v) {
        try {
            // Dismissal comes before the listener, so the dialog closes whether the listener is
            // null or throws.
            this.dismiss();
            if (listener != null) {
                listener.onClick(v);
            }
        } catch (Throwable e) {

            if (LogUtils.isLogEnabled()) {
                LogUtils.logError("HomeActivity", e);
            }
        }
    }

    private void onRightClicked(View.OnClickListener listener, View v) {
        try {
            this.dismiss();
            if (listener != null) {
                listener.onClick(v);
            }
        } catch (Throwable e) {

            if (LogUtils.isLogEnabled()) {
                LogUtils.logError("HomeActivity", e);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The back key is swallowed while blocking is on, so the dialog stays open.
        if (blockBackPress) {
            return;
        }
        super.onBackPressed();
    }
}
