// Stand-in (not the product's server): the enterprise directory of the PBS server (rxcontacts EnterpriseRequestUtils)
// and of the app server (com.obrevo.rsperson.http.DataInterface /user/app/employee/...): departments, staff pages,
// staff search, the full directory sync, starred contacts. Computed from the store's departments and users.
// Shapes as the callers parse them: "uid", "udid", "level", "userStatus", "status" numeric; "total" a string.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.zip.GZIPOutputStream;

import static localserver.LocalServer.Reply;
import static localserver.LocalServer.Req;
import static localserver.LocalServer.coded;
import static localserver.LocalServer.pbs;
import static localserver.Store.text;

final class ContactsService {

    static final String OK = "000000";
    static final String NO_USER = "900404";
    static final String BAD_SIGN = "900401";

    private final LocalServer server;
    private final Store store;

    private ContactsService(LocalServer server) {
        this.server = server;
        this.store = server.store();
    }

    static void register(LocalServer server) {
        ContactsService s = new ContactsService(server);
        server.route("/common/compcontact/v2/getDepartInfo", s::departInfo);
        server.route("/common/compcontact/v2/getUserInfo", s::userPage);
        server.route("/common/compcontact/getUserInfo", s::bigUserInfo);
        server.route("/common/compcontact/getAllUserInfo", s::allUserInfo);
        server.route("/common/compcontact/getAllDepartInfo", s::allDepartInfo);
        server.route("/common/compcontact/corpInfo", s::corpInfo);
        server.route("/friend/searchFriend", s::searchFriend);
        server.route("/common/userInfo/searchUserInfo", s::searchUserInfo);
        server.route("/common/attention/getToAttentions", s::attentions);
        server.route("/common/attention/addOrDelAttentions", s::addOrDelAttentions);
        server.route("/user/app/employee/listEmployee", s::listEmployee);
        server.route("/user/app/employee/employeeDetail", s::employeeDetail);
        server.route("/user/app/employee/listMyDepartmentEmployee", s::listMyDepartmentEmployee);
        server.route("/user/app/employee/searchEmployee", s::searchEmployee);
    }

    // ---- shared shapes ----

    /** A department as the directory callers read it (did, dnm, dshortName, dpid, order; RXDepartment fields too). */
    static JsonObject department(Store store, JsonObject d) {
        JsonObject o = new JsonObject();
        long did = Long.parseLong(text(d, "departId"));
        int dpid = d.get("parentId").getAsInt();
        int order = d.has("order") ? d.get("order").getAsInt() : 0;
        o.addProperty("did", did);
        o.addProperty("dnm", text(d, "departName"));
        o.addProperty("dshortName", text(d, "shortName"));
        o.addProperty("dpid", dpid);
        o.addProperty("order", order);
        o.addProperty("_order", order);
        o.addProperty("orderField", String.valueOf(order));
        o.addProperty("deptNum", membersBelow(store, text(d, "departId")));
        o.addProperty("type", 0);
        o.addProperty("depNo", text(d, "departId"));
        return o;
    }

    /** The number of users in the department and all departments below it. */
    static int membersBelow(Store store, String departId) {
        int n = 0;
        for (JsonObject u : store.table("users")) {
            if (isUnder(store, text(u, "departId"), departId)) {
                n++;
            }
        }
        return n;
    }

    /** True when department d is departId or lies below it. */
    static boolean isUnder(Store store, String d, String departId) {
        List<String> seen = new ArrayList<>();
        JsonObject dep = store.department(d);
        while (dep != null && !seen.contains(text(dep, "departId"))) {
            if (text(dep, "departId").equals(departId)) {
                return true;
            }
            seen.add(text(dep, "departId"));
            dep = store.department(text(dep, "parentId"));
        }
        return false;
    }

