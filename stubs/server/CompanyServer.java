// Stand-in for the company's server (not available here): a small HTTP server on 127.0.0.1 that answers the paths,
// methods and bodies the app sends, from its own store (Store, one data directory):
//   /db/<clientId>...                       the client's document database, CouchDB style (DocumentApi);
//   /webservice_dev.php/api/v1/getToken,
//   /webservice_dev.php/api/v1/getCurrentUserData, forgotpassword, resetpassword   sign-in (SignIn);
//   /webservice_dev.php/api/v1/...          the REST calls: parts and prices, stock, purchase orders, job parts,
//                                           van stock, notes, invoices and payments, emails, PDFs ... (RestApi).
// Start in-process with CompanyServer.start(port, dataDir) (port 0 picks a free one) and stop(); or from a shell:
//   java -cp <test class path> server.CompanyServer 8085 target/server-data
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class CompanyServer {

    static final String API = "/webservice_dev.php/api/v1/";

    private final HttpServer http;
    private final ExecutorService pool;
    final Store store;
    private final SignIn signIn;
    private final DocumentApi documents;
    private final RestApi rest;

    private CompanyServer(HttpServer http, Store store) {
        this.http = http;
        this.store = store;
        store.address = address();
        this.signIn = new SignIn(store);
        this.documents = new DocumentApi(store);
        this.rest = new RestApi(store, documents);
        this.pool = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "company-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port) with its data in dataDir (filled from the seed when new). */
    public static CompanyServer start(int port, File dataDir) throws IOException {
        Store store = new Store(dataDir);
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 64);
        CompanyServer s = new CompanyServer(http, store);
        http.start();
        return s;
    }

    public static CompanyServer start(int port, String dataDir) throws IOException {
        return start(port, new File(dataDir));
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The address to give the app (its server setting), e.g. http://127.0.0.1:8085/ */
    public String address() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8085;
        String dir = args.length > 1 ? args[1] : "target/server-data";
        CompanyServer s = start(port, dir);
        System.out.println("company server listening on " + s.address() + " (data in " + new File(dir).getAbsolutePath() + ")");
    }

    private void handle(HttpExchange ex) throws IOException {
        Req req = new Req(ex);
        try {
            String path = req.path;
            if (path.equals("/db") || path.startsWith("/db/")) {
                documents.handle(req);
            } else if (path.startsWith(API) || path.equals(API.substring(0, API.length() - 1))) {
                String rel = path.length() > API.length() ? path.substring(API.length()) : "";
                if (!signIn.handle(req, rel)) rest.handle(req, rel);
            } else if (path.equals("/")) {
                req.json(200, Json.of("server", "company server stand-in", "db", "/db/", "api", API));
            } else {
                req.error(404, 0, "no such path: " + path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (!req.sent) req.error(500, 0, "server error: " + e);
        } finally {
            ex.close();
        }
    }

    /** One request and its answer. */
    static final class Req {
        final HttpExchange ex;
        final String method;
        final String path;
        /** Decoded path segments (empty ones dropped). */
        final List<String> seg = new ArrayList<>();
        final Map<String, String> query = new LinkedHashMap<>();
        private byte[] body;
        private Map<String, String> form;
        boolean sent;

        Req(HttpExchange ex) {
            this.ex = ex;
            this.method = ex.getRequestMethod().toUpperCase();
            String raw = ex.getRequestURI().getRawPath();
            this.path = raw == null ? "/" : raw.replaceAll("/{2,}", "/");
            for (String s : path.split("/")) {
                if (!s.isEmpty()) seg.add(decode(s));
            }
            parseQuery(ex.getRequestURI().getRawQuery(), query);
        }

        static String decode(String s) {
            try {
                return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
            } catch (Exception e) {
                return s;
            }
        }

        static void parseQuery(String raw, Map<String, String> into) {
            if (raw == null) return;
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                try {
                    k = URLDecoder.decode(k, "UTF-8");
                    v = URLDecoder.decode(v, "UTF-8");
                } catch (Exception ignored) {
                    // keep the raw text
                }
                if (!into.containsKey(k)) into.put(k, v);
            }
        }

        String q(String name) {
            return query.get(name);
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        byte[] body() throws IOException {
            if (body == null) body = ex.getRequestBody().readAllBytes();
            return body;
        }

        String bodyText() throws IOException {
            return new String(body(), StandardCharsets.UTF_8);
        }

        /** The body as JSON (an empty object when there is none or it is a form). */
        JsonObject jsonBody() throws IOException {
            String t = bodyText().trim();
            if (t.startsWith("{")) {
                return JsonParser.parseString(t).getAsJsonObject();
            }
            JsonObject o = new JsonObject();
            for (Map.Entry<String, String> e : form().entrySet()) o.addProperty(e.getKey(), e.getValue());
            return o;
        }

        JsonElement jsonAny() throws IOException {
            String t = bodyText().trim();
            return t.isEmpty() ? new JsonObject() : JsonParser.parseString(t);
        }

        /** Form fields of an application/x-www-form-urlencoded body. */
        Map<String, String> form() throws IOException {
            if (form == null) {
                form = new LinkedHashMap<>();
                String t = bodyText().trim();
                if (!t.startsWith("{") && !t.startsWith("[")) parseQuery(t, form);
            }
            return form;
        }

        /** A parameter from the query or the form body. */
        String param(String name) throws IOException {
            String v = query.get(name);
            if (v == null && !method.equals("GET")) v = form().get(name);
            return v;
        }

        /** The user identifier of a Basic Authorization header ("client_<clientId>_<userId>_<loginType>"), or null. */
        String basicUser() {
            String h = header("Authorization");
            if (h == null || !h.regionMatches(true, 0, "Basic ", 0, 6)) return null;
            try {
                String plain = new String(Base64.getDecoder().decode(h.substring(6).trim()), StandardCharsets.UTF_8);
                int colon = plain.indexOf(':');
                return colon < 0 ? plain : plain.substring(0, colon);
            } catch (IllegalArgumentException e) {
                return null;
            }
        }

        void json(int code, JsonElement body) throws IOException {
            send(code, "application/json; charset=utf-8", Store.GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
        }

        /** The app's error shape: {"error":{"error_code":code,"error_msg":message}}. */
        void error(int status, int code, String message) throws IOException {
            json(status, Json.of("error", Json.of("error_code", code, "error_msg", message)));
        }

        void send(int code, String contentType, byte[] bytes) throws IOException {
            sent = true;
            ex.getResponseHeaders().set("Content-Type", contentType);
            if (method.equals("HEAD")) {
                ex.sendResponseHeaders(code, -1);
                return;
            }
            ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
            if (bytes.length > 0) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(bytes);
                }
            }
        }
    }
}
