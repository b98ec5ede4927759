// Stand-in (not the product's server): the favourites ("collect") of the PBS server
// (com.yuntongxun.plugin.favorite.net.FavoriteRequestService): add (901551 = that message is already a
// favourite), delete, and the changes since a sync time. Kept in the store's collects table; PBS envelopes.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static localserver.LocalServer.Reply;
import static localserver.LocalServer.Req;
import static localserver.LocalServer.pbs;
import static localserver.Store.text;

final class FavoriteService {

    static final String OK = "000000";
    static final String ALREADY_COLLECTED = "901551";
    static final String NO_USER = "900404";
    static final String BAD_REQUEST = "900400";

    private final Store store;
    private int lastId;

    private FavoriteService(LocalServer server) {
        this.store = server.store();
    }

    static void register(LocalServer server) {
        FavoriteService s = new FavoriteService(server);
        server.route("/common/collect/addCollect", s::add);
        server.route("/common/collect/delCollect", s::delete);
        server.route("/common/collect/getCollects", s::changes);
    }

    private int nextId() {
        for (JsonObject c : store.table("collects")) {
            lastId = Math.max(lastId, c.get("collectId").getAsInt());
        }
        return ++lastId;
    }

    /**
     * Adds collectContents [{fromAccount, type, url, txtContent, favoriteMsgId}] for account; refused as a whole
     * when one message (favoriteMsgId) is already a favourite. Body {collectIds (request order), createTime}.
     */
    private Reply add(Req req) {
        String account = req.str("account");
        JsonElement list = req.params().get("collectContents");
        synchronized (store) {
            if (store.user(account) == null) {
                return Reply.json(pbs(NO_USER, "用户不存在", null));
            }
            if (list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0) {
                return Reply.json(pbs(BAD_REQUEST, "缺少收藏内容", null));
            }
            for (JsonElement e : list.getAsJsonArray()) {
                String msgId = text(e.getAsJsonObject(), "favoriteMsgId");
                for (JsonObject c : store.where("collects", "account", account)) {
                    if (!msgId.isEmpty() && msgId.equals(text(c, "favoriteMsgId")) && !Store.flag(c, "deleted")) {
                        return Reply.json(pbs(ALREADY_COLLECTED, "已收藏", null));
                    }
                }
            }
            long now = System.currentTimeMillis();
            JsonArray ids = new JsonArray();
            for (JsonElement e : list.getAsJsonArray()) {
                JsonObject in = e.getAsJsonObject();
                JsonObject c = new JsonObject();
                c.addProperty("collectId", nextId());
                c.addProperty("account", account);
                c.addProperty("fromAccount", text(in, "fromAccount"));
                c.addProperty("type", text(in, "type"));
                c.addProperty("url", text(in, "url"));
                c.addProperty("txtContent", text(in, "txtContent"));
                c.addProperty("favoriteMsgId", text(in, "favoriteMsgId"));
                c.addProperty("createTime", now);
                c.addProperty("modified", now);
                store.table("collects").add(c);
                ids.add(text(c, "collectId"));
            }
            JsonObject body = new JsonObject();
            body.add("collectIds", ids);
            body.addProperty("createTime", String.valueOf(now));
            return Reply.json(pbs(OK, "成功", body));
        }
    }

    /** Deletes account's favourites collectIds. Body {collectIds (the deleted ones), createTime}. */
    private Reply delete(Req req) {
        String account = req.str("account");
        JsonElement list = req.params().get("collectIds");
        synchronized (store) {
            if (store.user(account) == null) {
                return Reply.json(pbs(NO_USER, "用户不存在", null));
            }
            if (list == null || !list.isJsonArray()) {
                return Reply.json(pbs(BAD_REQUEST, "缺少收藏id", null));
            }
            long now = System.currentTimeMillis();
            JsonArray deleted = new JsonArray();
            for (JsonElement e : list.getAsJsonArray()) {
                JsonObject c = store.first("collects", "collectId", e.getAsString());
                if (c != null && account.equals(text(c, "account")) && !Store.flag(c, "deleted")) {
                    c.addProperty("deleted", true);
                    c.addProperty("modified", now);
                    deleted.add(text(c, "collectId"));
                }
            }
            if (deleted.size() == 0) {
                return Reply.json(pbs("900405", "收藏不存在", null));
            }
            JsonObject body = new JsonObject();
            body.add("collectIds", deleted);
            body.addProperty("createTime", String.valueOf(now));
            return Reply.json(pbs(OK, "成功", body));
        }
    }

    /**
     * account's favourites changed since synctime (all of them without one), newest first, and the ids deleted
     * since then. Body {collects, delCollectIds, synctime}.
     */
    private Reply changes(Req req) {
        String account = req.str("account");
        long since;
        try {
            since = req.str("synctime").trim().isEmpty() ? 0 : Long.parseLong(req.str("synctime").trim());
        } catch (NumberFormatException e) {
            since = 0;
        }
        synchronized (store) {
            if (store.user(account) == null) {
                return Reply.json(pbs(NO_USER, "用户不存在", null));
            }
            List<JsonObject> rows = new ArrayList<>(store.where("collects", "account", account));
            rows.sort((a, b) -> Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong()));
            JsonArray collects = new JsonArray();
            JsonArray deleted = new JsonArray();
            for (JsonObject c : rows) {
                boolean changed = since <= 0 || c.get("modified").getAsLong() > since;
                if (!changed) {
                    continue;
                }
                if (Store.flag(c, "deleted")) {
                    if (since > 0) {
                        deleted.add(c.get("collectId").getAsInt());
                    }
                    continue;
                }
                JsonObject o = new JsonObject();
                o.addProperty("collectId", text(c, "collectId"));
                o.addProperty("type", text(c, "type"));
                o.addProperty("fromAccount", text(c, "fromAccount"));
                o.addProperty("createTime", text(c, "createTime"));
                o.addProperty("txtContent", text(c, "txtContent"));
                collects.add(o);
            }
            JsonObject body = new JsonObject();
            body.add("collects", collects);
            body.add("delCollectIds", deleted);
            body.addProperty("synctime", String.valueOf(System.currentTimeMillis()));
            return Reply.json(pbs(OK, "成功", body));
        }
    }
}