    /**
     * A user as the directory callers read it: the personAll/search fields (uid, unm, fnm, py, up, udid, dnm, sex,
     * isl, oaAccount, url, sign, level, email, md5, userStatus/status, account, mtel, voip, online, personLevel)
     * and the RXEmployee field names of the sync (mail, tel, departmentName, userLevel).
     */
    static JsonObject employee(LocalServer server, Store store, JsonObject u) {
        JsonObject dept = store.department(text(u, "departId"));
        String photo = text(u, "photo").isEmpty() ? "" : server.absolute(text(u, "photo"));
        JsonObject o = new JsonObject();
        o.addProperty("uid", u.get("uid").getAsInt());
        o.addProperty("account", text(u, "imAccount"));
        o.addProperty("oaAccount", text(u, "account"));
        o.addProperty("voip", text(u, "imAccount"));
        o.addProperty("unm", text(u, "name"));
        o.addProperty("fnm", text(u, "pinyin"));
        o.addProperty("py", text(u, "py"));
        o.addProperty("sex", text(u, "sex"));
        o.addProperty("up", text(u, "duty"));
        o.addProperty("udid", Integer.parseInt(text(u, "departId")));
        o.addProperty("udpid", dept == null ? "" : text(dept, "parentId"));
        o.addProperty("dnm", text(dept, "departName"));
        o.addProperty("departmentName", text(dept, "departName"));
        o.addProperty("mtel", text(u, "phone"));
        o.addProperty("tel", text(u, "tel"));
        o.addProperty("email", text(u, "mail"));
        o.addProperty("mail", text(u, "mail"));
        o.addProperty("url", photo);
        o.addProperty("md5", photo.isEmpty() ? "" : Store.md5(photo));
        o.addProperty("sign", text(u, "signature"));
        o.addProperty("isl", text(u, "isLeader"));
        o.addProperty("level", Integer.parseInt(text(u, "level").isEmpty() ? "0" : text(u, "level")));
        o.addProperty("personLevel", text(u, "personLevel"));
        o.addProperty("userLevel", text(u, "personLevel"));
        int status = Integer.parseInt(text(u, "userStatus").isEmpty() ? "1" : text(u, "userStatus"));
        o.addProperty("userStatus", status);
        o.addProperty("status", status);
        o.addProperty("online", text(u, "lastLoginType").isEmpty() && text(u, "clientPwd").isEmpty() ? "0" : "1");
        o.addProperty("_order", text(u, "uid"));
        return o;
    }

    /** True when the user matches the keyword: name, pinyin, initials, phone, mail, login or IM account, staff no. */
    static boolean matches(JsonObject u, String keyword) {
        String k = keyword.trim().toLowerCase(Locale.ROOT);
        if (k.isEmpty()) {
            return false;
        }
        for (String f : new String[]{"name", "pinyin", "py", "phone", "mail", "account", "imAccount", "staffNo"}) {
            if (text(u, f).toLowerCase(Locale.ROOT).contains(k)) {
                return true;
            }
        }
        return false;
    }

    private static List<JsonObject> page(List<JsonObject> rows, int page, int size) {
        List<JsonObject> out = new ArrayList<>();
        for (int i = Math.max(0, page) * size; i < rows.size() && i < (Math.max(0, page) + 1) * size; i++) {
            out.add(rows.get(i));
        }
        return out;
    }

    private List<JsonObject> usersIn(String departId) {
        List<JsonObject> rows = new ArrayList<>(store.where("users", "departId", departId));
        rows.sort(Comparator.comparingInt(u -> u.get("uid").getAsInt()));
        return rows;
    }

    private List<JsonObject> childrenOf(String parentId) {
        List<JsonObject> rows = new ArrayList<>(store.where("departments", "parentId", parentId));
        rows.sort(Comparator.comparingInt(d -> d.has("order") ? d.get("order").getAsInt() : 0));
        return rows;
    }

    private JsonArray employees(List<JsonObject> users) {
        JsonArray a = new JsonArray();
        for (JsonObject u : users) {
            a.add(employee(server, store, u));
        }
        return a;
    }

