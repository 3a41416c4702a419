/*
 * Builds a bottom-sheet share menu from a list of type keys and turns each tapped key into a
 * share, report, copy-link or edit action. The host DialogController is also cast to Context, so
 * it must be one. Senders for WeChat, QQ and Weibo are created on first use and kept. The host
 * must therefore forward onActivityResult for QQ and onWeiboIntent for Weibo results, and call
 * release when done. The current ShareConstants builds a fresh ShareMsg for each action, keyed by
 * the same type strings the menu uses.
 */
package com.jallenia.shares;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.sina.weibo.sdk.share.WbShareCallback;
import com.jallenia.analytics.AnalyticsManager;
import com.jallenia.arch.RouteConfig;
import com.jallenia.arch.entities.ShareConstants;
import com.jallenia.arch.entities.ShareMsg;
import com.jallenia.dialog.DialogController;
import com.jallenia.utils.AppInfoUtils;
import com.jallenia.utils.LogUtils;
import com.jallenia.utils.SystemUtils;

import com.jallenia.huazhi.R;

import java.util.HashMap;

public class ShareMenu {

    private ShareView shareView;
    private DialogController dialog;
    private boolean fromProfile;

    private ShareHandler weiboHandler;
    private ShareHandler wxHandler;
    private ShareHandler qqHandler;
    private ShareConstants shareData;

    /**
     * Optional callbacks for the MODIFY and delete items. Tapping either item with no listener set
     * does nothing.
     */
    private View.OnClickListener deleteListener,modifyListener;


    public ShareMenu(DialogController dialog, String[] shareTypes, boolean fromProfile, ShareConstants constants, String title) {
        this(dialog, shareTypes, fromProfile, false, constants, title);
    }

    public ShareMenu(DialogController dialog, String[] shareTypes) {
        this(dialog, shareTypes, null);
    }

    public ShareMenu(DialogController dialog, String[] shareTypes, ShareConstants constants) {
        this(dialog, shareTypes, false, constants, "分享至");
    }

    /**
     * The other constructors, apart from the ArrayMap one, funnel into this one, with isSelfRoom
     * false. Casting dialog to Context means any DialogController passed here must also be a
     * Context.
     */
    public ShareMenu(DialogController dialog, String[] shareTypes, boolean fromProfile, boolean isSelfRoom, ShareConstants constants, String title) {
        this.dialog = dialog;
        shareView = ShareView.newInstance((Context) dialog, shareTypes, title, isSelfRoom);
        this.fromProfile = fromProfile;
        shareView.setOnItemClickListener(this::onItemClick);
        shareData = constants;
    }

    /**
     * Builds the view like the main constructor but never sets fromProfile. It stays false, so
     * fallback analytics events use the home-page names.
     */
    public ShareMenu(DialogController dialog, String[] shareTypes, ArrayMap<String, Integer> map, @NonNull ShareConstants constants, String title) {
        this.dialog = dialog;
        shareView = ShareView.newInstance((Context) dialog, shareTypes, title, false);
        shareView.setOnItemClickListener(this::onItemClick);
        shareData = constants;
    }

