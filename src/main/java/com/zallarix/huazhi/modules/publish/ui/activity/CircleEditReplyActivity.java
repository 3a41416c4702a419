/*
 * Edits and publishes an answer to a community topic using the shared H5 editor. start puts the
 * topic and an id into the intent, and readIntentParams finishes the screen when no topic is
 * present. findViews replaces the title bar's left view with a cancel text that acts like back,
 * hides the photo entry and shows the publish text in grey until setPublishable turns it on.
 * showDraft builds a JSON body from the draft and posts it to createAnswer. On success it returns
 * the new answer id as the result, finishes, and posts an AnswerChangeEvent.
 */
package com.zallarix.huazhi.modules.publish.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.TextViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarix.huazhi.modules.publish.model.EditCommonData;
import com.zallarix.huazhi.modules.publish.model.EditDraftModel;
import com.lzy.okcallback.JsonCallback;
import com.lzy.okcallback.LzyResponse;
import com.lzy.okgo.cache.CacheMode;
import com.jallenia.arch.ITitleBar;
import com.jallenia.arch.ToolTitleBar;
import com.jallenia.arch.entities.BaseEntity;
import com.jallenia.arch.entities.EditorPicUrlEntity;
import com.jallenia.huazhi.R;
import com.jallenia.models.topic.TopicInfoModel;
import com.jallenia.utils.AppInfoUtils;
import com.jallenia.utils.ScreenUtils;
import com.jallenia.utils.ToastUtils;
import com.jallenia.utils.ViewBackgroundUtils;
import com.jallenia.utils.LogUtils;

import app.core.AppContext;
import app.model.AnswerChangeEvent;
import http.HttpClient;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 提交回答
 */
