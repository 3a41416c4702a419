/*
 * Builds a dialog whose only content is a ListView, placed at the bottom of the screen at full
 * width. setItems fills it with plain text rows and sets the tap listener, and calling it again
 * replaces both.
 */
package com.zallarix.huazhi.modules.me.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jallenia.huazhi.R;

import java.util.List;

/**
 * Bottom dialog that lists one column of choices; a tap on a row goes to the listener given with
 * the items. The dialog stays open until the listener dismisses it.
 */
public class OnePickerDialog extends Dialog {

    private final ListView listView;

    public OnePickerDialog(Context context) {
        super(context, R.style.common_dialog);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        setContentView(listView);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            // The transparent window background leaves only the list's white background showing,
            // so the list's edges are the dialog's edges.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            // Width fills the screen while height follows the list, so a short list takes only the
            // space it needs.
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    public void setItems(List<String> items, AdapterView.OnItemClickListener listener) {
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, items));
        listView.setOnItemClickListener(listener);
    }
}
