// Stand-in (not the product's server): the IM server that the IM SDK stand-in (stubs/com/yuntongxun/ecsdk) talks
// to, JSON over HTTP under /ecsdk/ (POST, body and reply JSON objects, reply "code" 200 = success). It keeps in
// memory the signed-in sessions, groups (members, roles, cards, options, join requests), messages (recipients,
// read state, revocation), the sticky and muted chats, and an inbox of events per account that the SDK polls:
// messages, notices about messages (read, revoked) and group notices. Uploaded media files go to the Store and
// download from /files/<name> (images also as <name>_thum, the thumbnail address the app derives).
// The IM REST and PBS calls of ImRestService work on the same state through the package-private hooks at the end.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import static localserver.LocalServer.Reply;
import static localserver.LocalServer.Req;
import static localserver.Store.text;

public class ImService {

    static final int OK = 200;
    /** Unknown or ended session. */
    static final int NO_SESSION = 171001;
    static final int BAD_REQUEST = 171400;
    /** Account unknown, or neither the app key/token nor the account's password matched. */
    static final int AUTH_FAILED = 520015;
    static final int TEXT_TOO_LONG = 170001;
    /** The session was replaced by a newer sign-in of the same account. */
    static final int KICKED_OFF = 175004;
    static final int GROUP_ALL_FORBIDDEN = 560073;
    static final int MEMBER_FORBIDDEN = 580010;
    static final int REVOKE_TOO_LATE = 580033;
    static final int ALREADY_READ = 580034;
    static final int NOT_A_RECEIVER = 580035;
    static final int NO_SUCH_MESSAGE = 580036;
    static final int NOT_THE_SENDER = 580037;
    static final int GROUP_NOT_FOUND = 590010;
    static final int GROUP_FULL = 590011;
    static final int NOT_A_MEMBER = 590012;
    static final int NO_RIGHT = 590013;
    static final int ALREADY_MEMBER = 590017;
    static final int GROUP_DISMISSED = 590019;
    static final int REQUEST_HANDLED = 590050;
    /** A join request was sent to the group's admins, who have to agree first. */
    static final int WAITING_APPROVAL = 590052;

    static final int MAX_TEXT = 4096;
    static final int MAX_MEMBERS = 500;
    static final long REVOKE_WINDOW_MS = 2 * 60 * 1000L;
    static final long ONLINE_WINDOW_MS = 30 * 1000L;
    static final long MAX_WAIT_MS = 5000L;

    static final String OWNER = "OWNER";
    static final String MANAGER = "MANAGER";
    static final String MEMBER = "MEMBER";

    private final LocalServer server;
    private final Store store;
    private final AtomicLong seq = new AtomicLong();
    private int version;
    private int groupSeq = 80000;

    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, String> currentSession = new HashMap<>();
    private final Map<String, String> nickNames = new HashMap<>();
    private final Map<String, Deque<JsonObject>> inboxes = new HashMap<>();
    private final Map<String, Msg> messages = new HashMap<>();
    private final Map<String, Group> groups = new LinkedHashMap<>();
    private final Map<String, Set<String>> topSessions = new HashMap<>();
    private final Map<String, Set<String>> mutedSessions = new HashMap<>();

    /** One signed-in device of an account. */
    private static final class Session {
        final String id;
        final String account;
        final String deviceType;
        long lastSeen;

        Session(String id, String account, String deviceType) {
            this.id = id;
            this.account = account;
            this.deviceType = deviceType;
            this.lastSeen = System.currentTimeMillis();
        }
    }

    /** A sent message: its JSON as delivered, receivers, readers and revocation. */
    private static final class Msg {
        JsonObject json;
        String from;
        String sessionOfReceivers;
        long time;
        int version;
        final List<String> receivers = new ArrayList<>();
        final Map<String, Long> readers = new LinkedHashMap<>();
        final Set<String> deletedFor = new HashSet<>();
        boolean revoked;
        /** Sent by the server for a PBS push (invitation, broadcast), not part of a chat's history. */
        boolean pushed;
    }

    /**
     * A group: "info" holds the group's fields as the SDK's group JSON has them; members are member cards keyed
     * by account (card fields as the SDK's member JSON, "role" OWNER/MANAGER/MEMBER).
     */
    private static final class Group {
        String id;
        JsonObject info = new JsonObject();
        final Map<String, JsonObject> members = new LinkedHashMap<>();
        final Map<String, String> rules = new HashMap<>();
        final Set<String> joinRequests = new LinkedHashSet<>();
        /** Invitations that the invited account confirms (PBS inviteJoinGroup): account -> accepted. */
        final Map<String, Boolean> invitations = new LinkedHashMap<>();

        boolean dismissed() {
            return flag(info, "isDismiss");
        }

        String role(String account) {
            JsonObject m = members.get(account);
            return m == null ? null : text(m, "role");
        }

        boolean admin(String account) {
            String r = role(account);
            return OWNER.equals(r) || MANAGER.equals(r);
        }

        String owner() {
            for (Map.Entry<String, JsonObject> e : members.entrySet()) {
                if (OWNER.equals(text(e.getValue(), "role"))) {
                    return e.getKey();
                }
            }
            return null;
        }
    }

    /** The reply to a signed-in request; caller = the account. */
    private interface Op {
        JsonObject serve(String caller, JsonObject req);
    }

    private ImService(LocalServer server) {
        this.server = server;
        this.store = server.store();
    }

