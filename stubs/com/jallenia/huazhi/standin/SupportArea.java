// Part of the stand-in for the app's server (see StandInServer): the support side — the feedback a
// user sends from the settings (api/suggestion: text, an optional contact and the URLs of the photos
// uploaded before it). Its table (suggestions) starts empty, from standin-data-support.json.
package com.jallenia.huazhi.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

class SupportArea implements StandInServer.Area {

    /** The most photos a feedback may carry, as the feedback screen allows. */
    static final int MAX_PICTURES = 9;

    @Override
    public JsonObject answer(StandInServer server, JsonObject state, StandInServer.Request request) {
        if (request.path.equals("api/suggestion") && request.method.equals("POST")) {
            return suggestion(state, request);
        }
        return null;
    }

    /**
     * Keeps a feedback: "content" (required), "contact" (optional) and "pictures", a JSON array of
     * the photos' URLs. Feedback is taken without a login too (the login-problem form sends it).
     * Answers with the ItemStatus of the new entry (title = the thanks).
     */
    private JsonObject suggestion(JsonObject state, StandInServer.Request request) {
        String content = request.params.get("content");
        if (content == null || content.trim().isEmpty()) {
            return StandInServer.envelope(StandInServer.BAD_REQUEST, "请填写反馈内容", null);
        }
        JsonArray pictures = new JsonArray();
        String raw = request.params.get("pictures");
        if (raw != null && !raw.isEmpty()) {
            JsonElement parsed;
            try {
                parsed = new JsonParser().parse(raw);
            } catch (RuntimeException e) {
                parsed = null;
            }
            if (parsed == null || !parsed.isJsonArray()) {
                return StandInServer.envelope(StandInServer.BAD_REQUEST, "图片格式不正确", null);
            }
            pictures = parsed.getAsJsonArray();
        }
        if (pictures.size() > MAX_PICTURES) {
            return StandInServer.envelope(StandInServer.BAD_REQUEST, "最多上传" + MAX_PICTURES + "张图片", null);
        }
        JsonArray table = state.getAsJsonArray("suggestions");
        JsonObject row = new JsonObject();
        row.addProperty("id", table.size() + 1);
        row.addProperty("uid", request.uid);
        row.addProperty("content", content.trim());
        String contact = request.params.get("contact");
        if (contact != null && !contact.trim().isEmpty()) {
            row.addProperty("contact", contact.trim());
        }
        row.add("pictures", pictures);
        row.addProperty("createTime", System.currentTimeMillis());
        table.add(row);
        return StandInServer.envelope(StandInServer.OK, "感谢您的反馈", null);
    }
}
