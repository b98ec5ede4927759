// Stand-in (not the product's server): the app server endpoints of com.obrevo.rsperson.http.DataInterface (base,
// im and message-centre hosts, app params) and the file/page downloads, computed from the Store.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static localserver.LocalServer.Reply;
import static localserver.LocalServer.Req;
import static localserver.LocalServer.coded;
import static localserver.LocalServer.pbs;
import static localserver.Store.text;

final class AppService {

    static final String OK = "000000";

    private final LocalServer server;
    private final Store store;

    private AppService(LocalServer server) {
        this.server = server;
        this.store = server.store();
    }

    static void register(LocalServer server) {
        AppService s = new AppService(server);
        server.route("/sdk/app_re.json", s::appParams);
        server.route("/app/startupPage/getStartupPage", s::startupPage);
        server.route("/app/startupPage/updateStartupPageCount", s::startupPageCount);
        server.route("/version/info", s::versionInfo);
        server.route("/nologin/app/message/forMessageCenterV3", s::messageCenter);
        server.route("/nologin/app/im/forIm", s::forIm);
        server.route("/common/appstore/getRsApps", s::apps);
        server.route("/common/appstore/appAuth", s::appAuth);
        server.route("/common/appstore/getRsInspire", s::inspire);
        server.route("/common/appstore/getBanners", s::banners);
        server.route("/common/todoModule/queryTodoMsgPage", s::todoPage);
        server.route("/common/todoModule/getTodoUrl", s::todoUrl);
        server.route("/common/login/qrcode/create", s::qrCreate);
        server.route("/common/login/qrcode/status", s::qrStatus);
        server.route("/common/login/qrcode/scan", s::qrScan);
        server.route("/common/login/qrcode/confirm", s::qrConfirm);
        server.routePrefix("/files/", s::file);
        server.routePrefix("/pages/", s::page);
        server.route("/person_protocol.html", s::agreement);
        server.route("/app-download", s::downloadPage);
        server.route("/", s::portal);
    }

    // ---- start ----

    /** GET /sdk/app_re.json: the app parameters (review flag, module id overrides). */
    private Reply appParams(Req req) {
        synchronized (store) {
            return Reply.json(store.object("appParams").deepCopy());
        }
    }

    /** The startup advert for the screen's resolution ("WxH"), else the nearest enabled one; data null when none. */
    private Reply startupPage(Req req) {
        String ratio = req.str("resolutionRatio");
        JsonObject chosen = null;
        long best = Long.MAX_VALUE;
        synchronized (store) {
            for (JsonObject ad : store.table("adverts")) {
                if (!Store.flag(ad, "enabled")) {
                    continue;
                }
                long d = distance(ratio, text(ad, "resolutionRatio"));
                if (d < best) {
                    best = d;
                    chosen = ad;
                }
            }
            JsonObject data = null;
            if (chosen != null) {
                data = new JsonObject();
                data.addProperty("id", text(chosen, "id"));
                data.addProperty("image", server.absolute(text(chosen, "image")));
                data.addProperty("url", server.absolute(text(chosen, "url")));
            }
            return Reply.json(coded(200, "success", data));
        }
    }

    private static long distance(String a, String b) {
        long[] x = size(a);
        long[] y = size(b);
        if (x == null || y == null) {
            return x == y ? 0 : Long.MAX_VALUE - 1;
        }
        return Math.abs(x[0] * x[1] - y[0] * y[1]) + Math.abs(x[0] - y[0]) + Math.abs(x[1] - y[1]);
    }

