/*
 * Stand-in for the app's servers: ONE small HTTP server (the JDK's com.sun.net.httpserver) on this
 * machine that answers every host key the app asks BootGuide for.
 *
 * Start it: tests call StubServer.start(0) (any free port; baseUrl() says where); a run starts
 * `java -cp <classes> stub.server.StubServer [port]` (default 8090, the port the app's
 * assets/bootguide.xml names). Data files are read from stubs/data (or -Dstub.data=<dir>).
 *
 * Routing: host KEY answers the paths under /KEY/ (the address the boot guide gives it), and the
 * requests that name it in their host_type header (the app's CallFactoryProxy keeps only scheme,
 * host and port of that address).
 *
 * Adding a host: write a class implementing StubServer.Host that computes its answers from its
 * data files under stubs/data/<host>/, add one line for it to HOSTS below, and give its key an
 * address in stubs/data/bootguide/keys.txt ("KEY {base}KEY/"). In every answer, {base} becomes
 * the address this server was reached at.
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StubServer {
    /** One host of the app: answers the requests sent to its key. */
    public interface Host {
        Answer answer(Req req) throws IOException;
    }

    static final Map<String, Host> HOSTS = new LinkedHashMap<>();

    static {
        HOSTS.put("BOOT_GUIDE", new BootGuideHost());
        HOSTS.put("BOOT_GUIDE2", new BootGuideHost());
        HOSTS.put("CMS", new CmsHost());
        HOSTS.put("SEARCH", new SearchHost());
        HOSTS.put("RECOMMEND", SmallHosts.RECOMMEND);
        HOSTS.put("SERVER_TIME", SmallHosts.SERVER_TIME);
        HOSTS.put("CITY_CODE", SmallHosts.CITY_CODE);
        HOSTS.put("ACTIVATE", SmallHosts.ACTIVATE);
        HOSTS.put("CDN", SmallHosts.CDN);
        HOSTS.put("H5", SmallHosts.H5);
        HOSTS.put("ACTIVATE2", SmallHosts.ACTIVATE);
        HOSTS.put("WEATHER", new WeatherHost());
        HOSTS.put("PERMISSTION_CHECK", PlayerHosts.PERMISSTION_CHECK);
        HOSTS.put("TENCENT_URL", SmallHosts.TENCENT_URL);
        HOSTS.put("AD", PlayerHosts.AD);
        HOSTS.put("PAY", PlayerHosts.PAY_VIP);
        HOSTS.put("DML", PlayerHosts.DML);
        HOSTS.put("USER", UserHosts.USER);
        HOSTS.put("USER_BEHAVIOR", UserHosts.USER_BEHAVIOR);
        HOSTS.put("VERSION_UP", UserHosts.VERSION_UP);
        HOSTS.put("PAY", LauncherHosts.PAY);
        HOSTS.put("PRODUCT", BillingHosts.PRODUCT);
        HOSTS.put("POINT", PointHosts.POINT);
        HOSTS.put("TICKET", PointHosts.TICKET);
    }

    /** A request as a host sees it: path without the /KEY prefix, decoded query. */
    public static final class Req {
        public final String method;
        public final String path;
        public final Map<String, String> query = new LinkedHashMap<>();
        public final String body;
        /** Where this server was reached, e.g. "http://localhost:8090/". */
        public final String base;
        private final HttpExchange exchange;

        Req(HttpExchange exchange, String path, String body) {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            this.path = path;
            this.body = body;
            String host = exchange.getRequestHeaders().getFirst("Host");
            this.base = "http://" + (host != null ? host : "localhost:" + exchange.getLocalAddress().getPort()) + "/";
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
        }

        public String param(String name, String def) {
            String value = query.get(name);
            return value == null || value.isEmpty() ? def : value;
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        private static String decode(String s) {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        }
    }

    /** A reply: status, content type and body. */
    public static final class Answer {
        final int status;
        final String type;
        final String body;
        final byte[] bytes;

        public Answer(int status, String type, String body) {
            this(status, type, body, null);
        }

        /** A binary reply (bytes) or a text one (body). */
        public Answer(int status, String type, String body, byte[] bytes) {
            this.status = status;
            this.type = type;
            this.body = body;
            this.bytes = bytes;
        }

        public static Answer json(String body) {
            return new Answer(200, "application/json; charset=utf-8", body);
        }

        public static Answer notFound() {
            return new Answer(404, "text/plain", "not found");
        }
    }

    private final HttpServer server;

    private StubServer(HttpServer server) {
        this.server = server;
    }

    /** Starts the server on this machine's loopback interface; port 0 picks a free one. */
    public static StubServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", StubServer::handle);
        server.start();
        return new StubServer(server);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The address of this server, by name. */
    public String baseUrl() {
        return "http://localhost:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Answer answer;
        try {
            String path = exchange.getRequestURI().getPath();
            String key = exchange.getRequestHeaders().getFirst("host_type");
            // The ad SDK names its host in a BaseUrl header and keeps only its scheme, host and port.
            String baseUrl = exchange.getRequestHeaders().getFirst("BaseUrl");
            if (key == null && baseUrl != null) key = baseUrl.replaceAll("^\\w+://[^/]+/?([^/]*).*$", "$1");
            int slash = path.indexOf('/', 1);
            String first = slash > 0 ? path.substring(1, slash) : path.substring(1);
            if (HOSTS.containsKey(first)) {
                key = first;
                path = slash > 0 ? path.substring(slash) : "/";
            }
            // A picture any host names (e.g. POINT/img/points_rule.png, PRODUCT/img/vip_bg.png) is the CDN's.
            Host host = path.startsWith("/img/") ? SmallHosts.CDN : key == null ? null : HOSTS.get(key);
            Req req = new Req(exchange, path, read(exchange.getRequestBody()));
            answer = host == null ? null : host.answer(req);
            if (answer == null) {
                answer = Answer.notFound();
            } else if (answer.bytes == null) {
                answer = new Answer(answer.status, answer.type, answer.body.replace("{base}", req.base));
            }
        } catch (RuntimeException e) {
            answer = new Answer(500, "text/plain", String.valueOf(e));
        }
        byte[] bytes = answer.bytes != null ? answer.bytes : answer.body.getBytes(StandardCharsets.UTF_8);
        int status = answer.status;
        // A file asked for in part ("Range: bytes=FROM-[TO]", as downloaders do) gets that part.
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && answer.bytes != null && status == 200 && range.matches("bytes=\\d+-\\d*")) {
            String[] r = range.substring(6).split("-", -1);
            int from = Integer.parseInt(r[0]);
            int to = r[1].isEmpty() ? bytes.length - 1 : Math.min(Integer.parseInt(r[1]), bytes.length - 1);
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
            bytes = java.util.Arrays.copyOfRange(bytes, from, to + 1);
            status = 206;
        }
        exchange.getResponseHeaders().set("Content-Type", answer.type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("stub server at " + server.baseUrl());
    }
}
