// Stand-in (not the product's server): the other PBS calls of the login plug-in (com.yuntongxun.plugin.login.net
// .UserRequestService): image captcha, SMS code (the "sent" codes are kept in the store's smsCodes table and
// printed, as no SMS can go out), code check, password change, user info (nick, signature, phone, avatar),
// feedback. The environment-config call looks up a licence key: like a licence server it always refuses.
// PBS envelopes, "000000" = success.
package localserver;

import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

import static localserver.LocalServer.Reply;
import static localserver.LocalServer.Req;
import static localserver.LocalServer.pbs;
import static localserver.Store.text;

final class LoginService {

    static final String OK = "000000";
    static final String BAD_REQUEST = "900400";
    static final String NO_USER = "900404";
    static final String WRONG_CAPTCHA = "900310";
    static final String WRONG_SMS_CODE = "900311";
    static final String TOO_MANY_SMS = "900312";
    static final String WRONG_PASSWORD = "900313";
    static final String LICENCE_REFUSED = "900403";

    static final long CODE_LIFETIME_MS = 5 * 60 * 1000L;
    static final int SMS_PER_DAY = 10;

    private static final SecureRandom RANDOM = new SecureRandom();

    private final LocalServer server;
    private final Store store;

    private LoginService(LocalServer server) {
        this.server = server;
        this.store = server.store();
    }

    static void register(LocalServer server) {
        LoginService s = new LoginService(server);
        String[][] routes = {
                {"/common/login/getImgCode", "getImgCode"},
                {"/common/login/getVerifyCode", "getVerifyCode"},
                {"/common/login/checkSMSCode", "checkSMSCode"},
                {"/common/login/updatePwd", "updatePwd"},
                {"/common/login/getEnvironmentConfig", "getEnvironmentConfig"},
                {"/common/userInfo/setUserInfo", "setUserInfo"},
                {"/common/feedback/addFeedBack", "addFeedBack"},
        };
        LocalServer.Endpoint[] endpoints = {s::imgCode, s::verifyCode, s::checkSmsCode, s::updatePwd,
                s::environmentConfig, s::setUserInfo, s::feedback};
        for (int i = 0; i < routes.length; i++) {
            server.route(routes[i][0], endpoints[i]);
            server.routeLastSegment(routes[i][1], endpoints[i]);
        }
    }

    // ---- codes (also used by PbsService's client auth) ----

