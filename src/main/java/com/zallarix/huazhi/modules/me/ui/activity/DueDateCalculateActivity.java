/*
 * Lets the user pick the first day of the last menstrual period and a cycle length, then returns
 * an estimated due date to the caller. Clicks on the two rows open bottom-anchored picker dialogs.
 * Their callbacks store the choices in startDateMillis and cycleDays and update the row texts.
 * Save checks both values, derives the due date, puts it in the result intent and finishes.
 */
package com.zallarix.huazhi.modules.me.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jallenia.arch.BaseTitleBarActivity;
import com.jallenia.arch.ITitleBar;
import com.jallenia.huazhi.R;
import com.jallenia.utils.ScreenUtils;
import com.jallenia.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 预产期计算页
 */
public class DueDateCalculateActivity extends BaseTitleBarActivity {
    /**
     * Set by DueDateCalculateActivity_ViewBinding, which also routes clicks on both row layouts
     * and the save button to onViewClicked.
     */
    @BindView(R.id.menses_start_day_layout)
    LinearLayout mMensesStartDayLayout;
    @BindView(R.id.menses_start_day_tv)
    TextView mMensesStartDayTv;
    @BindView(R.id.menses_mouth_day_layout)
    LinearLayout mMensesMouthDayLayout;
    @BindView(R.id.menses_mouth_day_tv)
    TextView mMensesMouthDayTv;
    @BindView(R.id.save_btn)
    Button mSaveBtn;

    /**
     * The cycle picker is built once and reused. The date picker is rebuilt on every open so it
     * starts at the current choice.
     */
    private Dialog cycleDayPicker, startDatePicker;
    private List<String> cycleDayOptions;

    private SimpleDateFormat dateFormat;

    /**
     * One day is 86,400,000 ms. The long suffix on the last factor makes the final multiplication
     * long.
     */
    private final long MS_PER_DAY = 24 * 60 * 60 * 1000l;

    /**
     * 上次月经时间
     */
    private long startDateMillis = 0;

