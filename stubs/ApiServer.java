/*
 * Stand-in for the app's API server, which cannot be had here. Run with `java stubs/ApiServer.java`
 * (JDK only). It listens on 127.0.0.1 at the port of api_base_url in
 * src/main/res/values/strings.xml and serves POST /updateAdMob: it counts the updates per bundle,
 * prints one line per update, and answers {"status":1} when the update names a bundle, else
 * {"status":0}.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {
    static final int PORT = 8089;
    static final Map<String, Integer> UPDATES = new HashMap<>();

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/updateAdMob", ApiServer::updateAdMob);
        server.start();
        System.out.println("API stand-in on http://127.0.0.1:" + PORT + "/");
    }

    static synchronized void updateAdMob(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String bundle = field(body, "bundle");
        int status = 0;
        if (!bundle.isEmpty()) {
            int count = UPDATES.merge(bundle, 1, Integer::sum);
            System.out.println("update " + count + " for " + bundle + " (" + field(body, "appname") + ")");
            status = 1;
        }
        byte[] reply = ("{\"status\":" + status + "}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    /** A string field of the JSON body, or "" when it is missing. */
    static String field(String json, String name) {
        Matcher matcher = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return matcher.find() ? matcher.group(1) : "";
    }
}
