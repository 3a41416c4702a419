// Part of the stand-in for the app's server (see StandInServer): reading an article and what a
// reader does there — likes, bookmarks, following the author, deleting one's own article — and the
// article's comments with their replies (replies and deletions for any comment in the table,
// answer comments too), reports, and the catalogue of the book an article belongs to. Its own
// tables (articleContents, comments, collections, follows, reportTypes, reports, articleReads,
// bookChapters) are seeded from standin-data-article.json; likes go to the main "favors" table.
package com.jallenia.huazhi.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class ArticleArea implements StandInServer.Area {

    private static final Pattern ARTICLE = Pattern.compile("api/article/(\\d+)");
    private static final Pattern COMMENTS = Pattern.compile("api/comment/article/(\\d+)");
    private static final Pattern REPLIES = Pattern.compile("api/comment/reply/(\\d+)");
    private static final Pattern COMMENT = Pattern.compile("api/comment/(\\d+)");

    /** The app sends a comment's likes with an empty type (Comment.getResourceType). */
    private static final String COMMENT_TYPE = "comment";

    @Override
    public JsonObject answer(StandInServer server, JsonObject state, StandInServer.Request request) {
        String path = request.path;
        String method = request.method;
        Matcher m;
        if ((m = ARTICLE.matcher(path)).matches()) {
            long id = Long.parseLong(m.group(1));
            if (method.equals("GET")) {
                return articleDetail(server, state, request, id);
            } else if (method.equals("DELETE")) {
                return deleteArticle(server, state, request, id);
            }
        } else if (path.equals("api/favor/common")) {
            return favor(server, state, request);
        } else if (path.equals("api/collection") && (method.equals("POST") || method.equals("DELETE"))) {
            return collect(server, state, request);
        } else if (path.equals("api/user/follow") && (method.equals("GET") || method.equals("POST"))) {
            return follow(server, state, request, longParam(request, "uid2"), true);
        } else if (path.equals("api/user/unfollow") && method.equals("DELETE")) {
            return follow(server, state, request, longParam(request, "uid1"), false);
        } else if (path.equals("api/book/article/read") && method.equals("POST")) {
            return markRead(server, state, request);
        } else if (path.equals("api/book/catalogue") && method.equals("GET")) {
            return catalogue(server, state, request);
        } else if ((m = COMMENTS.matcher(path)).matches() && method.equals("GET")) {
            return commentList(server, state, request, Long.parseLong(m.group(1)));
        } else if (path.equals("api/comment/article") && method.equals("POST")) {
            return postComment(server, state, request);
        } else if ((m = REPLIES.matcher(path)).matches() && method.equals("GET")) {
            return replyList(server, state, request, Long.parseLong(m.group(1)));
        } else if (path.equals("api/comment/reply") && method.equals("POST")) {
            return postReply(server, state, request);
        } else if ((m = COMMENT.matcher(path)).matches() && method.equals("DELETE")) {
            return deleteComment(server, state, request, Long.parseLong(m.group(1)));
        } else if (path.equals("api/report/types") && method.equals("GET")) {
            return reportTypes(state);
        } else if (path.equals("api/report") && method.equals("POST")) {
            return report(server, state, request);
        }
        return null;
    }

    // ------------------------------------------------------------------ the article

    /** CommonData<ArticleDetail>: {articleInfo, shareInfo}. */
    private JsonObject articleDetail(StandInServer server, JsonObject state, StandInServer.Request request, long id) {
        JsonObject article = server.findById("articles", "id", id);
        if (article == null) {
            return StandInServer.envelope(StandInServer.NOT_FOUND, "文章不存在或已被删除", null);
        }
        JsonObject info = server.articleItem(article, request.uid).getAsJsonObject("articleInfo");
        JsonObject contents = find(state, "articleContents", "aid", id);
        info.add("content", contents == null ? new JsonArray() : contents.get("content").deepCopy());
        info.addProperty("commentNum", countComments(state, id));
        info.addProperty("hasCollect", hasCollected(state, request.uid, "article", id) ? 1 : 0);
        info.addProperty("hasRead", hasRead(state, request.uid, id) ? 1 : 0);
        info.getAsJsonObject("userInfo").addProperty("relation", relation(state, request.uid, article.get("uid").getAsLong()));
        JsonObject share = new JsonObject();
        share.add("shareTitle", article.get("title"));
        share.add("shareDesc", article.get("summary"));
        share.add("shareImage", info.get("avatar"));
        share.addProperty("shareUrl", server.getBaseUrl() + "article/" + id + ".html");
        JsonObject result = new JsonObject();
        result.add("articleInfo", info);
        result.add("shareInfo", share);
        return StandInServer.envelope(StandInServer.OK, "ok", result);
    }

    /** Only the author may delete; the article leaves the lists with it. */
    private JsonObject deleteArticle(StandInServer server, JsonObject state, StandInServer.Request request, long id) {
        if (request.uid == 0) {
            return notLoggedIn();
        }
        JsonObject article = server.findById("articles", "id", id);
        if (article == null) {
            return StandInServer.envelope(StandInServer.NOT_FOUND, "文章不存在或已被删除", null);
        }
        if (article.get("uid").getAsLong() != request.uid) {
            return StandInServer.envelope(StandInServer.BAD_REQUEST, "只能删除自己的文章", null);
        }
        state.getAsJsonArray("articles").remove(article);
        removeWhere(state.getAsJsonArray("recommend"), row -> row.get("type").getAsString().equals("article")
                && row.get("id").getAsLong() == id);
        removeWhere(state.getAsJsonArray("comments"), row -> row.get("type").getAsString().equals("article")
                && row.get("rid").getAsLong() == id);
        return StandInServer.envelope(StandInServer.OK, "删除成功", null);
    }

    /** POST likes, DELETE takes the like back; the answer is the new count (HttpResult<Integer>). */
    private JsonObject favor(StandInServer server, JsonObject state, StandInServer.Request request) {
        if (!request.method.equals("POST") && !request.method.equals("DELETE")) {
            return null;
        }
        if (request.uid == 0) {
            return notLoggedIn();
        }
        String type = request.params.get("type");
        long rid = longParam(request, "rid");
        if (type == null || rid <= 0) {
            return StandInServer.envelope(StandInServer.BAD_REQUEST, "参数错误", null);
        }
        if (type.isEmpty()) {
            type = COMMENT_TYPE;
        }
        JsonArray favors = state.getAsJsonArray("favors");
        final String favorType = type;
        removeWhere(favors, row -> row.get("uid").getAsLong() == request.uid
                && row.get("type").getAsString().equals(favorType) && row.get("rid").getAsLong() == rid);
        if (request.method.equals("POST")) {
            JsonObject favor = new JsonObject();
            favor.addProperty("uid", request.uid);
            favor.addProperty("type", type);
            favor.addProperty("rid", rid);
            favors.add(favor);
        }
        JsonObject result = new JsonObject();
        result.addProperty("favorNum", server.countFavors(type, rid));
        return StandInServer.envelope(StandInServer.OK, request.method.equals("POST") ? "点赞成功" : "已取消点赞", result);
    }

    private JsonObject collect(StandInServer server, JsonObject state, StandInServer.Request request) {
        if (request.uid == 0) {
            return notLoggedIn();
        }
        String type = request.params.get("type");
        long rid = longParam(request, "rid");
        if (type == null || type.isEmpty() || rid <= 0) {
            return StandInServer.envelope(StandInServer.BAD_REQUEST, "参数错误", null);
        }
        JsonArray collections = state.getAsJsonArray("collections");
        removeWhere(collections, row -> row.get("uid").getAsLong() == request.uid
                && row.get("type").getAsString().equals(type) && row.get("rid").getAsLong() == rid);
        if (request.method.equals("POST")) {
            JsonObject row = new JsonObject();
            row.addProperty("uid", request.uid);
            row.addProperty("type", type);
            row.addProperty("rid", rid);
            row.addProperty("createTime", System.currentTimeMillis());
            collections.add(row);
            return StandInServer.envelope(StandInServer.OK, "收藏成功", null);
        }
        return StandInServer.envelope(StandInServer.OK, "已取消收藏", null);
    }

    private JsonObject follow(StandInServer server, JsonObject state, StandInServer.Request request, long other, boolean follow) {
        if (request.uid == 0) {
            return notLoggedIn();
        }
        if (other <= 0 || server.findById("users", "uid", other) == null) {
            return StandInServer.envelope(StandInServer.BAD_REQUEST, "用户不存在", null);
        }
        if (other == request.uid) {
            return StandInServer.envelope(StandInServer.BAD_REQUEST, "不能关注自己", null);
        }
        JsonArray follows = state.getAsJsonArray("follows");
        removeWhere(follows, row -> row.get("uid").getAsLong() == request.uid && row.get("followUid").getAsLong() == other);
        if (follow) {
            JsonObject row = new JsonObject();
            row.addProperty("uid", request.uid);
            row.addProperty("followUid", other);
            follows.add(row);
        }
        JsonObject result = new JsonObject();
        result.addProperty("relation", relation(state, request.uid, other));
        return StandInServer.envelope(StandInServer.OK, follow ? "关注成功" : "已取消关注", result);
    }

    /** User.relation of other as uid sees it: 0 none, 1 I follow, 2 follows me, 3 both. */
    static int relation(JsonObject state, long uid, long other) {
        if (uid == 0 || uid == other) {
            return 0;
        }
        return (follows(state, uid, other) ? 1 : 0) + (follows(state, other, uid) ? 2 : 0);
    }

    private static boolean follows(JsonObject state, long uid, long other) {
        for (JsonElement element : state.getAsJsonArray("follows")) {
            JsonObject row = element.getAsJsonObject();
            if (row.get("uid").getAsLong() == uid && row.get("followUid").getAsLong() == other) {
                return true;
            }
        }
        return false;
    }

    private JsonObject markRead(StandInServer server, JsonObject state, StandInServer.Request request) {
        long aid = longParam(request, "aid");
        if (server.findById("articles", "id", aid) == null) {
            return StandInServer.envelope(StandInServer.NOT_FOUND, "文章不存在或已被删除", null);
        }
        if (request.uid != 0 && !hasRead(state, request.uid, aid)) {
            JsonObject row = new JsonObject();
            row.addProperty("uid", request.uid);
            row.addProperty("aid", aid);
            state.getAsJsonArray("articleReads").add(row);
        }
        return StandInServer.envelope(StandInServer.OK, "ok", null);
    }

    private static boolean hasRead(JsonObject state, long uid, long aid) {
        for (JsonElement element : state.getAsJsonArray("articleReads")) {
            JsonObject row = element.getAsJsonObject();
            if (row.get("uid").getAsLong() == uid && row.get("aid").getAsLong() == aid) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasCollected(JsonObject state, long uid, String type, long rid) {
        for (JsonElement element : state.getAsJsonArray("collections")) {
            JsonObject row = element.getAsJsonObject();
            if (row.get("uid").getAsLong() == uid && row.get("type").getAsString().equals(type)
                    && row.get("rid").getAsLong() == rid) {
                return true;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ a book's catalogue

    /**
     * The chapters (articles) of a book, by "id" (the book) or "aid" (one of its chapters, where
     * the page then starts), in the book's order or reversed with order 2. orderKey asks for the
     * chapters after that one, preOrderKey for up to upCount chapters before it. The reply's
     * orderKey / preOrderKey name the last / first chapter of the page while more lie beyond it,
     * else "".
     */
    private JsonObject catalogue(StandInServer server, JsonObject state, StandInServer.Request request) {
        long bookId = longParam(request, "id");
        long aid = longParam(request, "aid");
        if (bookId == 0 && aid != 0) {
            JsonObject chapter = find(state, "bookChapters", "aid", aid);
            bookId = chapter == null ? 0 : chapter.get("bookId").getAsLong();
        }
        List<JsonObject> chapters = new ArrayList<>();
        for (JsonElement element : state.getAsJsonArray("bookChapters")) {
            JsonObject row = element.getAsJsonObject();
            if (row.get("bookId").getAsLong() == bookId && server.findById("articles", "id", row.get("aid").getAsLong()) != null) {
                chapters.add(row);
            }
        }
        if (chapters.isEmpty()) {
            return StandInServer.envelope(StandInServer.NOT_FOUND, "目录不存在", null);
        }
        Collections.sort(chapters, (a, b) -> Integer.compare(a.get("sort").getAsInt(), b.get("sort").getAsInt()));
        if ("2".equals(request.params.get("order"))) {
            Collections.reverse(chapters);
        }
        int pageSize = state.get("pageSize").getAsInt();
        int from = 0;
        int to;
        String after = request.params.get("orderKey");
        String before = request.params.get("preOrderKey");
        if (after != null && !after.isEmpty()) {
            from = indexOfChapter(chapters, after) + 1;
            to = Math.min(chapters.size(), from + pageSize);
        } else if (before != null && !before.isEmpty()) {
            to = Math.max(0, indexOfChapter(chapters, before));
            long upCount = longParam(request, "upCount");
            from = Math.max(0, to - (int) (upCount > 0 ? upCount : pageSize));
        } else {
            from = aid != 0 ? Math.max(0, indexOfChapter(chapters, String.valueOf(aid))) : 0;
            to = Math.min(chapters.size(), from + pageSize);
        }
        JsonArray list = new JsonArray();
        for (JsonObject chapter : chapters.subList(from, to)) {
            JsonObject article = server.findById("articles", "id", chapter.get("aid").getAsLong());
            JsonObject entry = new JsonObject();
            entry.add("id", article.get("id"));
            entry.add("title", article.get("title"));
            entry.addProperty("hasRead", hasRead(state, request.uid, article.get("id").getAsLong()) ? 1 : 0);
            list.add(entry);
        }
        JsonObject result = new JsonObject();
        result.add("list", list);
        result.addProperty("count", chapters.size());
        result.addProperty("orderKey", to < chapters.size() && to > from ? chapters.get(to - 1).get("aid").getAsString() : "");
        result.addProperty("preOrderKey", from > 0 && to > from ? chapters.get(from).get("aid").getAsString() : "");
        result.add("book", bookInfo(server, state, request.uid, bookId));
        return StandInServer.envelope(StandInServer.OK, "ok", result);
    }

    private static int indexOfChapter(List<JsonObject> chapters, String aid) {
        for (int i = 0; i < chapters.size(); i++) {
            if (chapters.get(i).get("aid").getAsString().equals(aid)) {
                return i;
            }
        }
        return -1;
    }

    /** The BookModel of the catalogue, from the books table when there is one. */
    private JsonObject bookInfo(StandInServer server, JsonObject state, long uid, long bookId) {
        JsonObject book = state.has("books") ? find(state, "books", "id", bookId) : null;
        JsonObject info = new JsonObject();
        info.addProperty("id", bookId);
        if (book != null) {
            info.add("title", book.get("title"));
            info.add("summary", book.get("summary"));
            info.add("cover", book.get("cover"));
            server.withBase(info, "cover");
            info.add("categoryList", book.get("categoryList"));
            info.add("userInfo", server.simpleUser(book.get("uid").getAsLong()));
        }
        boolean subscribed = false;
        if (state.has("bookSubscriptions")) {
            for (JsonElement element : state.getAsJsonArray("bookSubscriptions")) {
                JsonObject row = element.getAsJsonObject();
                subscribed |= row.has("uid") && row.has("bookId") && row.get("uid").getAsLong() == uid
                        && row.get("bookId").getAsLong() == bookId;
            }
        }
        info.addProperty("isSubscribe", subscribed ? 1 : 0);
        return info;
    }

    // ------------------------------------------------------------------ comments

    /**
     * The article's comments (CommentListModel), order 2 newest first, else hottest first (likes
     * plus twice the replies, as Comment.compareTo ranks them); paged by orderkey.
     */
    private JsonObject commentList(StandInServer server, JsonObject state, StandInServer.Request request, long aid) {
        if (server.findById("articles", "id", aid) == null) {
            return StandInServer.envelope(StandInServer.NOT_FOUND, "文章不存在或已被删除", null);
        }
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject row : topLevelComments(state, aid)) {
            items.add(commentInfo(server, state, row, request.uid, true));
        }
        if ("2".equals(request.params.get("order"))) {
            Collections.sort(items, (a, b) -> Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong()));
        } else {
            Collections.sort(items, (a, b) -> {
                int hot = Integer.compare(heat(b), heat(a));
                return hot != 0 ? hot : Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong());
            });
        }
        JsonObject reply = server.page(request, items);
        JsonObject page = reply.getAsJsonObject("msg");
        if (page != null) {
            page.addProperty("upOrderkey", "");
            page.addProperty("order", "2".equals(request.params.get("order")) ? 2 : 1);
        }
        return reply;
    }

    private static int heat(JsonObject comment) {
        return comment.get("favorNum").getAsInt() + comment.get("replyNum").getAsInt() * 2;
    }

    /** The replies to a top-level comment, oldest first, with the comment itself as commentInfo. */
    private JsonObject replyList(StandInServer server, JsonObject state, StandInServer.Request request, long ccid) {
        JsonObject parent = find(state, "comments", "id", ccid);
        if (parent == null) {
            return null;
        }
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject row : replies(state, ccid)) {
            items.add(commentInfo(server, state, row, request.uid, false));
        }
        JsonObject reply = server.page(request, items);
        JsonObject page = reply.getAsJsonObject("msg");
        if (page != null) {
            page.add("commentInfo", commentInfo(server, state, parent, request.uid, false));
            page.addProperty("upOrderkey", "");
        }
        return reply;
    }

    /** A top-level comment on an article: HttpResult<Comment> {commentInfo, commentNum}. */
    private JsonObject postComment(StandInServer server, JsonObject state, StandInServer.Request request) {
        if (request.uid == 0) {
            return notLoggedIn();
        }
        long aid = longParam(request, "rid");
        String content = request.params.get("content");
        if (server.findById("articles", "id", aid) == null) {
            return StandInServer.envelope(StandInServer.NOT_FOUND, "文章不存在或已被删除", null);
        }
        if (content == null || content.trim().isEmpty()) {
            return StandInServer.envelope(StandInServer.BAD_REQUEST, "评论内容不能为空", null);
        }
        JsonObject row = addComment(state, request.uid, "article", aid, 0, 0, content);
        updateCommentNum(server, state, "article", aid);
        JsonObject result = new JsonObject();
        result.add("commentInfo", commentInfo(server, state, row, request.uid, true));
        result.addProperty("commentNum", countComments(state, aid));
        return StandInServer.envelope(StandInServer.OK, "评论成功", result);
    }

    /**
     * A reply: ccid is the comment or reply answered. Replies to a reply join its comment's list;
     * a reply is addressed to the author of what it answers. HttpResult<Comment> {commentInfo, replyNum, commentNum}.
     */
    private JsonObject postReply(StandInServer server, JsonObject state, StandInServer.Request request) {
        JsonObject target = find(state, "comments", "id", longParam(request, "ccid"));
        if (target == null) {
            return null;
        }
        if (request.uid == 0) {
            return notLoggedIn();
        }
        String content = request.params.get("content");
        if (content == null || content.trim().isEmpty()) {
            return StandInServer.envelope(StandInServer.BAD_REQUEST, "回复内容不能为空", null);
        }
        long parentId = target.get("ccid").getAsLong() == 0 ? target.get("id").getAsLong() : target.get("ccid").getAsLong();
        long toUid = target.get("uid").getAsLong();
        long rid = target.get("rid").getAsLong();
        String type = target.get("type").getAsString();
        JsonObject row = addComment(state, request.uid, type, rid, parentId, toUid, content);
        updateCommentNum(server, state, type, rid);
        JsonObject result = new JsonObject();
        result.add("commentInfo", commentInfo(server, state, row, request.uid, false));
        result.addProperty("replyNum", replies(state, parentId).size());
        result.addProperty("commentNum", countComments(state, type, rid));
        return StandInServer.envelope(StandInServer.OK, "回复成功", result);
    }

    /** Only the author deletes a comment; a comment's replies go with it. */
    private JsonObject deleteComment(StandInServer server, JsonObject state, StandInServer.Request request, long id) {
        JsonObject row = find(state, "comments", "id", id);
        if (row == null) {
            return null;
        }
        if (request.uid == 0) {
            return notLoggedIn();
        }
        if (row.get("uid").getAsLong() != request.uid) {
            return StandInServer.envelope(StandInServer.BAD_REQUEST, "只能删除自己的评论", null);
        }
        removeWhere(state.getAsJsonArray("comments"), c -> c.get("id").getAsLong() == id || c.get("ccid").getAsLong() == id);
        updateCommentNum(server, state, row.get("type").getAsString(), row.get("rid").getAsLong());
        return StandInServer.envelope(StandInServer.OK, "删除成功", null);
    }

    private JsonObject addComment(JsonObject state, long uid, String type, long rid, long ccid, long toUid, String content) {
        long id = 0;
        for (JsonElement element : state.getAsJsonArray("comments")) {
            id = Math.max(id, element.getAsJsonObject().get("id").getAsLong());
        }
        JsonObject row = new JsonObject();
        row.addProperty("id", id + 1);
        row.addProperty("type", type);
        row.addProperty("rid", rid);
        row.addProperty("uid", uid);
        row.addProperty("ccid", ccid);
        row.addProperty("toUid", toUid);
        row.addProperty("content", content.trim());
        row.addProperty("createTime", System.currentTimeMillis());
        state.getAsJsonArray("comments").add(row);
        return row;
    }

    /** An article's row keeps its comment count, which the feeds show. */
    private void updateCommentNum(StandInServer server, JsonObject state, String type, long rid) {
        JsonObject article = type.equals("article") ? server.findById("articles", "id", rid) : null;
        if (article != null) {
            article.addProperty("commentNum", countComments(state, type, rid));
        }
    }

    private static int countComments(JsonObject state, long aid) {
        return countComments(state, "article", aid);
    }

    /** Comments and replies on the item. */
    private static int countComments(JsonObject state, String type, long rid) {
        int count = 0;
        for (JsonElement element : state.getAsJsonArray("comments")) {
            JsonObject row = element.getAsJsonObject();
            if (row.get("type").getAsString().equals(type) && row.get("rid").getAsLong() == rid) {
                count++;
            }
        }
        return count;
    }

    private static List<JsonObject> topLevelComments(JsonObject state, long aid) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : state.getAsJsonArray("comments")) {
            JsonObject row = element.getAsJsonObject();
            if (row.get("type").getAsString().equals("article") && row.get("rid").getAsLong() == aid
                    && row.get("ccid").getAsLong() == 0) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** Oldest first. */
    private static List<JsonObject> replies(JsonObject state, long ccid) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : state.getAsJsonArray("comments")) {
            JsonObject row = element.getAsJsonObject();
            if (row.get("ccid").getAsLong() == ccid) {
                rows.add(row);
            }
        }
        Collections.sort(rows, (a, b) -> Long.compare(a.get("createTime").getAsLong(), b.get("createTime").getAsLong()));
        return rows;
    }

    /** The app's Comment; top-level comments carry their first two replies in replyList. */
    private JsonObject commentInfo(StandInServer server, JsonObject state, JsonObject row, long uid, boolean withReplies) {
        long id = row.get("id").getAsLong();
        JsonObject comment = new JsonObject();
        comment.addProperty("id", id);
        comment.add("aid", row.get("rid"));
        comment.add("ccid", row.get("ccid"));
        comment.add("content", row.get("content"));
        comment.add("createTime", row.get("createTime"));
        comment.add("userInfo", server.simpleUser(row.get("uid").getAsLong()));
        comment.addProperty("favorNum", server.countFavors(COMMENT_TYPE, id));
        comment.addProperty("hasFavor", server.hasFavor(uid, COMMENT_TYPE, id) ? 1 : 0);
        long toUid = row.get("toUid").getAsLong();
        comment.addProperty("toUid", toUid);
        if (toUid != 0) {
            comment.add("toUserInfo", server.simpleUser(toUid));
        }
        List<JsonObject> replies = replies(state, id);
        comment.addProperty("replyNum", replies.size());
        JsonArray replyList = new JsonArray();
        if (withReplies) {
            for (JsonObject reply : replies.subList(0, Math.min(2, replies.size()))) {
                replyList.add(commentInfo(server, state, reply, uid, false));
            }
        }
        comment.add("replyList", replyList);
        comment.addProperty("isDelete", 0);
        return comment;
    }

    // ------------------------------------------------------------------ reports

    private JsonObject reportTypes(JsonObject state) {
        JsonObject result = new JsonObject();
        result.add("list", state.getAsJsonArray("reportTypes").deepCopy());
        result.addProperty("count", state.getAsJsonArray("reportTypes").size());
        result.addProperty("orderKey", "");
        return StandInServer.envelope(StandInServer.OK, "ok", result);
    }

    private JsonObject report(StandInServer server, JsonObject state, StandInServer.Request request) {
        if (request.uid == 0) {
            return notLoggedIn();
        }
        long rid = longParam(request, "rid");
        long reportType = longParam(request, "reportType");
        if (rid <= 0 || find(state, "reportTypes", "id", reportType) == null) {
            return StandInServer.envelope(StandInServer.BAD_REQUEST, "请选择举报原因", null);
        }
        JsonObject row = new JsonObject();
        row.addProperty("uid", request.uid);
        row.addProperty("rid", rid);
        row.addProperty("type", request.params.containsKey("type") ? request.params.get("type") : "");
        row.addProperty("reportType", reportType);
        row.addProperty("createTime", System.currentTimeMillis());
        state.getAsJsonArray("reports").add(row);
        return StandInServer.envelope(StandInServer.OK, "举报成功", null);
    }

    // ------------------------------------------------------------------ helpers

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

    private static JsonObject find(JsonObject state, String table, String key, long value) {
        for (JsonElement element : state.getAsJsonArray(table)) {
            JsonObject row = element.getAsJsonObject();
            if (row.has(key) && row.get(key).getAsLong() == value) {
                return row;
            }
        }
        return null;
    }

    private interface RowTest {
        boolean matches(JsonObject row);
    }

    private static void removeWhere(JsonArray rows, RowTest test) {
        for (Iterator<JsonElement> it = rows.iterator(); it.hasNext(); ) {
            if (test.matches(it.next().getAsJsonObject())) {
                it.remove();
            }
        }
    }
}
