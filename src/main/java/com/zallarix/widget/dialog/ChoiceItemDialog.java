/*
 * A dialog with an optional title, a grid of string choices that highlights the one tapped, and up
 * to two text buttons. configure fills every part and can be called again on the same dialog: it
 * keeps the adapter, clears the selection and swaps in the new list. The left button dismisses the
 * dialog before running its listener. The right button only runs its listener, so that caller can
 * read getSelectedIndex while the dialog is still open. Static helpers either build and show a new
 * dialog or reconfigure and show an existing one.
 */
package com.zallarix.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zallarix.ccplayer.servicemodules.config.AppConfigManager;
import com.zallarix.util.AppUtils;
import com.zallarix.widget.NoScrollGridView;
import com.jallenia.huazhi.R;
import com.jallenia.utils.ColorUtils;
import com.jallenia.utils.LogUtils;
import com.jallenia.utils.ScreenUtils;

import java.util.List;

import adapter.BaseItemAdapter;
import recycler.ViewHolder;

public class ChoiceItemDialog extends Dialog {
    protected Context context;
    private ChoiceAdapter adapter;
    private TextView titleView;
    private NoScrollGridView gridView;
    private TextView leftButton;
    private TextView rightButton;


    /**
     * The no-title window feature is requested before initViews sets the content view.
     */
    public ChoiceItemDialog(Context context) {
        super(context, R.style.common_dialog);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initViews();
    }

    private void initViews() {
        View view = View.inflate(context, R.layout.dialog_choice_item,null);
        this.setContentView(view);

        titleView = (TextView) view.findViewById(R.id.title_tv);
        gridView = (NoScrollGridView)view.findViewById(R.id.gridView);
        leftButton = (TextView)view.findViewById(R.id.left_btn);
        rightButton = (TextView)view.findViewById(R.id.right_btn);

        applyButtonStyle(leftButton);
        applyButtonStyle(rightButton);

        // Blank background, 25dp side padding on the decor, full width and wrapped height make the
        // dialog span the screen minus the padding.
        Window window = getWindow();
        if(window != null) {
            window.setBackgroundDrawable(new ColorDrawable());
            window.getDecorView().setPadding(ScreenUtils.dpToPx(25), 0, ScreenUtils.dpToPx(25), 0);
            WindowManager.LayoutParams wmLp = window.getAttributes();
            wmLp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wmLp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(wmLp);
        }
    }

