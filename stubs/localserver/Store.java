// Stand-in (not the product's server): the state of the local server (users, company, departments, apps, to-dos,
// adverts, version, message centre, files, PC-login QR codes, ...), seeded from stubs/localserver/seed.json.
// Every endpoint reads and changes it; all methods are synchronized on the store.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

public class Store {

    /** The seed file, relative to the project root (the working directory of the tests and of the README start). */
    public static final String SEED_FILE = "stubs/localserver/seed.json";

    /** A stored file: its bytes and content type. */
    public static final class StoredFile {
        public final String contentType;
        public final byte[] data;

        StoredFile(String contentType, byte[] data) {
            this.contentType = contentType;
            this.data = data;
        }
    }

    private final JsonObject seed;
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Map<String, StoredFile> files = new HashMap<>();
    private final AtomicLong ids = new AtomicLong(100000);

    private Store(JsonObject seed) {
        this.seed = seed;
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (e.getValue().isJsonArray()) {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonElement row : e.getValue().getAsJsonArray()) {
                    if (row.isJsonObject()) {
                        rows.add(row.getAsJsonObject().deepCopy());
                    }
                }
                tables.put(e.getKey(), rows);
            }
        }
        for (JsonObject image : table("images")) {
            files.put(image.get("name").getAsString(), new StoredFile("image/png",
                    png(image.get("color").getAsString(), image.get("w").getAsInt(), image.get("h").getAsInt())));
        }
    }

    public static Store fromSeed(String path) {
        try {
            String text = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
            return new Store(JsonParser.parseString(text).getAsJsonObject());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A seed object (e.g. "company", "im", "version", "appParams"), live: changes stay in the store. */
    public synchronized JsonObject object(String name) {
        JsonElement e = seed.get(name);
        if (e == null || !e.isJsonObject()) {
            JsonObject o = new JsonObject();
            seed.add(name, o);
            return o;
        }
        return e.getAsJsonObject();
    }

    /** A table of rows (e.g. "users", "departments", "apps", "todos"), live; created empty when absent. */
    public synchronized List<JsonObject> table(String name) {
        List<JsonObject> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(name, rows);
        }
        return rows;
    }

    /** The rows of a table whose field equals value (compared as text). */
    public synchronized List<JsonObject> where(String table, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : table(table)) {
            if (value != null && value.equals(text(row, field))) {
                out.add(row);
            }
        }
        return out;
    }

    /** The first row of a table whose field equals value, or null. */
    public synchronized JsonObject first(String table, String field, String value) {
        List<JsonObject> rows = where(table, field, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public long nextId() {
        return ids.incrementAndGet();
    }

    // ---- users ----

    /** The user with this IM account (the "account" of every reply), or null. */
    public synchronized JsonObject user(String imAccount) {
        return first("users", "imAccount", imAccount);
    }

    /** The user who signs in with this name: login account, phone, mail, staff number or IM account. */
    public synchronized JsonObject userByLoginName(String loginName) {
        if (loginName == null || loginName.isEmpty()) {
            return null;
        }
        for (String field : new String[]{"account", "phone", "mail", "staffNo", "imAccount"}) {
            JsonObject u = first("users", field, loginName);
            if (u != null) {
                return u;
            }
        }
        return null;
    }

    /** True when md5 (hex, any case) is the MD5 of the user's password. */
    public synchronized boolean passwordMd5Matches(JsonObject user, String md5) {
        return md5 != null && passwordMd5(user).equalsIgnoreCase(md5.trim());
    }

    /** The lower-case MD5 of the user's password (kept as such once a client set it by its MD5). */
    public synchronized String passwordMd5(JsonObject user) {
        String kept = text(user, "passwordMd5");
        return kept.isEmpty() ? md5(text(user, "password")) : kept.toLowerCase();
    }

    public synchronized void setPassword(JsonObject user, String password) {
        user.addProperty("password", password);
        user.remove("passwordMd5");
    }

    /** Sets the password by its MD5, as the password-change calls send it. */
    public synchronized void setPasswordMd5(JsonObject user, String md5) {
        user.addProperty("passwordMd5", md5.trim().toLowerCase());
        user.remove("password");
    }

    /** The user's session secret handed out by client auth (clientPwd), made at the first sign-in and kept. */
    public synchronized String clientPwd(JsonObject user) {
        String pwd = text(user, "clientPwd");
        if (pwd.isEmpty()) {
            pwd = md5(text(user, "imAccount") + ":" + text(user, "password") + ":" + nextId());
            user.addProperty("clientPwd", pwd);
        }
        return pwd;
    }

    public synchronized JsonObject department(String departId) {
        return first("departments", "departId", departId);
    }

    // ---- files ----

    public synchronized void putFile(String name, String contentType, byte[] data) {
        files.put(name, new StoredFile(contentType, data));
    }

    public synchronized StoredFile file(String name) {
        return files.get(name);
    }

    // ---- helpers ----

    /** A field as text ("" when absent or null; whole numbers without ".0"). */
    public static String text(JsonObject o, String field) {
        if (o == null) {
            return "";
        }
        JsonElement e = o.get(field);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        if (e.isJsonPrimitive()) {
            if (e.getAsJsonPrimitive().isNumber()) {
                double d = e.getAsDouble();
                return d == Math.rint(d) ? String.valueOf((long) d) : e.getAsString();
            }
            return e.getAsString();
        }
        return e.toString();
    }

    public static boolean flag(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e != null && e.isJsonPrimitive() && (e.getAsJsonPrimitive().isBoolean() ? e.getAsBoolean()
                : "true".equalsIgnoreCase(e.getAsString()) || "1".equals(e.getAsString()));
    }

    /** The text values of an array field (empty when absent). */
    public static List<String> texts(JsonObject o, String field) {
        List<String> out = new ArrayList<>();
        JsonElement e = o == null ? null : o.get(field);
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                out.add(x.isJsonPrimitive() ? x.getAsString() : x.toString());
            }
        }
        return out;
    }

    public static JsonArray array(List<? extends JsonElement> rows) {
        JsonArray a = new JsonArray();
        for (JsonElement r : rows) {
            a.add(r);
        }
        return a;
    }

    public static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The lower-case hex MD5 of bytes. */
    public static String md5Bytes(byte[] data) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A solid PNG of the colour RRGGBB. */
    static byte[] png(String rrggbb, int w, int h) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(Integer.parseInt(rrggbb, 16)).getRGB();
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                img.setRGB(x, y, rgb);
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
