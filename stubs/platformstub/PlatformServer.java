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

    private void handle(final HttpExchange exchange) throws IOException {
        final String path = exchange.getRequestURI().getPath();
        final Map<String, String> params = query(exchange.getRequestURI().getRawQuery());
        try {
            if (path.startsWith("/thumb/")) {
                thumbnail(exchange, path.substring(7).replace(".png", ""));
                return;
            }
            final JsonObject body;
            if (path.equals("/kiosk")) {
                body = kiosk(params);
            } else if (path.equals("/search")) {
                body = search(params);
            } else if (path.equals("/feed")) {
                body = feed(params);
            } else if (path.equals("/stream")) {
                body = stream(params.get("id"));
            } else if (path.equals("/comments")) {
                body = comments(params);
            } else if (path.equals("/replies")) {
                body = replies(params);
            } else if (path.equals("/channel")) {
                body = channel(params.get("id"));
            } else if (path.equals("/channel/tab")) {
                body = channelTab(params);
            } else if (path.equals("/playlist")) {
                body = playlist(params);
            } else if (path.equals("/livechat")) {
                body = liveChat(params);
            } else if (path.equals("/comment/action")) {
                body = commentAction(JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(),
                        StandardCharsets.UTF_8)).getAsJsonObject());
            } else if (path.equals("/live_chat/send_message")) {
                body = sendChat(JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(),
                        StandardCharsets.UTF_8)).getAsJsonObject());
            } else {
                body = null;
            }
            if (body == null) {
                send(exchange, 404, "application/json", "{\"error\":\"not found\"}".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json", new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 400, "application/json", ("{\"error\":\"" + e.getClass().getSimpleName() + "\"}")
                    .getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject kiosk(final Map<String, String> params) {
        final JsonObject service = find("services", "id", params.get("service"));
        if (service == null) return null;
        JsonObject kiosk = null;
        for (JsonElement k : service.getAsJsonArray("kiosks")) {
            if (k.getAsJsonObject().get("id").getAsString().equals(params.get("id"))) kiosk = k.getAsJsonObject();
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
        final JsonObject out = page(videos, params, this::streamItem);
        out.addProperty("name", kiosk.get("id").getAsString());
        final List<JsonObject> related = videos(v -> !isLive(v));
        related.sort(Comparator.comparing((JsonObject v) -> v.get("likes").getAsInt()).reversed());
        final JsonArray relatedItems = new JsonArray();
        for (JsonObject v : related) {
            if (!contains(out.getAsJsonArray("items"), v.get("id").getAsString())) relatedItems.add(streamItem(v));
        }
        out.add("related", relatedItems);
        return out;
    }

    private JsonObject search(final Map<String, String> params) {
        final String[] words = params.getOrDefault("q", "").toLowerCase(Locale.ROOT).trim().split("\\s+");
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
        final JsonObject out = page(hits, params, x -> x);
        out.addProperty("query", params.getOrDefault("q", ""));
        return out;
    }

    /** The newest uploads, newest first: the feed the app's push workers poll. */
    private JsonObject feed(final Map<String, String> params) {
        final List<JsonObject> videos = videos(v -> !isLive(v));
        videos.sort(Comparator.comparing((JsonObject v) -> v.get("uploaded").getAsString()).reversed());
        return page(videos, params, this::streamItem);
    }

    private JsonObject stream(final String id) {
        final JsonObject video = find("videos", "id", id);
        if (video == null) return null;
        opened.remove(video);
        opened.add(0, video);
        final JsonObject out = streamItem(video);
        out.addProperty("description", video.get("description").getAsString());
        out.addProperty("likeCount", video.get("likes").getAsLong());
        out.addProperty("live", isLive(video));
        out.addProperty("commentCount", topComments(id).size());
        final JsonArray related = new JsonArray();
        for (JsonObject o : videos(o -> !o.get("id").getAsString().equals(id)
                && o.get("channel").getAsString().equals(video.get("channel").getAsString()))) {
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
    private JsonObject comments(final Map<String, String> params) {
        final JsonObject video = find("videos", "id", params.get("video"));
        if (video == null) return null;
        final String token = params.getOrDefault("page", "top:0");
        final String sort = token.substring(0, token.indexOf(':'));
        final List<JsonObject> list = topComments(params.get("video"));
        if (sort.equals("top")) {
            list.sort(Comparator.comparing((JsonObject c) -> c.get("likes").getAsInt()).reversed());
        } else {
            list.sort(Comparator.comparing((JsonObject c) -> c.get("published").getAsString()));
            if (sort.equals("newest")) java.util.Collections.reverse(list);
        }
        final JsonObject out = tokenPage(list, sort, token, params, this::commentItem);
        out.addProperty("title", video.get("title").getAsString());
        out.addProperty("avatarUrl", base + "/thumb/" + video.get("channel").getAsString() + ".png");
        out.addProperty("commentsEnabled", !isLive(video));
        out.addProperty("guidelinesUrl", base + "/guidelines");
        out.addProperty("createParams", video.get("id").getAsString());
        out.addProperty("newestToken", "newest:0");
        out.addProperty("oldestToken", "oldest:0");
        return out;
    }

    private JsonObject replies(final Map<String, String> params) {
        final JsonObject parent = find("comments", "id", params.get("comment"));
        if (parent == null) return null;
        final List<JsonObject> list = replyList(parent.get("id").getAsString());
        list.sort(Comparator.comparing((JsonObject c) -> c.get("published").getAsString()));
        final JsonObject out = tokenPage(list, "replies", params.getOrDefault("page", "replies:0"), params, this::commentItem);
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
            final JsonObject comment = new JsonObject();
            final CRC32 crc = new CRC32();
            crc.update((action + text).getBytes(StandardCharsets.UTF_8));
            comment.addProperty("id", "new-" + Long.toHexString(crc.getValue()));
            comment.addProperty("author", "You");
            comment.addProperty("text", text);
            comment.addProperty("likeCount", 0);
            comment.addProperty("replyCount", 0);
            out.add("comment", comment);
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
        final JsonObject channel = find("channels", "id", id);
        if (channel == null) return null;
        final JsonObject out = channelItem(channel);
        out.addProperty("description", channel.get("description").getAsString());
        final JsonArray links = new JsonArray();
        for (JsonElement l : channel.getAsJsonArray("links")) {
            final JsonObject link = l.getAsJsonObject().deepCopy();
            link.addProperty("iconUrl", base + "/thumb/link.png");
            links.add(link);
        }
        out.add("links", links);
        final JsonArray tabs = new JsonArray();
        for (String tab : new String[] {"videos", "shorts", "playlists"}) {
            if (!channelTabItems(id, tab).isEmpty()) {
                final JsonObject tabItem = new JsonObject();
                tabItem.addProperty("key", tab);
                tabItem.addProperty("params", id + "/" + tab);
                tabs.add(tabItem);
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

    private JsonObject channelTab(final Map<String, String> params) {
        if (find("channels", "id", params.get("id")) == null) return null;
        return page(channelTabItems(params.get("id"), params.getOrDefault("tab", "videos")), params, x -> x);
    }

    /** A playlist's videos in its order, a page at a time, with its name, uploader and size. */
    private JsonObject playlist(final Map<String, String> params) {
        final JsonObject playlist = find("playlists", "id", params.get("list"));
        if (playlist == null) return null;
        final List<JsonObject> videos = new ArrayList<>();
        for (JsonElement id : playlist.getAsJsonArray("videos")) videos.add(find("videos", "id", id.getAsString()));
        final JsonObject out = page(videos, params, this::streamItem);
        final JsonObject info = playlistItem(playlist);
        out.addProperty("name", info.get("name").getAsString());
        out.addProperty("uploaderName", info.get("uploaderName").getAsString());
        out.addProperty("streamCount", videos.size());
        return out;
    }

    /** Chat messages after the index the page token names; a live video asks to poll again. */
    private JsonObject liveChat(final Map<String, String> params) {
        final JsonObject video = find("videos", "id", params.get("video"));
        if (video == null) return null;
        final List<JsonObject> all = new ArrayList<>();
        for (JsonElement m : catalog.getAsJsonArray("livechat")) {
            if (m.getAsJsonObject().get("video").getAsString().equals(params.get("video"))) all.add(m.getAsJsonObject());
        }
        synchronized (sentChat) {
            for (JsonObject m : sentChat) {
                if (m.get("video").getAsString().equals(params.get("video"))) all.add(m);
            }
        }
        final int from = Integer.parseInt(params.getOrDefault("page", "0"));
        final JsonObject out = new JsonObject();
        final JsonArray items = new JsonArray();
        for (int i = from; i < all.size(); i++) {
            final JsonObject m = all.get(i);
            final JsonObject item = new JsonObject();
            item.addProperty("id", m.has("id") ? m.get("id").getAsString() : params.get("video") + "-" + i);
            item.addProperty("authorId", "u-" + m.get("author").getAsString().toLowerCase(Locale.ROOT).replace(' ', '-'));
            item.addProperty("author", m.get("author").getAsString());
            item.addProperty("text", m.get("text").getAsString());
            items.add(item);
        }
        out.addProperty("title", video.get("title").getAsString());
        out.add("items", items);
        out.addProperty("nextPage", String.valueOf(all.size()));
        out.addProperty("delayMs", isLive(video) ? 3000 : 0);
        out.addProperty("sendParams", params.get("video"));
        if (video.has("chatHint")) out.addProperty("hint", video.get("chatHint").getAsString());
        return out;
    }

    /** A message of one text segment, sent to the chat its params name, under its client message id. */
    private JsonObject sendChat(final JsonObject request) {
        final JsonObject message = new JsonObject();
        message.addProperty("video", request.get("params").getAsString());
        message.addProperty("id", request.get("clientMessageId").getAsString());
        message.addProperty("author", "You");
        message.addProperty("text", request.getAsJsonObject("richMessage").getAsJsonArray("textSegments")
                .get(0).getAsJsonObject().get("text").getAsString());
        synchronized (sentChat) {
            sentChat.add(message);
        }
        final JsonObject out = new JsonObject();
        out.addProperty("sent", true);
        return out;
    }

    /** A plain image in a colour taken from the id, for the videos whose catalog entry has a thumbnail. */
    private void thumbnail(final HttpExchange exchange, final String id) throws IOException {
        final JsonObject video = find("videos", "id", id);
        if (video == null || !video.has("thumb")) {
            send(exchange, 404, "text/plain", new byte[0]);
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
        send(exchange, 200, "image/png", png.toByteArray());
    }

    private JsonObject streamItem(final JsonObject video) {
        final JsonObject item = new JsonObject();
        final String id = video.get("id").getAsString();
        final JsonObject channel = find("channels", "id", video.get("channel").getAsString());
        item.addProperty("type", "stream");
        item.addProperty("id", id);
        item.addProperty("url", base + "/watch?v=" + id);
        item.addProperty("name", video.get("title").getAsString());
        item.addProperty("uploaderName", channel.get("name").getAsString());
        item.addProperty("uploaderUrl", base + "/channel/" + channel.get("id").getAsString());
        item.addProperty("thumbnailUrl", base + "/thumb/" + id + ".png");
        item.addProperty("duration", video.get("duration").getAsLong());
        item.addProperty("viewCount", video.get("views").getAsLong());
        item.addProperty("uploadDate", video.get("uploaded").getAsString());
        return item;
    }

    private JsonObject channelItem(final JsonObject channel) {
        final JsonObject item = new JsonObject();
        item.addProperty("type", "channel");
        item.addProperty("id", channel.get("id").getAsString());
        item.addProperty("url", base + "/channel/" + channel.get("id").getAsString());
        item.addProperty("name", channel.get("name").getAsString());
        item.addProperty("subscriberCount", channel.get("subscribers").getAsLong());
        item.addProperty("thumbnailUrl", base + "/thumb/" + channel.get("id").getAsString() + ".png");
        return item;
    }

    private JsonObject playlistItem(final JsonObject playlist) {
        final JsonObject item = new JsonObject();
        item.addProperty("type", "playlist");
        item.addProperty("id", playlist.get("id").getAsString());
        item.addProperty("url", base + "/playlist?list=" + playlist.get("id").getAsString());
        item.addProperty("name", playlist.get("name").getAsString());
        item.addProperty("uploaderName", find("channels", "id", playlist.get("channel").getAsString()).get("name").getAsString());
        item.addProperty("streamCount", playlist.getAsJsonArray("videos").size());
        return item;
    }

    private JsonObject commentItem(final JsonObject comment) {
        final JsonObject item = new JsonObject();
        item.addProperty("id", comment.get("id").getAsString());
        item.addProperty("author", comment.get("author").getAsString());
        item.addProperty("text", comment.get("text").getAsString());
        item.addProperty("likeCount", comment.get("likes").getAsInt());
        item.addProperty("published", comment.get("published").getAsString());
        final int replies = replyList(comment.get("id").getAsString()).size();
        item.addProperty("replyCount", replies);
        if (replies > 0) item.addProperty("repliesPage", "replies:0");
        return item;
    }

    private JsonObject page(final List<JsonObject> list, final Map<String, String> params,
                            final java.util.function.Function<JsonObject, JsonObject> map) {
        final int start = Integer.parseInt(params.getOrDefault("start", "0"));
        final int count = Integer.parseInt(params.getOrDefault("count", String.valueOf(PAGE)));
        final JsonObject out = new JsonObject();
        final JsonArray items = new JsonArray();
        for (int i = start; i < Math.min(list.size(), start + count); i++) items.add(map.apply(list.get(i)));
        out.add("items", items);
        if (start + count < list.size()) out.addProperty("nextPage", String.valueOf(start + count));
        return out;
    }

    private JsonObject tokenPage(final List<JsonObject> list, final String sort, final String token,
                                 final Map<String, String> params,
                                 final java.util.function.Function<JsonObject, JsonObject> map) {
        final Map<String, String> paging = new HashMap<>(params);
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

    private static boolean isLive(final JsonObject video) {
        return video.has("live") && video.get("live").getAsBoolean();
    }

    private static boolean matches(final String[] words, final JsonObject entry, final String... fields) {
        final StringBuilder text = new StringBuilder();
        for (String f : fields) text.append(entry.get(f).getAsString().toLowerCase(Locale.ROOT)).append(' ');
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

    private static void send(final HttpExchange exchange, final int status, final String type, final byte[] body)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }
}
