/*
 * Serves the app's API paths from the files of a data folder: every request goes to handle(),
 * which routes by path and reads the files again each time, so tests can rewrite them between
 * calls; the only state kept is the list of posted push tokens. A RuntimeException while handling
 * becomes a 500, and the exchange is closed in every case. An ETag is the first eight bytes of the
 * body's SHA-1 as quoted hex, so an unchanged body gets the same tag.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Stand-in for the app's own HTTP API, which cannot be had here: a small server on this machine
 * that answers every endpoint the app calls from the data files of a folder (stubs/data):
 * season.json, teams.json, players.json, formations.json, days.json (the date of each played day),
 * results.csv (one row per source, day and player) and app.json (deprecation and latest version).
 * Results and statuses are filtered by the request's source and day; every GET but teams.json
 * carries an ETag and answers 304 when If-None-Match equals it. Posted push tokens are kept.
 * Run: java stubserver.ApiServer [port] [data folder]
 */
public class ApiServer {

    private final Path data;
    private final HttpServer server;
    private final List<JsonObject> tokens = Collections.synchronizedList(new ArrayList<>());

    public ApiServer(Path data, int port) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (RuntimeException e) {
                send(exchange, 500, null, null);
            } finally {
                exchange.close();
            }
        });
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path data = Path.of(args.length > 1 ? args[1] : "stubs/data");
        ApiServer api = new ApiServer(data, port);
        api.start();
        System.out.println("API stand-in serving " + data.toAbsolutePath() + " at " + api.baseUrl());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The push tokens posted so far, as their JSON bodies. */
    public List<JsonObject> tokens() {
        return new ArrayList<>(tokens);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        if (ex.getRequestMethod().equals("POST") && path.equals("/api/v3/tokens.json")) {
            postToken(ex);
            return;
        }
        switch (path) {
            case "/api/v2/players.json":
                answer(ex, file("players.json"));
                break;
            case "/api/v2/teams.json":
                // never 304: the app takes it as a failure
                send(ex, 200, file("teams.json"), null);
                break;
            case "/api/v2/season.json":
                answer(ex, file("season.json"));
                break;
            case "/api/v2/formations.json":
                answer(ex, file("formations.json"));
                break;
            case "/api/v2/status.json":
                answer(ex, statuses());
                break;
            case "/api/v2/results.json":
                answer(ex, results(query.get("source"), query.get("day")));
                break;
            case "/api/v2/results/all.json":
                answer(ex, results(query.get("source"), null));
                break;
            case "/api/v2/deprecation.json":
                answer(ex, deprecation(query.get("build")));
                break;
            case "/api/v2/appversion.json":
                appVersion(ex, query.get("deviceVersion"));
                break;
            default:
                send(ex, 404, null, null);
        }
    }

    private String file(String name) throws IOException {
        return Files.readString(data.resolve(name));
    }

    private JsonObject json(String name) throws IOException {
        return JsonParser.parseString(file(name)).getAsJsonObject();
    }

    /** One status per source and played day, dated with the day's date. */
    private String statuses() throws IOException {
        JsonObject days = json("days.json");
        TreeSet<String> seen = new TreeSet<>();
        JsonArray out = new JsonArray();
        List<String[]> rows = resultRows();
        for (String[] row : rows.subList(1, rows.size())) {
            if (seen.add(row[0] + "/" + row[1])) {
                JsonObject status = new JsonObject();
                status.addProperty("source", Integer.parseInt(row[0]));
                status.addProperty("day", Integer.parseInt(row[1]));
                status.add("updated_at", days.get(row[1]));
                out.add(status);
            }
        }
        return out.toString();
    }

    /** The results of one source, of one day or of all days. */
    private String results(String source, String day) throws IOException {
        List<String[]> rows = resultRows();
        String[] columns = rows.get(0);
        JsonObject days = json("days.json");
        JsonArray out = new JsonArray();
        for (String[] row : rows.subList(1, rows.size())) {
            if (!row[0].equals(source) || (day != null && !row[1].equals(day))) {
                continue;
            }
            JsonObject result = new JsonObject();
            for (int i = 0; i < columns.length; i++) {
                if (row[i].equals("true") || row[i].equals("false")) {
                    result.addProperty(columns[i], Boolean.parseBoolean(row[i]));
                } else {
                    result.addProperty(columns[i], new BigDecimal(row[i]));
                }
            }
            result.add("updated_at", days.get(row[1]));
            out.add(result);
        }
        return out.toString();
    }

    /** The rows of results.csv, its header first. */
    private List<String[]> resultRows() throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(data.resolve("results.csv"))) {
            if (!line.isBlank()) {
                rows.add(line.split(","));
            }
        }
        return rows;
    }

    private String deprecation(String build) throws IOException {
        int below = json("app.json").get("deprecated_below_build").getAsInt();
        JsonObject check = new JsonObject();
        check.addProperty("is_deprecated", build != null && Integer.parseInt(build) < below);
        return check.toString();
    }

    /** The latest version, or 204 when the device already runs it. */
    private void appVersion(HttpExchange ex, String deviceVersion) throws IOException {
        JsonObject latest = json("app.json").getAsJsonObject("latest");
        if (deviceVersion != null && latest.get("versionCode").getAsInt() <= Integer.parseInt(deviceVersion)) {
            send(ex, 204, null, null);
        } else {
            answer(ex, latest.toString());
        }
    }

    private void postToken(HttpExchange ex) throws IOException {
        JsonElement body = JsonParser.parseReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8));
        JsonObject token = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        if (!token.has("gcmId") || !token.has("platform")) {
            send(ex, 400, null, null);
            return;
        }
        tokens.add(token);
        send(ex, 201, null, null);
    }

    /** 200 with an ETag of the body, or 304 when the request's If-None-Match equals it. */
    private void answer(HttpExchange ex, String body) throws IOException {
        String etag = etag(body);
        if (etag.equals(ex.getRequestHeaders().getFirst("If-None-Match"))) {
            send(ex, 304, null, etag);
        } else {
            send(ex, 200, body, etag);
        }
    }

    private static void send(HttpExchange ex, int code, String body, String etag) throws IOException {
        if (etag != null) {
            ex.getResponseHeaders().set("ETag", etag);
        }
        if (body == null) {
            ex.sendResponseHeaders(code, -1);
            return;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String etag(String body) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(body.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder("\"");
            for (int i = 0; i < 8; i++) {
                hex.append(String.format("%02x", digest[i]));
            }
            return hex.append('"').toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }
}
