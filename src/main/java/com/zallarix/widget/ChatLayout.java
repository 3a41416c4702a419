/*
 * Runs the chat input bar: a text field, a send button and face, media and voice buttons above a
 * bottom panel whose children are the emoji and media pages. The input state is kept in
 * mInputType, inherited from AutoHeightLayout with the codes listed below. Clicks, edit-text
 * touches, the back key and soft-keyboard callbacks all change that state. Each show*Mode method
 * sets the state first and then updates icons, visibility and the panel, and updateSendButton
 * decides whether the send button or the tool icon shows. Listeners get the current type and
 * keyboard height through onProgress, posted to run after the current switch finishes.
 */
package com.zallarix.widget;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zallarix.ccplayer.servicemodules.config.AppConfigManager;
import com.jallenia.arch.BaseActivity;
import com.jallenia.emoji.emotionkbd.EmotionKeyBoard;
import com.jallenia.emoji.emotionkbd.EmotionsToolBarView;
import com.jallenia.huazhi.R;
import com.jallenia.lib.localalbum.RecentImageLoader;
import com.jallenia.utils.ColorUtils;
import com.jallenia.utils.LogUtils;
import com.jallenia.utils.LoginGuard;
import com.jallenia.utils.ScreenUtils;
import com.jallenia.utils.ToastUtils;

import app.emoticon.model.EmojiHelper;
import app.emoticon.model.EmoticonCallback;
import loader.ImageLoader2;
import app.input.KeyboardUtil;
import app.input.LimitTextWatcher;
import permission.PermissionCallback;
import permission.PermissionRequest;
import app.prefs.UserPrefs;

/**
 * 底部功能区
 * mInputType: 0 无输入, 1 键盘, 2 表情, 3 多媒体, 4 录音, 5 仅录音按钮
 */
public class ChatLayout extends AutoHeightLayout implements View.OnClickListener, EmotionsToolBarView.OnToolBarItemClickListener {

    //表情面板在功能区中的位置
    public static int emotionIndex = 1;
    //多媒体面板在功能区中的位置
    public static int mediaIndex = 2;
    protected LinearLayout footFuncLayout;
    Context context;
    EmoticonCallback keyBoardBarListener;
    View chatBottom;
    /**
     * Index of the visible footFuncLayout child, written only by showFuncView when the index is in
     * range; -1 until then.
     */
    public int selectedIndex = -1;
    private ImageView faceImage;
    private ImageView toolImage;
    private ImageView voiceImage;
    private TextView voiceRecordBtn;
    private PasteLsnEditText editText;
    private Button sendButton;
    EmotionKeyBoard emotionKeyBoard;
    private RecentImageLoader cursorLoader;
    private Drawable mediaDrawable, keybdDrawable, faceDisableDrawable, faceEnableDrawable, voiceDrawable;
    private View lineHorizontal;
    private PopupWindow sendImgTipWindow;
    private View sendImgTipView;
    private ImageView localImageView;
    private ImageSelectListener onSelectImageListener;
    private boolean hasText = false;
    private boolean multimediaVisible = true;
    private boolean voiceForbidden = false;//旁白禁止发布语音
    /**
     * Result of the RECORD_AUDIO request: granted switches to voice mode, denied drops back to the
     * plain state.
     */
    private PermissionCallback permissionCallback = new PermissionCallback() {
        @Override
        public void onGranted() {
            showVoiceMode();
        }

        @Override
        public void onDenied() {
            showNoneMode();
        }
    };

