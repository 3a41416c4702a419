/*
 * Stand-in for Android-PickerView 4.1.x (com.bigkoo.pickerview.view.TimePickerView), which no Maven
 * registry serves. Written from the app's callers: year, month and day wheels; submit hands the date
 * to OnTimeSelectListener.
 */
package com.bigkoo.pickerview.view;

import android.view.View;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimePickerView extends BasePickerView {

    private final WheelView yearWheel;
    private final WheelView monthWheel;
    private final WheelView dayWheel;

    public TimePickerView(PickerOptions options) {
        super(options);
        yearWheel = addWheel();
        monthWheel = addWheel();
        dayWheel = addWheel();

        List<String> years = new ArrayList<>();
        for (int year = options.startYear; year <= options.endYear; year++) {
            years.add(year + "年");
        }
        yearWheel.setItems(years);
        List<String> months = new ArrayList<>();
        for (int month = 1; month <= 12; month++) {
            months.add(month + "月");
        }
        monthWheel.setItems(months);

        WheelView.OnItemSelectedListener daysFollow = new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelView wheel, int index) {
                updateDays();
            }
        };
        yearWheel.setOnItemSelectedListener(daysFollow);
        monthWheel.setOnItemSelectedListener(daysFollow);

        Calendar date = options.date != null ? options.date : Calendar.getInstance();
        int year = Math.max(options.startYear, Math.min(options.endYear, date.get(Calendar.YEAR)));
        yearWheel.setCurrentItem(year - options.startYear);
        monthWheel.setCurrentItem(date.get(Calendar.MONTH));
        updateDays();
        dayWheel.setCurrentItem(date.get(Calendar.DAY_OF_MONTH) - 1);
    }

    /** Gives the day wheel as many days as the chosen month has. */
    private void updateDays() {
        Calendar month = Calendar.getInstance();
        month.clear();
        month.set(mPickerOptions.startYear + yearWheel.getCurrentItem(), monthWheel.getCurrentItem(), 1);
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        List<String> items = new ArrayList<>();
        for (int day = 1; day <= days; day++) {
            items.add(day + "日");
        }
        dayWheel.setItems(items);
    }

    @Override
    protected void returnData(View submitView) {
        if (mPickerOptions.timeSelectListener == null) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(mPickerOptions.startYear + yearWheel.getCurrentItem(), monthWheel.getCurrentItem(),
                dayWheel.getCurrentItem() + 1);
        mPickerOptions.timeSelectListener.onTimeSelect(calendar.getTime(), submitView);
    }
}
