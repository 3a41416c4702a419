// Part of the stand-in for the app's server (see StandInServer): questions and answers — a
// question's answers and each answer's page, liking, opposing and thanking an answer, following a
// question, deleting one's own answer, writing an answer, asking a question, the answer comments,
// the lists of "my Q&A" — and publishing an article. Its own tables (answerThanks, answerOpposes,
// topicFollows, communities, communityMembers, topicCommunities) are seeded from
// standin-data-community.json; questions, answers and articles are the main tables, likes go to
// "favors", answer comments to the "comments" table (type "answer") and article bodies to
// "articleContents".
package com.jallenia.huazhi.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class CommunityArea implements StandInServer.Area {

    private static final Pattern ANSWER = Pattern.compile("api/community/answer/(\\d+)");
    private static final Pattern ANSWER_COMMENTS = Pattern.compile("api/comment/answer/(\\d+)");

    /** How long a new question stays open for answers. */
    private static final int ANSWER_HOURS = 72;

    @Override
    public JsonObject answer(StandInServer server, JsonObject state, StandInServer.Request request) {
        String path = request.path;
        boolean get = request.method.equals("GET");
        boolean post = request.method.equals("POST");
        Matcher m;
        if (path.equals("api/community/answerList") && get) {
            return answerList(server, state, request);
        } else if (path.equals("api/community/answerDetail") && get) {
            return answerDetail(server, state, request);
        } else if (path.equals("api/community/answer/favor") && post) {
            return favorAnswer(server, state, request);
        } else if (path.equals("api/community/answer/thank") && post) {
            return thankAnswer(server, state, request);
        } else if (path.equals("api/community/topic/follow") && post) {
            return followTopic(server, state, request);
        } else if ((m = ANSWER.matcher(path)).matches() && request.method.equals("DELETE")) {
            return deleteAnswer(server, state, request, Long.parseLong(m.group(1)));
        } else if (path.equals("api/community/createAnswer") && post) {
            return createAnswer(server, state, request);
        } else if (path.equals("api/community/createTopic") && post) {
            return createTopic(server, state, request);
        } else if ((m = ANSWER_COMMENTS.matcher(path)).matches() && get) {
            return answerComments(server, state, request, Long.parseLong(m.group(1)));
        } else if (path.equals("api/comment/answer") && post) {
            return commentAnswer(server, state, request);
        } else if (path.equals("api/community/joinedCommunityList") && get) {
            return server.page(request, joinedCommunities(server, state, userParam(request)));
        } else if (path.equals("api/community/myTopicList") && get) {
            return server.page(request, topicSynopses(server, state, request.uid, askedBy(state, userParam(request))));
        } else if (path.equals("api/community/followedTopicList") && get) {
            return server.page(request, topicSynopses(server, state, request.uid, followedBy(state, userParam(request))));
        } else if (path.equals("api/community/respondedTopicList") && get) {
            return server.page(request, answeredBy(server, state, request.uid, userParam(request)));
        } else if (path.equals("api/article/create") && post) {
            return createArticle(server, state, request);
        }
        return null;
    }

    // ------------------------------------------------------------------ a question and its answers

    /**
     * One page of a question's answers (TopicDetailModel): hottest first (sortType 0) or newest
     * first (sortType 1). A page starts at answerId when given, after orderKey, or ends before
     * preOrderKey; its orderKey and preOrderKey name its last and first answer while there are
     * more after or before it.
     */
    private JsonObject answerList(StandInServer server, JsonObject state, StandInServer.Request request) {
        JsonObject topic = server.findById("topics", "id", longParam(request, "topicId"));
        if (topic == null) {
            return StandInServer.envelope(StandInServer.NOT_FOUND, "问题不存在或已被删除", null);
        }
        long topicId = topic.get("id").getAsLong();
        List<JsonObject> answers = rows(state, "answers", "topicId", topicId);
        if ("1".equals(request.params.get("sortType"))) {
            answers.sort(NEWEST_FIRST);
        } else {
            answers.sort(Comparator.comparingInt((JsonObject a) -> server.countFavors("answer", a.get("id").getAsLong()))
                    .reversed().thenComparing(NEWEST_FIRST));
        }
        int pageSize = state.get("pageSize").getAsInt();
        int from = 0;
        int to;
        String orderKey = request.params.get("orderKey");
        String preOrderKey = request.params.get("preOrderKey");
        long answerId = longParam(request, "answerId");
        if (preOrderKey != null && !preOrderKey.isEmpty()) {
            to = indexOf(answers, parseLong(preOrderKey));
            if (to < 0) {
                return StandInServer.envelope(StandInServer.BAD_REQUEST, "preOrderKey 无效", null);
            }
            from = Math.max(0, to - pageSize);
        } else {
            if (orderKey != null && !orderKey.isEmpty()) {
                from = indexOf(answers, parseLong(orderKey)) + 1;
                if (from == 0) {
                    return StandInServer.envelope(StandInServer.BAD_REQUEST, "orderKey 无效", null);
                }
            } else if (answerId > 0) {
                from = Math.max(0, indexOf(answers, answerId));
            }
            to = Math.min(answers.size(), from + pageSize);
        }
        JsonArray list = new JsonArray();
        for (JsonObject answer : answers.subList(from, to)) {
            list.add(answerInfo(server, state, answer, request.uid, false));
        }
        JsonObject result = new JsonObject();
        result.addProperty("count", answers.size());
        result.add("list", list);
        result.addProperty("orderKey", to < answers.size() ? answers.get(to - 1).get("id").getAsString() : "");
        result.addProperty("preOrderKey", from > 0 ? answers.get(from).get("id").getAsString() : "");
        result.add("topicInfo", topicInfo(server, state, topic, request.uid));
        result.add("communityInfoList", topicCommunities(server, state, topicId));
        result.add("shareInfo", shareInfo(server, topic.get("title").getAsString(), topic.get("desc").getAsString(),
                "topic/" + topicId));
        return StandInServer.envelope(StandInServer.OK, "ok", result);
    }

    /**
     * The pages of the answers asked for (CommonListModel<AnswerDetailModel>): the app asks for
     * the answer it shows and the one after it at once, both under the key "id".
     */
    private JsonObject answerDetail(StandInServer server, JsonObject state, StandInServer.Request request) {
        JsonArray list = new JsonArray();
        for (long id : ids(request, "id")) {
            JsonObject answer = server.findById("answers", "id", id);
            if (answer == null) {
                continue;
            }
            JsonObject detail = new JsonObject();
            detail.addProperty("id", id);
            detail.add("answerInfo", answerInfo(server, state, answer, request.uid, true));
            JsonArray comments = new JsonArray();
            List<JsonObject> top = answerComments(state, id, true);
            top.sort(NEWEST_FIRST);
            for (JsonObject comment : top.subList(0, Math.min(3, top.size()))) {
                comments.add(commentInfo(server, state, comment, request.uid));
            }
            detail.add("commentInfo", comments);
            JsonArray recommend = new JsonArray();
            for (JsonObject article : rows(state, "articles", "uid", answer.get("uid").getAsLong())) {
                if (recommend.size() < 3 && isPublished(article)) {
                    recommend.add(server.articleItem(article, request.uid).get("articleInfo"));
                }
            }
            detail.add("recommendList", recommend);
            detail.add("userInfo", isAnonymous(answer) ? JsonNull.INSTANCE : author(server, state, answer, request.uid));
            list.add(detail);
        }
        if (list.size() == 0) {
            return StandInServer.envelope(StandInServer.NOT_FOUND, "回答不存在或已被删除", null);
        }
        JsonObject result = new JsonObject();
        result.addProperty("count", list.size());
        result.add("list", list);
        result.addProperty("orderKey", "");
        return StandInServer.envelope(StandInServer.OK, "ok", result);
    }

    /** AnswerInfoModel as the caller sees it; the body ("content") only on an answer's own page. */
    private JsonObject answerInfo(StandInServer server, JsonObject state, JsonObject answer, long uid, boolean withContent) {
        long id = answer.get("id").getAsLong();
        JsonObject info = server.answerItem(answer, uid).getAsJsonObject("answerInfo");
        if (isAnonymous(answer)) {
            info.add("userInfo", JsonNull.INSTANCE);
        } else {
            info.add("userInfo", author(server, state, answer, uid));
        }
        if (contains(state, "answerOpposes", uid, "answerId", id)) {
            info.addProperty("hasFavor", 2);
        }
        info.addProperty("thankCount", answer.get("thankCount").getAsInt() + count(state, "answerThanks", "answerId", id));
        info.addProperty("hasThank", contains(state, "answerThanks", uid, "answerId", id) ? 1 : 0);
        info.addProperty("commentCount", answerComments(state, id, false).size());
        info.addProperty("hasFollow", contains(state, "topicFollows", uid, "topicId", answer.get("topicId").getAsLong()) ? 1 : 0);
        if (withContent) {
            info.add("content", content(answer));
        } else {
            info.remove("content");
        }
        return info;
    }

    /** An answer's body; an answer kept without one has its summary as a single paragraph. */
    private static JsonArray content(JsonObject answer) {
        if (answer.has("content")) {
            return answer.getAsJsonArray("content").deepCopy();
        }
        JsonArray content = new JsonArray();
        content.add(paragraph(answer.get("summary").getAsString()));
        return content;
    }

    private static JsonObject paragraph(String text) {
        JsonObject span = new JsonObject();
        span.addProperty("type", "string");
        span.addProperty("content", text);
        JsonArray value = new JsonArray();
        value.add(span);
        JsonObject item = new JsonObject();
        item.addProperty("type", "text");
        item.add("value", value);
        return item;
    }

    private JsonObject author(StandInServer server, JsonObject state, JsonObject answer, long uid) {
        long author = answer.get("uid").getAsLong();
        JsonObject user = server.simpleUser(author);
        user.addProperty("relation", relation(state, uid, author));
        return user;
    }

    /** User.relation of other as uid sees it: 0 none, 1 I follow, 2 follows me, 3 both. */
    private static int relation(JsonObject state, long uid, long other) {
        if (uid == 0 || uid == other || !state.has("follows")) {
            return 0;
        }
        return (contains(state, "follows", uid, "followUid", other) ? 1 : 0)
                + (contains(state, "follows", other, "followUid", uid) ? 2 : 0);
    }

    /** TopicInfoModel with the caller's follow and the followers counted from the state. */
    private JsonObject topicInfo(StandInServer server, JsonObject state, JsonObject topic, long uid) {
        long id = topic.get("id").getAsLong();
        JsonObject info = server.topicInfo(topic, uid);
        info.addProperty("followCount", topic.get("followCount").getAsInt() + count(state, "topicFollows", "topicId", id));
        info.addProperty("hasFollow", contains(state, "topicFollows", uid, "topicId", id) ? 1 : 0);
        return info;
    }

    private JsonArray topicCommunities(StandInServer server, JsonObject state, long topicId) {
        JsonArray list = new JsonArray();
        for (JsonObject link : rows(state, "topicCommunities", "topicId", topicId)) {
            JsonObject community = server.findById("communities", "id", link.get("communityId").getAsLong());
            if (community != null) {
                list.add(communityInfo(server, state, community, 0));
            }
        }
        return list;
    }

    private JsonObject communityInfo(StandInServer server, JsonObject state, JsonObject community, long uid) {
        JsonObject info = community.deepCopy();
        server.withBase(info, "cover");
        info.addProperty("hasJoin", contains(state, "communityMembers", uid, "communityId", community.get("id").getAsLong()) ? 1 : 0);
        return info;
    }

    private JsonObject shareInfo(StandInServer server, String title, String content, String page) {
        JsonObject share = new JsonObject();
        share.addProperty("title", title);
        share.addProperty("content", content);
        share.addProperty("url", server.getBaseUrl() + page);
        share.addProperty("icon", "");
        share.addProperty("showShare", 1);
        return share;
    }

    // ------------------------------------------------------------------ acting on an answer

    /** status 1 likes, 2 opposes, 0 takes either back. */
    private JsonObject favorAnswer(StandInServer server, JsonObject state, StandInServer.Request request) {
        if (request.uid == 0) {
            return notLoggedIn();
        }
        long id = longParam(request, "answerId");
        if (server.findById("answers", "id", id) == null) {
            return StandInServer.envelope(StandInServer.NOT_FOUND, "回答不存在或已被删除", null);
        }
        String status = request.params.get("status");
        if (!"0".equals(status) && !"1".equals(status) && !"2".equals(status)) {
            return StandInServer.envelope(StandInServer.BAD_REQUEST, "参数错误", null);
        }
        long uid = request.uid;
        removeWhere(state.getAsJsonArray("favors"), row -> row.get("uid").getAsLong() == uid
                && row.get("type").getAsString().equals("answer") && row.get("rid").getAsLong() == id);
        removeWhere(state.getAsJsonArray("answerOpposes"), row -> row.get("uid").getAsLong() == uid
                && row.get("answerId").getAsLong() == id);
        if (status.equals("1")) {
            JsonObject favor = new JsonObject();
            favor.addProperty("uid", uid);
            favor.addProperty("type", "answer");
            favor.addProperty("rid", id);
            state.getAsJsonArray("favors").add(favor);
        } else if (status.equals("2")) {
            state.getAsJsonArray("answerOpposes").add(link(uid, "answerId", id));
        }
        JsonObject result = new JsonObject();
        result.addProperty("favorCount", server.countFavors("answer", id));
        result.addProperty("hasFavor", Integer.parseInt(status));
        return StandInServer.envelope(StandInServer.OK, status.equals("1") ? "已赞同" : status.equals("2") ? "已反对" : "已取消", result);
    }

    /** status 1 thanks the author, 0 takes it back; nobody thanks himself. */
    private JsonObject thankAnswer(StandInServer server, JsonObject state, StandInServer.Request request) {
        if (request.uid == 0) {
            return notLoggedIn();
        }
        long id = longParam(request, "answerId");
        JsonObject answer = server.findById("answers", "id", id);
        if (answer == null) {
            return StandInServer.envelope(StandInServer.NOT_FOUND, "回答不存在或已被删除", null);
        }
        if (answer.get("uid").getAsLong() == request.uid) {
            return StandInServer.envelope(StandInServer.BAD_REQUEST, "不能感谢自己的回答", null);
        }
        long uid = request.uid;
        removeWhere(state.getAsJsonArray("answerThanks"), row -> row.get("uid").getAsLong() == uid
                && row.get("answerId").getAsLong() == id);
        boolean thank = "1".equals(request.params.get("status"));
        if (thank) {
            state.getAsJsonArray("answerThanks").add(link(uid, "answerId", id));
        }
        JsonObject result = new JsonObject();
        result.addProperty("thankCount", answer.get("thankCount").getAsInt() + count(state, "answerThanks", "answerId", id));
        return StandInServer.envelope(StandInServer.OK, thank ? "已感谢" : "已取消感谢", result);
    }

    /** followType 1 follows the question, 0 unfollows it. */
    private JsonObject followTopic(StandInServer server, JsonObject state, StandInServer.Request request) {
        if (request.uid == 0) {
            return notLoggedIn();
        }
        long topicId = longParam(request, "topicId");
        JsonObject topic = server.findById("topics", "id", topicId);
        if (topic == null) {
            return StandInServer.envelope(StandInServer.NOT_FOUND, "问题不存在或已被删除", null);
        }
        long uid = request.uid;
        removeWhere(state.getAsJsonArray("topicFollows"), row -> row.get("uid").getAsLong() == uid
                && row.get("topicId").getAsLong() == topicId);
        boolean follow = "1".equals(request.params.get("followType"));
        if (follow) {
            state.getAsJsonArray("topicFollows").add(link(uid, "topicId", topicId));
        }
        JsonObject result = new JsonObject();
        result.addProperty("followCount", topic.get("followCount").getAsInt() + count(state, "topicFollows", "topicId", topicId));
        return StandInServer.envelope(StandInServer.OK, follow ? "关注成功" : "已取消关注", result);
    }

    /** Only the author deletes an answer; its likes, thanks and comments go with it. */
    private JsonObject deleteAnswer(StandInServer server, JsonObject state, StandInServer.Request request, long id) {
        if (request.uid == 0) {
            return notLoggedIn();
        }
        JsonObject answer = server.findById("answers", "id", id);
        if (answer == null) {
            return StandInServer.envelope(StandInServer.NOT_FOUND, "回答不存在或已被删除", null);
        }
        if (answer.get("uid").getAsLong() != request.uid) {
            return StandInServer.envelope(StandInServer.BAD_REQUEST, "只能删除自己的回答", null);
        }
        removeWhere(state.getAsJsonArray("answers"), row -> row.get("id").getAsLong() == id);
        removeWhere(state.getAsJsonArray("favors"), row -> row.get("type").getAsString().equals("answer")
                && row.get("rid").getAsLong() == id);
        removeWhere(state.getAsJsonArray("answerThanks"), row -> row.get("answerId").getAsLong() == id);
        removeWhere(state.getAsJsonArray("answerOpposes"), row -> row.get("answerId").getAsLong() == id);
        if (state.has("comments")) {
            removeWhere(state.getAsJsonArray("comments"), row -> row.get("type").getAsString().equals("answer")
                    && row.get("rid").getAsLong() == id);
        }
        return StandInServer.envelope(StandInServer.OK, "删除成功", null);
    }

    // ------------------------------------------------------------------ writing

    /**
     * A new answer (EditCommonData<BaseEntity>): content is the editor's JSON list of items, or
     * plain text; one answer per user and question.
     */
    private JsonObject createAnswer(StandInServer server, JsonObject state, StandInServer.Request request) {
        if (request.uid == 0) {
            return notLoggedIn();
        }
        JsonObject topic = server.findById("topics", "id", longParam(request, "topicId"));
        if (topic == null) {
            return StandInServer.envelope(StandInServer.NOT_FOUND, "问题不存在或已被删除", null);
        }
        long topicId = topic.get("id").getAsLong();
        String uid = request.params.get("uid");
        if (uid != null && !uid.isEmpty() && parseLong(uid) != request.uid) {
            return StandInServer.envelope(StandInServer.BAD_REQUEST, "用户不符", null);
        }
        for (JsonObject answer : rows(state, "answers", "topicId", topicId)) {
            if (answer.get("uid").getAsLong() == request.uid) {
                return StandInServer.envelope(StandInServer.BAD_REQUEST, "你已经回答过这个问题", null);
            }
        }
        JsonArray content = editorContent(request.params.get("content"));
        String text = plainText(content);
        if (text.isEmpty() && images(content).size() == 0) {
            return StandInServer.envelope(StandInServer.BAD_REQUEST, "回答内容不能为空", null);
        }
        String summary = request.params.get("summary");
        JsonObject answer = new JsonObject();
        answer.addProperty("id", nextId(state, "answers"));
        answer.addProperty("topicId", topicId);
        answer.addProperty("uid", request.uid);
        answer.addProperty("summary", summary != null && !summary.isEmpty() ? summary : text.length() > 100 ? text.substring(0, 100) : text);
        answer.addProperty("commentCount", 0);
        answer.addProperty("thankCount", 0);
        answer.addProperty("hasThank", 0);
        answer.addProperty("hasFollow", 0);
        answer.addProperty("anonymous", "1".equals(request.params.get("anonymous")) ? 1 : 0);
        answer.add("pictures", images(content));
        answer.add("media", new JsonArray());
        answer.add("content", content);
        answer.addProperty("createTime", System.currentTimeMillis());
        state.getAsJsonArray("answers").add(answer);
        JsonObject data = new JsonObject();
        data.add("id", answer.get("id"));
        JsonObject result = new JsonObject();
        result.add("data", data);
        return StandInServer.envelope(StandInServer.OK, "回答成功", result);
    }

    /** A new question (BaseEntity id), in the circles ("communities") picked for it. */
    private JsonObject createTopic(StandInServer server, JsonObject state, StandInServer.Request request) {
        if (request.uid == 0) {
            return notLoggedIn();
        }
        String title = request.params.get("title");
        String desc = request.params.get("desc");
        if (title == null || title.trim().isEmpty()) {
            return StandInServer.envelope(StandInServer.BAD_REQUEST, "问题标题不能为空", null);
        }
        JsonObject topic = new JsonObject();
        topic.addProperty("id", nextId(state, "topics"));
        topic.addProperty("publisherId", request.uid);
        topic.addProperty("title", title.trim());
        topic.addProperty("desc", desc == null ? "" : desc.trim());
        topic.addProperty("followCount", 0);
        topic.addProperty("hasFollow", 0);
        topic.addProperty("updateCount", 0);
        topic.addProperty("createTime", System.currentTimeMillis());
        topic.addProperty("answerHours", ANSWER_HOURS);
        state.getAsJsonArray("topics").add(topic);
        String communities = request.params.get("communities");
        if (communities != null && communities.startsWith("[")) {
            for (JsonElement id : new JsonParser().parse(communities).getAsJsonArray()) {
                if (server.findById("communities", "id", id.getAsLong()) != null) {
                    JsonObject link = new JsonObject();
                    link.add("topicId", topic.get("id"));
                    link.addProperty("communityId", id.getAsLong());
                    state.getAsJsonArray("topicCommunities").add(link);
                }
            }
        }
        JsonObject result = new JsonObject();
        result.add("id", topic.get("id"));
        return StandInServer.envelope(StandInServer.OK, "发布成功", result);
    }

    /**
     * A new article, sent for review: the body goes to "articleContents", the row to "articles"
     * with the status "reviewing". key is the draft's id: sending a draft twice keeps one article.
     */
    private JsonObject createArticle(StandInServer server, JsonObject state, StandInServer.Request request) {
        if (request.uid == 0) {
            return notLoggedIn();
        }
        String title = request.params.get("title");
        if (title == null || title.trim().isEmpty()) {
            return StandInServer.envelope(StandInServer.BAD_REQUEST, "标题不能为空", null);
        }
        JsonArray content = editorContent(request.params.get("content"));
        String text = plainText(content);
        if (text.isEmpty()) {
            return StandInServer.envelope(StandInServer.BAD_REQUEST, "正文不能为空", null);
        }
        String key = request.params.get("key");
        for (JsonObject article : rows(state, "articles", "uid", request.uid)) {
            if (key != null && article.has("draftKey") && article.get("draftKey").getAsString().equals(key)) {
                return StandInServer.envelope(StandInServer.BAD_REQUEST, "这篇文章已经投过稿了", null);
            }
        }
        long now = System.currentTimeMillis();
        JsonObject article = new JsonObject();
        article.addProperty("id", nextId(state, "articles"));
        article.addProperty("uid", request.uid);
        article.addProperty("title", title.trim());
        article.addProperty("summary", text.length() > 60 ? text.substring(0, 60) : text);
        String avatar = request.params.get("avatar");
        article.addProperty("avatar", avatar == null ? "" : avatar);
        article.addProperty("cid", 0);
        article.addProperty("commentNum", 0);
        article.addProperty("hasCollect", 0);
        article.addProperty("hasRead", 0);
        article.addProperty("bitProperty", 0);
        article.addProperty("createTime", now);
        article.addProperty("publishTime", now);
        article.addProperty("recommended", false);
        article.addProperty("status", "reviewing");
        article.addProperty("isOriginal", "1".equals(request.params.get("isOriginal")) ? 1 : 0);
        if (key != null) {
            article.addProperty("draftKey", key);
        }
        String pictures = request.params.get("pictures");
        article.add("pictures", pictures != null && pictures.startsWith("[") ? new JsonParser().parse(pictures) : new JsonArray());
        state.getAsJsonArray("articles").add(article);
        if (!state.has("articleContents")) {
            state.add("articleContents", new JsonArray());
        }
        JsonObject body = new JsonObject();
        body.add("aid", article.get("id"));
        body.add("content", content);
        state.getAsJsonArray("articleContents").add(body);
        JsonObject result = new JsonObject();
        result.add("id", article.get("id"));
        return StandInServer.envelope(StandInServer.OK, "投稿成功，等待审核", result);
    }

    /** The editor's content: a JSON list of items (or its text form); anything else is one paragraph. */
    private static JsonArray editorContent(String raw) {
        if (raw == null) {
            return new JsonArray();
        }
        String text = raw.trim();
        try {
            JsonElement element = new JsonParser().parse(text);
            if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
                text = element.getAsString().trim();
                element = text.startsWith("[") ? new JsonParser().parse(text) : element;
            }
            if (element.isJsonArray()) {
                return element.getAsJsonArray();
            }
        } catch (RuntimeException e) {
            // plain text
        }
        JsonArray content = new JsonArray();
        if (!text.isEmpty()) {
            content.add(paragraph(text));
        }
        return content;
    }

    /** The text of the content's paragraphs, joined by new lines. */
    private static String plainText(JsonArray content) {
        StringBuilder text = new StringBuilder();
        for (JsonElement element : content) {
            if (!element.isJsonObject()) {
                continue;
            }
            JsonObject item = element.getAsJsonObject();
            if (!item.has("type") || !item.get("type").getAsString().equals("text") || !item.has("value")) {
                continue;
            }
            StringBuilder line = new StringBuilder();
            collectText(item.get("value"), line);
            if (line.toString().trim().length() > 0) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(line.toString().trim());
            }
        }
        return text.toString();
    }

    private static void collectText(JsonElement value, StringBuilder line) {
        if (value.isJsonArray()) {
            for (JsonElement element : value.getAsJsonArray()) {
                collectText(element, line);
            }
        } else if (value.isJsonObject() && value.getAsJsonObject().has("content")) {
            line.append(value.getAsJsonObject().get("content").getAsString());
        } else if (value.isJsonPrimitive()) {
            line.append(value.getAsString());
        }
    }

    /** The pictures of the content's image items (PicUrl: url, width, height, format). */
    private static JsonArray images(JsonArray content) {
        JsonArray pictures = new JsonArray();
        for (JsonElement element : content) {
            if (element.isJsonObject() && element.getAsJsonObject().has("type")
                    && element.getAsJsonObject().get("type").getAsString().equals("image")) {
                JsonObject item = element.getAsJsonObject();
                JsonObject picture = new JsonObject();
                for (String key : new String[]{"url", "width", "height", "format", "size"}) {
                    if (item.has(key)) {
                        picture.add(key, item.get(key));
                    }
                }
                pictures.add(picture);
            }
        }
        return pictures;
    }

    // ------------------------------------------------------------------ answer comments

    /** The comments on an answer, hottest first or newest first (order 2), with their first replies. */
    private JsonObject answerComments(StandInServer server, JsonObject state, StandInServer.Request request, long id) {
        if (server.findById("answers", "id", id) == null) {
            return StandInServer.envelope(StandInServer.NOT_FOUND, "回答不存在或已被删除", null);
        }
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject row : answerComments(state, id, true)) {
            items.add(commentInfo(server, state, row, request.uid));
        }
        if ("2".equals(request.params.get("order"))) {
            items.sort(NEWEST_FIRST);
        } else {
            items.sort(Comparator.comparingInt((JsonObject c) -> c.get("favorNum").getAsInt() + c.get("replyNum").getAsInt() * 2)
                    .reversed().thenComparing(NEWEST_FIRST));
        }
        JsonObject reply = server.page(request, items);
        JsonObject page = reply.getAsJsonObject("msg");
        if (page != null) {
            page.addProperty("upOrderkey", "");
            page.addProperty("order", "2".equals(request.params.get("order")) ? 2 : 1);
        }
        return reply;
    }

    /** A comment on an answer: HttpResult<Comment> {commentInfo, commentNum}. */
    private JsonObject commentAnswer(StandInServer server, JsonObject state, StandInServer.Request request) {
        if (request.uid == 0) {
            return notLoggedIn();
        }
        long id = longParam(request, "rid");
        if (server.findById("answers", "id", id) == null) {
            return StandInServer.envelope(StandInServer.NOT_FOUND, "回答不存在或已被删除", null);
        }
        String content = request.params.get("content");
        if (content == null || content.trim().isEmpty()) {
            return StandInServer.envelope(StandInServer.BAD_REQUEST, "评论内容不能为空", null);
        }
        if (!state.has("comments")) {
            state.add("comments", new JsonArray());
        }
        JsonObject row = new JsonObject();
        row.addProperty("id", nextId(state, "comments"));
        row.addProperty("type", "answer");
        row.addProperty("rid", id);
        row.addProperty("uid", request.uid);
        row.addProperty("ccid", 0);
        row.addProperty("toUid", 0);
        row.addProperty("content", content.trim());
        row.addProperty("createTime", System.currentTimeMillis());
        state.getAsJsonArray("comments").add(row);
        JsonObject result = new JsonObject();
        result.add("commentInfo", commentInfo(server, state, row, request.uid));
        result.addProperty("commentNum", answerComments(state, id, false).size());
        return StandInServer.envelope(StandInServer.OK, "评论成功", result);
    }

    /** The answer's comments (with their replies unless topLevel). */
    private static List<JsonObject> answerComments(JsonObject state, long id, boolean topLevel) {
        List<JsonObject> list = new ArrayList<>();
        if (!state.has("comments")) {
            return list;
        }
        for (JsonElement element : state.getAsJsonArray("comments")) {
            JsonObject row = element.getAsJsonObject();
            if (row.get("type").getAsString().equals("answer") && row.get("rid").getAsLong() == id
                    && (!topLevel || row.get("ccid").getAsLong() == 0)) {
                list.add(row);
            }
        }
        return list;
    }

    /** The app's Comment, with the first two replies of a top-level comment. */
    private JsonObject commentInfo(StandInServer server, JsonObject state, JsonObject row, long uid) {
        long id = row.get("id").getAsLong();
        JsonObject comment = new JsonObject();
        comment.addProperty("id", id);
        comment.add("aid", row.get("rid"));
        comment.add("ccid", row.get("ccid"));
        comment.add("content", row.get("content"));
        comment.add("createTime", row.get("createTime"));
        comment.add("userInfo", server.simpleUser(row.get("uid").getAsLong()));
        comment.addProperty("favorNum", server.countFavors("comment", id));
        comment.addProperty("hasFavor", server.hasFavor(uid, "comment", id) ? 1 : 0);
        long toUid = row.get("toUid").getAsLong();
        comment.addProperty("toUid", toUid);
        if (toUid != 0) {
            comment.add("toUserInfo", server.simpleUser(toUid));
        }
        List<JsonObject> replies = new ArrayList<>();
        for (JsonElement element : state.getAsJsonArray("comments")) {
            if (element.getAsJsonObject().get("ccid").getAsLong() == id) {
                replies.add(element.getAsJsonObject());
            }
        }
        replies.sort(Comparator.comparingLong(r -> r.get("createTime").getAsLong()));
        comment.addProperty("replyNum", replies.size());
        JsonArray replyList = new JsonArray();
        if (row.get("ccid").getAsLong() == 0) {
            for (JsonObject reply : replies.subList(0, Math.min(2, replies.size()))) {
                replyList.add(commentInfo(server, state, reply, uid));
            }
        }
        comment.add("replyList", replyList);
        comment.addProperty("isDelete", 0);
        return comment;
    }

    // ------------------------------------------------------------------ my Q&A

    private List<JsonObject> joinedCommunities(StandInServer server, JsonObject state, long uid) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject member : rows(state, "communityMembers", "uid", uid)) {
            JsonObject community = server.findById("communities", "id", member.get("communityId").getAsLong());
            if (community != null) {
                items.add(communityInfo(server, state, community, uid));
            }
        }
        return items;
    }

    /** The questions uid asked, newest first. */
    private static List<JsonObject> askedBy(JsonObject state, long uid) {
        List<JsonObject> topics = rows(state, "topics", "publisherId", uid);
        topics.sort(NEWEST_FIRST);
        return topics;
    }

    /** The questions uid follows, the latest followed first. */
    private static List<JsonObject> followedBy(JsonObject state, long uid) {
        List<JsonObject> topics = new ArrayList<>();
        List<JsonObject> follows = rows(state, "topicFollows", "uid", uid);
        Collections.reverse(follows);
        for (JsonObject follow : follows) {
            for (JsonObject topic : rows(state, "topics", "id", follow.get("topicId").getAsLong())) {
                topics.add(topic);
            }
        }
        return topics;
    }

    /** CircleQuestionReplySynopsisModel items (type "circle_question_reply_synopsis"). */
    private List<JsonObject> topicSynopses(StandInServer server, JsonObject state, long uid, List<JsonObject> topics) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject topic : topics) {
            long id = topic.get("id").getAsLong();
            JsonObject item = new JsonObject();
            item.addProperty("type", "circle_question_reply_synopsis");
            item.addProperty("id", id);
            item.add("topicInfo", topicInfo(server, state, topic, uid));
            JsonArray communities = topicCommunities(server, state, id);
            if (communities.size() > 0) {
                item.add("communityInfo", communities.get(0));
            }
            item.add("shareInfo", shareInfo(server, topic.get("title").getAsString(), topic.get("desc").getAsString(), "topic/" + id));
            items.add(item);
        }
        return items;
    }

    /** The answers suid wrote, newest first, as home feed items (HomeRecommendModel, type "answer"). */
    private List<JsonObject> answeredBy(StandInServer server, JsonObject state, long uid, long suid) {
        List<JsonObject> answers = rows(state, "answers", "uid", suid);
        answers.sort(NEWEST_FIRST);
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject answer : answers) {
            if (isAnonymous(answer) && suid != uid) {
                continue;
            }
            JsonObject item = server.answerItem(answer, uid);
            item.add("answerInfo", answerInfo(server, state, answer, uid, false));
            JsonObject topic = server.findById("topics", "id", answer.get("topicId").getAsLong());
            item.add("topicInfo", topicInfo(server, state, topic, uid));
            items.add(item);
        }
        return items;
    }

    // ------------------------------------------------------------------ helpers

    private static final Comparator<JsonObject> NEWEST_FIRST =
            (a, b) -> Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong());

    private static boolean isAnonymous(JsonObject answer) {
        return answer.has("anonymous") && answer.get("anonymous").getAsInt() == 1;
    }

    private static boolean isPublished(JsonObject article) {
        return !article.has("status") || article.get("status").getAsString().equals("published");
    }

    /** suid, the user whose lists are asked for; the caller when none is given. */
    private static long userParam(StandInServer.Request request) {
        long suid = longParam(request, "suid");
        return suid > 0 ? suid : request.uid;
    }

    /** Every value of key in the query, in order, each once. */
    private static Set<Long> ids(StandInServer.Request request, String key) {
        Set<Long> ids = new LinkedHashSet<>();
        if (request.query != null) {
            for (String pair : request.query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && decode(pair.substring(0, eq)).equals(key)) {
                    long id = parseLong(decode(pair.substring(eq + 1)));
                    if (id > 0) {
                        ids.add(id);
                    }
                }
            }
        }
        if (ids.isEmpty() && parseLong(request.params.get(key)) > 0) {
            ids.add(parseLong(request.params.get(key)));
        }
        return ids;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, StandardCharsets.UTF_8.name());
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int indexOf(List<JsonObject> rows, long id) {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).get("id").getAsLong() == id) {
                return i;
            }
        }
        return -1;
    }

    private static List<JsonObject> rows(JsonObject state, String table, String key, long value) {
        List<JsonObject> rows = new ArrayList<>();
        if (!state.has(table)) {
            return rows;
        }
        for (JsonElement element : state.getAsJsonArray(table)) {
            JsonObject row = element.getAsJsonObject();
            if (row.has(key) && row.get(key).getAsLong() == value) {
                rows.add(row);
            }
        }
        return rows;
    }

    private static int count(JsonObject state, String table, String key, long value) {
        return rows(state, table, key, value).size();
    }

    /** Whether table holds the row {uid, key: value}. */
    private static boolean contains(JsonObject state, String table, long uid, String key, long value) {
        if (uid == 0) {
            return false;
        }
        for (JsonObject row : rows(state, table, "uid", uid)) {
            if (row.get(key).getAsLong() == value) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject link(long uid, String key, long value) {
        JsonObject row = new JsonObject();
        row.addProperty("uid", uid);
        row.addProperty(key, value);
        row.addProperty("createTime", System.currentTimeMillis());
        return row;
    }

    static long nextId(JsonObject state, String table) {
        long id = 0;
        for (JsonElement element : state.getAsJsonArray(table)) {
            id = Math.max(id, element.getAsJsonObject().get("id").getAsLong());
        }
        return id + 1;
    }

    private interface RowTest {
        boolean test(JsonObject row);
    }

    private static void removeWhere(JsonArray rows, RowTest test) {
        for (Iterator<JsonElement> it = rows.iterator(); it.hasNext(); ) {
            if (test.test(it.next().getAsJsonObject())) {
                it.remove();
            }
        }
    }

    private static JsonObject notLoggedIn() {
        return StandInServer.envelope(StandInServer.NOT_LOGGED_IN, "请登录后进行操作", null);
    }

    private static long longParam(StandInServer.Request request, String key) {
        return parseLong(request.params.get(key));
    }

    private static long parseLong(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }
}
