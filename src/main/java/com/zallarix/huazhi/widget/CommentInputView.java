/*
 * An input bar with a face icon and an emoji keyboard panel that can be shown or hidden. Each
 * constructor runs init, which inflates the layout, finds the child views, gives the keyboard its
 * emoji sets and wires the face icon. These steps run in that order because each one needs the
 * views found before it. The steps are protected, so a subclass can swap the layout or bind more
 * views. Clicks on the icon go to the listener set through setItemOnClickListener.
 */
package com.zallarix.huazhi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.emoticon.model.EmojiHelper;

import com.jallenia.emoji.emotionkbd.EmotionKeyBoard;
import com.jallenia.huazhi.R;

public class CommentInputView extends LinearLayout implements View.OnClickListener {

    protected ImageView faceImageView;

    protected View emotionKeyBoardDivider;
    protected View emotionKeyBoardView;
    protected EmotionKeyBoard emotionKeyBoard;

    private OnClickListener itemOnClickListener;

    public CommentInputView(Context context) {
        super(context);
        init();
    }

    public CommentInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CommentInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs from this class's constructor, so when a subclass overrides these hooks, its own field
     * initializers have not yet run.
     */
    protected void init() {
        setOrientation(VERTICAL);
        View layoutView = getLayoutView();
        bindViews(layoutView);
        setupEmotionKeyBoard();
        bindListeners();
    }

    protected View getLayoutView() {
        // Inflates into this view and returns this view itself, so bindViews searches the whole
        // bar.
        return View.inflate(getContext(), R.layout.view_input_bar, this);
    }

    protected void bindViews(View bindView) {
        faceImageView = bindView.findViewById(R.id.faceIv);
        emotionKeyBoardDivider = bindView.findViewById(R.id.emotionKeyBoardViewDivider);
        emotionKeyBoardView = bindView.findViewById(R.id.emotionKeyBoardView);
        emotionKeyBoard = bindView.findViewById(R.id.emotionKeyBoard);
    }

    protected void setupEmotionKeyBoard() {
        emotionKeyBoard.setBuilder(EmojiHelper.createKeyboard(new String[]{"baozi", "emotion"}));
    }

    protected void bindListeners() {
        faceImageView.setOnClickListener(this);
    }

    public void setItemOnClickListener(OnClickListener onClickListener) {
        this.itemOnClickListener = onClickListener;
    }

    @Override
    public void onClick(View v) {
        if (itemOnClickListener != null) {
            itemOnClickListener.onClick(v);
        }
    }

    /**
     * Sets only the panel; the divider keeps whatever visibility it had.
     */
    public void setEmotionKeyBoardViewVisible(int visibility) {
        emotionKeyBoardView.setVisibility(visibility);
    }

    public void setInputBarEnable(boolean isEnable) {
        faceImageView.setEnabled(isEnable);
        faceImageView.setAlpha(isEnable ? 1 : 0.5f);
    }

    public EmotionKeyBoard getEmotionKeyBoard() {
        return emotionKeyBoard;
    }

    /**
     * The divider stays visible even with the panel hidden.
     */
    public void hideEmotionKeyBoard() {
        emotionKeyBoardDivider.setVisibility(View.VISIBLE);
        emotionKeyBoardView.setVisibility(View.GONE);
    }

    public void showEmotionKeyBoard() {
        emotionKeyBoardDivider.setVisibility(View.VISIBLE);
        emotionKeyBoardView.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE counts as hidden, the same as GONE.
     */
    public boolean isEmotionKeyBoardVisible() {
        return emotionKeyBoardView.getVisibility() == View.VISIBLE;
    }
}
