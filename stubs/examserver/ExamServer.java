// Stand-in for the school's CBT exam server, which is not part of this project: a minimal exam
// page at "/" and the violation endpoint that ViolationReporter posts to, on 127.0.0.1 only.
// Start: java -cp target/classes examserver.ExamServer [port]
package examserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public final class ExamServer {
    /** A JSON object that has a "type" member. */
    private static final Pattern REPORT = Pattern.compile("\\s*\\{.*\"type\"\\s*:.*}\\s*", Pattern.DOTALL);
    private static final String PAGE = "<!DOCTYPE html><html><head><title>Ujian CBT</title></head>"
            + "<body><h1>Ujian CBT</h1><p>Server ujian siap.</p></body></html>";

    private final HttpServer server;
    /** Each report as received: {"fingerprint": header or null, "report": body}. */
    private final List<String> received = new ArrayList<>();

    private ExamServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Port 0 takes a free one. */
    public static ExamServer start(int port) throws IOException {
        return new ExamServer(port);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized List<String> received() {
        return new ArrayList<>(received);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        if (method.equals("POST") && path.equals("/api/exam/violation")) {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (!REPORT.matcher(body).matches()) {
                reply(exchange, 422, "application/json", "{\"error\":\"invalid report\"}");
                return;
            }
            String fingerprint = exchange.getRequestHeaders().getFirst("X-Device-Fingerprint");
            synchronized (this) {
                received.add("{\"fingerprint\":" + quote(fingerprint) + ",\"report\":" + body.trim() + "}");
            }
            reply(exchange, 201, "application/json", "{\"status\":\"recorded\"}");
        } else if (method.equals("GET") && path.equals("/api/exam/violations")) {
            reply(exchange, 200, "application/json", "[" + String.join(",", received()) + "]");
        } else if (method.equals("GET") && path.equals("/")) {
            reply(exchange, 200, "text/html; charset=utf-8", PAGE);
        } else {
            reply(exchange, 404, "application/json", "{\"error\":\"not found\"}");
        }
    }

    private static String quote(String value) {
        return value == null ? "null" : "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void reply(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        ExamServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Exam server stand-in on " + server.url());
    }
}
