/*
 * Connects JavaScript events from the invitation web page to the native InvitationView, and offers
 * one call back to the page. After the parent's handlers, registerBridge adds SHARE_CODE,
 * COPY_CODE and BIND_CODE. Each handler logs its payload in debug builds and drops the event when
 * no view is attached or the payload is empty. Each also catches any exception from the work.
 * SHARE_CODE and COPY_CODE parse the payload with the inherited gson into an InviteModel, then
 * fill the invite card or copy the code. BIND_CODE only needs a non-empty payload and opens the
 * code-entry dialog. notifyBindSuccess sends BIND_SUCCESS to the page.
 */
package com.jallenia.huazhi.invatation;

import android.text.TextUtils;
import android.util.Log;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.jallenia.business.webview.JsEventPresenter;
import com.jallenia.business.webview.WebBridge;
import com.jallenia.huazhi.R;
import com.jallenia.utils.AppInfoUtils;
import com.jallenia.utils.LogUtils;
import com.jallenia.utils.SystemUtils;

public class InvitationPresenter extends JsEventPresenter {

    public InvitationPresenter(int seq, String startUrl, InvitationView view) {
        super(seq, startUrl, view);
    }

    @Override
    public void registerBridge(WebBridge bridge) {
        // Calling the parent first keeps its handlers registered alongside the three added here.
        super.registerBridge(bridge);
        // None of these handlers replies through the callback, so the page gets no answer to these
        // events.
        bridge.registerHandler("SHARE_CODE", (s, callback) -> {
            onShareCodeEvent(s, callback);
        });

        bridge.registerHandler("COPY_CODE", (s, callback) -> {
            onCopyCodeEvent(s, callback);
        });

        bridge.registerHandler("BIND_CODE", (s, callback) -> {
            onBindCodeEvent(s, callback);
        });
    }

    private void onShareCodeEvent(String json, CallBackFunction callback) {
        if (LogUtils.isDebug()) {
            Log.d("JsEventPresenter", "EVENT_SHARE_CODE " + json);
        }
        // The view can be absent after detaching. Returning here keeps the view cast and the calls
        // below from running on null.
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(json)) {
            return;
        }
        // A malformed payload makes gson throw. It ends up here and is logged only in debug
        // builds.
        try {
            showInvite(json);
        } catch (Exception e) {
            if (LogUtils.isDebug()) {
                LogUtils.error("jsPresenter", e);
            }
        }
    }

    private void onCopyCodeEvent(String json, CallBackFunction callback) {
        if (LogUtils.isDebug()) {
            Log.d("JsEventPresenter", "EVENT_COPY_CODE " + json);
        }
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            copyInviteCode(json);
        } catch (Exception e) {
            if (LogUtils.isDebug()) {
                LogUtils.error("jsPresenter", e);
            }
        }
    }

    private void onBindCodeEvent(String json, CallBackFunction callback) {
        if (LogUtils.isDebug()) {
            Log.d("JsEventPresenter", "EVENT_" + "BIND_CODE " + json);
        }
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            openInviteCodeDialog(json);
        } catch (Exception e) {
            if (LogUtils.isDebug()) {
                LogUtils.error("jsPresenter", e);
            }
        }
    }

    private void copyInviteCode(String json) {
        // Gson yields null for a JSON literal null, hence the check below.
        InviteModel inviteModel = gson.fromJson(json, InviteModel.class);
        if (inviteModel == null) {
            return;
        }
        // Only the invitation code is copied. The tip text is a string resource shown after the
        // copy.
        SystemUtils.copyToClipboardWithTip(view.getActivity(), inviteModel.getInvitationCode(), AppInfoUtils.getString(R.string.msg_copy_link_success));
    }

    private void showInvite(String json) {
        InviteModel inviteModel = gson.fromJson(json, InviteModel.class);
        if (inviteModel == null) {
            return;
        }
        ((InvitationView) view).fillInvite(inviteModel);
    }

    /**
     * The payload has already been checked as non-empty, but its content is not read. The cast
     * needs the view to implement InvitationView.
     */
    private void openInviteCodeDialog(String json) {
        ((InvitationView) view).showInviteCodeDialog();
    }

    public void notifyBindSuccess() {
        // Sends an empty string, not null, as the payload. It goes through the bridge held by the
        // parent presenter.
        bridge.callHandler("BIND_SUCCESS", "");
    }
}
