/*
 * Runs the article editor on top of BaseEditorH5Activity around one ArticleDraft, which is read
 * from the intent or created empty. findViews rebuilds the title bar with a text cancel button and
 * a next button whose colour follows setPublishable. When showDraft receives the editor's content,
 * it copies title, HTML and images into the draft and opens SelectCoverActivity. A successful
 * PublishResult arriving over EventBus finishes the screen. Switching between keyboard and emotion
 * panel is driven by setFocusPosition, which records keyboardState, and by onLayoutChange, which
 * treats a height change of more than a third of the screen as the keyboard opening or closing.
 */
package com.zallarix.huazhi.modules.publish.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.TextViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarix.huazhi.modules.publish.model.EditDraftModel;
import com.zallarix.huazhi.modules.publish.model.PublishResult;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.ITitleBar;
import com.jallenia.arch.RouteConfig;
import com.jallenia.arch.TitleBarEntity;
import com.jallenia.arch.ToolTitleBar;
import com.jallenia.arch.entities.EditorPicUrlEntity;
import com.jallenia.arch.entities.PicUrl;
import com.jallenia.huazhi.R;
import com.jallenia.huazhi.editor.views.ArticleEditView;
import com.jallenia.huazhi.editor.views.SplitLineDelegate;
import com.jallenia.huazhi.editor.views.TextEditorDelegate;
import com.zallarix.huazhi.modules.me.model.ArticleDraft;
import com.jallenia.utils.LogUtils;
import com.jallenia.utils.ScreenUtils;
import com.jallenia.utils.ViewBackgroundUtils;

import app.core.AppContext;
import editor.delegate.ImageItemViewDelegate;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @ Description 文章编辑器
 */

public class ArticleNewEditorActivity extends BaseEditorH5Activity {


    /**
     * Set by readIntentParams, which creates an empty draft when none is passed, so showDraft and
     * onDraftSaved use it unchecked.
     */
    private ArticleDraft draft;
    /**
     * Last position given to setFocusPosition; while it is 2, onLayoutChange answers a keyboard
     * opening with the emotion input.
     */
    private int keyboardState = 0;

    public static void startEditor(Context context, ArticleDraft draft) {
        // Id 0 means the non-debug branch starts the activity without asking for a result.
        startEditorForResult(context, draft, 0);
    }

    public static void startEditorForResult(Context context, ArticleDraft draft, int id) {
        // When LogUtils.isDebug() is true, the editor opens through a RouteConfig list screen with
        // ArticleEditView, the text, split-line and image delegates, and maxCount 60 in the args,
        // instead of this activity.
        if (LogUtils.isDebug()) {
            Intent intent = new Intent();
            intent.putExtra("draft", draft);
            intent.putExtra("maxCount", 60);

            new RouteConfig.Builder<>().setMode(ICommon.Mode.DISABLED.getIntValue()).setTitleBarEntity(new TitleBarEntity.Builder().setTitle("\u53d1\u5e03\u6587\u7ae0").setRightText("\u4e0b\u4e00\u6b65").build()
            ).setArgs(intent).addItemViewDelegateCls(TextEditorDelegate.class).addItemViewDelegateCls(SplitLineDelegate.class).addItemViewDelegateCls(ImageItemViewDelegate.class
            ).setViewDelegateCls(ArticleEditView.class).setUseListViewDividerLine(false).build().routeTo(context, id);
        } else {
            Intent intent = new Intent(context, ArticleNewEditorActivity.class);
            intent.putExtra("draft", draft);
            // A positive id asks for a result and needs context to be an Activity, or the cast
            // fails; 0 or below starts without a result.
            if (id > 0) {
                ((Activity) context).startActivityForResult(intent, id);
            } else {
                context.startActivity(intent);
            }
        }
    }

    @Override
    protected void readIntentParams(Intent intent) {
        super.readIntentParams(intent);
        // A missing extra yields a fresh ArticleDraft rather than null.
        draft = (ArticleDraft) intent.getSerializableExtra("draft");
        if (draft == null) {
            draft = new ArticleDraft();
        }
    }

    @Override
    protected void findViews() {
        super.findViews();

        inputBar.restoreLayout();
        titleBar.setViewType(ITitleBar.TitleBarViewType.RIGHT_ONE_NORMAL_TEXT);
        // Replaces the left view with a text button: 14sp, padded 16dp at the sides and 8dp top
        // and bottom, at most 180dp wide and cut with an ellipsis at the end.
        RelativeLayout leftView = (RelativeLayout) titleBar.getLeftView();
        leftView.removeAllViews();
        TextView leftTv = new TextView(getContextForUi());
        leftTv.setId(ToolTitleBar.leftTvId);
        TextViewCompat.setTextAppearance(leftTv, R.style.public_sub_title_txt_style);
        leftTv.setTextSize(14);
        int padding = ScreenUtils.dpToPx(8.0F);
        leftTv.setPadding(padding * 2, padding, padding * 2, padding);
        leftTv.setMaxWidth(ScreenUtils.dpToPx(180.0F));
        leftTv.setEllipsize(TextUtils.TruncateAt.END);
        leftTv.setSingleLine();
        leftTv.setTextColor(ContextCompat.getColor(getContextForUi(), R.color.cl_3c));
        ViewBackgroundUtils.setRippleBackground(getContextForUi(), leftTv, ScreenUtils.dpToPx(80.0F), ScreenUtils.dpToPx(44.0F), 0, ScreenUtils.dpToPx(20.0F));
        RelativeLayout.LayoutParams paramsLeftTv = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        paramsLeftTv.addRule(RelativeLayout.CENTER_VERTICAL);
        paramsLeftTv.addRule(RelativeLayout.CENTER_IN_PARENT);
        leftView.addView(leftTv, paramsLeftTv);
        leftTv.setText("\u53d6\u6d88");
        // Cancel takes the same route as the base activity's onBackClick.
        leftTv.setOnClickListener(this::onCancelClicked);
        titleBar.setTitle("\u53d1\u5e03\u6587\u7ae0");
        // The next button starts in cl_8e and turns to the theme colour only after
        // setPublishable(true).
        updateNextButtonColor(false);
        titleBar.getRightTextBnt().setText("\u4e0b\u4e00\u6b65");
        titleBar.getRightTextBnt().setOnClickListener(this);
    }