    private static long[] size(String wxh) {
        String[] p = wxh == null ? new String[0] : wxh.toLowerCase().split("[x*]");
        try {
            return p.length == 2 ? new long[]{Long.parseLong(p[0].trim()), Long.parseLong(p[1].trim())} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Counts a view of the advert startupPageId. */
    private Reply startupPageCount(Req req) {
        synchronized (store) {
            JsonObject ad = store.first("adverts", "id", req.str("startupPageId"));
            if (ad == null) {
                return Reply.json(coded(404, "no such startup page", null));
            }
            ad.addProperty("count", ad.has("count") ? ad.get("count").getAsInt() + 1 : 1);
            return Reply.json(coded(200, "success", null));
        }
    }

    /**
     * Version check for versionNum: isNew = the client has the latest version code; isForce = it is older than
     * minVersionCode (the oldest one still allowed).
     */
    private Reply versionInfo(Req req) {
        int client = req.integer("versionNum", 0);
        synchronized (store) {
            JsonObject v = store.object("version");
            int latest = v.has("versionCode") ? v.get("versionCode").getAsInt() : 0;
            int min = v.has("minVersionCode") ? v.get("minVersionCode").getAsInt() : 0;
            JsonObject data = new JsonObject();
            data.addProperty("isNew", client >= latest);
            data.addProperty("isForce", client < latest && client < min);
            data.addProperty("versionName", text(v, "versionName"));
            data.addProperty("versionCode", latest);
            data.addProperty("message", text(v, "message"));
            data.addProperty("downloadUrl", server.absolute(text(v, "downloadUrl")));
            data.addProperty("switchDownload", Store.flag(v, "switchDownload"));
            return Reply.json(coded(200, "success", data));
        }
    }

    // ---- message centre (one URL, the platform method in myUri) ----

    private Reply messageCenter(Req req) {
        String uri = req.str("myUri");
        if (uri.endsWith("/msgCountUnRead")) {
            return unreadCounts(req);
        } else if (uri.endsWith("/getMsgRecord")) {
            return messageRecords(req);
        } else if (uri.endsWith("/msgType2Read")) {
            return readType(req);
        } else if (uri.endsWith("/msg2Read")) {
            return readMessages(req);
        }
        return Reply.json(coded(404, "unknown myUri: " + uri, null));
    }

    /** Per message class of userAccount: unread count and latest date; data.count = all unread. */
    private Reply unreadCounts(Req req) {
        String account = req.str("userAccount");
        synchronized (store) {
            JsonArray classes = new JsonArray();
            int total = 0;
            for (JsonObject c : store.table("messageClasses")) {
                JsonObject row = messageClass(account, c);
                total += row.get("count").getAsInt();
                classes.add(row);
            }
            JsonObject data = new JsonObject();
            data.addProperty("count", total);
            data.add("msgClass", classes);
            return Reply.json(coded(200, "success", data));
        }
    }

    private JsonObject messageClass(String account, JsonObject c) {
        int unread = 0;
        String latest = "";
        for (JsonObject m : store.where("messages", "userAccount", account)) {
            if (!text(m, "msgType").equals(text(c, "msgType"))) {
                continue;
            }
            if (!Store.flag(m, "isRead")) {
                unread++;
            }
            if (text(m, "createDate").compareTo(latest) > 0) {
                latest = text(m, "createDate");
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("msgType", text(c, "msgType"));
        row.addProperty("classifyValue", text(c, "classifyValue"));
        row.addProperty("classifyName", text(c, "classifyName"));
        row.addProperty("nativeLocn", text(c, "nativeLocn"));
        row.addProperty("count", unread);
        row.addProperty("dateString", latest);
        return row;
    }

    /** One page (pageNumber from 1, pageSize) of userAccount's messages of msgType, newest first. */
    private Reply messageRecords(Req req) {
        String account = req.str("userAccount");
        String type = req.str("msgType");
        int page = Math.max(1, req.integer("pageNumber", 1));
        int size = Math.max(1, req.integer("pageSize", 10));
        synchronized (store) {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject m : store.where("messages", "userAccount", account)) {
                if (type.isEmpty() || type.equals(text(m, "msgType"))) {
                    rows.add(m);
                }
            }
            rows.sort(Comparator.comparing((JsonObject m) -> text(m, "createDate")).reversed());
            JsonArray content = new JsonArray();
            for (int i = (page - 1) * size; i < rows.size() && i < page * size; i++) {
                JsonObject m = rows.get(i);
                JsonObject row = new JsonObject();
                row.addProperty("id", text(m, "id"));
                row.addProperty("title", text(m, "title"));
                row.addProperty("content", text(m, "content"));
                row.addProperty("createDate", text(m, "createDate"));
                row.addProperty("isRead", Store.flag(m, "isRead"));
                row.addProperty("source", text(m, "source"));
                row.addProperty("msgType", text(m, "msgType"));
                JsonObject extras = new JsonObject();
                extras.addProperty("urlForApp", server.absolute(text(m, "urlForApp")));
                row.add("extrasJson", extras);
                content.add(row);
            }
            JsonObject pageData = new JsonObject();
            pageData.add("content", content);
            pageData.addProperty("totalElements", rows.size());
            pageData.addProperty("totalPages", (rows.size() + size - 1) / size);
            pageData.addProperty("number", page);
            pageData.addProperty("size", size);
            pageData.addProperty("last", page * size >= rows.size());
            return Reply.json(coded(200, "success", coded(200, "success", pageData)));
        }
    }

    /** Marks every message of msgType of userAccount read. */
    private Reply readType(Req req) {
        String account = req.str("userAccount");
        String type = req.str("msgType");
        synchronized (store) {
            int n = 0;
            for (JsonObject m : store.where("messages", "userAccount", account)) {
                if (type.equals(text(m, "msgType")) && !Store.flag(m, "isRead")) {
                    m.addProperty("isRead", true);
                    n++;
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("count", n);
            return Reply.json(coded(200, "success", data));
        }
    }

    /** Marks the messages of idList read. */
    private Reply readMessages(Req req) {
        JsonElement ids = req.params().get("idList");
        List<String> wanted = new ArrayList<>();
        if (ids != null && ids.isJsonArray()) {
            for (JsonElement id : ids.getAsJsonArray()) {
                wanted.add(id.isJsonPrimitive() ? Store.text(wrap(id), "v") : id.toString());
            }
        } else if (ids != null && ids.isJsonPrimitive()) {
            for (String id : ids.getAsString().replaceAll("[\\[\\]\" ]", "").split(",")) {
                wanted.add(id);
            }
        }
        synchronized (store) {
            int n = 0;
            for (JsonObject m : store.table("messages")) {
                if (wanted.contains(text(m, "id")) && !Store.flag(m, "isRead")) {
                    m.addProperty("isRead", true);
                    n++;
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("count", n);
            return Reply.json(coded(200, "success", data));
        }
    }

    private static JsonObject wrap(JsonElement e) {
        JsonObject o = new JsonObject();
        o.add("v", e);
        return o;
    }

    /** /nologin/app/im/forIm, myUri /msg/getMsg: the message classes of userAccount with unread counts and screens. */
    private Reply forIm(Req req) {
        String account = req.str("userAccount");
        synchronized (store) {
            JsonArray classes = new JsonArray();
            for (JsonObject c : store.table("messageClasses")) {
                classes.add(messageClass(account, c));
            }
            JsonObject data = new JsonObject();
            data.add("msgClass", classes);
            return Reply.json(coded(200, "success", data));
        }
    }

    // ---- apps, inspire, banners, to-dos (im host; PBS envelope) ----

    /** The department ids from the user's department up to the root. */
    private List<String> departChain(JsonObject user) {
        List<String> chain = new ArrayList<>();
        JsonObject d = user == null ? null : store.department(text(user, "departId"));
        while (d != null && !chain.contains(text(d, "departId"))) {
            chain.add(text(d, "departId"));
            d = store.department(text(d, "parentId"));
        }
        return chain;
    }

    private boolean visible(JsonObject row, JsonObject user, String deptId) {
        List<String> only = Store.texts(row, "departs");
        if (only.isEmpty()) {
            return true;
        }
        List<String> chain = departChain(user);
        if (!deptId.isEmpty()) {
            chain.add(deptId);
        }
        for (String d : chain) {
            if (only.contains(d)) {
                return true;
            }
        }
        return false;
    }

    private int openTodos(String account, String appId) {
        int n = 0;
        for (JsonObject t : store.where("todos", "account", account)) {
            if ("0".equals(text(t, "status")) && (appId == null || appId.equals(text(t, "appId")))) {
                n++;
            }
        }
        return n;
    }

    /** The apps account may use (iden 1 public, 2 internal, 0 both), by group and order, with open to-do counts. */
    private Reply apps(Req req) {
        String account = req.str("account");
        String iden = req.str("iden").isEmpty() ? "2" : req.str("iden");
        synchronized (store) {
            JsonObject user = store.user(account);
            if (user == null) {
                return Reply.json(pbs("900404", "用户不存在", null));
            }
            String todoApp = text(store.object("appParams"), "OA_NEED_DO");
            List<JsonObject> apps = new ArrayList<>();
            for (JsonObject a : store.table("apps")) {
                boolean listed = !a.has("listed") || Store.flag(a, "listed");
                if (listed && ("0".equals(iden) || iden.equals(text(a, "iden"))) && visible(a, user, req.str("deptId"))) {
                    apps.add(a);
                }
            }
            apps.sort(Comparator.comparingInt((JsonObject a) -> a.get("groupOrder").getAsInt())
                    .thenComparingInt(a -> a.get("appOrder").getAsInt()));
            JsonArray list = new JsonArray();
            for (JsonObject a : apps) {
                JsonObject row = new JsonObject();
                String id = text(a, "appId");
                row.addProperty("appId", a.get("appId").getAsInt());
                row.addProperty("appName", text(a, "appName"));
                row.addProperty("appLogo", server.absolute(text(a, "logo")));
                row.addProperty("appAddr", server.absolute(text(a, "appAddr")));
                row.addProperty("appOrder", a.get("appOrder").getAsInt());
                row.addProperty("groupName", text(a, "groupName"));
                row.addProperty("groupOrder", a.get("groupOrder").getAsInt());
                row.addProperty("count", String.valueOf(openTodos(account, id.equals(todoApp) ? null : id)));
                list.add(row);
            }
            JsonObject body = new JsonObject();
            body.add("appList", list);
            return Reply.json(pbs(OK, "成功", body));
        }
    }

    /** The signed-in address of one app for account; refused when the app is not the user's. */
    private Reply appAuth(Req req) {
        String account = req.str("account");
        synchronized (store) {
            JsonObject user = store.user(account);
            JsonObject app = store.first("apps", "appId", req.str("appId"));
            if (user == null) {
                return Reply.json(pbs("900404", "用户不存在", null));
            }
            if (app == null || !visible(app, user, "")) {
                return Reply.json(pbs("900403", "无此应用权限", null));
            }
            String url = server.absolute(text(app, "appAddr")) + "?account=" + account
                    + "&token=" + Store.md5(account + ":" + text(app, "appId") + ":" + store.clientPwd(user));
            return Reply.json(pbs(OK, "成功", new com.google.gson.JsonPrimitive(url)));
        }
    }

    /** The inspiring lines for the user's department chain (rows with departId "" are for everyone). */
    private Reply inspire(Req req) {
        synchronized (store) {
            JsonObject user = store.user(req.str("account"));
            List<String> chain = departChain(user);
            chain.add(req.str("deptId"));
            JsonArray list = new JsonArray();
            for (JsonObject row : store.table("inspire")) {
                String d = text(row, "departId");
                if (d.isEmpty() || chain.contains(d)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("inspire", text(row, "inspire"));
                    list.add(o);
                }
            }
            JsonObject body = new JsonObject();
            body.add("inspList", list);
            return Reply.json(pbs(OK, "成功", body));
        }
    }

    private Reply banners(Req req) {
        synchronized (store) {
            JsonObject user = store.user(req.str("account"));
            JsonArray list = new JsonArray();
            for (JsonObject b : store.table("banners")) {
                if (visible(b, user, req.str("deptId"))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("image", server.absolute(text(b, "image")));
                    o.addProperty("url", server.absolute(text(b, "url")));
                    list.add(o);
                }
            }
            JsonObject body = new JsonObject();
            body.add("banList", list);
            return Reply.json(pbs(OK, "成功", body));
        }
    }

    /** One page (pageNo from 1) of account's to-dos with the status asked for, newest first; total = all of them. */
    private Reply todoPage(Req req) {
        String account = req.str("account");
        String status = req.str("status").isEmpty() ? "0" : req.str("status");
        int page = Math.max(1, req.integer("pageNo", 1));
        int size = Math.max(1, req.integer("pageSize", 10));
        synchronized (store) {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject t : store.where("todos", "account", account)) {
                if (status.equals(text(t, "status"))) {
                    rows.add(t);
                }
            }
            rows.sort(Comparator.comparing((JsonObject t) -> text(t, "applicantTime")).reversed());
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * size; i < rows.size() && i < page * size; i++) {
                JsonObject t = rows.get(i);
                JsonObject o = new JsonObject();
                o.addProperty("id", text(t, "id"));
                o.addProperty("appId", text(t, "appId"));
                o.addProperty("appurl", server.absolute(text(t, "appurl")));
                o.addProperty("applicant", text(t, "applicant"));
                o.addProperty("applicantTime", text(t, "applicantTime"));
                o.addProperty("requestname", text(t, "requestname"));
                o.addProperty("workflowname", text(t, "workflowname"));
                list.add(o);
            }
            JsonObject body = new JsonObject();
            body.addProperty("total", rows.size());
            body.add("list", list);
            return Reply.json(pbs(OK, "成功", body));
        }
    }

    /** The signed-in address of a to-do's page (url) for account. */
    private Reply todoUrl(Req req) {
        String account = req.str("account");
        String url = req.str("url");
        synchronized (store) {
            JsonObject user = store.user(account);
            if (user == null) {
                return Reply.json(pbs("900404", "用户不存在", null));
            }
            if (url.isEmpty()) {
                return Reply.json(pbs("900400", "缺少待办链接", null));
            }
            String signed = server.absolute(url) + (url.contains("?") ? "&" : "?") + "account=" + account
                    + "&appId=" + req.str("appId") + "&token=" + Store.md5(account + ":" + url + ":" + store.clientPwd(user));
            return Reply.json(pbs(OK, "成功", new com.google.gson.JsonPrimitive(signed)));
        }
    }

    // ---- PC login QR codes: status "0" new, "1" scanned, "2" signed in, "3" cancelled; valid QR_LIFETIME_MS ----

    static final long QR_LIFETIME_MS = 5 * 60 * 1000L;

    private static JsonObject qrBody(JsonObject qr) {
        JsonObject body = new JsonObject();
        body.addProperty("uuid", text(qr, "uuid"));
        body.addProperty("status", text(qr, "status"));
        return body;
    }

    /** The live code uuid, or an error reply in error[0]. */
    private JsonObject liveQr(String uuid, Reply[] error) {
        JsonObject qr = store.first("qrcodes", "uuid", uuid);
        if (qr == null) {
            error[0] = Reply.json(pbs("900404", "二维码不存在", null));
        } else if (System.currentTimeMillis() - qr.get("created").getAsLong() > QR_LIFETIME_MS) {
            error[0] = Reply.json(pbs("900410", "二维码已过期", null));
            return null;
        }
        return qr;
    }

    /** A new PC-login code (the PC shows {"uuid":..} as its QR code). */
    private Reply qrCreate(Req req) {
        synchronized (store) {
            JsonObject qr = new JsonObject();
            qr.addProperty("uuid", java.util.UUID.randomUUID().toString().replace("-", ""));
            qr.addProperty("status", "0");
            qr.addProperty("created", System.currentTimeMillis());
            store.table("qrcodes").add(qr);
            return Reply.json(pbs(OK, "成功", qrBody(qr)));
        }
    }

    private Reply qrStatus(Req req) {
        synchronized (store) {
            Reply[] error = new Reply[1];
            JsonObject qr = liveQr(req.str("uuid"), error);
            return qr == null ? error[0] : Reply.json(pbs(OK, "成功", qrBody(qr)));
        }
    }

    /** The phone scanned the code (account, when sent, is who scanned it); a used code is refused. */
    private Reply qrScan(Req req) {
        String account = req.str("account");
        synchronized (store) {
            Reply[] error = new Reply[1];
            JsonObject qr = liveQr(req.str("uuid"), error);
            if (qr == null) {
                return error[0];
            }
            String status = text(qr, "status");
            if (!"0".equals(status) && !"1".equals(status)) {
                return Reply.json(pbs("900409", "二维码已使用", null));
            }
            if (!account.isEmpty()) {
                if (store.user(account) == null) {
                    return Reply.json(pbs("900404", "用户不存在", null));
                }
                qr.addProperty("scannedBy", account);
            }
            qr.addProperty("status", "1");
            return Reply.json(pbs(OK, "成功", qrBody(qr)));
        }
    }

    /** account confirms the PC login (status "3" cancels it); only who scanned the code may confirm. */
    private Reply qrConfirm(Req req) {
        String account = req.str("account");
        synchronized (store) {
            Reply[] error = new Reply[1];
            JsonObject qr = liveQr(req.str("uuid"), error);
            if (qr == null) {
                return error[0];
            }
            String status = text(qr, "status");
            String scannedBy = text(qr, "scannedBy");
            if ("2".equals(status) || "3".equals(status)) {
                return Reply.json(pbs("900409", "二维码已使用", null));
            }
            if (store.user(account) == null || (!scannedBy.isEmpty() && !scannedBy.equals(account))) {
                return Reply.json(pbs("900403", "无权确认此登录", null));
            }
            if ("3".equals(req.str("status"))) {
                qr.addProperty("status", "3");
            } else {
                qr.addProperty("status", "2");
                qr.addProperty("signedIn", account);
            }
            return Reply.json(pbs(OK, "成功", qrBody(qr)));
        }
    }

    // ---- downloads ----

    private Reply file(Req req) {
        String name = req.path.substring("/files/".length());
        Store.StoredFile f = FileService.updatePackage(store, name);
        return f == null ? Reply.text(404, "text/plain; charset=utf-8", "no such file: " + name)
                : new Reply(200, f.contentType, f.data);
    }

    private static Reply html(String title, String body) {
        return Reply.text(200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>");
    }

    /** The user agreement page (About, login screen). */
    private Reply agreement(Req req) {
        synchronized (store) {
            return html("用户协议", "<p>" + text(store.object("company"), "compName") + " 用户协议与隐私政策</p>");
        }
    }

    /** The download page of the latest version (the update dialog's fallback). */
    private Reply downloadPage(Req req) {
        synchronized (store) {
            JsonObject v = store.object("version");
            String link = server.absolute(text(v, "downloadUrl"));
            return html("下载 " + text(v, "versionName"), "<p><a href=\"" + link + "\">" + link + "</a></p>");
        }
    }

    /** The portal (suggestion form, opened as /#/suggestion). */
    private Reply portal(Req req) {
        synchronized (store) {
            return html(text(store.object("company"), "compName"), "<form method=\"post\"><textarea name=\"text\"></textarea></form>");
        }
    }

    /** The web pages the data links to (apps, to-dos, adverts, messages): a page that names what it shows. */
    private Reply page(Req req) {
        return html(req.path.substring("/pages/".length()), "<p>" + req.query + "</p>");
    }
}
