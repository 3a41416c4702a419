/*
 * Publishing input bar. It inflates a layout with toolbar icons, an originality check row, two
 * switch rows and an emotion keyboard panel, and the hosting screen decides which parts show.
 * Clicks on the photo, video and face icons go to one listener set by the caller. The settings
 * icon switches between the soft keyboard and the emotion panel. That toggle shares the
 * settingExpanded flag and the stored keyboardHeight with adjustKeyboardHeight, which the caller
 * feeds with measured keyboard heights, and each switch writes its new state to AppStorePrefs as
 * soon as it changes.
 */
package com.zallarix.huazhi.modules.publish.ui.view;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallenia.business.widgets.AppSwitchButton;
import com.jallenia.emoji.emotionkbd.EmotionKeyBoard;
import com.jallenia.huazhi.R;
import com.jallenia.utils.AppStorePrefs;
import com.jallenia.utils.KeyboardUtils;
import com.jallenia.utils.ScreenUtils;

import app.emoticon.model.EmojiHelper;

public class InputBarView extends LinearLayout implements View.OnClickListener {
    protected View toolBarView; // 底部工具栏
    protected OriginalCheckView originalCheckView;
    protected ImageView photoImageView; // 图片图标
    protected ImageView faceImageView; // 表情
    protected View emotionDivider;
    protected View emotionKeyBoardView; // 表情放置区域
    protected EmotionKeyBoard emotionKeyBoard; // 表情键盘view
    protected ImageView videoImageView;
    protected ImageView settingImageView; // 添加在底部tool栏
    protected View switchLayout; // overall开关所在布局
    protected View anonymousLayout;
    protected AppSwitchButton anonymousButton; // 匿名按钮
    protected View nameLayout; // 机密所在布局
    protected TextView nameTextView;
    protected AppSwitchButton nameSwitchButton; // 机密按钮
    private OnClickListener itemOnClickListener;
    /**
     * Read by restoreLayout: when true, the toolbar, divider and emotion panel are left as they
     * are instead of being hidden.
     */
    private boolean showKeyboardView; // 是否显示表情输入键盘
    /**
     * True while the emotion panel is open in place of the soft keyboard; only
     * toggleEmotionKeyBoard and adjustKeyboardHeight flip it.
     */
    private boolean settingExpanded;
    /**
     * Last soft keyboard height larger than a quarter of the screen's long side; it is reused as
     * the emotion panel height so the panel matches the keyboard it replaces.
     */
    private int keyboardHeight;

    public InputBarView(Context context) {
        super(context);
        initView();
    }

    public InputBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public InputBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    /**
     * Order matters: bindViews fills the fields that initEmotionKeyBoard and bindClickListeners
     * then use, so a layout missing one of the bound ids leaves a null field and a
     * NullPointerException here.
     */
    protected void initView() {
        setOrientation(VERTICAL);
        View rootView = getLayoutView();
        bindViews(rootView);
        initEmotionKeyBoard();
        bindClickListeners();
    }

    /**
     * Inflates into this view and returns it; a subclass may supply another layout, but that
     * layout needs every id that bindViews looks up.
     */
    protected View getLayoutView() {
        return inflate(getContext(), R.layout.view_input_bar, this);
    }

    public boolean isShowKeyboardView() {
        return showKeyboardView;
    }

    public void setShowKeyboardView(boolean showKeyboardView) {
        this.showKeyboardView = showKeyboardView;
    }

    protected void bindClickListeners() {
        photoImageView.setOnClickListener(this);
        videoImageView.setOnClickListener(this);
        faceImageView.setOnClickListener(this);
    }

    public void setItemOnClickListener(final OnClickListener itemOnClickListener) {
        this.itemOnClickListener = itemOnClickListener;
    }

    /**
     * Only the photo, video and face icons are wired here; with no listener set, their taps do
     * nothing.
     */
    @Override
    public void onClick(View v) {
        if (itemOnClickListener != null) {
            itemOnClickListener.onClick(v);
        }
    }

    public void setEmotionKeyBoardViewVisible(int visibility) {
        emotionKeyBoardView.setVisibility(visibility);
    }

    /**
     * Each flag picks one of two drawables; a false showEmotion gives the keyboard icon, the same
     * one showInputTools sets.
     */
    public void setPhotoAndFaceIcons(boolean showingPhoto, boolean showEmotion) {
        photoImageView.setImageResource(showingPhoto ? R.drawable.icon_img_ : R.drawable.icon_img);
        faceImageView.setImageResource(showEmotion ? R.drawable.icon_biaoqing : R.drawable.icon_jianpan);
    }

