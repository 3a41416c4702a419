/*
 * Builds the screen for posting an appraisal of an activity: a five-star score, a text body, up to
 * three pictures and an anonymous toggle. onInitView reads the activity id, wires the stars,
 * picture grid, text filter and click listeners, and sets the commit button's first state. Star
 * taps and text-length callbacks both update score and textLength, and both feed
 * updateCommitState. A commit runs submit, which either uploads pictures first through
 * UploadLauncher and then calls submitAppraise, or calls submitAppraise directly. On success it
 * routes to WeekActivityAppraiseResultView and finishes this screen.
 */
package com.jallenia.weekactivity.views;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.lzy.okcallback.JsonCallback;
import com.lzy.okcallback.SimpleResponse;
import com.jallenia.arch.BaseViewDelegate;
import com.jallenia.arch.CommonBaseViewModel;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.RouteConfig;
import com.jallenia.arch.TitleBarEntity;
import com.jallenia.arch.entities.PicUrl;
import com.jallenia.arch.entities.UploadImageItem;
import com.jallenia.business.widgets.SendPicController;
import com.jallenia.business.widgets.SendPicGridView;
import com.jallenia.dialog.DialogController;
import com.jallenia.utils.AppInfoUtils;
import com.jallenia.utils.ScreenUtils;
import com.jallenia.utils.ToastUtils;
import com.jallenia.utils.ViewBackgroundUtils;
import com.jallenia.weekactivity.models.WeekActivityAppraiseModel;

import app.net.HttpRequestUtils;
import app.core.AppContext;
import app.input.LengthInputFilter;
import app.upload.UploadCallback;
import app.upload.UploadLauncher;

import http.HttpClient;

import java.util.ArrayList;
import java.util.List;

import com.jallenia.huazhi.R;

import okhttp3.Call;
import okhttp3.Response;

public class WeekActivityAppraisePublisherView extends BaseViewDelegate<CommonBaseViewModel, ICommon.IBaseEntity> {
    /**
     * The bound views below are assigned by WeekActivityAppraisePublisherView_ViewBinding, which
     * looks them up by R.id names rather than these numeric ids.
     */
    @BindView(2131427774) protected TextView mStarTitleTextView;
    @BindView(2131427724) protected ImageView mStarImageView1;
    @BindView(2131427725) protected ImageView mStarImageView2;
    @BindView(2131427726) protected ImageView mStarImageView3;
    @BindView(2131427727) protected ImageView mStarImageView4;
    @BindView(2131427728) protected ImageView mStarImageView5;
    @BindView(2131427678) protected TextView mScoreTextView;
    @BindView(2131427368) protected EditText mAppraiseEditText;
    @BindView(2131427639) protected SendPicGridView mPictureLayout;
    @BindView(2131427366) protected TextView mAnonymousTextView;
    @BindView(2131427365) protected TextView mAnonymousHintTextView;
    @BindView(2131427432) protected TextView mCommitTextView;
    @BindView(2131427527) protected TextView mHintLeaveTextView;
    /**
     * Filled in parallel with starResIds by initStarViews, so index i in both lists is the same
     * star, and that index plus one becomes the score.
     */
    private List<ImageView> starImageViews = new ArrayList<>(5);
    private List<Integer> starResIds = new ArrayList<>(5);
    private static final int MAX_PICTURE_COUNT = 3;
    private static final int MAX_TEXT_LENGTH = 1000;
    private static final int MIN_TEXT_LENGTH = 20;
    private WeekActivityAppraiseModel appraiseModel;
    private SendPicController pictureHelper;
    /**
     * Stays 0 until a star is tapped, then holds 1 to 5; 0 keeps commit disabled and makes submit
     * refuse.
     */
    private int score;
    /**
     * Toggled between 0 and 1 by taps on the anonymous label and sent as is in the model.
     */
    private int anonymous;
    /**
     * Last length reported by the text filter; it starts at 0, so commit begins disabled until
     * input arrives.
     */
    private int textLength;
    /**
     * Sent with the comment JSON; it stays 0 when the route has no args or no "rid" extra.
     */
    private long activityId;

    @Override
    protected boolean needViewModel() {
        return false;
    }

    @Override
    protected void onInitView(LifecycleOwner owner, RouteConfig<ICommon.IBaseEntity> routeConfig, View root, Bundle savedInstanceState) {
        Intent intent = routeConfig.getArgs();
        if (intent != null) {
            activityId = intent.getLongExtra("rid", 0L);
        }
        initStarViews();
        // The picture grid is capped at MAX_PICTURE_COUNT (3) images; pictureHelper must exist
        // before handleOnActivityResult runs, because that method does not check for null.
        pictureHelper = new SendPicController(null, mPictureLayout, null, MAX_PICTURE_COUNT, 1);
        mAnonymousTextView.setOnClickListener(this);
        mCommitTextView.setOnClickListener(this);
        // The filter caps input at MAX_TEXT_LENGTH and reports the measured length to
        // onTextLengthChanged, which drives the hint and the commit state.
        mAppraiseEditText.setFilters(new InputFilter[]{new LengthInputFilter(MAX_TEXT_LENGTH,
                "[a-zA-Z0-9_,.?:\uff0c\u3002\uff1f\uff1a!$%#*&@\\u4e00-\\u9fa5\\u3040-\\u31FF]", this::onTextLengthChanged)});
        // With score 0 and textLength 0 this always shows the disabled style at startup.
        updateCommitState(textLength);
    }

