/*
 * Hosts the web-based rich text editor, either for an article or for an answer to a topic; the
 * mode depends on whether an answer title arrives in the intent. Toolbar taps, link dialog input
 * and uploaded media become page commands through EditorJsEventPresenter, and style events from
 * the page come back through updateStyle. Publishing and saving both begin with requestData. The
 * page's reply then reaches either submitDraft, which posts an answer or opens cover selection, or
 * saveDraft, which stores a local draft and closes. Answer drafts are keyed by topicId and article
 * drafts by aid, and the formatting toolbar is visible only while the soft keyboard is open.
 */
package com.jallenia.huazhi.editor.edit;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.zallarix.huazhi.modules.publish.model.EditCommonData;
import com.zallarix.huazhi.modules.publish.ui.activity.SelectCoverActivity;
import com.zallarix.huazhi.modules.video.VideoPlayActivity;
import com.zallarix.util.AppUtils;
import com.zallarix.util.cache.AppCache;
import com.lzy.okcallback.LzyResponse;
import com.lzy.okgo.cache.CacheMode;
import com.jallenia.arch.ITitleBar;
import com.jallenia.arch.entities.AttachImageItem;
import com.jallenia.arch.entities.BaseEntity;
import com.jallenia.arch.entities.PicUrl;
import com.jallenia.business.utils.ImageSelector;
import com.jallenia.business.webview.JsEventPresenter;
import com.jallenia.business.webview.WebActivity;
import com.jallenia.business.webview.WebBridge;
import com.jallenia.huazhi.R;
import com.jallenia.huazhi.editor.views.LinkInputDialog;
import com.jallenia.huazhi.editor.views.ToolbarAdapter;
import com.jallenia.lib.localalbum.LocalAlbumConfig;
import com.zallarix.huazhi.modules.me.model.ArticleDraft;
import com.jallenia.models.comment.CommentDraft;
import com.jallenia.shares.Analytics;
import com.jallenia.utils.KeyboardUtils;
import com.jallenia.utils.LogUtils;
import com.jallenia.utils.ToastUtils;

import app.api2.ApiRequests;
import app.core.AppContext;
import app.db.schema.ArticleDraftTable;
import app.db.schema.CommentDraftTable;
import app.model.AnswerChangeEvent;
import http.HttpClient;
import app.http.HttpClients;
import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;
import app.util.RxSchedulers;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;

import java.util.List;