    public void setFaceIvDrawable(int res) {
        faceImageView.setImageResource(res);
    }

    /**
     * Disabled icons are dimmed to half opacity; the video and settings icons are not touched.
     */
    public void setInputBarEnable(boolean enable) {
        photoImageView.setEnabled(enable);
        faceImageView.setEnabled(enable);
        photoImageView.setAlpha(enable ? 1.0f : 0.5f);
        faceImageView.setAlpha(enable ? 1.0f : 0.5f);
    }

    public EmotionKeyBoard getEmotionKeyBoard() {
        return emotionKeyBoard;
    }

    protected void bindViews(View rootView) {
        toolBarView = rootView.findViewById(R.id.toolBarView);
        originalCheckView = rootView.findViewById(R.id.originalCheckView);
        photoImageView = rootView.findViewById(R.id.photoIv);
        faceImageView = rootView.findViewById(R.id.faceIv);
        emotionDivider = rootView.findViewById(R.id.emotionKeyBoardViewDivider);
        emotionKeyBoardView = rootView.findViewById(R.id.emotionKeyBoardView);
        emotionKeyBoard = rootView.findViewById(R.id.emotionKeyBoard);
        videoImageView = rootView.findViewById(R.id.videoImageView);
        settingImageView = rootView.findViewById(R.id.settingImageView);
        switchLayout = rootView.findViewById(R.id.switchLayout);
        anonymousLayout = rootView.findViewById(R.id.anonymousLayout);
        anonymousButton = rootView.findViewById(R.id.anonymousButton);
        nameLayout = rootView.findViewById(R.id.nameLayout);
        nameTextView = rootView.findViewById(R.id.nameTextView);
        nameSwitchButton = rootView.findViewById(R.id.nameSwitchButton);
    }

    /**
     * Opens the whole tool area with the emotion panel visible, puts the keyboard icon on the face
     * button, and hides the originality row.
     */
    public void showInputTools() {
        toolBarView.setVisibility(VISIBLE);
        emotionDivider.setVisibility(VISIBLE);
        emotionKeyBoardView.setVisibility(VISIBLE);
        faceImageView.setImageResource(R.drawable.icon_jianpan);
        originalCheckView.setVisibility(View.GONE);
    }

    /**
     * Passes a two-entry array to EmojiHelper to build the keyboard content. The switch callbacks
     * can be static because they only write preferences and read no view state.
     */
    protected void initEmotionKeyBoard() {
        emotionKeyBoard.setBuilder(EmojiHelper.createKeyboard(new String[]{"", "emotion"}));

        settingImageView.setOnClickListener(this::onSettingClick);
        anonymousButton.setOnSwitchListener(InputBarView::onAnonymousSwitch);
        nameSwitchButton.setOnSwitchListener(InputBarView::onNameSwitch);
    }

    private void onSettingClick(final View view) {
        toggleEmotionKeyBoard();
    }

    /**
     * Stores the new state under isAnonymous so it outlives this view; the button argument is not
     * read.
     */
    private static void onAnonymousSwitch(final AppSwitchButton switchButton, final boolean mimiState) {
        AppStorePrefs.putBoolean("isAnonymous", mimiState);
    }


    /**
     * Works like the anonymous switch, but stores under isSecret.
     */
    private static void onNameSwitch(final AppSwitchButton switchButton, final boolean secretState) {
        AppStorePrefs.putBoolean("isSecret", secretState);
    }

    public boolean isEmotionKeyBoardVisible() {
        return emotionKeyBoardView.getVisibility() == VISIBLE;
    }

    public void hidePhotoView() {
        photoImageView.setVisibility(View.GONE);
    }

    public boolean isPhotoViewHidden() {
        return photoImageView.getVisibility() == View.GONE;
    }

    public void hideOriginalCheckView() {
        originalCheckView.setVisibility(GONE);
    }

    public void setOriginalCheckViewVisibility(final int visibility) {
        originalCheckView.setVisibility(visibility);
    }

    public int getOriginal() {
        return originalCheckView.getOriginal();
    }

    public void setOriginal(final boolean original) {
        originalCheckView.setChecked(original);
    }

    public void setEditText(EditText editText) {
        emotionKeyBoard.setEditText(editText);
    }

    public boolean isToolBarVisible() {
        return toolBarView.getVisibility() == View.VISIBLE;
    }

