// Stand-in (not the product's server): the local HTTP server that answers every endpoint the app calls, from the
// state kept in Store (seeded from stubs/localserver/seed.json). The app is pointed at it by the system property
// rsperson.server (e.g. http://127.0.0.1:18080). Plain JDK com.sun.net.httpserver, loopback only, behind a small
// relay that takes one request per connection and collapses a leading "//" of the request path (the JDK server
// refuses those, and the app's BASE_URL + "/path" calls send them).
package localserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LocalServer {

    /** One endpoint: computes its reply from the request and the store. */
    public interface Endpoint {
        Reply serve(Req req) throws Exception;
    }

    private final HttpServer server;
    private final ServerSocket front;
    private final ExecutorService executor;
    private final Store store;
    private final String url;
    private final Map<String, Endpoint> routes = new ConcurrentHashMap<>();
    private final Map<String, Endpoint> prefixRoutes = new ConcurrentHashMap<>();
    private final Map<String, Endpoint> lastSegmentRoutes = new ConcurrentHashMap<>();

    private LocalServer(HttpServer server, ServerSocket front, Store store) {
        this.server = server;
        this.front = front;
        this.store = store;
        this.url = "http://127.0.0.1:" + front.getLocalPort();
        this.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "localserver");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::dispatch);
    }

    /** Starts the server on 127.0.0.1:port (0 = a free port) with a fresh store read from the seed file. */
    public static LocalServer start(int port) {
        try {
            InetAddress loopback = InetAddress.getLoopbackAddress();
            ServerSocket front = new ServerSocket();
            front.setReuseAddress(true);
            front.bind(new InetSocketAddress(loopback, port), 50);
            HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
            LocalServer server = new LocalServer(http, front, Store.fromSeed(Store.SEED_FILE));
            AppService.register(server);
            PbsService.register(server);
            RedPacketService.register(server);
            ImService im = ImService.register(server);
            ImRestService imRest = ImRestService.register(server, im);
            ContactsService.register(server);
            FriendService.register(server);
            LoginService.register(server);
            CircleService.register(server, im);
            FavoriteService.register(server);
            EmojiService.register(server);
            InfoService.register(server);
            MapService.register(server);
            FileService.register(server);
            RestService.register(server, imRest);
            FileSpaceService.register(server);
            ObjectStoreService.register(server);
            http.start();
            Thread acceptor = new Thread(server::accept, "localserver-accept");
            acceptor.setDaemon(true);
            acceptor.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** scheme://host:port of this server, without a trailing slash: the value for rsperson.server. */
    public String url() {
        return url;
    }

    /** host:port, as the login reply hands out server addresses without a scheme. */
    public String hostPort() {
        return url.substring("http://".length());
    }

    public Store store() {
        return store;
    }

    public void stop() {
        try {
            front.close();
        } catch (IOException ignored) {
            // already closed
        }
        server.stop(0);
        executor.shutdownNow();
    }

    private void accept() {
        while (!front.isClosed()) {
            try {
                Socket client = front.accept();
                executor.execute(() -> relay(client));
            } catch (IOException | java.util.concurrent.RejectedExecutionException e) {
                if (front.isClosed()) {
                    return;
                }
            }
        }
    }

    /** Passes one request to the HTTP server (path mended, "Connection: close") and its reply back. */
    private void relay(Socket client) {
        try (Socket c = client; Socket s = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort())) {
            InputStream fromClient = new BufferedInputStream(c.getInputStream());
            String head = readHead(fromClient);
            if (head == null) {
                return;
            }
            int a = head.indexOf(' ');
            int b = head.indexOf(' ', a + 1);
            int eol = head.indexOf("\r\n");
            if (a > 0 && b > a && b < eol) {
                String target = head.substring(a + 1, b);
                if (target.startsWith("//")) {
                    head = head.substring(0, a + 1) + target.replaceFirst("^/+", "/") + head.substring(b);
                }
            }
            s.getOutputStream().write(closing(head).getBytes(StandardCharsets.ISO_8859_1));
            s.getOutputStream().flush();
            executor.execute(() -> pipe(fromClient, s));
            InputStream fromServer = new BufferedInputStream(s.getInputStream());
            String replyHead = readHead(fromServer);
            if (replyHead == null) {
                return;
            }
            OutputStream toClient = c.getOutputStream();
            toClient.write(closing(replyHead).getBytes(StandardCharsets.ISO_8859_1));
            byte[] buf = new byte[8192];
            int n;
            while ((n = fromServer.read(buf)) > 0) {
                toClient.write(buf, 0, n);
            }
            toClient.flush();
        } catch (IOException ignored) {
            // the client or the server went away
        }
    }

    private static void pipe(InputStream from, Socket to) {
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = from.read(buf)) > 0) {
                to.getOutputStream().write(buf, 0, n);
            }
        } catch (IOException ignored) {
            // the exchange is over
        }
    }

    /** The header block (ISO-8859-1, with its final blank line), or null at end of stream. */
    private static String readHead(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int ch;
        while ((ch = in.read()) >= 0) {
            sb.append((char) ch);
            if (sb.length() >= 4 && sb.charAt(sb.length() - 1) == '\n' && sb.lastIndexOf("\r\n\r\n") == sb.length() - 4) {
                return sb.toString();
            }
            if (sb.length() > 65536) {
                throw new IOException("header too long");
            }
        }
        return null;
    }

    /**
     * The header block with its Connection headers replaced by "Connection: close", and each header name in its
     * usual case ("Content-Type"; the JDK server sends "Content-type", which clients that look names up exactly miss).
     */
    private static String closing(String head) {
        StringBuilder out = new StringBuilder();
        for (String line : head.split("\r\n")) {
            if (!line.isEmpty() && !line.toLowerCase(Locale.ROOT).startsWith("connection:")) {
                int colon = out.length() == 0 ? -1 : line.indexOf(':');
                for (int i = 0; i < line.length(); i++) {
                    char c = line.charAt(i);
                    out.append(i < colon && (i == 0 || line.charAt(i - 1) == '-') ? Character.toUpperCase(c) : c);
                }
                out.append("\r\n");
            }
        }
        return out.append("Connection: close\r\n\r\n").toString();
    }

    /** Hands every request whose path starts with pathPrefix to h (the longest matching prefix wins). */
    public void handle(String pathPrefix, HttpHandler h) {
        server.createContext(pathPrefix, h);
    }

    /** Serves exactly this path (a trailing slash of the request is ignored). */
    public void route(String path, Endpoint endpoint) {
        routes.put(path, endpoint);
    }

    /** Serves every path below this prefix, when no exact route matches. */
    public void routePrefix(String prefix, Endpoint endpoint) {
        prefixRoutes.put(prefix, endpoint);
    }

    /**
     * Serves any path whose last segment is this name (case ignored), when neither an exact nor a prefix route
     * matches: for clients whose path prefix is set elsewhere (the login plug-in's PBS calls).
     */
    public void routeLastSegment(String name, Endpoint endpoint) {
        lastSegmentRoutes.put(name.toLowerCase(Locale.ROOT), endpoint);
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Req req = new Req(exchange);
            Endpoint endpoint = find(req.path);
            reply = endpoint == null ? Reply.notFound(req.path) : endpoint.serve(req);
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.text(500, "text/plain; charset=utf-8", String.valueOf(e));
        }
        send(exchange, reply);
    }

    private Endpoint find(String path) {
        String p = path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        p = p.replaceAll("/{2,}", "/");
        Endpoint e = routes.get(p);
        if (e != null) {
            return e;
        }
        String best = null;
        for (String prefix : prefixRoutes.keySet()) {
            if (p.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                best = prefix;
            }
        }
        if (best != null) {
            return prefixRoutes.get(best);
        }
        String last = p.substring(p.lastIndexOf('/') + 1).toLowerCase(Locale.ROOT);
        return lastSegmentRoutes.get(last);
    }

    static void send(HttpExchange exchange, Reply reply) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        byte[] data = reply.data;
        boolean head = "HEAD".equalsIgnoreCase(exchange.getRequestMethod());
        exchange.sendResponseHeaders(reply.status, head || data.length == 0 ? -1 : data.length);
        if (!head && data.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(data);
            }
        }
        exchange.close();
    }

    /** A parsed request: path, query, headers, body and the parameters the app sent. */
    public static final class Req {
        public final String method;
        public final String path;
        public final Headers headers;
        public final byte[] body;
        public final Map<String, String> query = new LinkedHashMap<>();
        private JsonObject params;

        Req(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            headers = exchange.getRequestHeaders();
            body = readAll(exchange.getRequestBody());
            parseForm(exchange.getRequestURI().getRawQuery(), query);
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The whole body as a JSON object (empty when the body is not a JSON object). */
        public JsonObject json() {
            try {
                JsonElement e = JsonParser.parseString(bodyText());
                return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            } catch (RuntimeException e) {
                return new JsonObject();
            }
        }

        /**
         * The parameters, whatever the wrapping: a PBS body {"Request":{"head":..,"body":{..}}}, an app envelope
         * {..., "params":{..}} (also as a JSON string), a plain JSON object, a form body; query parameters join in.
         */
        public synchronized JsonObject params() {
            if (params != null) {
                return params;
            }
            JsonObject p = new JsonObject();
            for (Map.Entry<String, String> q : query.entrySet()) {
                p.addProperty(q.getKey(), q.getValue());
            }
            String text = bodyText().trim();
            if (text.startsWith("{")) {
                JsonObject j = json();
                JsonObject inner = j;
                JsonElement request = j.has("Request") ? j.get("Request") : j.get("request");
                JsonElement requestBody = request != null && request.isJsonObject() ? request.getAsJsonObject().get("body") : null;
                if (requestBody != null && requestBody.isJsonObject()) {
                    inner = requestBody.getAsJsonObject();
                } else if (j.has("params")) {
                    JsonElement pe = j.get("params");
                    if (pe.isJsonPrimitive()) {
                        try {
                            pe = JsonParser.parseString(pe.getAsString());
                        } catch (RuntimeException ignored) {
                            // not JSON text: keep the envelope itself
                        }
                    }
                    if (pe.isJsonObject()) {
                        inner = pe.getAsJsonObject();
                    }
                }
                for (Map.Entry<String, JsonElement> e : inner.entrySet()) {
                    p.add(e.getKey(), e.getValue());
                }
            } else if (!text.isEmpty() && text.contains("=")) {
                Map<String, String> form = new LinkedHashMap<>();
                parseForm(text, form);
                for (Map.Entry<String, String> f : form.entrySet()) {
                    p.addProperty(f.getKey(), f.getValue());
                }
            }
            params = p;
            return p;
        }

        /** A parameter as text ("" when absent or null); numbers and booleans as their text. */
        public String str(String key) {
            JsonElement e = params().get(key);
            if (e == null || e.isJsonNull()) {
                return "";
            }
            if (e.isJsonPrimitive()) {
                com.google.gson.JsonPrimitive pr = e.getAsJsonPrimitive();
                if (pr.isNumber()) {
                    double d = pr.getAsDouble();
                    return d == Math.rint(d) && !Double.isInfinite(d) ? String.valueOf((long) d) : pr.getAsString();
                }
                return pr.getAsString();
            }
            return e.toString();
        }

        public int integer(String key, int def) {
            String s = str(key).trim();
            if (s.isEmpty()) {
                return def;
            }
            try {
                return (int) Double.parseDouble(s);
            } catch (NumberFormatException e) {
                return def;
            }
        }

        public String header(String name) {
            String v = headers.getFirst(name);
            return v == null ? "" : v;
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

        private static void parseForm(String raw, Map<String, String> into) {
            if (raw == null || raw.isEmpty()) {
                return;
            }
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                try {
                    String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                    String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                    into.put(k, v);
                } catch (java.io.UnsupportedEncodingException | IllegalArgumentException e) {
                    into.put(pair, "");
                }
            }
        }
    }

    /** A reply: status, content type and bytes. */
    public static final class Reply {
        public final int status;
        public final String contentType;
        public final byte[] data;

        public Reply(int status, String contentType, byte[] data) {
            this.status = status;
            this.contentType = contentType;
            this.data = data;
        }

        public static Reply json(JsonElement json) {
            return json(200, json);
        }

        public static Reply json(int status, JsonElement json) {
            return text(status, "application/json; charset=utf-8", json.toString());
        }

        public static Reply text(int status, String contentType, String text) {
            return new Reply(status, contentType, text.getBytes(StandardCharsets.UTF_8));
        }

        static Reply notFound(String path) {
            JsonObject o = new JsonObject();
            o.addProperty("code", 404);
            o.addProperty("msg", "no such endpoint: " + path);
            return json(404, o);
        }
    }

    /** The PBS envelope {"Response":{"head":{"statusCode","statusMsg"},"body":..}} ("000000" = success). */
    public static JsonObject pbs(String statusCode, String statusMsg, JsonElement body) {
        JsonObject head = new JsonObject();
        head.addProperty("statusCode", statusCode);
        head.addProperty("statusMsg", statusMsg);
        JsonObject response = new JsonObject();
        response.add("head", head);
        response.add("body", body == null ? new JsonObject() : body);
        JsonObject root = new JsonObject();
        root.add("Response", response);
        return root;
    }

    /** The app server envelope {"code":int,"msg":..,"data":..} (200 = success). */
    public static JsonObject coded(int code, String msg, JsonElement data) {
        JsonObject root = new JsonObject();
        root.addProperty("code", code);
        root.addProperty("msg", msg);
        if (data != null) {
            root.add("data", data);
        }
        return root;
    }

    /** Absolute URL on this server for a path or file name stored in the seed (already absolute ones stay). */
    public String absolute(String pathOrName) {
        if (pathOrName == null || pathOrName.isEmpty()) {
            return pathOrName;
        }
        if (pathOrName.startsWith("http://") || pathOrName.startsWith("https://")) {
            return pathOrName;
        }
        return url + (pathOrName.startsWith("/") ? pathOrName : "/files/" + pathOrName);
    }

    /** Port from the first argument (default 18080); prints the URL and serves until killed. */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        LocalServer server = start(port);
        System.out.println(server.url());
    }
}
