// Stand-in (not the product's server): the PBS endpoints of the login plug-in (com.yuntongxun.plugin.login.net
// .UserRequestUtils): client auth (sign-in by password, checking the image captcha when one is sent;
// registration with an SMS code), user info, version check. PBS envelopes {"Request":{head,body}} in,
// {"Response":{head:{statusCode,statusMsg},body}} out, "000000" = success. Also matched by the last path segment
// (clientAuth, getVOIPUserInfo, getVersion), whatever prefix the caller's base URL adds.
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

/**
 * Answers the login plug-in's sign-in, user-info and version-check calls from the shared Store,
 * each under a full path and under its last path segment, and wraps every reply in the PBS
 * envelope built by pbs. Sign-in with type "0" registers a phone number once its SMS code matches,
 * giving the new user the next uid above the largest stored one and the first department whose
 * parentId is "0". Any other type checks an image captcha only when codeKey is sent, then the
 * password MD5, an optional compId and the userStatus. Both paths answer with accountRecord, which
 * points the connector, lvs and file server lists, restHost and the confMap URLs at this server's
 * own host. Account lookups, registration and version reads run inside synchronized (store). The
 * version check compares the dotted numbers field by field, so "1.10" sorts after "1.9" and a
 * missing field counts as 0.
 */
final class PbsService {

    static final String OK = "000000";
    /** Unknown login name or wrong password (one answer for both). */
    static final String BAD_LOGIN = "900301";
    /** The account has left (userStatus 3) or is frozen (userStatus 4). */
    static final String DISABLED = "900306";
    static final String BAD_REQUEST = "900400";

    private final LocalServer server;
    private final Store store;

    private PbsService(LocalServer server) {
        this.server = server;
        this.store = server.store();
    }

    static void register(LocalServer server) {
        PbsService s = new PbsService(server);
        server.route("/common/login/clientAuth", s::clientAuth);
        server.routeLastSegment("clientAuth", s::clientAuth);
        server.route("/common/userInfo/getVOIPUserInfo", s::userInfo);
        server.routeLastSegment("getVOIPUserInfo", s::userInfo);
        server.route("/common/version/getVersion", s::checkUpdate);
        server.routeLastSegment("getVersion", s::checkUpdate);
    }

    /**
     * Sign-in: loginName (account, phone, mail, staff number or IM account) and userpasswd = lower-case MD5 of the
     * password. Success gives the account record with the server addresses (all this server); else BAD_LOGIN.
     */
    private Reply clientAuth(Req req) {
        String loginName = req.str("loginName").trim();
        String pwd = req.str("userpasswd");
        String type = req.str("type");
        if ("0".equals(type)) {
            return register(req, loginName, pwd);
        }
        if (!req.str("codeKey").isEmpty() && !LoginService.takeCaptcha(store, req.str("codeKey"), req.str("imgCode"))) {
            return Reply.json(pbs(LoginService.WRONG_CAPTCHA, "图片验证码错误", null));
        }
        if (loginName.isEmpty() || pwd.isEmpty()) {
            return Reply.json(pbs(BAD_REQUEST, "请输入账号和密码", null));
        }
        synchronized (store) {
            JsonObject user = store.userByLoginName(loginName);
            String compId = req.str("compId");
            if (user == null || !store.passwordMd5Matches(user, pwd)
                    || (!compId.isEmpty() && !compId.equals(text(user, "compId")))) {
                return Reply.json(pbs(BAD_LOGIN, "账号或密码错误", null));
            }
            String status = text(user, "userStatus");
            if ("3".equals(status) || "4".equals(status)) {
                return Reply.json(pbs(DISABLED, "账号已停用", null));
            }
            user.addProperty("lastLoginType", req.str("type"));
            return Reply.json(pbs(OK, "成功", accountRecord(user)));
        }
    }

    /**
     * Registration (client auth type "0"): the SMS code sent to the phone number loginName (imgCode = the code)
     * and the password (userpasswd = MD5) make a new user in the company's top department, signed in at once;
     * a number already registered is refused.
     */
    private Reply register(Req req, String phone, String pwdMd5) {
        synchronized (store) {
            JsonObject code = LoginService.smsCode(store, phone, req.str("imgCode"));
            if (code == null) {
                return Reply.json(pbs(LoginService.WRONG_SMS_CODE, "验证码错误或已过期", null));
            }
            if (LoginService.userByPhone(store, phone) != null) {
                return Reply.json(pbs("900320", "该手机号已注册", null));
            }
            if (pwdMd5.isEmpty()) {
                return Reply.json(pbs(BAD_REQUEST, "请设置密码", null));
            }
            int uid = 0;
            for (JsonObject u : store.table("users")) {
                uid = Math.max(uid, u.get("uid").getAsInt());
            }
            uid++;
            String top = "";
            for (JsonObject d : store.table("departments")) {
                if ("0".equals(text(d, "parentId")) && top.isEmpty()) {
                    top = text(d, "departId");
                }
            }
            JsonObject user = new JsonObject();
            user.addProperty("uid", uid);
            user.addProperty("account", phone);
            user.addProperty("imAccount", "rx" + uid);
            user.addProperty("name", phone);
            user.addProperty("pinyin", phone);
            user.addProperty("py", phone);
            user.addProperty("phone", phone);
            user.addProperty("compId", text(store.object("company"), "compId"));
            user.addProperty("departId", top);
            user.addProperty("personLevel", "3");
            user.addProperty("level", "1");
            user.addProperty("isLeader", "0");
            user.addProperty("userStatus", "1");
            user.addProperty("modified", System.currentTimeMillis());
            store.setPasswordMd5(user, pwdMd5);
            store.table("users").add(user);
            code.addProperty("used", true);
            user.addProperty("lastLoginType", req.str("type"));
            return Reply.json(pbs(OK, "成功", accountRecord(user)));
        }
    }

