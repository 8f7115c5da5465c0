// Stand-in for the SDK server's web-bridge endpoint: GET /gsdk/web/whitelist answers the bridge whitelist this server holds.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class WebHandlers {

    /** The domains the server whitelists for the JS bridge (server state; a test sets it). */
    public static final List<String> WHITELIST = new CopyOnWriteArrayList<>();
    /** The HTTP status the whitelist endpoint answers with; anything but 200 answers an error body. */
    public static volatile int whitelistStatus = 200;

    private WebHandlers() {
    }

    static void register(HttpServer server) {
        server.createContext("/gsdk/web/whitelist", WebHandlers::whitelist);
    }

    private static void whitelist(HttpExchange ex) throws IOException {
        int status = whitelistStatus;
        if (status != 200) {
            JsonObject error = new JsonObject();
            error.addProperty("code", status);
            error.addProperty("message", "whitelist unavailable");
            byte[] bytes = error.toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
            return;
        }
        JsonArray domains = new JsonArray();
        for (String domain : WHITELIST) {
            domains.add(domain);
        }
        JsonObject data = new JsonObject();
        data.add("domains", domains);
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.addProperty("message", "success");
        answer.add("data", data);
        StandInServer.reply(ex, answer.toString());
    }
}
