/*
 * A FrameLayout that inflates the shared empty-state layout and switches its icon, description and
 * refresh button between no-content, no-network, server-error, loading and model-driven states.
 * showWithDesc, showNoNetwork and showServerError all end in showContent, which replaces the given
 * icon and text with the no-network ones whenever NetworkUtils reports no connection. The static
 * fillEmptyView does similar filling on any view inflated with the same ids, so EmptyViewHelper
 * can use it without an EmptyView instance. The child views are looked up once in initViews, which
 * each constructor runs before any other method.
 */
package com.jallenia.business.views.emptyview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallenia.network.api.NetworkUtils;
import com.jallenia.utils.AppInfoUtils;
import com.jallenia.utils.TextViewUtils;
import com.jallenia.utils.ScreenUtils;
import com.jallenia.utils.ViewBackgroundUtils;

import image.ImageLoader;
import pl.droidsonroids.gif.GifImageView;
import com.jallenia.huazhi.R;

public class EmptyView extends FrameLayout {
    private TextView descView;
    private ImageView iconView;
    private View dividerView;
    /**
     * Created only by showLoading; it stays null until then, which is why the error methods check
     * it before hiding it.
     */
    private GifImageView gifView;
    private TextView refreshView;
    private View normalView;
    private View rootView;

    public EmptyView(Context context) {
        super(context);
        initViews(context);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * State 1 hides the whole normal view and leaves the icon and text untouched. Any other state
     * shows it, hides the icon for a non-positive id, hides the description when desc is empty,
     * and prefers spannableDesc, with link clicks enabled, over desc.
     */
    public static void fillEmptyView(
            View parentView,
            int state,
            int icon,
            CharSequence desc,
            SpannableStringBuilder spannableDesc,
            CharSequence detail,
            View.OnClickListener clickListener) {
        View normalView = parentView.findViewById(R.id.normal_view);
        ImageView ivEmpty = parentView.findViewById(R.id.iv_empty);
        TextView tvDesc = parentView.findViewById(R.id.tv_desc);
        TextView refreshView = parentView.findViewById(R.id.tv_refresh);
        if (state == 1) {
            normalView.setVisibility(GONE);
        } else {
            normalView.setVisibility(VISIBLE);
            // Views hidden here are not made visible again by this method, so it relies on a
            // freshly inflated parent whose icon and description start visible.
            if (icon <= 0) {
                ivEmpty.setVisibility(GONE);
            } else {
                ivEmpty.setImageResource(icon);
            }
            if (TextUtils.isEmpty(desc)) {
                tvDesc.setVisibility(GONE);
            } else {
                if (spannableDesc != null) {
                    tvDesc.setText(spannableDesc);
                    TextViewUtils.setMovementMethodKeepLongClick(tvDesc, new LinkMovementMethod());
                } else {
                    tvDesc.setText(desc);
                }
            }
        }
        // Runs even when state is 1, and resizes only for the two known drawables.
        adjustIconSize(icon, ivEmpty);
        refreshView.setOnClickListener(clickListener);
        // Both the refresh button and the whole parent take the listener, so passing null clears
        // clicks on both.
        parentView.setOnClickListener(clickListener);
    }

    public static void fillEmptyViewSimple(
            View parentView,
            int state,
            int icon,
            CharSequence desc,
            CharSequence detail,
            View.OnClickListener clickListener) {
        fillEmptyView(parentView, state, icon, desc, null, detail, clickListener);
    }

    /**
     * Only the two known drawables get fixed sizes, e.g. icon_empty_no becomes 169 x 91 dp, which
     * is 507 x 273 px at density 3. Other positive ids keep their current layout size.
     */
    private static void adjustIconSize(int icon, ImageView ivEmpty) {
        if (icon <= 0) {
            return;
        }
        ViewGroup.LayoutParams param = ivEmpty.getLayoutParams();
        if (icon == R.drawable.icon_empty_no) {
            param.width = ScreenUtils.dpToPx(169.0F);
            param.height = ScreenUtils.dpToPx(91.0F);
        } else if (icon == R.drawable.icon_no_network) {
            param.width = ScreenUtils.dpToPx(132.0F);
            param.height = ScreenUtils.dpToPx(105.0F);
        }
    }

    public ImageView getEmptyIv() {
        return iconView;
    }

    /**
     * Width and height are in pixels or are LayoutParams constants.
     */
    public void setIconSize(int width, int height) {
        ViewGroup.LayoutParams param = iconView.getLayoutParams();
        param.width = width;
        param.height = height;
        iconView.setLayoutParams(param);
    }

    /**
     * Width and height are pixels or LayoutParams constants, e.g. -2 for WRAP_CONTENT as bindModel
     * passes. rId is a drawable resource handed to ViewBackgroundUtils.setDrawableLeft with the
     * given pixel size.
     */
    public void showRefreshButton(String text, int width, int height, int rId, int drawableWidth, int drawableHeight) {
        TextView tvRefresh = refreshView;
        tvRefresh.setVisibility(VISIBLE);
        tvRefresh.setText(text);
        ViewGroup.LayoutParams param = tvRefresh.getLayoutParams();
        param.width = width;
        param.height = height;
        Drawable d = ContextCompat.getDrawable(getContext(), rId);
        ViewBackgroundUtils.setDrawableLeft(tvRefresh, d, drawableWidth, drawableHeight, ScreenUtils.dpToPx(5.0F));
    }

    public TextView getRefreshTextView() {
        return refreshView;
    }

    /**
     * 空缺省内容视图
     */
    public void showErrorText(String text) {
        // Unlike showContent, this path never hides the description and does not read the network
        // state.
        iconView.setVisibility(GONE);
        normalView.setVisibility(VISIBLE);
        descView.setVisibility(VISIBLE);
        float px12 = ScreenUtils.dpToPx(12.0F);
        // Setting the size in PX from a dp conversion keeps it at 12 dp whatever the user's font
        // scale is, and the size stays in effect for later states.
        descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, px12);
        descView.setText(text);
    }

