/*
 * Final publishing step for an article draft. The user picks a cover, either one of the draft's
 * pictures from a grid or an image from the local album. The complete button then posts the draft
 * to the article create API, uploading the cover first when it is not one of the article's
 * pictures. coverPic is the shared state: setCover stores it, uploadCover fills in its remote URL
 * and publishArticle reads it. After a successful post, confirming the dialog broadcasts a
 * PublishResult on EventBus, which this screen also receives and answers by opening the home
 * screen.
 */
package com.zallarix.huazhi.modules.publish.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.BindView;

import com.zallarix.huazhi.modules.home.ui.activity.HomeActivity;
import com.zallarix.huazhi.modules.publish.model.PublishResult;
import com.zallarix.util.AppUtils;
import com.zallarix.util.DisplayUtils;
import com.lzy.okcallback.JsonCallback;
import com.lzy.okcallback.SimpleResponse;
import com.jallenia.arch.BaseTitleBarActivity;
import com.jallenia.arch.ITitleBar;
import com.jallenia.arch.entities.AttachImageItem;
import com.jallenia.arch.entities.PicUrl;
import com.jallenia.huazhi.R;
import com.jallenia.lib.localalbum.LocalAlbumConfig;
import com.zallarix.huazhi.modules.me.model.ArticleDraft;
import com.jallenia.models.user.Account;
import com.jallenia.utils.ListUtils;
import com.jallenia.utils.ScreenUtils;
import com.jallenia.utils.ToastUtils;
import com.jallenia.widget.ScaleImageView;

import app.net.HttpRequestUtils;
import app.context.AppContext;
import http.HttpClient;
import app.rx.LoggingSubscriber;
import app.http.HttpClients;

import io.reactivex.Flowable;

import image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.reactivestreams.Publisher;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import picture.SelectablePhotoAdapter;

public class SelectCoverActivity extends BaseTitleBarActivity {

    protected @BindView(R.id.coverRl)
    View mCoverRl;
    protected @BindView(R.id.coverIv)
    ScaleImageView mCoverIv;
    protected @BindView(R.id.defaultView)
    View mDefaultView;
    protected @BindView(R.id.imageGv)
    GridView mImageGv;

    /**
     * The chosen cover. It stays null until setCover runs, and while it is null the complete
     * button stays disabled.
     */
    private PicUrl coverPic;

    private ArticleDraft draft;
    /**
     * Created only when the draft has pictures.
     */
    private SelectablePhotoAdapter imageAdapter;

    public static void start(Context context, ArticleDraft draft) {
        Intent starter = new Intent(context, SelectCoverActivity.class);
        // Passed as a Serializable extra and read back in readIntentParams.
        starter.putExtra("article", draft);
        context.startActivity(starter);
    }