    public void setDeleteListener(View.OnClickListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setModifyListener(View.OnClickListener modifyListener) {
        this.modifyListener = modifyListener;
    }

    /**
     * Always appends REPORT as the last item. Example: "WXT|QQ" becomes [WXT, QQ, REPORT], and
     * null becomes ["", REPORT], because split keeps a leading empty string.
     */
    public static String[] parseShareTypes(String shareTypes) {
        if (shareTypes == null) {
            shareTypes = "";
        }
        shareTypes += "|REPORT";
        return shareTypes.split("\\|");
    }

    // 判断是否安装QQ
    public static boolean isQqInstalled(Context context) {
        boolean installed;
        try {
            context.getPackageManager().getApplicationInfo("com.tencent.mobileqq", 8192);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
            if (LogUtils.isDebug()) {
                LogUtils.log("HomeActivity", e);
            }
        }
        return installed;
    }

    public void show() {
        showWith(shareData);
    }

    /**
     * Closes the menu, with any other dialog of its host.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismissAllDialogs();
        }
    }

    /**
     * A view that still has a parent cannot be added to another container, so it is detached from
     * the last dialog first. With no dialog, nothing is shown and the new data is not stored.
     */
    public void showWith(ShareConstants shareData) {
        if (dialog == null) return;
        this.shareData = shareData;
        if (shareView != null) {
            ViewGroup parent = (ViewGroup) shareView.getParent();
            if (parent != null) {
                parent.removeView(shareView);
            }
        }
        dialog.showViewDialogAt(shareView, Gravity.BOTTOM);
    }

    private void onItemClick(String type) {
        if (dialog == null) return;
        // Dialogs are reset before dispatch. Keys must match exactly, including the lowercase
        // delete, and unknown keys are ignored.
        dialog.resetDialogs();
        switch (type) {
            case "WXT":
                shareToWxTimeline();
                break;
            case "WXF":
                shareToWxFriend();
                break;
            case "QQ":
                shareToQq();
                break;
            case "WB":
                shareToWeibo();
                break;
            case "REPORT":
                reportContent();
                break;
            case "COPY_LINK":
                copyLink();
                break;
            case "MODIFY":
                invokeModify(shareView);
                break;
            case "delete":
                invokeDelete(shareView);
                break;
            default:
                break;
        }
    }

    private void invokeModify(View view) {
        if (modifyListener != null) {
            modifyListener.onClick(view);
        }
    }

    private void invokeDelete(View view) {
        if (deleteListener != null) {
            deleteListener.onClick(view);
        }
    }

    /**
     * The report route receives the resource id and type of the message built for REPORT.
     */
    private void reportContent() {
        ShareMsg shareMsg = shareData.createShareMsg("REPORT");
        HashMap<String, String> params = new HashMap<>(2);
        params.put("rid", String.valueOf(shareMsg.getResourceId()));
        params.put("type", shareMsg.getResourceType());
        new RouteConfig.Builder<>().setRoute("/app/report").setParams(params).build().linkTo(shareView.getContext());
    }

    /**
     * The analytics event comes from the message's own key map when it has one, else from a
     * fallback chosen by fromProfile. share is given a second message built for WXT. The first one
     * is what gets recorded, and only when share returns true.
     */
    private void shareToWxTimeline() {
        ShareMsg shareMsg = shareData.createShareMsg("WXT");
        if (shareMsg != null && shareMsg.getAnalyticsEventKeyMap() != null) {
            ArrayMap<String, String> eventKeyMap = shareMsg.getAnalyticsEventKeyMap();
            Analytics.onEvent((Context) dialog, eventKeyMap.get("WXT"));
        } else {
            Analytics.onEvent((Context) dialog, fromProfile ? "me_shareapp" : "hp_fx_wx");
        }
        dialog.dismissAllDialogs();
        if (wxHandler == null) {
            wxHandler = new WeChatShareSender((Context) dialog);
        }
        if (wxHandler.share(shareData.createShareMsg("WXT"))) {
            AnalyticsManager.recordShare(shareMsg);
        }
    }

    /**
     * Same flow as shareToWxTimeline but with the WXF key, which WeChatShareSender sends to a chat
     * rather than the timeline.
     */
    private void shareToWxFriend() {
        ShareMsg shareMsg = shareData.createShareMsg("WXF");
        if (shareMsg != null && shareMsg.getAnalyticsEventKeyMap() != null) {
            ArrayMap<String, String> eventKeyMap = shareMsg.getAnalyticsEventKeyMap();
            Analytics.onEvent((Context) dialog, eventKeyMap.get("WXF"));
        } else {
            Analytics.onEvent((Context) dialog, fromProfile ? "me_shareapp" : "hp_fx_wx");
        }
        dialog.dismissAllDialogs();
        if (wxHandler == null) {
            wxHandler = new WeChatShareSender((Context) dialog);
        }
        if (wxHandler.share(shareData.createShareMsg("WXF"))) {
            AnalyticsManager.recordShare(shareMsg);
        }
    }

    /**
     * The result of share is not checked here. QQ shares are recorded by the sender's listener
     * when QQ reports completion.
     */
    private void shareToQq() {
        ShareMsg shareMsg = shareData.createShareMsg("QQ");
        if (shareMsg != null && shareMsg.getAnalyticsEventKeyMap() != null) {
            ArrayMap<String, String> eventKeyMap = shareMsg.getAnalyticsEventKeyMap();
            Analytics.onEvent((Context) dialog, eventKeyMap.get("QQ"));
        } else {
            Analytics.onEvent((Context) dialog, fromProfile ? "me_shareapp" : "hp_fx_qq");
        }
        dialog.dismissAllDialogs();
        if (qqHandler == null) {
            qqHandler = new QqShareSender((Context) dialog);
        }
        qqHandler.share(shareData.createShareMsg("QQ"));
    }

    /**
     * Recorded when share returns true, which WeiboShareSender does as soon as the image load has
     * started.
     */
    private void shareToWeibo() {
        ShareMsg shareMsg = shareData.createShareMsg("WB");
        if (shareMsg != null && shareMsg.getAnalyticsEventKeyMap() != null) {
            ArrayMap<String, String> eventKeyMap = shareMsg.getAnalyticsEventKeyMap();
            Analytics.onEvent((Context) dialog, eventKeyMap.get("WB"));
        } else {
            Analytics.onEvent((Context) dialog, fromProfile ? "me_shareapp" : "hp_fx_wb");
        }
        dialog.dismissAllDialogs();
        if (weiboHandler == null) {
            weiboHandler = new WeiboShareSender((Context) dialog);
        }
        if (weiboHandler.share(shareData.createShareMsg("WB"))) {
            AnalyticsManager.recordShare(shareMsg);
        }
    }

    /**
     * Copies the URL of the COPY_LINK message and shows a success tip. The fallback event name
     * does not depend on fromProfile.
     */
    protected void copyLink() {
        ShareMsg shareMsg = shareData.createShareMsg("COPY_LINK");
        if (shareMsg != null && shareMsg.getAnalyticsEventKeyMap() != null) {
            ArrayMap<String, String> eventKeyMap = shareMsg.getAnalyticsEventKeyMap();
            Analytics.onEvent((Context) dialog, eventKeyMap.get("COPY_LINK"));
        } else {
            Analytics.onEvent((Context) dialog, "gl_share_url");
        }
        ShareMsg msg = shareData.createShareMsg("COPY_LINK");
        SystemUtils.copyToClipboardWithTip((Context) dialog, msg.getUrl(), AppInfoUtils.getString(R.string.msg_copy_link_success));
    }

    public void onShareResult(ShareMsg shareMsg) {
    }

    /**
     * Has an effect only after a Weibo share from this menu has created the handler.
     */
    public void onWeiboIntent(Intent intent, WbShareCallback callback) {
        if (weiboHandler != null) {
            weiboHandler.handleWeiboIntent(intent, callback);
        }
    }

    /**
     * Only the QQ sender takes activity results, so before the first QQ share this does nothing.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (qqHandler != null) {
            qqHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Frees the QQ SDK instance and forgets that sender. The WeChat and Weibo senders are kept.
     */
    public void release() {
        if (qqHandler != null) {
            qqHandler.onPrepare();
            qqHandler = null;

        }
    }

    /**
     * Replaces the data used by later taps without reshowing the menu.
     */
    public void setShareData(ShareConstants shareData) {
        this.shareData = shareData;
    }
}
