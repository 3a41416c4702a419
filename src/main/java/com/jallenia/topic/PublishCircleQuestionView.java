/*
 * Question publishing page hosted through RouteConfig. launch builds the route, and init sets up
 * the window, the picked circle and the EventBus registration. onInitView restores the saved
 * draft, and initTitleBar wires the cancel and publish buttons and the text watchers. The title
 * and description are mirrored into titleText and descText, which drive the length counter, the
 * publish button state, the divider visibility and the draft. Cancel saves the draft to
 * preferences. Publish validates the title, hands the draft to CirclePickManager and closes the
 * page when its result callback arrives.
 */
package com.jallenia.topic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jallenia.huazhi.R;
import com.jallenia.arch.BaseViewDelegate;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.ITitleBar;
import com.jallenia.arch.RouteConfig;
import com.jallenia.arch.TitleBar;
import com.jallenia.arch.TitleBarEntity;
import com.jallenia.arch.ToolTitleBar;
import com.jallenia.business.utils.DiscussRouter;
import com.jallenia.models.circle.CircleInfoModel;
import com.jallenia.models.eventbus.BooleanFlag;
import com.jallenia.models.topic.CircleQuestionPublishModel;
import com.jallenia.models.topic.CircleQuestionPublishViewModel;
import com.jallenia.utils.AppStorePrefs;
import com.jallenia.utils.KeyboardUtils;
import com.jallenia.utils.ScreenUtils;
import com.jallenia.utils.ToastUtils;
import com.jallenia.utils.ViewBackgroundUtils;

import app.circle.CirclePickManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description: 发布提问页面
 */
public class PublishCircleQuestionView extends BaseViewDelegate<CircleQuestionPublishViewModel, CircleQuestionPublishModel> {

    /**
     * 限制文本的长度
     */
    private final int minTitleLength = 8;
    /**
     * Limits are in countLength units, where a character in 0–255 counts 1 and any other counts 2.
     * So 8..100 units means 4..50 two-unit characters, which matches the toast texts.
     */
    private final int maxTitleLength = 100;
    private final int minDescLength = 4;
    private final int maxDescLength = 50;

    /**
     * These hold the last accepted title and description. The title watcher puts titleText back
     * when new input goes over the limit, so titleText must only ever hold accepted text.
     */
    private String titleText = "";
    private String descText = "";

    /**
     * Appended after the title length in half units; for example, 16 units shows as "8 / 50".
     */
    private String lengthSuffix = " / 50";

    /**
     * 宿主
     */
    @BindView(R.id.container_layout) LinearLayout mContainerLayout;
    /**
     * 问题标题
     */
    @BindView(R.id.edit_question_title_view) EditText mEditQuestionTitleView;
    /**
     * 线
     */
    @BindView(R.id.line_view) View mLineView;
    /**
     * 字数统计指示
     */
    @BindView(R.id.text_length_tv) TextView mTextLengthTv;
    /**
     * 补充内容
     */
    @BindView(R.id.edit_question_desc_view) EditText mEditQuestionDescView;


    /**
     * Copies the api and args of the incoming route into a new route bound to this view delegate.
     * initTitleBar later replaces the right button text set here with "发布".
     */
    public static void launch(Context context, RouteConfig<ICommon.IBaseEntity> originConfig) {
        Intent originIntent = originConfig.getArgs();
        RouteConfig<ICommon.IBaseEntity> routeConfig = new RouteConfig.Builder<ICommon.IBaseEntity>()
                .setApi(originConfig.getApi())
                .setArgs(originIntent)
                .setTitleBarEntity(new TitleBarEntity.Builder<ICommon.IBaseEntity>()
                        .setTitle("发布讨论").setRightText("下一步")
                        .build())
                .setViewDelegateCls(PublishCircleQuestionView.class)
                .build();
        routeConfig.routeTo(context);
    }

    @Override
    public void init(Context context, RouteConfig<ICommon.IBaseEntity> config) {
        // The window keeps the soft keyboard shown and resizes its content around it.
        super.init(context, config);
        ((Activity)getContext()).getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        );
        CircleInfoModel circle = (CircleInfoModel)config.getArgs().getSerializableExtra("circle");
        // The pick manager's draft is restored before the circle from the intent is marked picked,
        // so that circle is applied on top of the restored state, with isEnableRemove set to
        // false.
        CirclePickManager.getInstance().restoreDraft();
        if (null != circle) {
            circle.isEnableRemove = false;
            CirclePickManager.getInstance().updatePicked(true, circle);
        }
        // Registration here is paired with unregister in onDestroy; without it onFinishEvent would
        // never be called.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Any BooleanFlag posted on the default bus closes this page, whatever its value, and delivery
     * happens on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishEvent(BooleanFlag flag) {
        ((Activity)getContext()).finish();
    }



