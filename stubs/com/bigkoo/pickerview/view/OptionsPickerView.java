/*
 * Stand-in for Android-PickerView 4.1.x (com.bigkoo.pickerview.view.OptionsPickerView), which no Maven
 * registry serves. Written from the app's callers: one or two linked columns of options; submit hands
 * the chosen indexes to OnOptionsSelectListener.
 */
package com.bigkoo.pickerview.view;

import android.view.View;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    private final WheelView wheel1;
    private WheelView wheel2;
    private List<T> options1Items;
    private List<List<T>> options2Items;

    public OptionsPickerView(PickerOptions options) {
        super(options);
        wheel1 = addWheel();
        wheel1.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelView wheel, int index) {
                updateSecondColumn(index);
            }
        });
    }

    public void setPicker(List<T> optionsItems) {
        setPicker(optionsItems, null);
    }

    /** The second list holds, for each first-column option, the options of the second column. */
    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        wheel1.setItems(texts(options1Items));
        wheel1.setCurrentItem(0);
        if (options2Items != null) {
            if (wheel2 == null) {
                wheel2 = addWheel();
            }
            updateSecondColumn(0);
        } else if (wheel2 != null) {
            wheelRow.removeView(wheel2);
            wheel2 = null;
        }
    }

    private void updateSecondColumn(int option1) {
        if (wheel2 == null || options2Items == null) {
            return;
        }
        List<T> column = option1 < options2Items.size() ? options2Items.get(option1) : null;
        wheel2.setItems(texts(column));
        wheel2.setCurrentItem(0);
    }

    /**
     * This stub shows each option by String.valueOf, whereas the library's wheel shows an
     * IPickerViewData item by its getPickerViewText.
     */
    private List<String> texts(List<T> items) {
        List<String> texts = new ArrayList<>();
        if (items != null) {
            for (T item : items) {
                texts.add(String.valueOf(item));
            }
        }
        return texts;
    }

    @Override
    protected void returnData(View submitView) {
        if (mPickerOptions.optionsSelectListener == null) {
            return;
        }
        int option1 = options1Items == null || options1Items.isEmpty() ? 0 : wheel1.getCurrentItem();
        int option2 = wheel2 == null ? 0 : wheel2.getCurrentItem();
        mPickerOptions.optionsSelectListener.onOptionsSelect(option1, option2, 0, submitView);
    }
}
