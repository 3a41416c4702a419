/*
 * Shows a centred choice dialog with a title, a list of reasons, a free-text field and a confirm
 * button, and leaves the submission itself to subclasses. A subclass calls setChoices with
 * parallel code and name arrays, which inflates the layout, sizes the window and wires the list
 * and the button. Tapping a row records its index and enables confirm. Confirming shows a loading
 * dialog on the host activity and then calls submit, where the subclass reads the choice through
 * getSelectedCode, getSelectedReason and getReasonText.
 */
package com.zallarix.ccplayer.servicemodules.reports;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.util.ResourceUtils;
import com.jallenia.arch.BaseActivity;
import com.jallenia.huazhi.R;
import com.zallarix.util.ClickThrottle;
import com.jallenia.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 弹出的举报框
 */
public abstract class BaseChoiceDialog extends Dialog {

    protected Context context;
    protected EditText reasonInput;

    private TextView titleView;
    private TextView confirmView;
    private ListView reasonList;

    private String title;
    private String[] reasons;
    private int[] codes;
    private ReasonAdapter adapter;

    private static final int NO_SELECTION = -1;
    private static final int MAX_INPUT_LENGTH = 50;

    private int selectedIndex = NO_SELECTION;

    public BaseChoiceDialog(Context context) {
        super(context, R.style.common_dialog);
        this.context = context;

        // Must run before setContentView, which happens later in initViews; Android throws if a
        // window feature is requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Builds the whole view tree, so it must be called before the dialog is shown. reasonsNames
     * needs at least as many entries as reasonsIds, because bindList indexes both arrays with the
     * same position.
     */
    protected void setChoices(String title, int[] reasonsIds, String[] reasonsNames) {
        this.title = title;
        this.codes = reasonsIds;
        this.reasons = reasonsNames;
        initViews();
    }

    private void initViews() {
        View v = View.inflate(context, R.layout.dialog_report, null);
        setContentView(v);
        titleView = v.findViewById(R.id.titleTv);
        reasonList = v.findViewById(R.id.reasonLv);
        reasonInput = v.findViewById(R.id.reportReasonEt);
        confirmView = v.findViewById(R.id.confirmTv);

        setupWindow();
        bindList();
        bindListeners();
    }

    private void setupWindow() {
        Window dialogWindow = getWindow();
        if (null != dialogWindow) {
            // A ColorDrawable with no colour replaces the themed window background, so only the
            // inflated layout is visible.
            dialogWindow.setBackgroundDrawable(new ColorDrawable());
            View decorView = dialogWindow.getDecorView();
            decorView.setPadding(0, ScreenUtils.dpToPx(25), 0, ScreenUtils.dpToPx(25));
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            params.width = ScreenUtils.dpToPx(310);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(params);
            dialogWindow.setGravity(Gravity.CENTER);
            // Clearing these flags lets the EditText take focus and open the soft keyboard.
            // SOFT_INPUT_STATE_HIDDEN keeps the keyboard closed when the dialog opens, and
            // ADJUST_RESIZE shrinks the window rather than letting the keyboard cover it.
            dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    protected void bindList() {
        titleView.setText(title);
        List<ReasonItem> list = new ArrayList<>();
        // The loop length comes from codes, so each code is paired with the name at the same
        // index.
        for (int i = 0; i < codes.length; i++) {
            list.add(new ReasonItem(reasons[i], codes[i]));
        }
        adapter = new ReasonAdapter(getContext(), list);
        reasonList.setAdapter(adapter);
        // Caps typed input at MAX_INPUT_LENGTH, which is 50 characters.
        InputFilter[] filters = {new InputFilter.LengthFilter(MAX_INPUT_LENGTH)};
        reasonInput.setFilters(filters);
    }

    private void bindListeners() {
        reasonList.setOnItemClickListener((parent, view, position, id) -> onReasonSelected(parent, view, position, id));
        confirmView.setOnClickListener(v -> onConfirmClick(v));
    }

    private void onReasonSelected(AdapterView<?> parent, View view, int position, long id) {
        // Confirm is enabled on every tap, including a repeat tap on the row that is already
        // selected.
        confirmView.setEnabled(true);
        confirmView.setBackgroundResource(R.drawable.tv_avatar_pendent);
        // A repeat tap on the same row leaves selectedIndex and the adapter unchanged.
        if (position == selectedIndex)
            return;
        selectedIndex = position;
        adapter.select(position);
    }

    private void onConfirmClick(View v) {
        // ClickThrottle drops taps that come before its interval has passed, so a rapid double tap
        // reaches submit once.
        if (!ClickThrottle.isIntervalElapsed()) {
            return;
        }
        // The dialog's context must be a BaseActivity; any other context makes this cast throw
        // ClassCastException.
        BaseActivity activity = (BaseActivity) context;
        if (activity == null) {
            return;
        }
        activity.showLoadingDialog(ResourceUtils.getString(R.string.committing), true);

        submit();
    }

    /**
     * Valid only after a row has been tapped, because selectedIndex starts at NO_SELECTION, which
     * is -1.
     */
    protected int getSelectedCode() {
        return codes[selectedIndex];
    }

    protected String getSelectedReason() {
        return reasons[selectedIndex];
    }

    protected String getReasonText() {
        return reasonInput.getText().toString();
    }

    /**
     * Called from onConfirmClick right after the loading dialog is shown on the host activity.
     */
    protected abstract void submit();

}