    /** Serves the SDK's calls and returns the service, whose state the IM REST calls (ImRestService) share. */
    public static ImService register(LocalServer server) {
        ImService s = new ImService(server);
        server.route("/ecsdk/login", req -> s.reply(s.login(req.json())));
        server.route("/ecsdk/logout", req -> s.reply(s.logout(req.json())));
        server.route("/ecsdk/poll", req -> s.reply(s.poll(req.json())));
        server.route("/ecsdk/file/upload", s::upload);
        s.op(server, "person", s::person);
        s.op(server, "users/state", s::usersState);
        s.op(server, "devices", s::devices);
        s.op(server, "mute", s::mute);
        s.op(server, "session/top", s::setTop);
        s.op(server, "session/tops", s::tops);
        s.op(server, "message/send", s::send);
        s.op(server, "message/read", s::read);
        s.op(server, "message/readers", s::readers);
        s.op(server, "message/revoke", s::revoke);
        s.op(server, "message/delete", s::delete);
        s.op(server, "group/create", s::createGroup);
        s.op(server, "group/detail", s::groupDetail);
        s.op(server, "group/own", s::ownGroups);
        s.op(server, "group/members", s::groupMembers);
        s.op(server, "group/invite", s::invite);
        s.op(server, "group/join", s::join);
        s.op(server, "group/remove", s::removeMembers);
        s.op(server, "group/dismiss", s::dismiss);
        s.op(server, "group/quit", s::quit);
        s.op(server, "group/modify", s::modifyGroup);
        s.op(server, "group/option", s::option);
        s.op(server, "group/role", s::role);
        s.op(server, "group/forbid", s::forbid);
        s.op(server, "group/ackjoin", s::ackJoin);
        s.op(server, "group/ackinvite", s::ackInvite);
        s.op(server, "group/card", s::card);
        s.op(server, "group/card/modify", s::modifyCard);
        return s;
    }

    private void op(LocalServer server, String name, Op op) {
        server.route("/ecsdk/" + name, req -> {
            JsonObject body = req.json();
            synchronized (this) {
                Session s = sessions.get(text(body, "session"));
                if (s == null) {
                    return reply(code(sessionGone(text(body, "session")), "not signed in"));
                }
                s.lastSeen = System.currentTimeMillis();
                return reply(op.serve(s.account, body));
            }
        });
    }

    private Reply reply(JsonObject o) {
        return Reply.json(o);
    }

    private static JsonObject code(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        if (msg != null) {
            o.addProperty("msg", msg);
        }
        return o;
    }

    private static JsonObject ok() {
        return code(OK, null);
    }

    // ---- sign-in and events ----

    private final Set<String> replacedSessions = new HashSet<>();

    private int sessionGone(String id) {
        return replacedSessions.contains(id) ? KICKED_OFF : NO_SESSION;
    }

    /** {account, appKey, token, pwd, deviceType} -> {session}: the app's key and token, or the account's password. */
    private synchronized JsonObject login(JsonObject req) {
        String account = text(req, "account");
        JsonObject user = store.user(account);
        if (account.isEmpty() || user == null) {
            return code(AUTH_FAILED, "unknown account");
        }
        JsonObject im = store.object("im");
        boolean keyOk = !text(req, "appKey").isEmpty() && text(req, "appKey").equals(text(im, "appId"))
                && text(req, "token").equals(text(im, "appToken"));
        boolean pwdOk = !text(req, "pwd").isEmpty() && text(req, "pwd").equals(store.clientPwd(user));
        if (!keyOk && !pwdOk) {
            return code(AUTH_FAILED, "wrong app key, token or password");
        }
        String old = currentSession.get(account);
        if (old != null) {
            sessions.remove(old);
            replacedSessions.add(old);
        }
        String id = UUID.randomUUID().toString();
        String device = text(req, "deviceType").isEmpty() ? "ANDROID_PHONE" : text(req, "deviceType");
        sessions.put(id, new Session(id, account, device));
        currentSession.put(account, id);
        JsonObject o = ok();
        o.addProperty("session", id);
        o.addProperty("serverTime", System.currentTimeMillis());
        return o;
    }

    /** {session, ack}: ends the session; the events up to ack were handed to the app. */
    private synchronized JsonObject logout(JsonObject req) {
        Session s = sessions.remove(text(req, "session"));
        if (s == null) {
            return code(NO_SESSION, "not signed in");
        }
        long ack = req.has("ack") ? req.get("ack").getAsLong() : 0;
        Deque<JsonObject> inbox = inbox(s.account);
        synchronized (inbox) {
            while (!inbox.isEmpty() && inbox.peekFirst().get("seq").getAsLong() <= ack) {
                inbox.pollFirst();
            }
        }
        if (s.id.equals(currentSession.get(s.account))) {
            currentSession.remove(s.account);
        }
        return ok();
    }