    private void applyButtonStyle(TextView tv) {
        // The theme color and the dark theme color are handed to ColorUtils.setTextColors for the
        // button text.
        int colorPrimary = AppConfigManager.getInstance().getThemeColor();
        int colorPressed = AppConfigManager.getInstance().getDarkThemeColor();
        ColorUtils.setTextColors(tv, colorPrimary, colorPressed);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void configure(String title, List<String> dataList, String leftBtnText, String rightBtnText,
                          View.OnClickListener leftClickListener, View.OnClickListener rightClickListener) {
        // Only null hides the title; an empty string leaves an empty visible title.
        if(title != null) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }else {
            titleView.setVisibility(View.GONE);
        }
        // Reuse resets selectedIndex to -1 before new data arrives, so an earlier choice does not
        // carry over to the new list.
        if(adapter == null) {
            adapter = new ChoiceAdapter(getContext(), R.layout.item_choice, dataList);
            gridView.setAdapter(adapter);
        }else {
            adapter.selectedIndex = -1;
            adapter.setData(dataList);
        }
        // A null label hides that button; any other label shows it.
        if(leftBtnText != null) {
            leftButton.setText(leftBtnText);
            leftButton.setVisibility(View.VISIBLE);
        }else {
            leftButton.setVisibility(View.GONE);
        }
        if(rightBtnText != null) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(rightBtnText);
        }else {
            rightButton.setVisibility(View.GONE);
        }
        // Listeners are attached again on every configure, so the latest call's listeners are the
        // ones that run.
        leftButton.setOnClickListener(v -> dismissAndClick(leftClickListener,v));
        rightButton.setOnClickListener(v -> performClick(rightClickListener,v));
    }

    /**
     * Dismissal happens before the listener runs. Any Throwable from either step is swallowed and
     * logged only in debug builds.
     */
    private void dismissAndClick(View.OnClickListener listener,View v) {
        try {
            dismiss();
            if (listener != null) {
                listener.onClick(v);
            }
        }catch (Throwable e) {
            if (LogUtils.isDebug()){
                LogUtils.logError("HomeActivity", e);
            }
        }
    }

    /**
     * The dialog stays open here, and errors from the listener are swallowed in the same way as
     * for the left button.
     */
    private static void performClick(View.OnClickListener listener, View v) {
        if (listener != null) {
            try {
                listener.onClick(v);
            }catch (Throwable e) {
                if (LogUtils.isDebug()){
                    LogUtils.logError("HomeActivity", e);
                }
            }
        }
    }

    public static Dialog createAndShow(Context context, String title, List<String> dataList, String leftBtnText, View.OnClickListener leftClickListener,
                                     String rightBtnText, View.OnClickListener rightClickListener) {
        // Returns null, creating nothing, for a finishing Activity; contexts that are not an
        // Activity always go ahead.
        if(context instanceof Activity) {
            Activity activity = (Activity)context;
            if(activity.isFinishing()) {
                return null;
            }
        }

        ChoiceItemDialog dialog = new ChoiceItemDialog(context);
        dialog.configure(title,dataList,leftBtnText,rightBtnText,leftClickListener,rightClickListener);
        dialog.show();
        return dialog;
    }

    public static void showIn(ChoiceItemDialog dlg, String title, List<String> dataList, String leftBtnText, View.OnClickListener leftClickListener,
                                     String rightBtnText, View.OnClickListener rightClickListener) {
        // A null dialog is ignored.
        if(dlg == null) {
            return;
        }
        dlg.configure(title,dataList,leftBtnText,rightBtnText,leftClickListener,rightClickListener);
        dlg.show();
    }

    public static void showInWithCancel(ChoiceItemDialog dlg, String title, List<String> dataList, String leftBtnText, View.OnClickListener leftClickListener,
                              String rightBtnText, View.OnClickListener rightClickListener, DialogInterface.OnCancelListener cancelListener) {
        // The cancel listener is attached after show; for a null dialog, showIn returns early and
        // the guard skips this.
        showIn(dlg,title,dataList,leftBtnText,leftClickListener,rightBtnText,rightClickListener);
        if(dlg != null) {
            dlg.setOnCancelListener(cancelListener);
        }
    }

    public int getSelectedIndex() {
        // Returns -1 before the first configure, and also when nothing has been tapped since the
        // last configure.
        if(adapter != null) {
            return adapter.getSelectedIndex();
        }
        return -1;
    }

    /**
     * Single-choice adapter: selectedIndex decides which cell is highlighted each time the grid
     * redraws.
     */
    public static class ChoiceAdapter extends BaseItemAdapter<String> {

        public ChoiceAdapter(Context context, int layoutRes, List<String> data) {
            super(context, layoutRes, data);
        }

        private int selectedIndex = -1;

        @Override
        protected void convert(ViewHolder holder, String s, int position) {
            TextView textView = (TextView) holder.getView(R.id.itemTv);
            View view = holder.getView(R.id.itemView);
            textView.setText(s);
            textView.setTextColor(AppUtils.getColor(selectedIndex == position ? R.color.white : R.color.cl_99));
            view.setSelected(selectedIndex == position);
            view.setOnClickListener(v -> onItemSelected(position,v));
        }



        /**
         * Redrawing all cells lets the previous choice lose its highlight. Tapping the chosen cell
         * again keeps it selected.
         */
        private void onItemSelected(int position,View v) {
            selectedIndex = position;
            notifyDataSetChanged();
        }
        public int getSelectedIndex() {
            return selectedIndex;
        }
    }
}
