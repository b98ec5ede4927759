// Stand-in (not the product's server): the document space of the IM plug-in (RXConfig.FILE_SPACE_RUL =
// <server>/filespace/; FileSpaceFragment): list (GET ?match=&page=&size=), create (POST {title, type}), rename
// (PATCH {guid}/title), delete (DELETE {guid}), and the document page itself (GET {guid}). The caller is named by
// the payload (userName, appId, exp) of the JWT in the "auth" header. Replies carry "status": 200 (a number, as
// the callers compare it).
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import static localserver.LocalServer.Reply;
import static localserver.LocalServer.Req;
import static localserver.Store.text;

final class FileSpaceService {

    static final String PREFIX = "/filespace/";

    private final Store store;

    private FileSpaceService(LocalServer server) {
        this.store = server.store();
    }

    static void register(LocalServer server) {
        FileSpaceService s = new FileSpaceService(server);
        server.routePrefix(PREFIX, s::serve);
        server.route("/filespace", s::serve);
    }

    private static Reply status(int http, int status, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("msg", msg);
        return Reply.json(http, o);
    }

    /** The account of the auth token's payload when its app is this one and it has not expired, else null. */
    private String caller(Req req) {
        String[] parts = req.header("auth").split("\\.");
        if (parts.length != 3) {
            return null;
        }
        try {
            JsonObject payload = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            long exp = payload.has("exp") ? payload.get("exp").getAsLong() : 0;
            String user = text(payload, "userName");
            if (!text(store.object("im"), "appId").equals(text(payload, "appId"))
                    || exp * 1000 < System.currentTimeMillis() || store.user(user) == null) {
                return null;
            }
            return user;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private Reply serve(Req req) {
        String rest = req.path.length() > PREFIX.length() ? req.path.substring(PREFIX.length()) : "";
        if (rest.endsWith("/")) {
            rest = rest.substring(0, rest.length() - 1);
        }
        synchronized (store) {
            if ("GET".equals(req.method) && !rest.isEmpty()) {
                return page(rest);
            }
            String me = caller(req);
            if (me == null) {
                return status(401, 401, "auth 无效");
            }
            if (rest.isEmpty() && "GET".equals(req.method)) {
                return list(req, me);
            } else if (rest.isEmpty() && "POST".equals(req.method)) {
                return create(req, me);
            } else if (rest.endsWith("/title") && ("PATCH".equals(req.method) || "POST".equals(req.method))) {
                return rename(req, me, rest.substring(0, rest.length() - "/title".length()));
            } else if ("DELETE".equals(req.method)) {
                return delete(me, rest);
            }
            return status(405, 405, "unsupported");
        }
    }

    private JsonObject doc(String guid) {
        JsonObject d = store.first("fileSpace", "guid", guid);
        return d == null || Store.flag(d, "deleted") ? null : d;
    }

    private static JsonObject json(JsonObject d) {
        JsonObject o = new JsonObject();
        o.addProperty("guid", text(d, "guid"));
        o.addProperty("title", text(d, "title"));
        o.addProperty("type", text(d, "type"));
        o.addProperty("creator", text(d, "creatorName"));
        o.addProperty("rx_id", text(d, "creator"));
        o.addProperty("createTime", d.get("createTime").getAsLong());
        o.addProperty("update_time", d.get("update_time").getAsLong());
        return o;
    }

    /** Page page (from 1) of size of the caller's documents whose title contains match, newest change first. */
    private Reply list(Req req, String me) {
        String match = req.str("match").trim().toLowerCase(Locale.ROOT);
        int page = Math.max(1, req.integer("page", 1));
        int size = Math.max(1, req.integer("size", 50));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject d : store.where("fileSpace", "creator", me)) {
            if (!Store.flag(d, "deleted") && text(d, "title").toLowerCase(Locale.ROOT).contains(match)) {
                rows.add(d);
            }
        }
        rows.sort((a, b) -> Long.compare(b.get("update_time").getAsLong(), a.get("update_time").getAsLong()));
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * size; i < rows.size() && i < page * size; i++) {
            data.add(json(rows.get(i)));
        }
        JsonObject o = new JsonObject();
        o.addProperty("status", 200);
        o.addProperty("cursor", String.valueOf(page * size < rows.size() ? page + 1 : page));
        o.add("data", data);
        return Reply.json(o);
    }

    private Reply create(Req req, String me) {
        String title = req.str("title").trim();
        if (title.isEmpty()) {
            return status(400, 400, "缺少标题");
        }
        long now = System.currentTimeMillis();
        JsonObject d = new JsonObject();
        d.addProperty("guid", UUID.randomUUID().toString().replace("-", ""));
        d.addProperty("title", title);
        d.addProperty("type", req.str("type"));
        d.addProperty("creator", me);
        d.addProperty("creatorName", text(store.user(me), "name"));
        d.addProperty("createTime", now);
        d.addProperty("update_time", now);
        d.addProperty("content", "");
        store.table("fileSpace").add(d);
        JsonObject o = new JsonObject();
        o.addProperty("status", 200);
        o.add("data", json(d));
        return Reply.json(o);
    }

    private Reply rename(Req req, String me, String guid) {
        JsonObject d = doc(guid);
        if (d == null) {
            return status(404, 404, "文档不存在");
        }
        if (!me.equals(text(d, "creator"))) {
            return status(403, 403, "无权修改");
        }
        String title = req.str("title").trim();
        if (title.isEmpty()) {
            return status(400, 400, "缺少标题");
        }
        d.addProperty("title", title);
        d.addProperty("update_time", System.currentTimeMillis());
        JsonObject o = new JsonObject();
        o.addProperty("status", 200);
        o.add("data", json(d));
        return Reply.json(o);
    }

    private Reply delete(String me, String guid) {
        JsonObject d = doc(guid);
        if (d == null) {
            return status(404, 404, "文档不存在");
        }
        if (!me.equals(text(d, "creator"))) {
            return status(403, 403, "无权删除");
        }
        d.addProperty("deleted", true);
        return status(200, 200, "ok");
    }

    /** The document's page (title and content). */
    private Reply page(String guid) {
        JsonObject d = doc(guid);
        if (d == null) {
            return Reply.text(404, "text/plain; charset=utf-8", "no such document: " + guid);
        }
        return Reply.text(200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                + text(d, "title") + "</title></head><body><h1>" + text(d, "title") + "</h1><div>" + text(d, "content")
                + "</div></body></html>");
    }
}
