/*
 * Base presenter that drives the web editor through a JS bridge. It registers handlers for the
 * page's PUBLISH and FOCUS_CHANGE events and sends commands that insert images or emoji, delete
 * content, set data or move focus. It pulls the page's current data with GET_DATA. Each reply
 * replaces the shared model, and dispatchData routes it either to a has-content check or to
 * showDraft, depending on whether requestStatus or requestContent asked for it. Subclasses supply
 * draft loading, clearing and saving and read the same model through getModel.
 */
package com.zallarix.huazhi.modules.publish.ui.activity;

import android.text.TextUtils;
import android.util.Log;

import com.zallarix.huazhi.modules.publish.model.EditDraftModel;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jallenia.arch.entities.PicUrl;
import com.jallenia.business.webview.JsEventPresenter;
import com.jallenia.business.webview.WebBridge;
import com.jallenia.utils.LogUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseEditJsEvent extends JsEventPresenter {

    protected final String TAG = "BaseEditJsEvent";
    /**
     * Being final and set from constants, these two values can label switch cases. They tag which
     * request a GET_DATA reply answers.
     */
    protected final int typeStatus = 1;
    protected final int typeContent = 2;
    /**
     * Replaced by every GET_DATA reply that arrives while a view exists; subclasses also set it
     * while loading drafts.
     */
    private EditDraftModel model;

    public EditDraftModel getModel() {
        return model;
    }

    public void setModel(EditDraftModel model) {
        this.model = model;
    }

    private Gson gson2 = new Gson();

    public Gson getGson() {
        return gson2;
    }

    public BaseEditJsEvent(int gid, String tagName, EditorCallback livePlaybackCallback) {
        super(gid, tagName, livePlaybackCallback);
    }

    @Override
    public void registerBridge(WebBridge bridge) {
        super.registerBridge(bridge);
        bridge.registerHandler("PUBLISH", (data, function) -> onPublishEvent(data, function));
        bridge.registerHandler("FOCUS_CHANGE", (data, function) -> onFocusChangeEvent(data, function));
    }

    private void onPublishEvent(String data, CallBackFunction function) {
        if (LogUtils.isDebug()) {
            Log.d(TAG, "EVENT_GET_SHARE_INFO = " + data);
        }
        if (view == null) {
            return;
        }

        try {
            JSONObject object = new JSONObject(data);
            // Publishing is enabled only for status 1. A missing status reads as 0 and disables
            // it, and malformed JSON leaves the view unchanged.
            int status = object.optInt("status", 0);
            ((EditorCallback) view).setPublishable((status == 1));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onFocusChangeEvent(String data, CallBackFunction function) {
        if (LogUtils.isDebug()) {
            Log.d(TAG, "EVENT_FOCUS_CHANGE = " + data);
        }
        if (view == null) {
            return;
        }
        try {
            JSONObject object = new JSONObject(data);
            // A missing position and unparsable data both move focus to position 0.
            int position = object.optInt("position", 0);
            ((EditorCallback) view).setFocusPosition(position);
        } catch (JSONException e) {
            e.printStackTrace();
            ((EditorCallback) view).setFocusPosition(0);
        }
    }

    public void insertImages(List<PicUrl> attachImageItems) {
        JSONObject params = new JSONObject();
        // If a JSONException occurs while building the array, params is still sent, without the
        // pictures key; an empty list sends an empty array.
        try {
            JSONArray pictures = new JSONArray();
            for (PicUrl item : attachImageItems) {
                pictures.put(item.toJsonObject2());
            }
            params.putOpt("pictures", pictures);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        bridge.callHandler("INSERT_IMAGE", params.toString());
    }

    public void insertEmoji(String emojiPath) {
        // Null or empty paths send nothing.
        if (TextUtils.isEmpty(emojiPath)) {
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("emoji", emojiPath);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        bridge.callHandler("INSERT_EMOJI", params.toString());
    }

    public void deleteContent() {
        bridge.sendMessage("DELETE");
    }

    protected void sendSetData(String content) {
        // Null or empty content is never sent, so the page keeps what it shows.
        if (!TextUtils.isEmpty(content)) {
            bridge.callHandler("SET_DATA", content);
        }
    }

    private void requestData(int type) {
        // The lambda captures type so the reply is dispatched the way the caller asked.
        bridge.callHandlerWithCallback("GET_DATA", "{}", data -> onDataReceived(type, data));
    }

    private void onDataReceived(int type, String data) {
        if (LogUtils.isDebug()) {
            Log.d(TAG, "EVENT_GET_SHARE_INFO = " + data);
        }
        // With no view, the reply is dropped before parsing, so the model keeps its previous
        // value.
        if (view == null) {
            return;
        }

        try {
            // Gson returns null for an empty reply, which leaves model null. A parse exception
            // instead yields a fresh empty model.
            model = gson2.fromJson(data, EditDraftModel.class);
        } catch (Exception e) {
            model = new EditDraftModel();
        }
        dispatchData(type, model);
    }

    public abstract void loadDraft();

    public abstract void clearDraft();

    public abstract void saveDraft();

    public void notifyHeightChange() {
        JsonObject data = new JsonObject();
        // Always reports a height of 0.
        data.addProperty("height", 0);
        bridge.callHandler("HEIGHT_CHANGE", data.toString());
    }

    public void requestFocusAt() {
        // The reply is handled the same way as a FOCUS_CHANGE event.
        bridge.callHandlerWithCallback("FOCUS_AT", "", data -> onFocusAtResult(data));
    }

    private void onFocusAtResult(String data) {
        if (LogUtils.isDebug()) {
            Log.d(TAG, "EVENT_FOCUS_AT = " + data);
        }
        if (view == null) {
            return;
        }
        try {
            JSONObject object = new JSONObject(data);
            int position = object.optInt("position", 0);
            ((EditorCallback) view).setFocusPosition(position);
        } catch (JSONException e) {
            e.printStackTrace();
            ((EditorCallback) view).setFocusPosition(0);
        }
    }

    public void requestStatus() {
        requestData(typeStatus);
    }

    public void requestContent() {
        requestData(typeContent);
    }

    public void dispatchData(int type, EditDraftModel model) {
        switch (type) {
            case typeStatus:
                // The title is ignored here: non-empty content or at least one image is required,
                // and a null model counts as empty. Types other than the two constants do nothing.
                boolean hasContent = (model != null && (!(TextUtils.isEmpty(model.getContent()) && (model.getImgs() == null || model.getImgs().isEmpty()))));
                ((EditorCallback) view).setHasContent(hasContent);
                break;
            case typeContent:
                ((EditorCallback) view).showDraft(model);
                break;
        }
    }
}