    private JsonArray departments(List<JsonObject> deps) {
        JsonArray a = new JsonArray();
        for (JsonObject d : deps) {
            a.add(department(store, d));
        }
        return a;
    }

    private boolean wrongCompany(Req req) {
        String comp = req.str("compId");
        return !comp.isEmpty() && !comp.equals(text(store.object("company"), "compId"));
    }

    // ---- PBS directory ----

    /** v2/getDepartInfo: the sub-departments (data) of departId; no departId = the top departments. */
    private Reply departInfo(Req req) {
        synchronized (store) {
            if (wrongCompany(req)) {
                return Reply.json(pbs("900405", "企业不存在", null));
            }
            String departId = req.str("departId");
            JsonObject body = new JsonObject();
            body.add("data", departments(childrenOf(departId.isEmpty() ? "0" : departId)));
            body.add("personAll", new JsonArray());
            return Reply.json(pbs(OK, "成功", body));
        }
    }

    /** v2/getUserInfo: page pageNo (from 1) of pageSize of the staff of departId (personAll; personTotal = all). */
    private Reply userPage(Req req) {
        synchronized (store) {
            if (wrongCompany(req)) {
                return Reply.json(pbs("900405", "企业不存在", null));
            }
            List<JsonObject> users = usersIn(req.str("departId"));
            int size = Math.max(1, req.integer("pageSize", 40));
            int pageNo = Math.max(1, req.integer("pageNo", 1));
            JsonObject body = new JsonObject();
            body.add("data", new JsonArray());
            body.add("personAll", employees(page(users, pageNo - 1, size)));
            body.addProperty("personTotal", users.size());
            return Reply.json(pbs(OK, "成功", body));
        }
    }

    /** getUserInfo (big directory): level "1" = the top departments, "2" = sub-departments and staff of deptId. */
    private Reply bigUserInfo(Req req) {
        synchronized (store) {
            if (store.user(req.str("account")) == null) {
                return Reply.json(pbs(NO_USER, "用户不存在", null));
            }
            String deptId = req.str("deptId");
            JsonObject body = new JsonObject();
            if ("1".equals(req.str("level")) || deptId.isEmpty()) {
                body.add("data", departments(childrenOf("0")));
                body.add("personAll", new JsonArray());
            } else {
                body.add("data", departments(childrenOf(deptId)));
                body.add("personAll", employees(usersIn(deptId)));
            }
            return Reply.json(pbs(OK, "成功", body));
        }
    }

    /**
     * getAllUserInfo: the whole directory changed since synctime (users and departments whose "modified" time is
     * later; all of them without synctime). Signed: header Authorization = lower md5(Date + account + clientPwd),
     * Date within a few seconds. isZip "1": personZip/deptZip = Base64 of the gzipped JSON arrays.
     */
    private Reply allUserInfo(Req req) {
        String account = req.str("account");
        long since = parseLong(req.str("synctime"));
        synchronized (store) {
            JsonObject user = store.user(account) != null ? store.user(account) : store.userByLoginName(account);
            if (user == null) {
                return Reply.json(pbs(NO_USER, "用户不存在", null));
            }
            if (!signed(req, account, store.clientPwd(user))) {
                return Reply.json(pbs(BAD_SIGN, "鉴权失败", null));
            }
            List<JsonObject> users = new ArrayList<>();
            for (JsonObject u : store.table("users")) {
                if (since <= 0 || modified(u) > since) {
                    users.add(u);
                }
            }
            List<JsonObject> deps = new ArrayList<>();
            for (JsonObject d : store.table("departments")) {
                if (since <= 0 || modified(d) > since) {
                    deps.add(d);
                }
            }
            JsonArray person = employees(users);
            JsonArray dept = departments(deps);
            JsonObject body = new JsonObject();
            body.addProperty("synctime", String.valueOf(System.currentTimeMillis()));
            if ("1".equals(req.str("isZip"))) {
                body.addProperty("isZip", "1");
                body.addProperty("personZip", zip(person.toString()));
                body.addProperty("deptZip", zip(dept.toString()));
                body.add("person", new JsonArray());
                body.add("dept", new JsonArray());
            } else {
                body.addProperty("isZip", "0");
                body.add("person", person);
                body.add("dept", dept);
            }
            return Reply.json(pbs(OK, "成功", body));
        }
    }

