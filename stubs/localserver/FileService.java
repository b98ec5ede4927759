// Stand-in (not the product's server): the file server's upload (POST /2015-03-26/Corp/yuntongxun/Upload/VTM
// ?appId=&userName=&fileName=..., raw bytes; reply {"statusCode":"000000","downloadUrl"}; 560053 = over 500 MB)
// used by moments, feedback pictures and merged messages, and the update package: at start it makes the small
// APK-like file (a zip holding a manifest text) that the version record's downloadUrl names, and the web bundles
// of the seed (zips for the hot-update plug-in), served from /files/.
package localserver;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static localserver.LocalServer.Reply;
import static localserver.LocalServer.Req;
import static localserver.Store.text;

final class FileService {

    static final String OK = "000000";
    static final String TOO_LARGE = "560053";
    static final String BAD_REQUEST = "560400";
    static final String UNKNOWN_APP = "560401";
    static final long MAX_BYTES = 500L * 1024 * 1024;

    private final LocalServer server;
    private final Store store;

    private FileService(LocalServer server) {
        this.server = server;
        this.store = server.store();
    }

    static void register(LocalServer server) {
        FileService s = new FileService(server);
        s.makeUpdatePackage();
        s.makeWebBundles();
        server.route("/2015-03-26/Corp/yuntongxun/Upload/VTM", s::upload);
        server.route("/rx/app.apk", s::latestPackage);
    }

    /** The version record's package, named by the last segment of its downloadUrl. */
    private void makeUpdatePackage() {
        String url = text(store.object("version"), "downloadUrl");
        updatePackage(store, url.substring(url.lastIndexOf('/') + 1));
    }

    /**
     * The stored file name, made first when it is the package the version record's downloadUrl names (so a
     * version record changed later still has its package); null for any other missing name.
     */
    static Store.StoredFile updatePackage(Store store, String name) {
        synchronized (store) {
            Store.StoredFile f = store.file(name);
            JsonObject v = store.object("version");
            String url = text(v, "downloadUrl");
            if (f == null && !name.isEmpty() && name.equals(url.substring(url.lastIndexOf('/') + 1))) {
                store.putFile(name, "application/vnd.android.package-archive", apk(text(v, "versionName"),
                        text(v, "versionCode")));
                f = store.file(name);
            }
            return f;
        }
    }

    /** The package of the current version record (the recommend-a-friend download link). */
    private Reply latestPackage(Req req) {
        synchronized (store) {
            String url = text(store.object("version"), "downloadUrl");
            Store.StoredFile f = updatePackage(store, url.substring(url.lastIndexOf('/') + 1));
            return f == null ? Reply.text(404, "text/plain; charset=utf-8", "no package")
                    : new Reply(200, f.contentType, f.data);
        }
    }

    /** The web bundles of the seed (webBundles: name and files), as zips served from /files/ (hot update). */
    private void makeWebBundles() {
        synchronized (store) {
            for (JsonObject b : store.table("webBundles")) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (ZipOutputStream zip = new ZipOutputStream(out)) {
                    for (java.util.Map.Entry<String, com.google.gson.JsonElement> f : b.getAsJsonObject("files").entrySet()) {
                        zip.putNextEntry(new ZipEntry(f.getKey()));
                        zip.write(f.getValue().getAsString().getBytes(StandardCharsets.UTF_8));
                        zip.closeEntry();
                    }
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
                store.putFile(text(b, "name"), "application/zip", out.toByteArray());
            }
        }
    }

    /** A small zip in the shape of an APK: a manifest text naming the version, and an empty classes.dex. */
    static byte[] apk(String versionName, String versionCode) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(("<manifest package=\"com.obrevo.rsperson\" versionCode=\"" + versionCode
                    + "\" versionName=\"" + versionName + "\"/>\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.closeEntry();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private static Reply status(int http, String code, String msg, String downloadUrl) {
        JsonObject o = new JsonObject();
        o.addProperty("statusCode", code);
        o.addProperty("statusMsg", msg);
        if (downloadUrl != null) {
            o.addProperty("downloadUrl", downloadUrl);
        }
        return Reply.json(http, o);
    }

    /** Stores the body as fileName for userName (an account) of appId; downloadUrl is where it is served. */
    private Reply upload(Req req) {
        String user = req.str("userName");
        String fileName = req.str("fileName").replaceAll("[^A-Za-z0-9._-]", "_");
        synchronized (store) {
            if (!req.str("appId").isEmpty() && !text(store.object("im"), "appId").equals(req.str("appId"))) {
                return status(200, UNKNOWN_APP, "appId 无效", null);
            }
            if (store.user(user) == null && store.userByLoginName(user) == null) {
                return status(200, BAD_REQUEST, "用户不存在", null);
            }
            if (fileName.isEmpty() || req.body.length == 0) {
                return status(200, BAD_REQUEST, "缺少文件", null);
            }
            if (req.body.length > MAX_BYTES) {
                return status(200, TOO_LARGE, "文件超过500M", null);
            }
            String name = "vtm_" + store.nextId() + "_" + fileName;
            store.putFile(name, contentType(fileName), req.body);
            return status(200, OK, "成功", server.absolute(name));
        }
    }

    static String contentType(String fileName) {
        String n = fileName.toLowerCase(java.util.Locale.ROOT);
        if (n.endsWith(".png")) {
            return "image/png";
        } else if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (n.endsWith(".gif")) {
            return "image/gif";
        } else if (n.endsWith(".mp4")) {
            return "video/mp4";
        } else if (n.endsWith(".amr")) {
            return "audio/amr";
        } else if (n.endsWith(".txt")) {
            return "text/plain; charset=utf-8";
        }
        return "application/octet-stream";
    }
}