public class CircleEditReplyActivity extends BaseEditorH5Activity {
    /**
     * A requestCode above 0 casts context to Activity and starts for a result; 0 or below starts
     * without one.
     */
    public static void start(Context context, TopicInfoModel topic, String editDrfatId, int requestCode) {
        Intent intent = new Intent(context, CircleEditReplyActivity.class);
        intent.putExtra("data", topic);
        intent.putExtra("communityId", editDrfatId);
        if (requestCode > 0) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    protected void readIntentParams(Intent intent) {
        super.readIntentParams(intent);
        topic = (TopicInfoModel) getIntent().getSerializableExtra("data");
        // Without a topic the screen finishes at once.
        if (topic == null) {
            finish();
        }
    }

    private TopicInfoModel topic;
    private long draftId;

    @Override
    public BaseEditJsEvent createPresenter() {
        return new TopicEditJsEvent(0, getEditorUrl(), this, topic);
    }

    @Override
    protected void findViews() {
        super.findViews();
        // The input bar keeps only text and emoji input; the photo entry is hidden.
        inputBar.restoreLayout();
        inputBar.hideOriginalCheckView();
        inputBar.hidePhotoView();
        titleBar.setViewType(ITitleBar.TitleBarViewType.RIGHT_ONE_NORMAL_TEXT);
        RelativeLayout leftContainer = (RelativeLayout) titleBar.getLeftView();
        // The default left views are dropped. The new text reuses ToolTitleBar.leftTvId, so
        // lookups by that id find it.
        leftContainer.removeAllViews();
        TextView titleView = new TextView(getContextForUi());
        titleView.setId(ToolTitleBar.leftTvId);
        TextViewCompat.setTextAppearance(titleView, R.style.public_sub_title_txt_style);
        titleView.setTextSize(14);
        int padding_8= ScreenUtils.dpToPx(8);
        // The padding works out to 16 dp horizontally and 8 dp vertically; the text is
        // single-line, at most 180 dp wide, and ellipsized at the end.
        titleView.setPadding(padding_8*2,padding_8,padding_8*2,padding_8);
        titleView.setMaxWidth(ScreenUtils.dpToPx(180f));
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setSingleLine();
        titleView.setTextColor(ContextCompat.getColor(getContextForUi(), R.color.cl_3c));
        ViewBackgroundUtils.setRippleBackground(getContextForUi(),titleView, ScreenUtils.dpToPx(80), ScreenUtils.dpToPx(44), 0,ScreenUtils.dpToPx(20));
        RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParam.addRule(RelativeLayout.CENTER_VERTICAL);
        titleParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        leftContainer.addView(titleView, titleParam);
        titleView.setText("取消");
        titleView.setOnClickListener(this::onCancelClicked);
        titleBar.setTitle(AppInfoUtils.getText(R.string.i_answer));
        // Publish starts grey. Only its colour tracks publishability; the click listener is
        // attached either way.
        updatePublishButton(false);
        titleBar.getRightTextBnt().setText("发布");
        titleBar.getRightTextBnt().setOnClickListener(this);
    }

    private void onCancelClicked(View view) {
        onBackClick();
    }

    private void updatePublishButton(boolean enabled) {
        // Guarded because this may run before the title bar exists.
        if (titleBar == null) return;
        titleBar.getRightTextBnt().setTextColor(ContextCompat.getColor(getContextForUi(), enabled ? R.color.theme_color : R.color.cl_8e));
    }

    @Override
    public void showDraft(EditDraftModel draft) {
        try {
            // The body carries the user id, the topic id, the plain content as summary, the HTML
            // as content, and the pictures.
            JSONObject json = new JSONObject();
            json.put("uid", AppContext.getInstance().getUserId());
            json.put("topicId", topic.getId());
            json.put("summary", draft.getContent());
            json.put("content", draft.getHtml());
            JSONArray array = new JSONArray();
            // A null image list is posted as an empty pictures array.
            if (draft.getImgs() != null) {
                for (EditorPicUrlEntity item : draft.getImgs()) {
                    array.put(item.toJsonObject2());
                }
            }
            json.putOpt("pictures", array);
            HttpClient.post(
                    AppContext.getInstance().getApiHost() + "api/community/createAnswer"
            )
                    .tag(this)
                    .cacheMode(CacheMode.NO_CACHE)
                    .upJson(json.toString())
                    .execute(new JsonCallback<LzyResponse<EditCommonData<BaseEntity>>>() {
                        @Override
                        public void onSuccess(LzyResponse<EditCommonData<BaseEntity>> response, Call call, Response rawResponse) {
                            // Success needs the response, its data and the inner data all present;
                            // anything else is routed to onError with a null exception.
                            if (response != null && response.getData() != null && response.getData().data != null) {
                                ToastUtils.showToast("回答成功");
                                Intent intent = new Intent();
                                intent.putExtra("id", response.getData().data.getId());
                                // The result is set before finish so the caller receives the new
                                // answer id.
                                setResult(RESULT_OK, intent);
                                finish();
                                EventBus.getDefault().post(AnswerChangeEvent.create(topic.getId(), 1, 5, response.getData().data.getId()));
                            } else {
                                onError(response, call, rawResponse, null);
                            }
                        }

                        @Override
                        public void onError(LzyResponse<EditCommonData<BaseEntity>> response, Call call, Response rawResponse, Exception e) {
                            // Shows the server's description when a response exists, otherwise a
                            // generic failure text.
                            ToastUtils.showToast(response != null ? response.getDesc() : "回答失败");
                        }
                    });
        } catch (Exception e) {
            // Build or submission errors are logged only when debug logging is enabled; the user
            // sees a generic failure text.
            if (LogUtils.isDebugEnabled()) {
                LogUtils.log(getSimpleClassName(), e);
            }
            ToastUtils.showToast("回答失败");
        }
    }

    @Override
    public void setPublishable(boolean isPublishable) {
        updatePublishButton(isPublishable);
    }

    @Override
    protected String getDraftPromptText() {
        return "是否保留此次编辑的内容？";
    }
}
