/*
 * Stand-in for the video platform's servers, which can't be had here. A small HTTP server on
 * 127.0.0.1 that answers from the catalog it ships (catalog.json beside this class): service kiosks
 * (the history kiosk: the videos whose info the app asked for, the latest first),
 * search, the feed of newest uploads, video info, comments and replies, channels and their tabs,
 * live chat and thumbnails.
 * Every answer is computed from the request; lists come in pages with next-page tokens.
 * start() sets the system property tuber.platform.url that the app's extractor reads.
 */
package platformstub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import java.util.zip.CRC32;

public final class PlatformServer {
    public static final String PROPERTY = "tuber.platform.url";
    private static final int PAGE = 10;
    private static PlatformServer running;

    private final JsonObject catalog;
    private final List<JsonObject> sentChat = new ArrayList<>();
    /** The videos whose info the app asked for, the latest first: the history kiosk. */
    private final List<JsonObject> opened = new ArrayList<>();
    private HttpServer server;
    private String base;

    public PlatformServer(final JsonObject catalog) {
        this.catalog = catalog;
    }

    /** Starts the shared server once, with the shipped catalog, and points the app at it. */
    public static synchronized String start() {
        if (running == null) {
            try (InputStreamReader in = new InputStreamReader(
                    PlatformServer.class.getResourceAsStream("catalog.json"), StandardCharsets.UTF_8)) {
                running = new PlatformServer(JsonParser.parseReader(in).getAsJsonObject());
                running.listen();
            } catch (IOException e) {
                throw new IllegalStateException("platform stand-in did not start", e);
            }
        }
        System.setProperty(PROPERTY, running.base);
        return running.base;
    }

