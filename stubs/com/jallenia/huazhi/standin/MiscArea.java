// Part of the stand-in for the app's server (see StandInServer): the endpoints of search, login,
// settings, books and weekly activities. Its own tables are seeded from standin-data-misc.json.
package com.jallenia.huazhi.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Routes each request by path and HTTP method to a private handler, and returns null when no route
 * matches. Every handler reads and changes tables held in the shared state object, then wraps its
 * answer in StandInServer.envelope, or pages a list through server.page. A keyword search without
 * an orderKey adds one to that word's count, and api/search/hot ranks words by that count. A
 * third-party code with no linked account answers bindPhone 0, and the phone is then bound in a
 * set order: sendcode with type 4, read the code from sms/inbox, then post validatecode/third.
 * That last call opens a session and stores the link that a later login-third finds.
 */
class MiscArea implements StandInServer.Area {

    private static final java.util.regex.Pattern ACTIVITY = java.util.regex.Pattern.compile("api/activitys/\\d+");
    private static final java.util.regex.Pattern REVIEWS = java.util.regex.Pattern.compile("api/comment/activity/\\d+");

    @Override
    public JsonObject answer(StandInServer server, JsonObject state, StandInServer.Request request) {
        String path = request.path;
        boolean get = request.method.equals("GET");
        if (path.equals("api/search/hot") && get) {
            return hotWords(state, request);
        } else if (path.equals("api/search/article") && get) {
            return server.page(request, searchArticles(server, state, request));
        } else if (path.equals("api/search/community") && get) {
            return server.page(request, searchCommunity(server, state, request));
        } else if (path.equals("api/search/user") && get) {
            return server.page(request, searchUsers(server, state, request));
        } else if (path.equals("api/login/sendcode/phone") && request.method.equals("POST")
                && !request.params.containsKey("code")) {
            return sendPhoneCode(state, request);
        } else if (path.equals("sms/inbox") && get) {
            return smsInbox(state, request);
        } else if (path.equals("api/user/validatecode/third") && request.method.equals("POST")) {
            return bindPhoneAndLogin(server, state, request);
        } else if (path.equals("api/user/login-third") && request.method.equals("POST")) {
            return loginThird(server, state, request);
        } else if (path.equals("api/book/detail") && get) {
            return bookDetail(server, state, request);
        } else if (path.equals("api/book/subscribeList") && get) {
            return subscribeList(server, state, request);
        } else if (path.equals("api/book/subscribe") && request.method.equals("POST")) {
            return subscribeBook(state, request);
        } else if (ACTIVITY.matcher(path).matches() && get) {
            return activityDetail(server, state, request, Long.parseLong(path.substring(path.lastIndexOf('/') + 1)));
        } else if (path.equals("api/comment/activity") && request.method.equals("POST")) {
            return appraiseActivity(server, state, request);
        } else if (REVIEWS.matcher(path).matches() && get) {
            return server.page(request, reviews(server, state, Long.parseLong(path.substring(path.lastIndexOf('/') + 1))));
        } else if (path.equals("api/activity/topics") && get) {
            return server.page(request, activityAnswers(server, state, request));
        } else if (path.equals("api/message/manager") && get) {
            return messageSwitches(state, request);
        } else if (path.equals("api/message/switch") && request.method.equals("POST")) {
            return setMessageSwitches(state, request);
        }
        return null;
    }

    // ------------------------------------------------------------------ search

    /** The words searched most, as many as "pagesize" asks (10 without it). */
    private JsonObject hotWords(JsonObject state, StandInServer.Request request) {
        List<JsonObject> words = rows(state, "searchWords");
        Collections.sort(words, (a, b) -> Integer.compare(b.get("count").getAsInt(), a.get("count").getAsInt()));
        int size = (int) parseLong(request.params.get("pagesize"), 10);
        JsonArray list = new JsonArray();
        for (JsonObject word : words.subList(0, Math.min(size, words.size()))) {
            list.add(word.get("word"));
        }
        JsonObject result = new JsonObject();
        result.addProperty("count", list.size());
        result.add("list", list);
        return StandInServer.envelope(StandInServer.OK, "ok", result);
    }

