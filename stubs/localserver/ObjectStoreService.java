// Stand-in (not a cloud service): a small path-style object store for the Cordova storage plug-ins (AliOSS through
// the OSS SDK, MMinIO through the S3 SDK): PUT / GET (with a byte range) / HEAD / DELETE /<bucket>/<key> for the
// buckets of the seed (buckets), objects kept in memory with their MD5 ETag; and the federation (STS) endpoint
// GET /sts/token that hands out short-lived keys {StatusCode, AccessKeyId, AccessKeySecret, SecurityToken,
// Expiration}. An object request must carry one of those keys (the Authorization header's key id); the
// signatures themselves are not recomputed. S3 "aws-chunked" upload bodies are decoded. Multipart uploads (the
// OSS SDK's resumable upload): POST ?uploads starts one, PUT ?partNumber=&uploadId= keeps a part, GET ?uploadId=
// lists the parts, POST ?uploadId= joins them in part order into the object, DELETE ?uploadId= drops them. Errors as
// XML <Error><Code>..</Code><Message>..</Message></Error>.
package localserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static localserver.Store.text;

final class ObjectStoreService {

    static final long KEY_LIFETIME_MS = 60 * 60 * 1000L;

    /** One stored object. */
    private static final class StoredObject {
        final byte[] data;
        final String contentType;
        final String etag;
        final long modified;

        StoredObject(byte[] data, String contentType) {
            this.data = data;
            this.contentType = contentType;
            this.etag = Store.md5Bytes(data);
            this.modified = System.currentTimeMillis();
        }
    }

    private final Store store;
    private final Map<String, StoredObject> objects = new HashMap<>();
    /** Multipart uploads in progress: upload id -> (bucket/key, its parts by number). */
    private final Map<String, String> uploadTargets = new HashMap<>();
    private final Map<String, TreeMap<Integer, StoredObject>> uploadParts = new HashMap<>();

    private ObjectStoreService(LocalServer server) {
        this.store = server.store();
    }

    static void register(LocalServer server) {
        ObjectStoreService s = new ObjectStoreService(server);
        server.route("/sts/token", req -> s.issueKeys());
        for (JsonObject b : server.store().table("buckets")) {
            server.handle("/" + text(b, "name"), s::handle);
        }
    }

    // ---- federation keys ----

    private LocalServer.Reply issueKeys() {
        long expires = System.currentTimeMillis() + KEY_LIFETIME_MS;
        JsonObject key = new JsonObject();
        key.addProperty("AccessKeyId", "STS." + UUID.randomUUID().toString().replace("-", "").substring(0, 16));
        key.addProperty("AccessKeySecret", UUID.randomUUID().toString().replace("-", ""));
        key.addProperty("SecurityToken", UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", ""));
        key.addProperty("expires", expires);
        synchronized (store) {
            store.table("stsKeys").add(key);
        }
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonObject o = new JsonObject();
        o.addProperty("StatusCode", 200);
        o.addProperty("AccessKeyId", text(key, "AccessKeyId"));
        o.addProperty("AccessKeySecret", text(key, "AccessKeySecret"));
        o.addProperty("SecurityToken", text(key, "SecurityToken"));
        o.addProperty("Expiration", iso.format(new Date(expires)));
        return LocalServer.Reply.json(o);
    }

    private static final Pattern S3_KEY = Pattern.compile("Credential=([^/,\\s]+)/");
    private static final Pattern OSS_KEY = Pattern.compile("^OSS\\s+([^:\\s]+):");

    /** True when the request names a live issued key (S3 "AWS4-HMAC-SHA256 Credential=ID/..", OSS "OSS ID:sig"). */
    private boolean authorised(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null) {
            return false;
        }
        Matcher m = S3_KEY.matcher(auth);
        Matcher o = OSS_KEY.matcher(auth);
        String id = m.find() ? m.group(1) : o.find() ? o.group(1) : null;
        if (id == null) {
            return false;
        }
        synchronized (store) {
            JsonObject key = store.first("stsKeys", "AccessKeyId", id);
            return key != null && key.get("expires").getAsLong() > System.currentTimeMillis();
        }
    }

