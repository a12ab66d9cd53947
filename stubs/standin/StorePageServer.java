/*
 * Stand-in for the app's store page, where the update check reads the published version (the
 * real store can't be had here): a small HTTP server on 127.0.0.1 whose page names version, by
 * default the app's own 0.2.0.5, as the store page does: [[["0.2.0.5"]].
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public final class StorePageServer {
    public static volatile String version = "0.2.0.5";

    private StorePageServer() {
    }

    /** Starts the server on a free port and returns the address the app appends its package to. */
    public static String start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = ("<html><script>AF_initDataCallback({data:[[[\"" + version + "\"]]]});</script></html>")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/store/apps/details?id=";
    }
}