    private static long modified(JsonObject row) {
        return row.has("modified") ? row.get("modified").getAsLong() : 0;
    }

    private static long parseLong(String s) {
        try {
            return s.trim().isEmpty() ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean signed(Req req, String account, String clientPwd) {
        String auth = req.header("Authorization");
        String date = req.header("Date");
        SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        long t;
        try {
            t = f.parse(date).getTime();
        } catch (java.text.ParseException e) {
            return false;
        }
        for (long d = -5; d <= 5; d++) {
            if (Store.md5(f.format(new Date(t + d * 1000)) + account + clientPwd).equalsIgnoreCase(auth)) {
                return true;
            }
        }
        return false;
    }

    private static String zip(String json) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
                gz.write(json.getBytes(StandardCharsets.UTF_8));
            }
            return Base64.getEncoder().encodeToString(out.toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** getAllDepartInfo: the departments of companyid changed since synctime, body {synctime, dept}. */
    private Reply allDepartInfo(Req req) {
        long since = parseLong(req.str("synctime"));
        synchronized (store) {
            String comp = req.str("companyid");
            if (!comp.isEmpty() && !comp.equals(text(store.object("company"), "compId"))) {
                return Reply.json(pbs("900405", "企业不存在", null));
            }
            List<JsonObject> deps = new ArrayList<>();
            for (JsonObject d : store.table("departments")) {
                if (since <= 0 || modified(d) > since) {
                    deps.add(d);
                }
            }
            JsonObject body = new JsonObject();
            body.addProperty("synctime", String.valueOf(System.currentTimeMillis()));
            body.add("dept", departments(deps));
            return Reply.json(pbs(OK, "成功", body));
        }
    }

    /** corpInfo: the company (compData) with its top departments (data). */
    private Reply corpInfo(Req req) {
        synchronized (store) {
            JsonObject company = store.object("company");
            String corpId = req.str("corpId");
            if (!corpId.isEmpty() && !corpId.equals(text(company, "compId"))) {
                return Reply.json(pbs("900405", "企业不存在", null));
            }
            JsonObject c = new JsonObject();
            c.addProperty("compName", text(company, "compName"));
            c.addProperty("compId", Long.parseLong(text(company, "compId")));
            c.addProperty("parentId", 0);
            JsonArray compData = new JsonArray();
            compData.add(c);
            JsonObject body = new JsonObject();
            body.add("compData", compData);
            body.add("data", departments(childrenOf("0")));
            return Reply.json(pbs(OK, "成功", body));
        }
    }

    /**
     * friend/searchFriend: the staff matching searchValue (name, pinyin, phone, mail, accounts; searchType 2 also
     * the department name), page from 0 of pageSize; body {data, total (string)}.
     */
    private Reply searchFriend(Req req) {
        String key = req.str("searchValue");
        boolean all = req.integer("searchType", 1) == 2;
        int page = Math.max(0, req.integer("page", 0));
        int size = Math.max(1, req.integer("pageSize", 20));
        synchronized (store) {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject u : store.table("users")) {
                JsonObject d = store.department(text(u, "departId"));
                if (matches(u, key) || (all && !key.trim().isEmpty() && text(d, "departName").contains(key.trim()))) {
                    found.add(u);
                }
            }
            found.sort(Comparator.comparingInt(u -> u.get("uid").getAsInt()));
            JsonObject body = new JsonObject();
            body.add("data", employees(page(found, page, size)));
            body.addProperty("total", String.valueOf(found.size()));
            return Reply.json(pbs(OK, "成功", body));
        }
    }

    /**
     * userInfo/searchUserInfo: staff matching name (in departId when given; attention "1" = only account's starred
     * contacts), as page{dataList, hasNextPage, nextPage}; one page of 20.
     */
    private Reply searchUserInfo(Req req) {
        String account = req.str("account");
        String name = req.str("name");
        String departId = req.str("departId");
        boolean starred = "1".equals(req.str("attention"));
        synchronized (store) {
            List<String> stars = stars(account);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject u : store.table("users")) {
                if ((name.trim().isEmpty() || matches(u, name)) && (departId.isEmpty() || isUnder(store, text(u, "departId"), departId))
                        && (!starred || stars.contains(text(u, "imAccount")))) {
                    found.add(u);
                }
            }
            int size = 20;
            JsonObject pageBody = new JsonObject();
            pageBody.add("dataList", employees(page(found, 0, size)));
            pageBody.addProperty("hasNextPage", found.size() > size ? "1" : "0");
            pageBody.addProperty("nextPage", found.size() > size ? "2" : "1");
            JsonObject body = new JsonObject();
            body.add("page", pageBody);
            return Reply.json(pbs(OK, "成功", body));
        }
    }

