/*
 * Drives a comment input bar. bind(context, rootView) must run first, because it stores the host
 * Activity and looks up the edit text, emoticon panel and buttons that every other method uses.
 * Text changes enable or disable the submit button, and clicks switch between the soft keyboard
 * and the emoticon panel. Submit hands the trimmed text, plus the item last given to showComment,
 * to an OnSubmitListener. showComment and showCommentWithAlpha reopen the bar for a new target by
 * clearing the text, focusing the field and raising the keyboard.
 */
package com.jallenia.huazhi.detail.views;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.emoticon.model.EmojiHelper;
import app.emoticon.model.Emoticon;
import com.jallenia.emoji.emotionkbd.EmotionKeyBoard;
import com.jallenia.huazhi.R;
import com.jallenia.models.business.FavorableItem;
import com.jallenia.utils.KeyboardUtils;

/**
 * 评论输入框
 *
 */

public class CommentInputController implements View.OnClickListener, EmotionKeyBoard.KeyBoardDelegate {
    private Activity activity;
    private OnSubmitListener submitListener;
    private View contentView;
    private EditText inputEditText;
    private ImageView faceButton;
    private TextView submitButton;
    private View emotionDivider;
    private View emotionKeyBoardView;
    private EmotionKeyBoard emotionKeyBoard;
    private View rootView;
    /**
     * Target item stored by showCommentWithAlpha and passed back unchanged with the text on
     * submit; it is null until the bar is first shown.
     */
    private FavorableItem inputComment;

    public void bind(Context context, View rootView) {
        // The context is cast to Activity, so bind needs an Activity; its window is used later to
        // set alpha.
        this.activity = (Activity) context;
        this.rootView = rootView;
        initViews();
    }

    private void initViews() {
        contentView = rootView.findViewById(R.id.contentView);
        inputEditText = (EditText) rootView.findViewById(R.id.view_comment_input_et);
        faceButton = (ImageView) rootView.findViewById(R.id.view_comment_input_face_iv);
        submitButton = (TextView) rootView.findViewById(R.id.view_comment_input_submit_tv);
        emotionDivider = rootView.findViewById(R.id.emotionKeyBoardViewDivider);
        emotionKeyBoardView = rootView.findViewById(R.id.emotionKeyBoardView);
        emotionKeyBoard = (EmotionKeyBoard) rootView.findViewById(R.id.emotionKeyBoard);
        // The emoticon keyboard gets its builder and is then tied to the edit text, so picked
        // emoticons go straight into the input.
        emotionKeyBoard.setBuilder(EmojiHelper.createKeyboard("baozi", "emotion"));
        emotionKeyBoard.setEditText(inputEditText);

        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Submit is enabled only when the trimmed text is non-empty: "  " leaves it
                // disabled, while "ok " enables it.
                submitButton.setEnabled(!TextUtils.isEmpty(s.toString().trim()));
            }
        });

        inputEditText.setOnClickListener(this);
        faceButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // contentView is registered as well, but its case in onClick does nothing.
        contentView.setOnClickListener(this);
    }

    public void setOnSubmitListener(OnSubmitListener submitListener) {
        this.submitListener = submitListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_comment_input_et:
                // Tapping the text field closes the emoticon panel, leaving the soft keyboard for
                // typing.
                emotionKeyBoardView.setVisibility(View.GONE);
                break;
            case R.id.view_comment_input_face_iv:
                // The face button toggles the panel: a shown panel is hidden; otherwise the soft
                // keyboard is hidden first so the two don't overlap.
                if (emotionKeyBoardView.isShown()) {
                    emotionKeyBoardView.setVisibility(View.GONE);
                } else {
                    KeyboardUtils.hideKeyboard(inputEditText);
                    emotionKeyBoardView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.view_comment_input_submit_tv:
                // The listener is optional; without one, submit only closes the keyboard and
                // panel. Submit itself never clears the text.
                if (submitListener != null) {
                    submitListener.onSubmit(inputEditText.getText().toString().trim(), inputComment);
                }
                hideKeyboard();
                emotionKeyBoardView.setVisibility(View.GONE);
                break;
            case R.id.contentView:
                break;
        }
    }

    public void showComment(FavorableItem inputComment) {
        showCommentWithAlpha(inputComment, 1.0f);
    }

    public void showCommentWithAlpha(FavorableItem inputComment, float alpha) {
        // Stored before anything else so the next submit reports this item.
        this.inputComment = inputComment;
        if (activity.getWindow() != null) {
            WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
            // Alpha applies to the whole activity window; showComment passes 1.0f, which is fully
            // opaque.
            attributes.alpha = alpha;
            activity.getWindow().setAttributes(attributes);
        }
        clearInput();
        inputEditText.requestFocus();
        // Showing the keyboard is posted to the edit text so it runs on a later turn of the UI
        // thread, after the focus request above.
        inputEditText.post(this::showKeyboard);
    }

    private void showKeyboard() {
        KeyboardUtils.scheduleShow(0, inputEditText);
    }

    public void clearInput() {
        inputEditText.setText("");
    }

    @Override
    public void onEmotionSelected(Emoticon emoticon) {
        Log.e("TAG", "selectEmotions: " + emoticon.getContent() + "; " + emoticon.getIconUri());
    }

    @Override
    public void onEmotionDelete() {
        Log.d("TAG", "delEmotions: ");
    }

    public EditText getInputEditText() {
        return inputEditText;
    }

    public void hideEmotions() {
        emotionKeyBoardView.setVisibility(View.GONE);
    }

    public void hideKeyboard() {
        KeyboardUtils.hideKeyboard(inputEditText);
    }

    public interface OnSubmitListener {
        void onSubmit(CharSequence content, FavorableItem inputComment);
    }
}
