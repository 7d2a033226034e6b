package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's server (it cannot be had): a small HTTPS and HTTP server on this machine
 * that answers the endpoints the app calls, from its own store ({@link Store}) and its own data
 * files (stubs/stubserver/data). The app reaches it through settings, not code: the JVM's
 * jdk.net.hosts.file maps the host names the code names to 127.0.0.1 (stubs/stubserver/hosts), and
 * javax.net.ssl.trustStore trusts its certificate (stubs/stubserver/server.p12, made by
 * make-keystore.sh). Every path is answered by the part after "/api_new/" (or the whole path for
 * the other services), whatever the host.
 *
 * Start it alone with: mvn -q compile exec:java -Dexec.mainClass=stubserver.AppServer
 */
public final class AppServer {

    /** Answers one call: the parameters sent (query string and form body) give the reply's JSON. */
    public interface Endpoint {
        Object answer(Map<String, String> params) throws Exception;
    }

    private static final Map<String, Endpoint> ENDPOINTS = new ConcurrentHashMap<>();
    /** The calls that had no endpoint or failed in it, as "path: reason". */
    private static final List<String> FAILURES = new CopyOnWriteArrayList<>();
    private static Store store;
    private static boolean started;

    private AppServer() {
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-in server answering on ports " + httpsPort() + " (HTTPS) and "
                + httpPort() + " (HTTP)");
    }

    /** Starts the server once per process; later calls return the same store. */
    public static synchronized Store start() throws Exception {
        if (started) {
            return store;
        }
        File base = new File(System.getProperty("stubserver.dir", "stubs/stubserver"));
        store = new Store(new File(base, "data"));
        Endpoints.register(store);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(address(), httpsPort()), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext(new File(base, "server.p12"))));
        HttpServer http = HttpServer.create(new InetSocketAddress(address(), httpPort()), 50);
        for (HttpServer server : new HttpServer[] {https, http}) {
            server.createContext("/", AppServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stubserver");
                t.setDaemon(true);
                return t;
            }));
            server.start();
        }
        started = true;
        return store;
    }

    /** The calls so far that had no endpoint or failed in it. */
    public static List<String> failures() {
        return new ArrayList<>(FAILURES);
    }

    /** Adds an endpoint under its path after "/api_new/" (or its whole path for other services). */
    public static void on(String path, Endpoint endpoint) {
        ENDPOINTS.put(path, endpoint);
    }

    /** The loopback address it listens on (stubserver.address; the hosts file must map to it). */
    private static String address() {
        return System.getProperty("stubserver.address", "127.0.0.1");
    }

    private static int httpsPort() {
        return Integer.getInteger("stubserver.https.port", 443);
    }

    private static int httpPort() {
        return Integer.getInteger("stubserver.http.port", 80);
    }

    private static SSLContext sslContext(File keyStoreFile) throws Exception {
        char[] password = "stubserver".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStoreFile)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int api = path.indexOf("/api_new/");
        String name = api >= 0 ? path.substring(api + "/api_new/".length()) : path.substring(1);
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (body.length > 0 && (type == null || type.contains("x-www-form-urlencoded"))) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        } else if (body.length > 0 && type.contains("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + "boundary=".length()), params);
        }
        // OAuth 1 parameters (Twitter's API) come in the Authorization header.
        String oauth = exchange.getRequestHeaders().getFirst("Authorization");
        if (oauth != null && oauth.startsWith("OAuth ")) {
            for (String pair : oauth.substring(6).split(",")) {
                String[] kv = pair.trim().split("=", 2);
                if (kv.length == 2) {
                    params.put(kv[0], URLDecoder.decode(kv[1].replace("\"", ""), "UTF-8"));
                }
            }
        }
        String token = exchange.getRequestHeaders().getFirst("X-Mashape-Key");
        if (token != null) {
            params.put("header_token", token);
        }
        Endpoint endpoint = ENDPOINTS.get(name);
        if (endpoint == null && name.indexOf('/') > 0) {
            // "a/*" answers every path under "a/" (a path that carries a value, as words/{word});
            // the endpoint reads the path from "path".
            endpoint = ENDPOINTS.get(name.substring(0, name.indexOf('/')) + "/*");
            params.put("path", name);
        }
        int status = 200;
        String reply;
        Object answer = null;
        if (endpoint == null) {
            status = 404;
            reply = error("no such endpoint: " + name).toString();
            FAILURES.add(name + ": unanswered " + params.keySet());
            System.err.println("stubserver: unanswered " + name + " " + params.keySet());
        } else {
            try {
                answer = endpoint.answer(params);
                reply = String.valueOf(answer);
            } catch (Exception e) {
                status = 500;
                reply = error(String.valueOf(e)).toString();
                FAILURES.add(name + ": " + e);
                e.printStackTrace();
            }
        }
        // An answer in bytes (a picture) goes out as it is; any other as JSON text.
        byte[] out = answer instanceof byte[] ? (byte[]) answer : reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", answer instanceof byte[] ? "application/octet-stream"
                : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** The reply the app's parsers read as a failure: {"error": true, "message": ...}. */
    public static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", true);
        o.addProperty("message", message);
        return o;
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    /**
     * The parts of a multipart body: each field by its name; a file part's bytes as an ISO-8859-1
     * string under its name (bytes = value.getBytes(ISO_8859_1)) and its file name under
     * "<name>.filename".
     */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> into) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (headerEnd < 0 || !name.find() || name.start() > headerEnd) {
                continue;
            }
            String value = part.substring(headerEnd + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(part);
            if (file.find() && file.start() < headerEnd) {
                into.put(name.group(1) + ".filename", file.group(1));
                into.put(name.group(1), value);
            } else {
                into.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