    // ---- starred contacts ----

    private List<String> stars(String account) {
        List<String> out = new ArrayList<>();
        for (JsonObject row : store.where("attentions", "account", account)) {
            if (!Store.flag(row, "cancelled")) {
                out.add(text(row, "target"));
            }
        }
        return out;
    }

    /** getToAttentions: account's starred contacts (toAttentions) and, since synctime, the removed ones. */
    private Reply attentions(Req req) {
        String account = req.str("account");
        long since = parseLong(req.str("synctime"));
        synchronized (store) {
            if (store.user(account) == null) {
                return Reply.json(pbs(NO_USER, "用户不存在", null));
            }
            JsonArray to = new JsonArray();
            JsonArray cancelled = new JsonArray();
            for (JsonObject row : store.where("attentions", "account", account)) {
                if (!Store.flag(row, "cancelled")) {
                    to.add(text(row, "target"));
                } else if (since > 0 && modified(row) > since) {
                    cancelled.add(text(row, "target"));
                }
            }
            JsonObject body = new JsonObject();
            body.addProperty("synctime", String.valueOf(System.currentTimeMillis()));
            body.add("toAttentions", to);
            body.add("cancelAttentions", cancelled);
            return Reply.json(pbs(OK, "成功", body));
        }
    }

    /** addOrDelAttentions: action "0" stars the accounts of attentions for account, "1" removes them. */
    private Reply addOrDelAttentions(Req req) {
        String account = req.str("account");
        String action = req.str("action");
        JsonElement list = req.params().get("attentions");
        synchronized (store) {
            if (store.user(account) == null) {
                return Reply.json(pbs(NO_USER, "用户不存在", null));
            }
            if (list == null || !list.isJsonArray() || (!"0".equals(action) && !"1".equals(action))) {
                return Reply.json(pbs("900400", "参数错误", null));
            }
            for (JsonElement e : list.getAsJsonArray()) {
                String target = e.getAsString();
                if (store.user(target) == null) {
                    return Reply.json(pbs(NO_USER, "用户不存在: " + target, null));
                }
            }
            long now = System.currentTimeMillis();
            for (JsonElement e : list.getAsJsonArray()) {
                String target = e.getAsString();
                JsonObject row = null;
                for (JsonObject r : store.where("attentions", "account", account)) {
                    if (target.equals(text(r, "target"))) {
                        row = r;
                    }
                }
                if (row == null) {
                    row = new JsonObject();
                    row.addProperty("account", account);
                    row.addProperty("target", target);
                    store.table("attentions").add(row);
                }
                row.addProperty("cancelled", "1".equals(action));
                row.addProperty("modified", now);
            }
            return Reply.json(pbs(OK, "成功", null));
        }
    }

    // ---- app server (/user/app/employee/..., {code,msg,data}, the signed-in user from the userId header) ----

