/*
 * Turns the page's JavaScript bridge events into actions on a WebPageView. registerBridge keeps
 * the bridge, initializes it and maps five event names to private handlers. Each handler drops the
 * event when the view is null, and three of them also drop it when the data is empty; the rest
 * parse the JSON with Gson. The share events store the parsed ShareModel in a field that
 * copyShareLink and prepareShareMsg read later, so a share event or requestQqShareInfo has to come
 * first. Network requests go through the app's HTTP layer, and the response text is passed back to
 * the page's callback.
 */
package com.jallenia.business.webview;

import android.graphics.Point;
import android.text.TextUtils;
import android.util.Log;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.lzy.okgo.callback.AbsCallback;
import com.google.gson.Gson;
import com.jallenia.arch.BaseViewModel;
import com.jallenia.arch.LinkEntity;
import com.jallenia.arch.RouteConfig;
import com.jallenia.arch.TitleBarEntity;
import com.jallenia.arch.entities.PicUrl;
import com.jallenia.arch.entities.ShareConstants;
import com.jallenia.arch.entities.ShareModel;
import com.jallenia.arch.entities.ShareMsg;
import com.jallenia.lib.showlargeimage.showimage.BrowserImageConfig;
import com.jallenia.lib.showlargeimage.views.ScrollBrowserView;
import app.util.ResourceUtils;
import com.jallenia.utils.ToastUtils;
import com.jallenia.utils.SystemUtils;
import com.jallenia.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Response;

import com.jallenia.huazhi.R;

public class JsEventPresenter
{
    protected static final String TAG = "JsEventPresenter";

    protected WebPageView view;

    private ShareModel shareModel;

    /**
     * Starts as ShareConstants.REPORT_ACTIONS; this is the array that both share paths and the
     * title bar button show in the share dialog.
     */
    private String[] shareChannels = ShareConstants.REPORT_ACTIONS;

    protected Gson gson = new Gson();

    protected WebBridge bridge;

    protected int presenterId;

    protected String pageUrl;

    private int extraFlag;

    private int extraCode;

    /**
     * proof and taskId are kept in extraFlag and extraCode; the three-argument constructor passes
     * 0 for both.
     */
    public JsEventPresenter(int id, String url, int proof, int taskId, WebPageView view)
    {
        presenterId = id;
        pageUrl = url;
        extraFlag = proof;
        extraCode = taskId;
        this.view = view;
    }

    public JsEventPresenter(int id, String url, WebPageView view)
    {
        this(id, url, 0, 0, view);
    }

    public static void showToast(String message) {
        // When the message equals the localized success string, an empty string is shown instead;
        // any other message is shown unchanged.
        ToastUtils.showToast(TextUtils.equals(ResourceUtils.getString(R.string.success), message) ? "" : message);
    }

    public Map<String, String> getHeaders() {
        Map<String, String> headers = WebViewHelper.buildHeaders();
        // Added after the shared headers, so this value replaces any "toolbar" entry that
        // buildHeaders already set.
        headers.put("toolbar", "true");

        return headers;
    }

    public void registerBridge(WebBridge bridge)
    {
        this.bridge = bridge;
        // Init runs before any handler is registered on the bridge.
        bridge.init();

        bridge.registerHandler(JsEventName.SHARE, (jsonData, function) -> {
            onShareEvent(jsonData, function);
        });

        bridge.registerHandler(JsEventName.GET_SHARE_INFO, (jsonData, function) -> {
            onShareInfoEvent(jsonData, function);
        });

        bridge.registerHandler(JsEventName.NETWORK_REQUEST, (jsonData, function) -> {
            onNetworkRequestEvent(jsonData, function);
        });

        bridge.registerHandler(JsEventName.ROUTE, (jsonData, function) -> {
            onRouteEvent(jsonData, function);
        });

        bridge.registerHandler(JsEventName.NAVIGATION, (jsonData, function) -> {
            onNavigationEvent(jsonData, function);
        });
    }

    private void onShareEvent(String jsonData, CallBackFunction function) {
        if (LogUtils.isDebugEnabled()) Log.d("EVENT_SHARE data = ", "" + jsonData);

        if(view == null) {
            return;
        }

        // Gson returns null for null or empty input, and the check below catches that. A parse
        // exception instead keeps the previous model, so the dialog can still open with older
        // share data.
        parseShareModel(jsonData);
        if(shareModel == null) {
            return;
        }

        view.showShareDialog(getShareChannels());
    }

    /**
     * Only stores the share model; no dialog is shown and nothing is sent back through function.
     */
    private void onShareInfoEvent(String jsonData, CallBackFunction function) {
        if (LogUtils.isDebugEnabled()) Log.d(TAG, "EVENT_GET_SHARE_INFO = " + jsonData);

        if (view == null) {
            return;
        }

        String data = jsonData;
        parseShareModel(data);
    }

    private void onNetworkRequestEvent(String jsonData, CallBackFunction function) {
        if (LogUtils.isDebugEnabled()) LogUtils.log(TAG, "EVENT_JS_NETWORK_REQUEST data = " + jsonData);

        if (view == null) {
            return;
        }

        // Empty data returns without calling function, so the page gets no reply.
        if (TextUtils.isEmpty(jsonData)) {
            return;
        }

        String data = jsonData;
        parseLinkEntity(data, function);
    }

    private void onRouteEvent(String jsonData, CallBackFunction function) {
        if (LogUtils.isDebugEnabled()) Log.d(TAG, "route " + jsonData);

        if (view == null) {
            return;
        }

        if (TextUtils.isEmpty(jsonData)) {
            return;
        }

        String data = jsonData;
        handleRoute(data);
    }

