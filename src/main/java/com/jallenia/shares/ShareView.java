/*
 * Builds a share panel: a five-column grid of buttons for the ids WXF, WXT, WB, QQ and COPY_LINK,
 * plus a report-or-delete text and a cancel text. newInstance must call configure before
 * bindShareData, because configure removes disabled options and sets showReport, which binding
 * then reads. Each button's tag is its option id. Clicks on the buttons and on the report text go
 * through onClick, which passes that tag to the registered OnItemClickListener. Cancel instead
 * asks the hosting DialogController to dismiss all dialogs.
 */
package com.jallenia.shares;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallenia.huazhi.R;

import com.jallenia.dialog.DialogController;
import com.jallenia.utils.AppInfoUtils;
import com.jallenia.utils.LogUtils;
import com.jallenia.utils.LoginGuard;
import com.jallenia.utils.ScreenUtils;
import com.jallenia.utils.ViewBackgroundUtils;

public class ShareView extends LinearLayout implements View.OnClickListener{

    private static final int COLUMN_COUNT = 5;
    private TextView titleView;
    private GridLayout shareGrid;
    private View lineView;
    private TextView reportView;
    private int itemWidth;
    private ArrayMap<String, Options> shareOptions = new ArrayMap<>();
    private ArrayMap<String, Options> linkOptions = new ArrayMap<>();

    private boolean showReport;
    private boolean deleteMode;

    public ShareView(Context context) {
        this(context, null);
    }