    /**
     * Runs on each length report from the filter, stores it for later star taps, and shows or
     * hides the "remaining" hint against MIN_TEXT_LENGTH.
     */
    private void onTextLengthChanged(int length) {
        textLength = length;
        updateCommitState(length);
        if (length >= MIN_TEXT_LENGTH) {
            mHintLeaveTextView.setVisibility(View.GONE);
        } else {
            mHintLeaveTextView.setVisibility(View.VISIBLE);
            // The remaining count is (20 - length) / 2 with integer division, so a length of 7
            // gives 13 / 2 = 6, and 19 gives 0.
            mHintLeaveTextView.setText("还差" + (MIN_TEXT_LENGTH - length) / 2 + "个字");
        }
    }

    /**
     * Commit needs both a score and at least MIN_TEXT_LENGTH; otherwise the button is made
     * unclickable and drawn in the disabled color.
     */
    private void updateCommitState(int length) {
        boolean canCommit = (score > 0 && length >= MIN_TEXT_LENGTH);
        mCommitTextView.setClickable(canCommit);
        if (canCommit) {
            ViewBackgroundUtils.createRoundedDrawable(mCommitTextView, R.color.cl_enable, ScreenUtils.dpToPx(3f));
        } else {
            ViewBackgroundUtils.createRoundedDrawable(mCommitTextView, R.color.cl_dd, ScreenUtils.dpToPx(3f));
        }
    }

