// Stand-in (not the product's server) for the red-packet / wallet payment server (billing): it signs users in and
// answers the read-only wallet calls from the store, and it refuses every payment (unpaid), so no red packet or
// transfer is ever paid, the balance stays 0.00 and nothing can be received. Replies {"code","message","data"}
// ("0000" = success); refused payments answer HTTP 402 with code "402".
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static localserver.LocalServer.Reply;
import static localserver.LocalServer.Req;
import static localserver.LocalServer.pbs;
import static localserver.Store.text;

final class RedPacketService {

    static final String PARTNER = "rsperson";

    private final Store store;

    private RedPacketService(LocalServer server) {
        this.store = server.store();
    }

    static void register(LocalServer server) {
        RedPacketService s = new RedPacketService(server);
        server.route("/redPacket/getRedPacketSign", s::sign);
        server.route("/token/sign", s::token);
        server.route("/token/ronglian", s::token);
        server.route("/token/easemob", s::token);
        server.route("/api/hongbao/settings", s::settings);
        server.route("/api/hongbao/wallet", s::balance);
        server.route("/api/hongbao/payment/money", s::balance);
        server.route("/api/hongbao/payment/cards", s::emptyList);
        server.route("/api/hongbao/payment/card", s::emptyList);
        server.route("/api/hongbao/bankcards", s::emptyList);
        server.route("/api/hongbao/received", s::emptyList);
        server.route("/api/hongbao/sent", s::emptyList);
        server.route("/api/hongbao/realname/info", s::realName);
        server.route("/api/hongbao/generate-id", s::generateId);
        server.route("/api/hongbao/detail", s::noPacket);
        server.route("/api/hongbao/receive", s::noPacket);
        server.route("/log", s::log);
        server.routePrefix("/api/hongbao/", s::unpaid);
        server.routePrefix("/xy/bank/", s::unpaid);
    }

    private static JsonObject ok(Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", "0000");
        o.addProperty("message", "ok");
        if (data instanceof JsonObject || data instanceof JsonArray) {
            o.add("data", (com.google.gson.JsonElement) data);
        } else if (data != null) {
            o.addProperty("data", data.toString());
        }
        return o;
    }

    private static Reply refused(int status, String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return Reply.json(status, o);
    }

    /** The PBS sign for the red-packet SDK of account (IM account): partner, user_id (mobile), timestamp, sign. */
    private Reply sign(Req req) {
        synchronized (store) {
            JsonObject user = store.user(req.str("account"));
            if (user == null) {
                user = store.first("users", "phone", req.str("account"));
            }
            if (user == null) {
                return Reply.json(pbs("900404", "用户不存在", null));
            }
            String userId = text(user, "phone");
            String timestamp = String.valueOf(System.currentTimeMillis());
            JsonObject body = new JsonObject();
            body.addProperty("partner", PARTNER);
            body.addProperty("user_id", userId);
            body.addProperty("timestamp", timestamp);
            body.addProperty("sign", signOf(userId, timestamp, user));
            return Reply.json(pbs("000000", "成功", body));
        }
    }

    private String signOf(String userId, String timestamp, JsonObject user) {
        return Store.md5(PARTNER + userId + timestamp + store.clientPwd(user));
    }

    /** Exchanges a valid sign (or IM token) for a wallet token. */
    private Reply token(Req req) {
        String userId = first(req, "user_id", "userId", "duid");
        synchronized (store) {
            JsonObject user = store.first("users", "phone", userId);
            if (user == null) {
                user = store.user(userId);
            }
            String sign = first(req, "sign", "authSign");
            String timestamp = req.str("timestamp");
            if (user == null || (!sign.isEmpty() && !sign.equals(signOf(text(user, "phone"), timestamp, user)))) {
                return refused(401, "401", "签名无效");
            }
            JsonObject data = new JsonObject();
            data.addProperty("token", Store.md5("rp:" + text(user, "phone") + ":" + store.clientPwd(user)));
            data.addProperty("userId", text(user, "phone"));
            data.addProperty("expiresIn", 7200);
            return Reply.json(ok(data));
        }
    }

    private static String first(Req req, String... keys) {
        for (String k : keys) {
            if (!req.str(k).isEmpty()) {
                return req.str(k);
            }
        }
        return "";
    }

    private Reply settings(Req req) {
        JsonObject data = new JsonObject();
        data.addProperty("singleLimit", "200.00");
        data.addProperty("dayLimit", "0.00");
        data.addProperty("payPwdSet", false);
        data.addProperty("changeSupported", true);
        data.addProperty("aliPaySupported", false);
        data.addProperty("wxPaySupported", false);
        return Reply.json(ok(data));
    }

    /** The wallet balance: nothing is ever paid in, so it is 0.00. */
    private Reply balance(Req req) {
        JsonObject data = new JsonObject();
        data.addProperty("balance", "0.00");
        data.addProperty("changeAvailable", false);
        return Reply.json(ok(data));
    }

    private Reply emptyList(Req req) {
        return Reply.json(ok(new JsonArray()));
    }

    private Reply realName(Req req) {
        JsonObject data = new JsonObject();
        data.addProperty("verified", false);
        return Reply.json(ok(data));
    }

    private Reply generateId(Req req) {
        return Reply.json(ok(String.valueOf(store.nextId())));
    }

    /** No red packet was ever paid, so none can be shown or received. */
    private Reply noPacket(Req req) {
        return refused(404, "404", "红包不存在");
    }

    private Reply log(Req req) {
        return Reply.json(ok(null));
    }

    /** Every payment (send, transfer, recharge, withdraw, card binding, orders) is refused: unpaid. */
    private Reply unpaid(Req req) {
        return refused(402, "402", "支付未完成");
    }
}
