// Stand-in for the app's server (the API host ServerUrls.apiBaseUrl and the web host of
// ApiEndpoints.getBaseUrl), which cannot be had: a small HTTP server on 127.0.0.1 for runs on the
// developer's machine and for the start test. It answers the calls the start makes, in the app's
// envelope {"code","type","desc","Desc","title","time","msg"}, from an in-memory state seeded from
// a JSON data file (standin-data.json beside this file): sessions by the "token" header, the
// user's profile, push device bindings, the update check with its packages, the three home lists
// paged by orderKey, and the pictures (img/...) that the data names or that were uploaded.
// Point the app at it with the system property huazhi.apiBaseUrl = getBaseUrl().
package com.jallenia.huazhi.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInServer {

    /** The data file, relative to the project folder. */
    public static final String DEFAULT_DATA_FILE = "stubs/com/jallenia/huazhi/standin/standin-data.json";

    static final int OK = 200;
    static final int NOT_LOGGED_IN = 401;
    static final int NOT_FOUND = 404;
    static final int BAD_REQUEST = 400;

    /** One request as the server saw it. */
    public static class Request {
        public final String method;
        /** The path without leading or doubled slashes, e.g. "api/user/checktoken". */
        public final String path;
        public final Map<String, String> params;
        /** The "token" header, null when none was sent. */
        public final String token;
        /** The uid of the token's session, 0 when there is none. */
        public final long uid;
        /** The query string as sent (a key may come more than once); null when there was none. */
        String query;
        /** The body as sent and its Content-Type header (a multipart upload is not read into params). */
        byte[] body;
        String contentType;

        Request(String method, String path, Map<String, String> params, String token, long uid) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.token = token;
            this.uid = uid;
        }

        @Override
        public String toString() {
            return method + " " + path + (params.isEmpty() ? "" : " " + params) + (uid == 0 ? "" : " uid=" + uid);
        }
    }

    /**
     * A job area's endpoints, kept in a class of its own beside this one. It answers the requests
     * it serves from the state and returns null for the others.
     */
    interface Area {
        JsonObject answer(StandInServer server, JsonObject state, Request request);
    }

    /** The areas asked, in order, for a request the server itself does not serve. */
    private static final Area[] AREAS = {
            new MiscArea(),
            new ArticleArea(),
            new CommunityArea(),
            new MineArea(),
            new SupportArea(),
    };

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final JsonObject state;
    private final HttpServer http;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    /** While set, replies wait for it: a slow network, as a test asks for one. */
    private volatile CountDownLatch held;
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
    private final Map<String, byte[]> uploadedPictures = new java.util.concurrent.ConcurrentHashMap<>();

    private StandInServer(JsonObject state, int port) throws IOException {
        this.state = state;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(executor);
    }

    /** Reads the data file and starts listening on a free port of 127.0.0.1. */
    public static StandInServer start(File dataFile) throws IOException {
        return start(dataFile, 0);
    }

    public static StandInServer start(File dataFile, int port) throws IOException {
        JsonObject state;
        try (Reader reader = new InputStreamReader(Files.newInputStream(dataFile.toPath()), StandardCharsets.UTF_8)) {
            state = new JsonParser().parse(reader).getAsJsonObject();
        }
        // Each area may seed its own tables from a file beside the main one: standin-data-<area>.json.
        File[] more = dataFile.getAbsoluteFile().getParentFile().listFiles(
                (dir, name) -> name.startsWith("standin-data-") && name.endsWith(".json"));
        if (more != null) {
            for (File file : more) {
                try (Reader reader = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8)) {
                    for (Map.Entry<String, JsonElement> table : new JsonParser().parse(reader).getAsJsonObject().entrySet()) {
                        state.add(table.getKey(), table.getValue());
                    }
                }
            }
        }
        shiftTimes(state, System.currentTimeMillis() - state.get("seededAt").getAsLong());
        StandInServer server = new StandInServer(state, port);
        server.http.start();
        return server;
    }

    /**
     * The times in the data file (createTime, publishTime) are as of its "seededAt"; they move on by
     * the time passed since, so the data keeps its ages (a topic asked an hour ago is still open).
     */
    private static void shiftTimes(JsonObject state, long shift) {
        for (String table : new String[]{"articles", "topics", "answers"}) {
            for (JsonElement element : state.getAsJsonArray(table)) {
                JsonObject row = element.getAsJsonObject();
                for (String key : new String[]{"createTime", "publishTime"}) {
                    if (row.has(key)) {
                        row.addProperty(key, row.get(key).getAsLong() + shift);
                    }
                }
            }
        }
    }

    /** Runs the server until the process ends: [data file] [port]. */
    public static void main(String[] args) throws IOException {
        File data = new File(args.length > 0 ? args[0] : DEFAULT_DATA_FILE);
        StandInServer server = start(data, args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("stand-in server at " + server.getBaseUrl() + " (-Dhuazhi.apiBaseUrl=" + server.getBaseUrl() + ")");
    }

    /** The base URL the app takes as its API and web host; ends with "/". */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Replies to the requests from now on wait until releaseReplies, as on a slow network. */
    public void holdReplies() {
        held = new CountDownLatch(1);
    }

    public void releaseReplies() {
        CountDownLatch latch = held;
        held = null;
        if (latch != null) {
            latch.countDown();
        }
    }

    /** The requests so far, oldest first. */
    public List<Request> getRequests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The requests made to this path so far. */
    public List<Request> getRequests(String path) {
        List<Request> found = new ArrayList<>();
        for (Request request : getRequests()) {
            if (request.path.equals(path)) {
                found.add(request);
            }
        }
        return found;
    }

    /**
     * Opens a session for the user, as a login does, and returns its token. The app sends it back
     * in the "token" header.
     */
    public String createSession(long uid) {
        synchronized (state) {
            if (findById("users", "uid", uid) == null) {
                throw new IllegalArgumentException("no user " + uid);
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            sessions().addProperty(token, uid);
            return token;
        }
    }

    /** The registration ids bound to the user by api/user/device. */
    public List<String> getDevices(long uid) {
        synchronized (state) {
            List<String> ids = new ArrayList<>();
            for (Map.Entry<String, JsonElement> entry : devices().entrySet()) {
                if (entry.getValue().getAsLong() == uid) {
                    ids.add(entry.getKey());
                }
            }
            return ids;
        }
    }

    /** A copy of a table of the state (e.g. "favors"), as the requests so far have left it. */
    public JsonArray getTable(String name) {
        synchronized (state) {
            return state.has(name) ? state.getAsJsonArray(name).deepCopy() : new JsonArray();
        }
    }

    // ------------------------------------------------------------------ dispatch

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod().toUpperCase();
            // The request target as sent: "//api/x" would parse as a URI with the authority "api".
            String target = exchange.getRequestURI().toString();
            int query = target.indexOf('?');
            String path = normalize(query < 0 ? target : target.substring(0, query));
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(query < 0 ? null : target.substring(query + 1), params);
            byte[] body = readAll(exchange.getRequestBody());
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType == null || !contentType.startsWith("multipart/")) {
                parseBody(new String(body, StandardCharsets.UTF_8), params);
            }
            String token = exchange.getRequestHeaders().getFirst("token");
            JsonObject reply;
            byte[] file;
            synchronized (state) {
                long uid = uidOf(token);
                Request request = new Request(method, path, params, token, uid);
                request.query = query < 0 ? null : target.substring(query + 1);
                request.body = body;
                request.contentType = contentType;
                requests.add(request);
                file = !method.equals("GET") ? null : path.startsWith("img/") ? picture(path)
                        : path.startsWith("download/") ? releasePackage(path) : null;
                reply = file != null ? null : answer(request);
            }
            CountDownLatch latch = held;
            if (latch != null) {
                latch.await();
            }
            if (file != null) {
                exchange.getResponseHeaders().set("Content-Type", path.startsWith("download/")
                        ? "application/vnd.android.package-archive" : "image/" + (path.endsWith(".jpg") ? "jpeg" : "png"));
                exchange.sendResponseHeaders(200, file.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(file);
                }
                return;
            }
            send(exchange, reply.get("code").getAsInt() == NOT_FOUND ? 404 : 200, reply);
        } catch (RuntimeException e) {
            send(exchange, 500, envelope(500, "服务器错误: " + e, null));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            exchange.close();
        }
    }

    private JsonObject answer(Request request) {
        String path = request.path;
        if (path.equals("api/user/checktoken") && request.method.equals("GET")) {
            return checkToken(request);
        } else if (path.equals("api/user/my") && request.method.equals("GET")) {
            return myProfile(request);
        } else if (path.equals("api/user/device") && request.method.equals("POST")) {
            return bindDevice(request);
        } else if (path.equals("api/getappupdate") && request.method.equals("GET")) {
            return appUpdate(request);
        } else if (path.equals("api/home/recommend/list") && request.method.equals("GET")) {
            return page(request, homeRecommend(request.uid));
        } else if (path.equals("api/article/recommend/list") && request.method.equals("GET")) {
            return page(request, articleRecommend(request.uid));
        } else if (path.equals("api/home/community/waitRespondTopicList") && request.method.equals("GET")) {
            return page(request, waitRespondTopics(request.uid));
        }
        for (Area area : AREAS) {
            JsonObject reply = area.answer(this, state, request);
            if (reply != null) {
                return reply;
            }
        }
        return envelope(NOT_FOUND, "没有这个接口: " + request.method + " " + path, null);
    }

    // ------------------------------------------------------------------ session and user

    private JsonObject checkToken(Request request) {
        if (request.uid == 0) {
            return envelope(NOT_LOGGED_IN, "登录已失效，请重新登录", null);
        }
        JsonObject account = userInfo(request.uid);
        account.addProperty("token", request.token);
        account.addProperty("visitor", 0);
        JsonObject result = new JsonObject();
        result.add("userInfo", account);
        result.addProperty("token", request.token);
        return envelope(OK, "ok", result);
    }

    private JsonObject myProfile(Request request) {
        if (request.uid == 0) {
            return envelope(NOT_LOGGED_IN, "请登录后进行操作", null);
        }
        JsonObject result = new JsonObject();
        result.add("userInfo", userInfo(request.uid));
        return envelope(OK, "ok", result);
    }

    /**
     * registrationId "0" with suid 0 unbinds the caller's devices; any other pair binds the
     * registration id to suid, which must be the caller.
     */
    private JsonObject bindDevice(Request request) {
        if (request.uid == 0) {
            return envelope(NOT_LOGGED_IN, "请登录后进行操作", null);
        }
        String registrationId = request.params.get("registrationId");
        long suid = parseLong(request.params.get("suid"), -1);
        if (registrationId == null || registrationId.isEmpty() || suid < 0) {
            return envelope(BAD_REQUEST, "参数错误", null);
        }
        JsonObject devices = devices();
        if (registrationId.equals("0") && suid == 0) {
            for (String id : new ArrayList<>(devices.keySet())) {
                if (devices.get(id).getAsLong() == request.uid) {
                    devices.remove(id);
                }
            }
        } else if (suid != request.uid) {
            return envelope(BAD_REQUEST, "用户不符", null);
        } else {
            devices.addProperty(registrationId, suid);
        }
        JsonObject result = new JsonObject();
        result.addProperty("registrationId", registrationId);
        result.addProperty("suid", suid);
        return envelope(OK, "ok", result);
    }

    JsonObject userInfo(long uid) {
        JsonObject user = findById("users", "uid", uid).deepCopy();
        user.addProperty("articleNum", countWhere("articles", "uid", uid));
        user.addProperty("answerCount", countWhere("answers", "uid", uid));
        user.addProperty("topicCount", countWhere("topics", "publisherId", uid));
        if (state.has("follows")) {
            // With the follows table of the article area, the counts are those of its rows.
            user.addProperty("followCount", countWhere("follows", "uid", uid));
            user.addProperty("fansCount", countWhere("follows", "followUid", uid));
        }
        withBase(user, "avatar");
        return user;
    }

    JsonObject simpleUser(long uid) {
        JsonObject user = findById("users", "uid", uid);
        JsonObject simple = new JsonObject();
        simple.addProperty("uid", uid);
        if (user != null) {
            simple.add("nickname", user.get("nickname"));
            simple.add("avatar", user.get("avatar"));
            withBase(simple, "avatar");
        }
        return simple;
    }

    long uidOf(String token) {
        if (token == null || !sessions().has(token)) {
            return 0;
        }
        return sessions().get(token).getAsLong();
    }

    // ------------------------------------------------------------------ update check

    /** The newest release for the request's device and project; its version decides the rest. */
    private JsonObject appUpdate(Request request) {
        String device = request.params.get("device");
        String project = request.params.get("project");
        JsonObject newest = null;
        for (JsonElement element : state.getAsJsonArray("releases")) {
            JsonObject release = element.getAsJsonObject();
            if (!release.get("device").getAsString().equalsIgnoreCase(String.valueOf(device))
                    || !release.get("project").getAsString().equals(project)) {
                continue;
            }
            if (newest == null || compareVersions(release.get("appver").getAsString(), newest.get("appver").getAsString()) > 0) {
                newest = release;
            }
        }
        if (newest == null) {
            return envelope(NOT_FOUND, "没有 " + device + " " + project + " 的版本", null);
        }
        JsonObject result = newest.deepCopy();
        result.remove("device");
        result.remove("project");
        if (!result.has("md5") || result.get("md5").getAsString().isEmpty()) {
            result.addProperty("md5", md5(packageBytes(newest)));
        }
        String url = result.get("url").getAsString();
        if (!url.startsWith("http")) {
            result.addProperty("url", getBaseUrl() + url);
        }
        return envelope(OK, "ok", result);
    }

    /** The package of a release, by its download path; null when no release has that path. */
    private byte[] releasePackage(String path) {
        for (JsonElement element : state.getAsJsonArray("releases")) {
            JsonObject release = element.getAsJsonObject();
            if (release.get("url").getAsString().equals(path)) {
                return packageBytes(release);
            }
        }
        return null;
    }

    /** A release's package: the same bytes at every download, named by its path and version. */
    private static byte[] packageBytes(JsonObject release) {
        return ("stand-in package " + release.get("url").getAsString() + " " + release.get("appver").getAsString())
                .getBytes(StandardCharsets.UTF_8);
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? parseLong(x[i], 0) : 0;
            long q = i < y.length ? parseLong(y[i], 0) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    // ------------------------------------------------------------------ lists

    /** The entries of "recommend" (articles and answers), in that order. */
    private List<JsonObject> homeRecommend(long uid) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement element : state.getAsJsonArray("recommend")) {
            JsonObject ref = element.getAsJsonObject();
            String type = ref.get("type").getAsString();
            long id = ref.get("id").getAsLong();
            if (type.equals("article")) {
                items.add(articleItem(findById("articles", "id", id), uid));
            } else if (type.equals("answer")) {
                items.add(answerItem(findById("answers", "id", id), uid));
            }
        }
        return items;
    }

    /** Recommended articles, newest first. */
    private List<JsonObject> articleRecommend(long uid) {
        List<JsonObject> articles = new ArrayList<>();
        for (JsonElement element : state.getAsJsonArray("articles")) {
            JsonObject article = element.getAsJsonObject();
            if (article.has("recommended") && article.get("recommended").getAsBoolean()) {
                articles.add(article);
            }
        }
        Collections.sort(articles, (a, b) -> Long.compare(b.get("publishTime").getAsLong(), a.get("publishTime").getAsLong()));
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject article : articles) {
            items.add(articleItem(article, uid));
        }
        return items;
    }

    /** Open topics the caller has neither asked nor answered, the ones closing first on top. */
    private List<JsonObject> waitRespondTopics(long uid) {
        long now = System.currentTimeMillis();
        List<JsonObject> topics = new ArrayList<>();
        for (JsonElement element : state.getAsJsonArray("topics")) {
            JsonObject topic = element.getAsJsonObject();
            if (deadline(topic) > now && topic.get("publisherId").getAsLong() != uid && myAnswerId(topic, uid) == 0) {
                topics.add(topic);
            }
        }
        Collections.sort(topics, (a, b) -> Long.compare(deadline(a), deadline(b)));
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject topic : topics) {
            JsonObject item = new JsonObject();
            item.addProperty("type", "topic");
            item.add("id", topic.get("id"));
            item.add("topicInfo", topicInfo(topic, uid));
            items.add(item);
        }
        return items;
    }

    /**
     * One page of a list. orderKey is the id of the last item of the page before; the reply's
     * orderKey is the id of this page's last item, or "" after the last page.
     */
    JsonObject page(Request request, List<JsonObject> items) {
        int pageSize = state.get("pageSize").getAsInt();
        String orderKey = request.params.get("orderKey");
        if (orderKey == null) {
            orderKey = request.params.get("orderkey");
        }
        int from = 0;
        if (orderKey != null && !orderKey.isEmpty()) {
            from = -1;
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).get("id").getAsString().equals(orderKey)) {
                    from = i + 1;
                }
            }
            if (from < 0) {
                return envelope(BAD_REQUEST, "orderKey 无效", null);
            }
        }
        int to = Math.min(items.size(), from + pageSize);
        JsonArray list = new JsonArray();
        for (JsonObject item : items.subList(from, to)) {
            list.add(item);
        }
        JsonObject result = new JsonObject();
        result.addProperty("count", items.size());
        result.add("list", list);
        result.addProperty("orderKey", to < items.size() ? items.get(to - 1).get("id").getAsString() : "");
        return envelope(OK, "ok", result);
    }

    JsonObject articleItem(JsonObject article, long uid) {
        JsonObject info = article.deepCopy();
        info.remove("recommended");
        withBase(info, "avatar");
        info.add("userInfo", simpleUser(article.get("uid").getAsLong()));
        info.addProperty("favorNum", countFavors("article", article.get("id").getAsLong()));
        info.addProperty("hasFavor", hasFavor(uid, "article", article.get("id").getAsLong()) ? 1 : 0);
        JsonObject item = new JsonObject();
        item.addProperty("type", "article");
        item.add("id", article.get("id"));
        item.add("articleInfo", info);
        return item;
    }

    JsonObject answerItem(JsonObject answer, long uid) {
        JsonObject info = answer.deepCopy();
        long id = answer.get("id").getAsLong();
        if (answer.get("anonymous").getAsInt() == 1) {
            info.add("userInfo", JsonNull.INSTANCE);
        } else {
            info.add("userInfo", simpleUser(answer.get("uid").getAsLong()));
        }
        info.remove("uid");
        info.addProperty("favorCount", countFavors("answer", id));
        info.addProperty("hasFavor", hasFavor(uid, "answer", id) ? 1 : 0);
        JsonObject item = new JsonObject();
        item.addProperty("type", "answer");
        item.addProperty("id", id);
        item.add("topicInfo", topicInfo(findById("topics", "id", answer.get("topicId").getAsLong()), uid));
        item.add("answerInfo", info);
        return item;
    }

    JsonObject topicInfo(JsonObject topic, long uid) {
        JsonObject info = topic.deepCopy();
        long id = topic.get("id").getAsLong();
        info.remove("answerHours");
        info.addProperty("answerCount", countWhere("answers", "topicId", id));
        info.addProperty("myAnswerId", myAnswerId(topic, uid));
        long remaining = Math.max(0, deadline(topic) - System.currentTimeMillis());
        info.addProperty("remainingTime", remaining);
        info.addProperty("remainingDesc", remaining > 0 ? "距离回答截止" : "回答已截止");
        return info;
    }

    private long deadline(JsonObject topic) {
        return topic.get("createTime").getAsLong() + topic.get("answerHours").getAsLong() * 3600000L;
    }

    private long myAnswerId(JsonObject topic, long uid) {
        if (uid == 0) {
            return 0;
        }
        for (JsonElement element : state.getAsJsonArray("answers")) {
            JsonObject answer = element.getAsJsonObject();
            if (answer.get("topicId").getAsLong() == topic.get("id").getAsLong() && answer.get("uid").getAsLong() == uid) {
                return answer.get("id").getAsLong();
            }
        }
        return 0;
    }

    int countFavors(String type, long rid) {
        int count = 0;
        for (JsonElement element : state.getAsJsonArray("favors")) {
            JsonObject favor = element.getAsJsonObject();
            if (favor.get("type").getAsString().equals(type) && favor.get("rid").getAsLong() == rid) {
                count++;
            }
        }
        return count;
    }

    boolean hasFavor(long uid, String type, long rid) {
        for (JsonElement element : state.getAsJsonArray("favors")) {
            JsonObject favor = element.getAsJsonObject();
            if (favor.get("uid").getAsLong() == uid && favor.get("type").getAsString().equals(type)
                    && favor.get("rid").getAsLong() == rid) {
                return true;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ state helpers

    JsonObject sessions() {
        return state.getAsJsonObject("sessions");
    }

    private JsonObject devices() {
        return state.getAsJsonObject("devices");
    }

    /** Keeps an uploaded picture's bytes, served from then on at its img/ path. */
    void keepPicture(String path, byte[] bytes) {
        uploadedPictures.put(path, bytes);
    }

    /**
     * The picture at an img/ path: the bytes uploaded there, or, for a picture the data names, a
     * small square of one colour made from the path; null for any other path.
     */
    private byte[] picture(String path) throws IOException {
        byte[] uploaded = uploadedPictures.get(path);
        if (uploaded != null) {
            return uploaded;
        }
        if (!state.toString().contains("\"" + path + "\"")) {
            return null;
        }
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(48, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
        int colour = 0x404040 | (path.hashCode() & 0xbfbfbf);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, colour);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, path.endsWith(".jpg") ? "jpg" : "png", out);
        return out.toByteArray();
    }

    /** Image paths in the data are relative to this server, e.g. "img/avatar/1.png". */
    void withBase(JsonObject row, String key) {
        JsonElement value = row.get(key);
        if (value != null && value.isJsonPrimitive() && !value.getAsString().isEmpty()
                && !value.getAsString().startsWith("http")) {
            row.addProperty(key, getBaseUrl() + value.getAsString());
        }
    }

    JsonObject findById(String table, String key, long id) {
        for (JsonElement element : state.getAsJsonArray(table)) {
            JsonObject row = element.getAsJsonObject();
            if (row.get(key).getAsLong() == id) {
                return row;
            }
        }
        return null;
    }

    int countWhere(String table, String key, long value) {
        int count = 0;
        for (JsonElement element : state.getAsJsonArray(table)) {
            if (element.getAsJsonObject().get(key).getAsLong() == value) {
                count++;
            }
        }
        return count;
    }

    // ------------------------------------------------------------------ HTTP helpers

    static JsonObject envelope(int code, String desc, JsonElement msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("type", code);
        reply.addProperty("desc", desc);
        reply.addProperty("Desc", desc);
        reply.addProperty("title", desc);
        reply.addProperty("time", System.currentTimeMillis());
        if (msg != null) {
            reply.add("msg", msg);
        }
        return reply;
    }

    private void send(HttpExchange exchange, int status, JsonObject reply) throws IOException {
        byte[] bytes = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** "//api//user/my" and "/api/user/my" both give "api/user/my". */
    static String normalize(String rawPath) {
        StringBuilder path = new StringBuilder();
        for (String part : rawPath.split("/")) {
            if (!part.isEmpty()) {
                if (path.length() > 0) {
                    path.append('/');
                }
                path.append(decode(part));
            }
        }
        return path.toString();
    }

    /** Form (a=1&b=2) or JSON object bodies; JSON values are taken as text. */
    private static void parseBody(String body, Map<String, String> params) {
        String text = body.trim();
        if (text.isEmpty()) {
            return;
        }
        if (text.startsWith("{")) {
            for (Map.Entry<String, JsonElement> entry : new JsonParser().parse(text).getAsJsonObject().entrySet()) {
                JsonElement value = entry.getValue();
                params.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
        } else {
            parseForm(text, params);
        }
    }

    private static void parseForm(String query, Map<String, String> params) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                params.put(decode(pair), "");
            } else {
                params.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static long parseLong(String text, long fallback) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException | NullPointerException e) {
            return fallback;
        }
    }
}
