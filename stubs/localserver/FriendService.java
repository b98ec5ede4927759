// Stand-in (not the product's server): the friend list of the PBS server (rxcontacts FriendHelper, BASE_URL +
// "/friend/..."): list, add (both become friends; 901651 = already friends), delete. PBS envelopes; the friend
// request itself travels as an IM command message between the clients.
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

final class FriendService {

    static final String OK = "000000";
    static final String ALREADY_FRIENDS = "901651";
    static final String NO_USER = "900404";

    private final Store store;

    private FriendService(LocalServer server) {
        this.store = server.store();
    }

    static void register(LocalServer server) {
        FriendService s = new FriendService(server);
        server.route("/friend/getFriends", s::friends);
        server.route("/friend/addFriend", s::add);
        server.route("/friend/delFriends", s::delete);
    }

    private List<JsonObject> rows(String account) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : store.where("friends", "account", account)) {
            if (!Store.flag(f, "deleted")) {
                out.add(f);
            }
        }
        return out;
    }

    private JsonObject row(String account, String friend) {
        for (JsonObject f : store.where("friends", "account", account)) {
            if (friend.equals(text(f, "friendAccount"))) {
                return f;
            }
        }
        return null;
    }

    private void link(String account, String friend, boolean deleted, long now) {
        JsonObject f = row(account, friend);
        if (f == null) {
            f = new JsonObject();
            f.addProperty("account", account);
            f.addProperty("friendAccount", friend);
            store.table("friends").add(f);
        }
        f.addProperty("deleted", deleted);
        f.addProperty("modified", now);
    }

    /** account's friends: {friends:[{friendAccount, createTime}], synctime}. */
    private Reply friends(Req req) {
        String account = req.str("account");
        synchronized (store) {
            if (store.user(account) == null) {
                return Reply.json(pbs(NO_USER, "用户不存在", null));
            }
            JsonArray list = new JsonArray();
            for (JsonObject f : rows(account)) {
                JsonObject o = new JsonObject();
                o.addProperty("friendAccount", text(f, "friendAccount"));
                o.addProperty("createTime", text(f, "modified"));
                list.add(o);
            }
            JsonObject body = new JsonObject();
            body.add("friends", list);
            body.addProperty("synctime", String.valueOf(System.currentTimeMillis()));
            return Reply.json(pbs(OK, "成功", body));
        }
    }

    /** account and friendAccount become friends of each other. */
    private Reply add(Req req) {
        String account = req.str("account");
        String friend = req.str("friendAccount");
        synchronized (store) {
            if (store.user(account) == null || store.user(friend) == null) {
                return Reply.json(pbs(NO_USER, "用户不存在", null));
            }
            if (account.equals(friend)) {
                return Reply.json(pbs("900400", "不能添加自己为好友", null));
            }
            JsonObject existing = row(account, friend);
            if (existing != null && !Store.flag(existing, "deleted")) {
                return Reply.json(pbs(ALREADY_FRIENDS, "已经是好友", null));
            }
            long now = System.currentTimeMillis();
            link(account, friend, false, now);
            link(friend, account, false, now);
            JsonObject body = new JsonObject();
            body.addProperty("synctime", String.valueOf(now));
            return Reply.json(pbs(OK, "成功", body));
        }
    }

    /** Ends the friendship of account with each of friendAccounts (on both sides). */
    private Reply delete(Req req) {
        String account = req.str("account");
        JsonElement list = req.params().get("friendAccounts");
        synchronized (store) {
            if (store.user(account) == null) {
                return Reply.json(pbs(NO_USER, "用户不存在", null));
            }
            if (list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0) {
                return Reply.json(pbs("900400", "参数错误", null));
            }
            long now = System.currentTimeMillis();
            for (JsonElement e : list.getAsJsonArray()) {
                String friend = e.getAsString();
                if (row(account, friend) != null) {
                    link(account, friend, true, now);
                    link(friend, account, true, now);
                }
            }
            JsonObject body = new JsonObject();
            body.addProperty("synctime", String.valueOf(now));
            return Reply.json(pbs(OK, "成功", body));
        }
    }
}