    /** A search counts for the hot words once per keyword, on its first page. */
    private String keyword(JsonObject state, StandInServer.Request request) {
        String keyword = request.params.get("keyword");
        keyword = keyword == null ? "" : keyword.trim();
        String orderKey = request.params.get("orderKey");
        if (!keyword.isEmpty() && (orderKey == null || orderKey.isEmpty())) {
            JsonObject found = null;
            for (JsonObject word : rows(state, "searchWords")) {
                if (word.get("word").getAsString().equals(keyword)) {
                    found = word;
                }
            }
            if (found == null) {
                found = new JsonObject();
                found.addProperty("word", keyword);
                found.addProperty("count", 0);
                state.getAsJsonArray("searchWords").add(found);
            }
            found.addProperty("count", found.get("count").getAsInt() + 1);
        }
        return keyword;
    }

    /** Published articles whose title or summary holds the keyword, newest first. */
    private List<JsonObject> searchArticles(StandInServer server, JsonObject state, StandInServer.Request request) {
        String keyword = keyword(state, request);
        List<JsonObject> found = new ArrayList<>();
        if (keyword.isEmpty()) {
            return found;
        }
        for (JsonObject article : rows(state, "articles")) {
            if (holds(article, "title", keyword) || holds(article, "summary", keyword)) {
                found.add(article);
            }
        }
        Collections.sort(found, (a, b) -> Long.compare(b.get("publishTime").getAsLong(), a.get("publishTime").getAsLong()));
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject article : found) {
            items.add(server.articleItem(article, request.uid));
        }
        return items;
    }

    /**
     * Questions whose title or description holds the keyword, then answers whose text holds it,
     * newest first within each.
     */
    private List<JsonObject> searchCommunity(StandInServer server, JsonObject state, StandInServer.Request request) {
        String keyword = keyword(state, request);
        List<JsonObject> items = new ArrayList<>();
        if (keyword.isEmpty()) {
            return items;
        }
        List<JsonObject> topics = new ArrayList<>();
        for (JsonObject topic : rows(state, "topics")) {
            if (holds(topic, "title", keyword) || holds(topic, "desc", keyword)) {
                topics.add(topic);
            }
        }
        Collections.sort(topics, (a, b) -> Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong()));
        for (JsonObject topic : topics) {
            JsonObject item = new JsonObject();
            item.addProperty("type", "topic");
            item.add("id", topic.get("id"));
            item.add("topicInfo", server.topicInfo(topic, request.uid));
            items.add(item);
        }
        List<JsonObject> answers = new ArrayList<>();
        for (JsonObject answer : rows(state, "answers")) {
            if (holds(answer, "summary", keyword)) {
                answers.add(answer);
            }
        }
        Collections.sort(answers, (a, b) -> Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong()));
        for (JsonObject answer : answers) {
            items.add(server.answerItem(answer, request.uid));
        }
        return items;
    }

    /** Users whose nickname holds the keyword. */
    private List<JsonObject> searchUsers(StandInServer server, JsonObject state, StandInServer.Request request) {
        String keyword = keyword(state, request);
        List<JsonObject> items = new ArrayList<>();
        if (keyword.isEmpty()) {
            return items;
        }
        for (JsonObject user : rows(state, "users")) {
            if (holds(user, "nickname", keyword)) {
                JsonObject info = server.userInfo(user.get("uid").getAsLong());
                info.addProperty("id", user.get("uid").getAsLong());
                items.add(info);
            }
        }
        return items;
    }

    // ------------------------------------------------------------------ settings

    /** The kinds of message a user can switch off, as MsgManagerModel names them. */
    private static final String[] MESSAGE_KINDS = {"favor", "agree", "comment", "reply", "followUserPublishArticle",
            "followUserPublishTopic", "myTopicAnswered", "followTopicAnswered", "hotRecommend"};

    /** The caller's message switches; a kind never switched is on. */
    private JsonObject messageSwitches(JsonObject state, StandInServer.Request request) {
        if (request.uid == 0) {
            return StandInServer.envelope(StandInServer.NOT_LOGGED_IN, "请登录后进行操作", null);
        }
        JsonObject stored = state.getAsJsonObject("messageSwitches").getAsJsonObject(String.valueOf(request.uid));
        JsonObject result = new JsonObject();
        for (String kind : MESSAGE_KINDS) {
            result.addProperty(kind, stored == null || !stored.has(kind) || stored.get(kind).getAsBoolean());
        }
        return StandInServer.envelope(StandInServer.OK, "ok", result);
    }

    /** Stores the kinds the body names (true or false); other keys are left alone. */
    private JsonObject setMessageSwitches(JsonObject state, StandInServer.Request request) {
        if (request.uid == 0) {
            return StandInServer.envelope(StandInServer.NOT_LOGGED_IN, "请登录后进行操作", null);
        }
        JsonObject all = state.getAsJsonObject("messageSwitches");
        JsonObject stored = all.getAsJsonObject(String.valueOf(request.uid));
        if (stored == null) {
            stored = new JsonObject();
            all.add(String.valueOf(request.uid), stored);
        }
        for (String kind : MESSAGE_KINDS) {
            String value = request.params.get(kind);
            if (value != null) {
                stored.addProperty(kind, Boolean.parseBoolean(value));
            }
        }
        return StandInServer.envelope(StandInServer.OK, "ok", null);
    }

    // ------------------------------------------------------------------ login

    /**
     * Login with a third party's authorisation: type 1 WeChat (accessToken is the code WeChat
     * handed the app), 2 Weibo, 3 QQ. A code is good for one login; its openId must belong to an
     * account, which gets a new session.
     */
    private JsonObject loginThird(StandInServer server, JsonObject state, StandInServer.Request request) {
        String type = request.params.get("type");
        String code = request.params.get("accessToken");
        JsonObject grant = null;
        for (JsonObject row : rows(state, "thirdAuthCodes")) {
            if (row.get("type").getAsString().equals(type) && row.get("code").getAsString().equals(code)) {
                grant = row;
            }
        }
        if (grant == null) {
            return StandInServer.envelope(StandInServer.BAD_REQUEST, "授权已失效，请重新登录", null);
        }
        state.getAsJsonArray("thirdAuthCodes").remove(grant);
        String openId = grant.get("openId").getAsString();
        JsonObject account = null;
        for (JsonObject row : rows(state, "thirdAccounts")) {
            if (row.get("type").getAsString().equals(type) && row.get("openId").getAsString().equals(openId)) {
                account = row;
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("openId", openId);
        result.addProperty("accessToken", code);
        if (account == null) {
            // No account yet: the app binds a phone (api/user/validatecode/third), which makes one.
            result.addProperty("bindPhone", 0);
            return StandInServer.envelope(StandInServer.OK, "请绑定手机号", result);
        }
        long uid = account.get("uid").getAsLong();
        String token = server.createSession(uid);
        JsonObject user = server.userInfo(uid);
        JsonObject loginInfo = new JsonObject();
        loginInfo.addProperty("token", token);
        loginInfo.addProperty("uid", uid);
        loginInfo.add("phone", user.get("phone"));
        loginInfo.add("userInfo", user);
        result.addProperty("bindPhone", user.has("phone") && !user.get("phone").isJsonNull() ? 1 : 0);
        result.add("loginInfo", loginInfo);
        return StandInServer.envelope(StandInServer.OK, "登录成功", result);
    }

    /**
     * Sends a new six-digit code by SMS for the purpose "type" (1 register, 2 forgot password,
     * 4 bind); it replaces the phone's earlier code of that purpose.
     */
    private JsonObject sendPhoneCode(JsonObject state, StandInServer.Request request) {
        String phone = request.params.get("phone");
        String type = request.params.get("type");
        if (phone == null || !phone.matches("1\\d{10}") || type == null) {
            return StandInServer.envelope(StandInServer.BAD_REQUEST, "请输入正确的手机号", null);
        }
        JsonArray codes = state.getAsJsonArray("smsCodes");
        for (JsonObject row : rows(state, "smsCodes")) {
            if (row.get("phone").getAsString().equals(phone) && row.get("type").getAsString().equals(type)) {
                codes.remove(row);
            }
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        JsonObject row = new JsonObject();
        row.addProperty("phone", phone);
        row.addProperty("type", type);
        row.addProperty("code", code);
        codes.add(row);
        JsonObject sms = new JsonObject();
        sms.addProperty("phone", phone);
        sms.addProperty("text", "【花知】验证码 " + code + "，10分钟内有效。");
        sms.addProperty("sentAt", System.currentTimeMillis());
        state.getAsJsonArray("smsOutbox").add(sms);
        return StandInServer.envelope(StandInServer.OK, "验证码已发送", null);
    }

    private static final java.util.Random RANDOM = new java.util.Random();

    /** The SMS gateway's side: the last message sent to the phone (what the user's phone shows). */
    private JsonObject smsInbox(JsonObject state, StandInServer.Request request) {
        JsonObject last = null;
        for (JsonObject sms : rows(state, "smsOutbox")) {
            if (sms.get("phone").getAsString().equals(request.params.get("phone"))) {
                last = sms;
            }
        }
        return last == null ? StandInServer.envelope(StandInServer.NOT_FOUND, "没有短信", null)
                : StandInServer.envelope(StandInServer.OK, "ok", last);
    }

    /**
     * Binds the phone to a third-party login (type, openId from the login link) once the bind
     * code checks out: the phone's account gets the third-party account, or a new account is
     * opened for the phone; either way the user is logged in.
     */
    private JsonObject bindPhoneAndLogin(StandInServer server, JsonObject state, StandInServer.Request request) {
        String phone = request.params.get("phone");
        String type = request.params.get("type");
        String openId = request.params.get("openId");
        JsonObject sent = null;
        for (JsonObject row : rows(state, "smsCodes")) {
            if (row.get("phone").getAsString().equals(phone) && row.get("type").getAsString().equals("4")) {
                sent = row;
            }
        }
        if (sent == null || !sent.get("code").getAsString().equals(request.params.get("code"))) {
            return StandInServer.envelope(StandInServer.BAD_REQUEST, "验证码错误", null);
        }
        if (type == null || openId == null) {
            return StandInServer.envelope(StandInServer.BAD_REQUEST, "参数错误", null);
        }
        state.getAsJsonArray("smsCodes").remove(sent);
        long uid = 0;
        for (JsonObject user : rows(state, "users")) {
            if (phone.equals(user.has("phone") ? user.get("phone").getAsString() : null)) {
                uid = user.get("uid").getAsLong();
            }
        }
        if (uid == 0) {
            for (JsonObject user : rows(state, "users")) {
                uid = Math.max(uid, user.get("uid").getAsLong());
            }
            uid++;
            JsonObject user = new JsonObject();
            user.addProperty("uid", uid);
            user.addProperty("acct", uid);
            user.addProperty("nickname", "花知用户" + phone.substring(phone.length() - 4));
            user.addProperty("avatar", "");
            user.addProperty("phone", phone);
            user.addProperty("hasPass", 0);
            user.addProperty("type", 0);
            state.getAsJsonArray("users").add(user);
        }
        JsonObject account = new JsonObject();
        account.addProperty("type", Integer.parseInt(type));
        account.addProperty("openId", openId);
        account.addProperty("uid", uid);
        state.getAsJsonArray("thirdAccounts").add(account);
        JsonObject loginInfo = new JsonObject();
        loginInfo.addProperty("token", server.createSession(uid));
        loginInfo.addProperty("uid", uid);
        loginInfo.addProperty("phone", phone);
        loginInfo.add("userInfo", server.userInfo(uid));
        return StandInServer.envelope(StandInServer.OK, "绑定成功", loginInfo);
    }

    // ------------------------------------------------------------------ books

    /** A book with its author, categories and whether the caller subscribes to it. */
    private JsonObject bookDetail(StandInServer server, JsonObject state, StandInServer.Request request) {
        JsonObject book = server.findById("books", "id", parseLong(request.params.get("id"), 0));
        if (book == null) {
            return StandInServer.envelope(StandInServer.NOT_FOUND, "这本书不存在", null);
        }
        return StandInServer.envelope(StandInServer.OK, "ok", bookModel(server, state, request.uid, book));
    }

    private JsonObject bookModel(StandInServer server, JsonObject state, long uid, JsonObject book) {
        JsonObject detail = book.deepCopy();
        server.withBase(detail, "cover");
        detail.add("userInfo", server.simpleUser(book.get("uid").getAsLong()));
        detail.remove("uid");
        detail.addProperty("isSubscribe", subscription(state, uid, book.get("id").getAsLong()) != null ? 1 : 0);
        return detail;
    }

    /** The books a user (suid) subscribes to, the newest subscription first, paged as the other lists. */
    private JsonObject subscribeList(StandInServer server, JsonObject state, StandInServer.Request request) {
        long suid = parseLong(request.params.get("suid"), request.uid);
        List<JsonObject> subscriptions = new ArrayList<>();
        for (JsonObject row : rows(state, "bookSubscriptions")) {
            if (row.get("uid").getAsLong() == suid) {
                subscriptions.add(row);
            }
        }
        subscriptions.sort((a, b) -> Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong()));
        List<JsonObject> books = new ArrayList<>();
        for (JsonObject row : subscriptions) {
            JsonObject book = server.findById("books", "id", row.get("bookId").getAsLong());
            if (book != null) {
                books.add(bookModel(server, state, request.uid, book));
            }
        }
        return server.page(request, books);
    }

    /** type 1 subscribes the caller to the book, type 0 ends the subscription. */
    private JsonObject subscribeBook(JsonObject state, StandInServer.Request request) {
        if (request.uid == 0) {
            return StandInServer.envelope(StandInServer.NOT_LOGGED_IN, "请登录后进行操作", null);
        }
        long id = parseLong(request.params.get("id"), 0);
        String type = request.params.get("type");
        boolean exists = false;
        for (JsonObject book : rows(state, "books")) {
            exists |= book.get("id").getAsLong() == id;
        }
        if (!exists || !("0".equals(type) || "1".equals(type))) {
            return StandInServer.envelope(StandInServer.BAD_REQUEST, "参数错误", null);
        }
        JsonObject current = subscription(state, request.uid, id);
        JsonArray subscriptions = state.getAsJsonArray("bookSubscriptions");
        if ("1".equals(type) && current == null) {
            JsonObject row = new JsonObject();
            row.addProperty("uid", request.uid);
            row.addProperty("bookId", id);
            row.addProperty("createTime", System.currentTimeMillis());
            subscriptions.add(row);
        } else if ("0".equals(type) && current != null) {
            subscriptions.remove(current);
        }
        return StandInServer.envelope(StandInServer.OK, "1".equals(type) ? "订阅成功" : "已取消订阅", null);
    }

    private JsonObject subscription(JsonObject state, long uid, long bookId) {
        for (JsonObject row : rows(state, "bookSubscriptions")) {
            if (row.get("uid").getAsLong() == uid && row.get("bookId").getAsLong() == bookId) {
                return row;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ weekly activities

    /**
     * A weekly activity with its detail content, the reviews ("activity" comments of the comments
     * table), whether the caller bookmarked it (collections table) and what to share.
     */
    private JsonObject activityDetail(StandInServer server, JsonObject state, StandInServer.Request request, long id) {
        JsonObject activity = server.findById("activities", "id", id);
        if (activity == null) {
            return StandInServer.envelope(StandInServer.NOT_FOUND, "活动不存在", null);
        }
        JsonObject info = activity.deepCopy();
        server.withBase(info, "cover");
        server.withBase(info, "groupQR");
        for (JsonElement tag : info.getAsJsonArray("ticketTags")) {
            server.withBase(tag.getAsJsonObject(), "icon");
        }
        for (JsonElement item : info.getAsJsonArray("content")) {
            server.withBase(item.getAsJsonObject(), "url");
        }
        for (JsonElement source : info.getAsJsonArray("ticketSources")) {
            server.withBase(source.getAsJsonObject(), "url");
        }
        boolean collected = false;
        for (JsonObject row : rows(state, "collections")) {
            collected |= row.get("uid").getAsLong() == request.uid && row.get("type").getAsString().equals("activity")
                    && row.get("rid").getAsLong() == id;
        }
        info.addProperty("hasCollect", collected ? 1 : 0);
        JsonArray reviews = new JsonArray();
        for (JsonObject review : reviews(server, state, id)) {
            reviews.add(review);
        }
        JsonObject share = new JsonObject();
        share.add("shareTitle", activity.get("title"));
        share.add("shareDesc", activity.get("desc"));
        share.addProperty("shareUrl", server.getBaseUrl() + "h5/activity/" + id);
        share.addProperty("showShare", 1);
        JsonObject result = new JsonObject();
        result.add("activityInfo", info);
        result.add("commentInfo", reviews);
        result.add("shareInfo", share);
        return StandInServer.envelope(StandInServer.OK, "ok", result);
    }

    /** An activity's reviews ("activity" comments of the comments table), newest first. */
    private List<JsonObject> reviews(StandInServer server, JsonObject state, long id) {
        List<JsonObject> reviews = new ArrayList<>();
        for (JsonObject comment : rows(state, "comments")) {
            if (comment.get("type").getAsString().equals("activity") && comment.get("rid").getAsLong() == id) {
                JsonObject review = comment.deepCopy();
                review.add("userInfo", review.has("anonymous") && review.get("anonymous").getAsInt() == 1
                        ? null : server.simpleUser(comment.get("uid").getAsLong()));
                JsonArray pictures = new JsonArray();
                for (JsonElement picture : comment.has("pictures") ? comment.getAsJsonArray("pictures") : new JsonArray()) {
                    String url = picture.getAsString();
                    pictures.add(url.startsWith("http") ? url : server.getBaseUrl() + url);
                }
                review.add("pictures", pictures);
                review.add("replyList", new JsonArray());
                reviews.add(review);
            }
        }
        reviews.sort((a, b) -> Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong()));
        return reviews;
    }

    /** A review of an activity: rid, a score of 1 to 5, the text, anonymous and the pictures' URLs. */
    private JsonObject appraiseActivity(StandInServer server, JsonObject state, StandInServer.Request request) {
        if (request.uid == 0) {
            return StandInServer.envelope(StandInServer.NOT_LOGGED_IN, "请登录后进行操作", null);
        }
        long rid = parseLong(request.params.get("rid"), 0);
        long score = parseLong(request.params.get("score"), 0);
        String content = request.params.get("content");
        if (server.findById("activities", "id", rid) == null || score < 1 || score > 5
                || content == null || content.trim().isEmpty()) {
            return StandInServer.envelope(StandInServer.BAD_REQUEST, "参数错误", null);
        }
        String pictures = request.params.get("pictures");
        JsonObject row = new JsonObject();
        row.addProperty("id", CommunityArea.nextId(state, "comments"));
        row.addProperty("type", "activity");
        row.addProperty("rid", rid);
        row.addProperty("uid", request.uid);
        row.addProperty("ccid", 0);
        row.addProperty("toUid", 0);
        row.addProperty("content", content.trim());
        row.addProperty("score", score);
        row.addProperty("anonymous", parseLong(request.params.get("anonymous"), 0) == 1 ? 1 : 0);
        row.add("pictures", pictures == null ? new JsonArray() : new JsonParser().parse(pictures));
        row.addProperty("createTime", System.currentTimeMillis());
        state.getAsJsonArray("comments").add(row);
        return StandInServer.envelope(StandInServer.OK, "评价成功", null);
    }

    /** The answers to questions about an activity (activityAnswers table), as feed items. */
    private List<JsonObject> activityAnswers(StandInServer server, JsonObject state, StandInServer.Request request) {
        long activityId = parseLong(request.params.get("activityId"), 0);
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject row : rows(state, "activityAnswers")) {
            JsonObject answer = row.get("activityId").getAsLong() == activityId
                    ? server.findById("answers", "id", row.get("answerId").getAsLong()) : null;
            if (answer != null) {
                items.add(server.answerItem(answer, request.uid));
            }
        }
        return items;
    }

    // ------------------------------------------------------------------ helpers

    private static List<JsonObject> rows(JsonObject state, String table) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : state.getAsJsonArray(table)) {
            rows.add(element.getAsJsonObject());
        }
        return rows;
    }

    private static boolean holds(JsonObject row, String key, String keyword) {
        JsonElement value = row.get(key);
        return value != null && value.isJsonPrimitive() && value.getAsString().contains(keyword);
    }

    private static long parseLong(String text, long fallback) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException | NullPointerException e) {
            return fallback;
        }
    }
}
