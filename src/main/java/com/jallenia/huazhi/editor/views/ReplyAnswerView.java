/*
 * Runs the answer editor for one topic on top of BaseEditorView, with ReplyAnswerEditorViewModel
 * holding the EditorData item list. The two static route helpers put the topic into an Intent and
 * open this view with the text, editable-text, video, image and split-line item delegates. On
 * publish, images with local paths are uploaded first, and onUploadComplete runs directly when
 * there are none. onUploadComplete then posts a JSON body with the topic id, anonymity flags,
 * content and pictures. On success it hands the new id back to the caller, posts an
 * AnswerChangeEvent, deletes the draft off the main thread and finishes. The secret flag, read
 * from the route Intent in setupRecyclerView, changes both the input bar's name controls and the
 * key under which the topic id is sent.
 */
package com.jallenia.huazhi.editor.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarix.huazhi.modules.publish.model.EditCommonData;
import com.zallarix.util.cache.AppCache;
import com.lzy.okcallback.LzyResponse;
import com.lzy.okcallback.JsonCallback;
import com.lzy.okgo.cache.CacheMode;
import com.jallenia.arch.ICommon.IBaseEntity;
import com.jallenia.arch.ICommon.Mode;
import com.jallenia.arch.RouteConfig;
import com.jallenia.arch.TitleBar;
import com.jallenia.arch.TitleBarEntity;
import com.jallenia.arch.ToolTitleBar;
import com.jallenia.arch.entities.BaseEntity;
import com.jallenia.arch.entities.PicUrl;
import com.jallenia.dialog.DialogController;
import com.jallenia.huazhi.R;
import com.jallenia.huazhi.editor.models.EditorData;
import com.jallenia.huazhi.editor.viewmodels.ReplyAnswerEditorViewModel;
import com.jallenia.models.editor.EditorItemModel;
import com.jallenia.models.topic.TopicInfoModel;
import com.jallenia.shares.Analytics;
import com.jallenia.utils.AppInfoUtils;
import com.jallenia.utils.AppStorePrefs;
import com.jallenia.utils.KeyboardUtils;
import com.jallenia.utils.LogUtils;
import com.jallenia.utils.ScreenUtils;
import com.jallenia.utils.ToastUtils;
import com.jallenia.utils.ViewBackgroundUtils;