    @Override
    protected void readIntentParams(Intent intent) {
        super.readIntentParams(intent);
        draft = (ArticleDraft) intent.getSerializableExtra("article");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, so the width adaptation is in effect before the layout is
        // inflated; onStop resets it.
        DisplayUtils.adaptByWidth(this, 375);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_cover);
    }

    @Override
    protected void bindData() {
        super.bindData();
        titleBar.setViewType(ITitleBar.TitleBarViewType.RIGHT_ONE_NORMAL_TEXT);
        titleBar.setTitle(AppUtils.getStringRes(R.string.select_cover));
        titleBar.setTitleTextViewCenterInTitleBar();
        titleBar.getTitleTv().setTextSize(16);
        titleBar.setRightBtnTxt(AppUtils.getStringRes(R.string.complete));
        titleBar.refreshLayout();

        // The first article picture becomes the default cover. A blank PicUrl is inserted at index
        // 0 as the album cell, so grid position n shows draft picture n-1; three pictures give
        // four cells.
        if (draft != null && !draft.picUrls.isEmpty()) {
            setCover(draft.picUrls.get(0));
            mImageGv.setVisibility(View.VISIBLE);
            List<PicUrl> imageUrls = new ArrayList<>(draft.picUrls);
            imageUrls.add(0, new PicUrl());
            imageAdapter = new SelectablePhotoAdapter(this, R.layout.item_cover_image, imageUrls);
            mImageGv.setAdapter(imageAdapter);
        } else {
            // Without pictures, the cover can come only from the album, through the cover area.
            mImageGv.setVisibility(View.GONE);
        }
        updateCompleteButton();
        mCoverIv.setCornerRadius(0);
    }

    /**
     * Uploads the cover image; when publish is set, the article is published after the upload.
     */
    private void uploadCover(final PicUrl picUrl, final boolean publish) {
        if (publish) {
            showWaitMessage("正在发布文章...");
        }
        // The local file path is uploaded, and the emitted item is cast to PicUrl to read its
        // remote URL.
        Flowable.just(picUrl)
                .map((url) -> url.getLocalImagePath())
                .flatMap((path) -> uploadImage(path))
                .subscribe(new LoggingSubscriber() {
                    @Override
                    public void onNext(Object urlModel) {
                        onUploaded((PicUrl) urlModel);
                    }

                    public void onUploaded(PicUrl urlModel) {
                        super.onNext(urlModel);
                        // Writes the remote URL into the caller's PicUrl (coverPic), which is
                        // where publishArticle reads it from.
                        picUrl.setUrl(urlModel.getUrl());
                        if (publish) {
                            publishArticle();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // Errors reach the user only while publishing; otherwise they are only
                        // passed to the base subscriber.
                        if (publish) {
                            resetDialogs();
                            ToastUtils.showToast("上传文章图片失败，请重试。");
                        }
                    }
                });
    }

    private  static Publisher uploadImage(String path) throws Exception {
        return HttpClients.createMediaApi().upload(path);
    }


    @Override
    protected void setListeners() {
        super.setListeners();
        // Registered here and unregistered in onDestroy, so setState receives PublishResult events
        // while the screen exists.
        EventBus.getDefault().register(this);

        // Clicks on the cover area reach onClickHook through this activity.
        mCoverRl.setOnClickListener(this);

        mImageGv.setOnItemClickListener((parent, view, position, id) -> onCoverItemClick(parent, view, position, id));
    }

    private void onCoverItemClick(AdapterView parent, View view, int position, long id) {
        // Position 0 is the blank album cell added in bindData; every other position is an article
        // picture.
        if (position == 0) {
            openAlbum();
        } else {
            imageAdapter.setSelectedPosition(position);
            setCover(imageAdapter.getItem(position));
        }
    }


    protected void updateCompleteButton() {
        if (coverPic != null) {
            titleBar.setBarEnabled(true);
        } else {
            titleBar.setBarEnabled(false);
        }
    }

    @Override
    protected void onRightTextClick() {
        super.onRightTextClick();
        // The cover counts as one of the article's pictures when its local path equals a draft
        // picture's path. Its remote URL is then copied, so no upload is needed.
        boolean coverInArticle = false;
        final List<PicUrl> urlList = draft.picUrls;
        if (urlList != null && !urlList.isEmpty()) {
            for (PicUrl picUrl : urlList) {
                if (coverPic.getLocalImagePath().equals(picUrl.getLocalImagePath())) {
                    coverInArticle = true;
                    coverPic.setUrl(picUrl.getUrl());
                    break;
                }
            }
        }

        // An album cover may have no remote URL yet. publishArticle sets the cover URL again after
        // the upload.
        draft.setCoverUrl(coverPic.getUrl());
        // Each tap takes a fresh key from the low 32 bits of the clock, and buildArticleJson sends
        // it as key.
        draft.setAid((int) System.currentTimeMillis());
        if (!coverInArticle) {
            uploadCover(coverPic, true);
        } else {
            showWaitMessage("正在发布文章...");
            publishArticle();
        }
    }

    @Override
    protected void onClickHook(View v) {
        super.onClickHook(v);
        if (v.getId() == R.id.coverRl) {
            openAlbum();
        }
    }

    protected void openAlbum() {
        // Allows one image at most. Request code 2 is matched in onActivityResultHook.
        LocalAlbumConfig config = new LocalAlbumConfig.LocalAlbumConfigBuilder()
                .setMaxCount(1)
                .setMediaType(0)
                .build();
        config.show(this, 2,
                R.anim.slide_bottom_in);
    }

    protected void setCover(PicUrl picUrl) {
        if (picUrl == null) {
            return;
        }
        // The placeholder is hidden as soon as any cover exists.
        mDefaultView.setVisibility(View.GONE);
        this.coverPic = picUrl;

        // Loads the image by PicUrl and URL, sized to the screen's short side by 208 dp, with
        // lose_img as the fallback drawable.
        ImageLoader.loadImage(mCoverIv, coverPic, coverPic.getUrl(), R.drawable.lose_img,
                ScreenUtils.getScreenShortSide(), ScreenUtils.dpToPx(208));
        updateCompleteButton();
    }

    @Override
    protected void onActivityResultHook(int requestCode, int resultCode, Intent data) {
        super.onActivityResultHook(requestCode, resultCode, data);
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            // Only the first selected image is used.
            List<AttachImageItem> list = data.getParcelableArrayListExtra("selectedImages");
            AttachImageItem attachImageItem = ListUtils.getItem(list, 0);
            if (attachImageItem != null) {
                setCover(PicUrl.createPicUrl(attachImageItem));
                if (imageAdapter != null) {
                    // Selects position 0, the album cell, because the cover no longer is one of
                    // the article's pictures.
                    imageAdapter.setSelectedPosition(0);
                }
            }
        }
    }

    protected void publishArticle() {
        if (coverPic != null) {
            // Sets the cover URL again because uploadCover may have just filled it in.
            draft.setCoverUrl(coverPic.getUrl());
        }
        String url = AppContext.getInstance().getApiHost() + "api/article/create";
        HttpClient.post(url).tag(this)
                .upJson(buildArticleJson(draft))
                .execute(new JsonCallback<SimpleResponse>() {
                    @Override
                    public void onError(SimpleResponse response, Call call, Response rawResponse, Exception e) {
                        resetDialogs();
                        ToastUtils.showToast(HttpRequestUtils.getResponseDesc(response));
                    }

                    @Override
                    public void onSuccess(SimpleResponse simpleResponse, Call call, Response response) {
                        resetDialogs();
                        final Account account = AppContext.getInstance().getAccount();
                        // Only the locally held account count is incremented. The screen stays
                        // until the dialog is confirmed.
                        account.setVerifyArticleCount(account.getVerifyArticleCount() + 1);
                        showCommonDialog(
                                false,
                                "投稿成功",
                                HttpRequestUtils.getResponseDesc(simpleResponse),
                                null,
                                null,
                                "确定", (v) -> onConfirm(v));
                    }

                    private void onConfirm(View v) {
                        // Posted on EventBus; this activity's setState receives it on the main
                        // thread.
                        EventBus.getDefault().post(new PublishResult(true, draft.getAid()));
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setState(PublishResult result) {
        if (result.isSuccess()) {
            // Failed results are ignored.
            startActivity(new Intent(SelectCoverActivity.this, HomeActivity.class));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        DisplayUtils.resetDensity(this);
    }

    public String buildArticleJson(ArticleDraft draft) {
        String json = "";
        JSONObject object = new JSONObject();
        try {
            object.put("key", draft.getAid());
            object.put("title", draft.title);
            JSONArray array = new JSONArray();
            for (PicUrl picUrl : draft.picUrls) {
                array.put(picUrl.toJsonObject2());
            }
            object.put("pictures", array);
            // Content must be JSON array text. Anything else throws, and the method then returns
            // an empty string rather than partial JSON; plain HTML, for example, gives "".
            object.put("content", new JSONArray(draft.content));
            object.put("avatar", draft.getCoverUrl());
            object.put("isOriginal", draft.getIsOriginal());
            json = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

}