    private JsonObject accountRecord(JsonObject u) {
        JsonObject im = store.object("im");
        JsonObject company = store.object("company");
        String account = text(u, "imAccount");
        String clientPwd = store.clientPwd(u);
        JsonObject b = new JsonObject();
        b.addProperty("account", account);
        b.addProperty("oaAccount", text(u, "account"));
        b.addProperty("uid", text(u, "uid"));
        b.addProperty("clientPwd", clientPwd);
        b.addProperty("loginToken", clientPwd);
        b.addProperty("loginTokenMd5", Store.md5(clientPwd));
        b.addProperty("passmd5", store.passwordMd5(u));
        b.addProperty("appid", text(im, "appId"));
        b.addProperty("apptoken", text(im, "appToken"));
        b.addProperty("voipaccount", account);
        b.addProperty("voippasswd", clientPwd);
        b.addProperty("subaccount", account);
        b.addProperty("subtoken", clientPwd);
        b.addProperty("companyid", text(u, "compId"));
        b.addProperty("companyname", text(company, "compName"));
        b.addProperty("groupCompanyName", text(company, "compName"));
        b.addProperty("username", text(u, "name"));
        b.addProperty("nickname", text(u, "name"));
        b.addProperty("phonenum", text(u, "phone"));
        b.addProperty("tel", text(u, "tel"));
        b.addProperty("userEmail", text(u, "mail"));
        b.addProperty("sex", text(u, "sex"));
        b.addProperty("signature", text(u, "signature"));
        b.addProperty("duty", text(u, "duty"));
        b.addProperty("staffNo", text(u, "staffNo"));
        b.addProperty("isLeader", text(u, "isLeader"));
        b.addProperty("personLevel", text(u, "personLevel"));
        b.addProperty("level", text(u, "level"));
        b.addProperty("userLevel", text(u, "personLevel"));
        b.addProperty("onlineState", "1");
        b.addProperty("authtag", "");
        b.addProperty("fmpasswd", Store.flag(u, "mustChangePassword") ? "1" : "0");
        b.addProperty("modifypasswd", "0");
        b.addProperty("photourl", photo(u));
        b.addProperty("photomd5", Store.md5(photo(u)));
        JsonObject dept = store.department(text(u, "departId"));
        b.addProperty("depart_name", text(dept, "departName"));
        JsonArray departs = new JsonArray();
        if (dept != null) {
            departs.add(departRow(dept));
        }
        b.add("departs", departs);
        String hostPort = server.hostPort();
        b.add("connector", one(hostPort));
        b.add("lvs", one(hostPort));
        b.add("fileserver", one(hostPort));
        b.addProperty("restHost", hostPort);
        JsonObject conf = new JsonObject();
        conf.addProperty("clientAuthResp_friendGroup_Url", server.url());
        conf.addProperty("clientAuthResp_redPacket_Url", hostPort);
        conf.addProperty("clientAuthResp_Approval_Url", hostPort);
        conf.addProperty("clientAuthResp_coo_Url", hostPort);
        conf.addProperty("clientAuthResp_Media_Url", server.url());
        conf.addProperty("clientAuthResp_Photo_Url", server.url() + "/files/");
        conf.addProperty("clientAuthResp_netfile_fileServer_url_http", server.url());
        conf.addProperty("clientAuthResp_confShare_url", server.url() + "/#/connect?confId={confId}&anonymous=0");
        b.add("confMap", conf);
        return b;
    }

    private String photo(JsonObject u) {
        String photo = text(u, "photo");
        return photo.isEmpty() ? "" : server.absolute(photo);
    }

    private static JsonArray one(String s) {
        JsonArray a = new JsonArray();
        a.add(s);
        return a;
    }

    private static JsonObject departRow(JsonObject d) {
        JsonObject o = new JsonObject();
        o.addProperty("departId", text(d, "departId"));
        o.addProperty("departName", text(d, "departName"));
        o.addProperty("shortName", text(d, "shortName"));
        o.addProperty("parentId", d.get("parentId").getAsInt());
        o.addProperty("type", 0);
        return o;
    }