import okhttp3.Response;
import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class EditorWebActivity extends WebActivity implements ImageSelector.Listener, VideoPlayListener, KeyboardStateWatcher.KeyboardListener {


    /**
     * Opens in article mode with no preloaded draft, because no answer_title extra is set.
     */
    public static void start(Context context, String url) {

        Intent intent = new Intent(context, EditorWebActivity.class);

        intent.putExtra("url", url);
        intent.putExtra("isShowRightImage", false);
        context.startActivity(intent);
    }


    /**
     * Preloads article mode from a draft passed as a Serializable extra; context must be an
     * Activity because a result is requested.
     */
    public static void startForDraft(Context context, String url, ArticleDraft articleDraft, int requestCode) {

        Intent intent = new Intent(context, EditorWebActivity.class);

        intent.putExtra("url", url);
        intent.putExtra("isShowRightImage", false);
        intent.putExtra("article_draft", articleDraft);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }


    /**
     * topicId and isSecret pick the draft row and the publish endpoint; answer mode turns on only
     * if answerTitle is non-empty, and context must be an Activity.
     */
    public static void startForAnswer(Context context, String url, String answerTitle, int topicId, boolean isSecret, int code) {

        Intent intent = new Intent(context, EditorWebActivity.class);

        intent.putExtra("url", url);
        intent.putExtra("isShowRightImage", false);
        intent.putExtra("answer_title", answerTitle);
        intent.putExtra("topicId", topicId);
        intent.putExtra("isSecret", isSecret);
        ((Activity) context).startActivityForResult(intent, code);
    }

    /**
     * requestData treats MODE_ARTICLE as "publish" and MODE_ARTICLE + 1 as "save draft", whatever
     * the editing mode.
     */
    public static final int MODE_ANSWER = 1;

    public static final int MODE_ARTICLE = 0;

    /**
     * A typed reference, kept so that the editor-specific send and request methods can be called.
     */
    private EditorJsEventPresenter jsPresenter;

    private RecyclerView toolbarRecyclerView;

    private ToolbarAdapter toolbarAdapter;

    /**
     * Created on the first image or video toolbar tap; onActivityResultHook forwards results only
     * after it exists.
     */
    private ImageSelector imageSelector;

    // 用于区分回答和文章
    private boolean isAnswerMode;

    /**
     * 回答的标题
     */
    private String answerTitle;

    /**
     * Defaults to 0 when the extra is missing; it keys answer drafts and goes into the publish
     * payload.
     */
    private int topicId;

    private boolean isSecret;

    /**
     * Non-null only when started through startForDraft; bindData loads it into the page, and
     * saveDraft reuses its aid.
     */
    private ArticleDraft articleDraft;


    @Override
    protected void readIntentParams(Intent intent) {

        super.readIntentParams(intent);

        answerTitle = intent.getStringExtra("answer_title");
        topicId = intent.getIntExtra("topicId", 0);
        isSecret = intent.getBooleanExtra("isSecret", false);
        articleDraft = (ArticleDraft) intent.getSerializableExtra("article_draft");

        // start and startForDraft never pass an answer title, so they always stay in article mode.
        if (!TextUtils.isEmpty(answerTitle)) {

            isAnswerMode = true;
        }

    }

    @Override
    protected JsEventPresenter createJsPresenter() {

        jsPresenter = new EditorJsEventPresenter(MODE_ARTICLE, getUrl(), this);
        jsPresenter.setVideoPlayListener(this);

        return jsPresenter;
    }

    @Override
    public void registerBridge(WebBridge bridge) {

        super.registerBridge(bridge);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_editor_web_view;
    }

    @Override
    protected void findViews() {
        super.findViews();

        // The watcher is not stored, and it stays active for as long as the decor view's layout
        // observer holds its listener.
        new KeyboardStateWatcher(this).setListener(this);

        initToolbar();
    }

    @Override
    protected void bindData() {
        super.bindData();

        // Answer mode loads this topic's saved comment draft, or empty text if there is none,
        // together with the answer title; article mode uses the passed draft, or an empty title
        // and content.
        if (isAnswerMode) {

            CommentDraft commentDraft = CommentDraftTable.findByTopicId(topicId);
            String draftContent = commentDraft == null ? "" : commentDraft.getContent();
            jsPresenter.sendSetData(answerTitle, draftContent, "answer");
        } else {

            String draftTitle = "", draftContent = "";

            if (articleDraft != null) {
                draftTitle = articleDraft.getTitle();
                draftContent = articleDraft.getContent();
            }

            jsPresenter.sendSetData(draftTitle, draftContent, "article");
        }
    }

    @Override
    protected void setupTitleBarRight() {

        titleBar.setViewType(ITitleBar.TitleBarViewType.RIGHT_ONE_NORMAL_TEXT);

        // Answers are published straight from this button, while articles go on to cover
        // selection, hence the two labels.
        if (isAnswerMode) {
            titleBar.setRightBtnTxt("发布");
        } else {
            titleBar.setRightBtnTxt("下一步");
        }
    }

    @Override
    protected void updateTitle(String fro) {

        // Answer mode shows this fixed text; article mode shows the incoming page title.
        applyTitle(isAnswerMode ? "我要回答" : fro);
    }

    @Override
    protected void applyTitle(String title) {
        titleBar.setTitle(title);
    }

    /**
     * Called from the requestData reply after the right button is pressed; answers publish only
     * the content, and articles pass the whole draft to cover selection.
     */
    public void submitDraft(ArticleDraft articleDraft) {

        if (isAnswerMode) {

            publishAnswer(articleDraft.getContent());

        } else {

            SelectCoverActivity.start(getContextForUi(), articleDraft);
        }
    }

    /**
     * Called from the requestData reply after the user picks save in the exit dialog; the editor
     * closes in either mode once the draft is written.
     */
    public void saveDraft(String title, String content) {

        if (isAnswerMode) {

            CommentDraft commentDraft = new CommentDraft();

            long uid = AppContext.getInstance().getUserId();
            long time = System.currentTimeMillis();

            commentDraft.setUid(uid);
            commentDraft.setTopicId(topicId);
            commentDraft.setTitle(answerTitle);
            commentDraft.setContent(content);
            commentDraft.setLatestTime(time);

            CommentDraftTable.update(commentDraft);

        } else {


            ArticleDraft articleDraft = new ArticleDraft();

            long uid = AppContext.getInstance().getUserId();
            // A new draft takes its aid from the current time narrowed to int, which keeps only
            // the low 32 bits of the millisecond count and can be negative; an existing draft
            // keeps its aid.
            int aid = this.articleDraft != null ? this.articleDraft.getAid() : (int) System.currentTimeMillis();

            articleDraft.setAid(aid);
            articleDraft.setUid(uid);
            articleDraft.setTitle(title);
            articleDraft.setContent(content);

            ArticleDraftTable.update(articleDraft);
        }

        finish();
    }


    /**
     * Posts the answer as JSON to one of two endpoints chosen by isSecret, each with its own topic
     * key, and on success returns the new answer id as the activity result.
     */
    private void publishAnswer(String content) {

        JSONObject jsonObject = new JSONObject();

        try {

            jsonObject.put("uid", AppContext.getInstance().getUserId());
            String suffixUrl;

            if (isSecret) {

                suffixUrl = "api/secret/answer/create";
                jsonObject.put("secretTopicId", topicId);

            } else {

                suffixUrl = "api/community/createAnswer";
                jsonObject.put("topicId", topicId);
            }

            jsonObject.put("content", content);

            HttpClient.post(AppContext.getInstance().getApiHost() + suffixUrl)
                    .tag(this)
                    .cacheMode(CacheMode.NO_CACHE)
                    .upJson(jsonObject.toString())
                    .execute(new com.lzy.okcallback.JsonCallback<LzyResponse<EditCommonData<BaseEntity>>>() {
                @Override
                public void onSuccess(LzyResponse<EditCommonData<BaseEntity>> response, Call call, Response rawResponse) {

                    // The server's description is shown for every response that reaches onSuccess,
                    // whatever its payload.
                    ToastUtils.showToast(ApiRequests.getResponseDesc(response));

                    // When an answer id comes back, it is returned with RESULT_OK and announced
                    // through EventBus, and the topic's draft is cleared before closing; the 1 and
                    // 5 are passed to AnswerChangeEvent as they stand.
                    if (response != null && response.getData() != null && response.getData().data != null) {

                        Intent intent = new Intent();
                        intent.putExtra("id", response.getData().data.getId());
                        setResult(RESULT_OK, intent);

                        EventBus.getDefault().post(AnswerChangeEvent.create(topicId, 1, 5, response.getData().data.getId()));

                        clearDraftAndFinish();

                        Analytics.onEvent(EditorWebActivity.this, "HZ_DAY_ANSWER_QUESTION");

                    } else if (isSecret) { // 秘密圈：无返回数据时也视为发布成功

                        // No real id came back, so the caller receives id 1.
                        Intent intent = new Intent();
                        intent.putExtra("id", 1L);
                        setResult(RESULT_OK, intent);

                        clearDraftAndFinish();

                    } else {

                        // Any other case goes to onError with a null exception, which gives the
                        // same failure toast.
                        onError(response, call, rawResponse, null);
                    }
                }

                @Override
                public void onError(LzyResponse<EditCommonData<BaseEntity>> response, Call call, Response rawResponse, Exception e) {

                    ToastUtils.showToast(response != null ? response.getDesc() : "回答失败");
                }
            });

        } catch (JSONException e) {
            // A JSONException while building the body is only printed; nothing is sent and no
            // toast appears.
            e.printStackTrace();
        }
    }


    /**
     * The keyboard is hidden before closing, and the draft clean-up runs on the IO thread so that
     * cache and database work stays off the main thread.
     */
    private void clearDraftAndFinish() {

        KeyboardUtils.hideKeyboardForActivity(this);

        RxSchedulers.runOnIoThread(this::clearTopicCache);

        finish();
    }


    /**
     * Removes both the cached circle answer draft and the stored comment draft for this topic.
     */
    private void clearTopicCache() {
        AppCache.removeCircleAnswerDraft(String.valueOf(topicId));
        CommentDraftTable.deleteByTopicId(topicId);
    }

    /**
     * Back never closes the editor directly; the user must choose between discarding and saving.
     */
    @Override
    public void onBackPressed() {

        showExitDialog();
    }


    private void showExitDialog() {

        // The first button discards and finishes; the second saves through requestSave, which
        // finishes only after the page has replied.
        showFullMessage(getSaveDraftPrompt(), null
                , AppUtils.getStringRes(R.string.not_save), this::onExitClicked, AppUtils.getStringRes(R.string.save), this::onSaveClicked);
    }

    private void onExitClicked(View v) {
        finish();
    }

    private void onSaveClicked(View view) {

        requestSave();
    }

    private void requestSave() {

        // 获取编辑内容并保存草稿
        jsPresenter.requestData(MODE_ARTICLE + 1);
    }

    protected String getSaveDraftPrompt() {
        return AppUtils.getStringRes(R.string.ask_save_draft);
    }


    /**
     * Both modes send the same request, and submitDraft decides whether it publishes or goes to
     * cover selection.
     */
    @Override
    protected void onRightTextClick() {
        super.onRightTextClick();

        // 获取发布文章信息，是下一步
        jsPresenter.requestData(MODE_ARTICLE);
    }


    private void initToolbar() {

        toolbarRecyclerView = findViewById(R.id.edit_recyclerView);

        toolbarAdapter = new ToolbarAdapter(this);
        final LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);

        toolbarAdapter.setClickListener(this::onToolbarAction);

        toolbarRecyclerView.setLayoutManager(manager);
        toolbarRecyclerView.setAdapter(toolbarAdapter);

    }


    // 更新按钮状态
    public void updateStyle(String style, boolean isActive) {

        // style is the name the page sends in its style event, and isActive its unboxed state.
        toolbarAdapter.setActive(style, isActive);
    }

    /**
     * action is the string resource id of the tapped toolbar item; any id without a case does
     * nothing.
     */
    private void onToolbarAction(int action) {

        switch (action) {

            case R.string.tv_ul:
                jsPresenter.sendUnorderedList();
                break;

            case R.string.tv_ol:
                jsPresenter.sendOrderedList();
                break;

            case R.string.tv_bold:
                jsPresenter.sendBold();
                break;

            case R.string.tv_center:
                jsPresenter.sendCenter();
                break;

            case R.string.tv_quote:
                jsPresenter.sendQuote();
                break;

            case R.string.tv_head:
                jsPresenter.sendHead();
                break;

            case R.string.tv_insertimage:

                if (imageSelector == null) {
                    imageSelector = new ImageSelector(this, false);
                }

                imageSelector.show();

                break;

            case R.string.tv_insertlink:

                LinkInputDialog linkInputDialog = new LinkInputDialog();

                linkInputDialog.setListener(this::insertLink);
                linkInputDialog.show(getSupportFragmentManager(), "insert_link");
                break;

            case R.string.tv_insertvideo:

                // Creating the selector here too lets onActivityResultHook forward the album's
                // result to it.
                if (imageSelector == null) {
                    imageSelector = new ImageSelector(this, false);
                }

                // The album picker allows a single choice; media type 1 and request code 2 are
                // passed as they stand.
                LocalAlbumConfig config = new LocalAlbumConfig.LocalAlbumConfigBuilder()
                        .setMultiSelected(false)
                        .setMediaType(1)
                        .build();

                config.show(this, 2, R.anim.slide_bottom_in);

                break;


            case R.string.tv_separator:
                jsPresenter.sendSeparator();
                break;

            case R.string.tv_clearstyle:
                jsPresenter.sendClearStyle();
                break;

            case R.string.tv_undo:
                jsPresenter.sendUndo();
                break;

            case R.string.tv_redo:
                jsPresenter.sendRedo();
                break;

        }
    }

    private void insertLink(String title, String url) {

        jsPresenter.sendInsertLink(title, url);
    }

    @Override
    protected void onClickHook(View view) {
        super.onClickHook(view);


    }

    /**
     * Results are forwarded only once imageSelector exists, which the image and video toolbar taps
     * make sure of.
     */
    @Override
    public void onActivityResultHook(int requestCode, int resultCode, Intent data) {
        super.onActivityResultHook(requestCode, resultCode, data);

        if (imageSelector != null) {
            imageSelector.handleResult(requestCode, resultCode, data);
        }
    }

    /**
     * Uploads each selected item and inserts it into the page as its upload delivers a result.
     * Items are emitted on the IO scheduler and moved to the main thread, and each one becomes its
     * own upload flow. onNext then sends a video or an image insert.
     */
    @Override
    public void onImagesSelected(List<AttachImageItem> data) {

        // 上传图片，插入到富文本
        List<PicUrl> picUrls = PicUrl.convert(data);

        // delayErrors is true, so one failed upload does not cancel the others; the error arrives
        // after they end, in place of onComplete, and shows the failure toast.
        Flowable.<PicUrl>create(emitter -> emitPics(picUrls, emitter), BackpressureStrategy.BUFFER)
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .flatMap(EditorWebActivity::createUploadFlow, true)
                .subscribe(new Subscriber() {

                    @Override
                    public void onNext(Object s) {

                        handleUrl((PicUrl) s);
                    }

                    @Override
                    public void onSubscribe(Subscription s) {
                        // Unbounded demand, so every upload result is delivered as soon as it
                        // arrives.
                        s.request(Long.MAX_VALUE);
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Errors are logged and a toast is shown.
                        t.printStackTrace();
                        ToastUtils.showToast("上传失败");
                    }

                    @Override
                    public void onComplete() {

                        ToastUtils.showToast("上传成功");
                    }

                    public void handleUrl(PicUrl picUrl) {

                        if (LogUtils.isDebug()) {
                            LogUtils.log(getSimpleClassName(), "url = " + picUrl.getUrl());
                        }

                        if (picUrl.isVideo()) {

                            jsPresenter.sendInsertVideo(picUrl);

                        } else {

                            jsPresenter.sendInsertImage(picUrl);
                        }
                    }
                });

    }

    /**
     * Emits the list in order and then completes; an empty list completes at once, which shows the
     * success toast and inserts nothing.
     */
    private static void emitPics(List<PicUrl> data, FlowableEmitter emitter) throws Exception {

        for (PicUrl picUrl : data) {
            emitter.onNext(picUrl);
        }

        emitter.onComplete();
    }

    /**
     * Videos use the media API's video upload and everything else uses the image upload; onNext
     * casts each item either one emits to PicUrl.
     */
    private static Publisher createUploadFlow(PicUrl picUrl) throws Exception {

        if (picUrl.isVideo()) {

            return HttpClients.createMediaApi().uploadVideo(picUrl);
        }

        return HttpClients.createMediaApi().uploadImage(picUrl);
    }

    /**
     * Only visibility changes; the height is not used by either callback.
     */
    @Override
    public void onKeyboardShown(int height) {

        toolbarRecyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onKeyboardHidden(int height) {

        toolbarRecyclerView.setVisibility(View.GONE);
    }

    /**
     * Scene transition animations need API 21, hence the annotation; src comes from the page's
     * playVideo event through the presenter.
     */
    @Override
    @RequiresApi(api = 21)
    public void playVideo(String src) {

        if (LogUtils.isDebug()) {
            LogUtils.log(getSimpleClassName(), "src = " + src);
        }

        Intent intent = new Intent(this, VideoPlayActivity.class);

        intent.putExtra("video_url", src);
        startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
    }

    @Override
    public AppCompatActivity getAppCompatActivity() {
        return this;
    }
}
