// Server stand-in (a stand-in for the app's backend, which can't be had): HTTP server on 127.0.0.1.
package server;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * A small working replacement of the app's backend for runs and tests. It listens on 127.0.0.1,
 * answers the endpoints registered with {@link #on} (see {@link AppEndpoints}) from state seeded
 * by {@code stubs/server/seed.json} (system property {@code stub.seed} overrides the path), and
 * keeps every request it received for tests ({@link #requests()}, {@link #lastRequest}).
 * <p>
 * Answers use the app's flat envelope: {@code state} "11" on success, otherwise a {@code note}
 * and, when the session is not valid, {@code needLogin}. Bodies are plain JSON, which the app's
 * {@code DecodeUtils.decode} passes on unchanged. The app reaches it when the stored
 * {@code env_config} names {@link #getBaseUrl()} as domain and payment URL.
 */
public class StubServer {

    /**
     * Answers one endpoint. It returns the JSON answer (see {@link #ok}, {@link #fail},
     * {@link #needLogin}) or a {@link FileBody} for a download.
     */
    public interface Handler {
        Object handle(StubRequest request) throws Exception;
    }

    /**
     * The bytes of a download; Range requests are answered from them.
     */
    public static final class FileBody {
        final byte[] bytes;
        final String contentType;

        public FileBody(byte[] bytes, String contentType) {
            this.bytes = bytes;
            this.contentType = contentType;
        }
    }

    /**
     * Thrown by a handler to answer with the given envelope at once (e.g. a session is needed).
     */
    public static final class Answer extends RuntimeException {
        private static final long serialVersionUID = 1L;

        final JSONObject body;

        public Answer(JSONObject body) {
            super(body.getString("note"), null, false, false);
            this.body = body;
        }
    }

    public static final String STATE_OK = "11";
    public static final String STATE_FAIL = "0";

    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private final List<StubRequest> requests = new ArrayList<>();
    private final StubState state;
    private HttpServer server;
    private ExecutorService executor;
    private String baseUrl;

    public StubServer() {
        this(StubState.load());
    }

    public StubServer(StubState state) {
        this.state = state;
        AppEndpoints.register(this);
        AccountEndpoints.register(this);
        ProductEndpoints.register(this);
        BookingEndpoints.register(this);
        PaymentEndpoints.register(this);
        FlightEndpoints.register(this);
        ServiceEndpoints.register(this);
    }

    /**
     * Registers (or replaces) the handler of a path such as "api/user/login"; a path ending in
     * "/*" (e.g. "files/img/*") takes every path below it.
     */
    public StubServer on(String path, Handler handler) {
        handlers.put(trimSlash(path), handler);
        return this;
    }

    /**
     * The handler registered for the path, or null (lets a group share a path with an earlier one).
     */
    Handler handler(String path) {
        return handlers.get(trimSlash(path));
    }

    /**
     * Starts listening on 127.0.0.1.
     *
     * @param port the port, or 0 for a free one
     * @return the port listened on
     */
    public synchronized int start(int port) throws IOException {
        if (server != null) {
            return server.getAddress().getPort();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "stub-server");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        server.start();
        int actual = server.getAddress().getPort();
        baseUrl = "http://127.0.0.1:" + actual + "/";
        return actual;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            executor = null;
        }
    }

    /**
     * The base URL to use as the app's domain and payment URL, e.g. "http://127.0.0.1:8080/"
     * (ends with "/"), or null before {@link #start}.
     */
    public String getBaseUrl() {
        return baseUrl;
    }

    public StubState getState() {
        return state;
    }

    /**
     * Every request received so far, oldest first.
     */
    public List<StubRequest> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /**
     * The latest request to the path (e.g. "api/user/login"), or null.
     */
    public StubRequest lastRequest(String path) {
        String wanted = trimSlash(path);
        synchronized (requests) {
            for (int i = requests.size() - 1; i >= 0; i--) {
                if (requests.get(i).getPath().equals(wanted)) {
                    return requests.get(i);
                }
            }
        }
        return null;
    }

    public void clearRequests() {
        synchronized (requests) {
            requests.clear();
        }
    }

    /**
     * A success envelope: state "11".
     */
    public static JSONObject ok() {
        JSONObject body = new JSONObject(true);
        body.put("state", STATE_OK);
        return body;
    }

    /**
     * A failure envelope: state "0" and the note the app shows.
     */
    public static JSONObject fail(String note) {
        JSONObject body = new JSONObject(true);
        body.put("state", STATE_FAIL);
        body.put("note", note);
        return body;
    }

    /**
     * A failure that makes the app sign out and open the welcome screen.
     */
    public static JSONObject needLogin(String note) {
        JSONObject body = fail(note);
        body.put("needLogin", true);
        return body;
    }

    /**
     * Starts the server (port from the first argument, default a free one) and prints its base URL.
     */
    public static void main(String[] args) throws IOException {
        StubServer stub = new StubServer();
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        stub.start(port);
        System.out.println(stub.getBaseUrl());
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            StubRequest request = StubRequest.read(exchange);
            synchronized (requests) {
                requests.add(request);
            }
            Handler handler = handlers.get(request.getPath());
            int slash = request.getPath().lastIndexOf('/');
            if (handler == null && slash > 0) {
                handler = handlers.get(request.getPath().substring(0, slash) + "/*");
                request.setTail(request.getPath().substring(slash + 1));
            }
            if (handler == null) {
                sendText(exchange, 404, "no such endpoint: /" + request.getPath());
                return;
            }
            Object answer;
            try {
                answer = handler.handle(request);
            } catch (Answer early) {
                answer = early.body;
            }
            if (answer instanceof FileBody) {
                sendFile(exchange, request, (FileBody) answer);
            } else if (answer == null) {
                sendText(exchange, 404, "not found: /" + request.getPath());
            } else {
                byte[] json = JSON.toJSONString(answer, SerializerFeature.DisableCircularReferenceDetect)
                        .getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                send(exchange, 200, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendText(exchange, 500, String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    /**
     * Answers "Range: bytes=N-" with 206 and the rest of the file, and a start past the end with
     * 416; without a range the whole file.
     */
    private static void sendFile(HttpExchange exchange, StubRequest request, FileBody file) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", file.contentType);
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        long start = 0;
        String range = request.header("Range");
        if (range != null && range.startsWith("bytes=")) {
            String first = range.substring("bytes=".length()).split("-", 2)[0].trim();
            if (!first.isEmpty()) {
                start = Long.parseLong(first);
            }
        }
        int length = file.bytes.length;
        if (start == 0) {
            send(exchange, 200, file.bytes);
        } else if (start >= length) {
            exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
            exchange.sendResponseHeaders(416, -1);
        } else {
            byte[] rest = new byte[(int) (length - start)];
            System.arraycopy(file.bytes, (int) start, rest, 0, rest.length);
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (length - 1) + "/" + length);
            send(exchange, 206, rest);
        }
    }

    private static void sendText(HttpExchange exchange, int code, String text) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        send(exchange, code, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            exchange.sendResponseHeaders(code, -1);
            return;
        }
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String trimSlash(String path) {
        String trimmed = path;
        while (trimmed.startsWith("/")) {
            trimmed = trimmed.substring(1);
        }
        return trimmed;
    }
}
