/*
 * Checkbox-style row for marking a post as original. Tapping the icon or the label flips the
 * checked flag and redraws both, and the FAQ icon opens the agreement article in WebActivity.
 * getOriginal reports the flag as 1 or 0.
 */
package com.zallarix.huazhi.modules.publish.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.api2.ApiEndpoints;
import com.zallarix.util.AppUtils;
import com.jallenia.business.webview.WebActivity;
import com.jallenia.huazhi.R;
import com.jallenia.utils.ColorUtils;

public class OriginalCheckView extends LinearLayout {
    protected ImageView checkImageView;
    protected TextView checkTextView;
    protected ImageView faqImageView;
    /**
     * Starts false; the icon and label show their layout defaults until setChecked first runs.
     */
    protected boolean checked;

    public OriginalCheckView(final Context context) {
        super(context);
        initView();
    }

    public OriginalCheckView(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public OriginalCheckView(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    protected void initView() {
        setOrientation(HORIZONTAL);
        View rootView = inflate(getContext(), R.layout.view_original_check, this);
        checkImageView = rootView.findViewById(R.id.checkIv);
        checkTextView = rootView.findViewById(R.id.checkTv);
        faqImageView = rootView.findViewById(R.id.faqIv);

        // One listener instance serves both the icon and the label, so either one toggles the same
        // state.
        OnClickListener checkClickListener = this::onCheckClick;
        checkTextView.setOnClickListener(checkClickListener);
        checkImageView.setOnClickListener(checkClickListener);

        faqImageView.setOnClickListener(this::onFaqClick);
    }

    private void onCheckClick(final View view) {
        toggleChecked();
    }

    private void onFaqClick(final View view) {
        WebActivity.startUrl(getContext(), ApiEndpoints.ARTICLE_AGREEMENT_URL);
    }

    private void toggleChecked() {
        setChecked(!checked);
    }

    /**
     * Stores the flag, then sets the icon, label text and label color to match;
     * InputBarView.setOriginal calls it from the same package.
     */
    protected void setChecked(final boolean checked) {
        this.checked = checked;
        checkImageView.setImageResource(this.checked ? R.drawable.icon_original_selected : R.drawable.icon_original_un_selected);
        checkTextView.setText(AppUtils.getStringRes(checked ? R.string.original : R.string.marked_as_original));
        checkTextView.setTextColor(checked ? AppUtils.getColor(R.color.theme_color) : ColorUtils.parseColor(""));
    }

    /**
     * Numeric form of the flag, 1 when checked and 0 otherwise, which InputBarView.getOriginal
     * passes on.
     */
    public int getOriginal() {
        return checked ? 1 : 0;
    }
}
