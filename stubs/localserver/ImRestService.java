// Stand-in (not the product's server): the IM plug-in's REST and PBS calls that work on the IM server's state
// (ImService): a chat's history (GetIMHistoryMsg), read lists (MessageReceipt), the QR-code join
// (Group/InviteJoinGroup), the group meeting banner (GetMeetingInfo), the file server's file history
// (HistoryFileList/HistoryFileDel), invitations the invited confirm (pbs group/inviteJoinGroup, updateJoinGroup),
// pushed messages (pbs IM/pushMsg/V2, broadcast/IM/pushBroadcast), department groups (createGroupMethod),
// super-group applications (group/management/addGroup), the company's settings (common/comp/getConfig: its group
// settings from the seed data) and the location-share pushes of RestService's rooms.
// Whatever is pushed reaches the recipients through the event inbox the IM SDK stand-in polls.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static localserver.LocalServer.Reply;
import static localserver.LocalServer.Req;
import static localserver.LocalServer.pbs;
import static localserver.Store.text;

final class ImRestService {

    static final String OK = "000000";
    static final String BAD_REQUEST = "111100";
    static final String BAD_AUTH = "111101";
    /** No (more) messages in the asked range: the history screens stop paging. */
    static final String NO_MORE = "112076";
    static final String NO_USER = "900404";
    static final String NO_RECEIVER = "900410";
    /** The scanned account is already in the group: the QR code was used before. */
    static final String QR_USED = "590038";
    /** The group turned its QR-code join off (groupDomain qrCodeJoinFlag 2). */
    static final String QR_JOIN_OFF = "590039";
    static final String ALREADY_APPLIED = "590061";
    /** The group has no conference going on (conferences are a media service these stand-ins don't run). */
    static final String NO_MEETING = "590122";
    static final String FILE_PATH = "/2015-03-26/Corp/yuntongxun/IM/";
    static final String TEXT_BODY = "com.yuntongxun.ecsdk.im.ECTextMessageBody";
    static final String IMAGE_BODY = "com.yuntongxun.ecsdk.im.ECImageMessageBody";
    /** The location-share push (a server message the receiver reads by its msgType). */
    static final int LOCATION_SHARE_MSG = 60;

    private final LocalServer server;
    private final Store store;
    private final ImService im;

    private ImRestService(LocalServer server, ImService im) {
        this.server = server;
        this.store = server.store();
        this.im = im;
    }

    static ImRestService register(LocalServer server, ImService im) {
        ImRestService s = new ImRestService(server, im);
        server.route(FILE_PATH + "HistoryFileList", s::fileList);
        server.route(FILE_PATH + "HistoryFileDel", s::fileDel);
        server.route("/pbs/group/inviteJoinGroup", s::inviteJoinGroup);
        server.route("/pbs/group/updateJoinGroup", s::updateJoinGroup);
        server.route("/pbs/IM/pushMsg/V2", s::pushMsg);
        server.route("/pbs/broadcast/IM/pushBroadcast", s::pushBroadcast);
        server.route("/group/management/addGroup", s::addGroup);
        server.route("/common/group/createGroupMethod", s::createGroupMethod);
        server.route("/common/comp/getConfig", s::config);
        return s;
    }

    /** The signed REST actions (the path after /{appId}/) served here; null for the others. */
    Reply rest(String action, Req req) {
        switch (action) {
            case "IM/GetIMHistoryMsg":
                return history(req);
            case "IM/MessageReceipt":
                return receipt(req);
            case "IM/Group/InviteJoinGroup":
                return qrJoin(req);
            case "IM/GetMeetingInfo":
                return meetingInfo(req);
            default:
                return null;
        }
    }

    private static JsonObject statusObject(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("statusCode", code);
        o.addProperty("statusMsg", msg);
        return o;
    }

    private static Reply status(String code, String msg) {
        return Reply.json(statusObject(code, msg));
    }

    /** The REST status code of an IM server code (200 = success). */
    private static String restCode(int code) {
        return code == ImService.OK ? OK : String.valueOf(code);
    }

    private static String b64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    private static String date(long ms, String pattern) {
        return new SimpleDateFormat(pattern, Locale.ROOT).format(ms);
    }

