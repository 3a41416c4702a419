/*
 * Runs the article-writing screen, a list editor of text, split-line and image items backed by the
 * EditorData held in ArticleEditorViewModel. launch and launchWithConfig build a RouteConfig that
 * routes to this view. initTitleBar then swaps in a cancel label and starts the view model's load,
 * and each data change comes back through handleOnChanged into onDataChanged. The right title
 * button uploads any locally stored images first, then builds a draft and opens cover selection.
 * The screen closes when an EventBus PublishResult reports success; registration in onInitView and
 * unregistration in onDestroy bracket that subscription.
 */
package com.jallenia.huazhi.editor.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.TextViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarix.huazhi.modules.publish.model.PublishResult;
import com.zallarix.huazhi.modules.publish.ui.activity.SelectCoverActivity;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.RouteConfig;
import com.jallenia.arch.TitleBar;
import com.jallenia.arch.TitleBarEntity;
import com.jallenia.arch.ToolTitleBar;
import com.jallenia.arch.entities.PicUrl;
import com.jallenia.dialog.DialogController;
import com.jallenia.huazhi.R;
import com.jallenia.huazhi.editor.models.EditorData;
import com.jallenia.huazhi.editor.viewmodels.ArticleEditorViewModel;
import com.zallarix.huazhi.modules.me.model.ArticleDraft;
import com.jallenia.models.editor.EditorItemModel;
import com.jallenia.utils.ScreenUtils;
import com.jallenia.utils.ViewBackgroundUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import editor.delegate.ImageItemViewDelegate;
import storage.UrlUtils;

/**
 * Desc: 文章登稿编辑器
 */
public class ArticleEditView extends BaseEditorView{

    /**
     * Supplies the view model's EditorData as the data to cache; handleOnViewStateRestored later
     * reads an EditorData back from the saved bundle under "cacheData".
     */
    @Override
    protected Object getCacheData() {
        return getEditorData();
    }

    /**
     * Expects the observed value to be an EditorData (the cast fails otherwise) and hands it to
     * onDataChanged, which may close the screen instead of rendering.
     */
    @Override
    protected void handleOnChanged(Object t) {
        EditorData editorData = (EditorData) t;
        onDataChanged(editorData);
    }

    /**
     * The text comes from buildTitle, which in this class always returns an empty string.
     */
    @Override
    protected String getDataText(Object viewModel) {
        String title = buildTitle((EditorData) viewModel);
        return title;
    }


    /**
     * Passes the draft under "draft" and a maxCount of 60, registers the text, split-line and
     * image delegates, and routes with the caller's request code.
     */
    public static void launch(Context ctx, ArticleDraft articleDraft, int requestCode){
        Intent intent = new Intent();
        intent.putExtra("draft", articleDraft);
        intent.putExtra("maxCount", 60);
        new RouteConfig.Builder<>()
            .setMode(ICommon.Mode.DISABLED.getIntValue())
            .setTitleBarEntity(new TitleBarEntity.Builder().setTitle("发布文章").setRightText("下一步").build())
            .setArgs(intent)
            .addItemViewDelegateCls(TextEditorDelegate.class)
            .addItemViewDelegateCls(SplitLineDelegate.class)
            .addItemViewDelegateCls(ImageItemViewDelegate.class)
            .setViewDelegateCls(ArticleEditView.class)
            .setUseListViewDividerLine(false)
            .build()
            .routeTo(ctx,requestCode);
    }

    /**
     * Only the Intent of the given config is carried over; everything else is rebuilt the same as
     * in launch. The request code comes from the intent's "requestCode" extra, or 0 when the
     * intent or the extra is absent.
     */
    public static void launchWithConfig(Context ctx, RouteConfig<ICommon.IBaseEntity> config){
        Intent intent = config.getArgs();
        int requestCode = 0;
        if(intent != null){
            requestCode = intent.getIntExtra("requestCode", 0);
        }

        new RouteConfig.Builder<>()
            .setMode(ICommon.Mode.DISABLED.getIntValue())
            .setTitleBarEntity(new TitleBarEntity.Builder().setTitle("发布文章").setRightText("下一步").build())
            .setArgs(intent)
            .addItemViewDelegateCls(TextEditorDelegate.class)
            .addItemViewDelegateCls(SplitLineDelegate.class)
            .addItemViewDelegateCls(ImageItemViewDelegate.class)
            .setViewDelegateCls(ArticleEditView.class)
            .setUseListViewDividerLine(false)
            .build()
            .routeTo(ctx,requestCode);
    }

    /**
     * Registration comes after base initialisation so that onPublishResult can receive events; it
     * is paired with the unregister in onDestroy.
     */
    @Override
    protected void onInitView(android.arch.lifecycle.LifecycleOwner owner, RouteConfig config, View root, Bundle savedInstanceState) {
        super.onInitView(owner, config, root, savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * Replaces whatever the left title container held with a single "取消" label that reuses
     * ToolTitleBar.leftTvId, then asks the view model to load with the route config and 0.
     */
    @Override
    protected void initTitleBar(TitleBar titleBar, TitleBarEntity titleBarEntity) {
        super.initTitleBar(titleBar, titleBarEntity);
        RelativeLayout mTitleBarLeftContainer = (RelativeLayout) mTitleBar.getLeftView();
        mTitleBarLeftContainer.removeAllViews();
        TextView textView = new TextView(getContext());
        textView.setId(ToolTitleBar.leftTvId);
        TextViewCompat.setTextAppearance(textView, R.style.public_sub_title_txt_style);
        textView.setTextSize(14);
        // With 8dp as the unit, the label gets 16dp horizontal and 8dp vertical padding.
        int padding = ScreenUtils.dpToPx(8);
        textView.setPadding(padding*2, padding, padding*2, padding);
        textView.setMaxWidth(ScreenUtils.dpToPx(180));
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setSingleLine();
        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.cl_3c));
        ViewBackgroundUtils.setRippleBackground(getContext(), textView,
            ScreenUtils.dpToPx(80), ScreenUtils.dpToPx(44), 0,
            ScreenUtils.dpToPx(20));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        mTitleBarLeftContainer.addView(textView, lp);
        textView.setText("取消");
        textView.setOnClickListener(this::onCancelClick);
        ((ArticleEditorViewModel)getViewModel()).onLoad(this, mRouteConfig, 0);
    }