    /** Listens on a free port of 127.0.0.1 and returns the base address. */
    public String listen() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        return base;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(final HttpExchange ex) throws IOException {
        final String path = ex.getRequestURI().getPath();
        final Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        try {
            if (path.startsWith("/thumb/")) {
                thumbnail(ex, path.substring(7).replace(".png", ""));
                return;
            }
            final JsonObject body;
            if (path.equals("/kiosk")) {
                body = kiosk(q);
            } else if (path.equals("/search")) {
                body = search(q);
            } else if (path.equals("/feed")) {
                body = feed(q);
            } else if (path.equals("/stream")) {
                body = stream(q.get("id"));
            } else if (path.equals("/comments")) {
                body = comments(q);
            } else if (path.equals("/replies")) {
                body = replies(q);
            } else if (path.equals("/channel")) {
                body = channel(q.get("id"));
            } else if (path.equals("/channel/tab")) {
                body = channelTab(q);
            } else if (path.equals("/playlist")) {
                body = playlist(q);
            } else if (path.equals("/livechat")) {
                body = liveChat(q);
            } else if (path.equals("/comment/action")) {
                body = commentAction(JsonParser.parseReader(new InputStreamReader(ex.getRequestBody(),
                        StandardCharsets.UTF_8)).getAsJsonObject());
            } else if (path.equals("/live_chat/send_message")) {
                body = sendChat(JsonParser.parseReader(new InputStreamReader(ex.getRequestBody(),
                        StandardCharsets.UTF_8)).getAsJsonObject());
            } else {
                body = null;
            }
            if (body == null) {
                send(ex, 404, "application/json", "{\"error\":\"not found\"}".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json", new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 400, "application/json", ("{\"error\":\"" + e.getClass().getSimpleName() + "\"}")
                    .getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject kiosk(final Map<String, String> q) {
        final JsonObject s = find("services", "id", q.get("service"));
        if (s == null) return null;
        JsonObject kiosk = null;
        for (JsonElement k : s.getAsJsonArray("kiosks")) {
            if (k.getAsJsonObject().get("id").getAsString().equals(q.get("id"))) kiosk = k.getAsJsonObject();
        }
        if (kiosk == null) return null;
        final boolean live = kiosk.has("live") && kiosk.get("live").getAsBoolean();
        final int maxDuration = kiosk.has("maxDuration") ? kiosk.get("maxDuration").getAsInt() : Integer.MAX_VALUE;
        final String sort = kiosk.get("sort").getAsString();
        final List<JsonObject> videos = sort.equals("opened") ? new ArrayList<>(opened)
                : videos(v -> isLive(v) == live && v.get("duration").getAsInt() <= maxDuration);
        if (!sort.equals("catalog") && !sort.equals("opened")) {
            videos.sort(Comparator.comparing((JsonObject v) -> sort.equals("uploaded")
                    ? v.get("uploaded").getAsString() : String.format(Locale.ROOT, "%012d", v.get(sort).getAsLong()))
                    .reversed());
        }
        final JsonObject out = page(videos, q, this::streamItem);
        out.addProperty("name", kiosk.get("id").getAsString());
        final List<JsonObject> related = videos(v -> !isLive(v));
        related.sort(Comparator.comparing((JsonObject v) -> v.get("likes").getAsInt()).reversed());
        final JsonArray rel = new JsonArray();
        for (JsonObject v : related) {
            if (!contains(out.getAsJsonArray("items"), v.get("id").getAsString())) rel.add(streamItem(v));
        }
        out.add("related", rel);
        return out;
    }

    private JsonObject search(final Map<String, String> q) {
        final String[] words = q.getOrDefault("q", "").toLowerCase(Locale.ROOT).trim().split("\\s+");
        final List<JsonObject> hits = new ArrayList<>();
        for (JsonElement c : catalog.getAsJsonArray("channels")) {
            if (matches(words, c.getAsJsonObject(), "name", "description")) hits.add(channelItem(c.getAsJsonObject()));
        }
        for (JsonElement p : catalog.getAsJsonArray("playlists")) {
            if (matches(words, p.getAsJsonObject(), "name")) hits.add(playlistItem(p.getAsJsonObject()));
        }
        for (JsonObject v : videos(v -> true)) {
            if (matches(words, v, "title", "description")) hits.add(streamItem(v));
        }
        final JsonObject out = page(hits, q, x -> x);
        out.addProperty("query", q.getOrDefault("q", ""));
        return out;
    }

    /** The newest uploads, newest first: the feed the app's push workers poll. */
    private JsonObject feed(final Map<String, String> q) {
        final List<JsonObject> videos = videos(v -> !isLive(v));
        videos.sort(Comparator.comparing((JsonObject v) -> v.get("uploaded").getAsString()).reversed());
        return page(videos, q, this::streamItem);
    }

    private JsonObject stream(final String id) {
        final JsonObject v = find("videos", "id", id);
        if (v == null) return null;
        opened.remove(v);
        opened.add(0, v);
        final JsonObject out = streamItem(v);
        out.addProperty("description", v.get("description").getAsString());
        out.addProperty("likeCount", v.get("likes").getAsLong());
        out.addProperty("live", isLive(v));
        out.addProperty("commentCount", topComments(id).size());
        final JsonArray related = new JsonArray();
        for (JsonObject o : videos(o -> !o.get("id").getAsString().equals(id)
                && o.get("channel").getAsString().equals(v.get("channel").getAsString()))) {
            related.add(streamItem(o));
        }
        out.add("related", related);
        return out;
    }

    private List<JsonObject> topComments(final String video) {
        final List<JsonObject> out = new ArrayList<>();
        for (JsonElement c : catalog.getAsJsonArray("comments")) {
            final JsonObject o = c.getAsJsonObject();
            if (o.get("video").getAsString().equals(video) && !o.has("replyTo")) out.add(o);
        }
        return out;
    }

    /** Comments of a video; the page token is "sort:offset", sort being top, newest or oldest. */
    private JsonObject comments(final Map<String, String> q) {
        final JsonObject v = find("videos", "id", q.get("video"));
        if (v == null) return null;
        final String token = q.getOrDefault("page", "top:0");
        final String sort = token.substring(0, token.indexOf(':'));
        final List<JsonObject> list = topComments(q.get("video"));
        if (sort.equals("top")) {
            list.sort(Comparator.comparing((JsonObject c) -> c.get("likes").getAsInt()).reversed());
        } else {
            list.sort(Comparator.comparing((JsonObject c) -> c.get("published").getAsString()));
            if (sort.equals("newest")) java.util.Collections.reverse(list);
        }
        final JsonObject out = tokenPage(list, sort, token, q, this::commentItem);
        out.addProperty("title", v.get("title").getAsString());
        out.addProperty("avatarUrl", base + "/thumb/" + v.get("channel").getAsString() + ".png");
        out.addProperty("commentsEnabled", !isLive(v));
        out.addProperty("guidelinesUrl", base + "/guidelines");
        out.addProperty("createParams", v.get("id").getAsString());
        out.addProperty("newestToken", "newest:0");
        out.addProperty("oldestToken", "oldest:0");
        return out;
    }

    private JsonObject replies(final Map<String, String> q) {
        final JsonObject parent = find("comments", "id", q.get("comment"));
        if (parent == null) return null;
        final List<JsonObject> list = replyList(parent.get("id").getAsString());
        list.sort(Comparator.comparing((JsonObject c) -> c.get("published").getAsString()));
        final JsonObject out = tokenPage(list, "replies", q.getOrDefault("page", "replies:0"), q, this::commentItem);
        out.add("parent", commentItem(parent));
        return out;
    }

    /** A like, dislike, removal, new comment (params: the video id) or reply on an existing comment. */
    private JsonObject commentAction(final JsonObject request) {
        final String action = request.get("action").getAsString();
        final String text = request.has("text") ? request.get("text").getAsString().trim() : "";
        final JsonObject out = new JsonObject();
        if (action.equals("create")) {
            if (!request.has("params") || find("videos", "id", request.get("params").getAsString()) == null
                    || text.isEmpty()) return null;
        } else if (!request.has("commentId") || find("comments", "id", request.get("commentId").getAsString()) == null
                || !List.of("reply", "like", "removeLike", "dislike", "removeDislike", "remove").contains(action)
                || (action.equals("reply") && text.isEmpty())) {
            return null;
        }
        if (action.equals("create") || action.equals("reply")) {
            final JsonObject c = new JsonObject();
            final CRC32 crc = new CRC32();
            crc.update((action + text).getBytes(StandardCharsets.UTF_8));
            c.addProperty("id", "new-" + Long.toHexString(crc.getValue()));
            c.addProperty("author", "You");
            c.addProperty("text", text);
            c.addProperty("likeCount", 0);
            c.addProperty("replyCount", 0);
            out.add("comment", c);
        }
        out.addProperty("done", true);
        return out;
    }

    private List<JsonObject> replyList(final String commentId) {
        final List<JsonObject> out = new ArrayList<>();
        for (JsonElement c : catalog.getAsJsonArray("comments")) {
            final JsonObject o = c.getAsJsonObject();
            if (o.has("replyTo") && o.get("replyTo").getAsString().equals(commentId)) out.add(o);
        }
        return out;
    }

    private JsonObject channel(final String id) {
        final JsonObject c = find("channels", "id", id);
        if (c == null) return null;
        final JsonObject out = channelItem(c);
        out.addProperty("description", c.get("description").getAsString());
        final JsonArray links = new JsonArray();
        for (JsonElement l : c.getAsJsonArray("links")) {
            final JsonObject link = l.getAsJsonObject().deepCopy();
            link.addProperty("iconUrl", base + "/thumb/link.png");
            links.add(link);
        }
        out.add("links", links);
        final JsonArray tabs = new JsonArray();
        for (String tab : new String[] {"videos", "shorts", "playlists"}) {
            if (!channelTabItems(id, tab).isEmpty()) {
                final JsonObject t = new JsonObject();
                t.addProperty("key", tab);
                t.addProperty("params", id + "/" + tab);
                tabs.add(t);
            }
        }
        out.add("tabs", tabs);
        return out;
    }

    private List<JsonObject> channelTabItems(final String id, final String tab) {
        final List<JsonObject> out = new ArrayList<>();
        if (tab.equals("playlists")) {
            for (JsonElement p : catalog.getAsJsonArray("playlists")) {
                if (p.getAsJsonObject().get("channel").getAsString().equals(id)) out.add(playlistItem(p.getAsJsonObject()));
            }
            return out;
        }
        for (JsonObject v : videos(v -> v.get("channel").getAsString().equals(id) && !isLive(v)
                && (v.get("duration").getAsInt() <= 60) == tab.equals("shorts"))) {
            out.add(streamItem(v));
        }
        return out;
    }

    private JsonObject channelTab(final Map<String, String> q) {
        if (find("channels", "id", q.get("id")) == null) return null;
        return page(channelTabItems(q.get("id"), q.getOrDefault("tab", "videos")), q, x -> x);
    }

    /** A playlist's videos in its order, a page at a time, with its name, uploader and size. */
    private JsonObject playlist(final Map<String, String> q) {
        final JsonObject p = find("playlists", "id", q.get("list"));
        if (p == null) return null;
        final List<JsonObject> videos = new ArrayList<>();
        for (JsonElement id : p.getAsJsonArray("videos")) videos.add(find("videos", "id", id.getAsString()));
        final JsonObject out = page(videos, q, this::streamItem);
        final JsonObject info = playlistItem(p);
        out.addProperty("name", info.get("name").getAsString());
        out.addProperty("uploaderName", info.get("uploaderName").getAsString());
        out.addProperty("streamCount", videos.size());
        return out;
    }

    /** Chat messages after the index the page token names; a live video asks to poll again. */
    private JsonObject liveChat(final Map<String, String> q) {
        final JsonObject v = find("videos", "id", q.get("video"));
        if (v == null) return null;
        final List<JsonObject> all = new ArrayList<>();
        for (JsonElement m : catalog.getAsJsonArray("livechat")) {
            if (m.getAsJsonObject().get("video").getAsString().equals(q.get("video"))) all.add(m.getAsJsonObject());
        }
        synchronized (sentChat) {
            for (JsonObject m : sentChat) {
                if (m.get("video").getAsString().equals(q.get("video"))) all.add(m);
            }
        }
        final int from = Integer.parseInt(q.getOrDefault("page", "0"));
        final JsonObject out = new JsonObject();
        final JsonArray items = new JsonArray();
        for (int i = from; i < all.size(); i++) {
            final JsonObject m = all.get(i);
            final JsonObject item = new JsonObject();
            item.addProperty("id", m.has("id") ? m.get("id").getAsString() : q.get("video") + "-" + i);
            item.addProperty("authorId", "u-" + m.get("author").getAsString().toLowerCase(Locale.ROOT).replace(' ', '-'));
            item.addProperty("author", m.get("author").getAsString());
            item.addProperty("text", m.get("text").getAsString());
            items.add(item);
        }
        out.addProperty("title", v.get("title").getAsString());
        out.add("items", items);
        out.addProperty("nextPage", String.valueOf(all.size()));
        out.addProperty("delayMs", isLive(v) ? 3000 : 0);
        out.addProperty("sendParams", q.get("video"));
        if (v.has("chatHint")) out.addProperty("hint", v.get("chatHint").getAsString());
        return out;
    }

    /** A message of one text segment, sent to the chat its params name, under its client message id. */
    private JsonObject sendChat(final JsonObject request) {
        final JsonObject m = new JsonObject();
        m.addProperty("video", request.get("params").getAsString());
        m.addProperty("id", request.get("clientMessageId").getAsString());
        m.addProperty("author", "You");
        m.addProperty("text", request.getAsJsonObject("richMessage").getAsJsonArray("textSegments")
                .get(0).getAsJsonObject().get("text").getAsString());
        synchronized (sentChat) {
            sentChat.add(m);
        }
        final JsonObject out = new JsonObject();
        out.addProperty("sent", true);
        return out;
    }

    /** A plain image in a colour taken from the id, for the videos whose catalog entry has a thumbnail. */
    private void thumbnail(final HttpExchange ex, final String id) throws IOException {
        final JsonObject v = find("videos", "id", id);
        if (v == null || !v.has("thumb")) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        final CRC32 crc = new CRC32();
        crc.update(id.getBytes(StandardCharsets.UTF_8));
        final java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(32, 18,
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 32; x++) {
            for (int y = 0; y < 18; y++) img.setRGB(x, y, (int) crc.getValue() & 0xffffff);
        }
        final ByteArrayOutputStream png = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", png);
        send(ex, 200, "image/png", png.toByteArray());
    }

    private JsonObject streamItem(final JsonObject v) {
        final JsonObject o = new JsonObject();
        final String id = v.get("id").getAsString();
        final JsonObject ch = find("channels", "id", v.get("channel").getAsString());
        o.addProperty("type", "stream");
        o.addProperty("id", id);
        o.addProperty("url", base + "/watch?v=" + id);
        o.addProperty("name", v.get("title").getAsString());
        o.addProperty("uploaderName", ch.get("name").getAsString());
        o.addProperty("uploaderUrl", base + "/channel/" + ch.get("id").getAsString());
        o.addProperty("thumbnailUrl", base + "/thumb/" + id + ".png");
        o.addProperty("duration", v.get("duration").getAsLong());
        o.addProperty("viewCount", v.get("views").getAsLong());
        o.addProperty("uploadDate", v.get("uploaded").getAsString());
        return o;
    }

    private JsonObject channelItem(final JsonObject c) {
        final JsonObject o = new JsonObject();
        o.addProperty("type", "channel");
        o.addProperty("id", c.get("id").getAsString());
        o.addProperty("url", base + "/channel/" + c.get("id").getAsString());
        o.addProperty("name", c.get("name").getAsString());
        o.addProperty("subscriberCount", c.get("subscribers").getAsLong());
        o.addProperty("thumbnailUrl", base + "/thumb/" + c.get("id").getAsString() + ".png");
        return o;
    }

    private JsonObject playlistItem(final JsonObject p) {
        final JsonObject o = new JsonObject();
        o.addProperty("type", "playlist");
        o.addProperty("id", p.get("id").getAsString());
        o.addProperty("url", base + "/playlist?list=" + p.get("id").getAsString());
        o.addProperty("name", p.get("name").getAsString());
        o.addProperty("uploaderName", find("channels", "id", p.get("channel").getAsString()).get("name").getAsString());
        o.addProperty("streamCount", p.getAsJsonArray("videos").size());
        return o;
    }

    private JsonObject commentItem(final JsonObject c) {
        final JsonObject o = new JsonObject();
        o.addProperty("id", c.get("id").getAsString());
        o.addProperty("author", c.get("author").getAsString());
        o.addProperty("text", c.get("text").getAsString());
        o.addProperty("likeCount", c.get("likes").getAsInt());
        o.addProperty("published", c.get("published").getAsString());
        final int replies = replyList(c.get("id").getAsString()).size();
        o.addProperty("replyCount", replies);
        if (replies > 0) o.addProperty("repliesPage", "replies:0");
        return o;
    }

    private JsonObject page(final List<JsonObject> list, final Map<String, String> q,
                            final java.util.function.Function<JsonObject, JsonObject> map) {
        final int start = Integer.parseInt(q.getOrDefault("start", "0"));
        final int count = Integer.parseInt(q.getOrDefault("count", String.valueOf(PAGE)));
        final JsonObject out = new JsonObject();
        final JsonArray items = new JsonArray();
        for (int i = start; i < Math.min(list.size(), start + count); i++) items.add(map.apply(list.get(i)));
        out.add("items", items);
        if (start + count < list.size()) out.addProperty("nextPage", String.valueOf(start + count));
        return out;
    }

    private JsonObject tokenPage(final List<JsonObject> list, final String sort, final String token,
                                 final Map<String, String> q,
                                 final java.util.function.Function<JsonObject, JsonObject> map) {
        final Map<String, String> paging = new HashMap<>(q);
        paging.put("start", token.substring(token.indexOf(':') + 1));
        final JsonObject out = page(list, paging, map);
        if (out.has("nextPage")) out.addProperty("nextPage", sort + ":" + out.get("nextPage").getAsString());
        return out;
    }

    private List<JsonObject> videos(final Predicate<JsonObject> filter) {
        final List<JsonObject> out = new ArrayList<>();
        for (JsonElement v : catalog.getAsJsonArray("videos")) {
            if (filter.test(v.getAsJsonObject())) out.add(v.getAsJsonObject());
        }
        return out;
    }

    private static boolean isLive(final JsonObject v) {
        return v.has("live") && v.get("live").getAsBoolean();
    }

    private static boolean matches(final String[] words, final JsonObject o, final String... fields) {
        final StringBuilder text = new StringBuilder();
        for (String f : fields) text.append(o.get(f).getAsString().toLowerCase(Locale.ROOT)).append(' ');
        for (String w : words) {
            if (w.isEmpty() || text.indexOf(w) < 0) return false;
        }
        return true;
    }

    private static boolean contains(final JsonArray items, final String id) {
        for (JsonElement e : items) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return true;
        }
        return false;
    }

    private JsonObject find(final String table, final String key, final String value) {
        if (value == null) return null;
        for (JsonElement e : catalog.getAsJsonArray(table)) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    private static Map<String, String> query(final String raw) {
        final Map<String, String> out = new HashMap<>();
        if (raw == null) return out;
        for (String pair : raw.split("&")) {
            final int eq = pair.indexOf('=');
            if (eq > 0) {
                out.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return out;
    }

    private static void send(final HttpExchange ex, final int status, final String type, final byte[] body)
            throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
