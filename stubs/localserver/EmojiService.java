// Stand-in (not the product's server): the emoji server of the PBS host (com.yuntongxun.plugin.emoji.net
// .EmojiRequestService): the company's emoji packages and their items (seed tables emojiPackages, emojiItems),
// and each user's own emoji (uploaded pictures, table emojiPersons, files served from /files/). PBS envelopes.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import static localserver.LocalServer.Reply;
import static localserver.LocalServer.Req;
import static localserver.LocalServer.pbs;
import static localserver.Store.text;

final class EmojiService {

    static final String OK = "000000";
    static final String NO_USER = "900404";
    static final String BAD_REQUEST = "900400";
    static final int MAX_BYTES = 2 * 1024 * 1024;

    private final LocalServer server;
    private final Store store;

    private EmojiService(LocalServer server) {
        this.server = server;
        this.store = server.store();
    }

    static void register(LocalServer server) {
        EmojiService s = new EmojiService(server);
        server.route("/emo/comp/list", s::packages);
        server.route("/emo/pkg/item/detail", s::items);
        server.route("/emo/user/add", s::add);
        server.route("/emo/user/list", s::personal);
    }

    private static <T> List<T> page(List<T> rows, int page, int size) {
        List<T> out = new ArrayList<>();
        for (int i = (Math.max(1, page) - 1) * size; i < rows.size() && i < Math.max(1, page) * size; i++) {
            out.add(rows.get(i));
        }
        return out;
    }

    /** comp/list: page (from 1) of pageSize of the packages of compId (and those for every company, compId 0). */
    private Reply packages(Req req) {
        String comp = req.str("compId");
        synchronized (store) {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject p : store.table("emojiPackages")) {
                if ("0".equals(text(p, "compId")) || comp.equals(text(p, "compId"))) {
                    rows.add(p);
                }
            }
            rows.sort(Comparator.comparingLong(p -> p.get("id").getAsLong()));
            JsonArray list = new JsonArray();
            for (JsonObject p : page(rows, req.integer("page", 1), Math.max(1, req.integer("pageSize", 20)))) {
                JsonObject o = p.deepCopy();
                o.addProperty("emoIcon", server.absolute(text(p, "emoIcon")));
                o.addProperty("emoCover", server.absolute(text(p, "emoCover")));
                list.add(o);
            }
            JsonObject body = new JsonObject();
            body.add("list", list);
            return Reply.json(pbs(OK, "成功", body));
        }
    }

    /** pkg/item/detail: the items of package emoPkgId in their order (body = the list). */
    private Reply items(Req req) {
        String pkg = req.str("emoPkgId");
        synchronized (store) {
            if (store.first("emojiPackages", "id", pkg) == null) {
                return Reply.json(pbs("900405", "表情包不存在", null));
            }
            List<JsonObject> rows = new ArrayList<>(store.where("emojiItems", "emoPkgId", pkg));
            rows.sort(Comparator.comparingInt(i -> i.get("sortNum").getAsInt()));
            JsonArray list = new JsonArray();
            for (JsonObject i : rows) {
                JsonObject o = i.deepCopy();
                o.addProperty("emoUrl", server.absolute(text(i, "emoUrl")));
                list.add(o);
            }
            return Reply.json(pbs(OK, "成功", list));
        }
    }

    private JsonObject person(JsonObject e) {
        JsonObject o = new JsonObject();
        o.addProperty("id", e.get("id").getAsLong());
        o.addProperty("account", text(e, "account"));
        o.addProperty("createTime", text(e, "createTime"));
        o.addProperty("emoUrl", server.absolute(text(e, "file")));
        return o;
    }

    /** user/add: emoContent (Base64 picture, fileType its extension) becomes one of account's emoji. */
    private Reply add(Req req) {
        String account = req.str("account");
        byte[] data;
        try {
            data = Base64.getMimeDecoder().decode(req.str("emoContent"));
        } catch (IllegalArgumentException e) {
            return Reply.json(pbs(BAD_REQUEST, "表情数据错误", null));
        }
        if (data.length == 0 || data.length > MAX_BYTES) {
            return Reply.json(pbs(BAD_REQUEST, data.length == 0 ? "表情为空" : "表情过大", null));
        }
        String ext = req.str("fileType").replace(".", "").toLowerCase(Locale.ROOT);
        if (ext.isEmpty()) {
            ext = "png";
        }
        synchronized (store) {
            if (store.user(account) == null) {
                return Reply.json(pbs(NO_USER, "用户不存在", null));
            }
            long id = 1;
            for (JsonObject e : store.table("emojiPersons")) {
                id = Math.max(id, e.get("id").getAsLong() + 1);
            }
            String file = "emoji_" + account + "_" + id + "." + ext;
            store.putFile(file, "gif".equals(ext) ? "image/gif" : "jpg".equals(ext) || "jpeg".equals(ext)
                    ? "image/jpeg" : "image/png", data);
            JsonObject e = new JsonObject();
            e.addProperty("id", id);
            e.addProperty("account", account);
            e.addProperty("file", file);
            e.addProperty("createTime", String.valueOf(System.currentTimeMillis()));
            store.table("emojiPersons").add(e);
            return Reply.json(pbs(OK, "成功", person(e)));
        }
    }

    /** user/list: page (from 1) of pageSize of account's emoji, oldest first. */
    private Reply personal(Req req) {
        String account = req.str("account");
        synchronized (store) {
            if (store.user(account) == null) {
                return Reply.json(pbs(NO_USER, "用户不存在", null));
            }
            List<JsonObject> rows = new ArrayList<>(store.where("emojiPersons", "account", account));
            rows.sort(Comparator.comparingLong(e -> e.get("id").getAsLong()));
            JsonArray list = new JsonArray();
            for (JsonObject e : page(rows, req.integer("page", 1), Math.max(1, req.integer("pageSize", 200)))) {
                list.add(person(e));
            }
            JsonObject body = new JsonObject();
            body.add("list", list);
            return Reply.json(pbs(OK, "成功", body));
        }
    }
}