    public ShareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Each cell is one fifth of the screen's short side, so 1080 px gives 216 px, the same in
        // either orientation.
        itemWidth = ScreenUtils.getScreenShortSide() / COLUMN_COUNT;
        showReport = true;
        initView();
    }

    public static ShareView newInstance(Context context, String[] disableTypes, String title, boolean isDeleteMode) {
        ShareView view = new ShareView(context);
        view.configure(disableTypes, isDeleteMode);
        view.bindShareData(context, title);
        return view;
    }

    private void initView() {
        View mRootView = LayoutInflater.from(getContext()).inflate(R.layout.view_share, this);
        int dimen = ScreenUtils.dpToPx(8.0f);
        ViewBackgroundUtils.setGradientBackground(mRootView, R.color.pure_white,
                new float[]{dimen, dimen, dimen, dimen, 0, 0, 0, 0});

        titleView = (TextView) findViewById(R.id.shareTv);
        lineView = findViewById(R.id.lineRl);
        shareGrid = (GridLayout) findViewById(R.id.thirdShareGl);
        shareGrid.setColumnCount(COLUMN_COUNT);
        shareGrid.setRowCount(2);

        // These keys equal the Options ids, which become view tags and the strings the listener
        // receives. A disableTypes entry must use these exact keys to remove a button.
        shareOptions.put("WXF",
                new Options("WXF", AppInfoUtils.getString(R.string.share_to_wx_friend),
                        "", R.drawable.icon_share_we_chat, false));
        shareOptions.put("WXT",
                new Options("WXT", AppInfoUtils.getString(R.string.share_to_wx_circle),
                        "", R.drawable.icon_share_pyq, false));
        shareOptions.put("WB", new Options("WB", AppInfoUtils.getString(R.string.share_to_weibo),
                "", R.drawable.icon_share_weibo, false));
        shareOptions.put("QQ", new Options("QQ", AppInfoUtils.getString(R.string.share_to_qq),
                "", R.drawable.icon_share_qq, false));
        shareOptions.put("COPY_LINK",
                new Options("COPY_LINK", AppInfoUtils.getString(R.string.copy_link),
                        "", R.drawable.icon_copy, false));

        linkOptions.put("COPY_LINK",
                new Options("COPY_LINK", AppInfoUtils.getString(R.string.copy_link),
                        "", R.drawable.icon_share_link, false));

        TextView cancelTv = (TextView) findViewById(R.id.cancelTv);
        cancelTv.setOnClickListener(v -> {onCancelClick(v);});

        reportView = (TextView) findViewById(R.id.reportTextView);
        reportView.setTag("REPORT");
        reportView.setOnClickListener(ShareView.this);
    }

    /**
     * The view's Context must implement DialogController; any other Context throws
     * ClassCastException here.
     */
    private void onCancelClick(View v) {
        ((DialogController) getContext()).dismissAllDialogs();
    }

    private void configure(@Nullable String[] disableTypes, boolean isDeleteMode) {
        this.deleteMode = isDeleteMode;
        // In delete mode disableTypes is ignored, so every share option stays. Only the label and
        // tag of the report text change, so the listener then receives "delete".
        if (isDeleteMode) {
            reportView.setText("\u5220\u9664");
            reportView.setTag("delete");
        } else {
            reportView.setText("\u4e3e\u62a5");
            reportView.setTag("REPORT");
            if (disableTypes != null) {
                for (String disableType : disableTypes) {
                    shareOptions.remove(disableType);
                    linkOptions.remove(disableType);

                    // A "REPORT" entry matches no map key, so its remove calls do nothing. It only
                    // hides the report text at bind time.
                    if (TextUtils.equals(disableType, "REPORT")) {
                        showReport = false;
                    }
                }
            }
        }
        // The title view is hidden in both modes, so the text bindShareData sets is not shown
        // unless a caller makes it visible.
        titleView.setVisibility(GONE);
        shareGrid.setVisibility(VISIBLE);
        lineView.setVisibility(VISIBLE);
    }



    private void bindShareData(Context context, String title) {
        titleView.setText(title);
        // Items are added by explicit key in a fixed order, not by iterating the map. Disabled
        // ones leave no gap, so disabling "WB" yields WXF, WXT, QQ, COPY_LINK.
        Options data = shareOptions.get("WXF");
        if (data != null) {
            addShareItem(context, data);
        }
        data = shareOptions.get("WXT");
        if (data != null) {
            addShareItem(context, data);
        }
        data = shareOptions.get("WB");
        if (data != null) {
            addShareItem(context, data);
        }
        data = shareOptions.get("QQ");
        if (data != null) {
            addShareItem(context, data);
        }
        data = shareOptions.get("COPY_LINK");
        if (data != null) {
            addShareItem(context, data);
        }
        // Report visibility changes only for a logged-in user. Otherwise it keeps whatever the
        // layout gave it.
        if (LoginGuard.isLoggedIn()) {
            reportView.setVisibility(showReport ? VISIBLE : GONE);
        }
    }

    private void addShareItem(Context context, Options data) {
        View item = createItemView(LayoutInflater.from(context), data);
        shareGrid.addView(item);
    }

    private View createItemView(LayoutInflater inflater, Options data) {
        // The item is inflated against this view but not attached. The params set next fix its
        // width to one column, and the tag set below is the id returned to the listener.
        View itemView = inflater.inflate(R.layout.item_share, this, false);
        ((TextView)itemView.findViewById(R.id.title_tv)).setText(data.getTitle());
        ((ImageView)itemView.findViewById(R.id.icon_iv)).setImageResource(data.getLocalIconId());
        itemView.setLayoutParams(new LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT));
        itemView.setBackgroundResource(R.drawable.selector_item_share);
        itemView.setTag(data.getId());
        itemView.setOnClickListener(this);
        return itemView;
    }

    private OnItemClickListener itemClickListener;
    @Override
    public void onClick(View v) {
        // The tag is cast to String. A failing cast or an exception from the listener is caught
        // and logged only when LogUtils.isDebug is true. With no listener set, clicks do nothing.
        try {
            if (itemClickListener != null) {
                itemClickListener.onItemClick((String) v.getTag());
            }
        } catch (Exception e) {
            if (LogUtils.isDebug()) {
                LogUtils.logError(ShareView.class.getSimpleName(), e);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * The argument is the clicked view's tag: an option id such as "QQ", or "REPORT" or "delete"
     * for the report text.
     */
    interface OnItemClickListener {
        void onItemClick(String title);
    }
}