    /**
     * Inflating with this view as root attaches the layout as a child, so the returned view is
     * this frame; each id must exist in empty_view_default, or its field stays null.
     */
    private void initViews(Context context) {
        View view = View.inflate(context, R.layout.empty_view_default, this);
        rootView = view.findViewById(R.id.empty_view);
        normalView = view.findViewById(R.id.normal_view);
        iconView = view.findViewById(R.id.iv_empty);
        descView = view.findViewById(R.id.tv_desc);
        dividerView = view.findViewById(R.id.dividerLine);
        refreshView = view.findViewById(R.id.tv_refresh);
    }

    /**
     * Each call adds a new 100 x 100 dp GifImageView, centered horizontally below the
     * gif_top_margin dimension; gifView keeps only the most recent one, so the error methods hide
     * just that one.
     */
    public void showLoading() {
        LayoutParams param = new LayoutParams(ScreenUtils.dpToPx(100.0F), ScreenUtils.dpToPx(100.0F));
        int topMargin = (int) getContext().getResources().getDimension(R.dimen.gif_top_margin);
        param.topMargin = topMargin;
        param.gravity = Gravity.CENTER_HORIZONTAL;
        gifView = new GifImageView(getContext());
        addView(gifView, param);
    }

    public void showWithState(
            int state,
            int visibility,
            View.OnClickListener clickListener) {
        // The empty desc makes showWithDesc use the default no-content tip when online.
        showWithDesc(state, visibility, "", clickListener);
    }

    /**
     * The visibility argument applies to this view and, unless state is 1, to the normal view.
     * Online with an empty desc, the no-content tip is used. Offline ignores desc and shows the
     * no-network icon and text.
     */
    public void showWithDesc(
            int state,
            int visibility,
            String desc,
            View.OnClickListener clickListener) {
        setVisibility(visibility);
        // showContent does not set the icon visible again, so the icon stays hidden on this path.
        iconView.setVisibility(GONE);
        if (state == 1) {
            normalView.setVisibility(GONE);
        } else {
            normalView.setVisibility(visibility);
            if (NetworkUtils.isNetworkAvailable()) {
                if (TextUtils.isEmpty(desc)) {
                    desc = EmptyTexts.buildText(AppInfoUtils.getString(R.string.no_content_empty_tips), "", true);
                }
                showContent(R.drawable.icon_empty_no, desc, "", clickListener);
            } else {
                String noNetworkDesc = EmptyTexts.buildText(
                        AppInfoUtils.getString(R.string.no_connect_network_empty_tips), "", true);
                String detail = AppInfoUtils.getString(R.string.network_error_empty_detail);
                showContent(R.drawable.icon_no_network, noNetworkDesc, detail, clickListener);
            }
        }
    }

    /**
     * Hides the loading GIF only if showLoading created one.
     */
    public void showNoNetwork(View.OnClickListener clickListener) {
        setVisibility(VISIBLE);
        if (gifView != null) {
            gifView.setVisibility(GONE);
        }
        String desc = EmptyTexts.buildText(AppInfoUtils.getString(R.string.no_connect_network_empty_tips), "", true);
        String detail = AppInfoUtils.getString(R.string.network_error_empty_detail);
        showContent(R.drawable.icon_no_network, desc, detail, clickListener);
    }

    /**
     * The no-network icon is used whether or not the network is available; only the text differs
     * between the two branches.
     */
    public void showServerError(View.OnClickListener clickListener) {
        setVisibility(VISIBLE);
        if (gifView != null) {
            gifView.setVisibility(GONE);
        }
        String desc;
        String detail;
        boolean networkAvailable = NetworkUtils.isNetworkAvailable();
        // Online, the server error text is shown as the description.
        if (networkAvailable) {
            detail = AppInfoUtils.getString(R.string.server_error);
            desc = detail;
        } else {
            desc = EmptyTexts.buildText(AppInfoUtils.getString(R.string.no_connect_network_empty_tips), "", true);
            detail = AppInfoUtils.getString(R.string.network_error_empty_detail);
        }
        showContent(R.drawable.icon_no_network, desc, detail, clickListener);
    }

