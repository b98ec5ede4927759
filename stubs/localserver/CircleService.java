// Stand-in (not the product's server): the moments ("circle") server of com.yuntongxun.plugin.circle.net
// .CircleRequestService, /fc1/<action>/<auth> with auth = upper-case MD5(IM account + clientPwd) of the signed-in
// user. Keeps moments, praises and comments in the store (tables moments, praises, comments); replies
// {"status":"000000", ...} as JsonObjectCallBack and CircleParseHelper read them (ids numeric, "version" and
// times as text, ctime in milliseconds, a moment's version its ctime and three more digits, fileUrl as JSON array
// text). Each change is pushed to those it concerns as the IM server's "undefine" event (server message type 30,
// msgDomain Base64 JSON {msgType, id, msgId}), which the IM SDK stand-in hands to the app's receiver: a new or
// deleted moment to everyone, a praise or comment (and their withdrawal) to the moment's owner and the one replied to.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static localserver.LocalServer.Reply;
import static localserver.LocalServer.Req;
import static localserver.Store.text;

final class CircleService {

    static final String OK = "000000";
    static final String BAD_AUTH = "900401";
    static final String NOT_FOUND = "900404";
    static final String NO_RIGHT = "900403";
    static final String BAD_REQUEST = "900400";

    private final LocalServer server;
    private final Store store;
    private final ImService im;
    /** Pushes made under the store's lock, posted after it is released (the IM side takes the store's lock too). */
    private final List<Object[]> pending = new ArrayList<>();

    private CircleService(LocalServer server, ImService im) {
        this.server = server;
        this.store = server.store();
        this.im = im;
    }

    static void register(LocalServer server, ImService im) {
        CircleService s = new CircleService(server, im);
        server.routePrefix("/fc1/", s::dispatch);
        server.routePrefix("/fc/category/getAllCategory/", s::dispatch);
    }

    private static Reply status(String status, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("msg", msg);
        return Reply.json(o);
    }

    private static Reply ok(JsonObject o) {
        o.addProperty("status", OK);
        return Reply.json(o);
    }

    /** The user whose auth segment this is, or null. */
    private JsonObject caller(String auth) {
        for (JsonObject u : store.table("users")) {
            if (!text(u, "clientPwd").isEmpty()
                    && Store.md5(text(u, "imAccount") + text(u, "clientPwd")).equalsIgnoreCase(auth)) {
                return u;
            }
        }
        return null;
    }

    private Reply dispatch(Req req) {
        Reply reply;
        List<Object[]> out;
        synchronized (store) {
            reply = handle(req);
            out = new ArrayList<>(pending);
            pending.clear();
        }
        for (Object[] e : out) {
            im.postEvent((String) e[0], "undefine", (JsonObject) e[1]);
        }
        return reply;
    }

    private Reply handle(Req req) {
        String p = req.path.replaceAll("/{2,}", "/");
        if (p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        int cut = p.lastIndexOf('/');
        String auth = p.substring(cut + 1);
        String action = p.substring(0, cut);
        synchronized (store) {
            JsonObject user = caller(auth);
            if (user == null) {
                return status(BAD_AUTH, "鉴权失败");
            }
            String account = req.str("account");
            if (!account.isEmpty() && !account.equals(text(user, "imAccount"))) {
                return status(BAD_AUTH, "账号与鉴权不符");
            }
            String me = text(user, "imAccount");
            switch (action) {
                case "/fc1/send":
                    return publish(req, me);
                case "/fc1/getFCList":
                    return list(req);
                case "/fc1/getFC":
                    return one(req);
                case "/fc1/d":
                    return delete(req, me);
                case "/fc1/p":
                    return praise(req, me);
                case "/fc1/p/d":
                    return unpraise(req, me);
                case "/fc1/c":
                    return comment(req, me);
                case "/fc1/c/d":
                    return deleteComment(req, me);
                case "/fc1/getFCFriendList":
                    return posts(req);
                case "/fc/category/getAllCategory":
                    return categories();
                default:
                    return status(NOT_FOUND, "no such action: " + action);
            }
        }
    }

    // ---- rows ----

    private JsonObject moment(long id) {
        JsonObject m = store.first("moments", "id", String.valueOf(id));
        return m == null || Store.flag(m, "deleted") ? null : m;
    }

    private List<JsonObject> live(String table, long msgId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : store.where(table, "msgId", String.valueOf(msgId))) {
            if (!Store.flag(r, "deleted")) {
                out.add(r);
            }
        }
        out.sort(Comparator.comparingLong(r -> r.get("id").getAsLong()));
        return out;
    }

