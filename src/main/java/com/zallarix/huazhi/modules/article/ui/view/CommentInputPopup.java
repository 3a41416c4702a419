/*
 * Full-screen popup that hosts comment input and leaves text, emoticons and submission to a
 * CommentInputController bound to the inflated layout. show dims the activity window to half
 * alpha, places the popup at the bottom and hands the item and alpha to the controller. When the
 * popup is dismissed, the keyboard is hidden and full alpha is restored. Tapping the backdrop
 * closes the emoticon panel and dismisses the popup.
 */
package com.zallarix.huazhi.modules.article.ui.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import app.emoticon.model.Emoticon;

import com.jallenia.huazhi.R;
import com.jallenia.huazhi.detail.views.CommentInputController;
import com.jallenia.models.business.FavorableItem;
import com.jallenia.utils.KeyboardUtils;

public class CommentInputPopup extends PopupWindow {

    private View contentView;

    private Activity activity;

    private CommentInputController commentController = new CommentInputController();

    public CommentInputPopup(Activity activity) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.activity = activity;
        initView();
    }

    private void initView() {
        // Inflated against the decor view without attaching, so the root's layout params resolve
        // while the popup owns the view.
        contentView = LayoutInflater.from(activity).inflate(R.layout.comment_input_layout, (ViewGroup) activity.getWindow().getDecorView(), false);
        setContentView(contentView);
        setFocusable(true);
        setOutsideTouchable(true);
        // A background drawable is set, built from a null bitmap so nothing is drawn.
        setBackgroundDrawable(new BitmapDrawable(activity.getResources(), (Bitmap) null));
        // The input method is allowed and the window resizes, so the keyboard can open and push
        // the input up.
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        commentController.bind(activity, contentView);
        //回复框 点击就关闭窗口
        contentView.setOnClickListener(v -> onCloseClick(v));
    }

    private void onCloseClick(View v) {
        if (commentController != null) {
            commentController.hideEmotions();
        }
        dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * 设置需要对外提交的监听
     */
    public void setOnCommentListener(CommentInputController.OnSubmitListener listener) {
        commentController.setOnSubmitListener(listener);
    }

    public void show(FavorableItem item) {
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        layoutParams.alpha = 0.5f;
        activity.getWindow().setAttributes(layoutParams);
        // The listener is set again on every show, replacing the previous one, so each dim is
        // undone on dismiss.
        setOnDismissListener(() -> onPopupDismissed());
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // The controller gets the same 0.5 alpha used for the window.
        commentController.showCommentWithAlpha(item, layoutParams.alpha);
    }

    private void onPopupDismissed() {
        KeyboardUtils.hideKeyboard(commentController.getInputEditText());
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 1f;
        activity.getWindow().setAttributes(params);
    }

    public void resetInput() {
        commentController.clearInput();
    }


    public void insertEmoticon(Emoticon emoticon) {
        commentController.onEmotionSelected(emoticon);
    }

    /**
     * Does the same as resetInput.
     */
    public void clearInput() {
        commentController.clearInput();
    }
}