    private static String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }

    /** True when text is the live captcha of codeKey (case ignored); the captcha is used up either way. */
    static boolean takeCaptcha(Store store, String codeKey, String text) {
        synchronized (store) {
            JsonObject c = store.first("captchas", "codeKey", codeKey);
            if (c == null) {
                return false;
            }
            store.table("captchas").remove(c);
            return text != null && text.trim().equalsIgnoreCase(text(c, "code"))
                    && System.currentTimeMillis() - c.get("created").getAsLong() <= CODE_LIFETIME_MS;
        }
    }

    /** The live SMS code row of mobile equal to code, or null. */
    static JsonObject smsCode(Store store, String mobile, String code) {
        synchronized (store) {
            if (code == null || code.trim().isEmpty()) {
                return null;
            }
            List<JsonObject> rows = store.where("smsCodes", "mobile", mobile);
            for (int i = rows.size() - 1; i >= 0; i--) {
                JsonObject r = rows.get(i);
                if (!Store.flag(r, "used") && code.trim().equals(text(r, "code"))
                        && System.currentTimeMillis() - r.get("created").getAsLong() <= CODE_LIFETIME_MS) {
                    return r;
                }
            }
            return null;
        }
    }

    /** The user with this phone number (or other login name), or null. */
    static JsonObject userByPhone(Store store, String mobile) {
        JsonObject u = store.first("users", "phone", mobile);
        return u != null ? u : store.userByLoginName(mobile);
    }

    // ---- endpoints ----

    /** A new 4-digit captcha for codeKey, as a PNG in Base64 (imgBase64). */
    private Reply imgCode(Req req) {
        String codeKey = req.str("codeKey");
        if (codeKey.isEmpty()) {
            return Reply.json(pbs(BAD_REQUEST, "缺少codeKey", null));
        }
        String code = digits(4);
        synchronized (store) {
            JsonObject old = store.first("captchas", "codeKey", codeKey);
            if (old != null) {
                store.table("captchas").remove(old);
            }
            JsonObject c = new JsonObject();
            c.addProperty("codeKey", codeKey);
            c.addProperty("code", code);
            c.addProperty("created", System.currentTimeMillis());
            store.table("captchas").add(c);
        }
        JsonObject body = new JsonObject();
        body.addProperty("imgBase64", Base64.getEncoder().encodeToString(captchaPng(code)));
        return Reply.json(pbs(OK, "成功", body));
    }

    /**
     * Sends (stores) a 6-digit code to mobilenum after the image captcha (codeKey/imgCode, when a codeKey is given)
     * checks out; flag "1" (forgotten password) needs a user with that number. Body {type, sms_notice_num}.
     */
    private Reply verifyCode(Req req) {
        String mobile = req.str("mobilenum").trim();
        String flag = req.str("flag");
        String codeKey = req.str("codeKey");
        if (mobile.isEmpty()) {
            return Reply.json(pbs(BAD_REQUEST, "请输入手机号", null));
        }
        synchronized (store) {
            if (!codeKey.isEmpty() && !takeCaptcha(store, codeKey, req.str("imgCode"))) {
                return Reply.json(pbs(WRONG_CAPTCHA, "图片验证码错误", null));
            }
            if ("1".equals(flag) && userByPhone(store, mobile) == null) {
                return Reply.json(pbs(NO_USER, "该手机号未注册", null));
            }
            long now = System.currentTimeMillis();
            int today = 0;
            for (JsonObject r : store.where("smsCodes", "mobile", mobile)) {
                if (now - r.get("created").getAsLong() < 24L * 3600 * 1000) {
                    today++;
                }
            }
            if (today >= SMS_PER_DAY) {
                return Reply.json(pbs(TOO_MANY_SMS, "今日短信次数已用完", null));
            }
            String code = digits(6);
            JsonObject r = new JsonObject();
            r.addProperty("mobile", mobile);
            r.addProperty("code", code);
            r.addProperty("flag", flag);
            r.addProperty("created", now);
            store.table("smsCodes").add(r);
            System.out.println("[localserver] SMS code for " + mobile + ": " + code);
            JsonObject body = new JsonObject();
            body.addProperty("type", req.str("type").isEmpty() ? "1" : req.str("type"));
            body.addProperty("sms_notice_num", String.valueOf(SMS_PER_DAY - today - 1));
            return Reply.json(pbs(OK, "成功", body));
        }
    }

    /** Checks code against the live codes sent to mobilenum (the code stays usable for updatePwd). */
    private Reply checkSmsCode(Req req) {
        synchronized (store) {
            return smsCode(store, req.str("mobilenum").trim(), req.str("code")) == null
                    ? Reply.json(pbs(WRONG_SMS_CODE, "验证码错误或已过期", null))
                    : Reply.json(pbs(OK, "成功", null));
        }
    }

    /**
     * Password change: type "0" = auth is the SMS code sent to mobilenum (forgotten password); type "1" = the
     * user (mobilenum: phone or login name) proves the old password (oldPwd or auth, MD5). new_pwd = MD5 of the
     * new password. Body {clientPwd, modifypasswd}.
     */
    private Reply updatePwd(Req req) {
        String mobile = req.str("mobilenum").trim();
        String type = req.str("type");
        String auth = req.str("auth");
        String newPwd = req.str("new_pwd").trim();
        if (newPwd.isEmpty()) {
            return Reply.json(pbs(BAD_REQUEST, "请输入新密码", null));
        }
        synchronized (store) {
            JsonObject user = userByPhone(store, mobile);
            if (user == null) {
                return Reply.json(pbs(NO_USER, "用户不存在", null));
            }
            if ("0".equals(type)) {
                JsonObject code = smsCode(store, text(user, "phone"), auth);
                if (code == null) {
                    code = smsCode(store, mobile, auth);
                }
                if (code == null) {
                    return Reply.json(pbs(WRONG_SMS_CODE, "验证码错误或已过期", null));
                }
                code.addProperty("used", true);
            } else if (!store.passwordMd5Matches(user, req.str("oldPwd")) && !store.passwordMd5Matches(user, auth)) {
                return Reply.json(pbs(WRONG_PASSWORD, "原密码错误", null));
            }
            store.setPasswordMd5(user, newPwd);
            user.remove("mustChangePassword");
            JsonObject body = new JsonObject();
            body.addProperty("clientPwd", store.clientPwd(user));
            body.addProperty("modifypasswd", "1");
            return Reply.json(pbs(OK, "成功", body));
        }
    }

    /** The licence-key lookup of the app servers: always refused (no key is valid here). */
    private Reply environmentConfig(Req req) {
        return Reply.json(pbs(LICENCE_REFUSED, "授权码无效", null));
    }

    /**
     * Saves the user's nickname (as the name), signature, phone and avatar (photo_content = Base64 picture,
     * photo_type PNG/JPG) when given. Body {photoUrl, photoMd5}.
     */
    private Reply setUserInfo(Req req) {
        String account = req.str("account");
        synchronized (store) {
            JsonObject user = store.user(account);
            if (user == null) {
                user = store.userByLoginName(account);
            }
            if (user == null) {
                return Reply.json(pbs(NO_USER, "用户不存在", null));
            }
            if (!req.str("nickname").trim().isEmpty()) {
                user.addProperty("name", req.str("nickname").trim());
            }
            if (req.params().has("signature") && !req.params().get("signature").isJsonNull()) {
                user.addProperty("signature", req.str("signature"));
            }
            if (!req.str("mobilenum").trim().isEmpty()) {
                user.addProperty("phone", req.str("mobilenum").trim());
            }
            String content = req.str("photo_content");
            if (!content.isEmpty()) {
                byte[] data;
                try {
                    data = Base64.getMimeDecoder().decode(content);
                } catch (IllegalArgumentException e) {
                    return Reply.json(pbs(BAD_REQUEST, "头像数据错误", null));
                }
                String ext = "JPG".equalsIgnoreCase(req.str("photo_type")) ? "jpg" : "png";
                String name = "avatar_" + text(user, "imAccount") + "_" + store.nextId() + "." + ext;
                store.putFile(name, "jpg".equals(ext) ? "image/jpeg" : "image/png", data);
                user.addProperty("photo", name);
            }
            user.addProperty("modified", System.currentTimeMillis());
            String photo = text(user, "photo").isEmpty() ? "" : server.absolute(text(user, "photo"));
            JsonObject body = new JsonObject();
            body.addProperty("photoUrl", photo);
            body.addProperty("photoMd5", photo.isEmpty() ? "" : Store.md5(photo));
            return Reply.json(pbs(OK, "成功", body));
        }
    }

    /** Keeps a feedback (text, picture URLs, version) of account in the store's feedbacks table. */
    private Reply feedback(Req req) {
        String account = req.str("account");
        String text = req.str("feedback");
        synchronized (store) {
            if (store.user(account) == null) {
                return Reply.json(pbs(NO_USER, "用户不存在", null));
            }
            if (text.trim().isEmpty() && req.str("image").trim().isEmpty()) {
                return Reply.json(pbs(BAD_REQUEST, "请输入反馈内容", null));
            }
            JsonObject row = new JsonObject();
            row.addProperty("id", store.nextId());
            row.addProperty("account", account);
            row.addProperty("feedback", text);
            row.addProperty("image", req.str("image"));
            row.addProperty("clientVersion", req.str("clientVersion"));
            row.addProperty("created", System.currentTimeMillis());
            store.table("feedbacks").add(row);
            JsonObject body = new JsonObject();
            body.addProperty("id", text(row, "id"));
            return Reply.json(pbs(OK, "成功", body));
        }
    }

    // ---- captcha picture: the digits drawn from a 3x5 pixel font, scaled ----

    private static final String[] FONT = {
            "111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
            "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"};

    static byte[] captchaPng(String code) {
        int scale = 6;
        int w = (code.length() * 4 + 1) * scale;
        int h = 7 * scale;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                img.setRGB(x, y, 0xF2F2F2);
            }
        }
        for (int i = 0; i < code.length(); i++) {
            String glyph = FONT[code.charAt(i) - '0'];
            for (int gy = 0; gy < 5; gy++) {
                for (int gx = 0; gx < 3; gx++) {
                    if (glyph.charAt(gy * 3 + gx) == '1') {
                        for (int py = 0; py < scale; py++) {
                            for (int px = 0; px < scale; px++) {
                                img.setRGB((1 + i * 4 + gx) * scale + px, (1 + gy) * scale + py, 0x1A3C8C);
                            }
                        }
                    }
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
