// Stand-in (not the product's server): the calls of the IM plug-in (com.yuntongxun.plugin.im.net.IMRequestService)
// that keep their own state apart from the IM server's groups and messages: live location-share rooms (create,
// join, post a position, members, quit, delete, the open room of a chat), the PC-side mute setting, the group
// join-link time flag, the external-system token and the broadcast scopes. The REST host calls are signed:
// Authorization = Base64(appId:time), query sig = upper MD5(appId + appToken + time). Replies {"statusCode",...}.
// The IM actions on the IM server's state are handed to ImRestService, which also tells the others in a chat
// when a room opens, closes or changes.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import static localserver.LocalServer.Reply;
import static localserver.LocalServer.Req;
import static localserver.LocalServer.pbs;
import static localserver.Store.text;

/**
 * Serves the signed REST calls under the APP path prefix plus two PBS calls, keeping
 * location-share rooms, mute states and group join-link flags as rows in the shared Store. rest
 * splits the path into appId and action and checks three things: appId must equal the stored app
 * id, Authorization must decode to appId:time, and sig must equal, ignoring case, the MD5 of
 * appId, appToken and time. It then offers the action to ImRestService first and handles it here
 * only when that returns null. A room change and the push it causes are both worked out inside
 * synchronized (store), but the push runs only after the lock is released. A room is marked closed
 * rather than removed when its creator deletes it or its last member quits, and room() and
 * roomOfChat skip closed rows. A join-link flag is an expiry time one week ahead, renewed only
 * once it has passed.
 */
final class RestService {

    static final String OK = "000000";
    static final String BAD_SIG = "111101";
    static final String BAD_REQUEST = "111100";
    static final String NO_ROOM = "111404";
    static final String NOT_MEMBER = "111403";
    static final String NO_USER = "900404";
    static final long LINK_LIFETIME_MS = 7L * 24 * 3600 * 1000;
    static final String APP = "/2013-12-26/Application/";

    private final Store store;
    private final ImRestService im;

    private RestService(LocalServer server, ImRestService im) {
        this.store = server.store();
        this.im = im;
    }

    static void register(LocalServer server, ImRestService im) {
        RestService s = new RestService(server, im);
        server.routePrefix(APP, s::rest);
        server.route("/extSys/getToken", s::token);
        server.route("/pbs/broadcast/getRsBroadcastScopeList", s::broadcastScopes);
    }

    private static Reply status(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("statusCode", code);
        o.addProperty("statusMsg", msg);
        return Reply.json(o);
    }

