/*
 * Stand-in for the feedback server that DialogWriteFeedback sends to (the real one can't be had
 * here): a small HTTP server on 127.0.0.1 that answers "ok" and keeps each received msg, in order.
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FeedbackServer {
    public static final List<String> received = new CopyOnWriteArrayList<>();

    private FeedbackServer() {
    }

    /** Starts the server on a free port and returns the address the app appends its message to. */
    public static String start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                if (pair.startsWith("msg=")) {
                    received.add(URLDecoder.decode(pair.substring(4), StandardCharsets.UTF_8));
                }
            }
            byte[] body = "ok".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/send.php?chat=CHAT_ID&msg=";
    }
}