    private String name(String account) {
        JsonObject u = store.user(account);
        return u == null ? account : text(u, "name");
    }

    private long maxId(String table) {
        long max = 0;
        for (JsonObject r : store.table(table)) {
            max = Math.max(max, r.get("id").getAsLong());
        }
        return max;
    }

    private JsonArray praisesJson(long msgId) {
        JsonArray a = new JsonArray();
        for (JsonObject r : live("praises", msgId)) {
            JsonObject o = new JsonObject();
            o.addProperty("id", r.get("id").getAsLong());
            o.addProperty("msgId", msgId);
            o.addProperty("account", text(r, "account"));
            o.addProperty("userName", name(text(r, "account")));
            o.addProperty("ctime", text(r, "ctime"));
            a.add(o);
        }
        return a;
    }

    private JsonArray commentsJson(long msgId) {
        JsonArray a = new JsonArray();
        for (JsonObject r : live("comments", msgId)) {
            JsonObject o = new JsonObject();
            o.addProperty("id", r.get("id").getAsLong());
            o.addProperty("msgId", msgId);
            o.addProperty("account", text(r, "account"));
            o.addProperty("userName", name(text(r, "account")));
            o.addProperty("content", text(r, "content"));
            o.addProperty("ctime", text(r, "ctime"));
            String accepter = text(r, "accepter");
            if (!accepter.isEmpty()) {
                o.addProperty("accepter", accepter);
                o.addProperty("accepterPhoneNum", accepter);
                o.addProperty("accepterName", name(accepter));
            }
            a.add(o);
        }
        return a;
    }

    private String fileUrls(JsonObject m) {
        JsonArray a = new JsonArray();
        for (String url : Store.texts(m, "fileUrl")) {
            a.add(server.absolute(url));
        }
        return a.toString();
    }

    private JsonObject momentJson(JsonObject m) {
        long id = m.get("id").getAsLong();
        String account = text(m, "account");
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("version", text(m, "version"));
        o.addProperty("msgType", m.get("msgType").getAsInt());
        o.addProperty("sender", account);
        o.addProperty("account", account);
        o.addProperty("phoneNum", account);
        o.addProperty("userName", name(account));
        o.addProperty("revice", "");
        o.addProperty("content", text(m, "content"));
        o.addProperty("subject", text(m, "subject"));
        o.addProperty("fileUrl", fileUrls(m));
        o.addProperty("status", 0);
        o.addProperty("ctime", text(m, "ctime"));
        o.addProperty("utime", text(m, "ctime"));
        o.addProperty("item", 0);
        o.addProperty("teamId", 0);
        o.addProperty("teamName", "");
        o.addProperty("domain", "");
        o.addProperty("limit", m.has("levels") ? m.get("levels").getAsInt() : 0);
        o.addProperty("faildes", "");
        o.add("p", praisesJson(id));
        o.add("c", commentsJson(id));
        return o;
    }