    /** {session, ack, wait} -> {events}: drops the events up to ack, waits up to wait ms for new ones. */
    private JsonObject poll(JsonObject req) {
        Deque<JsonObject> inbox;
        synchronized (this) {
            Session s = sessions.get(text(req, "session"));
            if (s == null) {
                return code(sessionGone(text(req, "session")), "not signed in");
            }
            s.lastSeen = System.currentTimeMillis();
            inbox = inbox(s.account);
        }
        long ack = req.has("ack") ? req.get("ack").getAsLong() : 0;
        long wait = Math.min(MAX_WAIT_MS, req.has("wait") ? req.get("wait").getAsLong() : 0);
        JsonArray events = new JsonArray();
        synchronized (inbox) {
            while (!inbox.isEmpty() && inbox.peekFirst().get("seq").getAsLong() <= ack) {
                inbox.pollFirst();
            }
            if (inbox.isEmpty() && wait > 0) {
                try {
                    inbox.wait(wait);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            for (JsonObject e : inbox) {
                events.add(e);
            }
        }
        JsonObject o = ok();
        o.add("events", events);
        return o;
    }

    private Deque<JsonObject> inbox(String account) {
        return inboxes.computeIfAbsent(account, a -> new ArrayDeque<>());
    }

    /** Queues an event (kind message/notice/notify) for the account and wakes its poll. */
    private void post(String account, String kind, JsonObject data) {
        JsonObject e = new JsonObject();
        e.addProperty("seq", seq.incrementAndGet());
        e.addProperty("kind", kind);
        e.add("data", data);
        Deque<JsonObject> inbox = inbox(account);
        synchronized (inbox) {
            inbox.addLast(e);
            inbox.notifyAll();
        }
    }

    private String nick(String account) {
        String n = nickNames.get(account);
        if (n != null && !n.isEmpty()) {
            return n;
        }
        String name = text(store.user(account), "name");
        return name.isEmpty() ? account : name;
    }

    /** {nickName}: the name shown for this account in group notices. */
    private JsonObject person(String caller, JsonObject req) {
        nickNames.put(caller, text(req, "nickName"));
        return ok();
    }

    /** {accounts} -> {states: [{account, online, deviceType}]}: online = signed in and polled lately. */
    private JsonObject usersState(String caller, JsonObject req) {
        JsonArray states = new JsonArray();
        long now = System.currentTimeMillis();
        for (String account : strings(req, "accounts")) {
            Session s = sessions.get(currentSession.get(account));
            boolean online = s != null && now - s.lastSeen <= ONLINE_WINDOW_MS;
            JsonObject st = new JsonObject();
            st.addProperty("account", account);
            st.addProperty("online", online);
            st.addProperty("deviceType", online ? s.deviceType : "UNKNOWN");
            states.add(st);
        }
        JsonObject o = ok();
        o.add("states", states);
        return o;
    }

    /** {} -> {devices: [{deviceType}]}: the devices this account is signed in on. */
    private JsonObject devices(String caller, JsonObject req) {
        JsonArray devices = new JsonArray();
        for (Session s : sessions.values()) {
            if (s.account.equals(caller)) {
                JsonObject d = new JsonObject();
                d.addProperty("deviceType", s.deviceType);
                devices.add(d);
            }
        }
        JsonObject o = ok();
        o.add("devices", devices);
        return o;
    }

    /** {sessionId, mute}: no new-message notification for that chat while muted. */
    private JsonObject mute(String caller, JsonObject req) {
        Set<String> muted = mutedSessions.computeIfAbsent(caller, a -> new LinkedHashSet<>());
        if (flag(req, "mute")) {
            muted.add(text(req, "sessionId"));
        } else {
            muted.remove(text(req, "sessionId"));
        }
        return ok();
    }

    /** {sessionId, top}: keeps or drops the chat in this account's sticky list. */
    private JsonObject setTop(String caller, JsonObject req) {
        String id = text(req, "sessionId");
        if (id.isEmpty()) {
            return code(BAD_REQUEST, "no sessionId");
        }
        Set<String> tops = topSessions.computeIfAbsent(caller, a -> new LinkedHashSet<>());
        if (flag(req, "top")) {
            tops.add(id);
        } else {
            tops.remove(id);
        }
        return ok();
    }

    private JsonObject tops(String caller, JsonObject req) {
        JsonObject o = ok();
        o.add("sessions", array(topSessions.getOrDefault(caller, new LinkedHashSet<>())));
        return o;
    }

    // ---- messages ----

    /**
     * {message: {msgId, type, to, userData, nickName, apsAlert, anonymity, bodyClass, body}} -> {version, time}.
     * To a group ("to" = a group id): every other member; else the account "to". A msgId already sent by the
     * same account answers as before (a resend).
     */
    private JsonObject send(String caller, JsonObject req) {
        if (!req.has("message") || !req.get("message").isJsonObject()) {
            return code(BAD_REQUEST, "no message");
        }
        JsonObject m = req.getAsJsonObject("message").deepCopy();
        String msgId = text(m, "msgId");
        String to = text(m, "to");
        if (msgId.isEmpty() || to.isEmpty()) {
            return code(BAD_REQUEST, "msgId and to are needed");
        }
        Msg old = messages.get(msgId);
        if (old != null) {
            if (!old.from.equals(caller)) {
                return code(BAD_REQUEST, "msgId in use");
            }
            return sent(old);
        }
        if ("TXT".equals(text(m, "type")) && m.has("body") && m.get("body").isJsonObject()
                && text(m.getAsJsonObject("body"), "message").length() > MAX_TEXT) {
            return code(TEXT_TOO_LONG, "text too long");
        }
        Msg msg = new Msg();
        Group g = groups.get(to);
        if (g != null) {
            if (g.dismissed()) {
                return code(GROUP_DISMISSED, "group dismissed");
            }
            JsonObject me = g.members.get(caller);
            if (me == null) {
                return code(NOT_A_MEMBER, "not a member of the group");
            }
            if (flag(g.info, "isForbid") && !g.admin(caller)) {
                return code(GROUP_ALL_FORBIDDEN, "speaking is forbidden in this group");
            }
            if (flag(me, "isBan")) {
                return code(MEMBER_FORBIDDEN, "this member may not speak");
            }
            for (String account : g.members.keySet()) {
                if (!account.equals(caller)) {
                    msg.receivers.add(account);
                }
            }
            msg.sessionOfReceivers = to;
        } else {
            if (!to.equals(caller) && store.user(to) != null) {
                msg.receivers.add(to);
            }
            msg.sessionOfReceivers = caller;
        }
        msg.from = caller;
        msg.time = System.currentTimeMillis();
        msg.version = ++version;
        m.addProperty("from", caller);
        if (text(m, "nickName").isEmpty()) {
            m.addProperty("nickName", nick(caller));
        }
        m.addProperty("sessionId", msg.sessionOfReceivers);
        m.addProperty("time", msg.time);
        m.addProperty("version", msg.version);
        msg.json = m;
        messages.put(msgId, msg);
        for (String account : msg.receivers) {
            post(account, "message", m);
        }
        return sent(msg);
    }

    private static JsonObject sent(Msg msg) {
        JsonObject o = ok();
        o.addProperty("version", msg.version);
        o.addProperty("time", msg.time);
        return o;
    }

    private JsonObject notify(String type, String msgId, String sender, String sessionId) {
        JsonObject n = new JsonObject();
        n.addProperty("type", type);
        n.addProperty("msgId", msgId);
        n.addProperty("sender", sender);
        n.addProperty("sessionId", sessionId);
        n.addProperty("time", System.currentTimeMillis());
        return n;
    }

    /** {msgId}: a receiver read the message; its sender gets a READ notice. */
    private JsonObject read(String caller, JsonObject req) {
        Msg msg = messages.get(text(req, "msgId"));
        if (msg == null) {
            return code(NO_SUCH_MESSAGE, "no such message");
        }
        if (!msg.receivers.contains(caller)) {
            return code(NOT_A_RECEIVER, "not a receiver of this message");
        }
        if (msg.readers.containsKey(caller)) {
            return code(ALREADY_READ, "already read");
        }
        msg.readers.put(caller, System.currentTimeMillis());
        String session = msg.sessionOfReceivers.equals(msg.from) ? caller : msg.sessionOfReceivers;
        post(msg.from, "notify", notify("READ", text(msg.json, "msgId"), caller, session));
        return ok();
    }

    /** {msgId} -> {read: [{account, time}], unread: [{account}]}: for the message's sender. */
    private JsonObject readers(String caller, JsonObject req) {
        Msg msg = messages.get(text(req, "msgId"));
        if (msg == null) {
            return code(NO_SUCH_MESSAGE, "no such message");
        }
        if (!msg.from.equals(caller)) {
            return code(NOT_THE_SENDER, "only the sender sees who read it");
        }
        JsonArray read = new JsonArray();
        JsonArray unread = new JsonArray();
        for (String account : msg.receivers) {
            JsonObject r = new JsonObject();
            r.addProperty("account", account);
            Long at = msg.readers.get(account);
            if (at != null) {
                r.addProperty("time", at);
                read.add(r);
            } else {
                unread.add(r);
            }
        }
        JsonObject o = ok();
        o.add("read", read);
        o.add("unread", unread);
        return o;
    }

    /** {msgId}: the sender takes the message back within REVOKE_WINDOW_MS; the receivers get a REVOKE notice. */
    private JsonObject revoke(String caller, JsonObject req) {
        Msg msg = messages.get(text(req, "msgId"));
        if (msg == null) {
            return code(NO_SUCH_MESSAGE, "no such message");
        }
        if (!msg.from.equals(caller)) {
            return code(NOT_THE_SENDER, "only the sender may revoke");
        }
        if (System.currentTimeMillis() - msg.time > REVOKE_WINDOW_MS) {
            return code(REVOKE_TOO_LATE, "too late to revoke");
        }
        if (!msg.revoked) {
            msg.revoked = true;
            for (String account : msg.receivers) {
                post(account, "notify", notify("REVOKE", text(msg.json, "msgId"), caller, msg.sessionOfReceivers));
            }
        }
        return ok();
    }

    /** {msgId}: removes this account's copy (an undelivered one leaves its inbox). */
    private JsonObject delete(String caller, JsonObject req) {
        String msgId = text(req, "msgId");
        Msg msg = messages.get(msgId);
        if (msg == null) {
            return code(NO_SUCH_MESSAGE, "no such message");
        }
        if (!msg.from.equals(caller) && !msg.receivers.contains(caller)) {
            return code(NOT_A_RECEIVER, "not this account's message");
        }
        msg.deletedFor.add(caller);
        Deque<JsonObject> inbox = inbox(caller);
        synchronized (inbox) {
            Iterator<JsonObject> it = inbox.iterator();
            while (it.hasNext()) {
                JsonObject e = it.next();
                if ("message".equals(text(e, "kind")) && msgId.equals(text(e.getAsJsonObject("data"), "msgId"))) {
                    it.remove();
                }
            }
        }
        return ok();
    }

    /** Raw bytes, query {session, name} -> {url, thumbnailUrl}. */
    private Reply upload(Req req) {
        String account;
        synchronized (this) {
            Session s = sessions.get(req.query.getOrDefault("session", ""));
            if (s == null) {
                return reply(code(sessionGone(req.query.getOrDefault("session", "")), "not signed in"));
            }
            account = s.account;
        }
        String original = req.query.getOrDefault("name", "file");
        int dot = original.lastIndexOf('.');
        String ext = dot >= 0 && dot < original.length() - 1 ? original.substring(dot + 1).toLowerCase() : "";
        if (!ext.matches("[a-z0-9]{1,8}")) {
            ext = "";
        }
        String name = "im-" + store.nextId() + (ext.isEmpty() ? "" : "." + ext);
        String type = contentType(ext);
        store.putFile(name, type, req.body);
        if (type.startsWith("image/")) {
            store.putFile(name + "_thum", type, req.body);
        }
        JsonObject o = ok();
        o.addProperty("url", server.absolute(name));
        o.addProperty("thumbnailUrl", server.absolute(name) + "_thum");
        o.addProperty("owner", account);
        return reply(o);
    }

    private static String contentType(String ext) {
        switch (ext) {
            case "png":
                return "image/png";
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "gif":
                return "image/gif";
            case "webp":
                return "image/webp";
            case "mp4":
                return "video/mp4";
            case "amr":
                return "audio/amr";
            case "txt":
                return "text/plain; charset=utf-8";
            default:
                return "application/octet-stream";
        }
    }

    // ---- groups ----

    private JsonObject groupJson(Group g, String caller) {
        JsonObject o = g.info.deepCopy();
        o.addProperty("groupId", g.id);
        o.addProperty("count", g.members.size());
        String owner = g.owner();
        if (owner != null) {
            o.addProperty("owner", owner);
        }
        o.addProperty("isNotice", !"SILENCE".equals(g.rules.get(caller)));
        return o;
    }

    private JsonObject groupReply(Group g, String caller) {
        JsonObject o = ok();
        o.add("group", groupJson(g, caller));
        return o;
    }

    /** The group of req's groupId, or null with the error code in err[0]. */
    private Group group(JsonObject req, JsonObject[] err) {
        Group g = groups.get(text(req, "groupId"));
        if (g == null) {
            err[0] = code(GROUP_NOT_FOUND, "no such group");
        } else if (g.dismissed()) {
            err[0] = code(GROUP_DISMISSED, "group dismissed");
            return null;
        }
        return g;
    }

    private JsonObject newCard(String groupId, String account, String role) {
        JsonObject user = store.user(account);
        JsonObject m = new JsonObject();
        m.addProperty("voipAccount", account);
        m.addProperty("displayName", nick(account));
        m.addProperty("tel", text(user, "phone"));
        m.addProperty("email", text(user, "mail"));
        m.addProperty("remark", "");
        m.addProperty("belong", groupId);
        m.addProperty("isBan", false);
        m.addProperty("role", role);
        int sex;
        try {
            sex = Integer.parseInt(text(user, "sex"));
        } catch (NumberFormatException e) {
            sex = 0;
        }
        m.addProperty("sex", sex);
        return m;
    }

    /** A group notice of the type with its fields, its id and time. */
    private JsonObject notice(Group g, String type) {
        JsonObject n = new JsonObject();
        n.addProperty("type", type);
        n.addProperty("groupId", g.id);
        n.addProperty("groupName", text(g.info, "name"));
        n.addProperty("msgId", "notice" + seq.incrementAndGet());
        n.addProperty("dateCreated", System.currentTimeMillis());
        return n;
    }

    private void tell(Iterable<String> accounts, JsonObject notice) {
        for (String a : accounts) {
            post(a, "notice", notice);
        }
    }

    private static JsonObject who(JsonObject notice, String member, String nickName) {
        notice.addProperty("member", member);
        notice.addProperty("nickName", nickName);
        return notice;
    }

    /** {group} -> {group}: the caller is its owner; the id is "g" and a number. */
    private JsonObject createGroup(String caller, JsonObject req) {
        if (!req.has("group") || !req.get("group").isJsonObject()) {
            return code(BAD_REQUEST, "no group");
        }
        Group g = new Group();
        g.id = "g" + (++groupSeq);
        g.info = req.getAsJsonObject("group").deepCopy();
        g.info.addProperty("groupId", g.id);
        g.info.addProperty("dateCreated", String.valueOf(System.currentTimeMillis()));
        g.info.addProperty("isDismiss", false);
        g.info.addProperty("isForbid", false);
        if (text(g.info, "scope").isEmpty()) {
            g.info.addProperty("scope", "NONE");
        }
        if (text(g.info, "permission").isEmpty()) {
            g.info.addProperty("permission", "NONE");
        }
        // the owner-only switches start off (1; 2 = on)
        for (String f : new String[]{"isManage", "isAtAll"}) {
            if (text(g.info, f).isEmpty()) {
                g.info.addProperty(f, 1);
            }
        }
        g.members.put(caller, newCard(g.id, caller, OWNER));
        groups.put(g.id, g);
        return groupReply(g, caller);
    }

    private JsonObject groupDetail(String caller, JsonObject req) {
        Group g = groups.get(text(req, "groupId"));
        if (g == null) {
            return code(GROUP_NOT_FOUND, "no such group");
        }
        return groupReply(g, caller);
    }

    /** {} -> {groups}: the groups the caller is a member of. */
    private JsonObject ownGroups(String caller, JsonObject req) {
        JsonArray list = new JsonArray();
        for (Group g : groups.values()) {
            if (!g.dismissed() && g.members.containsKey(caller)) {
                list.add(groupJson(g, caller));
            }
        }
        JsonObject o = ok();
        o.add("groups", list);
        return o;
    }

    private JsonObject groupMembers(String caller, JsonObject req) {
        JsonObject[] err = new JsonObject[1];
        Group g = group(req, err);
        if (g == null) {
            return err[0];
        }
        JsonArray list = new JsonArray();
        for (JsonObject m : g.members.values()) {
            list.add(m.deepCopy());
        }
        JsonObject o = ok();
        o.add("members", list);
        return o;
    }

    /**
     * {groupId, declared, members} -> {members: the added}: a member pulls accounts in. Each new member gets
     * INVITE, the members before them INVITE_ALL.
     */
    private JsonObject invite(String caller, JsonObject req) {
        JsonObject[] err = new JsonObject[1];
        Group g = group(req, err);
        if (g == null) {
            return err[0];
        }
        if (!g.members.containsKey(caller)) {
            return code(NOT_A_MEMBER, "not a member of the group");
        }
        List<String> added = new ArrayList<>();
        for (String a : strings(req, "members")) {
            if (!a.isEmpty() && !g.members.containsKey(a) && !added.contains(a) && store.user(a) != null) {
                added.add(a);
            }
        }
        if (added.isEmpty()) {
            return code(ALREADY_MEMBER, "nobody new to invite");
        }
        if (g.members.size() + added.size() > MAX_MEMBERS) {
            return code(GROUP_FULL, "the group is full");
        }
        List<String> before = new ArrayList<>(g.members.keySet());
        String declared = text(req, "declared");
        JsonArray list = new JsonArray();
        for (String a : added) {
            g.members.put(a, newCard(g.id, a, MEMBER));
            g.joinRequests.remove(a);
            g.invitations.remove(a);
            JsonObject m = new JsonObject();
            m.addProperty("member", a);
            m.addProperty("nickName", nick(a));
            list.add(m);
            JsonObject n = notice(g, "INVITE");
            n.addProperty("admin", caller);
            n.addProperty("declared", declared);
            n.addProperty("nickName", nick(caller));
            post(a, "notice", n);
        }
        JsonObject all = notice(g, "INVITE_ALL");
        all.addProperty("admin", caller);
        all.addProperty("declared", declared);
        all.add("list", list);
        tell(before, all);
        JsonObject o = ok();
        o.add("members", array(added));
        return o;
    }

    /** {groupId, declared}: joins (JOIN to the members), or asks the admins (PROPOSE) when the group wants that. */
    private JsonObject join(String caller, JsonObject req) {
        JsonObject[] err = new JsonObject[1];
        Group g = group(req, err);
        if (g == null) {
            return err[0];
        }
        if (g.members.containsKey(caller)) {
            return code(ALREADY_MEMBER, "already a member");
        }
        if (g.members.size() >= MAX_MEMBERS) {
            return code(GROUP_FULL, "the group is full");
        }
        boolean invited = Boolean.TRUE.equals(g.invitations.get(caller));
        if (!invited && ("NEED_AUTH".equals(text(g.info, "permission")) || flag(g.info, "checkAdminFlag"))) {
            g.joinRequests.add(caller);
            JsonObject n = notice(g, "PROPOSE");
            n.addProperty("proposer", caller);
            n.addProperty("nickName", nick(caller));
            for (String a : g.members.keySet()) {
                if (g.admin(a)) {
                    post(a, "notice", n);
                }
            }
            return code(WAITING_APPROVAL, "");
        }
        g.invitations.remove(caller);
        g.joinRequests.remove(caller);
        g.members.put(caller, newCard(g.id, caller, MEMBER));
        tell(g.members.keySet(), who(notice(g, "JOIN"), caller, nick(caller)));
        return ok();
    }

    /** {groupId, member}: an admin answers a join request (REPLY_JOIN to the proposer, JOIN to the members). */
    private JsonObject ackJoin(String caller, JsonObject req) {
        JsonObject[] err = new JsonObject[1];
        Group g = group(req, err);
        if (g == null) {
            return err[0];
        }
        if (!g.admin(caller)) {
            return code(NO_RIGHT, "only an admin may answer");
        }
        String member = text(req, "member");
        if (g.members.containsKey(member)) {
            g.joinRequests.remove(member);
            return code(ALREADY_MEMBER, "already a member");
        }
        if (!g.joinRequests.remove(member)) {
            return code(REQUEST_HANDLED, "no open request");
        }
        boolean agree = flag(req, "agree");
        JsonObject reply = notice(g, "REPLY_JOIN");
        reply.addProperty("admin", caller);
        reply.addProperty("member", member);
        reply.addProperty("confirm", agree ? 2 : 1);
        if (agree) {
            List<String> before = new ArrayList<>(g.members.keySet());
            g.members.put(member, newCard(g.id, member, MEMBER));
            tell(before, who(notice(g, "JOIN"), member, nick(member)));
        }
        post(member, "notice", reply);
        return ok();
    }

    /** {groupId, inviter}: invitations here always pull the account in, so there is nothing open to answer. */
    private JsonObject ackInvite(String caller, JsonObject req) {
        JsonObject[] err = new JsonObject[1];
        Group g = group(req, err);
        if (g == null) {
            return err[0];
        }
        if (g.members.containsKey(caller)) {
            return code(ALREADY_MEMBER, "already a member");
        }
        return code(REQUEST_HANDLED, "no open invitation");
    }

    /** {groupId, members}: an admin removes members (a manager only plain members); REMOVE_MEMBER to all. */
    private JsonObject removeMembers(String caller, JsonObject req) {
        JsonObject[] err = new JsonObject[1];
        Group g = group(req, err);
        if (g == null) {
            return err[0];
        }
        if (!g.admin(caller)) {
            return code(NO_RIGHT, "only an admin may remove members");
        }
        List<String> gone = new ArrayList<>();
        for (String a : strings(req, "members")) {
            String role = g.role(a);
            if (role == null || a.equals(caller)) {
                continue;
            }
            if (!OWNER.equals(g.role(caller)) && !MEMBER.equals(role)) {
                return code(NO_RIGHT, "a manager may remove plain members only");
            }
            gone.add(a);
        }
        if (gone.isEmpty()) {
            return code(NOT_A_MEMBER, "none of them is a member");
        }
        for (String a : gone) {
            JsonObject n = who(notice(g, "REMOVE_MEMBER"), a, nick(a));
            tell(new ArrayList<>(g.members.keySet()), n);
            g.members.remove(a);
            g.rules.remove(a);
        }
        return ok();
    }

    /** {groupId}: the owner dismisses the group; DISMISS to all members. */
    private JsonObject dismiss(String caller, JsonObject req) {
        JsonObject[] err = new JsonObject[1];
        Group g = group(req, err);
        if (g == null) {
            return err[0];
        }
        if (!OWNER.equals(g.role(caller))) {
            return code(NO_RIGHT, "only the owner may dismiss the group");
        }
        g.info.addProperty("isDismiss", true);
        JsonObject n = notice(g, "DISMISS");
        n.addProperty("groupType", text(g.info, "groupType"));
        tell(g.members.keySet(), n);
        return ok();
    }

    /** {groupId}: the caller leaves (an owner hands the group to a manager or member first); QUIT to all. */
    private JsonObject quit(String caller, JsonObject req) {
        JsonObject[] err = new JsonObject[1];
        Group g = group(req, err);
        if (g == null) {
            return err[0];
        }
        if (!g.members.containsKey(caller)) {
            return code(NOT_A_MEMBER, "not a member of the group");
        }
        tell(new ArrayList<>(g.members.keySet()), who(notice(g, "QUIT"), caller, nick(caller)));
        boolean wasOwner = OWNER.equals(g.role(caller));
        g.members.remove(caller);
        g.rules.remove(caller);
        if (g.members.isEmpty()) {
            g.info.addProperty("isDismiss", true);
        } else if (wasOwner) {
            String heir = null;
            for (Map.Entry<String, JsonObject> e : g.members.entrySet()) {
                if (MANAGER.equals(text(e.getValue(), "role"))) {
                    heir = e.getKey();
                    break;
                }
            }
            if (heir == null) {
                heir = g.members.keySet().iterator().next();
            }
            g.members.get(heir).addProperty("role", OWNER);
            g.info.addProperty("owner", heir);
            tell(g.members.keySet(), roleNotice(g, heir, OWNER));
        }
        return ok();
    }

    /** The change document key and value of a group field, as the notices carry them. */
    private static final String[][] MODIFIABLE = {
            {"name", "groupName"}, {"declare", "groupDeclared"}, {"isManage", "isManage"}, {"isAtAll", "isAtAll"},
            {"isInvite", "inviteOperation"}, {"checkAdminFlag", "checkAdminFlag"},
            {"pushQuitGroupMsg", "pushQuitGroupMsg"}, {"province", null}, {"city", null}, {"groupDomain", null},
            {"permission", null}, {"scope", null}, {"groupPhoto", null}, {"isAnonymity", null}, {"groupType", null},
    };

    /** {group} -> {group}: an admin changes the details; MODIFY_GROUP (with what changed) to the members. */
    private JsonObject modifyGroup(String caller, JsonObject req) {
        if (!req.has("group") || !req.get("group").isJsonObject()) {
            return code(BAD_REQUEST, "no group");
        }
        JsonObject changed = req.getAsJsonObject("group");
        JsonObject[] err = new JsonObject[1];
        Group g = group(changed, err);
        if (g == null) {
            return err[0];
        }
        if (!g.admin(caller)) {
            return code(NO_RIGHT, "only an admin may change the group");
        }
        JsonObject doc = new JsonObject();
        for (String[] f : MODIFIABLE) {
            JsonElement now = changed.get(f[0]);
            if (now == null || now.isJsonNull()) {
                continue;
            }
            JsonElement before = g.info.get(f[0]);
            if (now.equals(before)) {
                continue;
            }
            g.info.add(f[0], now);
            if (f[1] == null) {
                continue;
            }
            if (now.isJsonPrimitive() && now.getAsJsonPrimitive().isBoolean()) {
                boolean on = now.getAsBoolean();
                // the invite switch names its closed state "1", the other switches their open state
                doc.addProperty(f[1], "inviteOperation".equals(f[1]) ? (on ? "2" : "1") : (on ? "1" : "2"));
            } else {
                doc.addProperty(f[1], now.getAsString());
            }
        }
        if (doc.size() > 0) {
            JsonObject n = who(notice(g, "MODIFY_GROUP"), caller, nick(caller));
            n.addProperty("modifyDoc", doc.toString());
            tell(g.members.keySet(), n);
        }
        return groupReply(g, caller);
    }

    /** {groupId, rule}: this account's notification rule (NORMAL or SILENCE) for the group. */
    private JsonObject option(String caller, JsonObject req) {
        JsonObject[] err = new JsonObject[1];
        Group g = group(req, err);
        if (g == null) {
            return err[0];
        }
        if (!g.members.containsKey(caller)) {
            return code(NOT_A_MEMBER, "not a member of the group");
        }
        g.rules.put(caller, text(req, "rule"));
        return ok();
    }

    private JsonObject roleNotice(Group g, String member, String role) {
        String number = OWNER.equals(role) ? "1" : MANAGER.equals(role) ? "2" : "3";
        JsonObject n = who(notice(g, "CHANGE_MEMBER_ROLE"), member, nick(member));
        JsonObject roleMsg = new JsonObject();
        roleMsg.addProperty("role", number);
        n.addProperty("roleMsg", roleMsg.toString());
        n.addProperty("modifyDoc", roleMsg.toString());
        return n;
    }

    /** {groupId, members, role MANAGER/MEMBER/TRANSFER}: the owner sets roles or hands the group over. */
    private JsonObject role(String caller, JsonObject req) {
        JsonObject[] err = new JsonObject[1];
        Group g = group(req, err);
        if (g == null) {
            return err[0];
        }
        if (!OWNER.equals(g.role(caller))) {
            return code(NO_RIGHT, "only the owner may change roles");
        }
        List<String> members = strings(req, "members");
        for (String a : members) {
            if (!g.members.containsKey(a)) {
                return code(NOT_A_MEMBER, a + " is not a member");
            }
        }
        String role = text(req, "role");
        if ("TRANSFER".equals(role)) {
            if (members.size() != 1 || members.get(0).equals(caller)) {
                return code(BAD_REQUEST, "the group goes to one other member");
            }
            String heir = members.get(0);
            g.members.get(heir).addProperty("role", OWNER);
            g.members.get(caller).addProperty("role", MEMBER);
            g.info.addProperty("owner", heir);
            tell(g.members.keySet(), roleNotice(g, heir, OWNER));
            tell(g.members.keySet(), roleNotice(g, caller, MEMBER));
            return ok();
        }
        if (!MANAGER.equals(role) && !MEMBER.equals(role)) {
            return code(BAD_REQUEST, "unknown role");
        }
        for (String a : members) {
            if (a.equals(caller) || role.equals(g.role(a))) {
                continue;
            }
            g.members.get(a).addProperty("role", role);
            tell(g.members.keySet(), roleNotice(g, a, role));
        }
        return ok();
    }

    /**
     * {groupId, members, forbid, all} -> {failed}: an admin forbids or allows speaking, for the whole group
     * (ALL_FORBID / NOT_ALL_FORBID) or for members (their cards change: MODIFY_GROUP_MEMBER).
     */
    private JsonObject forbid(String caller, JsonObject req) {
        JsonObject[] err = new JsonObject[1];
        Group g = group(req, err);
        if (g == null) {
            return err[0];
        }
        if (!g.admin(caller)) {
            return code(NO_RIGHT, "only an admin may do that");
        }
        boolean forbid = flag(req, "forbid");
        List<String> failed = new ArrayList<>();
        if (flag(req, "all")) {
            g.info.addProperty("isForbid", forbid);
            tell(g.members.keySet(), who(notice(g, forbid ? "ALL_FORBID" : "NOT_ALL_FORBID"), caller, nick(caller)));
        } else {
            for (String a : strings(req, "members")) {
                JsonObject m = g.members.get(a);
                if (m == null || OWNER.equals(text(m, "role"))) {
                    failed.add(a);
                    continue;
                }
                m.addProperty("isBan", forbid);
                JsonObject n = notice(g, "MODIFY_GROUP_MEMBER");
                n.addProperty("member", a);
                tell(g.members.keySet(), n);
            }
        }
        JsonObject o = ok();
        o.add("failed", array(failed));
        return o;
    }

    /** {groupId, member} -> {member}: a member's card. */
    private JsonObject card(String caller, JsonObject req) {
        JsonObject[] err = new JsonObject[1];
        Group g = group(req, err);
        if (g == null) {
            return err[0];
        }
        JsonObject m = g.members.get(text(req, "member"));
        if (m == null) {
            return code(NOT_A_MEMBER, "not a member of the group");
        }
        JsonObject o = ok();
        o.add("member", m.deepCopy());
        return o;
    }

    /** {groupId, member: card} -> {member}: own card, or any card by an admin; MODIFY_GROUP_MEMBER to the others. */
    private JsonObject modifyCard(String caller, JsonObject req) {
        JsonObject[] err = new JsonObject[1];
        Group g = group(req, err);
        if (g == null) {
            return err[0];
        }
        if (!req.has("member") || !req.get("member").isJsonObject()) {
            return code(BAD_REQUEST, "no card");
        }
        JsonObject card = req.getAsJsonObject("member");
        String account = text(card, "voipAccount");
        JsonObject m = g.members.get(account);
        if (m == null) {
            return code(NOT_A_MEMBER, "not a member of the group");
        }
        if (!account.equals(caller) && !g.admin(caller)) {
            return code(NO_RIGHT, "only the member or an admin may change the card");
        }
        for (String f : new String[]{"displayName", "tel", "email", "remark", "sex"}) {
            JsonElement v = card.get(f);
            if (v != null && !v.isJsonNull()) {
                m.add(f, v);
            }
        }
        JsonObject n = notice(g, "MODIFY_GROUP_MEMBER");
        n.addProperty("member", account);
        for (String a : g.members.keySet()) {
            if (!a.equals(caller)) {
                post(a, "notice", n);
            }
        }
        JsonObject o = ok();
        o.add("member", m.deepCopy());
        return o;
    }

    // ---- hooks for the IM REST calls (ImRestService), on the same state ----

    /** Copies of the chat messages account sent or received (not revoked, not deleted by it), oldest first. */
    synchronized List<JsonObject> messagesOf(String account) {
        List<Msg> found = new ArrayList<>();
        for (Msg m : messages.values()) {
            if (!m.revoked && !m.pushed && !m.deletedFor.contains(account)
                    && (m.from.equals(account) || m.receivers.contains(account))) {
                found.add(m);
            }
        }
        found.sort((a, b) -> a.time != b.time ? Long.compare(a.time, b.time) : Integer.compare(a.version, b.version));
        List<JsonObject> out = new ArrayList<>();
        for (Msg m : found) {
            out.add(m.json.deepCopy());
        }
        return out;
    }

    /** Removes account's copy of a message: the code of the SDK's message/delete. */
    synchronized int deleteFor(String account, String msgId) {
        JsonObject req = new JsonObject();
        req.addProperty("msgId", msgId);
        return delete(account, req).get("code").getAsInt();
    }

    /** Who read the message (by msgId, or else by version) that account sent: the SDK's message/readers reply. */
    synchronized JsonObject readersOf(String account, String msgId, String version) {
        String id = msgId;
        if (id.isEmpty()) {
            for (Msg m : messages.values()) {
                if (String.valueOf(m.version).equals(version)) {
                    id = text(m.json, "msgId");
                }
            }
        }
        JsonObject req = new JsonObject();
        req.addProperty("msgId", id);
        return readers(account, req);
    }

    /** The group's fields (with groupId, count, owner, isDismiss), or null when there is no such group. */
    synchronized JsonObject groupInfo(String groupId) {
        Group g = groups.get(groupId);
        return g == null ? null : groupJson(g, "");
    }

    /** The group's members in the order they joined, or null when there is no such group or it is dismissed. */
    synchronized List<String> members(String groupId) {
        Group g = groups.get(groupId);
        return g == null || g.dismissed() ? null : new ArrayList<>(g.members.keySet());
    }

    /** The member's role (OWNER, MANAGER, MEMBER), or null. */
    synchronized String roleOf(String groupId, String account) {
        Group g = groups.get(groupId);
        return g == null ? null : g.role(account);
    }

    /** inviter pulls the accounts into the group (INVITE / INVITE_ALL notices): the SDK's group/invite reply. */
    synchronized JsonObject addMembers(String inviter, String groupId, List<String> accounts, String declared) {
        JsonObject req = new JsonObject();
        req.addProperty("groupId", groupId);
        req.addProperty("declared", declared);
        req.add("members", array(accounts));
        return invite(inviter, req);
    }

    /** owner creates a group of the info's fields and pulls the members in: {code, group}. */
    synchronized JsonObject createGroupWith(String owner, JsonObject info, List<String> members) {
        JsonObject req = new JsonObject();
        req.add("group", info);
        JsonObject created = createGroup(owner, req);
        if (created.get("code").getAsInt() != OK) {
            return created;
        }
        String groupId = text(created.getAsJsonObject("group"), "groupId");
        List<String> others = new ArrayList<>(members);
        others.remove(owner);
        if (!others.isEmpty()) {
            JsonObject added = addMembers(owner, groupId, others, "");
            if (added.get("code").getAsInt() != OK) {
                return added;
            }
        }
        return groupReply(groups.get(groupId), owner);
    }

    /** Records that inviter invites the accounts, each to confirm (updateJoinGroup); members are left out. */
    synchronized int recordInvitations(String groupId, String inviter, List<String> accounts) {
        Group g = groups.get(groupId);
        if (g == null) {
            return GROUP_NOT_FOUND;
        }
        if (g.dismissed()) {
            return GROUP_DISMISSED;
        }
        if (!g.members.containsKey(inviter)) {
            return NOT_A_MEMBER;
        }
        for (String a : accounts) {
            if (store.user(a) != null && !g.members.containsKey(a)) {
                g.invitations.put(a, false);
            }
        }
        return OK;
    }

    /** account answers its invitation; an accepted one lets its next join in without approval. */
    synchronized int answerInvitation(String groupId, String account, boolean accept) {
        Group g = groups.get(groupId);
        if (g == null) {
            return GROUP_NOT_FOUND;
        }
        if (g.dismissed()) {
            return GROUP_DISMISSED;
        }
        if (g.members.containsKey(account)) {
            return ALREADY_MEMBER;
        }
        if (!g.invitations.containsKey(account)) {
            return REQUEST_HANDLED;
        }
        if (accept) {
            g.invitations.put(account, true);
        } else {
            g.invitations.remove(account);
        }
        return OK;
    }

    /**
     * A message the server sends as from to the account to (a one-to-one chat): stored like a sent one and
     * queued for to. Returns the message as delivered.
     */
    synchronized JsonObject deliver(String from, String to, JsonObject message) {
        JsonObject m = message.deepCopy();
        Msg msg = new Msg();
        msg.pushed = true;
        msg.from = from;
        msg.time = System.currentTimeMillis();
        msg.version = ++version;
        msg.sessionOfReceivers = from;
        msg.receivers.add(to);
        String msgId = text(m, "msgId");
        if (msgId.isEmpty() || messages.containsKey(msgId)) {
            msgId = "srv" + msg.version + "-" + UUID.randomUUID();
        }
        m.addProperty("msgId", msgId);
        m.addProperty("from", from);
        m.addProperty("to", to);
        if (text(m, "nickName").isEmpty()) {
            m.addProperty("nickName", nick(from));
        }
        m.addProperty("sessionId", from);
        m.addProperty("time", msg.time);
        m.addProperty("version", msg.version);
        msg.json = m;
        messages.put(msgId, msg);
        post(to, "message", m);
        return m.deepCopy();
    }

    /** Queues an event of another kind (e.g. "undefine", a server message the SDK passes on as text). */
    synchronized void postEvent(String account, String kind, JsonObject data) {
        post(account, kind, data);
    }

    /** A new message version number. */
    synchronized int nextVersion() {
        return ++version;
    }

    synchronized String nickName(String account) {
        return nick(account);
    }

    // ---- helpers ----

    private static boolean flag(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        if (e == null || e.isJsonNull() || !e.isJsonPrimitive()) {
            return false;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        return p.isBoolean() ? p.getAsBoolean() : "true".equalsIgnoreCase(p.getAsString()) || "1".equals(p.getAsString());
    }

    private static List<String> strings(JsonObject o, String field) {
        List<String> out = new ArrayList<>();
        JsonElement e = o.get(field);
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                if (x != null && !x.isJsonNull()) {
                    out.add(x.getAsString());
                }
            }
        }
        return out;
    }

    private static JsonArray array(Iterable<String> values) {
        JsonArray a = new JsonArray();
        for (String v : values) {
            a.add(v);
        }
        return a;
    }
}
