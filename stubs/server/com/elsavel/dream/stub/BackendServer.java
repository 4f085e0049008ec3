package com.elsavel.dream.stub;

import com.elsavel.dream.stub.Store.AngelReply;
import com.elsavel.dream.stub.Store.Collect;
import com.elsavel.dream.stub.Store.Comment;
import com.elsavel.dream.stub.Store.Dream;
import com.elsavel.dream.stub.Store.Favorite;
import com.elsavel.dream.stub.Store.Follow;
import com.elsavel.dream.stub.Store.Message;
import com.elsavel.dream.stub.Store.Music;
import com.elsavel.dream.stub.Store.Node;
import com.elsavel.dream.stub.Store.Report;
import com.elsavel.dream.stub.Store.User;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.ToLongFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Stand-in for the app's backend server and its image host (neither can be reached here): a small
 * working HTTP server on 127.0.0.1 that keeps its data in memory ({@link Store}) and computes every
 * answer from what it was sent and what it holds. {@link #start()} makes it the JVM's HTTP proxy
 * (http.proxyHost/http.proxyPort), so OkHttp/Retrofit, HttpURLConnection (Glide, Universal Image
 * Loader) and the AWS client reach it with UrlHelper's test URLs unchanged; requests come in proxy
 * form and are routed by host and path. Replies use the app's envelope {"code":1000,"data":...}
 * (the music search answers code 200).
 */
public class BackendServer {

    static final String API_HOST = "test.api-host.example", IMAGE_HOST = "images-test.example";
    static final int OK = 1000, MIN_PASSWORD = 8;
    static final int E_NUMBER_TAKEN = 10000, E_NO_USER = 10001, E_WRONG_PASSWORD = 10002, E_PASSWORD_SHORT = 10003,
            E_BAD_PARAM = 10004, E_SELF_FOLLOW = 10005, E_NO_DREAM = 10006, E_NUMBER_RESET = 10007,
            E_OLD_PASSWORD = 10008, E_NO_POST = 10010, E_POST_HIDDEN = 10011, E_NO_COMMENT = 10012, E_NO_SONG = 10013;
    private static final Pattern IMAGE_PATH = Pattern.compile("^/(icon|image)(-original)?/(.+)$");

    public final Store store = new Store();
    /** "METHOD host path" of every request, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private HttpServer server;
    private ExecutorService executor;
    private String oldProxyHost, oldProxyPort;

    public static BackendServer start() throws IOException {
        final BackendServer b = new BackendServer();
        b.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        b.server.createContext("/", b::handle);
        b.server.setExecutor(b.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        // Started from a daemon thread, so its dispatcher thread is a daemon too and a server
        // left running does not keep the JVM alive.
        Thread starter = new Thread(b.server::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        b.oldProxyHost = System.getProperty("http.proxyHost");
        b.oldProxyPort = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(b.port()));
        return b;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdown();
        restore("http.proxyHost", oldProxyHost);
        restore("http.proxyPort", oldProxyPort);
    }

    private static void restore(String key, String value) {
        if (value == null) System.clearProperty(key);
        else System.setProperty(key, value);
    }

    /** Starts the stand-in with a few songs in its catalog and prints its port. */
    public static void main(String[] args) throws Exception {
        BackendServer s = start();
        s.store.addSong("demo1", "晴天", "周杰伦", 269);
        s.store.addSong("demo2", "夜曲", "周杰伦", 226);
        s.store.addSong("demo3", "Dream", "Demo Singer", 180);
        System.out.println(s.port());
        Thread.currentThread().join();
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            URI uri = ex.getRequestURI();
            String host = uri.getHost();
            if (host == null) {
                String h = ex.getRequestHeaders().getFirst("Host");
                host = h == null ? "" : h.replaceAll(":\\d+$", "");
            }
            String path = uri.getPath();
            byte[] body = readAll(ex.getRequestBody());
            requests.add(method + " " + host + path);
            if (host.endsWith(IMAGE_HOST) || (!host.endsWith(API_HOST) && IMAGE_PATH.matcher(path).matches())) {
                image(ex, method, host, path, body);
                return;
            }
            if (path.startsWith("/music/audio/") || path.startsWith("/music/pic/")) {
                media(ex, path);
                return;
            }
            Map<String, String> fields = new HashMap<>();
            parseForm(uri.getRawQuery(), fields);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.contains("x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), fields);
            }
            Object reply;
            synchronized (store) {
                reply = api(path, new Params(fields));
            }
            if (reply == null) send(ex, 404, "text/plain", "no such endpoint".getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, "application/json; charset=UTF-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseForm(String s, Map<String, String> into) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        if (body.length == 0 || "HEAD".equals(ex.getRequestMethod())) {
            ex.sendResponseHeaders(code, -1);
        } else {
            ex.sendResponseHeaders(code, body.length);
            ex.getResponseBody().write(body);
        }
    }

    /** The image host: S3 PUTs (path style, or bucket in the host name) and GETs of the stored bytes. */
    private void image(HttpExchange ex, String method, String host, String path, byte[] body) throws IOException {
        if (host.endsWith("." + IMAGE_HOST)) {
            path = "/" + host.substring(0, host.length() - IMAGE_HOST.length() - 1) + path;
        }
        Matcher m = IMAGE_PATH.matcher(path);
        if (!m.matches()) {
            send(ex, 404, null, new byte[0]);
            return;
        }
        String key = m.group(1) + "/" + m.group(3);
        if ("PUT".equals(method) || "POST".equals(method)) {
            String encoding = ex.getRequestHeaders().getFirst("Content-Encoding");
            String sha = ex.getRequestHeaders().getFirst("x-amz-content-sha256");
            if ((encoding != null && encoding.contains("aws-chunked")) || (sha != null && sha.startsWith("STREAMING-"))) {
                body = decodeAwsChunked(body);
            }
            synchronized (store) {
                store.images.put(key, body);
            }
            ex.getResponseHeaders().set("ETag", "\"" + md5Hex(body) + "\"");
            send(ex, 200, null, new byte[0]);
        } else if ("DELETE".equals(method)) {
            synchronized (store) {
                store.images.remove(key);
            }
            send(ex, 204, null, new byte[0]);
        } else {
            byte[] data;
            synchronized (store) {
                data = store.images.get(key);
            }
            if (data == null) send(ex, 404, null, new byte[0]);
            else send(ex, 200, imageType(data), data);
        }
    }

    /** Audio and cover pictures of the catalog's songs. */
    private void media(HttpExchange ex, String path) throws IOException {
        String file = path.substring(path.lastIndexOf('/') + 1);
        String id = file.contains(".") ? file.substring(0, file.lastIndexOf('.')) : file;
        boolean known;
        synchronized (store) {
            known = findSong(id) != null;
        }
        if (!known) send(ex, 404, null, new byte[0]);
        else if (path.startsWith("/music/audio/")) send(ex, 200, "audio/wav", wav(id.hashCode()));
        else send(ex, 200, "image/png", png(16, id.hashCode() & 0xffffff));
    }

    static byte[] decodeAwsChunked(byte[] b) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int i = 0;
        while (i < b.length) {
            int end = i;
            while (end + 1 < b.length && !(b[end] == '\r' && b[end + 1] == '\n')) end++;
            String head = new String(b, i, end - i, StandardCharsets.ISO_8859_1);
            int size = Integer.parseInt(head.split(";")[0].trim(), 16);
            i = end + 2;
            if (size == 0) break;
            out.write(b, i, size);
            i += size + 2;
        }
        return out.toByteArray();
    }

    static String md5Hex(byte[] b) {
        try {
            StringBuilder s = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(b)) s.append(String.format("%02x", x));
            return s.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String imageType(byte[] d) {
        if (d.length > 3 && (d[0] & 0xff) == 0x89 && d[1] == 'P') return "image/png";
        if (d.length > 2 && (d[0] & 0xff) == 0xff && (d[1] & 0xff) == 0xd8) return "image/jpeg";
        if (d.length > 3 && d[0] == 'G' && d[1] == 'I' && d[2] == 'F') return "image/gif";
        if (d.length > 11 && d[8] == 'W' && d[9] == 'E' && d[10] == 'B') return "image/webp";
        return "application/octet-stream";
    }

    /** One second of a mono 8-bit 8 kHz tone. */
    static byte[] wav(int seed) {
        int rate = 8000, n = rate;
        double hz = 220 + Math.abs(seed % 440);
        ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate)
                .putShort((short) 1).putShort((short) 8).put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n);
        for (int i = 0; i < n; i++) b.put((byte) (128 + (int) (40 * Math.sin(2 * Math.PI * hz * i / rate))));
        return b.array();
    }

    /** A square PNG of one colour. */
    static byte[] png(int size, int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                raw.write(rgb >> 16 & 0xff);
                raw.write(rgb >> 8 & 0xff);
                raw.write(rgb & 0xff);
            }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        DeflaterOutputStream d = new DeflaterOutputStream(z);
        d.write(raw.toByteArray());
        d.close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(12 + data.length).putInt(data.length).put(t).put(data).putInt((int) crc.getValue()).array());
    }

    // ---- replies ----

    static class Params {
        final Map<String, String> m;

        Params(Map<String, String> m) {
            this.m = m;
        }

        boolean has(String k) {
            return m.containsKey(k);
        }

        String str(String k) {
            return m.get(k);
        }

        String str(String k, String def) {
            return m.containsKey(k) ? m.get(k) : def;
        }

        long lng(String k, long def) {
            try {
                return Long.parseLong(m.get(k).trim());
            } catch (RuntimeException e) {
                return def;
            }
        }

        int num(String k, int def) {
            return (int) lng(k, def);
        }
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> ok(Object data) {
        Map<String, Object> m = map("code", OK);
        if (data != null) m.put("data", data);
        return m;
    }

    static Map<String, Object> err(int code, String msg) {
        return map("code", code, "msg", msg);
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** A page of items past the cursor in id order: {endId: last id when more follow else 0, key: [...]}. */
    static <T> Map<String, Object> page(List<T> items, ToLongFunction<T> id, boolean ascending, long cursor, int size,
                                        String key, Function<T, Object> json) {
        List<T> sorted = new ArrayList<>();
        for (T t : items) {
            long v = id.applyAsLong(t);
            if (cursor <= 0 || (ascending ? v > cursor : v < cursor)) sorted.add(t);
        }
        Comparator<T> c = Comparator.comparingLong(id);
        sorted.sort(ascending ? c : c.reversed());
        return cut(sorted, 0, size, key, json, id);
    }

    /** A page from an ordered list by offset; endId is the next offset when more follow, else 0. */
    static <T> Map<String, Object> pageAt(List<T> ordered, long offset, int size, String key, Function<T, Object> json) {
        return cut(ordered, (int) Math.max(offset, 0), size, key, json, null);
    }

    private static <T> Map<String, Object> cut(List<T> list, int from, int size, String key, Function<T, Object> json,
                                               ToLongFunction<T> id) {
        if (size <= 0) size = 20;
        int to = Math.min(list.size(), from + size);
        List<Object> out = new ArrayList<>();
        for (int i = from; i < to; i++) out.add(json.apply(list.get(i)));
        boolean more = to < list.size();
        long endId = !more ? 0 : id == null ? to : id.applyAsLong(list.get(to - 1));
        return map("endId", endId, key, out);
    }

    private User user(Params p, String key) {
        return store.users.get(p.lng(key, -1));
    }

    private Node liveNode(long id) {
        Node n = store.nodes.get(id);
        return n == null || n.deleted ? null : n;
    }

    private Music findSong(String id) {
        for (Music s : store.songs) if (s.qqmusicId.equals(id)) return s;
        return null;
    }

    /** The song fields a request carries (null without a qqmusic_id). */
    private static Music music(Params p) {
        if (empty(p.str("qqmusic_id"))) return null;
        Music s = new Music();
        s.qqmusicId = p.str("qqmusic_id");
        s.musicName = p.str("music_name");
        s.musicTime = p.num("music_time", 0);
        s.singer = p.str("singer");
        s.url = p.str("url");
        s.pic = p.str("pic");
        s.lrc = p.str("lrc");
        return s;
    }

    private static boolean privacy(int v) {
        return v >= Store.ONLY_ME && v <= Store.FRIENDS;
    }

    private Object api(String path, Params p) {
        switch (path) {
            case "/userprofile/login": return login(p);
            case "/userprofile/register": return register(p);
            case "/userprofile/logout": return logout(p);
            case "/userprofile/set": return setProfile(p);
            case "/userprofile/changepassword": return changePassword(p);
            case "/userprofile/dreamnumber/reset": return resetDreamNumber(p);
            case "/userprofile/get": return getProfile(p);
            case "/follow/user/set": return setFollow(p);
            case "/follow/user/get": return followList(p);
            case "/follow/user/invitation": return followFeed(p);
            case "/explore/user/get": return exploreUsers(p);
            case "/explore/like/user/get": return likePeople(p);
            case "/dream/get": return dreamList(p);
            case "/dream/page": return nodePage(p);
            case "/dream/desc/set": return setDream(p);
            case "/dream/add": return addNode(p);
            case "/dream/content/delete": return deleteDream(p);
            case "/dream/del": return deleteNode(p);
            case "/dream/public": return setNodePublic(p);
            case "/dreamangel/page": return angelPage(p);
            case "/dreamangel/getbydreamid": return angelsOfNode(p);
            case "/dreamangel/hasread": return angelRead(p);
            case "/dreamangel/dream/node/show": return angelNodeShow(p);
            case "/invitation/client/get": return recommendFeed(p);
            case "/invitation/search": return search(p);
            case "/invitation/getbyid": return postById(p);
            case "/invitation/like": return like(p);
            case "/invitation/delete": return deletePost(p);
            case "/invitation/report": return report(p);
            case "/invitationcomment/client/get": return commentPage(p);
            case "/invitationcomment/save": return saveComment(p);
            case "/invitationcomment/delete": return deleteComment(p);
            case "/collect/add": return collectPost(p);
            case "/collect/page": return collectedPosts(p);
            case "/collect/general/increase": return collectGeneral(p);
            case "/collect/general/page": return collectedGeneral(p);
            case "/message/page": return messagePage(p);
            case "/message/read": return readMessages(p);
            case "/message/unread": return unread(p);
            case "/music/tencent/search": return searchMusic(p);
            case "/music/client/get": return likedMusic(p);
            case "/music/like": return isMusicLiked(p);
            case "/music/save": return likeMusic(p);
            case "/music/delete": return unlikeMusic(p);
            case "/appconf/get": return ok(new LinkedHashMap<>(store.appConf));
            default: return null;
        }
    }

    // ---- account ----

    private Object profileReply(User u) {
        return ok(map("userProfile", store.profile(u, u.userId)));
    }

    private Object login(Params p) {
        User u = store.userByNumber(p.str("dream_number"));
        if (u == null) return err(E_NO_USER, "no such user");
        if (u.password == null || !u.password.equals(p.str("password"))) return err(E_WRONG_PASSWORD, "wrong password");
        u.loggedIn = true;
        return profileReply(u);
    }

    private Object register(Params p) {
        User u;
        if (p.has("weixin_login_code")) {
            String code = p.str("weixin_login_code");
            if (empty(code)) return err(E_BAD_PARAM, "no code");
            Long id = store.weixinCodes.get(code);
            u = id == null ? null : store.users.get(id);
            if (u == null) {
                long n = store.lastId() + 1;
                while (store.userByNumber("wx" + n) != null) n++;
                u = store.addUser("wx" + n, null, "微信用户");
                store.weixinCodes.put(code, u.userId);
            }
        } else {
            String number = p.str("dream_number"), password = p.str("password");
            if (empty(number) || password == null) return err(E_BAD_PARAM, "dream number and password needed");
            if (store.userByNumber(number) != null) return err(E_NUMBER_TAKEN, "dream number taken");
            if (password.length() < MIN_PASSWORD) return err(E_PASSWORD_SHORT, "password too short");
            u = store.addUser(number, password, "");
        }
        u.category = p.str("category", u.category);
        u.loggedIn = true;
        return profileReply(u);
    }

    private Object logout(Params p) {
        User u = user(p, "user_id");
        if (u == null) return err(E_NO_USER, "no such user");
        u.loggedIn = false;
        u.deviceToken = null;
        return ok(null);
    }

    private Object setProfile(Params p) {
        User u = user(p, "user_id");
        if (u == null) return err(E_NO_USER, "no such user");
        u.name = p.str("name", u.name);
        u.icon = p.str("icon", u.icon);
        u.phone = p.str("phone", u.phone);
        u.email = p.str("email", u.email);
        u.birthday = p.str("birthday", u.birthday);
        u.constellation = p.str("constellation", u.constellation);
        u.trade = p.str("trade", u.trade);
        u.sex = p.num("sex", u.sex);
        u.sexDisplay = p.num("sex_display", u.sexDisplay);
        u.ageDisplay = p.num("age_display", u.ageDisplay);
        u.constellationDisplay = p.num("constellation_display", u.constellationDisplay);
        u.tradeDisplay = p.num("trade_display", u.tradeDisplay);
        u.deviceToken = p.str("device_token", u.deviceToken);
        u.category = p.str("category", u.category);
        u.phoneModel = p.str("phone_modle", u.phoneModel);
        u.systemVersion = p.str("system_version", u.systemVersion);
        u.appVersion = p.str("app_version", u.appVersion);
        return ok(null);
    }

    private Object changePassword(Params p) {
        User u = user(p, "user_id");
        if (u == null) return err(E_NO_USER, "no such user");
        if (u.password == null || !u.password.equals(p.str("old_password"))) return err(E_OLD_PASSWORD, "wrong old password");
        String pw = p.str("new_password", "");
        if (pw.length() < MIN_PASSWORD) return err(E_PASSWORD_SHORT, "password too short");
        u.password = pw;
        return ok(null);
    }

    private Object resetDreamNumber(Params p) {
        User u = user(p, "user_id");
        if (u == null) return err(E_NO_USER, "no such user");
        String number = p.str("dream_numebr");
        if (empty(number)) return err(E_BAD_PARAM, "no dream number");
        if (u.dreamNumberReset == 1) return err(E_NUMBER_RESET, "dream number already reset");
        User other = store.userByNumber(number);
        if (other != null && other != u) return err(E_NUMBER_TAKEN, "dream number taken");
        u.dreamNumber = number;
        u.dreamNumberReset = 1;
        return ok(null);
    }

    private Object getProfile(Params p) {
        User u = user(p, "user_id");
        return u == null ? err(E_NO_USER, "no such user") : profileReply(u);
    }

    // ---- follows ----

    private Object setFollow(Params p) {
        User from = user(p, "follow_user_id"), to = user(p, "be_follow_user_id");
        if (from == null || to == null) return err(E_NO_USER, "no such user");
        if (from == to) return err(E_SELF_FOLLOW, "cannot follow yourself");
        if (p.num("type", 1) == 1) store.follow(from.userId, to.userId);
        else store.unfollow(from.userId, to.userId);
        return ok(null);
    }

    /** type 0: whom the owner follows, 1: the owner's fans; newest first, paged after the row of user end_id. */
    private Object followList(Params p) {
        final long me = p.lng("user_id", -1);
        long owner = p.lng("view_user_id", me);
        if (!store.users.containsKey(owner)) return err(E_NO_USER, "no such user");
        boolean fans = p.num("type", 0) == 1;
        List<Long> rows = new ArrayList<>();
        for (int i = store.follows.size() - 1; i >= 0; i--) {
            Follow f = store.follows.get(i);
            if ((fans ? f.to : f.from) == owner) rows.add(fans ? f.from : f.to);
        }
        long end = p.lng("end_id", 0);
        int from = end > 0 ? rows.indexOf(end) + 1 : 0;
        if (end > 0 && from == 0) from = rows.size();
        int to = Math.min(rows.size(), from + Math.max(p.num("limit", 20), 1));
        List<Object> list = new ArrayList<>();
        for (int i = from; i < to; i++) list.add(store.profile(store.users.get(rows.get(i)), me));
        Map<String, Object> data = map("endId", to < rows.size() ? rows.get(to - 1) : 0L, "userProfileList", list);
        data.put("followNumber", store.countFollows(owner, false));
        data.put("fanNumber", store.countFollows(owner, true));
        data.put("likeNumber", store.likesReceived(owner));
        return ok(data);
    }

    /** Other users, most recently active first (their newest record the viewer may see), paged by offset. */
    private Object exploreUsers(Params p) {
        final long me = p.lng("user_id", -1);
        List<User> list = new ArrayList<>();
        for (User u : store.users.values()) if (u.userId != me && u.userId != Store.ANGEL_USER_ID) list.add(u);
        list.sort(Comparator.comparingLong((User u) -> {
            Node n = store.latestVisible(u.userId, me);
            return n == null ? 0 : n.dreamId;
        }).thenComparingLong(u -> u.userId).reversed());
        return ok(pageAt(list, p.lng("end_id", 0), p.num("limit", 10), "userProfileList", u -> store.profile(u, me)));
    }

    /** The people who liked the user's records, most likes first (then the latest like), paged by offset. */
    private Object likePeople(Params p) {
        final long me = p.lng("user_id", -1);
        final Map<Long, long[]> score = new HashMap<>();
        for (Node n : store.nodes.values()) {
            if (n.userId != me || n.deleted) continue;
            for (Map.Entry<Long, Long> l : n.likes.entrySet()) {
                if (l.getKey() == me || !store.users.containsKey(l.getKey())) continue;
                long[] s = score.get(l.getKey());
                if (s == null) score.put(l.getKey(), s = new long[2]);
                s[0]++;
                s[1] = Math.max(s[1], l.getValue());
            }
        }
        List<Long> ids = new ArrayList<>(score.keySet());
        ids.sort((a, b) -> score.get(a)[0] != score.get(b)[0] ? Long.compare(score.get(b)[0], score.get(a)[0])
                : Long.compare(score.get(b)[1], score.get(a)[1]));
        return ok(pageAt(ids, p.lng("end_id", 0), 20, "userProfileList", id -> store.profile(store.users.get(id), me)));
    }

    // ---- dreams and records ----

    private Object dreamList(Params p) {
        final long me = p.lng("user_id", -1);
        long owner = p.lng("view_user_id", me);
        User o = store.users.get(owner);
        if (o == null) return err(E_NO_USER, "no such user");
        List<Dream> list = new ArrayList<>();
        for (Dream d : store.dreams.values()) if (d.userId == owner && !d.deleted) list.add(d);
        Map<String, Object> data = page(list, d -> d.userDreamId, false, p.lng("end_id", 0), 10, "userDreamList", store::dream);
        data.put("userDreamEndId", data.get("endId"));
        List<?> shown = (List<?>) data.get("userDreamList");
        List<Node> nodes = new ArrayList<>();
        if (!shown.isEmpty()) {
            Object first = ((Map<?, ?>) shown.get(0)).get("userDreamId");
            for (Node n : store.nodes.values()) if (!n.deleted && first.equals(n.userDreamId)) nodes.add(n);
        }
        data.put("dreamList", page(nodes, n -> n.dreamId, false, 0, 10, "l", n -> store.node(n, me)).get("l"));
        data.put("followNumber", store.countFollows(owner, false));
        data.put("fanNumber", store.countFollows(owner, true));
        data.put("likeNumber", store.likesReceived(owner));
        data.put("userProfile", store.profile(o, me));
        return ok(data);
    }

    /** Records of user_id (of one dream when user_dream_id is given), newest first; the app masks what the viewer may not see. */
    private Object nodePage(Params p) {
        final long owner = p.lng("user_id", -1);
        long dream = p.lng("user_dream_id", 0);
        List<Node> list = new ArrayList<>();
        for (Node n : store.nodes.values()) {
            if (!n.deleted && n.userId == owner && (dream <= 0 || n.userDreamId == dream)) list.add(n);
        }
        return ok(page(list, n -> n.dreamId, false, p.lng("end_id", 0), 10, "dreamList", n -> store.node(n, owner)));
    }

    private Object setDream(Params p) {
        User u = user(p, "user_id");
        if (u == null) return err(E_NO_USER, "no such user");
        if (p.has("is_public") && !privacy(p.num("is_public", -1))) return err(E_BAD_PARAM, "bad is_public");
        Dream d;
        if (p.has("user_dream_id")) {
            d = store.dreams.get(p.lng("user_dream_id", -1));
            if (d == null || d.deleted || d.userId != u.userId) return err(E_NO_DREAM, "no such dream");
        } else if (p.has("time") || p.has("android_dream_background") || p.has("android_dream_font_colour")) {
            d = store.addDream(u.userId, "", Store.EVERYONE);
        } else if (p.has("dream")) {
            u.dream = p.str("dream");
            u.isPublic = p.num("is_public", u.isPublic);
            return profileReply(u);
        } else if (p.has("is_public")) {
            u.isPublic = p.num("is_public", u.isPublic);
            return ok(null);
        } else {
            return err(E_BAD_PARAM, "nothing to set");
        }
        d.dream = p.str("dream", d.dream);
        d.time = p.str("time", d.time);
        d.iosFontColour = p.str("ios_dream_font_colour", d.iosFontColour);
        d.androidFontColour = p.str("android_dream_font_colour", d.androidFontColour);
        d.iosBackground = p.str("ios_dream_background", d.iosBackground);
        d.androidBackground = p.str("android_dream_background", d.androidBackground);
        d.isPublic = p.num("is_public", d.isPublic);
        d.category = p.str("category", d.category);
        d.status = p.num("status", d.status);
        if (p.has("has_music")) d.music = p.num("has_music", 0) == 1 ? music(p) : null;
        return ok(map("userDream", store.dream(d), "userProfile", store.profile(u, u.userId)));
    }

    private Object addNode(Params p) {
        User u = user(p, "user_id");
        if (u == null) return err(E_NO_USER, "no such user");
        long dreamId = p.lng("user_dream_id", 0);
        if (dreamId > 0) {
            Dream d = store.dreams.get(dreamId);
            if (d == null || d.deleted || d.userId != u.userId) return err(E_NO_DREAM, "no such dream");
        } else {
            for (Dream d : store.dreams.values()) if (d.userId == u.userId && !d.deleted) dreamId = d.userDreamId;
        }
        List<String> images = new ArrayList<>();
        for (String s : (p.str("image_list", "") + "," + p.str("image", "")).split(",")) if (!s.trim().isEmpty()) images.add(s.trim());
        String content = p.str("content", "");
        if (content.trim().isEmpty() && images.isEmpty()) return err(E_BAD_PARAM, "empty record");
        int isPublic = p.num("is_public", Store.EVERYONE);
        if (!privacy(isPublic)) return err(E_BAD_PARAM, "bad is_public");
        Node n = store.addRecord(u.userId, dreamId, content, isPublic, images.toArray(new String[0]));
        n.type = p.num("type", n.type);
        n.location = p.str("location", "");
        n.category = p.str("category", "");
        n.time = p.str("time");
        if (p.num("has_music", 0) == 1) n.music = music(p);
        return ok(map("dream", store.node(n, u.userId)));
    }

    private Object deleteDream(Params p) {
        User u = user(p, "user_id");
        Dream d = store.dreams.get(p.lng("user_dream_id", -1));
        if (u == null || d == null || d.deleted || d.userId != u.userId) return err(E_NO_DREAM, "no such dream");
        d.deleted = true;
        for (Node n : store.nodes.values()) if (n.userDreamId == d.userDreamId) n.deleted = true;
        return ok(null);
    }

    private Node ownNode(Params p) {
        Node n = liveNode(p.lng("dream_id", -1));
        return n != null && n.userId == p.lng("user_id", -2) ? n : null;
    }

    private Object deleteNode(Params p) {
        Node n = ownNode(p);
        if (n == null) return err(E_NO_DREAM, "no such record");
        n.deleted = true;
        return ok(null);
    }

    private Object setNodePublic(Params p) {
        Node n = ownNode(p);
        if (n == null) return err(E_NO_DREAM, "no such record");
        int v = p.num("is_public", -1);
        if (!privacy(v)) return err(E_BAD_PARAM, "bad is_public");
        n.isPublic = v;
        return ok(null);
    }

    // ---- angel replies ----

    private List<AngelReply> replies(long userId, long userDreamId, long nodeId) {
        List<AngelReply> list = new ArrayList<>();
        for (AngelReply a : store.angelReplies.values()) {
            Node n = store.nodes.get(a.dreamId);
            if (a.userId == userId && n != null && !n.deleted && (userDreamId <= 0 || a.userDreamId == userDreamId)
                    && (nodeId <= 0 || a.dreamId == nodeId)) list.add(a);
        }
        return list;
    }

    private Object angelPage(Params p) {
        List<AngelReply> list = replies(p.lng("user_id", -1), p.lng("user_dream_id", 0), 0);
        return ok(page(list, a -> a.dreamAngelId, false, p.lng("end_id", 0), 100, "dreamAngelList", store::angel));
    }

    private Object angelsOfNode(Params p) {
        long me = p.lng("user_id", -1);
        Node n = liveNode(p.lng("dream_id", -1));
        if (n == null || n.userId != me) return err(E_NO_DREAM, "no such record");
        Map<String, Object> data = page(replies(me, 0, n.dreamId), a -> a.dreamAngelId, false, 0, 1000, "dreamAngelList", store::angel);
        Dream d = store.dreams.get(n.userDreamId);
        if (d != null) data.put("userDream", store.dream(d));
        return ok(data);
    }

    private Object angelRead(Params p) {
        long me = p.lng("user_id", -1);
        int read = p.num("has_read", 1);
        int changed = 0;
        for (AngelReply a : store.angelReplies.values()) {
            if (a.userId == me && (a.dreamAngelId == p.lng("dream_angel_id", -1) || a.dreamId == p.lng("dream_id", -1))) {
                a.hasRead = read;
                changed++;
            }
        }
        return changed > 0 ? ok(null) : err(E_NO_DREAM, "no such reply");
    }

    /** A dream with one of its records (dream_id; the newest record that has replies only when none is sent) and that record's replies. */
    private Object angelNodeShow(Params p) {
        long me = p.lng("user_id", -1);
        Dream d = store.dreams.get(p.lng("user_dream_id", -1));
        if (d == null || d.deleted || d.userId != me) return err(E_NO_DREAM, "no such dream");
        Node n = p.lng("dream_id", 0) > 0 ? liveNode(p.lng("dream_id", 0)) : null;
        if (n == null && p.lng("dream_id", 0) <= 0) {
            for (AngelReply a : replies(me, d.userDreamId, 0)) {
                if (n == null || a.dreamId > n.dreamId) n = store.nodes.get(a.dreamId);
            }
        }
        if (n == null || n.userDreamId != d.userDreamId) return err(E_NO_DREAM, "no such record");
        Map<String, Object> data = page(replies(me, 0, n.dreamId), a -> a.dreamAngelId, false, 0, 1000, "dreamAngelList", store::angel);
        data.put("userDream", store.dream(d));
        data.put("userProfile", store.profile(store.users.get(me), me));
        data.put("dream", store.node(n, me));
        return ok(data);
    }

    // ---- posts ----

    private Map<String, Object> feed(List<Node> list, Params p, int size, final long me) {
        return page(list, n -> n.dreamId, false, p.lng("end_id", 0), size, "invitationClientList", n -> store.post(n, me));
    }

    /** Posts the viewer may see, of one category unless "全部"/none. */
    private Object recommendFeed(Params p) {
        long me = p.lng("user_id", -1);
        String category = p.str("recommend_category");
        boolean all = empty(category) || "全部".equals(category);
        List<Node> list = new ArrayList<>();
        for (Node n : store.nodes.values()) {
            if (store.canSee(n, me) && (all || (" " + n.category + " ").contains(" " + category.trim() + " "))) list.add(n);
        }
        return ok(feed(list, p, 20, me));
    }

    /** Posts of the people the viewer follows, as far as the viewer may see them. */
    private Object followFeed(Params p) {
        long me = p.lng("user_id", -1);
        List<Node> list = new ArrayList<>();
        for (Node n : store.nodes.values()) if (store.follows(me, n.userId) && store.canSee(n, me)) list.add(n);
        return ok(feed(list, p, p.num("limit", 20), me));
    }

    private Object search(Params p) {
        final long me = p.lng("user_id", -1);
        String kw = p.str("keywords", "").trim().toLowerCase();
        List<Node> list = new ArrayList<>();
        List<Object> people = new ArrayList<>();
        if (!kw.isEmpty()) {
            for (Node n : store.nodes.values()) {
                if (store.canSee(n, me) && (n.content + "\n" + n.location + "\n" + n.category).toLowerCase().contains(kw)) list.add(n);
            }
            if (p.lng("end_id", 0) <= 0) {
                for (User u : store.users.values()) {
                    if (u.userId != Store.ANGEL_USER_ID && (u.name.toLowerCase().contains(kw) || kw.equals(u.dreamNumber))) {
                        people.add(store.profile(u, me));
                    }
                }
            }
        }
        Map<String, Object> data = feed(list, p, 20, me);
        data.put("userProfileList", people);
        return ok(data);
    }

    private Object postById(Params p) {
        long me = p.lng("user_id", -1);
        Node n = liveNode(p.lng("invitation_id", -1));
        if (n == null) return err(E_NO_POST, "post deleted or missing");
        if (!store.canSee(n, me)) return err(E_POST_HIDDEN, "post not visible");
        List<Object> list = new ArrayList<>();
        list.add(store.post(n, me));
        return ok(map("invitationClientList", list));
    }

    private Object like(Params p) {
        User u = user(p, "user_id");
        if (u == null) return err(E_NO_USER, "no such user");
        Node n = liveNode(p.lng("invitation_id", -1));
        if (n == null) return err(E_NO_POST, "post deleted or missing");
        if (!store.canSee(n, u.userId)) return err(E_POST_HIDDEN, "post not visible");
        if (p.num("type", 1) == 1) store.like(n.dreamId, u.userId);
        else n.likes.remove(u.userId);
        return ok(null);
    }

    private Object deletePost(Params p) {
        Node n = liveNode(p.lng("invitation_id", -1));
        if (n == null) return err(E_NO_POST, "post deleted or missing");
        n.deleted = true;
        return ok(null);
    }

    private Object report(Params p) {
        Node n = liveNode(p.lng("invitation_id", -1));
        if (n == null) return err(E_NO_POST, "post deleted or missing");
        Report r = new Report();
        r.invitationId = n.dreamId;
        r.reason = p.str("type", "");
        r.createTime = Store.now();
        store.reports.add(r);
        return ok(null);
    }

    // ---- comments ----

    /** Comments of a post, oldest first, after comment end_id. */
    private Object commentPage(Params p) {
        Node n = liveNode(p.lng("invitation_id", -1));
        if (n == null) return err(E_NO_POST, "post deleted or missing");
        final long viewer = n.userId;
        List<Comment> list = new ArrayList<>();
        for (Comment c : store.comments.values()) if (c.invitationId == n.dreamId && !c.deleted) list.add(c);
        Map<String, Object> data = page(list, c -> c.commentId, true, p.lng("end_id", 0), 20, "invitationCommentClientList",
                c -> store.comment(c, viewer));
        data.put("commentTotal", list.size());
        return ok(data);
    }

    /** type 1 comments the post, type 2 replies to comment be_comment_id; the post's author and the replied-to user get messages. */
    private Object saveComment(Params p) {
        Node n = liveNode(p.lng("invitation_id", -1));
        if (n == null) return err(E_NO_POST, "post deleted or missing");
        User u = user(p, "comment_userId");
        if (u == null) return err(E_NO_USER, "no such user");
        String text = p.str("comment", "");
        if (text.trim().isEmpty()) return err(E_BAD_PARAM, "empty comment");
        int type = p.num("type", 1);
        Comment target = null;
        if (type == 2) {
            target = store.comments.get(p.lng("be_comment_id", -1));
            if (target == null || target.deleted || target.invitationId != n.dreamId) return err(E_NO_COMMENT, "no such comment");
        }
        Comment c = new Comment();
        c.commentId = store.nextId();
        c.invitationId = n.dreamId;
        c.authorId = n.userId;
        c.commentUserId = u.userId;
        c.type = type == 2 ? 2 : 1;
        if (target != null) {
            c.beCommentId = target.commentId;
            c.beCommentUserId = target.commentUserId;
        }
        c.comment = text;
        c.createTime = Store.now();
        store.comments.put(c.commentId, c);
        if (target != null && target.commentUserId != u.userId) commentMessage(target.commentUserId, c, "回复了你的评论");
        if (n.userId != u.userId && (target == null || target.commentUserId != n.userId)) commentMessage(n.userId, c, "评论了你的动态");
        return ok(map("commentId", c.commentId));
    }

    private void commentMessage(long to, Comment c, String text) {
        Message m = store.message(to, c.commentUserId, Store.MSG_COMMENT, text);
        m.commentContent = c.comment;
        m.commentId = c.commentId;
        m.invitationId = c.invitationId;
    }

    private Object deleteComment(Params p) {
        Comment c = store.comments.get(p.lng("comment_id", -1));
        if (c == null || c.deleted || c.invitationId != p.lng("invitation_id", -1)) return err(E_NO_COMMENT, "no such comment");
        c.deleted = true;
        return ok(null);
    }

    // ---- collections ----

    private Object collectPost(Params p) {
        User u = user(p, "user_id");
        if (u == null) return err(E_NO_USER, "no such user");
        long id = p.lng("invitation_id", -1);
        Collect c = store.postCollect(u.userId, id);
        if (p.num("type", 1) == 1) {
            Node n = liveNode(id);
            if (n == null) return err(E_NO_POST, "post deleted or missing");
            if (c == null) {
                c = new Collect();
                c.collectId = store.nextId();
                c.userId = u.userId;
                c.invitationId = id;
                c.category = p.num("category", 0);
                c.type = 1;
                c.createTime = Store.now();
                store.collects.add(c);
            }
        } else if (c != null) {
            store.collects.remove(c);
        }
        return ok(null);
    }

    /** The user's collected posts, newest collect first, paged by collectId. */
    private Object collectedPosts(Params p) {
        final long me = p.lng("user_id", -1);
        List<Collect> list = new ArrayList<>();
        for (Collect c : store.collects) {
            Node n = store.nodes.get(c.invitationId);
            if (c.userId == me && c.music == null && n != null && store.canSee(n, me)) list.add(c);
        }
        return ok(page(list, c -> c.collectId, false, p.lng("end_id", 0), p.num("limit", 25), "invitationClientList",
                c -> store.post(store.nodes.get(c.invitationId), me)));
    }

    private Object collectGeneral(Params p) {
        User u = user(p, "user_id");
        if (u == null) return err(E_NO_USER, "no such user");
        Music s = music(p);
        if (s == null) return err(E_BAD_PARAM, "no qqmusic_id");
        int type = p.num("type", 3);
        for (Collect c : store.collects) {
            if (c.userId == u.userId && c.music != null && c.type == type && c.music.qqmusicId.equals(s.qqmusicId)) return ok(null);
        }
        Collect c = new Collect();
        c.collectId = store.nextId();
        c.userId = u.userId;
        c.type = type;
        c.music = s;
        c.createTime = Store.now();
        store.collects.add(c);
        return ok(null);
    }

    /** All the user's collected songs (CollectionClientBean), newest first: the app reads no end id and asks no second page. */
    private Object collectedGeneral(Params p) {
        long me = p.lng("user_id", -1);
        List<Collect> list = new ArrayList<>();
        for (Collect c : store.collects) if (c.userId == me && c.music != null) list.add(c);
        return ok(page(list, c -> c.collectId, false, p.lng("end_id", 0), Integer.MAX_VALUE, "collectClientList", c -> {
            Map<String, Object> m = Store.song(c.music);
            m.put("collectId", c.collectId);
            m.put("userId", c.userId);
            m.put("type", c.type);
            m.put("createTime", c.createTime);
            return map("collect", m);
        }));
    }

    // ---- messages ----

    private Object messagePage(Params p) {
        long me = p.lng("user_id", -1);
        List<Message> list = new ArrayList<>();
        for (Message m : store.messages.values()) if (m.userId == me) list.add(m);
        return ok(page(list, m -> m.messageId, false, p.lng("end_id", 0), 20, "messageClientList", store::message));
    }

    private int newPosts(long me, boolean followed, long after) {
        int c = 0;
        for (Node n : store.nodes.values()) {
            if (n.dreamId > after && n.userId != me && store.canSee(n, me) && (!followed || store.follows(me, n.userId))) c++;
        }
        return c;
    }

    /** 0 my messages, 1 the recommend feed, 2 the follow feed. */
    private Object readMessages(Params p) {
        User u = user(p, "user_id");
        if (u == null) return err(E_NO_USER, "no such user");
        switch (p.num("read_message_type", 0)) {
            case 0:
                for (Message m : store.messages.values()) if (m.userId == u.userId) m.hasRead = true;
                break;
            case 1:
                u.readRecommendId = store.lastId();
                break;
            case 2:
                u.readFollowId = store.lastId();
                break;
            default:
                return err(E_BAD_PARAM, "bad read_message_type");
        }
        return ok(null);
    }

    private Object unread(Params p) {
        User u = user(p, "user_id");
        if (u == null) return err(E_NO_USER, "no such user");
        int mine = 0;
        for (Message m : store.messages.values()) if (m.userId == u.userId && !m.hasRead) mine++;
        return ok(map("unReadMyMessage", mine, "unReadFollowMessage", newPosts(u.userId, true, u.readFollowId),
                "unReadRecommendMessage", newPosts(u.userId, false, u.readRecommendId)));
    }

    // ---- music ----

    /** Songs whose name or singer holds the keyword; offset is the page number (from 1), limit a page. */
    private Object searchMusic(Params p) {
        String kw = p.str("s", "").trim().toLowerCase();
        List<Object> data = new ArrayList<>();
        int limit = p.num("limit", 20), page = Math.max(p.num("offset", 1), 1), skip = (page - 1) * Math.max(limit, 1);
        if (!kw.isEmpty()) {
            for (Music s : store.songs) {
                if (!(s.musicName + "\n" + s.singer).toLowerCase().contains(kw)) continue;
                if (skip-- > 0) continue;
                if (data.size() == limit) break;
                data.add(map("id", s.qqmusicId, "name", s.musicName, "singer", s.singer, "time", s.musicTime,
                        "url", s.url, "pic", s.pic, "lrc", s.lrc));
            }
        }
        return map("code", 200, "data", data);
    }

    private Object likedMusic(Params p) {
        long owner = p.lng("user_id", -1);
        List<Favorite> list = new ArrayList<>();
        for (Favorite f : store.favorites) if (f.userId == owner) list.add(f);
        return ok(page(list, f -> f.id, false, p.lng("end_id", 0), 20, "userMusicList", f -> Store.song(f.music)));
    }

    private Favorite favorite(long userId, String qqmusicId) {
        for (Favorite f : store.favorites) if (f.userId == userId && f.music.qqmusicId.equals(qqmusicId)) return f;
        return null;
    }

    private Object isMusicLiked(Params p) {
        return ok(map("like", favorite(p.lng("user_id", -1), p.str("qqmusic_id", "")) != null ? 1 : 0));
    }

    private Object likeMusic(Params p) {
        User u = user(p, "user_id");
        if (u == null) return err(E_NO_USER, "no such user");
        Music s = music(p);
        if (s == null) return err(E_BAD_PARAM, "no qqmusic_id");
        if (favorite(u.userId, s.qqmusicId) == null) {
            Favorite f = new Favorite();
            f.id = store.nextId();
            f.userId = u.userId;
            f.music = s;
            f.createTime = Store.now();
            store.favorites.add(f);
        }
        return ok(null);
    }

    private Object unlikeMusic(Params p) {
        Favorite f = favorite(p.lng("user_id", -1), p.str("qqmusic_id", ""));
        if (f == null) return err(E_NO_SONG, "song not liked");
        store.favorites.remove(f);
        return ok(null);
    }
}