    /** True when the request carries the app's signature. */
    private boolean signed(Req req, String appId) {
        JsonObject im = store.object("im");
        if (!text(im, "appId").equals(appId)) {
            return false;
        }
        String auth;
        try {
            auth = new String(Base64.getMimeDecoder().decode(req.header("Authorization")), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return false;
        }
        int colon = auth.indexOf(':');
        if (colon < 0 || !auth.substring(0, colon).equals(appId)) {
            return false;
        }
        String time = auth.substring(colon + 1);
        return Store.md5(appId + text(im, "appToken") + time).equalsIgnoreCase(req.str("sig"));
    }

    /** /2013-12-26/Application/{appId}/IM/{action}: the signed REST calls served here. */
    private Reply rest(Req req) {
        String rest = req.path.replaceAll("/{2,}", "/").substring(APP.length());
        int slash = rest.indexOf('/');
        if (slash < 0) {
            return status(BAD_REQUEST, "bad path");
        }
        String appId = rest.substring(0, slash);
        String action = rest.substring(slash + 1);
        if (!signed(req, appId)) {
            return status(BAD_SIG, "签名验证失败");
        }
        Reply served = im.rest(action, req);
        if (served != null) {
            return served;
        }
        Reply reply;
        Runnable push;
        synchronized (store) {
            reply = roomsAndSettings(action, req);
            push = sharePush(action, req, reply);
        }
        if (push != null) {
            push.run();
        }
        return reply;
    }

    private Reply roomsAndSettings(String action, Req req) {
        switch (action) {
            case "IM/CreateShareLocationRoom":
                return createRoom(req);
            case "IM/JoinShareLocationRoom":
                return joinRoom(req);
            case "IM/QuitShareLocationRoom":
                return quitRoom(req);
            case "IM/DeleteShareLocationRoom":
                return deleteRoom(req);
            case "IM/PostShareLocationData":
                return postLocation(req);
            case "IM/GetShareLocationMemberList":
                return members(req);
            case "IM/GetLocationRoomByUser":
                return roomOfChat(req);
            case "IM/GetMsgMute":
                return getMute(req);
            case "IM/SetMsgMute":
                return setMute(req);
            case "IM/Group/GetJoinGroupTimeFlag":
                return joinLinkFlag(req);
            default:
                return Reply.json(404, statusObject("111404", "not served here: " + action));
        }
    }

    private static JsonObject statusObject(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("statusCode", code);
        o.addProperty("statusMsg", msg);
        return o;
    }

    // ---- location-share rooms ----

    private JsonObject room(String no) {
        JsonObject r = store.first("locationRooms", "locationRoomNo", no);
        return r == null || Store.flag(r, "closed") ? null : r;
    }

    private Reply roomReply(JsonObject r) {
        JsonObject o = statusObject(OK, "成功");
        o.addProperty("locationRoomNo", text(r, "locationRoomNo"));
        JsonArray data = new JsonArray();
        JsonObject d = new JsonObject();
        d.addProperty("locationRoomNo", text(r, "locationRoomNo"));
        data.add(d);
        o.add("data", data);
        return Reply.json(o);
    }

    private static List<String> members(JsonObject r) {
        return Store.texts(r, "members");
    }

    private static void setMembers(JsonObject r, List<String> members) {
        JsonArray a = new JsonArray();
        for (String m : members) {
            a.add(m);
        }
        r.add("members", a);
    }

    /** creator opens a room for the chat userName (or, when empty, groupId: a peer or a group) and is its first member. */
    private Reply createRoom(Req req) {
        String creator = req.str("creator");
        String chat = req.str("userName").isEmpty() ? req.str("groupId") : req.str("userName");
        if (store.user(creator) == null) {
            return status(NO_USER, "用户不存在");
        }
        if (chat.isEmpty()) {
            return status(BAD_REQUEST, "缺少会话");
        }
        JsonObject r = new JsonObject();
        r.addProperty("locationRoomNo", "L" + store.nextId());
        r.addProperty("creator", creator);
        r.addProperty("session", chat);
        r.addProperty("groupId", req.str("groupId"));
        List<String> m = new ArrayList<>();
        m.add(creator);
        setMembers(r, m);
        r.add("locations", new JsonObject());
        store.table("locationRooms").add(r);
        return roomReply(r);
    }

    private Reply joinRoom(Req req) {
        JsonObject r = room(req.str("locationRoomNo"));
        String user = req.str("userName");
        if (r == null) {
            return status(NO_ROOM, "共享已结束");
        }
        if (store.user(user) == null) {
            return status(NO_USER, "用户不存在");
        }
        List<String> m = members(r);
        if (!m.contains(user)) {
            m.add(user);
            setMembers(r, m);
        }
        return roomReply(r);
    }

    /** userName leaves; the room closes when nobody is left. */
    private Reply quitRoom(Req req) {
        JsonObject r = room(req.str("locationRoomNo"));
        String user = req.str("userName");
        if (r == null) {
            return status(NO_ROOM, "共享已结束");
        }
        List<String> m = members(r);
        if (!m.remove(user)) {
            return status(NOT_MEMBER, "不在共享中");
        }
        setMembers(r, m);
        r.getAsJsonObject("locations").remove(user);
        if (m.isEmpty()) {
            r.addProperty("closed", true);
        }
        return roomReply(r);
    }

    /** The creator closes the room. */
    private Reply deleteRoom(Req req) {
        JsonObject r = room(req.str("locationRoomNo"));
        if (r == null) {
            return status(NO_ROOM, "共享已结束");
        }
        if (!text(r, "creator").equals(req.str("userName"))) {
            return status(NOT_MEMBER, "只有发起人可以结束共享");
        }
        r.addProperty("closed", true);
        return roomReply(r);
    }

    /** A member's position (location = JSON text {lat, lon}). */
    private Reply postLocation(Req req) {
        JsonObject r = room(req.str("locationRoomNo"));
        String user = req.str("userName");
        if (r == null) {
            return status(NO_ROOM, "共享已结束");
        }
        if (!members(r).contains(user)) {
            return status(NOT_MEMBER, "不在共享中");
        }
        JsonObject position = new JsonObject();
        position.addProperty("location", req.str("location"));
        position.addProperty("time", System.currentTimeMillis());
        r.getAsJsonObject("locations").add(user, position);
        return roomReply(r);
    }

    /** data = the accounts in the room. */
    private Reply members(Req req) {
        JsonObject r = room(req.str("locationRoomNo"));
        if (r == null) {
            return status(NO_ROOM, "共享已结束");
        }
        JsonObject o = statusObject(OK, "成功");
        JsonArray data = new JsonArray();
        for (String m : members(r)) {
            data.add(m);
        }
        o.add("data", data);
        return Reply.json(o);
    }

    /** The open room of the chat session that userName may join (the peer's chat with userName, or a group). */
    private Reply roomOfChat(Req req) {
        String user = req.str("userName");
        String session = req.str("session");
        List<JsonObject> rooms = store.table("locationRooms");
        for (int i = rooms.size() - 1; i >= 0; i--) {
            JsonObject r = rooms.get(i);
            if (Store.flag(r, "closed")) {
                continue;
            }
            String chat = text(r, "session");
            boolean group = session.startsWith("g") && session.equals(chat);
            boolean peer = !session.startsWith("g") && ((chat.equals(user) && text(r, "creator").equals(session))
                    || (chat.equals(session) && text(r, "creator").equals(user)));
            if (group || peer) {
                return roomReply(r);
            }
        }
        return status(NO_ROOM, "没有进行中的共享");
    }

    /**
     * After a successful room change: the push that tells the others (1 opened, 2 joined, 3 moved, 4 left,
     * 5 closed, also when the last member left), run once the store is free; null when there is none.
     */
    private Runnable sharePush(String action, Req req, Reply reply) {
        final int type;
        String actor = req.str("userName");
        switch (action) {
            case "IM/CreateShareLocationRoom":
                type = 1;
                actor = req.str("creator");
                break;
            case "IM/JoinShareLocationRoom":
                type = 2;
                break;
            case "IM/PostShareLocationData":
                type = 3;
                break;
            case "IM/QuitShareLocationRoom":
                type = 4;
                break;
            case "IM/DeleteShareLocationRoom":
                type = 5;
                break;
            default:
                return null;
        }
        JsonElement replied = JsonParser.parseString(new String(reply.data, StandardCharsets.UTF_8));
        if (!replied.isJsonObject() || !OK.equals(text(replied.getAsJsonObject(), "statusCode"))) {
            return null;
        }
        JsonObject r = store.first("locationRooms", "locationRoomNo", text(replied.getAsJsonObject(), "locationRoomNo"));
        if (r == null) {
            return null;
        }
        final String who = actor;
        final String no = text(r, "locationRoomNo");
        final String session = text(r, "session");
        final List<String> members = members(r);
        final boolean closed = Store.flag(r, "closed");
        final String location = type == 3 ? req.str("location") : "";
        return () -> {
            im.locationShare(type, who, no, session, members, location);
            if (type == 4 && closed) {
                im.locationShare(5, who, no, session, members, "");
            }
        };
    }

    // ---- PC-side mute: state "1" muted, "2" not ----

    private Reply getMute(Req req) {
        String user = req.str("userName");
        if (store.user(user) == null) {
            return status(NO_USER, "用户不存在");
        }
        JsonObject row = store.first("msgMutes", "userName", user);
        JsonObject o = statusObject(OK, "成功");
        o.addProperty("state", row == null ? "2" : text(row, "state"));
        return Reply.json(o);
    }

    private Reply setMute(Req req) {
        String user = req.str("userName");
        String state = req.str("state");
        if (store.user(user) == null) {
            return status(NO_USER, "用户不存在");
        }
        if (!"1".equals(state) && !"2".equals(state)) {
            return status(BAD_REQUEST, "state 错误");
        }
        JsonObject row = store.first("msgMutes", "userName", user);
        if (row == null) {
            row = new JsonObject();
            row.addProperty("userName", user);
            store.table("msgMutes").add(row);
        }
        row.addProperty("state", state);
        JsonObject o = statusObject(OK, "成功");
        o.addProperty("state", state);
        return Reply.json(o);
    }

    /** A join-link time flag for groupId: the link's expiry time (ms), kept for the group. */
    private Reply joinLinkFlag(Req req) {
        String groupId = req.str("groupId");
        if (groupId.isEmpty()) {
            return status(BAD_REQUEST, "缺少群组");
        }
        JsonObject row = store.first("groupLinks", "groupId", groupId);
        long now = System.currentTimeMillis();
        if (row == null || row.get("joinGroupTimeFlag").getAsLong() < now) {
            if (row == null) {
                row = new JsonObject();
                row.addProperty("groupId", groupId);
                store.table("groupLinks").add(row);
            }
            row.addProperty("joinGroupTimeFlag", now + LINK_LIFETIME_MS);
        }
        JsonObject o = statusObject(OK, "成功");
        o.addProperty("joinGroupTimeFlag", text(row, "joinGroupTimeFlag"));
        return Reply.json(o);
    }

    // ---- PBS calls ----

    /** extSys/getToken: a token for user userId and the external app token (its app code). */
    private Reply token(Req req) {
        String userId = req.str("userId");
        synchronized (store) {
            JsonObject user = store.user(userId);
            if (user == null) {
                return Reply.json(pbs(NO_USER, "用户不存在", null));
            }
            if (req.str("token").isEmpty()) {
                return Reply.json(pbs("900400", "缺少应用", null));
            }
            JsonObject body = new JsonObject();
            body.addProperty("token", Store.md5(userId + ":" + req.str("token") + ":" + store.clientPwd(user)));
            return Reply.json(pbs(OK, "成功", body));
        }
    }

    /** The departments account may broadcast to: a leader's department and those below it. */
    private Reply broadcastScopes(Req req) {
        String account = req.str("account");
        synchronized (store) {
            JsonObject user = store.user(account);
            if (user == null) {
                return Reply.json(pbs(NO_USER, "用户不存在", null));
            }
            JsonArray list = new JsonArray();
            if ("1".equals(text(user, "isLeader"))) {
                for (JsonObject d : store.table("departments")) {
                    if (ContactsService.isUnder(store, text(d, "departId"), text(user, "departId"))) {
                        JsonObject o = new JsonObject();
                        o.addProperty("sid", account + "_" + text(d, "departId"));
                        o.addProperty("authorizerName", text(user, "name"));
                        o.addProperty("authorizerType", 1);
                        o.addProperty("receiverId", text(d, "departId"));
                        o.addProperty("receiverNmae", text(d, "departName"));
                        list.add(o);
                    }
                }
            }
            return Reply.json(pbs(OK, "成功", list));
        }
    }
}
