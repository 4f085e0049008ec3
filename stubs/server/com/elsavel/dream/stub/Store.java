package com.elsavel.dream.stub;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend, part 1: the data the stand-in server (BackendServer) holds in
 * memory and answers from, with the JSON shapes the app's entity classes read (Gson, camelCase
 * field names). Fields are public so tests can set up and inspect the state directly; the
 * add/follow/like methods are the test hooks (they do what the server's own actions do).
 * Ids come from one counter; user id 1 is the angel "温妮", who writes the angel replies.
 */
public class Store {

    public static final long ANGEL_USER_ID = 1;
    /** Privacy codes of dreams and records. */
    public static final int ONLY_ME = 0, EVERYONE = 1, FANS = 2, FOLLOWED = 3, FRIENDS = 4;
    /** Message types. */
    public static final int MSG_ANGEL = 1, MSG_COMMENT = 2, MSG_LIKE = 3, MSG_FOLLOW = 4;

    public static class User {
        public long userId, createTime, readFollowId, readRecommendId;
        public String dreamNumber, password;
        public String name = "", icon = "", birthday = "", constellation = "", trade = "", phone = "", email = "", dream = "";
        public int sex = 2, isPublic = 1, dreamNumberReset, sexDisplay = 1, ageDisplay = 1, constellationDisplay = 1, tradeDisplay = 1;
        public String deviceToken, category, phoneModel, systemVersion, appVersion;
        public boolean loggedIn;
    }

    /** A song: the catalog of the music search, and the song fields of records, dreams, likes and collects. */
    public static class Music {
        public String qqmusicId, musicName, singer, url, pic, lrc;
        public int musicTime;
    }

    /** A dream (UserDreamBean). */
    public static class Dream {
        public long userDreamId, userId, createTime;
        public String dream = "", time, iosFontColour, androidFontColour, iosBackground, androidBackground, category = "";
        public int isPublic = EVERYONE, status;
        public Music music;
        public boolean deleted;
    }

    /** A record of a dream, which is also a post: its dreamId is the post's invitationId. */
    public static class Node {
        public long dreamId, userId, userDreamId, createTime, updateTime = -1;
        public String content = "", location = "", category = "", time;
        public List<String> images = new ArrayList<>();
        public int isPublic = EVERYONE, type;
        public Music music;
        public boolean deleted;
        /** user id of each liker → order of the like. */
        public final Map<Long, Long> likes = new LinkedHashMap<>();
    }

    public static class Comment {
        public long commentId, invitationId, authorId, commentUserId, beCommentUserId, beCommentId, createTime;
        public int type;
        public String comment;
        public boolean deleted;
    }

    public static class Follow {
        public long from, to, time;
    }

    public static class Message {
        public long messageId, userId, fromUserId, commentId, dreamId, invitationId, userDreamId, createTime;
        public int type;
        public String messageString, commentContent, dreamAngelContent;
        public boolean hasRead;
    }

    public static class AngelReply {
        public long dreamAngelId, userId, dreamId, userDreamId, createTime;
        public String content;
        public int hasRead;
    }

    /** A collected post (invitationId > 0) or a collected song (music != null, type 3). */
    public static class Collect {
        public long collectId, userId, invitationId, createTime;
        public int type, category;
        public Music music;
    }

    /** A liked song of a user (the music library's liked list). */
    public static class Favorite {
        public long id, userId, createTime;
        public Music music;
    }

    public static class Report {
        public long invitationId, createTime;
        public String reason;
    }

    public final Map<Long, User> users = new LinkedHashMap<>();
    public final Map<Long, Dream> dreams = new LinkedHashMap<>();
    public final Map<Long, Node> nodes = new LinkedHashMap<>();
    public final Map<Long, Comment> comments = new LinkedHashMap<>();
    public final List<Follow> follows = new ArrayList<>();
    public final Map<Long, Message> messages = new LinkedHashMap<>();
    public final Map<Long, AngelReply> angelReplies = new LinkedHashMap<>();
    public final List<Collect> collects = new ArrayList<>();
    public final List<Favorite> favorites = new ArrayList<>();
    public final List<Report> reports = new ArrayList<>();
    /** The music search's catalog. */
    public final List<Music> songs = new ArrayList<>();
    /** Uploaded images: "icon/<name>" and "image/<name>" → bytes. */
    public final Map<String, byte[]> images = new LinkedHashMap<>();
    /** WeChat auth code → user id. */
    public final Map<String, Long> weixinCodes = new LinkedHashMap<>();
    /** What /appconf/get answers. */
    public final Map<String, Object> appConf = new LinkedHashMap<>();

    private long lastId;

    public Store() {
        reset();
    }

    public synchronized void reset() {
        users.clear(); dreams.clear(); nodes.clear(); comments.clear(); follows.clear(); messages.clear();
        angelReplies.clear(); collects.clear(); favorites.clear(); reports.clear(); songs.clear();
        images.clear(); weixinCodes.clear(); appConf.clear();
        lastId = 99;
        User angel = new User();
        angel.userId = ANGEL_USER_ID;
        angel.dreamNumber = "wennie";
        angel.name = "温妮";
        angel.createTime = now();
        users.put(angel.userId, angel);
        appConf.put("androidAppVersion", "1.0.0");
        appConf.put("iosAppVersion", "1.0.0");
        appConf.put("weixinDisplay", 1);
        for (String k : new String[]{"androidLowVersionCoopenAdvertDisplay", "androidHightVersionCoopenAdvertDisplay",
                "androidLowVersionInsertionAdvertDisplay", "androidHightVersionInsertionAdvertDisplay",
                "androidLowVersionBannerAdvertDisplay", "androidHightVersionBannerAdvertDisplay"}) {
            appConf.put(k, 0);
        }
        appConf.put("advertDisplayPageNumber", 2);
    }

    public synchronized long nextId() {
        return ++lastId;
    }

    public synchronized long lastId() {
        return lastId;
    }

    static long now() {
        return System.currentTimeMillis();
    }

    // ---- test hooks (also used by the server's endpoints) ----

    /** Adds a user as /userprofile/register does. */
    public synchronized User addUser(String dreamNumber, String password, String name) {
        User u = new User();
        u.userId = nextId();
        u.dreamNumber = dreamNumber;
        u.password = password;
        u.name = name == null ? "" : name;
        u.createTime = now();
        u.readFollowId = u.readRecommendId = lastId;
        users.put(u.userId, u);
        return u;
    }

    public synchronized Dream addDream(long userId, String text, int isPublic) {
        Dream d = new Dream();
        d.userDreamId = nextId();
        d.userId = userId;
        d.dream = text == null ? "" : text;
        d.isPublic = isPublic;
        d.createTime = now();
        dreams.put(d.userDreamId, d);
        return d;
    }

    /** Adds a record (= post) to a dream, as /dream/add does. */
    public synchronized Node addRecord(long userId, long userDreamId, String content, int isPublic, String... imageNames) {
        Node n = new Node();
        n.dreamId = nextId();
        n.userId = userId;
        n.userDreamId = userDreamId;
        n.content = content == null ? "" : content;
        n.isPublic = isPublic;
        Collections.addAll(n.images, imageNames);
        n.type = n.images.isEmpty() ? 0 : (n.content.isEmpty() ? 1 : 2);
        n.createTime = now();
        nodes.put(n.dreamId, n);
        return n;
    }

    /** from follows to; the followed user gets a follow message. False if it already was so. */
    public synchronized boolean follow(long from, long to) {
        if (follows(from, to)) return false;
        Follow f = new Follow();
        f.from = from;
        f.to = to;
        f.time = nextId();
        follows.add(f);
        message(to, from, MSG_FOLLOW, "关注了你");
        return true;
    }

    public synchronized boolean unfollow(long from, long to) {
        for (int i = 0; i < follows.size(); i++) {
            if (follows.get(i).from == from && follows.get(i).to == to) {
                follows.remove(i);
                return true;
            }
        }
        return false;
    }

    /** userId likes the post; its author gets a like message. False if it already was liked. */
    public synchronized boolean like(long nodeId, long userId) {
        Node n = nodes.get(nodeId);
        if (n.likes.containsKey(userId)) return false;
        n.likes.put(userId, nextId());
        if (userId != n.userId) {
            Message m = message(n.userId, userId, MSG_LIKE, "赞了你的动态");
            m.invitationId = nodeId;
        }
        return true;
    }

    /** The angel answers a record: the reply is held for the record and its owner gets a message. */
    public synchronized AngelReply addAngelReply(long nodeId, String content) {
        Node n = nodes.get(nodeId);
        AngelReply a = new AngelReply();
        a.dreamAngelId = nextId();
        a.userId = n.userId;
        a.dreamId = nodeId;
        a.userDreamId = n.userDreamId;
        a.content = content;
        a.createTime = now();
        angelReplies.put(a.dreamAngelId, a);
        Message m = message(n.userId, ANGEL_USER_ID, MSG_ANGEL, "温妮回复了你的记录");
        m.dreamAngelContent = content;
        m.dreamId = nodeId;
        m.userDreamId = n.userDreamId;
        return a;
    }

    /** A song the music search finds by its name or singer; its url and pic are served by the stand-in. */
    public synchronized Music addSong(String id, String name, String singer, int seconds) {
        Music s = new Music();
        s.qqmusicId = id;
        s.musicName = name;
        s.singer = singer;
        s.musicTime = seconds;
        s.url = "http://test.api-host.example/music/audio/" + id + ".wav";
        s.pic = "http://test.api-host.example/music/pic/" + id + ".png";
        s.lrc = "[00:00.00]" + name;
        songs.add(s);
        return s;
    }

    /** A WeChat auth code that logs in as the given user (unbound codes make a new user). */
    public synchronized void bindWeixinCode(String code, long userId) {
        weixinCodes.put(code, userId);
    }

    public synchronized byte[] image(String kind, String name) {
        return images.get(kind + "/" + name);
    }

    synchronized Message message(long to, long from, int type, String text) {
        Message m = new Message();
        m.messageId = nextId();
        m.userId = to;
        m.fromUserId = from;
        m.type = type;
        m.messageString = text;
        m.createTime = now();
        messages.put(m.messageId, m);
        return m;
    }

    // ---- relations ----

    public synchronized User userByNumber(String dreamNumber) {
        for (User u : users.values()) {
            if (dreamNumber != null && dreamNumber.equals(u.dreamNumber)) return u;
        }
        return null;
    }

    public synchronized boolean follows(long from, long to) {
        for (Follow f : follows) {
            if (f.from == from && f.to == to) return true;
        }
        return false;
    }

    /** 0 none, 1 viewer follows u, 2 both, 3 u follows viewer. */
    public int followStatus(long viewer, long u) {
        boolean a = follows(viewer, u), b = follows(u, viewer);
        return a && b ? 2 : a ? 1 : b ? 3 : 0;
    }

    /** Whether viewer may see a record or dream of owner with the privacy code. */
    public boolean canSee(int isPublic, long owner, long viewer) {
        if (owner == viewer || isPublic == EVERYONE) return true;
        if (viewer <= 0) return false;
        switch (isPublic) {
            case FANS: return follows(viewer, owner);
            case FOLLOWED: return follows(owner, viewer);
            case FRIENDS: return follows(viewer, owner) && follows(owner, viewer);
            default: return false;
        }
    }

    public boolean canSee(Node n, long viewer) {
        return !n.deleted && canSee(n.isPublic, n.userId, viewer);
    }

    public int countFollows(long userId, boolean fans) {
        int c = 0;
        for (Follow f : follows) {
            if ((fans ? f.to : f.from) == userId) c++;
        }
        return c;
    }

    /** Likes the user's live records have received. */
    public int likesReceived(long userId) {
        int c = 0;
        for (Node n : nodes.values()) {
            if (n.userId == userId && !n.deleted) c += n.likes.size();
        }
        return c;
    }

    public int commentCount(long nodeId) {
        int c = 0;
        for (Comment cm : comments.values()) {
            if (cm.invitationId == nodeId && !cm.deleted) c++;
        }
        return c;
    }

    public Collect postCollect(long userId, long nodeId) {
        for (Collect c : collects) {
            if (c.userId == userId && c.invitationId == nodeId && c.music == null) return c;
        }
        return null;
    }

    /** Newest live record of the user the viewer may see. */
    public Node latestVisible(long userId, long viewer) {
        Node best = null;
        for (Node n : nodes.values()) {
            if (n.userId == userId && canSee(n, viewer) && (best == null || n.dreamId > best.dreamId)) best = n;
        }
        return best;
    }

    static int age(String birthday) {
        if (birthday == null || birthday.isEmpty()) return 0;
        try {
            Calendar b = Calendar.getInstance();
            b.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(birthday));
            Calendar n = Calendar.getInstance();
            int a = n.get(Calendar.YEAR) - b.get(Calendar.YEAR);
            if (n.get(Calendar.DAY_OF_YEAR) < b.get(Calendar.DAY_OF_YEAR)) a--;
            return Math.max(a, 0);
        } catch (ParseException e) {
            return 0;
        }
    }

    // ---- JSON shapes ----

    static void putMusic(Map<String, Object> m, Music music) {
        m.put("hasMusic", music == null ? 0 : 1);
        if (music == null) return;
        m.put("qqmusicId", music.qqmusicId);
        m.put("qqMusicId", music.qqmusicId);
        m.put("musicName", music.musicName);
        m.put("musicTime", music.musicTime);
        m.put("singer", music.singer);
        m.put("url", music.url);
        m.put("pic", music.pic);
        m.put("lrc", music.lrc);
    }

    /** LoginBean.DataBean.UserProfileBean as the viewer sees it, with u's newest visible record. */
    public Map<String, Object> profile(User u, long viewer) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userId", u.userId);
        m.put("name", u.name);
        m.put("icon", u.icon);
        m.put("dreamNumber", u.dreamNumber);
        m.put("sex", u.sex);
        m.put("birthday", u.birthday);
        m.put("age", age(u.birthday));
        m.put("constellation", u.constellation);
        m.put("trade", u.trade);
        m.put("isPublic", u.isPublic);
        m.put("dreamNumberReset", u.dreamNumberReset);
        m.put("sexDisplay", u.sexDisplay);
        m.put("ageDisplay", u.ageDisplay);
        m.put("constellationDisplay", u.constellationDisplay);
        m.put("tradeDisplay", u.tradeDisplay);
        m.put("followStatus", viewer == u.userId ? 0 : followStatus(viewer, u.userId));
        m.put("mutualFollow", viewer != u.userId && follows(u.userId, viewer) ? 1 : 0);
        if (viewer == u.userId) {
            m.put("phone", u.phone);
            m.put("email", u.email);
        }
        Node latest = latestVisible(u.userId, viewer);
        m.put("dream", latest != null && !latest.content.isEmpty() ? latest.content : u.dream);
        m.put("image", latest != null && !latest.images.isEmpty() ? latest.images.get(0) : "");
        if (latest != null) m.put("invitationId", latest.dreamId);
        putMusic(m, latest == null ? null : latest.music);
        return m;
    }

    /** UserDreamBean. */
    public Map<String, Object> dream(Dream d) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userDreamId", d.userDreamId);
        m.put("userId", d.userId);
        m.put("dream", d.dream);
        m.put("status", d.status);
        m.put("isPublic", d.isPublic);
        m.put("category", d.category);
        m.put("createTime", d.createTime);
        m.put("time", d.time);
        m.put("iosDreamFontColour", d.iosFontColour);
        m.put("androidDreamFontColour", d.androidFontColour);
        m.put("iosDreamBackground", d.iosBackground);
        m.put("androidDreamBackground", d.androidBackground);
        putMusic(m, d.music);
        return m;
    }

    /** A record: DreamNodeBean.DataBean.DreamBean and InvitationListBean's InvitationBean in one. */
    public Map<String, Object> node(Node n, long viewer) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("dreamId", n.dreamId);
        m.put("invitationId", n.dreamId);
        m.put("userId", String.valueOf(n.userId));
        m.put("userDreamId", n.userDreamId);
        m.put("content", n.content);
        m.put("imageList", new ArrayList<>(n.images));
        m.put("images", new ArrayList<>(n.images));
        m.put("type", n.type);
        m.put("isPublic", n.isPublic);
        m.put("category", n.category);
        m.put("location", n.location);
        m.put("createTime", n.createTime);
        m.put("updateTime", n.updateTime);
        m.put("like", n.likes.containsKey(viewer) ? 1 : 0);
        m.put("likeNumbers", n.likes.size());
        m.put("commentNumber", commentCount(n.dreamId));
        Collect c = postCollect(viewer, n.dreamId);
        m.put("collect", c != null ? 1 : 0);
        if (c != null) m.put("collectId", c.collectId);
        boolean f = viewer != n.userId && follows(viewer, n.userId);
        m.put("follow", f ? (follows(n.userId, viewer) ? 2 : 1) : 0);
        putMusic(m, n.music);
        return m;
    }

    /** InvitationClientListBean: the post with its author. */
    public Map<String, Object> post(Node n, long viewer) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("invitation", node(n, viewer));
        m.put("userProfile", profile(users.get(n.userId), viewer));
        return m;
    }

    /** AngelListBean.DataBean.DreamAngelListBean. */
    public Map<String, Object> angel(AngelReply a) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("dreamAngelId", a.dreamAngelId);
        m.put("dreamId", a.dreamId);
        m.put("userDreamId", a.userDreamId);
        m.put("userId", a.userId);
        m.put("content", a.content);
        m.put("hasRead", a.hasRead);
        m.put("createTime", a.createTime);
        return m;
    }

    /** InvitationCommentClientListBean. */
    public Map<String, Object> comment(Comment c, long viewer) {
        Map<String, Object> ic = new LinkedHashMap<>();
        ic.put("commentId", c.commentId);
        ic.put("invitationId", String.valueOf(c.invitationId));
        ic.put("authorId", c.authorId);
        ic.put("commentUserId", c.commentUserId);
        ic.put("beCommentUserId", c.beCommentUserId);
        ic.put("beCommentId", c.beCommentId);
        ic.put("type", c.type);
        ic.put("comment", c.comment);
        ic.put("createTime", c.createTime);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("invitationComment", ic);
        m.put("commentUserProfile", profile(users.get(c.commentUserId), viewer));
        if (c.type == 2 && users.containsKey(c.beCommentUserId)) {
            m.put("beCommentUserProfile", profile(users.get(c.beCommentUserId), viewer));
        }
        return m;
    }

    /** MessageClientListBean. */
    public Map<String, Object> message(Message msg) {
        Map<String, Object> mm = new LinkedHashMap<>();
        mm.put("messageId", msg.messageId);
        mm.put("type", msg.type);
        mm.put("messageString", msg.messageString);
        mm.put("commentContent", msg.commentContent);
        mm.put("dreamAngelContent", msg.dreamAngelContent);
        mm.put("createTime", msg.createTime);
        mm.put("commentId", msg.commentId);
        mm.put("dreamId", msg.dreamId);
        mm.put("invitationId", msg.invitationId);
        mm.put("userDreamId", msg.userDreamId);
        mm.put("userId", String.valueOf(msg.fromUserId));
        mm.put("hasRead", msg.hasRead ? 1 : 0);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("message", mm);
        User from = users.get(msg.fromUserId);
        if (from != null) m.put("userProfile", profile(from, msg.userId));
        return m;
    }

    /** MusicListBean.MusicBean and the collect's song fields. */
    public static Map<String, Object> song(Music s) {
        Map<String, Object> m = new LinkedHashMap<>();
        putMusic(m, s);
        m.remove("hasMusic");
        m.remove("qqMusicId");
        return m;
    }
}