    /**
     * Goes through the activity's back handling rather than finishing directly, so cancel acts
     * like the back key.
     */
    private void onCancelClick(View view) {
        ((Activity)mContext).onBackPressed();
    }

    @Override
    protected boolean hasContent() {
        return ((ArticleEditorViewModel)getViewModel()).hasContent();
    }

    /**
     * The view model is released before the activity finishes.
     */
    @Override
    protected void onDiscardClicked() {
        ((ArticleEditorViewModel)getViewModel()).release();
        ((Activity)mContext).finish();
    }

    /**
     * Copies the input bar's original toggle into EditorData first, so the saved draft carries its
     * current state.
     */
    @Override
    protected void saveDraft() {
        ((ArticleEditorViewModel)getViewModel()).getEditorData().setIsOriginal(mInputBarView.getOriginal());
        ((ArticleEditorViewModel)getViewModel()).saveDraft();
    }

    protected EditorData getEditorData() {
        return ((ArticleEditorViewModel)getViewModel()).getEditorData();
    }

    /**
     * A non-null ArticleDraft in the data ends editing instead of rendering. Otherwise this calls
     * super.handleOnChanged, not this class's override, which would loop back here; after that it
     * syncs the original toggle, where 1 means on.
     */
    protected void onDataChanged(EditorData editorData) {
        if (editorData.getArticleDraft() != null) {

            // The draft is returned with RESULT_OK only when the EditorData id is non-zero; with
            // id 0 the activity finishes without setting a result here.
            if(((ArticleEditorViewModel)getViewModel()).getEditorData().getId() != 0){
                Activity activity = (Activity) mContext;
                activity.getIntent().putExtra("draft", editorData.getArticleDraft());
                activity.setResult(Activity.RESULT_OK, activity.getIntent());
            }

            ((Activity) mContext).finish();
            return;
        }
        super.handleOnChanged(editorData);
        mInputBarView.setOriginal(editorData.getIsOriginal() == 1);
    }

    protected String buildTitle(EditorData editorData){
        return "";
    }

    /**
     * These EditorData items are the rows the list shows.
     */
    @Override
    protected List<ICommon.IBaseEntity> getItems() {
        EditorData editorData = ((ArticleEditorViewModel) getViewModel()).getEditorData();
        return editorData.getData();
    }

    /**
     * Collects only "image" items whose URL is a local path. For example, [text, local image,
     * text, remote image] yields one URL to upload.
     */
    @Override
    protected void onTitleRightClick() {
        EditorData entity = ((ArticleEditorViewModel) getViewModel()).getEditorData();
        List<ICommon.IBaseEntity> data = entity.getData();
        List<PicUrl> urls = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            ICommon.IBaseEntity model = data.get(i);
            if (TextUtils.equals(model.getItemViewType(), "image")) {
                PicUrl picUrl = ((EditorItemModel)model).getPicUrl();
                if(UrlUtils.isLocalPath(picUrl.getUrl())){
                    urls.add(picUrl);
                }
            }
        }

        //没有需要上传的图片
        if(urls.isEmpty()){
            // No local images means nothing to upload, so the draft step runs at once.
            onUploadComplete();
        }else{
            //有图片先上传
            ((DialogController)mContext).showWaitMessage("正在上传图片...");
            // The wait message stays up until onUploadComplete resets the dialogs.
            uploadPicUrls(urls, true);
        }
    }

    /**
     * Clears the waiting dialog, creates a draft with false, and opens cover selection. This
     * screen stays open until a successful PublishResult arrives.
     */
    @Override
    protected void onUploadComplete(){
        ((DialogController)mContext).resetDialogs();
        //生成草稿
        ArticleDraft draft = ((ArticleEditorViewModel) getViewModel()).createDraft(false);
        SelectCoverActivity.start(getContext(), draft);
    }

    /**
     *  编辑完成：收到发布文章成功的消息，文章编辑任务完成，关闭界面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPublishResult(PublishResult publishResult){
        // A failed result leaves the editor open.
        if(publishResult.isSuccess()){
            ((Activity) this.mContext).finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Does nothing for a null bundle or a missing "cacheData" entry. Otherwise it merges the
     * restored values into the view model's existing EditorData and sets that same object on the
     * LiveData, which re-runs handleOnChanged; setValue must be called on the main thread.
     */
    @Override
    public void handleOnViewStateRestored(@Nullable Bundle bundle) {
        if(bundle == null){
            return;
        }

        EditorData restoredValue = (EditorData) bundle.getSerializable("cacheData");
        if(restoredValue == null){
            return;
        }
        //ViewModel中的数据载体
        EditorData viewModelValue = getEditorData();

        viewModelValue.update(restoredValue);
        ((ArticleEditorViewModel)getViewModel()).getLiveData().setValue(viewModelValue);
    }

}
