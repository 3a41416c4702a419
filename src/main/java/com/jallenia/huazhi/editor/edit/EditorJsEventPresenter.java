/*
 * Turns editor toolbar actions into JSON commands for the web page's "EDITOR" bridge handler, and
 * passes the page's own "EDITOR" events back to the hosting activity. Each send method builds an
 * EditorData with a subevent name and, where needed, a ParamsBean. It serializes that with the
 * inherited gson and sends it with no callback. requestData is the only round trip: the page
 * replies with its title and content, which go to EditorWebActivity for publishing or draft
 * saving. registerBridge stores the bridge that every send method uses, and routes incoming style
 * changes to the toolbar and video taps to the VideoPlayListener.
 */
package com.jallenia.huazhi.editor.edit;

import android.util.Log;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.jallenia.arch.entities.PicUrl;
import com.jallenia.business.webview.JsEventPresenter;
import com.jallenia.business.webview.WebBridge;
import com.jallenia.business.webview.WebPageView;
import com.zallarix.huazhi.modules.me.model.ArticleDraft;
import com.jallenia.utils.LogUtils;

import java.util.Map;
import java.util.Set;

public class EditorJsEventPresenter extends JsEventPresenter {

    /**
     * Receives playVideo events from the page; while it is null, those events are dropped.
     */
    private VideoPlayListener videoPlayListener;

    public void setVideoPlayListener(VideoPlayListener videoPlayListener) {
        this.videoPlayListener = videoPlayListener;
    }

    public EditorJsEventPresenter(int mode, String title, WebPageView webPageView) {

        super(mode, title, webPageView);
    }


    /**
     * The parameterless send methods below share one pattern: only the subevent string differs, no
     * params are attached, and the null callback means any reply from the page is ignored.
     */
    public void sendBold() {

        EditorData data = new EditorData();

        data.setSubevent("bold");

        bridge.callHandlerWithCallback("EDITOR", gson.toJson(data), null);
    }

    public void sendHead() {

        EditorData data = new EditorData();

        data.setSubevent("head");

        bridge.callHandlerWithCallback("EDITOR", gson.toJson(data), null);
    }

    public void sendQuote() {

        EditorData data = new EditorData();

        data.setSubevent("quote");

        bridge.callHandlerWithCallback("EDITOR", gson.toJson(data), null);
    }


    public void sendCenter() {

        EditorData data = new EditorData();

        data.setSubevent("center");

        bridge.callHandlerWithCallback("EDITOR", gson.toJson(data), null);
    }

    public void sendUnorderedList() {

        EditorData data = new EditorData();

        data.setSubevent("ul");

        bridge.callHandlerWithCallback("EDITOR", gson.toJson(data), null);
    }

    public void sendOrderedList() {

        EditorData data = new EditorData();

        data.setSubevent("ol");

        bridge.callHandlerWithCallback("EDITOR", gson.toJson(data), null);
    }

    public void sendRedo() {

        EditorData data = new EditorData();

        data.setSubevent("redo");

        bridge.callHandlerWithCallback("EDITOR", gson.toJson(data), null);
    }

    public void sendUndo() {

        EditorData data = new EditorData();

        data.setSubevent("undo");

        bridge.callHandlerWithCallback("EDITOR", gson.toJson(data), null);
    }

    public void sendSeparator() {

        EditorData data = new EditorData();

        data.setSubevent("separator");

        bridge.callHandlerWithCallback("EDITOR", gson.toJson(data), null);
    }

    public void sendClearStyle() {

        EditorData data = new EditorData();

        data.setSubevent("clearStyle");

        bridge.callHandlerWithCallback("EDITOR", gson.toJson(data), null);
    }

    /**
     * Neither value is checked here, so empty or null title and URL are forwarded to the page as
     * they are.
     */
    public void sendInsertLink(String title, String url) {

        EditorData data = new EditorData();
        EditorData.ParamsBean bean = new EditorData.ParamsBean();
        data.setSubevent("insertLink");

        bean.setTitle(title);
        bean.setUrl(url);

        data.setParams(bean);

        bridge.callHandlerWithCallback("EDITOR", gson.toJson(data), null);

    }

    /**
     * Loads the page editor with its starting title and content; in the shown calls type is
     * "answer" or "article", matching the activity's mode.
     */
    public void sendSetData(String title, String content, String type) {

        EditorData data = new EditorData();
        data.setSubevent("setData");

        EditorData.ParamsBean bean = new EditorData.ParamsBean();

        bean.setType(type);
        bean.setTitle(title);
        bean.setContent(content);

        data.setParams(bean);

        bridge.callHandlerWithCallback("EDITOR", gson.toJson(data), null);
    }