    // ---- objects ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            serve(ex);
        } finally {
            ex.close();
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = URLDecoder.decode(ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/"), "UTF-8");
        String rest = path.substring(1);
        int slash = rest.indexOf('/');
        String bucket = slash < 0 ? rest : rest.substring(0, slash);
        String key = slash < 0 ? "" : rest.substring(slash + 1);
        byte[] body = readAll(ex.getRequestBody());
        String method = ex.getRequestMethod();
        if (store.first("buckets", "name", bucket) == null) {
            error(ex, 404, "NoSuchBucket", "The specified bucket does not exist");
            return;
        }
        if (!authorised(ex)) {
            error(ex, 403, "InvalidAccessKeyId", "The access key is not valid or has expired");
            return;
        }
        if (key.isEmpty()) {
            String query = ex.getRequestURI().getRawQuery();
            if ("GET".equals(method) && query != null && query.startsWith("location")) {
                xml(ex, 200, "<LocationConstraint>" + text(store.first("buckets", "name", bucket), "region")
                        + "</LocationConstraint>");
            } else if ("HEAD".equals(method) || "GET".equals(method)) {
                // Listing a bucket always answers an empty ListBucketResult that carries only the
                // bucket name. S3 and OSS list the stored objects in Contents entries.
                xml(ex, 200, "<ListBucketResult><Name>" + bucket + "</Name></ListBucketResult>");
            } else {
                error(ex, 405, "MethodNotAllowed", "Not supported on a bucket");
            }
            return;
        }
        String id = bucket + "/" + key;
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        if (query.containsKey("uploads") || query.containsKey("uploadId")) {
            multipart(ex, method, bucket, key, id, query, body);
            return;
        }
        switch (method) {
            case "PUT":
            case "POST": {
                String sha = ex.getRequestHeaders().getFirst("x-amz-content-sha256");
                byte[] data = sha != null && sha.startsWith("STREAMING-") ? unchunk(body) : body;
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                StoredObject o = new StoredObject(data, type == null ? "application/octet-stream" : type);
                synchronized (objects) {
                    objects.put(id, o);
                }
                headers(ex, o);
                ex.sendResponseHeaders(200, -1);
                return;
            }
            case "DELETE":
                synchronized (objects) {
                    objects.remove(id);
                }
                requestId(ex);
                ex.sendResponseHeaders(204, -1);
                return;
            case "GET":
            case "HEAD": {
                StoredObject o;
                synchronized (objects) {
                    o = objects.get(id);
                }
                if (o == null) {
                    error(ex, 404, "NoSuchKey", "The specified key does not exist.");
                    return;
                }
                headers(ex, o);
                ex.getResponseHeaders().set("Content-Type", o.contentType);
                ex.getResponseHeaders().set("Accept-Ranges", "bytes");
                int from = 0;
                int to = o.data.length - 1;
                int status = 200;
                String range = ex.getRequestHeaders().getFirst("Range");
                Matcher r = range == null ? null : Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range);
                if (r != null && r.matches() && o.data.length > 0) {
                    from = r.group(1).isEmpty() ? Math.max(0, o.data.length - Integer.parseInt(r.group(2))) : Integer.parseInt(r.group(1));
                    to = r.group(1).isEmpty() || r.group(2).isEmpty() ? o.data.length - 1 : Math.min(o.data.length - 1, Integer.parseInt(r.group(2)));
                    if (from > to) {
                        error(ex, 416, "InvalidRange", "The requested range is not satisfiable");
                        return;
                    }
                    status = 206;
                    ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + o.data.length);
                }
                int length = to - from + 1;
                if ("HEAD".equals(method)) {
                    ex.getResponseHeaders().set("Content-Length", String.valueOf(length));
                    ex.sendResponseHeaders(status, -1);
                    return;
                }
                ex.sendResponseHeaders(status, length == 0 ? -1 : length);
                if (length > 0) {
                    try (OutputStream out = ex.getResponseBody()) {
                        out.write(o.data, from, length);
                    }
                }
                return;
            }
            default:
                error(ex, 405, "MethodNotAllowed", "The specified method is not allowed");
        }
    }

    private void multipart(HttpExchange ex, String method, String bucket, String key, String id,
                           Map<String, String> query, byte[] body) throws IOException {
        String head = "<Bucket>" + bucket + "</Bucket><Key>" + key + "</Key>";
        if ("POST".equals(method) && query.containsKey("uploads")) {
            String uploadId = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.ROOT);
            synchronized (objects) {
                uploadTargets.put(uploadId, id);
                uploadParts.put(uploadId, new TreeMap<>());
            }
            xml(ex, 200, "<InitiateMultipartUploadResult>" + head + "<UploadId>" + uploadId
                    + "</UploadId></InitiateMultipartUploadResult>");
            return;
        }
        String uploadId = query.get("uploadId");
        TreeMap<Integer, StoredObject> parts;
        synchronized (objects) {
            parts = id.equals(uploadTargets.get(uploadId)) ? uploadParts.get(uploadId) : null;
        }
        if (parts == null) {
            error(ex, 404, "NoSuchUpload", "The specified upload does not exist.");
            return;
        }
        switch (method) {
            case "PUT": {
                int number;
                try {
                    // Any integer is kept as a part number, including zero, negatives and values
                    // above 10000. S3 and OSS reject numbers outside 1 to 10000 with
                    // InvalidArgument.
                    number = Integer.parseInt(query.get("partNumber"));
                } catch (NumberFormatException e) {
                    error(ex, 400, "InvalidArgument", "Part number must be an integer between 1 and 10000");
                    return;
                }
                StoredObject part = new StoredObject(body, "application/octet-stream");
                synchronized (objects) {
                    parts.put(number, part);
                }
                headers(ex, part);
                ex.sendResponseHeaders(200, -1);
                return;
            }
            case "GET": {
                StringBuilder list = new StringBuilder("<ListPartsResult>" + head + "<UploadId>" + uploadId
                        + "</UploadId><IsTruncated>false</IsTruncated>");
                synchronized (objects) {
                    for (Map.Entry<Integer, StoredObject> e : parts.entrySet()) {
                        list.append("<Part><PartNumber>").append(e.getKey()).append("</PartNumber><ETag>\"")
                                .append(e.getValue().etag).append("\"</ETag><Size>").append(e.getValue().data.length)
                                .append("</Size></Part>");
                    }
                }
                xml(ex, 200, list.append("</ListPartsResult>").toString());
                return;
            }
            case "POST": {
                // The request body's part list is ignored, and every kept part is joined in
                // part-number order. S3 and OSS join only the parts and ETags named in the
                // CompleteMultipartUpload body and reject a part that does not match with
                // InvalidPart.
                ByteArrayOutputStream joined = new ByteArrayOutputStream();
                synchronized (objects) {
                    for (StoredObject part : parts.values()) {
                        joined.write(part.data, 0, part.data.length);
                    }
                    uploadTargets.remove(uploadId);
                    uploadParts.remove(uploadId);
                }
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                StoredObject o = new StoredObject(joined.toByteArray(), type == null || type.startsWith("application/xml")
                        ? "application/octet-stream" : type);
                synchronized (objects) {
                    objects.put(id, o);
                }
                // The ETag sent back is the MD5 of the whole joined data. S3 gives a multipart
                // object an ETag built from the parts' digests, followed by a dash and the part
                // count.
                xml(ex, 200, "<CompleteMultipartUploadResult><Location>/" + id + "</Location>" + head + "<ETag>\""
                        + o.etag + "\"</ETag></CompleteMultipartUploadResult>");
                return;
            }
            case "DELETE":
                synchronized (objects) {
                    uploadTargets.remove(uploadId);
                    uploadParts.remove(uploadId);
                }
                requestId(ex);
                ex.sendResponseHeaders(204, -1);
                return;
            default:
                error(ex, 405, "MethodNotAllowed", "The specified method is not allowed");
        }
    }

    /** The query's parameters ("uploads" alone maps to ""). */
    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> out = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                out.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return out;
    }

    private static void requestId(HttpExchange ex) {
        String id = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.ROOT);
        ex.getResponseHeaders().set("x-oss-request-id", id);
        ex.getResponseHeaders().set("x-amz-request-id", id);
    }

    private static void headers(HttpExchange ex, StoredObject o) {
        requestId(ex);
        SimpleDateFormat http = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        http.setTimeZone(TimeZone.getTimeZone("GMT"));
        ex.getResponseHeaders().set("ETag", "\"" + o.etag + "\"");
        ex.getResponseHeaders().set("Last-Modified", http.format(new Date(o.modified)));
    }

    private static void xml(HttpExchange ex, int status, String xml) throws IOException {
        byte[] data = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + xml).getBytes(StandardCharsets.UTF_8);
        requestId(ex);
        ex.getResponseHeaders().set("Content-Type", "application/xml");
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : data.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(data);
            }
        }
    }

    private static void error(HttpExchange ex, int status, String code, String message) throws IOException {
        xml(ex, status, "<Error><Code>" + code + "</Code><Message>" + message + "</Message><RequestId>"
                + UUID.randomUUID() + "</RequestId><HostId>localserver</HostId></Error>");
    }

    /** Decodes an aws-chunked body: "<hex size>;chunk-signature=..\r\n<data>\r\n" ... up to the 0-size chunk. */
    static byte[] unchunk(byte[] body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int i = 0;
        while (i < body.length) {
            int eol = indexOfCrlf(body, i);
            if (eol < 0) {
                break;
            }
            String head = new String(body, i, eol - i, StandardCharsets.US_ASCII);
            int semi = head.indexOf(';');
            int size = Integer.parseInt((semi < 0 ? head : head.substring(0, semi)).trim(), 16);
            if (size == 0) {
                break;
            }
            out.write(body, eol + 2, size);
            i = eol + 2 + size + 2;
        }
        return out.toByteArray();
    }

    private static int indexOfCrlf(byte[] b, int from) {
        for (int i = from; i + 1 < b.length; i++) {
            if (b[i] == '\r' && b[i + 1] == '\n') {
                return i;
            }
        }
        return -1;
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