    @Override
    public void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards picker results so the chosen images reach the grid managed by pictureHelper.
        pictureHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // pictureHelper is created in onInitView, so the null check covers teardown before
        // initialization.
        if (pictureHelper != null) {
            pictureHelper.stopAllWatchers();
        }
        super.onDestroy();
    }

    @Override
    public void handleOnSaveInstanceState(Bundle outState) {
        super.handleOnSaveInstanceState(outState);
        if (pictureHelper != null) {
            // Stores the picture selection in the bundle so it can survive recreation.
            pictureHelper.saveState(outState);
        }
    }

    private void initStarViews() {
        mStarTitleTextView.setText("综合打分");
        mStarTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.dpToPx(18));

        // Each star is sized 30dp square; the first star gets a 12dp left margin and the rest 6dp.
        int starWidth = ScreenUtils.dpToPx(30);
        starImageViews.add(mStarImageView1);
        starImageViews.add(mStarImageView2);
        starImageViews.add(mStarImageView3);
        starImageViews.add(mStarImageView4);
        starImageViews.add(mStarImageView5);
        starResIds.add(R.id.starImageView1);
        starResIds.add(R.id.starImageView2);
        starResIds.add(R.id.starImageView3);
        starResIds.add(R.id.starImageView4);
        starResIds.add(R.id.starImageView5);

        for (int i = 0; i < starImageViews.size(); i++) {
            ImageView imageView = starImageViews.get(i);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
            params.width = starWidth;
            params.height = starWidth;
            if (i == 0) {
                params.leftMargin = ScreenUtils.dpToPx(12);
            } else {
                params.leftMargin = ScreenUtils.dpToPx(6);
            }
            imageView.setOnClickListener(this);
        }
    }

    @Override
    protected void handleOnClick(View v) {
        super.handleOnClick(v);
        int id = v.getId();
        // The tapped view's id is looked up in starResIds; tapping the third star (index 2) fills
        // stars 0 to 2, empties 3 and 4, and sets score to 3.
        if (starResIds.contains(id)) {
            int index = starResIds.indexOf(id);
            for (int i = 0; i < starImageViews.size(); i++) {
                if (i <= index) {
                    starImageViews.get(i).setImageResource(R.drawable.icon_start_);
                } else {
                    starImageViews.get(i).setImageResource(R.drawable.icon_start);
                }
            }
            score = index + 1;
            mScoreTextView.setText(getScoreLabel(score));
            // The text length did not change, but the score did, so the commit state is checked
            // again with the stored length.
            updateCommitState(textLength);
        } else if (id == R.id.anonymousTextView) {
            int drawableWidth = ScreenUtils.dpToPx(16);
            // Each tap flips the flag and swaps the left icon to match the new state.
            if (anonymous == 0) {
                anonymous = 1;
                ViewBackgroundUtils.setDrawableLeft(mAnonymousTextView,
                        ContextCompat.getDrawable(mContext, R.drawable.icon_anonymous),
                        drawableWidth, drawableWidth, ScreenUtils.dpToPx(5));
            } else {
                anonymous = 0;
                ViewBackgroundUtils.setDrawableLeft(mAnonymousTextView,
                        ContextCompat.getDrawable(mContext, R.drawable.icon_original_un_selected),
                        drawableWidth, drawableWidth, ScreenUtils.dpToPx(5));
            }
        } else if (id == R.id.commitTextView) {
            submit();
        }
    }

    private void submit() {
        String content = mAppraiseEditText.getText().toString();
        // Guards are checked again here, but only for empty text and a missing score; the
        // MIN_TEXT_LENGTH rule is enforced only through the button's clickable state.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast("请输入评价内容");
            return;
        }

        if (score == 0) {
            ToastUtils.showToast("请选择评分");
            return;
        }

        // The model is created once and reused, so a retry after a failed upload overwrites the
        // same fields.
        if (appraiseModel == null) {
            appraiseModel = new WeekActivityAppraiseModel();
        }
        ArrayList<PicUrl> picUrls = pictureHelper.getPics();
        appraiseModel.setScore(score);
        appraiseModel.setAnonymous(anonymous);
        appraiseModel.setPicUrls(picUrls);
        appraiseModel.setContent(content);

        ((DialogController) mContext).showLoadingDialog(AppInfoUtils.getString(R.string.uploading), true);
        // The last entry of the picture list is not counted as a picture, so uploads start only
        // when the list has two or more entries; for example, a list of 3 uploads entries 0 and 1.
        if (picUrls.size() - 1 > 0) {
            uploadPictures(picUrls);
        } else {
            submitAppraise(appraiseModel);
        }
    }

    /**
     * Builds one upload item per picture, excluding the last list entry as submit does, and
     * submits the appraisal only after the whole upload succeeds.
     */
    private void uploadPictures(List<PicUrl> picUrls) {
        List<UploadImageItem> uploadPics = new ArrayList<>();
        for (int i = 0; i < picUrls.size() - 1; i++) {
            PicUrl picUrl = picUrls.get(i);
            // The loop index is passed as the item's position, which keeps each upload item
            // aligned with its PicUrl entry.
            UploadImageItem model = new UploadImageItem(i, picUrl.getFileSize(), picUrl.getDateModified(),
                    picUrl.getLocalImagePath());
            model.setWidth(picUrl.getWidth());
            model.setHeight(picUrl.getHeight());
            model.setImageType(picUrl.getImageType());
            uploadPics.add(model);
        }

        UploadLauncher.uploadPicUrls(picUrls, uploadPics, new UploadCallback<List<PicUrl>>() {
            @Override
            public void onSuccess(List<PicUrl> list, List<UploadImageItem> success, String successIds, String errorIds) {
                // The appraisal is sent only after the upload reports success; the success
                // arguments are not read.
                submitAppraise(appraiseModel);
            }

            @Override
            public void onFailure(int losePictureCount, List<PicUrl> list, String error) {
                ((DialogController) mContext).resetDialogs();
                // On failure the dialog is closed and the error is shown, and no appraisal is
                // posted.
                ToastUtils.showToast(error);
            }
        });
    }

    /**
     * Maps scores 1 to 5 to their labels; any other value, including 0, yields an empty string.
     */
    private String getScoreLabel(int score) {
        String label = "";
        if (score == 1) {
            label = "很差";
        } else if (score == 2) {
            label = "比较差";
        } else if (score == 3) {
            label = "一般";
        } else if (score == 4) {
            label = "满意";
        } else if (score == 5) {
            label = "真心推荐";
        }
        return label;
    }

    private void submitAppraise(WeekActivityAppraiseModel model) {
        // Posts the model's JSON, built together with activityId, to the comment endpoint under
        // the app's API host.
        HttpClient.post(AppContext.getInstance().getApiHost() + "api/comment/activity")
                .tag(this)
                .upJson(model.getJsonObjectString(activityId))
                .execute(new JsonCallback<SimpleResponse>() {
                    @Override
                    public void onError(SimpleResponse loginResponse, Call call, Response rawResponse, Exception e) {
                        ((DialogController) mContext).resetDialogs();
                        ToastUtils.showToast(HttpRequestUtils.getResponseDesc(loginResponse));
                    }

                    @Override
                    public void onSuccess(SimpleResponse response, Call call, Response rawResponse) {
                        ((DialogController) mContext).resetDialogs();
                        // On success the result screen is opened with a close icon in its title
                        // bar, and finish then removes this screen so back does not return to the
                        // form.
                        new RouteConfig.Builder<>()
                                .setTitleBarEntity(new TitleBarEntity.Builder().setTitle(AppInfoUtils.getText(R.string.activity_appraise)).setLeftIconRes(R.drawable.icon_top_close).build())
                                .setViewDelegateCls(WeekActivityAppraiseResultView.class)
                                .build()
                                .routeTo(mContext);
                        finish();
                    }
                });
    }

    @Override
    public View createLayoutView(Context context, ViewGroup parentView) {
        // Inflates the appraisal layout into parentView, which is where the bound views are later
        // found.
        return View.inflate(context, R.layout.view_week_activity_appraise, parentView);
    }
}
