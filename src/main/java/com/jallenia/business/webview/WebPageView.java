/*
 * Lists what JsEventPresenter and the page need from the screen hosting a web page: its activity,
 * title bar, share dialog, page-state callbacks, dialogs and loading state. It extends
 * ShareConstants, and getPageView returns that side.
 */
package com.jallenia.business.webview;

import com.jallenia.arch.BaseActivity;
import com.jallenia.arch.TitleBarEntity;
import com.jallenia.arch.entities.ShareConstants;

public interface WebPageView extends ShareConstants {

    void onScrollChanged(int x, int y, int oldx);

    /**
     * Receives the channel array from the presenter's getShareChannels.
     */
    void showShareDialog(String[] shareChannels);

    BaseActivity getActivity();

    void showTitleBar(TitleBarEntity title);

    void onPageTitle(String title);

    void onUrlChanged(String lastUrl, String newUrl);

    void onProgressChanged(int progress);

    void setLoadingState(boolean visible, int state);

    void onUrlLoaded(String url);

    void onErrorCode(int code);

    void showLoadingDialog(String tip, boolean cancelable);

    void onMessage(String json);


    void setStatusBarColor(int color);

    void resetDialogs();

    void dismissAllDialogs();

    ShareConstants getPageView();


    boolean isLoading();

    void onRefresh();

    int getStatusCode();

    int getProgress();

    void onPageResume();

}