    private JsonObject caller(Req req) {
        String id = req.header("userId");
        JsonObject u = store.user(id);
        return u != null ? u : store.userByLoginName(id);
    }

    /** A staff row of the app server (itemType 3 = staff, as OldBranchAdapter lays it out). */
    private JsonObject staff(JsonObject u) {
        JsonObject dept = store.department(text(u, "departId"));
        JsonObject leader = null;
        for (JsonObject x : store.where("users", "departId", text(u, "departId"))) {
            if ("1".equals(text(x, "isLeader")) && x != u) {
                leader = x;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("itemType", 3);
        o.addProperty("emplid", text(u, "imAccount"));
        o.addProperty("name", text(u, "name"));
        o.addProperty("posnName", text(u, "duty"));
        o.addProperty("phone1", text(u, "phone"));
        o.addProperty("phone2", text(u, "tel"));
        o.addProperty("emailAddr", text(u, "mail"));
        o.addProperty("supervisorName", text(leader, "name"));
        o.addProperty("cmpnyName", text(store.object("company"), "compName"));
        o.addProperty("deptName", text(dept, "departName"));
        o.addProperty("deptid", text(u, "departId"));
        o.addProperty("photo", text(u, "photo").isEmpty() ? "" : server.absolute(text(u, "photo")));
        return o;
    }

    private JsonArray staffPage(List<JsonObject> users, int pageNumber, int size) {
        JsonArray list = new JsonArray();
        for (JsonObject u : page(users, pageNumber - 1, size)) {
            list.add(staff(u));
        }
        return list;
    }

    /**
     * listEmployee: on page 1 the sub-departments of parentId (none = the top ones; itemType 1 at the top level,
     * 2 below), then a page of the department's staff (itemType 3).
     */
    private Reply listEmployee(Req req) {
        String parent = req.str("parentId");
        int pageNumber = Math.max(1, req.integer("pageNumber", 1));
        int size = Math.max(1, req.integer("pageSize", 10));
        synchronized (store) {
            JsonArray data = new JsonArray();
            if (pageNumber == 1) {
                for (JsonObject d : childrenOf(parent.isEmpty() ? "0" : parent)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("itemType", parent.isEmpty() ? 1 : 2);
                    o.addProperty("name", text(d, "departName"));
                    o.addProperty("deptid", text(d, "departId"));
                    data.add(o);
                }
            }
            data.addAll(staffPage(usersIn(parent), pageNumber, size));
            return Reply.json(coded(200, "success", data));
        }
    }

    /** employeeDetail: one staff member by emplId (IM account, login account or staff number). */
    private Reply employeeDetail(Req req) {
        synchronized (store) {
            JsonObject u = store.userByLoginName(req.str("emplId"));
            return u == null ? Reply.json(coded(404, "员工不存在", null)) : Reply.json(coded(200, "success", staff(u)));
        }
    }

    /** listMyDepartmentEmployee: a page of the staff of the signed-in user's department. */
    private Reply listMyDepartmentEmployee(Req req) {
        synchronized (store) {
            JsonObject me = caller(req);
            if (me == null) {
                return Reply.json(coded(60002, "登录已失效", null));
            }
            return Reply.json(coded(200, "success", staffPage(usersIn(text(me, "departId")),
                    Math.max(1, req.integer("pageNumber", 1)), Math.max(1, req.integer("pageSize", 10)))));
        }
    }

    /** searchEmployee: a page of the staff matching searchWord (within deptid and below when given). */
    private Reply searchEmployee(Req req) {
        String word = req.str("searchWord");
        String dept = req.str("deptid");
        synchronized (store) {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject u : store.table("users")) {
                if (matches(u, word) && (dept.isEmpty() || isUnder(store, text(u, "departId"), dept))) {
                    found.add(u);
                }
            }
            return Reply.json(coded(200, "success", staffPage(found,
                    Math.max(1, req.integer("pageNumber", 1)), Math.max(1, req.integer("pageSize", 10)))));
        }
    }
}
