/*
 * A web page view that can also show the invite card and the invite-code dialog.
 */
package com.jallenia.huazhi.invatation;

import com.jallenia.business.webview.WebPageView;

public interface InvitationView extends WebPageView {
    void showInviteCodeDialog();

    void fillInvite(InviteModel inviteModel);
}