    /** A "yyyy-MM-dd HH:mm:ss.SSS" time as ms, or -1 when absent or unreadable. */
    private static long parseTime(String s) {
        if (s.trim().isEmpty()) {
            return -1;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ROOT).parse(s.trim()).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    private static List<String> strings(Req req, String field) {
        List<String> out = new ArrayList<>();
        JsonElement e = req.params().get(field);
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                if (x != null && x.isJsonPrimitive() && !x.getAsString().isEmpty()) {
                    out.add(x.getAsString());
                }
            }
        }
        return out;
    }

    private static JsonObject body(JsonObject m) {
        JsonElement b = m.get("body");
        return b != null && b.isJsonObject() ? b.getAsJsonObject() : new JsonObject();
    }

    /** The path of a URL on this server (the app puts its media host in front); others stay whole. */
    private String local(String url) {
        return url.startsWith(server.url()) ? url.substring(server.url().length()) : url;
    }

    private static String lastSegment(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }

    // ---- GetIMHistoryMsg ----

    /**
     * One page (pageSize) of userName's chat with talker (a peer or a group): order 2 the messages before time,
     * newest first; order 1 those after it, oldest first; no time = from the newest (or oldest) one.
     */
    private Reply history(Req req) {
        String user = req.str("userName");
        String talker = req.str("talker");
        if (store.user(user) == null) {
            return status(NO_USER, "用户不存在");
        }
        if (talker.isEmpty()) {
            return status(BAD_REQUEST, "缺少会话");
        }
        boolean group = im.groupInfo(talker) != null;
        int pageSize = Math.min(200, Math.max(1, req.integer("pageSize", 18)));
        boolean newer = req.integer("order", 2) == 1;
        long time = parseTime(req.str("time"));
        List<JsonObject> chat = new ArrayList<>();
        for (JsonObject m : im.messagesOf(user)) {
            String from = text(m, "from");
            String to = text(m, "to");
            boolean in = group ? to.equals(talker)
                    : (from.equals(user) && to.equals(talker)) || (from.equals(talker) && to.equals(user));
            long t = m.get("time").getAsLong();
            if (in && (time < 0 || (newer ? t > time : t < time))) {
                chat.add(m);
            }
        }
        if (!newer) {
            Collections.reverse(chat);
        }
        JsonArray result = new JsonArray();
        for (JsonObject m : chat) {
            JsonObject r = historyRecord(m);
            if (r != null) {
                result.add(r);
                if (result.size() >= pageSize) {
                    break;
                }
            }
        }
        if (result.size() == 0) {
            return status(NO_MORE, "没有更多消息");
        }
        JsonObject o = statusObject(OK, "成功");
        o.add("result", result);
        return Reply.json(o);
    }

    /** A message as the history screens read it (texts Base64), or null for the kinds they don't show. */
    private JsonObject historyRecord(JsonObject m) {
        JsonObject b = body(m);
        String content = "";
        String fileName = text(b, "fileName");
        String fileUrl = "";
        long size = b.has("length") ? b.get("length").getAsLong() : 0;
        JsonObject ext = null;
        int msgType;
        switch (text(m, "type")) {
            case "TXT":
                msgType = 1;
                content = text(b, "message");
                break;
            case "CMD":
                msgType = 26;
                content = text(b, "message");
                break;
            case "VOICE":
                msgType = 2;
                fileUrl = text(b, "remoteUrl");
                if (fileName.isEmpty()) {
                    fileName = lastSegment(fileUrl);
                }
                break;
            case "VIDEO":
                msgType = 3;
                fileUrl = text(b, "remoteUrl");
                break;
            case "IMAGE": {
                msgType = 4;
                String path = local(text(b, "remoteUrl"));
                fileUrl = store.file(lastSegment(path) + "_thum") != null ? path + "_thum" : path;
                ext = new JsonObject();
                ext.addProperty("sizeW", b.has("width") ? b.get("width").getAsInt() : 0);
                ext.addProperty("sizeH", b.has("height") ? b.get("height").getAsInt() : 0);
                break;
            }
            case "LOCATION": {
                msgType = 5;
                JsonObject point = new JsonObject();
                point.addProperty("lat", b.has("latitude") ? b.get("latitude").getAsDouble() : 0);
                point.addProperty("lon", b.has("longitude") ? b.get("longitude").getAsDouble() : 0);
                point.addProperty("title", text(b, "title"));
                content = point.toString();
                break;
            }
            case "FILE":
                msgType = 6;
                fileUrl = text(b, "remoteUrl");
                break;
            case "RICH_TEXT":
                msgType = 8;
                fileUrl = local(text(b, "thumbnailFileUrl").isEmpty() ? text(b, "remoteUrl") : text(b, "thumbnailFileUrl"));
                ext = new JsonObject();
                ext.addProperty("title", text(b, "title"));
                ext.addProperty("desc", text(b, "descContent"));
                ext.addProperty("url", text(b, "url"));
                break;
            default:
                return null;
        }
        JsonObject r = new JsonObject();
        r.addProperty("msgId", text(m, "msgId"));
        r.addProperty("msgSender", text(m, "from"));
        r.addProperty("msgReceiver", text(m, "to"));
        r.addProperty("msgType", msgType);
        r.addProperty("msgContent", b64(content));
        r.addProperty("msgCompressLen", String.valueOf(content.length()));
        r.addProperty("msgDomain", b64(text(m, "userData")));
        r.addProperty("msgFileName", b64(fileName));
        r.addProperty("msgFileUrl", fileUrl);
        r.addProperty("msgFileSize", String.valueOf(size));
        r.addProperty("extOpts", b64(ext == null ? "" : ext.toString()));
        r.addProperty("msgDateCreated", date(m.get("time").getAsLong(), "yyyy-MM-dd HH:mm:ss.SSS"));
        r.addProperty("version", text(m, "version"));
        return r;
    }

    // ---- MessageReceipt ----

    /** For the sender of msgId (or of version): page pageNo of the readers (type 1) or non-readers (type 2). */
    private Reply receipt(Req req) {
        String user = req.str("userName");
        if (store.user(user) == null) {
            return status(NO_USER, "用户不存在");
        }
        JsonObject r = im.readersOf(user, req.str("msgId"), req.str("version"));
        int code = r.get("code").getAsInt();
        if (code != ImService.OK) {
            return status(restCode(code), text(r, "msg"));
        }
        JsonArray read = r.getAsJsonArray("read");
        JsonArray unread = r.getAsJsonArray("unread");
        JsonArray list = req.integer("type", 2) == 1 ? read : unread;
        int pageSize = Math.max(1, req.integer("pageSize", 50));
        int from = (Math.max(1, req.integer("pageNo", 1)) - 1) * pageSize;
        JsonArray result = new JsonArray();
        for (int i = from; i < list.size() && i < from + pageSize; i++) {
            JsonObject member = list.get(i).getAsJsonObject();
            JsonObject row = new JsonObject();
            row.addProperty("useracc", text(member, "account"));
            row.addProperty("time", text(member, "time"));
            result.add(row);
        }
        JsonObject o = statusObject(OK, "成功");
        o.addProperty("readCount", String.valueOf(read.size()));
        o.addProperty("unReadCount", String.valueOf(unread.size()));
        o.add("result", result);
        return Reply.json(o);
    }

    // ---- Group/InviteJoinGroup (QR code) ----

    /** The scanned code's inviter (userName) pulls members into groupId, unless the group turned QR join off. */
    private Reply qrJoin(Req req) {
        String groupId = req.str("groupId");
        JsonObject g = im.groupInfo(groupId);
        if (g == null) {
            return status(String.valueOf(ImService.GROUP_NOT_FOUND), "群组不存在");
        }
        if (Store.flag(g, "isDismiss")) {
            return status(String.valueOf(ImService.GROUP_DISMISSED), "群组已解散");
        }
        try {
            JsonElement domain = JsonParser.parseString(text(g, "groupDomain"));
            if (domain.isJsonObject() && "2".equals(text(domain.getAsJsonObject(), "qrCodeJoinFlag"))) {
                return status(QR_JOIN_OFF, "群组已关闭扫码入群");
            }
        } catch (RuntimeException notJson) {
            // no options kept in the domain
        }
        List<String> members = strings(req, "members");
        if (members.isEmpty()) {
            return status(BAD_REQUEST, "缺少成员");
        }
        String declared = req.str("declared").isEmpty() ? "fromQRCode" : req.str("declared");
        int code = im.addMembers(req.str("userName"), groupId, members, declared).get("code").getAsInt();
        if (code == ImService.ALREADY_MEMBER) {
            return status(QR_USED, "已在群组中");
        }
        return status(restCode(code), code == ImService.OK ? "成功" : "加入群组失败");
    }

    // ---- GetMeetingInfo ----

    private Reply meetingInfo(Req req) {
        JsonObject g = im.groupInfo(req.str("groupId"));
        if (g == null) {
            return status(String.valueOf(ImService.GROUP_NOT_FOUND), "群组不存在");
        }
        if (Store.flag(g, "isDismiss")) {
            return status(String.valueOf(ImService.GROUP_DISMISSED), "群组已解散");
        }
        return status(NO_MEETING, "群组没有进行中的会议");
    }

    // ---- file server: HistoryFileList / HistoryFileDel ----

    /**
     * The file messages of userName (type 1 sent, 2 received, else all) whose name contains keyword, newest
     * first, pageSize of those older than time; msgFileUrl is below downloadUrl.
     */
    private Reply fileList(Req req) {
        if (!text(store.object("im"), "appId").equals(req.str("appId"))) {
            return status(BAD_AUTH, "应用不存在");
        }
        String user = req.str("userName");
        if (store.user(user) == null) {
            return status(NO_USER, "用户不存在");
        }
        int type = req.integer("type", -1);
        String keyword = req.str("keyword").trim().toLowerCase(Locale.ROOT);
        long before = parseTime(req.str("time"));
        int pageSize = Math.max(1, req.integer("pageSize", 50));
        List<JsonObject> all = im.messagesOf(user);
        Collections.reverse(all);
        JsonArray result = new JsonArray();
        for (JsonObject m : all) {
            if (!"FILE".equals(text(m, "type")) || result.size() >= pageSize) {
                continue;
            }
            JsonObject b = body(m);
            String from = text(m, "from");
            long t = m.get("time").getAsLong();
            if ((type == 1 && !from.equals(user)) || (type == 2 && from.equals(user))
                    || (before >= 0 && t >= before)
                    || !text(b, "fileName").toLowerCase(Locale.ROOT).contains(keyword)) {
                continue;
            }
            String to = text(m, "to");
            JsonObject row = new JsonObject();
            row.addProperty("id", text(m, "msgId"));
            row.addProperty("msgId", text(m, "msgId"));
            row.addProperty("groupId", im.groupInfo(to) != null ? to : "");
            row.addProperty("msgSender", from);
            row.addProperty("msgReceiver", to);
            row.addProperty("msgTime", t);
            row.addProperty("msgFileSize", b.has("length") ? b.get("length").getAsLong() : 0);
            row.addProperty("msgFileName", text(b, "fileName"));
            row.addProperty("msgFileUrl", local(text(b, "remoteUrl")));
            row.addProperty("msgDateCreated", date(t, "yyyy-MM-dd HH:mm:ss.SSS"));
            row.addProperty("createTime", t);
            result.add(row);
        }
        JsonObject o = statusObject(OK, "成功");
        o.addProperty("downloadUrl", server.url());
        o.add("result", result);
        return Reply.json(o);
    }

    /** userName removes its copy of the file message id (gone from its file list and history). */
    private Reply fileDel(Req req) {
        String user = req.str("userName");
        if (store.user(user) == null) {
            return status(NO_USER, "用户不存在");
        }
        int code = im.deleteFor(user, req.str("id"));
        return status(restCode(code), code == ImService.OK ? "成功" : "删除失败");
    }

    // ---- PBS: invitations the invited confirm ----

    /**
     * inviter invites the levelHigh accounts into groupId, each to confirm (updateJoinGroup); the levelLow ones
     * the app invites itself through the SDK.
     */
    private Reply inviteJoinGroup(Req req) {
        String inviter = req.str("inviter");
        if (store.user(inviter) == null) {
            return Reply.json(pbs(NO_USER, "用户不存在", null));
        }
        int code = im.recordInvitations(req.str("groupId"), inviter, strings(req, "levelHigh"));
        return Reply.json(pbs(restCode(code), code == ImService.OK ? "成功" : "邀请失败", null));
    }

    /** The invited account (sent as inviter) accepts (inviterResult 1) or refuses (0) its invitation. */
    private Reply updateJoinGroup(Req req) {
        String account = req.str("inviter");
        if (store.user(account) == null) {
            return Reply.json(pbs(NO_USER, "用户不存在", null));
        }
        int code = im.answerInvitation(req.str("groupId"), account, req.integer("inviterResult", 0) == 1);
        return Reply.json(pbs(restCode(code), code == ImService.OK ? "成功" : "操作失败", null));
    }

    /** The settings of the company (compId): its group settings (QR-code and link join switches). */
    private Reply config(Req req) {
        JsonObject company = store.object("company");
        if (!req.str("compId").equals(text(company, "compId"))) {
            return Reply.json(pbs(BAD_REQUEST, "企业不存在", null));
        }
        JsonObject body = new JsonObject();
        body.add("group-setting", company.get("group-setting"));
        return Reply.json(pbs(OK, "成功", body));
    }

    // ---- PBS: pushed messages ----

    /** The accounts of receivers (accounts, or group ids for their members), sender left out. */
    private List<String> expand(List<String> receivers, String sender) {
        List<String> out = new ArrayList<>();
        for (String r : receivers) {
            List<String> members = im.members(r);
            for (String a : members != null ? members : Collections.singletonList(r)) {
                if (!a.equals(sender) && !out.contains(a) && store.user(a) != null) {
                    out.add(a);
                }
            }
        }
        return out;
    }

    private static JsonObject textMessage(String text, String userData) {
        JsonObject body = new JsonObject();
        body.addProperty("message", text);
        JsonObject m = new JsonObject();
        m.addProperty("type", "TXT");
        m.addProperty("userData", userData);
        m.addProperty("bodyClass", TEXT_BODY);
        m.add("body", body);
        return m;
    }

    /** A text from sender to each receiver, msgDomain as its user data (e.g. a group invitation, sMsgType 104). */
    private Reply pushMsg(Req req) {
        String sender = req.str("sender");
        if (store.user(sender) == null) {
            return Reply.json(pbs(NO_USER, "用户不存在", null));
        }
        List<String> to = expand(strings(req, "receiver"), sender);
        if (to.isEmpty()) {
            return Reply.json(pbs(NO_RECEIVER, "没有接收者", null));
        }
        JsonObject message = textMessage(req.str("msgContent"), req.str("msgDomain"));
        JsonArray ids = new JsonArray();
        for (String a : to) {
            ids.add(text(im.deliver(sender, a, message), "msgId"));
        }
        JsonObject body = new JsonObject();
        body.add("msgIds", ids);
        return Reply.json(pbs(OK, "成功", body));
    }

    /**
     * A broadcast of sender to the whole company (type 1) or to the departIds (with the departments below them)
     * and userAccounts: kept, and sent to each as a message with sMsgType 105 and its id (roadcastMsgId).
     */
    private Reply pushBroadcast(Req req) {
        String sender = req.str("sender");
        JsonObject user = store.user(sender);
        if (user == null) {
            return Reply.json(pbs(NO_USER, "用户不存在", null));
        }
        String content = req.str("msgContent");
        String fileUrl = req.str("msgFileUrl");
        if (content.isEmpty() && fileUrl.isEmpty()) {
            return Reply.json(pbs(BAD_REQUEST, "缺少内容", null));
        }
        List<String> departIds = strings(req, "departIds");
        List<String> to = new ArrayList<>();
        synchronized (store) {
            for (JsonObject u : store.table("users")) {
                String account = text(u, "imAccount");
                String status = text(u, "userStatus");
                if (account.equals(sender) || "3".equals(status) || "4".equals(status)
                        || !text(u, "compId").equals(text(user, "compId"))) {
                    continue;
                }
                boolean chosen = req.integer("type", 2) == 1;
                for (String d : departIds) {
                    chosen |= ContactsService.isUnder(store, text(u, "departId"), d);
                }
                if (chosen) {
                    to.add(account);
                }
            }
        }
        for (String a : expand(strings(req, "userAccounts"), sender)) {
            if (!to.contains(a)) {
                to.add(a);
            }
        }
        if (to.isEmpty()) {
            return Reply.json(pbs(NO_RECEIVER, "没有接收者", null));
        }
        int msgType = req.integer("msgType", 1);
        long now = System.currentTimeMillis();
        long id = store.nextId();
        JsonObject result = new JsonObject();
        result.addProperty("id", id);
        result.addProperty("groupId", req.integer("group_id", 0));
        result.addProperty("msgType", msgType);
        result.addProperty("msgContent", content);
        result.addProperty("createTime", date(now, "yyyy-MM-dd HH:mm:ss"));
        JsonObject kept = result.deepCopy();
        kept.addProperty("sender", sender);
        kept.addProperty("msgTitle", req.str("msgTitle"));
        JsonArray receivers = new JsonArray();
        for (String a : to) {
            receivers.add(a);
        }
        kept.add("receivers", receivers);
        synchronized (store) {
            store.table("broadcasts").add(kept);
        }
        JsonObject userData = new JsonObject();
        userData.addProperty("sMsgType", "105");
        userData.addProperty("msgTitle", req.str("msgTitle"));
        userData.addProperty("roadcastMsgId", id);
        JsonObject message = textMessage(content, userData.toString());
        if (msgType == 4 && !fileUrl.isEmpty()) {
            JsonObject image = new JsonObject();
            image.addProperty("fileName", req.str("msgFileName"));
            image.addProperty("remoteUrl", fileUrl);
            image.addProperty("length", req.integer("msgFileSize", 0));
            message.addProperty("type", "IMAGE");
            message.addProperty("bodyClass", IMAGE_BODY);
            message.add("body", image);
        }
        if (!req.str("senderNickName").isEmpty()) {
            message.addProperty("nickName", req.str("senderNickName"));
        }
        for (String a : to) {
            im.deliver(sender, a, message);
        }
        return Reply.json(pbs(OK, "成功", result));
    }

    // ---- PBS: groups ----

    /** The owner (account) applies for groupId to become a super group; one open application per group. */
    private Reply addGroup(Req req) {
        String account = req.str("account");
        String groupId = req.str("groupId");
        if (store.user(account) == null) {
            return Reply.json(pbs(NO_USER, "用户不存在", null));
        }
        JsonObject g = im.groupInfo(groupId);
        if (g == null || Store.flag(g, "isDismiss")) {
            int code = g == null ? ImService.GROUP_NOT_FOUND : ImService.GROUP_DISMISSED;
            return Reply.json(pbs(String.valueOf(code), "群组不存在", null));
        }
        if (!ImService.OWNER.equals(im.roleOf(groupId, account))) {
            return Reply.json(pbs(String.valueOf(ImService.NO_RIGHT), "只有群主可以申请", null));
        }
        if (req.str("groupReason").trim().isEmpty()) {
            return Reply.json(pbs(BAD_REQUEST, "请填写申请理由", null));
        }
        synchronized (store) {
            for (JsonObject a : store.where("superGroupApplications", "groupId", groupId)) {
                if ("0".equals(text(a, "state"))) {
                    return Reply.json(pbs(ALREADY_APPLIED, "已提交申请，请等待审核", null));
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("id", store.nextId());
            row.addProperty("groupId", groupId);
            row.addProperty("groupName", req.str("groupName").isEmpty() ? text(g, "name") : req.str("groupName"));
            row.addProperty("account", account);
            row.addProperty("applicant", req.str("applicant"));
            row.addProperty("deptId", req.integer("deptId", 0));
            row.addProperty("groupReason", req.str("groupReason"));
            row.addProperty("state", "0");
            row.addProperty("createTime", System.currentTimeMillis());
            store.table("superGroupApplications").add(row);
            JsonObject body = new JsonObject();
            body.addProperty("id", text(row, "id"));
            return Reply.json(pbs(OK, "成功", body));
        }
    }

    /**
     * A group of a department (depart_id; with the departments below it when is_full is 1; none = the whole
     * company) owned by userName ("appId#account"), signed by the app's auth; its staff are pulled in.
     */
    private Reply createGroupMethod(Req req) {
        JsonObject keys = store.object("im");
        JsonElement authElement = req.params().get("auth");
        JsonObject auth = authElement != null && authElement.isJsonObject() ? authElement.getAsJsonObject() : new JsonObject();
        if (!text(auth, "appId").equals(text(keys, "appId")) || !text(auth, "appToken").equals(text(keys, "appToken"))) {
            return status(BAD_AUTH, "鉴权失败");
        }
        String userName = req.str("userName");
        String owner = userName.substring(userName.indexOf('#') + 1);
        JsonObject user = store.user(owner);
        if (user == null) {
            return status(NO_USER, "用户不存在");
        }
        if (!text(user, "compId").equals(req.str("comp_id"))) {
            return status(BAD_REQUEST, "企业不符");
        }
        String departId = req.str("depart_id");
        boolean below = req.integer("is_full", 0) == 1;
        String name;
        List<String> members = new ArrayList<>();
        synchronized (store) {
            JsonObject dept = departId.isEmpty() ? null : store.department(departId);
            if (!departId.isEmpty() && dept == null) {
                return status(BAD_REQUEST, "部门不存在");
            }
            name = dept == null ? text(store.object("company"), "compName") : text(dept, "departName");
            for (JsonObject u : store.table("users")) {
                String status = text(u, "userStatus");
                if ("3".equals(status) || "4".equals(status) || !text(u, "compId").equals(text(user, "compId"))) {
                    continue;
                }
                String d = text(u, "departId");
                if (dept == null || d.equals(departId) || (below && ContactsService.isUnder(store, d, departId))) {
                    members.add(text(u, "imAccount"));
                }
            }
        }
        members.remove(owner);
        if (members.isEmpty()) {
            return status(NO_RECEIVER, "部门没有其他成员");
        }
        JsonObject info = new JsonObject();
        info.addProperty("name", name);
        info.addProperty("declare", "");
        JsonObject created = im.createGroupWith(owner, info, members);
        int code = created.get("code").getAsInt();
        if (code != ImService.OK) {
            return status(restCode(code), "创建群组失败");
        }
        JsonObject o = statusObject(OK, "成功");
        o.addProperty("groupId", text(created.getAsJsonObject("group"), "groupId"));
        return Reply.json(o);
    }

    // ---- location share pushes (RestService's rooms) ----

    /**
     * Tells the others about a change of a location-share room: type 1 started and 5 ended go to everyone in
     * the chat (the peer or the group's members), 2 joined, 3 moved (location) and 4 left to the room's other
     * members. Sent as a server message (msgType 60, msgDomain = Base64 of Base64 of the share data).
     */
    void locationShare(int type, String actor, String roomNo, String session, List<String> roomMembers,
                       String location) {
        List<String> to = new ArrayList<>();
        if (type == 1 || type == 5) {
            List<String> members = im.members(session);
            if (members != null) {
                to.addAll(members);
            } else {
                to.add(session);
                to.addAll(roomMembers);
            }
        } else {
            to.addAll(roomMembers);
        }
        JsonObject data = new JsonObject();
        data.addProperty("type", type);
        data.addProperty("userName", actor);
        data.addProperty("session", session);
        data.addProperty("location", location);
        data.addProperty("locationRoomNo", roomNo);
        long now = System.currentTimeMillis();
        JsonObject msg = new JsonObject();
        msg.addProperty("msgType", LOCATION_SHARE_MSG);
        msg.addProperty("msgId", roomNo + "-" + store.nextId());
        msg.addProperty("msgSender", actor);
        msg.addProperty("msgDateCreated", String.valueOf(now));
        msg.addProperty("version", im.nextVersion());
        msg.addProperty("msgDomain", b64(b64(data.toString())));
        JsonObject event = new JsonObject();
        event.addProperty("content", msg.toString());
        List<String> sent = new ArrayList<>();
        for (String a : to) {
            if (!a.equals(actor) && !sent.contains(a) && store.user(a) != null) {
                sent.add(a);
                im.postEvent(a, "undefine", event);
            }
        }
    }
}