    private List<JsonObject> moments(String ofAccount, long before) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : store.table("moments")) {
            if (!Store.flag(m, "deleted") && (ofAccount == null || ofAccount.equals(text(m, "account")))
                    && (before <= 0 || m.get("id").getAsLong() < before)) {
                rows.add(m);
            }
        }
        rows.sort(Comparator.comparingLong((JsonObject m) -> m.get("id").getAsLong()).reversed());
        return rows;
    }

    private static long num(Req req, String key) {
        String s = req.str(key).trim();
        try {
            return s.isEmpty() ? 0 : (long) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private Set<String> everyone() {
        Set<String> all = new LinkedHashSet<>();
        for (JsonObject u : store.table("users")) {
            all.add(text(u, "imAccount"));
        }
        return all;
    }

    private static String b64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    /** Queues the circle notice {msgType, id, msgId, accepter} with its text for each of `to` but the actor. */
    private void push(String actor, Set<String> to, int msgType, long id, long msgId, String accepter, String content) {
        JsonObject domain = new JsonObject();
        domain.addProperty("msgType", msgType);
        if (id > 0) {
            domain.addProperty("id", String.valueOf(id));
        }
        if (msgId > 0) {
            domain.addProperty("msgId", String.valueOf(msgId));
        }
        if (accepter != null && !accepter.isEmpty()) {
            domain.addProperty("accepter", accepter);
        }
        String now = String.valueOf(System.currentTimeMillis());
        for (String a : to) {
            if (a.isEmpty() || a.equals(actor) || store.user(a) == null) {
                continue;
            }
            JsonObject msg = new JsonObject();
            msg.addProperty("msgType", 30);
            msg.addProperty("msgId", "fc" + store.nextId());
            msg.addProperty("msgSender", actor);
            msg.addProperty("msgReceiver", a);
            msg.addProperty("msgDateCreated", now);
            msg.addProperty("msgContent", b64(content));
            msg.addProperty("msgDomain", b64(domain.toString()));
            JsonObject event = new JsonObject();
            event.addProperty("content", msg.toString());
            pending.add(new Object[]{a, event});
        }
    }

    private static Set<String> of(String... accounts) {
        Set<String> s = new LinkedHashSet<>();
        for (String a : accounts) {
            s.add(a);
        }
        return s;
    }

    // ---- actions ----

    /** send: a new moment of the caller (domain.msgType 0 text/pictures, 5 link, 6 video; fileUrl list). */
    private Reply publish(Req req, String me) {
        JsonObject domain = req.params().has("domain") && req.params().get("domain").isJsonObject()
                ? req.params().getAsJsonObject("domain") : new JsonObject();
        int msgType = domain.has("msgType") ? domain.get("msgType").getAsInt() : 0;
        JsonArray files = new JsonArray();
        JsonElement f = req.params().get("fileUrl");
        if (f != null && f.isJsonArray()) {
            for (JsonElement e : f.getAsJsonArray()) {
                if (e.isJsonPrimitive() && !e.getAsString().isEmpty()) {
                    files.add(e.getAsString());
                }
            }
        }
        String content = req.str("content");
        if (content.trim().isEmpty() && files.size() == 0 && req.str("subject").trim().isEmpty()) {
            return status(BAD_REQUEST, "内容不能为空");
        }
        if (msgType == 6 && files.size() == 0) {
            return status(BAD_REQUEST, "缺少视频");
        }
        long now = System.currentTimeMillis();
        JsonObject m = new JsonObject();
        m.addProperty("id", Math.max(maxId("moments") + 1, 1));
        m.addProperty("account", me);
        m.addProperty("msgType", msgType);
        m.addProperty("content", content);
        m.addProperty("subject", req.str("subject"));
        m.add("fileUrl", files);
        m.addProperty("levels", domain.has("levels") ? domain.get("levels").getAsInt() : 0);
        m.addProperty("categoryId", domain.has("categoryId") ? domain.get("categoryId").getAsInt() : 0);
        // the app takes a published moment's ctime from its version less the last three digits
        m.addProperty("version", String.valueOf(now * 1000));
        m.addProperty("ctime", String.valueOf(now));
        store.table("moments").add(m);
        push(me, everyone(), msgType, 0, m.get("id").getAsLong(), null, content);
        JsonObject data = new JsonObject();
        data.addProperty("id", m.get("id").getAsLong());
        data.addProperty("version", text(m, "version"));
        JsonObject o = new JsonObject();
        o.add("data", data);
        return ok(o);
    }

    /**
     * getFCList: limit moments, newest first, older than msgId when msgId > 0, each with its praises (p) and
     * comments (c); count = moments given; lMsgId/lPId/lCId = the newest moment, praise and comment ids.
     */
    private Reply list(Req req) {
        long msgId = num(req, "msgId");
        int limit = (int) Math.max(1, num(req, "limit") <= 0 ? 10 : num(req, "limit"));
        List<JsonObject> rows = moments(null, msgId);
        JsonArray data = new JsonArray();
        for (int i = 0; i < rows.size() && i < limit; i++) {
            data.add(momentJson(rows.get(i)));
        }
        JsonObject o = new JsonObject();
        o.addProperty("count", data.size());
        o.add("data", data);
        o.addProperty("lMsgId", maxId("moments"));
        o.addProperty("lPId", maxId("praises"));
        o.addProperty("lCId", maxId("comments"));
        return ok(o);
    }

    /** getFC: one moment (msgId) with its praises and comments. */
    private Reply one(Req req) {
        JsonObject m = moment(num(req, "msgId"));
        if (m == null) {
            return status(NOT_FOUND, "动态不存在");
        }
        JsonObject o = new JsonObject();
        o.add("data", momentJson(m));
        return ok(o);
    }

    /** d: the caller deletes an own moment, with its praises and comments. */
    private Reply delete(Req req, String me) {
        long id = num(req, "msgId");
        JsonObject m = moment(id);
        if (m == null) {
            return status(NOT_FOUND, "动态不存在");
        }
        if (!me.equals(text(m, "account"))) {
            return status(NO_RIGHT, "只能删除自己的动态");
        }
        m.addProperty("deleted", true);
        for (JsonObject r : live("praises", id)) {
            r.addProperty("deleted", true);
        }
        for (JsonObject r : live("comments", id)) {
            r.addProperty("deleted", true);
        }
        push(me, everyone(), 30, 0, id, null, String.valueOf(id));
        JsonObject data = new JsonObject();
        data.addProperty("id", id);
        JsonObject o = new JsonObject();
        o.add("data", data);
        return ok(o);
    }

    private Reply withList(long id, String key, JsonArray list) {
        JsonObject data = new JsonObject();
        data.addProperty("id", id);
        data.add(key, list);
        JsonObject o = new JsonObject();
        o.add("data", data);
        return ok(o);
    }

    /** p: the caller praises moment msgId (once); data {id = the praise, p = all praises of the moment}. */
    private Reply praise(Req req, String me) {
        long msgId = num(req, "msgId");
        if (moment(msgId) == null) {
            return status(NOT_FOUND, "动态不存在");
        }
        for (JsonObject r : live("praises", msgId)) {
            if (me.equals(text(r, "account"))) {
                return withList(r.get("id").getAsLong(), "p", praisesJson(msgId));
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("id", Math.max(maxId("praises") + 1, 1));
        r.addProperty("msgId", msgId);
        r.addProperty("account", me);
        r.addProperty("ctime", String.valueOf(System.currentTimeMillis()));
        store.table("praises").add(r);
        push(me, of(text(moment(msgId), "account")), 20, r.get("id").getAsLong(), msgId, null, "");
        return withList(r.get("id").getAsLong(), "p", praisesJson(msgId));
    }

    /** p/d: the caller withdraws the praise msgId (a praise id); data {id, p = the moment's remaining praises}. */
    private Reply unpraise(Req req, String me) {
        JsonObject r = store.first("praises", "id", String.valueOf(num(req, "msgId")));
        if (r == null || Store.flag(r, "deleted")) {
            return status(NOT_FOUND, "赞不存在");
        }
        if (!me.equals(text(r, "account"))) {
            return status(NO_RIGHT, "只能取消自己的赞");
        }
        r.addProperty("deleted", true);
        JsonObject m = moment(r.get("msgId").getAsLong());
        push(me, of(m == null ? "" : text(m, "account")), 21, r.get("id").getAsLong(), 0, null, "");
        return withList(r.get("id").getAsLong(), "p", praisesJson(r.get("msgId").getAsLong()));
    }

    /** c: the caller comments on moment msgId (a reply to accepter when given); data {id, c = all comments}. */
    private Reply comment(Req req, String me) {
        long msgId = num(req, "msgId");
        if (moment(msgId) == null) {
            return status(NOT_FOUND, "动态不存在");
        }
        String content = req.str("content");
        if (content.trim().isEmpty()) {
            return status(BAD_REQUEST, "评论不能为空");
        }
        String accepter = req.str("accepter");
        if (!accepter.isEmpty() && store.user(accepter) == null) {
            return status(NOT_FOUND, "用户不存在");
        }
        JsonObject r = new JsonObject();
        r.addProperty("id", Math.max(maxId("comments") + 1, 1));
        r.addProperty("msgId", msgId);
        r.addProperty("account", me);
        r.addProperty("accepter", accepter);
        r.addProperty("content", content);
        r.addProperty("ctime", String.valueOf(System.currentTimeMillis()));
        store.table("comments").add(r);
        push(me, of(text(moment(msgId), "account"), accepter), 22, r.get("id").getAsLong(), msgId, accepter, content);
        return withList(r.get("id").getAsLong(), "c", commentsJson(msgId));
    }

    /** c/d: the comment's author or the moment's owner deletes comment commentId; data {id, c = the rest}. */
    private Reply deleteComment(Req req, String me) {
        JsonObject r = store.first("comments", "id", String.valueOf(num(req, "commentId")));
        if (r == null || Store.flag(r, "deleted")) {
            return status(NOT_FOUND, "评论不存在");
        }
        long msgId = r.get("msgId").getAsLong();
        JsonObject m = moment(msgId);
        if (!me.equals(text(r, "account")) && (m == null || !me.equals(text(m, "account")))) {
            return status(NO_RIGHT, "无权删除此评论");
        }
        r.addProperty("deleted", true);
        push(me, of(m == null ? "" : text(m, "account"), text(r, "account"), text(r, "accepter")), 23,
                r.get("id").getAsLong(), 0, null, "");
        return withList(r.get("id").getAsLong(), "c", commentsJson(msgId));
    }

    /** getFCFriendList: limit moments of domain.friend_account older than msgId (when > 0); lmsgId = newest. */
    private Reply posts(Req req) {
        JsonObject domain = req.params().has("domain") && req.params().get("domain").isJsonObject()
                ? req.params().getAsJsonObject("domain") : new JsonObject();
        String friend = text(domain, "friend_account");
        if (store.user(friend) == null) {
            return status(NOT_FOUND, "用户不存在");
        }
        long msgId = num(req, "msgId");
        int limit = (int) (num(req, "limit") <= 0 ? 10 : num(req, "limit"));
        List<JsonObject> rows = moments(friend, msgId);
        JsonArray data = new JsonArray();
        for (int i = 0; i < rows.size() && i < limit; i++) {
            data.add(momentJson(rows.get(i)));
        }
        List<JsonObject> all = moments(friend, 0);
        JsonObject o = new JsonObject();
        o.addProperty("count", data.size());
        o.add("data", data);
        o.addProperty("lmsgId", all.isEmpty() ? 0 : all.get(0).get("id").getAsLong());
        return ok(o);
    }

    /** getAllCategory: the categories of the seed. */
    private Reply categories() {
        JsonArray data = new JsonArray();
        for (JsonObject c : store.table("momentCategories")) {
            data.add(c.deepCopy());
        }
        JsonObject o = new JsonObject();
        o.add("data", data);
        return ok(o);
    }
}