    private void onCancelClicked(View v) {
        onBackClick();
    }

    @Override
    protected void bindData() {
        super.bindData();

        // Only an isOriginal of 1 checks the original box; any other value leaves it unchecked.
        inputBar.setOriginal(draft.getIsOriginal() == 1);
    }

    @Override
    public BaseEditJsEvent createPresenter() {
        return new ArticleEditJsEvent(0, getEditorUrl(), this, draft);
    }


    private void updateNextButtonColor(boolean publishable) {
        // Returns without effect if the title bar has not been set up yet.
        if (titleBar == null) {
            return;
        }

        titleBar.getRightTextBnt().setTextColor(ContextCompat.getColor(getContextForUi(), publishable ? R.color.theme_color : R.color.cl_8e));
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        // Registered here and unregistered in onDestroy before the superclass teardown;
        // onPublishResult depends on it.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPublishResult(PublishResult result) {
        // A failed result leaves the editor open, and the code is not read.
        if (result.isSuccess()) {
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (draft != null && inputBar != null) {
            // Copies the checkbox state into the draft before the base back handling runs.
            draft.setIsOriginal(inputBar.getOriginal());
        }
        super.onBackPressed();
    }

    @Override
    public void showDraft(EditDraftModel model) {
        // An aid of 0 marks a draft with no id yet. It takes the current time in milliseconds cast
        // to int, which keeps only the low 32 bits and so may be negative, plus the current uid.
        if (draft.getAid() == 0) {
            draft.setAid((int) System.currentTimeMillis());
            draft.setUid(AppContext.getInstance().getUid());
        }

        draft.title = model.getTitle();
        draft.content = model.getHtml();
        // Clears and refills picUrls from the editor's images; a null image list leaves the draft
        // with no pictures.
        draft.picUrls.clear();
        if (model.getImgs() != null) {
            for (EditorPicUrlEntity img : model.getImgs()) {
                PicUrl picUrl = new PicUrl();
                picUrl.setUrl(img.url);
                picUrl.setImgType(img.format);
                picUrl.setFileSize(img.size);
                picUrl.setWidth(img.width);
                picUrl.setHeight(img.height);
                // The editor's url also fills the local image path, so both fields hold the same
                // value.
                picUrl.setLocalImagePath(img.url);
                draft.picUrls.add(picUrl);
            }
        }
        // Stores the current checkbox state, then hands the filled draft to SelectCoverActivity
        // for the next step.
        draft.setIsOriginal(inputBar.getOriginal());
        SelectCoverActivity.start(getContextForUi(), draft);
    }

    @Override
    public void setPublishable(boolean value) {
        super.setPublishable(value);
        updateNextButtonColor(value);
    }

    @Override
    public void onDraftSaved() {
        // Only a draft with an aid is returned: the same launch intent, now carrying the updated
        // draft, goes back with RESULT_OK.
        if (draft.getAid() != 0){
            getIntent().putExtra("draft", draft);
            setResult(RESULT_OK, getIntent());
        }
        super.onDraftSaved();
    }

    @Override
    public void setFocusPosition(int position) {
        keyboardState = position;
        // Positions 0 and 1 restore the input bar and hide the original checkbox, 2 opens the
        // emotion input, and any other value only updates keyboardState.
        if (position == 1 || position == 0) {
            inputBar.restoreLayout();
            inputBar.hideOriginalCheckView();
        } else if (position == 2) {
            inputBar.showEmotionInput();
        }
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        Point outSize = new Point();
        super.getWindowManager().getDefaultDisplay().getSize(outSize);
        int disPointY = outSize.y;
        // The threshold is a third of the display height; for example, a height of 1920px gives
        // 640.
        int disPloat = disPointY / 3;

        // Both bottoms must be non-zero, so a first layout pass is ignored. With a threshold of
        // 640, a bottom falling from 1800 to 1000 drops by 800 and counts. Only keyboardState 2
        // acts on that case; a rise of more than the threshold restores the layout instead.
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > disPloat)) {
            //软键盘弹出
            if (keyboardState == 2) {
                inputBar.showEmotionInput();
                return;
            }
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > disPloat)) {
            //软键盘收起
            inputBar.restoreLayout();
        }
    }

}
