/*
 * Builds a chat input bar with a text field, a send button, a reward entry and a face button that
 * switches between the soft keyboard and an emotion panel held in a collapsible container.
 * Construction inflates the layout, looks up the views and then attaches the listeners, in that
 * order. Every text change recomputes contentLength, which decides whether send is enabled.
 * inputMode records which input surface is active, and the face button and panel methods read and
 * change it. Callers receive reward and send clicks through OnActionListener.
 */
package com.zallarix.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.emoticon.model.EmojiHelper;
import app.input.LimitTextWatcher;
import com.zallarix.ccplayer.servicemodules.config.AppConfigManager;
import com.jallenia.emoji.emotionkbd.EmotionKeyBoard;
import com.jallenia.huazhi.R;
import com.jallenia.utils.ColorUtils;
import com.jallenia.utils.KeyboardUtils;
import com.jallenia.utils.ScreenUtils;
import com.jallenia.utils.TaskManager;

import app.util.StringUtils;

/**
 * Constructors call init() after super(), so subclass overrides of getLayout, initExtraViews and
 * bindSendClick run before the subclass's own field initializers.
 */
public class ChatKeyBoard extends LinearLayout {

    protected View rewardLayout;

    private ImageView faceImageView;

    private RelativeLayout moreLayout;

    EmotionKeyBoard emotionKeyBoard;

    protected EditText inputEditText;

    protected Button sendButton;

    private LimitTextWatcher textLimitWatcher;

    public static final int STATE_NONE = 0x00;
    public static final int STATE_KEYBOARD = 0x01;
    public static final int STATE_EMOTION = 0x02;
    public static final int STATE_DEFAULT = STATE_NONE;
    /**
     * Starts at STATE_NONE, so the first face click opens the emotion panel, because only
     * STATE_EMOTION switches back to the keyboard.
     */
    private int inputMode = STATE_DEFAULT;
    /**
     * Passed to setMoreLayoutHeight, which treats its argument as dp and converts it to pixels.
     */
    private int defaultMoreHeight = 216;

    private int maxTextNumber = 1000;
    /**
     * Kept at 0 for empty or blank text, so it only gates the send button rather than giving an
     * exact count.
     */
    private int contentLength = 0;

    private OnActionListener listener;

    public interface OnActionListener {
        void onRewardClick();

        void onSendClick(String content);
    }

    public ChatKeyBoard(Context context) {
        super(context);
        init();
    }

    public ChatKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChatKeyBoard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public EditText getEditText() {
        return inputEditText;
    }

