// Stand-in for the in-app backend, which can't be had here: a small HTTP server on loopback that
// serves the campaigns of a JSON file by app id and keeps the stats that it is sent.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class InAppServer {
    /** The bodies posted to /v1/inapp/stats, in the order they came. */
    public final List<String> stats = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    /**
     * campaignsFile maps each app id to its list of campaigns; port 0 takes a free one.
     */
    public InAppServer(int port, Path campaignsFile) throws IOException, JSONException {
        JSONObject campaigns = new JSONObject(Files.readString(campaignsFile));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/v1/inapp/campaigns", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            String appId = query != null && query.startsWith("app_id=") ? query.substring(7) : "";
            JSONArray list = campaigns.optJSONArray(appId);
            respond(exchange, 200, "{\"campaigns\":" + (list == null ? "[]" : list) + "}");
        });
        server.createContext("/v1/inapp/stats", exchange -> {
            if (!"POST".equals(exchange.getRequestMethod())) {
                respond(exchange, 405, "{}");
                return;
            }
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            stats.add(body);
            System.out.println("server received stats: " + body);
            respond(exchange, 200, "{}");
        });
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static void respond(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