    @Override
    public View createLayoutView(Context context, ViewGroup container) {
        mContext = context;
        return View.inflate(context, R.layout.view_circle_question_publish_layout, container);
    }


    @Override
    protected void onInitView(android.arch.lifecycle.LifecycleOwner owner, RouteConfig<ICommon.IBaseEntity> routeConfig,
                              View root, Bundle savedInstanceState) {
        restoreDraft();//加载草稿
        updateLineVisibility();//控制分割线区域的显示与隐藏
    }

    @Override
    protected boolean needViewModel() {
        return true;
    }

    @Override
    protected void initTitleBar(TitleBar titleBar,
                                TitleBarEntity<ICommon.IBaseEntity> titleBarEntity) {
        titleBar.setVisibility(View.VISIBLE);
        titleBar.setViewType(ITitleBar.TitleBarViewType.RIGHT_ONE_NORMAL_TEXT);
        titleBar.setTitle("发布讨论");

        // The default left content is replaced with a "取消" text view that reuses
        // ToolTitleBar.leftTvId. It has 16dp horizontal and 8dp vertical padding, a 180dp maximum
        // width and single-line end ellipsis.
        RelativeLayout leftContainer = (RelativeLayout)titleBar.getLeftView();
        leftContainer.removeAllViews();
        TextView tvCancel = new TextView(getContext());
        tvCancel.setId(ToolTitleBar.leftTvId);
        TextViewCompat.setTextAppearance(tvCancel, R.style.public_sub_title_txt_style);
        tvCancel.setTextSize(14);
        int padding = ScreenUtils.dpToPx(8);
        tvCancel.setPadding(padding * 2, padding, padding * 2, padding);
        tvCancel.setMaxWidth(ScreenUtils.dpToPx(180));
        tvCancel.setEllipsize(TextUtils.TruncateAt.END);
        tvCancel.setSingleLine();
        tvCancel.setTextColor(ContextCompat.getColor(getContext(), R.color.cl_3c));
        ViewBackgroundUtils.setRippleBackground(getContext(), tvCancel,
                ScreenUtils.dpToPx(80), ScreenUtils.dpToPx(44),
                0,
                ScreenUtils.dpToPx(20)
        );
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.CENTER_VERTICAL);
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        leftContainer.addView(tvCancel, rlp);
        tvCancel.setText("取消");

        titleBar.setRightBtnTxt("发布");
        titleBar.getRightTextBnt().setTextSize(14);

        // Cancel keeps the draft and closes the page. The right button runs submit, whose title
        // check decides whether anything is sent.
        tvCancel.setOnClickListener(this::onCancelClicked);
        titleBar.getRightTextBnt().setOnClickListener(this::onNextClicked);

        //限制标题长度
        updateLengthIndicator();//更新字数统计提示的显示