    /**
     * 月经周期时间
     */
    private int cycleDays = 28;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_due_date_calculate);
    }

    @Override
    protected void bindData() {
        super.bindData();
        titleBar.setViewType(ITitleBar.TitleBarViewType.LEFT_ONE_IMAGE);
        titleBar.setTitle(R.string.title_due_date_calculate);
        titleBar.setTitleTextViewCenterInTitleBar();

        // Empty text lets the hint show until a date is picked. A start of 0 means "not chosen"
        // for save.
        mMensesStartDayTv.setText("");
        mMensesStartDayTv.setHint("请选择末次月经日期");

        // The default 28 shows as a bare number; after a pick the text gains a 天 suffix.
        mMensesMouthDayTv.setText(cycleDays + "");
    }

    @OnClick({R.id.menses_mouth_day_layout, R.id.menses_start_day_layout, R.id.save_btn})
    public void onViewClicked(View view) {

        switch (view.getId()) {
            case R.id.menses_mouth_day_layout:
                showCycleDayPicker();
                break;

            case R.id.menses_start_day_layout:
                showStartDatePicker();
                break;

            case R.id.save_btn:
                //判断本地信息
                if (startDateMillis == 0) {
                    ToastUtils.showToast(getResources().getString(R.string.toast_not_select_menses_start_day));

                    return;
                }

                // Zero counts as an unset cycle.
                if (cycleDays == 0) {
                    ToastUtils.showToast(getResources().getString(R.string.toast_not_select_menses_mouth_day));

                    return;
                }

                // Example: a 28-day cycle gives 280 + 28 − 28 = 280 days after the start. A 35-day
                // cycle gives 287 days. Each day over 28 moves the date one day later, and each
                // day under moves it earlier.
                int totalDays = 280 + cycleDays;
                // (totalDays - 28) is an int, but multiplying by the long MS_PER_DAY makes the
                // product long, so it cannot overflow here.
                long dueDateMillis = startDateMillis + (totalDays - 28) * MS_PER_DAY;

                Intent intent = new Intent();
                // The caller reads the due date as epoch milliseconds under the key "time".
                intent.putExtra("time", dueDateMillis);
                setResult(Activity.RESULT_OK, intent);
                finish();

                break;
        }
    }

    /**
     * 构造开始时间选择器
     */
    private void showStartDatePicker() {
        //回收上一次打开的日期选择器
        if (startDatePicker != null) {
            // Dismisses the earlier dialog before its reference is replaced, so two date pickers
            // never show at once.
            startDatePicker.dismiss();
        }

        Calendar defaultDate = Calendar.getInstance();
        // The picker opens at the previous choice, or at today when none is stored.
        defaultDate.setTimeInMillis(startDateMillis == 0 ? System.currentTimeMillis() : startDateMillis);

        final DueDateCalculateActivity activity = this;
        TimePickerView pvTime = new TimePickerBuilder(getContextForUi(), (date, v) -> activity.onStartDateSelected(date, v))
                .setTitleText("末次月经日期")
                .setCancelText("取消")
                .setCancelColor(ContextCompat.getColor(this, R.color.gray))
                .setSubmitText("确定")
                .setSubmitColor(getResources().getColor(R.color.black))
                .isDialog(true)
                .isCyclic(false)
                .setDate(defaultDate)
                .build();

        // The cast requires the library's dialog container to sit in a FrameLayout. Zero side
        // margins let the panel span the width set below.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)
                pvTime.getDialogContainerLayout().getLayoutParams();
        layoutParams.leftMargin = 0;
        layoutParams.rightMargin = 0;

        startDatePicker = pvTime.getDialog();
        Window dateWindow = startDatePicker.getWindow();
        if (dateWindow != null) {
            WindowManager.LayoutParams dateLayoutParams = dateWindow.getAttributes();
            // The attributes object is changed in place to the screen's short side. The dialog is
            // then anchored to the bottom edge.
            dateLayoutParams.width = ScreenUtils.getScreenShortSide();
            dateWindow.setGravity(Gravity.BOTTOM);
        }

        //显示选时器
        startDatePicker.show();
    }

    /**
     * 选中月经时间
     */
    private void onStartDateSelected(Date date, View clickView) {
        // Any date later than now is rejected. The text and startDateMillis keep their earlier
        // values, which may still be 0.
        if (date.getTime() - System.currentTimeMillis() > 0) {
            ToastUtils.showToast("请选择正确的日期");

            return;
        }

        String startDate = getDateFormat().format(date);

        mMensesStartDayTv.setText(startDate);
        // A nonzero value here is what lets save pass its first check.
        startDateMillis = date.getTime();
    }

    /**
     * 选择周期
     */
    private void showCycleDayPicker() {
        //选择当前天数
        if (cycleDayPicker == null) {
            //构造周期天数选择器

            final DueDateCalculateActivity activity = this;
            // This runs only on the first open. Later opens reuse cycleDayPicker with its last
            // selected position.
            OptionsPickerView pickerView = new OptionsPickerBuilder(this, (options1, options2, options3, v) ->
                    activity.onCycleDaySelected(options1, options2, options3, v))
                    .setTitleText("月经周期天数")
                    .setDividerColor(android.graphics.Color.BLACK)
                    .setTextColorCenter(android.graphics.Color.BLACK)
                    .setContentTextSize(20)
                    .setCancelText("取消")
                    .setSubmitText("确定")
                    .setCancelColor(ContextCompat.getColor(this, R.color.gray))
                    .setSubmitColor(ContextCompat.getColor(this, R.color.black))
                    .isDialog(true)
                    .build();

            //更新数据
            pickerView.setPicker(getCycleDayOptions());

            // Same margin and window sizing as the date picker, so both dialogs look alike.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)
                    pickerView.getDialogContainerLayout().getLayoutParams();
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;

            cycleDayPicker = pickerView.getDialog();
            Window dateWindow = cycleDayPicker.getWindow();
            if (dateWindow != null) {
                WindowManager.LayoutParams dateLayoutParams = dateWindow.getAttributes();
                dateLayoutParams.width = ScreenUtils.getScreenShortSide();
                dateWindow.setGravity(Gravity.BOTTOM);
            }
        }

        //打开选择器
        cycleDayPicker.show();
    }

    private void onCycleDaySelected(int options1, int options2, int options3, View view) {
        //返回的分别是三个级别的选中位置
        String cycleDay;
        // options1 indexes the single column. Index 0 maps to "20" and index 25 to "45".
        if (getCycleDayOptions().size() > 0) {
            cycleDay = getCycleDayOptions().get(options1);
        } else {
            // This fallback only applies if the option list were empty, which getCycleDayOptions
            // never produces.
            cycleDay = "20";
        }

        //设定周期时间
        cycleDays = Integer.parseInt(cycleDay);
        // The bare number from the list gets the 天 suffix for display. cycleDays keeps the parsed
        // int.
        mMensesMouthDayTv.setText(cycleDay + "天");
    }

    /**
     * Created lazily and reused. It formats dates as a four-digit year, two-digit month and
     * two-digit day in the default locale.
     */
    private SimpleDateFormat getDateFormat() {
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        }

        return dateFormat;
    }

    /**
     * Builds the 26 strings "20" to "45" once, so picker index i means i + 20 days.
     */
    private List<String> getCycleDayOptions() {
        if (cycleDayOptions == null) {
            cycleDayOptions = new ArrayList<>();

            for (int i = 20; i <= 45; i++) {
                cycleDayOptions.add(i + "");
            }
        }

        return cycleDayOptions;
    }
}