    /**
     * The order matters: findViews, through initExtraViews, assigns sendButton and rewardLayout,
     * which bindListeners then dereferences.
     */
    protected void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(getLayout(), this);
        findViews(view);
        bindListeners();
    }

    protected int getLayout() {
        return R.layout.tieba_bottom_edit_layout;
    }

    private void configSendButton() {
        int color = AppConfigManager.getInstance().getThemeColor();
        int darkColor = AppConfigManager.getInstance().getDarkThemeColor();
        int brightnessColor = ColorUtils.adjustBrightness(color, 1.2f);
        ColorUtils.setStateBackground(sendButton, ScreenUtils.dpToPx(4.0f), color, darkColor, brightnessColor);
    }

    private void findViews(View view) {
        moreLayout = (RelativeLayout) view.findViewById(R.id.moreRl);
        emotionKeyBoard = (EmotionKeyBoard) view.findViewById(R.id.emotion_keyboard);
        faceImageView = (ImageView) view.findViewById(R.id.faceIv);
        inputEditText = (EditText) view.findViewById(R.id.editText);
        view.findViewById(R.id.editTvLine).setBackgroundColor(AppConfigManager.getInstance().getThemeColor());
        emotionKeyBoard.setEditText(inputEditText);
        emotionKeyBoard.setBuilder(EmojiHelper.createKeyboard(new String[]{"baozi", "emotion"}));

        inputEditText.setSingleLine(true);
        inputEditText.setHintTextColor(ContextCompat.getColor(getContext(), R.color.cl_cc));
        // setMaxTextNumber removes this same instance before it adds a new one, so the field has
        // to keep the current watcher.
        textLimitWatcher = new LimitTextWatcher(getContext(), 20, maxTextNumber);
        inputEditText.addTextChangedListener(textLimitWatcher);
        initExtraViews(view);
    }

    /**
     * Overrides must assign sendButton and rewardLayout here, because updateSendButton and
     * bindListeners use both without null checks.
     */
    protected void initExtraViews(View view) {
        sendButton = (Button) view.findViewById(R.id.sendBtn);
        configSendButton();
        updateSendButton();
        rewardLayout = view.findViewById(R.id.rewardLl);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindListeners() {
        rewardLayout.setOnClickListener(this::onRewardClicked);
        faceImageView.setOnClickListener(this::onFaceClicked);
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: typing three spaces makes the field multi-line, but the blank check
                // below resets this to 0, so send stays disabled.
                contentLength = StringUtils.length(s.toString());
                if (contentLength == 0) {
                    inputEditText.setSingleLine(true);
                } else {
                    // The cursor is captured before setSingleLine(false) and restored afterwards,
                    // falling back to the end of the text when there is no selection (start < 0).
                    int start = inputEditText.getSelectionStart();
                    inputEditText.setSingleLine(false);
                    inputEditText.setSelection(start < 0 ? inputEditText.length() : start);
                }
                if (StringUtils.isBlank(s.toString())) {
                    contentLength = 0;
                }

                updateSendButton();
            }
        });
        // Touching the text field collapses the emotion panel and the container.
        inputEditText.setOnTouchListener(this::onEditTouch);

        bindSendClick();
    }

    private void onRewardClicked(View v) {
        if(listener!=null){
            listener.onRewardClick();
        }
    }

    /**
     * Toggles between the two modes: in emotion mode a click brings back the keyboard, and in any
     * other mode it opens the panel.
     */
    private void onFaceClicked(View v) {
        if (inputMode == STATE_EMOTION) {
            showKeyboard();
        } else {
            showEmotionPanel();
        }
    }

    private boolean onEditTouch(View v, MotionEvent event) {
        hideEmotionPanel();
        setMoreLayoutHeight(0);
        // Returning false leaves the touch unconsumed, so the EditText still gets focus and cursor
        // handling.
        return false;
    }

    protected void bindSendClick() {
        sendButton.setOnClickListener(this::onSendClicked);
    }

    private void onSendClicked(View v) {
        if(listener!=null){
            listener.onSendClick(inputEditText.getText().toString().trim());
        }
    }

    /**
     * Does nothing unless the panel is showing, so repeated calls are harmless.
     */
    public void hideEmotionPanel() {
        if (inputMode == STATE_EMOTION) {
            inputMode = STATE_KEYBOARD;
            faceImageView.setImageResource(R.drawable.chat_expression);
            setMoreLayoutHeight(0);
        }
    }
    /**
     * 切换到键盘模式
     */
    private void showKeyboard() {
        if (inputMode == STATE_KEYBOARD) {
            return;
        }
        inputMode = STATE_KEYBOARD;
        faceImageView.setImageResource(R.drawable.chat_expression);
        updateSendButton();
        inputEditText.requestFocus();
        KeyboardUtils.toggleKeyboard((View) inputEditText);
        setMoreLayoutHeight(0);
    }

    /**
     * 切换到表情模式
     */
    private void showEmotionPanel() {
        if (inputMode == STATE_EMOTION) {
            return;
        }
        inputMode = STATE_EMOTION;
        faceImageView.setImageResource(R.drawable.chat_expression_);
        updateSendButton();
        // The keyboard is hidden first and the panel is shown through TaskManager after a 100L
        // delay, not at once, and it opens on page 0 at defaultMoreHeight.
        KeyboardUtils.hideKeyboard(inputEditText);
        TaskManager.postDelayed(this::showDefaultPanel, 100L);
    }

    private void showDefaultPanel() {
        showPanelPage(0);
        setMoreLayoutHeight(defaultMoreHeight);
    }

    /**
     * Shows only the child at index page and sets every other child to GONE. Example: with 3
     * children and page 0, child 0 is visible and children 1 and 2 are GONE. When page is not
     * below the child count, the children are left as they were, but the container is still made
     * visible.
     */
    private void showPanelPage(int page) {
        if (moreLayout == null) {
            return;
        }
        if (moreLayout.getVisibility() != VISIBLE) {
            moreLayout.setVisibility(VISIBLE);
        }
        int size = moreLayout.getChildCount();
        if (page < size) {
            for (int i = 0; i < size; i++) {
                if (page == i) {
                    moreLayout.getChildAt(i).setVisibility(View.VISIBLE);
                } else {
                    moreLayout.getChildAt(i).setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The themed background is applied again on enable because the disabled state replaces it with
     * a gray drawable.
     */
    private void updateSendButton() {
        boolean buttonState = contentLength > 0;
        sendButton.setEnabled(buttonState);
        if (buttonState) {
            configSendButton();
        } else {
            sendButton.setBackgroundResource(R.drawable.bg_btn_gray);
        }
    }

    /**
     * 设置moreaction区动态变动高度
     */
    public void setMoreLayoutHeight(int virtualKeyboardHeight) {
        if (moreLayout == null) {
            return;
        }

        // The cast requires moreLayout to sit in a LinearLayout parent, since LayoutParams here
        // resolves to LinearLayout.LayoutParams.
        LayoutParams layoutParams = (LayoutParams) moreLayout.getLayoutParams();
        int realKeyboardHeight = ScreenUtils.dpToPx(virtualKeyboardHeight);
        // setLayoutParams requests a new layout, so it is only called when the pixel height
        // actually changes.
        if (layoutParams.height != realKeyboardHeight) {
            layoutParams.height = realKeyboardHeight;
            moreLayout.setLayoutParams(layoutParams);
        }
        // Only a positive height forces the container visible, and a height of 0 collapses it
        // while leaving its visibility flag unchanged.
        if (virtualKeyboardHeight > 0) {
            if (moreLayout.getVisibility() != VISIBLE) {
                moreLayout.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Switches to keyboard mode without focusing the field or showing the keyboard, unlike
     * showKeyboard.
     */
    public void resetState() {
        setMoreLayoutHeight(0);
        inputMode = STATE_KEYBOARD;
        faceImageView.setImageResource(R.drawable.chat_expression);
    }

    /**
     * Each time the bar becomes VISIBLE it focuses the field, toggles the keyboard and collapses
     * the panel, while other visibilities only call super.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            inputEditText.requestFocus();
            KeyboardUtils.toggleKeyboard((View) inputEditText);
            setMoreLayoutHeight(0);
        }
    }

    /**
     * Gives the same trimmed text that onSendClicked passes to the listener.
     */
    public String getContentText() {
        return inputEditText.getText().toString().trim();
    }

    public void setMaxTextNumber(int maxTextNumber) {
        this.maxTextNumber = maxTextNumber;
        // replace the old limit watcher so the new maximum takes effect
        if (textLimitWatcher != null) {
            inputEditText.removeTextChangedListener(textLimitWatcher);
        }
        // The second argument stays 20, the same value findViews uses, so only the maximum
        // changes.
        textLimitWatcher = new LimitTextWatcher(getContext(), 20, maxTextNumber);
        inputEditText.addTextChangedListener(textLimitWatcher);
    }

    public void setHint(String hint){
        inputEditText.setHint(hint);
    }

    public void clearText() {
        // This fires afterTextChanged, which resets contentLength to 0, returns the field to
        // single-line and disables send.
        inputEditText.setText("");
    }

    /**
     * A null listener is allowed, since both click handlers check for it before calling.
     */
    public void setListener(OnActionListener listener){
        this.listener = listener;
    }

    public void setRewardViewVisible(int visible){
        rewardLayout.setVisibility(visible);
    }

    public void setSendBtnVisible(int visible){
        sendButton.setVisibility(visible);
    }

    public void setFaceImageVisible(int visible){
        faceImageView.setVisibility(visible);
    }
}