        // Title input whose countLength passes maxTitleLength is rejected by restoring titleText
        // and moving the cursor to its end. That setText call re-enters afterTextChanged with the
        // old text, which passes the check and refreshes the state again. Accepted text updates
        // titleText, the divider and the counter.
        mEditQuestionTitleView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (countLength(s.toString()) > maxTitleLength) {
                    ToastUtils.showToast("讨论的问题标题不多于50个字");
                    mEditQuestionTitleView.setText(titleText);//设置到上次输入的文字
                    mEditQuestionTitleView.setSelection(titleText.length());//把光标移动到最后
                } else {
                    titleText = s.toString();
                    updateLineVisibility();//控制分割线区域的显示与隐藏
                    updateLengthIndicator();//更新字数统计提示的显示
                }
            }
        });

        //补充描述
        mEditQuestionDescView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The description gets no length check here; it only updates descText and the
                // divider visibility.
                descText = s.toString();
                updateLineVisibility();//控制分割线区域的显示与隐藏
            }
        });
    }


    private void onCancelClicked(View v) {
        // The draft is written before finishing so that restoreDraft can refill the fields the
        // next time this page opens.
        saveDraft();
        KeyboardUtils.hideKeyboardForActivity((AppCompatActivity)mContext);
        ((Activity)getContext()).finish();
    }

    private void onNextClicked(View v) {
        submit();
    }



    /**
     * 控制分割线区域的显示与隐藏
     */
    private void updateLineVisibility() {
        // The divider, counter and description field share one visibility. They are shown once
        // either text is non-empty and gone when both are empty.
        int visibility = titleText.length() > 0 || descText.length() > 0 ? View.VISIBLE : View.GONE;
        // mLineView stands for all three views, so nothing changes when it already has the target
        // visibility.
        if (visibility == mLineView.getVisibility()) {
            return;
        }
        mLineView.setVisibility(visibility);
        mTextLengthTv.setVisibility(visibility);
        mEditQuestionDescView.setVisibility(visibility);
    }

    /**
     * 更新字数统计提示的显示
     */
    private void updateLengthIndicator() {
        // Example: the title "你好世界" gives 8 units, inside 8..100, so publish is enabled in cl_f74
        // and the counter reads "4 / 50" without highlight. At 5 units the button is disabled in
        // cl_8e, still without highlight. At 101 units it is disabled and the counter is
        // highlighted.
        int currentLength = countLength(titleText);
        //超出上限时高亮
        boolean highlight = true;
        if (currentLength < minTitleLength || currentLength > maxTitleLength) {
            highlight = currentLength > maxTitleLength;
            mTitleBar.getRightTextBnt().setEnabled(false);
            mTitleBar.getRightTextBnt().setTextColor(ContextCompat.getColor(getContext(), R.color.cl_8e));
        } else {
            highlight = false;
            mTitleBar.getRightTextBnt().setEnabled(true);
            mTitleBar.getRightTextBnt().setTextColor(ContextCompat.getColor(getContext(), R.color.cl_f74));
        }
        // The counter divides by 2, so the number is in two-unit characters and odd counts round
        // down; for example, 9 units shows 4.
        String showString = currentLength/2 + lengthSuffix;
        if (highlight) {
            SpannableString spannableString = new SpannableString(showString);
            ForegroundColorSpan foregroundColorSpan =
                    new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.cl_f74));
            // 高亮部分的结束位置
            int length = String.valueOf(currentLength).length();
            spannableString.setSpan(foregroundColorSpan, 0, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mTextLengthTv.setText(spannableString);
        } else {
            mTextLengthTv.setText(showString);
        }
    }



    private void submit() {
        KeyboardUtils.hideKeyboardForActivity((AppCompatActivity)getContext());
        // The keyboard is hidden first, so it also closes when validation fails and only a toast
        // is shown.
        if (!validateTitle()) return;

        // CirclePickManager keeps the draft under the keys saveDraft uses and empties them once
        // the question is published.
        CirclePickManager.getInstance().saveDraft(titleText, descText);
        // publish gets the route config and reports back through onPublishResult with the new
        // topic id and a message to show.
        CirclePickManager.getInstance().publish(
                getContext(),
                getRouteConfig(),
                this::onPublishResult
                );
    }

    /**
     * 发送结果的回调
     * @param topicId 话题id
     * @param resultDesc 结果提示
     */
    private void onPublishResult(long topicId, String resultDesc) {
        // Shows the message, opens the discussion page for topicId and closes this page.
        ToastUtils.showToast(resultDesc);
        DiscussRouter.openDiscussPage(mContext, topicId, 0L, "home_main_page", "circle_question_detail_page");
        ((Activity)getContext()).finish();
    }

    /**
     * @return 标题的输入是否符合规范
     */
    private boolean validateTitle() {
        // Both bounds use countLength units, the same as the watcher and the counter. Each failure
        // shows its own toast and returns false.
        int titleCount = countLength(titleText);
        if (titleCount < minTitleLength) {
            ToastUtils.showToast("讨论的问题标题不少于4个字");
            return false;
        }
        if (titleCount > maxTitleLength) {
            ToastUtils.showToast("讨论的问题标题不多于50个字");
            return false;
        }
        return true;
    }


    /**
     * 计算长度：编码在0-255之间的字符算1，其余算2
     */
    private int countLength(String value) {
        // Walks code points rather than chars: after a supplementary character the index skips its
        // second surrogate, so the character is counted once. Example: "ab中" gives 1+1+2 = 4, and
        // a character outside the BMP gives 2, not 4.
        int result = 0;
        for (int i = 0; i < value.length(); i++) {
            int codePoint = Character.codePointAt(value, i);
            i += Character.charCount(codePoint) - 1;
            if (codePoint >= 0 && codePoint <= 255) {
                result++;
            } else {
                result += 2;
            }
        }
        return result;
    }


    /**
     * 保存与恢复草稿
     */
    private void saveDraft() {
        // These keys must match the ones read in restoreDraft and emptied by CirclePickManager.
        AppStorePrefs.putString("circle_edit_title", titleText);
        AppStorePrefs.putString("circle_edit_desc", descText);
    }
    private void restoreDraft() {
        // Missing keys default to empty strings, so a first open starts with empty fields, and
        // titleText and descText are not null after this.
        titleText = AppStorePrefs.getString("circle_edit_title", "");
        descText = AppStorePrefs.getString("circle_edit_desc", "");
        mEditQuestionTitleView.setText(titleText);
        mEditQuestionDescView.setText(descText);
        // The cursor goes to the end of the restored title, which then takes focus and opens the
        // keyboard.
        mEditQuestionTitleView.setSelection(titleText.length());
        //标题获取焦点
        mEditQuestionTitleView.setFocusable(true);
        mEditQuestionTitleView.setFocusableInTouchMode(true);
        mEditQuestionTitleView.requestFocus();
        //显示键盘
        KeyboardUtils.openKeyboard(mEditQuestionTitleView);
    }

}
