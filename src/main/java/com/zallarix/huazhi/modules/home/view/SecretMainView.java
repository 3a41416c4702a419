/*
 * Puts a verification gate in front of a secret list page. Unless the account or a per-user local
 * flag shows the user passed, a blurred layer and a verify entry cover the list. Tapping the entry
 * fetches a question, shows its options and lettered answers, and starts a 30-second countdown.
 * Tapping an answer uploads it: success stores the local flag and fades the gate out, while
 * failure shows a retry wait that grows each time. The answering flag, shared by the timers, the
 * retry button and the answer rows, blocks new submissions and timeout failures while an upload or
 * a retry wait is in progress. List loads, tab switches, login and logout all re-run the gate
 * logic.
 */
package com.zallarix.huazhi.modules.home.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.lzy.okcallback.LzyResponse;
import com.lzy.okcallback.JsonCallback;
import com.lzy.okcallback.SimpleResponse;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.ITabViewPagerHelper;
import com.jallenia.arch.RouteConfig;
import com.jallenia.arch.TitleBar;
import com.jallenia.arch.TitleBarEntity;
import com.jallenia.huazhi.R;
import com.jallenia.login.model.StatusHolder;
import com.jallenia.login.model.ValueBox;
import com.jallenia.models.business.CommonListModel;
import com.jallenia.models.secret.QuestionItemModel;
import com.jallenia.models.secret.QuestionWrapperModel;
import com.jallenia.utils.AppStorePrefs;
import com.jallenia.utils.BackgroundDrawable;
import com.jallenia.utils.LogUtils;
import com.jallenia.utils.LoginGuard;
import com.jallenia.utils.ScreenUtils;
import com.jallenia.utils.ToastUtils;
import com.jallenia.utils.ViewBackgroundUtils;
import com.jallenia.widget.RoundedImageView;

