/*
 * Shows a bottom-anchored option sheet. The constructor builds a fixed view with a cancel button
 * and an empty vertical container, and setOptions fills the container with one inflated row per
 * OptionsEntity. Each row carries its entity and its index as view tags, so the shared onClick can
 * pass both to the listener. Exceptions thrown by the listener are caught and logged rather than
 * propagated, and the sheet then optionally dismisses.
 */
package com.jallenia.dialog;


import com.jallenia.huazhi.R;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallenia.utils.LogUtils;
import com.jallenia.utils.ScreenUtils;

import java.util.List;

/**
 * 底部的Popup Dialog
 */
public class CommonBottomDialog extends Dialog implements View.OnClickListener {
    private View cancelView;

    private LinearLayout optionsContainer;
    private OptionClickListener optionClickListener;

    /**
     * When true, which is the default from the one-argument constructor, tapping any option closes
     * the sheet after the listener has run.
     */
    private boolean dismissOnClick;

    public CommonBottomDialog(Context context) {
        this(context, true);
    }

    public CommonBottomDialog(Context context, boolean dismissOnClick) {
        super(context, R.style.common_dialog);
        this.dismissOnClick = dismissOnClick;
        // This must run before setContentView, which initDialog calls; Android rejects feature
        // requests made after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initDialog();
    }

    public void setOptions(List<OptionsEntity> options, OptionClickListener listener) {
        // A null or empty list returns here, leaving the previous rows and the previous listener
        // untouched.
        if (options == null || options.size() == 0) {
            return;
        }

        // Old rows are removed first, so a second call replaces the options instead of appending
        // to them.
        optionsContainer.removeAllViews();
        optionClickListener = listener;
        for (int i = 0; i < options.size(); i++) {
            addOptionItem(i, options.get(i));
        }
    }

    private void initDialog() {
        adjustWindowWidth();
        setCanceledOnTouchOutside(true);
        View view = createContentView();
        setContentView(view);

        Window window = this.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // This replaces the short-side width set by adjustWindowWidth, so the sheet spans the
            // window width. Gravity is BOTTOM in both places.
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            window.setWindowAnimations(R.style.animation_dialog_style); //设置进入/退出动画
            // An empty ColorDrawable is transparent, so the layout's own background is what shows.
            window.setBackgroundDrawable(new ColorDrawable());
            window.setAttributes(lp);
        }
    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    private View createContentView() {
        View view = View.inflate(getContext(), R.layout.view_dialog_bottom, null);
        cancelView = view.findViewById(R.id.cancelTextView);
        optionsContainer = (LinearLayout) view.findViewById(R.id.contentView);
        cancelView.setOnClickListener(v -> CommonBottomDialog.this.onCancelClicked(v));
        return view;
    }

    private void onCancelClicked(View v) {
        dismiss();
    }

    private void addOptionItem(int position, OptionsEntity entity) {
        int layoutId = entity.getLayoutId();
        // A layout id of 0, the default for an unset int, selects the standard row layout.
        if (layoutId == 0) {
            layoutId = R.layout.base_bottom_popup_item;
        }
        ViewGroup view = (ViewGroup) LayoutInflater.from(getContext()).inflate(layoutId, optionsContainer, false);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);

        view.setTag(entity);
        // The index is stored under the title view's resource id as the tag key. onClick reads the
        // position back with the same key, while the entity sits in the plain tag.
        view.setTag(R.id.leftTitleTextView, position);
        view.setOnClickListener(this);

        // These margins are set on the params object that is already attached to the row, so they
        // still apply when the row is added. The 0.5dp bottom margin leaves a thin gap between
        // rows.
        layoutParams.topMargin = 0;
        layoutParams.bottomMargin = ScreenUtils.dpToPx(0.5f);

        // Each child view is optional, because a custom row layout may lack any of them.
        TextView titleTextView = (TextView) view.findViewById(R.id.leftTitleTextView);
        if (titleTextView != null) {
            titleTextView.setText(entity.getTitle());
        }

        TextView contentTextView = (TextView) view.findViewById(R.id.contentTextView);
        if (contentTextView != null) {
            contentTextView.setText(entity.getText());
        }

        ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
        if (imageView != null) {
            imageView.setImageResource(entity.getImageResId());
        }

        optionsContainer.addView(view);
    }

    private void adjustWindowWidth() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ScreenUtils.getScreenShortSide();
            lp.gravity = Gravity.BOTTOM;//修改dialog出现的位置
            window.setAttributes(lp);
        }
    }

    @Override
    public void onClick(View v) {
        OptionsEntity entity = (OptionsEntity) v.getTag();
        // Both tags are present on every row built by addOptionItem, so the unboxing here has a
        // value to read.
        int position = (int) v.getTag(R.id.leftTitleTextView);
        try {
            if (optionClickListener != null) {
                optionClickListener.onClick(position, entity);
            }
        } catch (Exception e) {
            if (LogUtils.isLogEnabled()) {
                LogUtils.logError(CommonBottomDialog.class.getSimpleName(), e);
            }
        }
        // Dismissal still happens when the listener threw, because the exception is caught above.
        if (dismissOnClick) {
            dismiss();
        }
    }

    public interface OptionClickListener {
        void onClick(int position, OptionsEntity entity);
    }
}