    /**
     * Shows the toolbar for text entry; an emotion panel that is already visible stays open,
     * otherwise the panel is set to GONE.
     */
    public void showEmotionInput() {
        toolBarView.setVisibility(View.VISIBLE);
        originalCheckView.setVisibility(GONE);
        emotionDivider.setVisibility(View.VISIBLE);
        if (!isEmotionKeyBoardVisible()) {
            emotionKeyBoardView.setVisibility(View.GONE);
        }
        faceImageView.setImageResource(R.drawable.icon_biaoqing);
    }

    /**
     * Undoes showInputTools and showEmotionInput unless showKeyboardView asks to keep the input
     * area; the originality row is shown again in every case.
     */
    public void restoreLayout() {
        if (!isShowKeyboardView()) {
            toolBarView.setVisibility(View.GONE);
            emotionDivider.setVisibility(GONE);
        }
        if (!isShowKeyboardView()) {
            emotionKeyBoardView.setVisibility(View.GONE);
        }
        originalCheckView.setVisibility(View.VISIBLE);
    }


    /**
     * Collapsing: adjustKeyboardHeight, given the stored height, hides the panel and resets the
     * flag, then the soft keyboard is raised on a later message-loop pass. Expanding: the soft
     * keyboard is hidden, the panel is sized to the stored height and shown 100 ms later.
     * getContext must be an AppCompatActivity, or the cast throws.
     */
    public void toggleEmotionKeyBoard() {
        if (settingExpanded) {
            emotionKeyBoardView.setVisibility(View.GONE);
            settingImageView.setImageResource(R.drawable.icon_input_setting);
            adjustKeyboardHeight(keyboardHeight);
            emotionKeyBoardView.postDelayed(this::showKeyboard, 0);
        } else {
            settingImageView.setImageResource(R.drawable.icon_input_keyboard);
            KeyboardUtils.hideKeyboardForActivity((AppCompatActivity) getContext());
            adjustKeyboardHeight(keyboardHeight);
            emotionKeyBoardView.postDelayed(this::showEmotionKeyBoardView, 100);
            // When expanded, adjustKeyboardHeight above has already cleared the flag.
            settingExpanded = !settingExpanded;
        }
    }

    private void showKeyboard() {
        KeyboardUtils.toggleKeyboard(this);
    }

    private void showEmotionKeyBoardView() {
        emotionKeyBoardView.setVisibility(View.VISIBLE);
    }

    /**
     * When expanded, only a height equal to the stored one collapses the panel, and any other
     * value is ignored. When collapsed, the panel is sized to the given height, and the height is
     * stored only if it is more than a quarter of the screen's long side.
     */
    public void adjustKeyboardHeight(final int keyboardHeight) {
        if (settingExpanded) {
            if (keyboardHeight == this.keyboardHeight) {
                settingImageView.setImageResource(R.drawable.icon_input_setting);
                emotionKeyBoardView.getLayoutParams().height = 0;
                emotionKeyBoardView.setVisibility(View.GONE);
                settingExpanded = !settingExpanded;
            }
        } else {
            // A negative height such as -1 becomes 0 and is never stored.
            int height = keyboardHeight > 0 ? keyboardHeight : 0;
            // 只记录超过屏幕长边四分之一的高度作为键盘高度
            if (height > ScreenUtils.getScreenLongSide() / 4) {
                this.keyboardHeight = height;
            }
            // The panel is sized even to heights too small to store. For example, with a long side
            // of 1920, 300 only sizes the panel, while 700 also replaces keyboardHeight.
            emotionKeyBoardView.getLayoutParams().height = height;
        }
    }


    public void setSettingImageViewVisible(int visible) {
        settingImageView.setVisibility(visible);
    }

    public void setVideoImageViewVisible(int visible) {
        videoImageView.setVisibility(visible);
    }

    public void setAnonymousSwitchButtonState(boolean state) {
        anonymousButton.setSwitchState(state);
    }

    public View getSettingView() {
        return settingImageView;
    }

    /**
     * Reads the button's live state, not the value stored in preferences.
     */
    public boolean isAnonymousChecked() {
        return anonymousButton.isSwitchOn();
    }

    public void setNameLayoutVisible(int visible) {
        nameLayout.setVisibility(visible);
    }

    public void setNameAppSwitchButtonState(boolean state) {
        nameSwitchButton.setSwitchState(state);
    }

    public void setNameTextView(String text) {
        nameTextView.setText(text);
    }

    /**
     * Reads the button's live state, not the value stored in preferences.
     */
    public boolean isNameChecked() {
        return nameSwitchButton.isSwitchOn();
    }

    /**
     * Only the plain click listener is cleared; the switch listener is registered through
     * setOnSwitchListener instead.
     */
    public void clearAnonymousClickListener() {
        anonymousButton.setOnClickListener(null);
    }
}