import app.api2.ApiRequests;
import blur.BlurHelper;
import app.context.AppContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import adapter.BaseRecyclerAdapter2;
import adapter.ItemViewDelegate;
import recycler.ViewHolder;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SecretMainView extends HomeWaitRespondList {

    // 每次验证失败后，重试等待时间再加10s
    private static final long RETRY_DELAY_MS = 10 * 1000;
    /**
     * Time allowed to answer one question before it counts as failed.
     */
    private static final long QUESTION_TIMEOUT_MS = 30 * 1000;
    /**
     * Joined to the user id as userId_isVerifiedSuccess to form the pref key, so each account on a
     * device keeps its own success flag.
     */
    private static final String VERIFIED_KEY_SUFFIX = "isVerifiedSuccess";

    /**
     * 模糊遮罩
     */
    @BindView(R.id.blurryView)
    protected View mBlurryView;
    /**
     * 验证入口
     */
    @BindView(R.id.verifyView)
    protected View mVerifyView;
    /**
     * 提示
     */
    @BindView(R.id.hintView)
    protected View mHintView;
    /**
     * 答题界面
     */
    @BindView(R.id.answerView)
    protected View mAnswerView;


    /**
     * Both adapters are created with the first question and reused afterwards; the first only
     * displays option rows, the second holds the tappable answer rows.
     */
    private QuestionAdapter questionAdapter;
    private QuestionAdapter answerAdapter;
    /**
     * These views, plus the countdown, retry and result views, are looked up once in showQuestion
     * and stay null until then, hence the null checks in resetVerifyState.
     */
    private TextView questionTitleTextView;
    private RecyclerView questionRecyclerView;
    private RecyclerView answerRecyclerView;

    /**
     * 下次重试等待时间
     */
    private long nextRetryMs = RETRY_DELAY_MS;
    /**
     * Cleared by the first switchTabForced call, which otherwise does nothing beyond the base
     * switch.
     */
    private boolean isFirstShow = true;
    private TextView retryTextView;
    private TextView answerResultTextView;
    private QuestionWrapperModel questionWrapper;
    private TextView countDownTextView;
    /**
     * 是否已经通过验证
     */
    private boolean verified;
    /**
     * Row position of the last submitted answer, -1 when none; used to mark an earlier wrong pick
     * when another row is tapped.
     */
    private int selectedIndex = -1;
    /**
     * 正在应答中
     */
    private boolean answering;

    /**
     * Only one instance of each timer runs, because starting one cancels the previous.
     */
    private CountDownTimer questionTimer;
    private CountDownTimer retryTimer;


    @Override
    protected void onInitView(LifecycleOwner owner, RouteConfig intent, View root, Bundle savedInstanceState) {
        super.onInitView(owner, intent, root, savedInstanceState);
        // Clears the inherited sendTabEvent flag before registering for login and logout events.
        sendTabEvent = false;
        EventBus.getDefault().register(this);
    }


    @Override
    public View createLayoutView(Context context, ViewGroup container) {
        return View.inflate(context, R.layout.view_ladybro_main, container);
    }

    @Override
    public void switchTabForced(int pos, ITabViewPagerHelper.ICategory curCategory, boolean isTabHost, boolean delayLoad) {
        // The base switch always runs; the gate is re-checked on every call except the first.
        super.switchTabForced(pos, curCategory, isTabHost, delayLoad);
        // 忽略第一次切换tab的事件
        if (isFirstShow) {
            isFirstShow = false;
            return;
        }
        updateVerifyState();
    }

    @Override
    protected void handleOnChanged(Object t) {
        onListLoaded((CommonListModel) t);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(StatusHolder event) {
        // Only a value of 1 reloads the list; other login status values are ignored.
        if (event.value == 1) {
            // 登录后重新加载数据
            getData(1);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(ValueBox event) {
        // Any non-null logout event cancels timers, hides all overlays and resets the retry wait
        // to 10 seconds.
        if (null == event) {
            return;
        }
        resetVerifyState();
    }


    /**
     * 根据当前状态决定是否显示验证界面
     */
    private void updateVerifyState() {
        // While the blur is already up, the gate is left as it is and only the entry is made
        // visible; the account check runs only once the blur is hidden.
        if (mBlurryView.getVisibility() == View.VISIBLE) {
            // 模糊层仍在显示时，确保验证框可见
            if (mVerifyView.getVisibility() != View.VISIBLE) {
                mVerifyView.setVisibility(View.VISIBLE);
            }
        } else {
            // 尚未通过测试
            if (AppContext.getInstance2().getAccount().getPassSecretTest() == 0) {
                verified = false;
                showVerifyEntry();
            } else {
                verified = true;
            }
        }
    }

    /**
     * 本地未记录验证成功时，显示模糊层和验证入口
     */
    private void showVerifyEntry() {
        // A stored local success flag overrides the account's zero, so a user whose correct answer
        // was recorded here is not gated again.
        verified = AppStorePrefs.getBoolean(AppContext.getInstance2().getUserId() + "_" + VERIFIED_KEY_SUFFIX, false);
        if (verified) {
            mBlurryView.setVisibility(View.GONE);
            return;
        }
        mHintView.setVisibility(View.VISIBLE);
        mVerifyView.setVisibility(View.VISIBLE);
        mAnswerView.setVisibility(View.GONE);
        mVerifyView.setOnClickListener(this);
        showBlurLayer();
        View rootView = mVerifyView;
        // The hint card gets 10 dp rounded corners and the verify button a pressable white
        // background with 21 dp corners.
        ViewBackgroundUtils.createRoundedDrawable(mHintView, R.color.cl_ff6a83,
                ScreenUtils.dpToPx(10F));
        TextView verifyButton = rootView.findViewById(R.id.verifyTextView);
        ViewBackgroundUtils.setPressBackground(verifyButton, R.color.pure_white, R.color.pure_white,
                ScreenUtils.dpToPx(21F));
        verifyButton.setOnClickListener(v -> onVerifyClicked(v));
        rootView.setVisibility(View.VISIBLE);
    }

    private void onVerifyClicked(View view) {
        requestVerifyQuestion();
    }

    /**
     * 请求验证题目；已通过测试时直接隐藏验证界面
     */
    private void requestVerifyQuestion() {
        // Value 1 means the account is already marked as passed, so no question is fetched.
        if (AppContext.getInstance2().getAccount().getPassSecretTest() == 1) {
            // 已经通过了验证
            mVerifyView.setVisibility(View.GONE);
            mBlurryView.setVisibility(View.GONE);
            return;
        }
        // When the login guard returns true, no request is made.
        if (LoginGuard.requireLogin(mContext)) {
            return;
        }

        ApiRequests.getValidateQuestion(this, new JsonCallback<LzyResponse<QuestionWrapperModel>>() {
            @Override
            public void onError(LzyResponse<QuestionWrapperModel> response, Call call, Response resp, Exception e) {
                ToastUtils.showToast(ApiRequests.getResponseDesc(response));
                // An error whose message contains the passed-test phrase is treated as already
                // verified and lifts the gate.
                if (ApiRequests.getResponseDesc(response).contains("通过测试")) {
                    mVerifyView.setVisibility(View.GONE);
                    mBlurryView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSuccess(LzyResponse<QuestionWrapperModel> response, Call call, Response resp) {
                // Data may be null; showQuestion then returns without showing a question, while
                // the hint stays hidden.
                questionWrapper = response.getData();
                mHintView.setVisibility(View.GONE);
                showQuestion();
            }
        });
    }


    /**
     * 显示题目和选项，并开始答题倒计时
     */
    private void showQuestion() {
        if (null == questionWrapper) {
            return;
        }
        // A fresh question re-enables answer taps, which an earlier upload or retry wait may have
        // blocked.
        answering = false;
        View root = mAnswerView;
        // Alpha is restored because a correct answer fades this view to 0.
        root.setAlpha(1f);
        root.setVisibility(View.VISIBLE);
        // countDownTextView doubles as the marker that the views were already looked up and
        // styled, so this block runs once per view instance.
        if (countDownTextView == null) {
            countDownTextView = root.findViewById(R.id.countDownTimeTextView);
            retryTextView = root.findViewById(R.id.retryTextView);
            answerResultTextView = root.findViewById(R.id.answerResultTextView);
            answerResultTextView.setVisibility(View.GONE);
            new BackgroundDrawable.Builder().setStrokeColor(R.color.cl_enable)
                    .setStrokeWidth(ScreenUtils.dpToPx(1f)).setCornerRadius((float) ScreenUtils.dpToPx(10F))
                    .setNormalColor(R.color.pure_white)
                    .setPressedColor(R.color.pure_white).build().applyTo(retryTextView);
            RoundedImageView bgImageView = root.findViewById(R.id.bgImageView);
            float dpRadius = ScreenUtils.dpToPx(10f);
            bgImageView.setCornerRadius(dpRadius, dpRadius, 0F, 0F);

            questionTitleTextView = root.findViewById(R.id.questionTitleTextView);
            questionRecyclerView = root.findViewById(R.id.questionRecyclerView);
            answerRecyclerView = root.findViewById(R.id.answerRecyclerView);
            retryTextView.setOnClickListener(v -> onRetryClicked(v));
        }
        questionTitleTextView.setText(questionWrapper.getQuestionModel().getTitle());
        List<QuestionItemModel> optionList = questionWrapper.getQuestionModel().getOptionList();
        // Category "0" routes option rows to OptionItemDelegate, which only shows their text.
        for (int i = 0; i < optionList.size(); i++) {
            optionList.get(i).setCategoryType("0");
        }
        if (questionAdapter == null) {
            // The adapter gets its own copy of the list; later questions replace its contents
            // through refreshData.
            questionAdapter = new QuestionAdapter(mContext, new ArrayList<>(optionList));
            // 题目选项只做展示
            questionRecyclerView.setAdapter(questionAdapter);
        } else {
            questionAdapter.refreshData(optionList);
        }
        // Clears the earlier pick so that a tap on the new question cannot mark a row from the
        // last one.
        selectedIndex = -1;
        List<QuestionItemModel> answerList = questionWrapper.getQuestionModel().getAnswerList();
        // Answers are labelled by position: the first becomes "A: " plus its text, and the third
        // becomes "C: ".
        String[] answerIndex = {"A: ", "B: ", "C: ", "D: ", "E: ", "F: "};
        for (int i = 0; i < answerList.size(); i++) {
            QuestionItemModel questionItemModel = answerList.get(i);
            // Index 8 is neither 0 (right) nor 4 (wrong), so AnswerItemDelegate draws the neutral
            // circle.
            questionItemModel.setIndex(8);
            // 与题目选项的数据区分一下
            questionItemModel.setCategoryType("1");
            questionItemModel.setContent(answerIndex[i] + questionItemModel.getContent());
        }
        if (answerAdapter == null) {
            answerAdapter = new QuestionAdapter(mContext, new ArrayList<>(answerList));
            answerRecyclerView.setAdapter(answerAdapter);
        } else {
            answerAdapter.refreshData(answerList);
        }
        mAnswerView.setVisibility(View.VISIBLE);
        // Restarting cancels any countdown still running from the previous question.
        startQuestionTimer();
    }

    /**
     * 点击重试，重新获取题目
     */
    private void onRetryClicked(View view) {
        // Hiding the result views and clearing answering lets the next question start clean;
        // requestVerifyQuestion can still skip the fetch when the account has passed or login is
        // required.
        retryTextView.setVisibility(View.GONE);
        answerResultTextView.setVisibility(View.GONE);
        answering = false;
        requestVerifyQuestion();
    }

    @Override
    protected void onListLoaded(CommonListModel<ICommon.IBaseEntity> item) {
        // The base list is filled before the gate is re-applied from the server value.
        super.onListLoaded(item);
        // Stored on the account so updateVerifyState and requestVerifyQuestion see the latest
        // server value.
        AppContext.getInstance2().getAccount().setPassSecretTest(item.getPassSecretTest());
        // 已通过测试，隐藏验证界面
        if (item.getPassSecretTest() == 1) {
            resetVerifyState();
        } else {
            updateVerifyState();
        }
    }

    /**
     * 重置答题状态：停止计时并隐藏验证相关视图
     */
    private void resetVerifyState() {
        // The retry wait goes back to 10 seconds for the next failure.
        nextRetryMs = RETRY_DELAY_MS;
        selectedIndex = -1;
        // 计时清空
        if (null != questionTimer) {
            questionTimer.cancel();
        }
        if (null != retryTimer) {
            retryTimer.cancel();
        }
        mBlurryView.setVisibility(View.GONE);
        mVerifyView.setVisibility(View.GONE);
        mHintView.setVisibility(View.GONE);
        mAnswerView.setVisibility(View.GONE);
        // These views exist only after the first question has been shown.
        if (null != retryTextView) {
            retryTextView.setVisibility(View.GONE);
        }
        if (null != countDownTextView) {
            countDownTextView.setText(String.format(Locale.getDefault(), "倒计时 00:%ds", 0));
        }
        if (null != answerResultTextView) {
            answerResultTextView.setVisibility(View.GONE);
        }
    }

    /**
     * 未验证时显示模糊层
     */
    private void showBlurLayer() {
        // Nothing is shown once verified is true.
        if (!verified) {
            mBlurryView.setVisibility(View.VISIBLE);
            // 等布局完成后再做模糊
            mBlurryView.post(() -> applyBlur());
        }
    }

    private void applyBlur() {
        // Captures the list view, blurs it with radius 8 and a semi-transparent tint, and draws
        // the result into the blur view, so the list shows through blurred.
        BlurHelper.with(mContext).radius(8).color(Color.parseColor("#88f2f2f2")).build()
                .capture(refreshRecyclerView.getListView()).into(mBlurryView);
    }

    @Override
    protected void initTitleBar(TitleBar titleBar, TitleBarEntity<ICommon.IBaseEntity> titleBarEntity) {
        super.initTitleBar(titleBar, titleBarEntity);
        // The right title button opens the question editor in anonymous mode.
        titleBar.setRightImage(R.drawable.icon_anonymous_question);
        titleBar.setRightButtonClickListener(v -> openAnonymousQuestionEditor(v));
    }

    private void openAnonymousQuestionEditor(View view) {
        Intent intent = new Intent();
        intent.putExtra("anonymous", true);
        intent.putExtra("page_from", "circle_detail_page");
        intent.putExtra("page_to", "publish_edit_question_page");
        // The route carries the create API path and the extras that mark the question anonymous
        // and name the source and target pages.
        new RouteConfig.Builder<>().setApi("api/secret/topic/create")
                .setRoute("/app/topic/editor").setArgs(intent).build().linkTo(getContext());
    }


    private void startQuestionTimer() {
        // Cancelling first keeps a single countdown per question.
        if (questionTimer != null) {
            questionTimer.cancel();
        }
        questionTimer = new CountDownTimer(QUESTION_TIMEOUT_MS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (LogUtils.isDebug()) {
                    LogUtils.debug(getClassSimpleName(), "onTick " + millisUntilFinished);
                }
                // Shows whole seconds left: at 25,400 ms the label reads 倒计时 00:25s.
                countDownTextView.setText(String.format(Locale.getDefault(), "倒计时 00:%ds", millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                countDownTextView.setText(String.format(Locale.getDefault(), "倒计时 00:%ds", 0));
                // answering is true while an upload or a retry wait is in progress, so expiry then
                // adds no second failure.
                if (answering) {
                    // 回答中不做处理
                    return;
                }
                showVerifyFailed();
            }
        };
        questionTimer.start();
    }

    /**
     * 重试按钮倒计时，intervalMS后才能再次点击
     */
    private void startRetryTimer(long intervalMS) {
        // Setting answering here blocks answer taps for the whole wait, until onRetryClicked or a
        // new question clears it.
        answering = true;
        if (retryTimer != null) {
            retryTimer.cancel();
        }
        retryTimer = new CountDownTimer(intervalMS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (LogUtils.isDebug()) {
                    LogUtils.debug(getClassSimpleName(), "onTick " + millisUntilFinished);
                }
                // Counts the button label down once a second, for example 再试一次 7s.
                retryTextView.setText(String.format(Locale.getDefault(), "再试一次 %ds", millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                retryTextView.setText("再试一次");
                // The button can be tapped again only after the wait ends.
                retryTextView.setClickable(true);
            }
        };
        retryTimer.start();
    }


    /**
     * 显示验证失败，每次失败后重试等待时间增加10秒
     */
    private void showVerifyFailed() {
        // Reached either when the countdown expires or when an upload fails.
        answerResultTextView.setText("验证失败");
        answerResultTextView.setVisibility(View.VISIBLE);
        retryTextView.setVisibility(View.VISIBLE);
        // The wait grows with each failure: 10 s, then 20 s, then 30 s, until resetVerifyState
        // resets it.
        retryTextView.setText(String.format(Locale.getDefault(), "再试一次%ds", nextRetryMs / 1000));
        // The button stays disabled until the retry timer finishes.
        retryTextView.setClickable(false);
        answerResultTextView.setTextColor(Color.parseColor("#FF9121"));
        startRetryTimer(nextRetryMs);
        // Increased after the timer starts, so this failure uses the old value and the next one
        // waits 10 s longer.
        nextRetryMs += RETRY_DELAY_MS;
    }


    /**
     * 题目选项和答案选项共用的适配器，按categoryType区分
     */
    private class QuestionAdapter extends BaseRecyclerAdapter2<QuestionItemModel> {

        /**
         * Each row's categoryType picks its delegate: "0" for plain option rows, "1" for answer
         * rows.
         */
        QuestionAdapter(Context context, List<QuestionItemModel> data) {
            super(context, data);
            addDelegate(new OptionItemDelegate());
            addDelegate(new AnswerItemDelegate());
        }

        /**
         * A null list leaves the current rows in place; otherwise the contents are replaced and
         * the whole list is redrawn.
         */
        public void refreshData(@Nullable List<QuestionItemModel> answerList) {
            if (null == answerList) {
                return;
            }
            mDatas.clear();
            mDatas.addAll(answerList);
            notifyDataSetChanged();
        }

        /**
         * Reuses the option row's text binding and adds the right/wrong icon and the tap that
         * submits the answer.
         */
        private class AnswerItemDelegate extends OptionItemDelegate {

            @Override
            public boolean isForViewType(QuestionItemModel item, int position) {
                return TextUtils.equals(item.getCategoryType(), "1");
            }

            @Override
            public void convert(ViewHolder holder, QuestionItemModel model, int position) {
                super.convert(holder, model, position);
                ImageView answerIconImageView = (ImageView) holder.getView(R.id.answerIconImageView);
                // 根据model的index显示对错状态
                if (model.getIndex() == 0) {
                    answerIconImageView.setImageResource(R.drawable.icon_answer_right);
                    holder.setTextColorRes(R.id.titleTextView, R.color.cl_enable);
                } else if (model.getIndex() == 4) {
                    answerIconImageView.setImageResource(R.drawable.icon_answer_wrong);
                    holder.setTextColorRes(R.id.titleTextView, R.color.cl_ff9121);
                } else {
                    answerIconImageView.setImageResource(R.drawable.options_circle);
                    holder.setTextColorRes(R.id.titleTextView, R.color.cl_33);
                }
                // 点击选项提交答案
                holder.getItemView().setOnClickListener(v -> onAnswerClicked(holder, model, position, v));
            }

            private void onAnswerClicked(ViewHolder holder, QuestionItemModel model, int position, View view) {
                submitAnswer(holder, model, position);
            }

            private void submitAnswer(ViewHolder holder, QuestionItemModel optionCurr, int currentSelectedIndex) {
                // Taps are ignored while a previous answer is uploading or a retry wait runs.
                if (answering) {
                    return;
                }
                answering = true;
                // If a different row is tapped after a wrong answer, that earlier row is marked
                // wrong (index 4) and redrawn.
                if (selectedIndex >= 0 && selectedIndex != currentSelectedIndex) {
                    ((QuestionItemModel) mDatas.get(selectedIndex)).setIndex(4);
                    answerAdapter.notifyItemChanged(selectedIndex);
                }
                // Both timers stop, so neither an expiry nor the retry countdown runs during the
                // upload.
                if (null != questionTimer) {
                    questionTimer.cancel();
                }
                if (null != retryTimer) {
                    retryTimer.cancel();
                }
                // Answers are sent 1-based: the row at position 2, labelled C, is sent as 3.
                ApiRequests.uploadSecretValidation(mContext, questionWrapper.getQuestionModel().getId(),
                        currentSelectedIndex + 1, new JsonCallback<SimpleResponse>() {
                            @Override
                            public void onError(SimpleResponse response, Call call, Response resp, Exception e) {
                                // Failure leaves answering true and starts the retry wait through
                                // showVerifyFailed; only a retry or a new question reopens taps.
                                optionCurr.setIndex(4);
                                holder.setImageResource(R.id.answerIconImageView, R.drawable.icon_answer_wrong);
                                showVerifyFailed();
                                holder.setVisible(R.id.answerIconImageView, true);
                                holder.setTextColorRes(R.id.titleTextView, R.color.cl_ff9121);
                                selectedIndex = currentSelectedIndex;
                            }

                            @Override
                            public void onSuccess(SimpleResponse response, Call call, Response resp) {
                                // Success keeps answering true, so no further taps are accepted on
                                // this question.
                                optionCurr.setIndex(0);
                                holder.setImageResource(R.id.answerIconImageView, R.drawable.icon_answer_right);
                                holder.setTextColorRes(R.id.titleTextView, R.color.cl_enable);
                                answerResultTextView.setText("验证成功");
                                answerResultTextView.setVisibility(View.VISIBLE);
                                answerResultTextView.setTextColor(ContextCompat.getColor(QuestionAdapter.this.mContext, R.color.cl_enable));
                                retryTextView.setVisibility(View.GONE);
                                mBlurryView.setVisibility(View.GONE);
                                // The fade starts one second later, so the success text is seen
                                // first.
                                mAnswerView.postDelayed(() -> fadeOutAnswer(), 1000);
                                // 记住用户答题了
                                AppStorePrefs.putBoolean(AppContext.getInstance2().getUserId() + "_" + VERIFIED_KEY_SUFFIX, true);
                                holder.setVisible(R.id.answerIconImageView, true);
                                selectedIndex = currentSelectedIndex;
                            }

                            /**
                             * 验证成功后淡出答题界面
                             */
                            private void fadeOutAnswer() {
                                // 设置透明度动画，从不透明到透明
                                ObjectAnimator animOut = ObjectAnimator.ofFloat(mAnswerView, "alpha", 1f, 0F);
                                // 设置动画持续时间
                                animOut.setDuration(2000);
                                // Whether the 2 s fade ends or is cancelled, the verify entry is
                                // hidden; the answer view stays at alpha 0 until showQuestion
                                // restores it.
                                animOut.addListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        // Null check because unbinding clears this field.
                                        if (null != mVerifyView) {
                                            mVerifyView.setVisibility(View.GONE);
                                        }
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {
                                        if (null != mVerifyView) {
                                            mVerifyView.setVisibility(View.GONE);
                                        }
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {

                                    }
                                });
                                //播放动画
                                animOut.start();
                            }
                        });
            }

            @Override
            public int getLayoutId() {
                // Answer rows use their own layout, which holds the icon view.
                return R.layout.item_view_dialog_ladybro_answer;
            }
        }

        private class OptionItemDelegate implements ItemViewDelegate<QuestionItemModel> {

            @Override
            public boolean isForViewType(QuestionItemModel item, int position) {
                // Only category "0" rows match here, while the answer delegate takes "1", so no
                // row is claimed by both.
                return TextUtils.equals(item.getCategoryType(), "0");
            }

            @Override
            public void convert(ViewHolder holder, QuestionItemModel model, int position) {
                holder.setText(R.id.titleTextView, model.getContent());
            }

            @Override
            public int getLayoutId() {
                return R.layout.item_view_dialog_ladybro;
            }
        }
    }
}
