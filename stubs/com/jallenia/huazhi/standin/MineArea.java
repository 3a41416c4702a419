// Part of the stand-in for the app's server (see StandInServer): the "我的" side — a user's counts
// (api/user/statis), another user's profile, the follow and fans lists, one's own articles by
// review state and another user's published ones, bookmarks, the profile edits, the invitation
// code, image uploads, and the message center (comments received and sent, likes received, system
// notices, and the counts of new ones). Its own tables (notifications, messageReads, inviteCodes,
// invitations, uploads) are seeded from standin-data-mine.json; it reads the main tables (users, articles,
// topics, answers, favors) and those of the article area (follows, collections, comments).
package com.jallenia.huazhi.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class MineArea implements StandInServer.Area {

    private static final Pattern USER = Pattern.compile("api/user/search/(\\d+)");

    /** Message types, as the app's MsgItemCommonModel and RedPointCountsModel name them. */
    static final int COMMENT_ARTICLE = 1;
    static final int FAVOR_ARTICLE_COMMENT = 2;
    static final int FAVOR_ARTICLE = 30;
    static final int COMMENT_ANSWER = 101;
    static final int FAVOR_ANSWER_COMMENT = 102;
    static final int FAVOR_ANSWER = 130;
    static final int SYSTEM = 201;

    @Override
    public JsonObject answer(StandInServer server, JsonObject state, StandInServer.Request request) {
        String path = request.path;
        boolean get = request.method.equals("GET");
        boolean post = request.method.equals("POST");
        Matcher m;
        if (path.equals("api/user/statis") && post) {
            return statis(server, state, request);
        } else if ((m = USER.matcher(path)).matches() && get) {
            return user(server, state, request, Long.parseLong(m.group(1)));
        } else if (path.equals("api/user/follow-list") && get) {
            return relationList(server, state, request, "follow");
        } else if (path.equals("api/user/fans-list") && get) {
            return relationList(server, state, request, "fans");
        } else if (path.equals("api/user/mutual-list") && get) {
            return relationList(server, state, request, "mutual");
        } else if (path.equals("api/article/ownlist") && get) {
            return ownArticles(server, state, request);
        } else if (path.equals("api/article/otherlist") && get) {
            return server.page(request, articles(server, state, request.uid, longParam(request, "suid"), "published"));
        } else if (path.equals("api/collection/article") && get) {
            return collectedArticles(server, state, request);
        } else if (path.equals("api/message/red-dot") && post) {
            return redDot(server, state, request);
        } else if (path.equals("api/message/comment/receive") && get) {
            return messages(server, state, request, "commentReceive");
        } else if (path.equals("api/message/comment/send") && get) {
            return messages(server, state, request, "commentSend");
        } else if (path.equals("api/message/favor/receive") && get) {
            return messages(server, state, request, "favor");
        } else if (path.equals("api/message/notification") && get) {
            return messages(server, state, request, "system");
        } else if (path.equals("apiV2/user/userinfo") && post) {
            return updateUser(server, state, request);
        } else if (path.equals("upload/image") && post) {
            return uploadImage(server, state, request);
        } else if (path.equals("api/user/invitations") && post) {
            return bindInvitation(server, state, request);
        }
        return null;
    }

    // ------------------------------------------------------------------ users

    /** The counts asked for in "arr" of the user "suid" (the caller when none is given). */
    private JsonObject statis(StandInServer server, JsonObject state, StandInServer.Request request) {
        long suid = longParam(request, "suid");
        if (suid == 0) {
            suid = request.uid;
        }
        if (suid == 0 || server.findById("users", "uid", suid) == null) {
            return StandInServer.envelope(StandInServer.BAD_REQUEST, "用户不存在", null);
        }
        String arr = request.params.get("arr");
        JsonArray keys = arr != null && arr.startsWith("[") ? new JsonParser().parse(arr).getAsJsonArray() : new JsonArray();
        JsonObject result = new JsonObject();
        for (JsonElement key : keys) {
            String name = key.getAsString();
            int count = count(server, state, suid, name, request.uid);
            if (count >= 0) {
                result.addProperty(name, count);
            }
        }
        return StandInServer.envelope(StandInServer.OK, "ok", result);
    }

    /** One count of UserStatisModel as the viewer may see it, -1 for a key the server does not know. */
    private int count(StandInServer server, JsonObject state, long uid, String key, long viewer) {
        switch (key) {
            case "fansCount":
                return countRows(state, "follows", "followUid", uid);
            case "followCount":
                return countRows(state, "follows", "uid", uid);
            case "favorsCount":
                return favorsReceived(state, uid);
            case "answerCount":
                // Others do not see (or count) the user's anonymous answers.
                int answers = 0;
                for (JsonObject answer : rows(state, "answers")) {
                    boolean anonymous = answer.has("anonymous") && answer.get("anonymous").getAsInt() == 1;
                    if (answer.get("uid").getAsLong() == uid && (viewer == uid || !anonymous)) {
                        answers++;
                    }
                }
                return answers;
            case "createTopicCount":
                return countRows(state, "topics", "publisherId", uid);
            case "followTopicCount":
                return countRows(state, "topicFollows", "uid", uid);
            case "subscribeEbookCount":
                return countRows(state, "bookSubscriptions", "uid", uid);
            case "onlineArticleCount":
            case "reviewedArticleCount":
                return ownArticleRows(state, uid, "published").size();
            case "reviewingArticleCount":
                return ownArticleRows(state, uid, "reviewing").size();
            case "refusedArticleCount":
                return ownArticleRows(state, uid, "unpass").size();
            case "collectArticleCount":
                return collected(state, uid).size();
            default:
                return -1;
        }
    }

    /** Likes given to the user's articles and answers. */
    private int favorsReceived(JsonObject state, long uid) {
        int count = 0;
        for (JsonObject favor : rows(state, "favors")) {
            long owner = owner(state, favor.get("type").getAsString(), favor.get("rid").getAsLong());
            if (owner == uid && (favor.get("type").getAsString().equals("article") || favor.get("type").getAsString().equals("answer"))) {
                count++;
            }
        }
        return count;
    }

    /** Another user's profile (User), with the caller's relation to them. */
    private JsonObject user(StandInServer server, JsonObject state, StandInServer.Request request, long uid) {
        if (server.findById("users", "uid", uid) == null) {
            return StandInServer.envelope(StandInServer.NOT_FOUND, "用户不存在", null);
        }
        JsonObject user = server.userInfo(uid);
        user.remove("phone");
        user.addProperty("relation", ArticleArea.relation(state, request.uid, uid));
        return StandInServer.envelope(StandInServer.OK, "ok", user);
    }

    /**
     * The users "searchUid" follows (follow), who follow them (fans) or both (mutual), latest first,
     * each with the caller's relation to them; paged by orderKey (a uid).
     */
    private JsonObject relationList(StandInServer server, JsonObject state, StandInServer.Request request, String kind) {
        long uid = longParam(request, "searchUid");
        if (uid == 0) {
            uid = request.uid;
        }
        if (uid == 0 || server.findById("users", "uid", uid) == null) {
            return StandInServer.envelope(StandInServer.BAD_REQUEST, "用户不存在", null);
        }
        List<Long> found = new ArrayList<>();
        for (JsonObject row : rows(state, "follows")) {
            long follower = row.get("uid").getAsLong();
            long followed = row.get("followUid").getAsLong();
            if (kind.equals("follow") && follower == uid) {
                found.add(followed);
            } else if (kind.equals("fans") && followed == uid) {
                found.add(follower);
            } else if (kind.equals("mutual") && follower == uid && ArticleArea.relation(state, uid, followed) == 3) {
                found.add(followed);
            }
        }
        Collections.reverse(found);
        List<JsonObject> items = new ArrayList<>();
        for (long other : found) {
            JsonObject user = server.simpleUser(other);
            user.addProperty("id", other);
            user.add("manifesto", server.findById("users", "uid", other).get("manifesto"));
            user.addProperty("relation", ArticleArea.relation(state, request.uid, other));
            items.add(user);
        }
        return server.page(request, items);
    }

    // ------------------------------------------------------------------ profile

    /** The profile fields the app may change (apiV2/user/userinfo), with the kind of value each takes. */
    private static final String[] TEXT_FIELDS = {"nickname", "avatar", "province", "city", "manifesto"};
    private static final String[] NUMBER_FIELDS = {"birth", "sex", "marriageStatus"};

    /**
     * Changes the fields sent (form uid + any of nickname, avatar, birth, sex, province, city,
     * marriageStatus, manifesto) on the caller's profile and answers HttpResult<Account>.
     */
    private JsonObject updateUser(StandInServer server, JsonObject state, StandInServer.Request request) {
        if (request.uid == 0) {
            return notLoggedIn();
        }
        if (longParam(request, "uid") != request.uid) {
            return StandInServer.envelope(StandInServer.BAD_REQUEST, "只能修改自己的资料", null);
        }
        JsonObject user = server.findById("users", "uid", request.uid);
        String nickname = request.params.get("nickname");
        if (nickname != null && !nickname.equals(user.get("nickname").getAsString())) {
            if (nickname.trim().isEmpty() || nickname.length() > 24) {
                return StandInServer.envelope(StandInServer.BAD_REQUEST, "昵称长度不符合要求", null);
            }
            for (JsonObject other : rows(state, "users")) {
                if (other.get("nickname").getAsString().equals(nickname)) {
                    return StandInServer.envelope(StandInServer.BAD_REQUEST, "该昵称已被使用", null);
                }
            }
        }
        for (String field : TEXT_FIELDS) {
            if (request.params.containsKey(field)) {
                user.addProperty(field, request.params.get(field));
            }
        }
        String avatar = request.params.get("avatar");
        if (avatar != null && avatar.startsWith(server.getBaseUrl())) {
            // Stored as the other images are, relative to this server.
            user.addProperty("avatar", avatar.substring(server.getBaseUrl().length()));
        }
        for (String field : NUMBER_FIELDS) {
            if (request.params.containsKey(field)) {
                user.addProperty(field, longParam(request, field));
            }
        }
        JsonObject account = server.userInfo(request.uid);
        account.addProperty("token", request.token);
        account.addProperty("visitor", 0);
        JsonObject result = new JsonObject();
        result.add("userInfo", account);
        result.addProperty("token", request.token);
        return StandInServer.envelope(StandInServer.OK, "修改成功", result);
    }

    /**
     * Binds the caller to the friend whose invitation code ("inviteCode") they were given; each
     * user is invited once, and not by themselves.
     */
    private JsonObject bindInvitation(StandInServer server, JsonObject state, StandInServer.Request request) {
        if (request.uid == 0) {
            return notLoggedIn();
        }
        String code = request.params.get("inviteCode");
        JsonObject inviter = null;
        for (JsonObject row : rows(state, "inviteCodes")) {
            if (code != null && row.get("code").getAsString().equalsIgnoreCase(code.trim())) {
                inviter = row;
            }
        }
        if (inviter == null) {
            return StandInServer.envelope(StandInServer.BAD_REQUEST, "邀请码不存在", null);
        }
        if (inviter.get("uid").getAsLong() == request.uid) {
            return StandInServer.envelope(StandInServer.BAD_REQUEST, "不能填写自己的邀请码", null);
        }
        if (countRows(state, "invitations", "uid", request.uid) > 0) {
            return StandInServer.envelope(StandInServer.BAD_REQUEST, "你已经填写过邀请码了", null);
        }
        JsonObject row = new JsonObject();
        row.addProperty("uid", request.uid);
        row.add("inviterUid", inviter.get("uid"));
        row.add("inviteCode", inviter.get("code"));
        row.addProperty("createTime", System.currentTimeMillis());
        state.getAsJsonArray("invitations").add(row);
        return StandInServer.envelope(StandInServer.OK, "邀请码填写成功", null);
    }

    /**
     * Keeps the image of the multipart part "file" (its size and format read from the bytes) and
     * answers where it now lives (PicUrlResponse). The app's other uploader (BaseImageUploadTask)
     * sends its token as the form field "token" and names the image part "image" and its place.
     */
    private JsonObject uploadImage(StandInServer server, JsonObject state, StandInServer.Request request) {
        byte[] formToken = multipartFile(request, "token");
        long uid = request.uid != 0 || formToken == null ? request.uid
                : server.uidOf(new String(formToken, java.nio.charset.StandardCharsets.UTF_8));
        if (uid == 0) {
            return notLoggedIn();
        }
        byte[] image = multipartFile(request, "file");
        for (int place = 0; image == null && place < 9; place++) {
            image = multipartFile(request, "image" + place);
        }
        if (image == null || image.length == 0) {
            return StandInServer.envelope(StandInServer.BAD_REQUEST, "没有收到图片", null);
        }
        int width = 0;
        int height = 0;
        String format;
        if (image.length > 24 && (image[0] & 0xff) == 0x89 && image[1] == 'P' && image[2] == 'N' && image[3] == 'G') {
            format = "png";
            width = readInt(image, 16);
            height = readInt(image, 20);
        } else if (image.length > 3 && (image[0] & 0xff) == 0xff && (image[1] & 0xff) == 0xd8) {
            format = "jpg";
            int[] size = jpegSize(image);
            width = size[0];
            height = size[1];
        } else {
            return StandInServer.envelope(StandInServer.BAD_REQUEST, "不支持的图片格式", null);
        }
        JsonArray uploads = state.getAsJsonArray("uploads");
        long id = uploads.size() + 1;
        JsonObject row = new JsonObject();
        row.addProperty("id", id);
        row.addProperty("uid", uid);
        row.addProperty("url", "img/upload/" + id + "." + format);
        row.addProperty("size", image.length);
        row.addProperty("width", width);
        row.addProperty("height", height);
        row.addProperty("format", format);
        uploads.add(row);
        server.keepPicture(row.get("url").getAsString(), image);
        JsonObject result = new JsonObject();
        result.addProperty("url", server.getBaseUrl() + row.get("url").getAsString());
        result.addProperty("width", width);
        result.addProperty("height", height);
        result.addProperty("format", format);
        return StandInServer.envelope(StandInServer.OK, "上传成功", result);
    }

    /** The bytes of the named part of a multipart/form-data body, null when there is none. */
    private static byte[] multipartFile(StandInServer.Request request, String name) {
        if (request.body == null || request.contentType == null || !request.contentType.startsWith("multipart/")) {
            return null;
        }
        int at = request.contentType.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        String boundary = request.contentType.substring(at + 9).replace("\"", "");
        byte[] body = request.body;
        byte[] delimiter = ("--" + boundary).getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(java.nio.charset.StandardCharsets.ISO_8859_1), headersStart);
            if (headersEnd < 0) {
                return null;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, java.nio.charset.StandardCharsets.UTF_8);
            int next = indexOf(body, delimiter, headersEnd + 4);
            if (next < 0) {
                return null;
            }
            if (headers.contains("name=\"" + name + "\"")) {
                return java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            }
            start = next;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static int readInt(byte[] data, int at) {
        return ((data[at] & 0xff) << 24) | ((data[at + 1] & 0xff) << 16) | ((data[at + 2] & 0xff) << 8) | (data[at + 3] & 0xff);
    }

    /** Width and height from the first start-of-frame segment of a JPEG. */
    private static int[] jpegSize(byte[] data) {
        int i = 2;
        while (i + 9 < data.length) {
            if ((data[i] & 0xff) != 0xff) {
                i++;
                continue;
            }
            int marker = data[i + 1] & 0xff;
            int length = ((data[i + 2] & 0xff) << 8) | (data[i + 3] & 0xff);
            if (marker >= 0xc0 && marker <= 0xc3) {
                int height = ((data[i + 5] & 0xff) << 8) | (data[i + 6] & 0xff);
                int width = ((data[i + 7] & 0xff) << 8) | (data[i + 8] & 0xff);
                return new int[]{width, height};
            }
            i += 2 + length;
        }
        return new int[]{0, 0};
    }

    // ------------------------------------------------------------------ articles and bookmarks

    /** The caller's articles in one review state: type published, reviewing or unpass. */
    private JsonObject ownArticles(StandInServer server, JsonObject state, StandInServer.Request request) {
        if (request.uid == 0) {
            return notLoggedIn();
        }
        String type = request.params.get("type");
        if (type == null || !(type.equals("published") || type.equals("reviewing") || type.equals("unpass"))) {
            return StandInServer.envelope(StandInServer.BAD_REQUEST, "参数错误", null);
        }
        return server.page(request, articles(server, state, request.uid, request.uid, type));
    }

    /** The user's articles in the review state, newest first, as Article entities. */
    private List<JsonObject> articles(StandInServer server, JsonObject state, long viewer, long uid, String status) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject article : ownArticleRows(state, uid, status)) {
            items.add(server.articleItem(article, viewer).getAsJsonObject("articleInfo"));
        }
        return items;
    }

    private List<JsonObject> ownArticleRows(JsonObject state, long uid, String status) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject article : rows(state, "articles")) {
            String articleStatus = article.has("status") ? article.get("status").getAsString() : "published";
            if (article.get("uid").getAsLong() == uid && articleStatus.equals(status)) {
                found.add(article);
            }
        }
        Collections.sort(found, (a, b) -> Long.compare(time(b), time(a)));
        return found;
    }

    /** The articles the user "uid" (the caller when none is given) bookmarked, latest first. */
    private JsonObject collectedArticles(StandInServer server, JsonObject state, StandInServer.Request request) {
        long uid = longParam(request, "uid");
        if (uid == 0) {
            uid = request.uid;
        }
        if (uid == 0) {
            return notLoggedIn();
        }
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject article : collected(state, uid)) {
            JsonObject item = server.articleItem(article, request.uid);
            item.getAsJsonObject("articleInfo").addProperty("hasCollect", hasCollected(state, request.uid, article.get("id").getAsLong()) ? 1 : 0);
            items.add(item);
        }
        return server.page(request, items);
    }

    private List<JsonObject> collected(JsonObject state, long uid) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : rows(state, "collections")) {
            if (row.get("uid").getAsLong() == uid && row.get("type").getAsString().equals("article")) {
                rows.add(row);
            }
        }
        Collections.sort(rows, (a, b) -> Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong()));
        List<JsonObject> articles = new ArrayList<>();
        for (JsonObject row : rows) {
            JsonObject article = find(state, "articles", "id", row.get("rid").getAsLong());
            if (article != null) {
                articles.add(article);
            }
        }
        return articles;
    }

    private static boolean hasCollected(JsonObject state, long uid, long aid) {
        for (JsonObject row : rows(state, "collections")) {
            if (row.get("uid").getAsLong() == uid && row.get("type").getAsString().equals("article")
                    && row.get("rid").getAsLong() == aid) {
                return true;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ messages

    /**
     * One page of the caller's messages of a kind (MsgItemCommonModel), newest first. Reading the
     * first page marks every message of that kind as read.
     */
    private JsonObject messages(StandInServer server, JsonObject state, StandInServer.Request request, String kind) {
        if (request.uid == 0) {
            return notLoggedIn();
        }
        List<JsonObject> items = new ArrayList<>();
        for (Message message : messages(server, state, request.uid, kind)) {
            items.add(message.item);
        }
        String orderKey = request.params.get("orderKey");
        if (orderKey == null || orderKey.isEmpty()) {
            for (Message message : messages(server, state, request.uid, kind)) {
                markRead(state, request.uid, message.key);
            }
        }
        return server.page(request, items);
    }

    /**
     * The new-message counts of the "types" asked for (all when none are), keyed by type, as
     * RedPointCountsModelWrapper {count: {"1": n, ...}}.
     */
    private JsonObject redDot(StandInServer server, JsonObject state, StandInServer.Request request) {
        if (request.uid == 0) {
            return notLoggedIn();
        }
        String typesParam = request.params.get("types");
        List<Integer> types = new ArrayList<>();
        if (typesParam != null && typesParam.startsWith("[")) {
            for (JsonElement type : new JsonParser().parse(typesParam).getAsJsonArray()) {
                types.add(type.getAsInt());
            }
        }
        if (types.isEmpty()) {
            Collections.addAll(types, COMMENT_ARTICLE, FAVOR_ARTICLE_COMMENT, FAVOR_ARTICLE, COMMENT_ANSWER,
                    FAVOR_ANSWER_COMMENT, FAVOR_ANSWER, SYSTEM);
        }
        JsonObject counts = new JsonObject();
        for (int type : types) {
            counts.addProperty(String.valueOf(type), 0);
        }
        for (String kind : new String[]{"commentReceive", "favor", "system"}) {
            for (Message message : messages(server, state, request.uid, kind)) {
                String type = String.valueOf(message.type);
                if (counts.has(type) && !isRead(state, request.uid, message.key)) {
                    counts.addProperty(type, counts.get(type).getAsInt() + 1);
                }
            }
        }
        JsonObject result = new JsonObject();
        result.add("count", counts);
        return StandInServer.envelope(StandInServer.OK, "ok", result);
    }

    /** A message to a user, built from the state: its read-mark key, type and list item. */
    private static final class Message {
        final String key;
        final int type;
        final long time;
        final JsonObject item;

        Message(String key, int type, long time, JsonObject item) {
            this.key = key;
            this.type = type;
            this.time = time;
            this.item = item;
        }
    }

    private List<Message> messages(StandInServer server, JsonObject state, long uid, String kind) {
        List<Message> messages = new ArrayList<>();
        if (kind.equals("commentReceive") || kind.equals("commentSend")) {
            for (JsonObject comment : rows(state, "comments")) {
                long author = comment.get("uid").getAsLong();
                long ccid = comment.get("ccid").getAsLong();
                String type = comment.get("type").getAsString();
                long rid = comment.get("rid").getAsLong();
                boolean received;
                if (ccid != 0) {
                    JsonObject parent = find(state, "comments", "id", ccid);
                    long to = comment.has("toUid") && comment.get("toUid").getAsLong() != 0 ? comment.get("toUid").getAsLong()
                            : parent == null ? 0 : parent.get("uid").getAsLong();
                    received = to == uid;
                } else {
                    received = owner(state, type, rid) == uid;
                }
                boolean mine = kind.equals("commentReceive") ? received && author != uid : author == uid;
                if (!mine || !(type.equals("article") || type.equals("answer"))) {
                    continue;
                }
                int msgType = type.equals("article") ? COMMENT_ARTICLE : COMMENT_ANSWER;
                JsonObject item = new JsonObject();
                item.add("id", comment.get("id"));
                item.addProperty("type", msgType);
                addTarget(server, state, item, type, rid, uid);
                item.add("commentInfo", comment(server, state, comment));
                if (kind.equals("commentReceive")) {
                    // Whose comment it is shows as the message's user (MsgItemCommonModel.getUserInfo
                    // reads favorInfo first).
                    JsonObject from = new JsonObject();
                    from.add("userInfo", server.simpleUser(author));
                    from.add("createTime", comment.get("createTime"));
                    item.add("favorInfo", from);
                }
                long time = comment.get("createTime").getAsLong();
                messages.add(new Message("comment:" + comment.get("id").getAsLong(), msgType, time, item));
            }
        } else if (kind.equals("favor")) {
            JsonArray favors = state.getAsJsonArray("favors");
            for (int i = 0; i < favors.size(); i++) {
                JsonObject favor = favors.get(i).getAsJsonObject();
                long from = favor.get("uid").getAsLong();
                String type = favor.get("type").getAsString();
                long rid = favor.get("rid").getAsLong();
                if (from == uid || owner(state, type, rid) != uid) {
                    continue;
                }
                if (!favor.has("createTime")) {
                    // A like stored without its time is dated when first seen.
                    favor.addProperty("createTime", System.currentTimeMillis());
                }
                long time = favor.get("createTime").getAsLong();
                int msgType;
                JsonObject item = new JsonObject();
                if (type.equals("article")) {
                    msgType = FAVOR_ARTICLE;
                    addTarget(server, state, item, "article", rid, uid);
                } else if (type.equals("answer")) {
                    msgType = FAVOR_ANSWER;
                    addTarget(server, state, item, "answer", rid, uid);
                } else {
                    JsonObject comment = find(state, "comments", "id", rid);
                    if (comment == null) {
                        continue;
                    }
                    String on = comment.get("type").getAsString();
                    msgType = on.equals("answer") ? FAVOR_ANSWER_COMMENT : FAVOR_ARTICLE_COMMENT;
                    addTarget(server, state, item, on, comment.get("rid").getAsLong(), uid);
                    item.add("commentInfo", comment(server, state, comment));
                }
                item.addProperty("id", 1000000000L + i);
                item.addProperty("type", msgType);
                JsonObject favorInfo = new JsonObject();
                favorInfo.add("userInfo", server.simpleUser(from));
                favorInfo.addProperty("createTime", time);
                item.add("favorInfo", favorInfo);
                messages.add(new Message("favor:" + type + ":" + rid + ":" + from, msgType, time, item));
            }
        } else {
            for (JsonObject notice : rows(state, "notifications")) {
                long to = notice.get("uid").getAsLong();
                if (to != 0 && to != uid) {
                    continue;
                }
                if (!notice.has("createTime")) {
                    // Seeded notices say how long ago they were sent.
                    notice.addProperty("createTime", System.currentTimeMillis() - notice.get("minutesAgo").getAsLong() * 60000L);
                }
                JsonObject from = notice.getAsJsonObject("from").deepCopy();
                server.withBase(from, "avatar");
                JsonObject systemInfo = new JsonObject();
                systemInfo.add("userInfo", from);
                systemInfo.add("content", notice.get("content").deepCopy());
                systemInfo.add("createTime", notice.get("createTime"));
                JsonObject item = new JsonObject();
                item.add("id", notice.get("id"));
                item.addProperty("type", SYSTEM);
                item.add("systemInfo", systemInfo);
                messages.add(new Message("notice:" + notice.get("id").getAsLong(), SYSTEM,
                        notice.get("createTime").getAsLong(), item));
            }
        }
        Collections.sort(messages, (a, b) -> Long.compare(b.time, a.time));
        return messages;
    }

    /** The article (articleInfo) or answer (answerInfo) a message is about. */
    private void addTarget(StandInServer server, JsonObject state, JsonObject item, String type, long rid, long uid) {
        if (type.equals("article")) {
            JsonObject article = find(state, "articles", "id", rid);
            if (article != null) {
                item.add("articleInfo", server.articleItem(article, uid).get("articleInfo"));
            }
        } else if (type.equals("answer")) {
            JsonObject answer = find(state, "answers", "id", rid);
            if (answer != null) {
                JsonObject info = server.answerItem(answer, uid).getAsJsonObject("answerInfo");
                info.add("content", answer.get("summary"));
                item.add("answerInfo", info);
            }
        }
    }

    /** A comment as the app's Comment reads it (the reply's ccid and the user it answers). */
    private static JsonObject comment(StandInServer server, JsonObject state, JsonObject row) {
        JsonObject comment = new JsonObject();
        comment.add("id", row.get("id"));
        comment.add("ccid", row.get("ccid"));
        comment.add("content", row.get("content"));
        comment.add("createTime", row.get("createTime"));
        comment.add("userInfo", server.simpleUser(row.get("uid").getAsLong()));
        long toUid = row.has("toUid") ? row.get("toUid").getAsLong() : 0;
        comment.addProperty("toUid", toUid);
        if (toUid != 0) {
            comment.add("toUserInfo", server.simpleUser(toUid));
        }
        comment.addProperty("isDelete", 0);
        return comment;
    }

    /** Who wrote the article, answer or comment; 0 when it is gone. */
    private static long owner(JsonObject state, String type, long rid) {
        JsonObject row;
        if (type.equals("article")) {
            row = find(state, "articles", "id", rid);
        } else if (type.equals("answer")) {
            row = find(state, "answers", "id", rid);
        } else {
            row = find(state, "comments", "id", rid);
        }
        return row == null ? 0 : row.get("uid").getAsLong();
    }

    private static boolean isRead(JsonObject state, long uid, String key) {
        for (JsonObject row : rows(state, "messageReads")) {
            if (row.get("uid").getAsLong() == uid && row.get("key").getAsString().equals(key)) {
                return true;
            }
        }
        return false;
    }

    private static void markRead(JsonObject state, long uid, String key) {
        if (!isRead(state, uid, key)) {
            JsonObject row = new JsonObject();
            row.addProperty("uid", uid);
            row.addProperty("key", key);
            state.getAsJsonArray("messageReads").add(row);
        }
    }

    // ------------------------------------------------------------------ helpers

    private static long time(JsonObject article) {
        return article.has("publishTime") ? article.get("publishTime").getAsLong() : article.get("createTime").getAsLong();
    }

    private static JsonObject notLoggedIn() {
        return StandInServer.envelope(StandInServer.NOT_LOGGED_IN, "请登录后进行操作", null);
    }

    private static long longParam(StandInServer.Request request, String key) {
        try {
            return (long) Double.parseDouble(request.params.get(key));
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    /** The rows of a table, none when the table is not there (an area left out). */
    private static List<JsonObject> rows(JsonObject state, String table) {
        List<JsonObject> rows = new ArrayList<>();
        if (state.has(table)) {
            for (JsonElement element : state.getAsJsonArray(table)) {
                rows.add(element.getAsJsonObject());
            }
        }
        return rows;
    }

    private static int countRows(JsonObject state, String table, String key, long value) {
        int count = 0;
        for (JsonObject row : rows(state, table)) {
            if (row.has(key) && row.get(key).getAsLong() == value) {
                count++;
            }
        }
        return count;
    }

    private static JsonObject find(JsonObject state, String table, String key, long value) {
        for (JsonObject row : rows(state, table)) {
            if (row.has(key) && row.get(key).getAsLong() == value) {
                return row;
            }
        }
        return null;
    }
}