    /**
     * Offline always wins: the description and icon passed in are replaced with the no-network
     * text and icon.
     */
    public void showContent(int iconId, CharSequence desc, CharSequence detail, View.OnClickListener clickListener) {
        if (!NetworkUtils.isNetworkAvailable()) {
            desc = EmptyTexts.buildText(AppInfoUtils.getString(R.string.no_connect_network_empty_tips), "", true);
            iconId = R.drawable.icon_no_network;
        }
        normalView.setVisibility(VISIBLE);
        // A non-positive id hides the icon; it then also skips adjustIconSize.
        if (iconId <= 0) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setImageResource(iconId);
        }
        // The icon hidden here is not set visible again, so a later call with an icon still shows
        // it hidden; the description is shown again.
        if (TextUtils.isEmpty(desc)) {
            descView.setVisibility(View.GONE);
        } else {
            descView.setVisibility(View.VISIBLE);
            descView.setText(desc);
        }
        // Uses the possibly replaced offline icon id, so the no-network icon gets its 132 x 105 dp
        // size.
        adjustIconSize(iconId, iconView);
        refreshView.setOnClickListener(clickListener);
        // The listener goes on the normal view, not the whole frame, and a null listener clears
        // clicks on both views.
        normalView.setOnClickListener(clickListener);
    }

    /**
     * Changes the passed model itself. Offline, it overwrites desc, icon and button text and shows
     * the refresh button with a fixed retry label. Online, it clears the button text, so the
     * refresh button is then hidden. Calling it again on the same model sees these rewritten
     * values.
     */
    public void bindModel(EmptyModel model, View.OnClickListener clickListener) {
        if (!NetworkUtils.isNetworkAvailable()) {
            model.setDesc(EmptyTexts.buildText(AppInfoUtils.getString(R.string.load_fail), "", true));
            model.setIcon("drawable://" + R.drawable.icon_no_network);
            model.setBtnText("点击重试");
            adjustIconSize(R.drawable.icon_no_network, iconView);
            showRefreshButton("点击重试", -2, -2, R.drawable.icon_retry, ScreenUtils.dpToPx(15.0F),
                    ScreenUtils.dpToPx(13.0F));
        } else {
            model.setBtnText("");
        }
        normalView.setVisibility(View.VISIBLE);
        // The EMPTY_NORMAL_VIEW_GONE marker removes the icon with GONE, while an empty icon uses
        // INVISIBLE and so keeps its space in the layout.
        if (TextUtils.equals(model.getIcon(), EmptyModel.EMPTY_NORMAL_VIEW_GONE)) {
            iconView.setVisibility(GONE);
        } else {
            if (TextUtils.isEmpty(model.getIcon())) {
                iconView.setVisibility(INVISIBLE);
            } else {
                iconView.setVisibility(VISIBLE);
                iconView.setOnClickListener(clickListener);
                // The image is loaded at 203 x 203 dp, and a tap on it fires the same listener as
                // the refresh button.
                ImageLoader.display(
                        iconView,
                        model.getPicUrl(),
                        model.getIcon(),
                        0,
                        ScreenUtils.dpToPx(203.0F),
                        ScreenUtils.dpToPx(203.0F));
            }
        }
        if (TextUtils.isEmpty(model.getDesc())) {
            descView.setVisibility(GONE);
        } else {
            descView.setVisibility(VISIBLE);
            descView.setText(model.getDesc());
        }
        // The refresh button is only hidden here; it is shown again only by showRefreshButton in
        // the offline branch.
        if (TextUtils.isEmpty(model.getBtnText())) {
            refreshView.setVisibility(View.GONE);
        }
        refreshView.setOnClickListener(clickListener);
    }

    /**
     * The cast requires the normal view's parent in the layout to be a LinearLayout; margins are
     * in pixels.
     */
    public void setNormalViewMargin(int marginTop, int marginBottom) {
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) normalView.getLayoutParams();
        param.topMargin = marginTop;
        param.bottomMargin = marginBottom;
        normalView.setLayoutParams(param);
    }

    public void setDividerVisible(int visibility) {
        dividerView.setVisibility(visibility);
    }

    public void setEmptyDescTvColor(int color) {
        descView.setTextColor(color);
    }

    public void setDesc(String desc) {
    }

    /**
     * Writes to the same description TextView that the show methods use.
     */
    public void setTitle(String title) {
        descView.setText(title);
    }

    /**
     * The value is in pixels, and the cast requires the description's parent to use margin layout
     * params.
     */
    public void setDescTopMargin(int marginTop) {
        MarginLayoutParams param = (MarginLayoutParams) descView.getLayoutParams();
        param.topMargin = marginTop;
    }

    public void setRefreshTextViewVisibility(int visibility) {
        refreshView.setVisibility(visibility);
    }

    public void setRootViewBackgroundResource(int resid) {
        rootView.setBackgroundResource(resid);
    }

    public View getNormalView() {
        return normalView;
    }

    /**
     * Takes a color resource id and resolves it, while setEmptyDescTvColor takes a resolved color
     * int; both color the same description view.
     */
    public void setTitleTextViewColor(@ColorRes int id) {
        int color = ContextCompat.getColor(getContext(), id);
        descView.setTextColor(color);
    }
}
