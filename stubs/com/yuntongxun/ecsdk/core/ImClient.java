// Stand-in for the vendor's IM SDK (not served): the SDK's connection to the IM part of the local
// server stand-in (stubs/localserver/ImService), JSON over HTTP under <server>/ecsdk/. The server
// is the system property rsperson.server (default http://127.0.0.1:18080). Requests run in order
// on one worker thread; results reach the app's listeners on the main looper.
package com.yuntongxun.ecsdk.core;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yuntongxun.ecsdk.ECError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ImClient {

    /** The server could not be reached or answered something unreadable. */
    public static final int ERR_NETWORK = 171000;
    /** An operation needs a logged-in account. */
    public static final int ERR_NOT_LOGGED_IN = 171001;
    /** A media file to send does not exist or can't be read. */
    public static final int ERR_FILE = 171002;

    public static final Gson GSON = new Gson();

    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "ECSDK-worker");
        t.setDaemon(true);
        return t;
    });
    private static final ExecutorService TRANSFER = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "ECSDK-transfer");
        t.setDaemon(true);
        return t;
    });
    private static Handler sMain;

    /** The session handed out by the server at login (null when logged out). */
    public static volatile String session;
    /** The logged-in account (null when logged out). */
    public static volatile String account;
    /** The last event of the session handed to the app (sent along when the session ends). */
    public static volatile long delivered;

    private ImClient() {
    }

    public static String server() {
        String s = System.getProperty("rsperson.server");
        return s != null && !s.isEmpty() ? s : "http://127.0.0.1:18080";
    }

    public static synchronized Handler main() {
        if (sMain == null) {
            sMain = new Handler(Looper.getMainLooper());
        }
        return sMain;
    }

    public static void onMain(Runnable r) {
        main().post(r);
    }

    /** Runs r on the worker thread (requests keep their order). */
    public static void work(Runnable r) {
        WORKER.execute(r);
    }

    /** Runs r on a transfer thread (uploads and downloads, which may take long). */
    public static void transfer(Runnable r) {
        TRANSFER.execute(r);
    }

    public static int code(JsonObject reply) {
        return reply.has("code") ? reply.get("code").getAsInt() : ERR_NETWORK;
    }

    public static ECError error(JsonObject reply) {
        int code = code(reply);
        String msg = code == 200 || !reply.has("msg") || reply.get("msg").isJsonNull() ? "" : reply.get("msg").getAsString();
        return new ECError(code, msg);
    }

    public static ECError error(int code, String msg) {
        return new ECError(code, msg);
    }

    /** A request for the logged-in session; null when logged out. */
    public static JsonObject request() {
        if (session == null) {
            return null;
        }
        JsonObject o = new JsonObject();
        o.addProperty("session", session);
        return o;
    }

    public static JsonObject notLoggedIn() {
        JsonObject o = new JsonObject();
        o.addProperty("code", ERR_NOT_LOGGED_IN);
        o.addProperty("msg", "not logged in");
        return o;
    }

    /** POSTs the JSON body to <server>/ecsdk/<op> and returns the reply (code ERR_NETWORK on failure). */
    public static JsonObject call(String op, JsonObject body) {
        if (body == null) {
            return notLoggedIn();
        }
        try {
            byte[] reply = post(server() + "/ecsdk/" + op, "application/json; charset=utf-8",
                    body.toString().getBytes(StandardCharsets.UTF_8));
            JsonElement e = JsonParser.parseString(new String(reply, StandardCharsets.UTF_8));
            if (e != null && e.isJsonObject()) {
                return e.getAsJsonObject();
            }
        } catch (IOException | RuntimeException e) {
            JsonObject o = new JsonObject();
            o.addProperty("code", ERR_NETWORK);
            o.addProperty("msg", String.valueOf(e.getMessage()));
            return o;
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", ERR_NETWORK);
        o.addProperty("msg", "bad reply");
        return o;
    }

    /** Uploads a local file; the reply carries "url", where the server serves its bytes. */
    public static JsonObject upload(File file, String name) {
        if (session == null) {
            return notLoggedIn();
        }
        try {
            byte[] data = readFile(file);
            String url = server() + "/ecsdk/file/upload?session=" + URLEncoder.encode(session, "UTF-8")
                    + "&name=" + URLEncoder.encode(name == null ? file.getName() : name, "UTF-8");
            JsonElement e = JsonParser.parseString(new String(post(url, "application/octet-stream", data),
                    StandardCharsets.UTF_8));
            if (e != null && e.isJsonObject()) {
                return e.getAsJsonObject();
            }
        } catch (IOException | RuntimeException e) {
            JsonObject o = new JsonObject();
            o.addProperty("code", ERR_FILE);
            o.addProperty("msg", String.valueOf(e.getMessage()));
            return o;
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", ERR_NETWORK);
        return o;
    }

    /** Progress of a download: bytes so far of the total (-1 when unknown). */
    public interface Progress {
        void onProgress(long total, long done);
    }

    /** Downloads url to the file (its folder is made); returns 200 or an error code. */
    public static int download(String url, File to, Progress progress) {
        HttpURLConnection c = null;
        try {
            c = (HttpURLConnection) new URL(url).openConnection();
            c.setConnectTimeout(10000);
            c.setReadTimeout(30000);
            int status = c.getResponseCode();
            if (status != 200) {
                return status == 404 ? 404 : ERR_NETWORK;
            }
            long total = c.getContentLengthLong();
            File dir = to.getAbsoluteFile().getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(to)) {
                byte[] buf = new byte[8192];
                long done = 0;
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    done += n;
                    if (progress != null) {
                        progress.onProgress(total, done);
                    }
                }
            }
            return 200;
        } catch (IOException | RuntimeException e) {
            return ERR_NETWORK;
        } finally {
            if (c != null) {
                c.disconnect();
            }
        }
    }

    public static JsonArray strings(String... values) {
        JsonArray a = new JsonArray();
        if (values != null) {
            for (String v : values) {
                a.add(v);
            }
        }
        return a;
    }

    public static String[] strings(JsonObject reply, String field) {
        if (!reply.has(field) || !reply.get(field).isJsonArray()) {
            return new String[0];
        }
        JsonArray a = reply.getAsJsonArray(field);
        String[] out = new String[a.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = a.get(i).getAsString();
        }
        return out;
    }

    public static <T> void addAll(List<T> into, JsonObject reply, String field, Class<T> type) {
        if (reply.has(field) && reply.get(field).isJsonArray()) {
            for (JsonElement e : reply.getAsJsonArray(field)) {
                into.add(GSON.fromJson(e, type));
            }
        }
    }

    private static byte[] post(String url, String contentType, byte[] body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            c.setConnectTimeout(10000);
            c.setReadTimeout(30000);
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", contentType);
            c.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body);
            }
            int status = c.getResponseCode();
            InputStream in = status >= 400 ? c.getErrorStream() : c.getInputStream();
            if (in == null) {
                throw new IOException("HTTP " + status);
            }
            try (InputStream i = in) {
                return readAll(i);
            }
        } finally {
            c.disconnect();
        }
    }

    private static byte[] readFile(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            return readAll(in);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