import app.api2.ApiRequests;
import app.context.AppContext;
import app.db.schema.CommentDraftTable;
import editor.delegate.ImageItemViewDelegate;
import editor.delegate.VideoItemViewDelegate;
import app.model.AnswerChangeEvent;
import http.HttpClient;
import app.util.RxSchedulers;
import storage.UrlUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class ReplyAnswerView extends BaseEditorView<ReplyAnswerEditorViewModel, EditorData> {
    /**
     * Set from the route Intent's "isSecret" extra and false when there is no Intent. It picks
     * secretTopicId over topicId in the request and lets a response without data still count as
     * success.
     */
    private boolean secret;

    /**
     * Hands the base class the view model's live EditorData rather than a copy, so cache hooks see
     * current edits.
     */
    @Override
    protected EditorData getCacheData() {
        return getEditorData();
    }

    @Override
    protected String getDataText(EditorData cacheData) {
        return getPlaceholder(cacheData);
    }

    /**
     * Routed through handleSaveAction, which either finishes with a draft result or falls back to
     * the base handling.
     */
    @Override
    protected void handleOnChanged(EditorData cacheData) {
        handleSaveAction(cacheData);
    }

    /**
     * Reuses the caller's args Intent when there is one, so extras already on it (such as
     * isSecret) reach setupRecyclerView; that Intent object is changed in place. The new
     * RouteConfig takes only the API from the passed config, and the title, mode and delegates are
     * fixed here.
     */
    public static void routeToTopicAnswer(Context context,
                                          RouteConfig<IBaseEntity> routeConfig,
                                          TopicInfoModel model,
                                          String communityId,
                                          int requestCode) {
        Intent intent = routeConfig.getArgs();
        if (intent == null) {
            intent = new Intent();
        }
        intent.putExtra("data", model);
        intent.putExtra("communityId", communityId);
        intent.putExtra("maxCount", 60);
        RouteConfig<IBaseEntity> config = new RouteConfig.Builder()
                .setMode(Mode.DISABLED.getIntValue())
                .setTitleBarEntity(new TitleBarEntity.Builder()
                        .setTitle(AppInfoUtils.getText(R.string.i_answer))
                        .setRightText(AppInfoUtils.getText(R.string.publish)).build())
                .setApi(routeConfig.getApi())
                .setArgs(intent)
                .addItemViewDelegateCls(TextItemDelegate.class)
                .addItemViewDelegateCls(TextEditorDelegate.class)
                .addItemViewDelegateCls(VideoItemViewDelegate.class)
                .addItemViewDelegateCls(ImageItemViewDelegate.class)
                .addItemViewDelegateCls(SplitLineDelegate.class)
                .setViewDelegateCls(ReplyAnswerView.class)
                .setUseListViewDividerLine(false)
                .build();
        config.routeTo(context, requestCode);
    }

    /**
     * Same route as routeToTopicAnswer, but it identifies the topic by a title string and an int
     * topicId instead of a TopicInfoModel.
     */
    public static void routeToAnswerByTitle(Context context,
                                            RouteConfig<IBaseEntity> routeConfig,
                                            String title,
                                            int topicId,
                                            String communityId,
                                            int requestCode) {
        Intent intent = routeConfig.getArgs();
        if (intent == null) {
            intent = new Intent();
        }
        intent.putExtra("title", title);
        intent.putExtra("topicId", topicId);
        intent.putExtra("communityId", communityId);
        intent.putExtra("maxCount", 60);
        RouteConfig<IBaseEntity> config = new RouteConfig.Builder()
                .setMode(Mode.DISABLED.getIntValue())
                .setTitleBarEntity(new TitleBarEntity.Builder()
                        .setTitle(AppInfoUtils.getText(R.string.i_answer))
                        .setRightText(AppInfoUtils.getText(R.string.publish)).build())
                .setApi(routeConfig.getApi())
                .setArgs(intent)
                .addItemViewDelegateCls(TextItemDelegate.class)
                .addItemViewDelegateCls(TextEditorDelegate.class)
                .addItemViewDelegateCls(VideoItemViewDelegate.class)
                .addItemViewDelegateCls(ImageItemViewDelegate.class)
                .addItemViewDelegateCls(SplitLineDelegate.class)
                .setViewDelegateCls(ReplyAnswerView.class)
                .setUseListViewDividerLine(false)
                .build();
        config.routeTo(context, requestCode);
    }

    @Override
    protected void initTitleBar(TitleBar titleBar, TitleBarEntity titleBarEntity) {
        super.initTitleBar(titleBar, titleBarEntity);
        // The base title bar's left view is cast to RelativeLayout and emptied so that a text
        // cancel button replaces it; the cast fails if the left view is of another type.
        RelativeLayout leftView = (RelativeLayout) mTitleBar.getLeftView();
        leftView.removeAllViews();
        TextView leftTextView = new TextView(getContext());
        leftTextView.setId(ToolTitleBar.leftTvId);
        TextViewCompat.setTextAppearance(leftTextView, R.style.public_sub_title_txt_style);
        leftTextView.setTextSize(14);
        // Gives 8dp vertical and 16dp horizontal padding; lines below cap the width at 180dp with
        // a single line and an end ellipsis for long text.
        int temp = ScreenUtils.dpToPx(8);
        leftTextView.setPadding(temp * 2, temp, temp * 2, temp);
        leftTextView.setMaxWidth(ScreenUtils.dpToPx(180));
        leftTextView.setEllipsize(TextUtils.TruncateAt.END);
        leftTextView.setSingleLine();
        leftTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.cl_3c));
        int tempHeight = ScreenUtils.dpToPx(44);
        int tempRadius = ScreenUtils.dpToPx(80);
        int tempCircleRadius = ScreenUtils.dpToPx(20);
        ViewBackgroundUtils.setRippleBackground(getContext(), leftTextView, tempRadius, tempHeight, 0, tempCircleRadius);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        leftView.addView(leftTextView, layoutParams);
        leftTextView.setText("取消");
        // Cancel goes through onBackPressed instead of finish, so the activity's normal back-press
        // path runs.
        leftTextView.setOnClickListener(this::onCancelClick);
        ((ReplyAnswerEditorViewModel) getViewModel()).onLoad(this, mRouteConfig, 0);
    }

    /**
     * Needs mContext to be an Activity, as do the other casts in this class.
     */
    private void onCancelClick(View view) {
        ((Activity) mContext).onBackPressed();
    }



    @Override
    protected boolean isOriginalCheckVisible() {
        return false;
    }

    /**
     * The anonymous switch first takes the stored "isAnonymous" preference (default false). In
     * secret mode that value is overridden below.
     */
    @Override
    protected void setupRecyclerView() {
        super.setupRecyclerView();
        mInputBarView.setShowKeyboardView(true);
        mInputBarView.setVideoImageViewVisible(View.VISIBLE);
        mInputBarView.setSettingImageViewVisible(View.VISIBLE);
        mInputBarView.setAnonymousSwitchButtonState(AppStorePrefs.getBoolean("isAnonymous", false));

        Intent intent = getRouteConfig().getArgs();
        if (intent != null) {
            // In secret mode the anonymous switch is forced on and its click listener cleared, and
            // the name row shows the account's anonymity name with its switch from the "isSecret"
            // preference (default true). With no Intent the name row is left as the base set it.
            secret = intent.getBooleanExtra("isSecret", false);
            if (secret) {
                mInputBarView.setNameLayoutVisible(View.VISIBLE);
                mInputBarView.setAnonymousSwitchButtonState(true);
                mInputBarView.clearAnonymousClickListener();
                mInputBarView.setNameTextView(AppContext.getInstance().getAccount().getAnonymity());
                mInputBarView.setNameAppSwitchButtonState(AppStorePrefs.getBoolean("isSecret", true));
            }else {
                mInputBarView.setNameLayoutVisible(View.GONE);
            }
        }
    }

    @Override
    protected int getPlaceholderCount() {
        return 2;
    }

    @Override
    protected boolean hasContent() {
        return ((ReplyAnswerEditorViewModel) getViewModel()).hasContent();
    }

    /**
     * Discarding releases the view model and closes the activity without setting any result.
     */
    @Override
    protected void onDiscardClicked() {
        ((ReplyAnswerEditorViewModel) getViewModel()).release();
        ((Activity) mContext).finish();
    }

    @Override
    protected void saveDraft() {
        /**
         * 保存草稿
         */
        ((ReplyAnswerEditorViewModel) getViewModel()).saveDraft();
    }

    /**
     * Reads the view model's EditorData on each call, so callers always get the current instance.
     */
    protected EditorData getEditorData() {
        return ((ReplyAnswerEditorViewModel) getViewModel()).getEditorData();
    }

    /**
     * Always returns an empty string, so getDataText yields "" for any data.
     */
    protected String getPlaceholder(EditorData data) {
        return "";
    }

    /**
     * A save action that carries a comment draft puts the draft on the activity's own launching
     * Intent and returns it as RESULT_OK, so the opener receives the draft. Calling
     * super.handleOnChanged instead of this.handleOnChanged avoids looping back here.
     */
    protected void handleSaveAction(EditorData data) {
        if (data.isSaveAction() && data.getCommentDraft() != null) {
            final Activity activity = (Activity) this.mContext;
            activity.getIntent().putExtra("commentDraft", data.getCommentDraft());
            activity.setResult(Activity.RESULT_OK, activity.getIntent());
            ((Activity) mContext).finish();
        } else {
            super.handleOnChanged(data);
        }
    }

    @Override
    protected List<IBaseEntity> getItems() {
        return ((ReplyAnswerEditorViewModel) getViewModel()).getEditorData().getData();
    }

    @Override
    protected void onTitleRightClick() {
        // Collects only image items whose URL is a local path, because remote URLs need no upload;
        // for example, three images with one local file give one upload.
        List<IBaseEntity> data = ((ReplyAnswerEditorViewModel) getViewModel()).getEditorData().getData();
        List<PicUrl> tempPicUrls = new ArrayList<>();

        for (int i = 0; i < data.size(); i++) {
            IBaseEntity entity = data.get(i);
            if (TextUtils.equals(entity.getItemViewType(), "image")) {
                // Assumes every "image" item is an EditorItemModel; any other type would throw
                // ClassCastException.
                EditorItemModel model = (EditorItemModel) entity;
                PicUrl picUrl = model.getPicUrl();
                if (UrlUtils.isLocalPath(picUrl.getUrl())) {
                    tempPicUrls.add(picUrl);
                }
            }
        }

        // With nothing to upload the answer is submitted at once; otherwise mContext must be a
        // DialogController to show the wait message.
        if (tempPicUrls.isEmpty()) {
            onUploadComplete();
        } else {
            ((DialogController) mContext).showWaitMessage("正在上传图片...");
            uploadPicUrls(tempPicUrls, true);
        }
    }

    @Override
    protected void onUploadComplete() {
        try {
            JSONObject jsonObject = new JSONObject();
            // The switches are sent as 1 or 0 rather than JSON booleans.
            jsonObject.put("useAnonymity", mInputBarView.isNameChecked() ? 1 : 0);
            jsonObject.put("anonymous", mInputBarView.isAnonymousChecked() ? 1 : 0);
            jsonObject.put("uid", AppContext.getInstance().getUserId());
            EditorData editorData = ((ReplyAnswerEditorViewModel) getViewModel()).getEditorData();
            // The same view-model topic id goes under a different key depending on secret mode.
            if(secret){
                jsonObject.put("secretTopicId", ((ReplyAnswerEditorViewModel) getViewModel()).getTopicId());
            }else {
                jsonObject.put("topicId", ((ReplyAnswerEditorViewModel) getViewModel()).getTopicId());
            }
            jsonObject.put("content", editorData.getContentJsonArray(2, false));
            JSONArray pictureArray = editorData.getImagesJsonArray(false);
            // The pictures key is omitted entirely when no images are present.
            if (pictureArray.length() > 0) {
                jsonObject.put("pictures", pictureArray);
            }
            // Tagged with this view and sent with NO_CACHE, so every publish hits the network.
            HttpClient.post(getRouteConfig().getRequestApi())
                    .tag(this)
                    .cacheMode(CacheMode.NO_CACHE)
                    .upJson(jsonObject.toString())
                    .execute(new JsonCallback<LzyResponse<EditCommonData<BaseEntity>>>() {
                        @Override
                        public void onSuccess(LzyResponse<EditCommonData<BaseEntity>> res, Call call, Response response) {
                            ToastUtils.showToast(ApiRequests.getResponseDesc(res));
                            // Success needs res, its data and the inner data all non-null. The new
                            // answer id is returned to the caller and broadcast in an
                            // AnswerChangeEvent along with the topic id.
                            if (res != null && res.getData() != null && res.getData().data != null) {
                                Intent intent = new Intent();
                                intent.putExtra("id", res.getData().data.getId());
                                ((Activity) mContext).setResult(Activity.RESULT_OK, intent);
                                EventBus.getDefault().post(AnswerChangeEvent.create(((ReplyAnswerEditorViewModel) getViewModel()).getTopicId(), 1, 5, res.getData().data.getId()));
                                deleteDraftAndFinish();
                                Analytics.onEvent(mContext, "HZ_DAY_ANSWER_QUESTION");
                            } else {
                                // For a secret topic a response without inner data is still
                                // treated as posted, and a fixed id of 1L is returned in place of
                                // a real one.
                                if (secret){
                                    Intent intent = new Intent();
                                    intent.putExtra("id", 1L);
                                    ((Activity) mContext).setResult(Activity.RESULT_OK, intent);
                                    deleteDraftAndFinish();
                                }else {
                                    // A non-secret empty response is passed to onError with a null
                                    // exception, which toasts the response description or a
                                    // generic failure text.
                                    onError(res,call,response,null);
                                }
                            }
                        }

                        @Override
                        public void onError(LzyResponse<EditCommonData<BaseEntity>> res, Call call, Response response, Exception e) {
                            ToastUtils.showToast(res != null ? res.getDesc() : "回答失败");
                        }
                    });
        } catch (Exception ex) {
            if (LogUtils.isLogEnabled()) {
                LogUtils.logException(getClassSimpleName(), ex);
            }
        }
    }

    /**
     * 删除草稿，关闭页面
     */
    private void deleteDraftAndFinish() {
        // Hides the keyboard while the activity is still alive, schedules draft removal on the IO
        // thread and finishes without waiting for it.
        KeyboardUtils.hideKeyboardForActivity((AppCompatActivity) mContext);
        RxSchedulers.runOnIoThread(this::removeDraft);
        ((Activity) mContext).finish();
    }

    /**
     * Clears both the cached draft, keyed by the string id, and the database draft, keyed by the
     * parsed int. Integer.parseInt throws on a non-numeric id, and that happens on the IO thread.
     */
    private void removeDraft() {
        String topicId = ((ReplyAnswerEditorViewModel) getViewModel()).getTopicIdString();
        /**
         * 删除草稿数据
         */
        AppCache.removeCircleAnswerDraft(topicId);
        CommentDraftTable.deleteByTopicId(Integer.parseInt(topicId));
    }

    @Override
    public void handleOnViewStateRestored(@Nullable Bundle savedInstanceState) {
        // Returns when there is no bundle or no "cacheData". Otherwise it merges the saved data
        // into the existing EditorData and sets it on the LiveData again so observers get the
        // merged state; setValue requires the main thread.
        if (savedInstanceState == null) return;
        EditorData cacheData = (EditorData) savedInstanceState.getSerializable("cacheData");
        if (cacheData == null) return;
        EditorData data = getEditorData();
        data.update(cacheData);
        ((ReplyAnswerEditorViewModel) getViewModel()).getLiveData().setValue(data);
    }
}
