// Stand-in (not the product's server): the message-centre information calls of the app server
// (com.obrevo.rsperson.http.DataInterface getInfoList / getInfoSignature / userReadInfo): a user's messages of
// one type from the store's messages table (the same ones the message centre counts), the signed parameters the
// customer-service page is opened with, and the read marking. Replies {"code":200,"msg","data"}; 60002 = the
// user is unknown (the app logs out on it).
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static localserver.LocalServer.Reply;
import static localserver.LocalServer.Req;
import static localserver.LocalServer.coded;
import static localserver.Store.text;

final class InfoService {

    static final int SESSION_INVALID = 60002;

    private final LocalServer server;
    private final Store store;

    private InfoService(LocalServer server) {
        this.server = server;
        this.store = server.store();
    }

    static void register(LocalServer server) {
        InfoService s = new InfoService(server);
        server.route("/nologin/app/message/listApplicationMsg", s::list);
        server.route("/nologin/app/message/getMsgSignature", s::signature);
        server.route("/user/app/message/userRead", s::read);
    }

    /** The user named by userName (login account, phone, ...), else by the userId header. */
    private JsonObject user(Req req) {
        JsonObject u = store.userByLoginName(req.str("userName"));
        return u != null ? u : store.userByLoginName(req.header("userId"));
    }

    /**
     * Page pageNumber (from 1) of pageSize of the user's messages whose type is route (all without one), newest
     * first: {id, title, content, createDate, isRead "0"/"1", params{url, msgType, source, extrasMap{groupType}}}.
     */
    private Reply list(Req req) {
        String route = req.str("route");
        int page = Math.max(1, req.integer("pageNumber", 1));
        int size = Math.max(1, req.integer("pageSize", 10));
        synchronized (store) {
            JsonObject user = user(req);
            if (user == null) {
                return Reply.json(coded(SESSION_INVALID, "用户不存在或登录已失效", null));
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject m : store.where("messages", "userAccount", text(user, "account"))) {
                if (route.isEmpty() || route.equals(text(m, "msgType"))) {
                    rows.add(m);
                }
            }
            rows.sort(Comparator.comparing((JsonObject m) -> text(m, "createDate")).reversed());
            JsonArray data = new JsonArray();
            for (int i = (page - 1) * size; i < rows.size() && i < page * size; i++) {
                JsonObject m = rows.get(i);
                JsonObject extras = new JsonObject();
                extras.addProperty("groupType", text(m, "msgType"));
                JsonObject params = new JsonObject();
                params.addProperty("url", server.absolute(text(m, "urlForApp")));
                params.addProperty("msgType", text(m, "msgType"));
                params.addProperty("source", text(m, "source"));
                params.add("extrasMap", extras);
                JsonObject o = new JsonObject();
                o.addProperty("id", text(m, "id"));
                o.addProperty("title", text(m, "title"));
                o.addProperty("content", text(m, "content"));
                o.addProperty("createDate", text(m, "createDate"));
                o.addProperty("isRead", Store.flag(m, "isRead") ? "1" : "0");
                o.add("params", params);
                data.add(o);
            }
            return Reply.json(coded(200, "success", data));
        }
    }

    /**
     * The parameters the customer-service page opens with for the user: account, timestamp and
     * signature = MD5(account + timestamp + the user's session secret), and the page's url.
     */
    private Reply signature(Req req) {
        synchronized (store) {
            JsonObject user = user(req);
            if (user == null) {
                return Reply.json(coded(SESSION_INVALID, "用户不存在或登录已失效", null));
            }
            String account = text(user, "account");
            String timestamp = String.valueOf(System.currentTimeMillis());
            JsonObject data = new JsonObject();
            data.addProperty("account", account);
            data.addProperty("userName", text(user, "name"));
            data.addProperty("timestamp", timestamp);
            data.addProperty("signature", Store.md5(account + timestamp + store.clientPwd(user)));
            data.addProperty("url", server.absolute("/pages/service/dkf.html") + "?account=" + account);
            return Reply.json(coded(200, "success", data));
        }
    }

    /** Marks the message id (or the ids of a JSON array text) read and counts the view. */
    private Reply read(Req req) {
        String raw = req.str("id");
        List<String> ids = new ArrayList<>();
        for (String id : raw.replaceAll("[\\[\\]\" ]", "").split(",")) {
            if (!id.isEmpty()) {
                ids.add(id);
            }
        }
        synchronized (store) {
            int n = 0;
            for (String id : ids) {
                JsonObject m = store.first("messages", "id", id);
                if (m != null) {
                    m.addProperty("isRead", true);
                    m.addProperty("views", m.has("views") ? m.get("views").getAsInt() + 1 : 1);
                    n++;
                }
            }
            if (n == 0) {
                return Reply.json(coded(404, "消息不存在", null));
            }
            JsonObject data = new JsonObject();
            data.addProperty("count", n);
            return Reply.json(coded(200, "success", data));
        }
    }
}