    public ChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The layout must be inflated into this view before initViews, because initViews looks up
        // every child by id.
        setLayout(context);
        initViews();
    }

    public ViewGroup getLyFootFunc() {
        return footFuncLayout;
    }

    public void setVoiceForbidden(boolean voiceForbidden) {
        this.voiceForbidden = voiceForbidden;
    }

    protected void setLayout(Context context) {
        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            inflater.inflate(R.layout.view_keyboardbar, this);
        }
    }

    public void hideChatBottom() {
        chatBottom.setVisibility(GONE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (LogUtils.isDebug()) {
            LogUtils.debug(EmotionKeyBoard.class.getSimpleName(), "lh---- h " + h + " old " + oldh);
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    private void applyThemeStyle() {
        int themeColor = AppConfigManager.getInstance().getThemeColor();
        int themeColorDark = AppConfigManager.getInstance().getDarkThemeColor();
        // The pressed color is the theme color scaled by 1.2; the send button gets 4dp rounded
        // corners.
        int pressedColor = ColorUtils.scaleColor(themeColor, 1.2F);
        int roundRadius = ScreenUtils.dpToPx(4.0F);
        ColorUtils.setRoundedBackground(sendButton, roundRadius, themeColor, themeColorDark, pressedColor);
    }

    @SuppressLint("ClickableViewAccessibility")
    protected void initViews() {
        chatBottom = findViewById(R.id.chat_bottom);

        emotionKeyBoard = findViewById(R.id.whisper_keyboard);
        footFuncLayout = findViewById(R.id.ly_foot_func);

        faceImage = findViewById(R.id.face_image);
        voiceRecordBtn = findViewById(R.id.voice_record_btn);
        voiceImage = findViewById(R.id.voice_image);
        toolImage = findViewById(R.id.tool_image_lable);

        sendButton = findViewById(R.id.send_button);//聊天输入框右侧的按钮
        applyThemeStyle();

        editText = findViewById(R.id.chat_edit);//输入框
        editText.addTextChangedListener(new LimitTextWatcher(getContext(), editText, 20, 5000));

        lineHorizontal = findViewById(R.id.line_horizontal);//输入和录音之间的线

        lineHorizontal.setBackgroundColor(AppConfigManager.getInstance().getThemeColor());

        emotionKeyBoard.setEditText(editText);
        emotionKeyBoard.setBuilder(EmojiHelper.createDefaultKeyboard());

        setAutoHeightLayoutView(footFuncLayout);

        toolImage.setOnClickListener(this);
        faceImage.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        voiceImage.setOnClickListener(this);


        editText.setOnTouchListener((view, motionEvent) -> onEditTouch(view, motionEvent));

        //输入框焦点改变监听
        editText.setOnFocusChangeListener((view, hasF) -> onEditFocusChange(view, hasF));

        // Whitespace does not count as text: for "   " the trimmed length is 0, so hasText is
        // false and the tool icon stays in place of the send button while multimedia is enabled.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (editText.getText() == null) {
                    return;
                }
                String contentTxt = editText.getText().toString().trim();
                hasText = contentTxt.length() > 0;
                updateSendButton();
            }
        });

    }

    /**
     * Losing focus makes the edit text non-focusable (see onEditFocusChange), so a touch must make
     * it focusable again before it can take input. On ACTION_DOWN, if LoginGuard.requireLogin
     * returns true the event is consumed and the mode does not change. Otherwise the bar switches
     * to text mode and returns false, so the EditText still handles the touch itself.
     */
    private boolean onEditTouch(View view, MotionEvent motionEvent) {

        if (!editText.isFocused()) {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
        }

        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && LoginGuard.requireLogin(context)) {
            return true;
        }

        showTextMode(true);
        return false;
    }

    private void onEditFocusChange(View view, boolean hasF) {
        //根据焦点切换输入框的可编辑状态
        if (hasF) {
            setEditableState(true);
        } else {
            setEditableState(false);
        }
    }

    /** 显示键盘 面板隐藏 */
    public void showTextInput() {
        showTextMode(true);

    }

    private void setEditableState(boolean state) {
        if (state) {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
        } else {
            editText.setFocusable(false);
            editText.setFocusableInTouchMode(false);
        }
    }

    public TextView getVoiceRecordBtn() {
        return voiceRecordBtn;
    }

    public PasteLsnEditText getEt_chat() {
        return editText;
    }

    public void clearText() {
        if (editText != null) {
            editText.setText("");
        }
    }

    /**
     * Sends a DEL key-down to the EditText, which removes text the same way a backspace key does.
     */
    public void deleteText() {
        if (editText != null) {
            KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
            editText.onKeyDown(KeyEvent.KEYCODE_DEL, keyEvent);
        }
    }

    /**
     * Shows either the voice record button or the divider line, never both.
     */
    public void setVideoVisibility(boolean visible) {
        if (visible) {
            voiceRecordBtn.setVisibility(VISIBLE);
            lineHorizontal.setVisibility(GONE);
        } else {
            voiceRecordBtn.setVisibility(GONE);
            lineHorizontal.setVisibility(VISIBLE);
        }
    }

    /**
     * Stores the flag that updateSendButton and showVoiceMode read later. With multimedia hidden,
     * the send button stays visible even when the field is empty.
     */
    public void setMultimediaVisibility(boolean visible) {
        multimediaVisible = visible;
        if (visible) {
            toolImage.setVisibility(VISIBLE);
            sendButton.setVisibility(GONE);
        } else {
            sendButton.setVisibility(VISIBLE);
            toolImage.setVisibility(GONE);
        }
    }

    /** 对back键做了拦截 */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (LogUtils.isDebug() && null != footFuncLayout) {
                LogUtils.info("HomeActivity", " EmotionsKeyBoard foot height = " + footFuncLayout.getHeight());
            }
            // Back is consumed only while the panel is visible with a height above 0. It then
            // collapses to the plain state. In every other case the key passes to the normal
            // dispatch.
            if (null != footFuncLayout && footFuncLayout.getVisibility() == VISIBLE && footFuncLayout.getHeight() > 0) {
                showNoneMode();
                hideAutoView();
                faceImage.setImageDrawable(getFaceDisableDrawable());

                return true;
            }
            return super.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View view) {
        // A required login stops every button before the id is checked.
        if (LoginGuard.requireLogin(context)) {
            return;
        }
        int viewId = view.getId();

        if (viewId == R.id.face_image) {//表情切换
            if (mInputType != 2) {
                showFaceMode();
            } else {
                showTextMode(true);
            }
        } else if (viewId == R.id.send_button) {//发送按钮
            // The send button passes the raw, untrimmed field text to the listener's onError.
            if (keyBoardBarListener != null && editText.getText() != null) {
                keyBoardBarListener.onError(editText.getText().toString());
            }
        } else if (viewId == R.id.tool_image_lable) {//展开功能区域
            if (mInputType != 3) {
                // The album query starts before the media panel opens. While the media panel is
                // already open, the same button goes back to text mode.
                openAlbum();
                showMediaMode();
            } else {
                showTextMode(true);
            }
        } else if (viewId == R.id.voice_image) {//语音键盘切换按钮
            if (LogUtils.isDebug()) {
                LogUtils.debug("", "lh-- type " + mInputType);
            }
            if (voiceForbidden) {
                ToastUtils.showToast("旁白禁止发布语音");
                return;
            }
            // In either voice state the voice button returns to typing; from every other state it
            // first asks for the microphone permission.
            if (mInputType == 4 || mInputType == 5) {
                showTextMode(true);
            } else {
                requestRecordPermission();
            }
        }
    }

    /**
     * 打开相册
     */
    protected boolean openAlbum() {
        // The loader is created once, with the current time, and reused. restartLoader with id 0
        // reruns the query on each open. This requires the context to be a FragmentActivity.
        if (cursorLoader == null) {
            cursorLoader = new RecentImageLoader(getContext(), System.currentTimeMillis());
            //发送图片提示
            cursorLoader.setListener((sendImageId, imageUrl) -> showSendImgTip(sendImageId, imageUrl));
        }
        ((FragmentActivity) getContext()).getSupportLoaderManager().restartLoader(0, null, cursorLoader);
        return true;
    }

    //优化指引，提示用户如何快捷发送图片
    private void showSendImgTip(String sendImageId, String imageUrl) {
        // The tip shows only for an image id that UserPrefs has not yet recorded, and saving the
        // id right away limits each id to one tip.
        if (!UserPrefs.isSendImageIdMissing(sendImageId + "")) {
            return;
        }
        UserPrefs.saveSendImageId(sendImageId);
        // The 76x115dp popup is built once and reused; only its image and click target change on
        // each call.
        if (sendImgTipWindow == null) {
            sendImgTipView = View.inflate(context, R.layout.send_img_tip, null);
            localImageView = sendImgTipView.findViewById(R.id.local_iv);
            sendImgTipWindow = new PopupWindow(sendImgTipView, ScreenUtils.dpToPx(76.0F), ScreenUtils.dpToPx(115.0F));
            sendImgTipWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            sendImgTipWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            sendImgTipWindow.setAnimationStyle(R.style.popupWindowAnimation);
            sendImgTipWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));
            sendImgTipWindow.setOutsideTouchable(true);
            sendImgTipWindow.setFocusable(true);
            sendImgTipWindow.setTouchable(true);
        }

        ImageLoader2.with(getContext()).load(localImageView, imageUrl, R.drawable.lose_img, ImageView.ScaleType.CENTER_CROP, ScreenUtils.dpToPx(60.0F), ScreenUtils.dpToPx(60.0F), null, 0);
        localImageView.setOnClickListener(view -> onSendImgClick(imageUrl, view));

        int[] location = new int[2];
        toolImage.getLocationInWindow(location);
        // Places the popup's top-left 48dp left of the tool icon and 125dp above its top edge, so
        // it sits over the icon.
        int x = location[0] - ScreenUtils.dpToPx(48.0F);
        int y = location[1] - ScreenUtils.dpToPx(125.0F);
        sendImgTipWindow.showAtLocation(toolImage, Gravity.NO_GRAVITY, x, y);
    }

    //发送图片提示点击
    private void onSendImgClick(String imageUrl, View view) {
        // Dismisses first, then hands the image URL to the selection listener, if one is set.
        sendImgTipWindow.dismiss();
        if (onSelectImageListener != null) {
            onSelectImageListener.onImageSelected(imageUrl);
        }
    }

    public void setCursorLoader(RecentImageLoader cursorLoader) {
        this.cursorLoader = cursorLoader;
    }

    public RecentImageLoader getCursorLoader() {
        return cursorLoader;
    }

    public void resetCursor() {
        if (cursorLoader != null) {
            cursorLoader.closeCursor();
        }
    }

    public void addFuncView(View view) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        footFuncLayout.addView(view, params);
    }

    /**
     * An index at or past the child count changes nothing. A negative index hides every child and
     * leaves selectedIndex unchanged. In all cases the type change is posted, so listeners see
     * mInputType after the calling mode switch has finished.
     */
    public void showFuncView(int index) {
        int num = footFuncLayout.getChildCount();
        if (index < num) {
            for (int i = 0; i < num; i++) {
                if (i == index) {
                    footFuncLayout.getChildAt(i).setVisibility(VISIBLE);
                    selectedIndex = i;
                } else {
                    footFuncLayout.getChildAt(i).setVisibility(GONE);
                }
            }
        }
        post(() -> {
            notifyTypeChanged();
        });
    }

    private void notifyTypeChanged() {
        if (keyBoardBarListener != null) {
            keyBoardBarListener.onProgress(mInputType, -1);
        }
    }

    @Override
    public void onSoftKeyboardPop(final int h) {
        super.onSoftKeyboardPop(h);
        post(() -> {
            notifyKeyBoardShown(h);
        });
        if (LogUtils.isDebug()) {
            Log.i("emotionKey", "lh-- 键盘弹出");
        }
        // This assignment runs before the posted runnable, so the listener receives type 1
        // together with the keyboard height.
        mInputType = 1;
    }

    private void notifyKeyBoardShown(int h) {
        if (keyBoardBarListener != null) {
            keyBoardBarListener.onProgress(mInputType, h);
        }
    }

    @Override
    public void onSoftKeyboardClose(final int height) {
        super.onSoftKeyboardClose(height);
        if (LogUtils.isDebug()) {
            Log.i("emotionKey", "lh-- 键盘关闭");
        }
        // Only text mode falls back to the plain state. When the keyboard closes because the face,
        // media or voice mode hid it, mInputType already holds that mode and the panel stays.
        if (mInputType == 1) {
            showNoneMode();
        }
    }

    @Override
    public void onSoftKeyboardHeightChanged(final int height) {
        super.onSoftKeyboardHeightChanged(height);
        if (LogUtils.isDebug()) {
            Log.i("emotionKey", "lh-- 键盘高度变化 " + height);
        }
    }

    public void setOnKeyBoardBarViewListener(EmoticonCallback keyBoardBarListener) {
        this.keyBoardBarListener = keyBoardBarListener;
        // The same listener also goes to the emoji keyboard, which was found in initViews during
        // construction.
        emotionKeyBoard.setKeyBoardBarViewListener(keyBoardBarListener);
    }

    public void setOnSelectImage(ImageSelectListener listener) {
        onSelectImageListener = listener;
    }

    public void setEditTextHint(String text) {
        editText.setHint(text);
    }

    /**
     * The icon getters load each drawable on first use and return the cached instance afterwards.
     */
    private Drawable getVoiceDrawable() {
        if (voiceDrawable == null) {
            voiceDrawable = ContextCompat.getDrawable(context, R.drawable.chat_voice);
        }
        return voiceDrawable;
    }

    private Drawable getKeybdDrawable() {
        if (keybdDrawable == null) {
            keybdDrawable = ContextCompat.getDrawable(context, R.drawable.chat_keyboard);
        }
        return keybdDrawable;
    }

    private Drawable getMediaDrawable() {
        if (mediaDrawable == null) {
            mediaDrawable = ContextCompat.getDrawable(context, R.drawable.chat_add);
        }
        return mediaDrawable;
    }

    private Drawable getFaceDisableDrawable() {
        if (faceDisableDrawable == null) {
            faceDisableDrawable = ContextCompat.getDrawable(context, R.drawable.chat_expression);
        }
        return faceDisableDrawable;
    }

    private Drawable getFaceEnableDrawable() {
        if (faceEnableDrawable == null) {
            faceEnableDrawable = ContextCompat.getDrawable(context, R.drawable.chat_expression_);
        }
        return faceEnableDrawable;
    }

    private void updateSendButton() {
        // With no text and multimedia on, the tool icon shows a keyboard in media mode, where a
        // tap returns to text, and the add icon in every other mode.
        if (hasText || !multimediaVisible) {
            sendButton.setVisibility(VISIBLE);
            toolImage.setVisibility(GONE);
        } else {
            sendButton.setVisibility(GONE);
            toolImage.setVisibility(VISIBLE);
            if (mInputType == 3) {
                toolImage.setImageDrawable(getKeybdDrawable());
            } else {
                toolImage.setImageDrawable(getMediaDrawable());
            }
        }
    }

    /**
     * Types 1, 2 and 3 collapse to the plain state, while voice mode (4) becomes the voice-only
     * state (5). Types 0 and 5 stay as they are.
     */
    public void restoreInputState() {

        if (mInputType == 1) {
            showNoneMode();
        } else if (mInputType == 2 || mInputType == 3) {
            showNoneMode();
        } else if (mInputType == 4) {
            showVoiceOnlyMode();
        }
    }

    @Override
    public void onToolBarItemClick(int index) {
    }

    public void hideFuncArea() {
        // Sets the panel height to 0 first; only text mode is then also reset to the plain state.
        setAutoViewHeight(0);
        if (mInputType == 1) {
            showNoneMode();
        }
    }

    public void showNoneMode() {
        if (LogUtils.isDebug()) {
            LogUtils.debug("showTypeNone", "emotion before mInputType= " + mInputType);
        }
        // Returns early when already in state 0, so it neither redraws icons nor hides the panel a
        // second time.
        if (mInputType == 0) {
            return;
        }
        mInputType = 0;
        voiceRecordBtn.setVisibility(GONE);
        editText.setVisibility(VISIBLE);
        lineHorizontal.setVisibility(VISIBLE);
        if (LogUtils.isDebug()) {
            LogUtils.debug("showTypeNone", "emotion after mInputType= " + mInputType);
        }
        faceImage.setImageDrawable(getFaceDisableDrawable());
        voiceImage.setImageDrawable(getVoiceDrawable());
        updateSendButton();
        hideAutoView();
    }

    private void showTextMode(boolean animate) {
        if (LogUtils.isDebug()) {
            LogUtils.debug("", "lh---- 从 " + mInputType + "  切换到text模式 ");
        }
        // Focus is requested before the early return, so a second call while already in text mode
        // still focuses the field.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        if (mInputType == 1)
            return;


        mInputType = 1;
        faceImage.setImageDrawable(getFaceDisableDrawable());
        voiceImage.setImageDrawable(getVoiceDrawable());
        voiceRecordBtn.setVisibility(GONE);
        editText.setVisibility(VISIBLE);
        lineHorizontal.setVisibility(VISIBLE);

        editText.setFocusable(true);
        editText.requestFocus();

        // Index 0 is the page shown in text mode; the soft keyboard is then requested for the
        // field.
        showFuncView(0);

        updateSendButton();

        KeyboardUtil.showSoftInput(editText);
    }

    private void showFaceMode() {
        if (mInputType == 2)
            return;
        mInputType = 2;
        faceImage.setImageDrawable(getFaceEnableDrawable());
        voiceImage.setImageDrawable(getVoiceDrawable());
        voiceRecordBtn.setVisibility(GONE);
        editText.setVisibility(VISIBLE);
        lineHorizontal.setVisibility(VISIBLE);
        // A panel height below the minimum is raised to the minimum before the panel opens, so the
        // emoji page is never shorter than that.
        if (mAutoViewHeight < mMinAutoViewHeight)
            mAutoViewHeight = mMinAutoViewHeight;

        showAutoView();

        showFuncView(emotionIndex);

        updateSendButton();
        // The keyboard is hidden after mInputType becomes 2, so onSoftKeyboardClose sees type 2
        // and keeps the panel open.
        KeyboardUtil.hideSoftInput(mKeyboardHost);
    }

    protected void showMediaMode() {
        if (mInputType == 3)
            return;

        mInputType = 3;

        faceImage.setImageDrawable(getFaceDisableDrawable());
        voiceImage.setImageDrawable(getVoiceDrawable());
        editText.setVisibility(VISIBLE);
        voiceRecordBtn.setVisibility(GONE);
        lineHorizontal.setVisibility(VISIBLE);

        if (mAutoViewHeight < mMinAutoViewHeight)
            mAutoViewHeight = mMinAutoViewHeight;

        showAutoView();

        showFuncView(mediaIndex);

        updateSendButton();

        // Same order as in face mode: the state is already 3 when the keyboard closes, so the
        // media panel stays.
        KeyboardUtil.hideSoftInput(mKeyboardHost);
    }

    private void showVoiceMode() {
        if (mInputType == 4)
            return;

        mInputType = 4;

        KeyboardUtil.hideSoftInput(mKeyboardHost);

        faceImage.setImageDrawable(getFaceDisableDrawable());//表情
        toolImage.setImageDrawable(getMediaDrawable());//多媒体
        // The tool icon keeps the multimedia setting, while the send button, text field and
        // divider are hidden. The voice button turns into a keyboard icon, which leads back to
        // text mode.
        toolImage.setVisibility(multimediaVisible ? VISIBLE : GONE);
        editText.setVisibility(GONE);//输入框
        sendButton.setVisibility(GONE);
        lineHorizontal.setVisibility(GONE);
        voiceRecordBtn.setVisibility(VISIBLE);
        voiceImage.setImageDrawable(getKeybdDrawable());

        hideAutoView();
    }

    /**
     * Unlike voice mode, this leaves the record button, the divider and the tool icon's visibility
     * untouched. It also forces the voice button visible.
     */
    private void showVoiceOnlyMode() {
        if (mInputType == 5) {
            return;
        }
        mInputType = 5;
        hideAutoView();
        faceImage.setImageDrawable(getFaceDisableDrawable());
        toolImage.setImageDrawable(getMediaDrawable());
        editText.setVisibility(GONE);
        sendButton.setVisibility(GONE);
        voiceImage.setVisibility(VISIBLE);
        voiceImage.setImageDrawable(getKeybdDrawable());
    }

    private void requestRecordPermission() {
        Context context = getContext();
        // The activity's PermissionRequest is reused or created and stored. A context that is not
        // a BaseActivity skips the request and goes straight to voice mode.
        if (context instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) context;
            PermissionRequest permissionRequest = activity.getPermissionRequest();
            if (permissionRequest == null) {
                permissionRequest = new PermissionRequest(activity);
                activity.setPermissionRequest(permissionRequest);
            }
            permissionRequest.permissions(new String[]{Manifest.permission.RECORD_AUDIO})
                    .rationales(new int[]{R.string.rationale_msg_of_audio}).callback(permissionCallback)
                    .attachTo(this);
            permissionRequest.request();
        } else {
            permissionCallback.onGranted();
        }
    }

    /**
     * Only resets the emoji keyboard's page view; it does not hide the soft input.
     */
    public void hideKeyboard() {
        if (emotionKeyBoard == null) {
            return;
        }
        emotionKeyBoard.resetPageView();
    }

    public boolean isVoiceForbidden() {
        return voiceForbidden;
    }

    /** 图片发送选择监听器 */
    public interface ImageSelectListener {
        /**
         * 图片选择
         *
         * @param imagePath 图片路径
         */
        void onImageSelected(String imagePath);
    }

    public void hideFaceImage() {
        faceImage.setVisibility(GONE);
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE.
     */
    public void setVoiceVisibility(int visible) {
        voiceImage.setVisibility(visible);
    }
}