    /**
     * mode selects what happens with the reply: MODE_ARTICLE builds an ArticleDraft and hands it
     * to submitDraft, MODE_ARTICLE + 1 passes the raw title and content to saveDraft, and any
     * other value does nothing.
     */
    public void requestData(int mode) {

        EditorData data = new EditorData();
        data.setSubevent("returnData");

        bridge.callHandlerWithCallback("EDITOR", gson.toJson(data), new CallBackFunction() {
            @Override
            public void onCallBack(String s) {

                Map map = gson.fromJson(s, Map.class);

                ArticleDraft articleDraft = new ArticleDraft();

                String title = (String) map.get("title");
                // content is serialized back to JSON text rather than cast, so whatever shape the
                // page sends is kept as JSON; a plain string "abc" becomes the quoted text
                // "\"abc\"".
                String content = gson.toJson(map.get("content"));

                articleDraft.setTitle(title);
                articleDraft.setContent(content);

                // The casts assume the view given to the constructor is an EditorWebActivity, as
                // createJsPresenter arranges.
                if (mode == EditorWebActivity.MODE_ARTICLE) {

                    ((EditorWebActivity) view).submitDraft(articleDraft);

                } else if (mode == EditorWebActivity.MODE_ARTICLE + 1) { // 保存草稿

                    ((EditorWebActivity) view).saveDraft(title, content);
                }
            }
        });
    }

    public void sendInsertImage(PicUrl picUrl) {

        EditorData data = new EditorData();

        EditorData.ParamsBean bean = new EditorData.ParamsBean();

        bean.setUrl(picUrl.getUrl());
        bean.setWidth(String.valueOf(picUrl.getWidth()));
        bean.setHeight(String.valueOf(picUrl.getHeight()));
        bean.setFormat(picUrl.getImgType());
        bean.setSize(String.valueOf(picUrl.getFileSize()));

        data.setSubevent("insertImage");

        data.setParams(bean);

        bridge.callHandlerWithCallback("EDITOR", gson.toJson(data), null);
    }

    /**
     * The URL comes from getVideoUrl(true), and the picture URL is reused as the cover; duration
     * is sent and format is not.
     */
    public void sendInsertVideo(PicUrl picUrl) {

        EditorData data = new EditorData();
        EditorData.ParamsBean bean = new EditorData.ParamsBean();

        data.setSubevent("insertVideo");

        bean.setUrl(picUrl.getVideoUrl(true));
        bean.setWidth(String.valueOf(picUrl.getWidth()));
        bean.setHeight(String.valueOf(picUrl.getHeight()));
        bean.setDuration(String.valueOf(picUrl.getDuration()));
        bean.setSize(String.valueOf(picUrl.getFileSize()));
        bean.setCover(picUrl.getUrl());

        data.setParams(bean);

        LogUtils.logJson("json", gson.toJson(data));
        bridge.callHandlerWithCallback("EDITOR", gson.toJson(data), null);
    }


    /**
     * Replaces the base registration, so only "style" and "playVideo" are acted on; any other
     * subevent on "EDITOR" is ignored and function is never called.
     */
    @Override
    public void registerBridge(WebBridge bridge) {

        this.bridge = bridge;

        bridge.registerHandler("EDITOR", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {

                Log.d("JsEventPresenter", "handler: data" + data);

                Map map = gson.fromJson(data, Map.class);

                String subevent = (String) map.get("subevent");

                if ("style".equals(subevent)) {

                    // params is re-serialized and parsed again into a plain Map of style name to
                    // state, and each Boolean is unboxed; {"bold":true,"quote":false} gives
                    // updateStyle("bold", true) and then updateStyle("quote", false).
                    String paramsJson = gson.toJson(map.get("params"));
                    Map paramMap = gson.fromJson(paramsJson, Map.class);

                    Set<Map.Entry<String, Boolean>> entrySet = paramMap.entrySet();

                    for (Map.Entry<String, Boolean> entry : entrySet) {

                        String style = entry.getKey();
                        boolean isActive = entry.getValue();

                        ((EditorWebActivity) view).updateStyle(style, isActive);
                    }

                } else if ("playVideo".equals(subevent)) {

                    // The whole message is parsed a second time into the typed FeedbackData so
                    // params.src can be read directly.
                    FeedbackData feedbackData = gson.fromJson(data, FeedbackData.class);
                    String src = feedbackData.getParams().getSrc();

                    if (videoPlayListener != null) {
                        videoPlayListener.playVideo(src);
                    }
                }
            }
        });
    }



}