    private void handleRoute(String data) {
        try {
            LinkEntity linkEntity = gson.fromJson(data, LinkEntity.class);
            // The parsed link is built into a route and opened from the view's activity. Bad JSON
            // or a null entity throws, and the exception is only logged.
            new RouteConfig.Builder<>().setLink(linkEntity).build().linkTo(view.getActivity());
        } catch(Exception e) {
            if (LogUtils.isErrorEnabled()) LogUtils.log(TAG, e);
        }
    }

    private void onNavigationEvent(String jsonData, CallBackFunction function) {
        if (LogUtils.isDebugEnabled()) Log.d(TAG, "EVENT_NAVIGATION " + jsonData);

        if (view == null) {
            return;
        }

        if (TextUtils.isEmpty(jsonData)) {
            return;
        }

        String data = jsonData;
        parseTitleBar(data);
    }

    private void parseTitleBar(String data) {
        try {
            TitleBarEntity titleBar = gson.fromJson(data, TitleBarEntity.class);
            view.showTitleBar(titleBar);
        } catch(Exception e) {
            // Title bar parse failures are logged only when debug logging is on.
            if (LogUtils.isDebugEnabled()) LogUtils.log("webView", e);
        }
    }

    private void parseLinkEntity(String data, CallBackFunction function) {
        try {
            LinkEntity linkEntity = gson.fromJson(data, LinkEntity.class);
            // The url the page sent is copied into the entity's api field before the entity is
            // handed to createRequest.
            linkEntity.setApi(linkEntity.getUrl());
            // The request goes out through the app's HTTP layer; its answer goes back to the page.
            BaseViewModel.createRequest(linkEntity).tag(this).execute(new AbsCallback<String>() {
                @Override
                public String convertSuccess(Response response) throws Exception {
                    // Reads the whole body as one string; that string becomes the body argument of
                    // onSuccess.
                    return response.body().string();
                }

                @Override
                public void onSuccess(String body, Call call, Response response) {
                    function.onCallBack(body);
                }

                @Override
                public void onError(String body, Call call, Response response, Exception e, boolean needParse) {
                    // The page always gets a callback on error. It receives the error body when
                    // needParse is true, or an empty string when needParse is false or reading the
                    // body fails.
                    String reply = "";
                    try {
                        reply = needParse ? response.body().string() : "";
                    } catch(Exception readError) {
                        if (LogUtils.isErrorEnabled()) LogUtils.log(TAG, readError);
                    }
                    function.onCallBack(reply);
                }
            });
        } catch(Throwable e) {
            // Failures before the request starts are logged and the page gets no callback. One
            // case is whitespace-only data, where Gson returns null and setApi then throws.
            if (LogUtils.isErrorEnabled()) LogUtils.log(TAG, e);
        }
    }

    public void parseShareModel(String data)
    {
        if (LogUtils.isDebugEnabled()) LogUtils.log(TAG, "parseShareMsg thread id = " + Thread.currentThread().getId());

        try
        {
            // Replaces the stored model on success, which may also set it to null for empty input.
            // On an exception the old value stays.
            shareModel = gson.fromJson(data, ShareModel.class);
        }
        catch(Exception e)
        {
            if (LogUtils.isErrorEnabled()) LogUtils.log("HomeActivity", e);
        }
    }

    protected void copyShareLink() {
        if(view == null || shareModel == null) {
            return;
        }

        // Copies the share model's url and shows the link-copied message.
        SystemUtils.copyToClipboardWithTip(view.getActivity(), shareModel.getUrl(), ResourceUtils.getString(R.string.msg_copy_link_success));
    }

    /**
     * Opens the large-image browser from the rectangle given by x, y, width and height, starting
     * at the image at position. pageUrl is passed as the source URL.
     */
    private void showImageGallery(int x, int y, int width, int height, int position, List<PicUrl> list, ArrayList<Point> points) {
        if(view == null) {
            return;
        }

        BrowserImageConfig.Builder builder = new BrowserImageConfig.Builder();
        builder
                .setWeb(true)
                .setBrowserLargeImageClass(ScrollBrowserView.class)
                .setSourceUrl(pageUrl)
                .setLocationX(x).setLocationY(y).setViewWidth(width).setViewHeight(height)
                .setInitPosition(position)
                .createWithPoints(list, points)
                .show(view.getActivity());
    }

    public ShareMsg prepareShareMsg(String type)
    {
        // shareModel has to be set already. The stored model itself is changed and returned, so
        // its type and ext stay for later calls.
        ShareMsg ret = shareModel;

        ret.setShareType(type);

        // ext carries the presenter id; with id 0 the result is {"mId":0}.
        JSONObject json = new JSONObject();
        try
        {
            json.put("mId", presenterId);
        }
        catch(Exception e)
        {
            if (LogUtils.isErrorEnabled())
                LogUtils.log("HomeActivity", e);
        }
        ret.setExt(json.toString());
        return ret;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public String[] getShareChannels() {
        return shareChannels;
    }

    public void requestQqShareInfo() {
        // bridge is null until registerBridge runs, so a call made earlier does nothing.
        if (bridge == null)
            return;

        // Asks the page's GET_SHARE_INFO handler for QQ share data; the reply goes to
        // onQqShareInfo.
        bridge.callHandlerWithCallback(JsEventName.GET_SHARE_INFO, "qq", data -> {
            onQqShareInfo(data);
        });
    }

    private void onQqShareInfo(String data) {
        parseShareModel(data);
        if(shareModel == null) {
            return;
        }

        view.showShareDialog(getShareChannels());
    }

}
