/*
 * Dialog that adds a title and subtitle header above the centered items of MiddleDialog. setTitles
 * sets the items and then inserts the header as the container's first child. Backgrounds are
 * chosen by position: the header gets the "up" shape, the last item gets the "down" shape and
 * every other item gets the "middle" shape.
 */
package com.zallarix.huazhi.modules.setting;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallenia.dialog.MiddleDialog;
import com.jallenia.huazhi.R;
import com.jallenia.utils.ScreenUtils;

/**
 *
 * 带title的dialog
 */
public class MiddleDialogWithTitle extends MiddleDialog {

    public MiddleDialogWithTitle(Context context) {
        super(context);
    }

    public void setTitles(String title, String des,
                          String[] displayItems) {
        // Items go in first. The header is then placed at index 0, so it ends up above them.
        super.setItems(displayItems);

        ViewGroup titleView = (ViewGroup) View.inflate(getContext(), R.layout.view_shake_dialog_title, null);
        titleView.setBackgroundResource(R.drawable.bg_quick_action_up);

        TextView titleTextView = (TextView) titleView.findViewById(R.id.titleTextView);
        titleTextView.setText(title);
        // 16dp is converted to pixels and applied with COMPLEX_UNIT_PX, so the title size scales
        // with screen density.
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,ScreenUtils.dpToPx(16.0F));
        TextView subTitleTextView = (TextView) titleView.findViewById(R.id.subTitleTextView);
        subTitleTextView.setText(des);

        container.addView(titleView, 0);
    }

    @Override
    protected void styleItemView(TextView itemTextView, LinearLayout.LayoutParams params) {
        itemTextView.setGravity(Gravity.CENTER);
        params.gravity = Gravity.CENTER;
    }

    @Override
    protected void applyItemBackground(int position, LinearLayout item) {
        // With three items, positions 0 and 1 get the middle background and position 2 gets the
        // bottom one. An empty list gives -1, which no position matches.
        if (position == items.size() - 1) {
            item.setBackgroundResource(R.drawable.bg_quick_action_down);
        } else {
            item.setBackgroundResource(R.drawable.bg_quick_action_middle);
        }
    }
}