    /**
     * User info: type 2 = the records of userAccounts (IM accounts), type 1 = accounts or names containing account.
     * Body {"voipinfo":[..]}.
     */
    private Reply userInfo(Req req) {
        int type = req.integer("type", 2);
        synchronized (store) {
            List<JsonObject> found = new ArrayList<>();
            if (type == 1) {
                String key = req.str("account").trim();
                for (JsonObject u : store.table("users")) {
                    if (!key.isEmpty() && (text(u, "imAccount").contains(key) || text(u, "name").contains(key)
                            || text(u, "account").contains(key))) {
                        found.add(u);
                    }
                }
            } else {
                JsonElement list = req.params().get("userAccounts");
                if (list != null && list.isJsonArray()) {
                    for (JsonElement a : list.getAsJsonArray()) {
                        JsonObject u = a.isJsonPrimitive() ? store.user(a.getAsString()) : null;
                        if (u != null) {
                            found.add(u);
                        }
                    }
                }
                if (list == null && !req.str("account").isEmpty() && store.user(req.str("account")) != null) {
                    found.add(store.user(req.str("account")));
                }
            }
            JsonArray rows = new JsonArray();
            for (JsonObject u : found) {
                rows.add(userRecord(u));
            }
            JsonObject body = new JsonObject();
            body.add("voipinfo", rows);
            return Reply.json(pbs(OK, "成功", body));
        }
    }

    private JsonObject userRecord(JsonObject u) {
        JsonObject company = store.object("company");
        JsonObject dept = store.department(text(u, "departId"));
        JsonObject o = new JsonObject();
        String account = text(u, "imAccount");
        o.addProperty("account", account);
        o.addProperty("voipaccount", account);
        o.addProperty("voipAccount", account);
        o.addProperty("oaAccount", text(u, "account"));
        o.addProperty("uid", text(u, "uid"));
        o.addProperty("appid", text(store.object("im"), "appId"));
        o.addProperty("compId", Integer.parseInt(text(u, "compId")));
        o.addProperty("compName", text(company, "compName"));
        o.addProperty("username", text(u, "name"));
        o.addProperty("nickname", text(u, "name"));
        o.addProperty("mobilenum", text(u, "phone"));
        o.addProperty("telephone", text(u, "tel"));
        o.addProperty("email", text(u, "mail"));
        o.addProperty("sex", text(u, "sex"));
        o.addProperty("signature", text(u, "signature"));
        o.addProperty("duty", text(u, "duty"));
        o.addProperty("isLeader", text(u, "isLeader"));
        o.addProperty("personLevel", text(u, "personLevel"));
        o.addProperty("userLevel", text(u, "personLevel"));
        o.addProperty("userStatus", text(u, "userStatus"));
        o.addProperty("status", text(u, "userStatus"));
        o.addProperty("online", "1");
        o.addProperty("photourl", photo(u));
        o.addProperty("urlmd5", Store.md5(photo(u)));
        o.addProperty("udid", text(u, "departId"));
        o.addProperty("depart_name", text(dept, "departName"));
        o.addProperty("dshortName", text(dept, "shortName"));
        o.addProperty("orderField", u.get("uid").getAsInt());
        JsonArray departs = new JsonArray();
        if (dept != null) {
            JsonObject d = new JsonObject();
            d.addProperty("departId", Integer.parseInt(text(dept, "departId")));
            d.addProperty("departName", text(dept, "departName"));
            d.addProperty("shortName", text(dept, "shortName"));
            d.addProperty("parentId", dept.get("parentId").getAsInt());
            d.addProperty("departFullName", text(company, "compName") + "/" + text(dept, "departName"));
            departs.add(d);
        }
        o.add("departs", departs);
        return o;
    }

    /** The login plug-in's version check: tag "0" up to date, "1" newer version, "2" the client must update. */
    private Reply checkUpdate(Req req) {
        String client = req.str("version");
        synchronized (store) {
            JsonObject v = store.object("version");
            String latest = text(v, "versionName");
            String min = text(v, "minVersionName");
            String tag = compareVersions(client, latest) >= 0 ? "0"
                    : (!min.isEmpty() && compareVersions(client, min) < 0 ? "2" : "1");
            String download = text(v, "downloadUrl");
            Store.StoredFile apk = FileService.updatePackage(store, download.substring(download.lastIndexOf('/') + 1));
            JsonObject body = new JsonObject();
            body.addProperty("version", latest);
            body.addProperty("verdesc", text(v, "message"));
            body.addProperty("url", server.absolute(download));
            body.addProperty("tag", tag);
            body.addProperty("size", String.valueOf(apk == null ? 0 : apk.data.length));
            return Reply.json(pbs(OK, "成功", body));
        }
    }

    /** Compares dotted version names numerically ("1.10" > "1.9"); a missing part counts as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a == null ? new String[0] : a.split("[^0-9]+");
        String[] y = b == null ? new String[0] : b.split("[^0-9]+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }
}
