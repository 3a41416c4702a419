/*
 * Builds empty-state views for screens that supply their own container. Each factory asks the
 * EmptyViewHost for a newly inflated view and returns null when the host gives none. Otherwise it
 * fills the iv_empty and tv_desc children by id, either directly or through
 * EmptyView.fillEmptyView. showEmptyView instead forwards to an existing EmptyView.
 */
package com.jallenia.business.views.emptyview;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallenia.utils.AppInfoUtils;

import com.jallenia.huazhi.R;

public class EmptyViewHelper {
    /**
     * Callers expect the returned view to hold iv_empty and tv_desc; the paths through
     * fillEmptyView also need normal_view and tv_refresh.
     */
    public interface EmptyViewHost {
        /**
         * 更新缺省背景视图
         */
        View reInflateEmptyView();
    }

    /**
     * 显示缺省背景视图
     */
    public static View createEmptyView(EmptyViewHost emptyViewHost, String emptyDesc, boolean showReFreshBtn) {
        // The 0 image id keeps the layout's own image, and the null listener clears clicks on the
        // returned view.
        return createEmptyViewWithDesc(emptyViewHost, 0, emptyDesc, showReFreshBtn, null);
    }


    /**
     * 显示缺省内容视图
     */
    public static View createEmptyViewWithDesc(
            EmptyViewHost emptyViewHost, int imgRId, String detailDesc, boolean showReFreshBtn, View.OnClickListener l) {
        View viewBackground = emptyViewHost.reInflateEmptyView();
        if (viewBackground == null) {
            return null;
        }
        ImageView imageView = viewBackground.findViewById(R.id.iv_empty);
        // A non-positive id leaves whatever image the layout declares.
        if (imgRId > 0) {
            imageView.setImageResource(imgRId);
        }
        TextView tvDesc = viewBackground.findViewById(R.id.tv_desc);
        tvDesc.setVisibility(View.VISIBLE);
        // An empty detailDesc falls back to buildText("", "", true), which starts with the no-data
        // tip.
        tvDesc.setText(TextUtils.isEmpty(detailDesc) ? EmptyTexts.buildText("", "", true) : detailDesc);
        viewBackground.setOnClickListener(l);
        return viewBackground;
    }

    public static View createEmptyViewWithTitle(
            EmptyViewHost emptyViewHost, int imgRId, String text, String detail, SpannableStringBuilder cs) {
        // Always shows the title text and passes an empty tips string as the detail.
        return createConfiguredEmptyView(emptyViewHost, imgRId, true, text, detail, cs, "");
    }

    public static View createConfiguredEmptyView(
            EmptyViewHost emptyViewHost,
            int imgRId,
            boolean showTitle,
            String text,
            String detail,
            SpannableStringBuilder cs,
            String tips) {
        View parentView = emptyViewHost.reInflateEmptyView();
        if (parentView == null) {
            return null;
        }
        // With showTitle true, text "A" and detail "B" give "AB"; an empty text gives the no-data
        // tip and ignores detail. With showTitle false, text passes through unchanged, and when
        // empty fillEmptyView hides the description.
        String info = text;
        if (showTitle) {
            if (TextUtils.isEmpty(info)) {
                info = EmptyTexts.buildText("", "", true);
            } else {
                if (!TextUtils.isEmpty(detail)) {
                    info = EmptyTexts.buildText(info, detail, true);
                }
            }
        }
        // imgRId is the icon, and the null listener clears clicks on the parent and refresh
        // button.
        EmptyView.fillEmptyView(parentView, 0, imgRId,
                info, cs, tips, null);
        return parentView;
    }

    /**
     * 显示无网缺省内容视图
     */
    public static View createNoNetworkView(
            EmptyViewHost emptyViewHost, int empty_icon, View.OnClickListener l) {
        // State 0 shows the normal view; the caller's icon is resized only if it is one of the two
        // known drawables.
        View viewNoNetwork = emptyViewHost.reInflateEmptyView();
        if (viewNoNetwork == null) {
            return null;
        }
        String buildText = EmptyTexts.buildText(AppInfoUtils.getString(R.string.no_connect_network_empty_tips),
                "", true);
        String detail = AppInfoUtils.getString(R.string.network_error_empty_detail);
        EmptyView.fillEmptyView(viewNoNetwork, 0,
                empty_icon, buildText, null,
                detail, l);
        return viewNoNetwork;
    }

    public static View createNetworkErrorView(EmptyViewHost emptyViewHost,
                                              View.OnClickListener l) {
        // Sets the fixed no-network icon, hides the description and makes the whole view
        // clickable; unlike the fillEmptyView paths it leaves the refresh button's listener
        // untouched.
        View viewError = emptyViewHost.reInflateEmptyView();
        if (viewError == null) {
            return null;
        }
        ImageView imageView = viewError.findViewById(R.id.iv_empty);
        imageView.setImageResource(R.drawable.icon_no_network);
        TextView tvDesc = viewError.findViewById(R.id.tv_desc);
        tvDesc.setVisibility(View.GONE);
        viewError.setOnClickListener(l);
        return viewError;
    }

    /**
     * 显示缺省内容视图
     */
    public static void showEmptyView(EmptyView emptyView,
                                     int state,
                                     int visibility,
                                     View.OnClickListener l) {
        // Delegates to showWithState, so online it shows the default no-content tip and offline
        // the no-network state.
        emptyView.showWithState(state, visibility, l);
    }
}
