// Stand-in for the SDK servers' game-info, IP-location, emulator-check and speed-test-file endpoints: answers computed from each request.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;

public final class GameInfoDeviceHandlers {

    public static final String SERVER_LIST_PATH = "/gsdk/gameinfo/server_list";
    public static final String SERVER_ROLE_LIST_PATH = "/gsdk/gameinfo/server_role_list";
    public static final String ROLE_LIST_PATH = "/gsdk/gameinfo/role_list";
    public static final String LOCATION_PATH = "/gsdk/location/ip";
    public static final String EMULATOR_PATH = "/gsdk/device/emulator";
    public static final String SPEED_TEST_FILE_PATH = "/gsdk/netdiagnose/speed_test_file";

    public static final int CODE_MISSING_GAME_VERSION = 41001;
    public static final int CODE_MISSING_OPEN_ID = 41002;
    public static final int CODE_MISSING_DEVICE_FIELDS = 41003;
    public static final int CODE_LOCATION_NOT_FOUND = 41004;

    /** default and largest size of the speed-test file, in bytes */
    public static final int SPEED_TEST_FILE_SIZE = 1024 * 1024;
    public static final int SPEED_TEST_FILE_MAX = 64 * 1024 * 1024;

    /** The game servers: id, name, lowest game version they accept. */
    private static final String[][] SERVERS = {
            {"1", "Server 1", "1.0.0"},
            {"2", "Server 2", "1.0.0"},
            {"3", "Server 3", "2.0.0"},
    };

    /**
     * IP ranges the location server knows: prefix, country code, then name/ascii name/geo id for country,
     * subdivision, city and district (names in Chinese when the language asks for it).
     * Loopback and private addresses are placed where the stand-in server stands. Geo id 0 = not known.
     */
    private static final String[][] LOCATIONS = {
            {"local", "SG", "新加坡", "Singapore", "1880251", "中区", "Central Singapore", "0",
                    "新加坡", "Singapore", "1880252", "市中心", "Downtown Core", "0"},
            {"198.51.100.", "US", "美国", "United States", "6252001", "加利福尼亚州", "California", "5332921",
                    "山景城", "Mountain View", "5375480", "", "", "0"},
            {"203.0.113.", "JP", "日本", "Japan", "1861060", "东京都", "Tokyo", "1850144",
                    "东京", "Tokyo", "1850147", "千代田区", "Chiyoda", "0"},
    };

    /** fingerprint/model/hardware/product marks of the common emulators */
    private static final String[] EMULATOR_MARKS = {
            "generic", "emulator", "sdk_gphone", "android sdk built for", "goldfish", "ranchu", "vbox", "genymotion",
            "nox", "bluestacks", "mumu", "ldplayer", "ttvm",
    };

    private GameInfoDeviceHandlers() {
    }

    /** The first emulator mark that one of the device fields carries, or null; the security SDK's stand-in uses it too. */
    public static String emulatorMark(String... fields) {
        for (String field : fields) {
            String value = field == null ? "" : field.toLowerCase(Locale.ROOT);
            for (String m : EMULATOR_MARKS) {
                if (value.contains(m)) {
                    return m;
                }
            }
        }
        return null;
    }

    static void register(HttpServer server) {
        server.createContext(SERVER_LIST_PATH, ex -> {
            Map<String, String> p = StandInServer.params(ex);
            String version = p.get("game_version");
            if (isEmpty(version)) {
                StandInServer.reply(ex, error(CODE_MISSING_GAME_VERSION, "game_version is required").toString());
                return;
            }
            JsonObject data = new JsonObject();
            data.add("serverList", servers(version, pingAddress(ex)));
            StandInServer.reply(ex, ok(data).toString());
        });
        server.createContext(SERVER_ROLE_LIST_PATH, ex -> {
            Map<String, String> p = StandInServer.params(ex);
            String version = p.get("game_version");
            String openId = p.get("sdk_open_id");
            if (isEmpty(version)) {
                StandInServer.reply(ex, error(CODE_MISSING_GAME_VERSION, "game_version is required").toString());
                return;
            }
            if (isEmpty(openId)) {
                StandInServer.reply(ex, error(CODE_MISSING_OPEN_ID, "sdk_open_id is required").toString());
                return;
            }
            JsonArray servers = servers(version, pingAddress(ex));
            JsonObject data = new JsonObject();
            data.add("serverList", servers);
            data.add("roleList", roles(openId, servers));
            StandInServer.reply(ex, ok(data).toString());
        });
        server.createContext(ROLE_LIST_PATH, ex -> {
            String openId = StandInServer.params(ex).get("sdk_open_id");
            if (isEmpty(openId)) {
                StandInServer.reply(ex, error(CODE_MISSING_OPEN_ID, "sdk_open_id is required").toString());
                return;
            }
            JsonObject data = new JsonObject();
            data.add("roleList", roles(openId, servers(null, pingAddress(ex))));
            StandInServer.reply(ex, ok(data).toString());
        });
        server.createContext(LOCATION_PATH, GameInfoDeviceHandlers::location);
        server.createContext(EMULATOR_PATH, ex -> {
            Map<String, String> p = StandInServer.params(ex);
            String fingerprint = p.get("fingerprint");
            String model = p.get("model");
            if (isEmpty(fingerprint) && isEmpty(model)) {
                StandInServer.reply(ex, error(CODE_MISSING_DEVICE_FIELDS, "device fields are required").toString());
                return;
            }
            String mark = emulatorMark(fingerprint, model, p.get("manufacturer"), p.get("brand"),
                    p.get("hardware"), p.get("product"));
            JsonObject data = new JsonObject();
            data.addProperty("is_emulator", mark != null);
            data.addProperty("reason", mark == null ? "" : mark);
            StandInServer.reply(ex, ok(data).toString());
        });
        server.createContext(SPEED_TEST_FILE_PATH, ex -> {
            String sizeParam = StandInServer.params(ex).get("size");
            int size = SPEED_TEST_FILE_SIZE;
            if (sizeParam != null && sizeParam.matches("\\d{1,9}")) {
                size = Math.min(Integer.parseInt(sizeParam), SPEED_TEST_FILE_MAX);
            }
            ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
            ex.sendResponseHeaders(200, size == 0 ? -1 : size);
            try (OutputStream out = ex.getResponseBody()) {
                byte[] chunk = new byte[16 * 1024];
                for (int i = 0; i < chunk.length; i++) {
                    chunk[i] = (byte) i;
                }
                for (int left = size; left > 0; left -= chunk.length) {
                    out.write(chunk, 0, Math.min(left, chunk.length));
                }
            }
        });
    }

    /** Servers open to this game version (all when version is null); each pinged at the address the caller reached. */
    private static JsonArray servers(String version, String pingAddr) {
        JsonArray list = new JsonArray();
        for (String[] s : SERVERS) {
            if (version != null && compareVersions(version, s[2]) < 0) {
                continue;
            }
            JsonObject server = new JsonObject();
            server.addProperty("serverId", s[0]);
            server.addProperty("serverName", s[1]);
            server.addProperty("pingAddr", pingAddr);
            list.add(server);
        }
        return list;
    }

    /** One role of this user on each of the given servers, named from the open id. */
    private static JsonArray roles(String openId, JsonArray servers) {
        JsonArray list = new JsonArray();
        String shortId = openId.length() > 6 ? openId.substring(openId.length() - 6) : openId;
        for (int i = 0; i < servers.size(); i++) {
            String serverId = servers.get(i).getAsJsonObject().get("serverId").getAsString();
            JsonObject role = new JsonObject();
            role.addProperty("serverId", serverId);
            role.addProperty("roleId", openId + "_" + serverId);
            role.addProperty("roleName", "role_" + shortId + "_" + serverId);
            role.addProperty("roleLevel", 1 + Math.floorMod((openId + serverId).hashCode(), 60));
            list.add(role);
        }
        return list;
    }

    private static void location(HttpExchange ex) throws IOException {
        Map<String, String> p = StandInServer.params(ex);
        boolean chinese = p.get("language") != null && p.get("language").toLowerCase(Locale.ROOT).startsWith("zh");
        String ip = p.get("ip");
        InetAddress given = parseIpv4(ip);
        String[] row = given == null || isLocal(given) ? null : locate(ip, given);
        if (row == null) {
            // an address it cannot place (none, private or unknown): locate the caller's own address
            InetAddress source = ((InetSocketAddress) ex.getRemoteAddress()).getAddress();
            ip = source.getHostAddress();
            row = locate(ip, source);
        }
        if (row == null) {
            byte[] bytes = error(CODE_LOCATION_NOT_FOUND, "no location for " + ip).toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(404, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
            return;
        }
        JsonObject country = place(row, 2, chinese);
        country.addProperty("code", row[1]);
        JsonArray subdivisions = new JsonArray();
        subdivisions.add(place(row, 5, chinese));
        JsonObject data = new JsonObject();
        data.addProperty("ip", ip);
        data.add("country", country);
        data.add("subdivisions", subdivisions);
        data.add("city", place(row, 8, chinese));
        if (!row[12].isEmpty()) {
            data.add("district", place(row, 11, chinese));
        }
        StandInServer.reply(ex, ok(data).toString());
    }

    /** The table row for an address (loopback and private ones: the "local" row), null when unknown. */
    private static String[] locate(String ip, InetAddress address) {
        for (String[] r : LOCATIONS) {
            if (isLocal(address) ? "local".equals(r[0]) : ip.startsWith(r[0])) {
                return r;
            }
        }
        return null;
    }

    private static JsonObject place(String[] row, int at, boolean chinese) {
        JsonObject place = new JsonObject();
        place.addProperty("name", chinese ? row[at] : row[at + 1]);
        place.addProperty("asci_name", row[at + 1]);
        place.addProperty("geo_name_id", Long.parseLong(row[at + 2]));
        return place;
    }

    private static InetAddress parseIpv4(String ip) {
        if (ip == null || !ip.matches("\\d{1,3}(\\.\\d{1,3}){3}")) {
            return null;
        }
        try {
            return InetAddress.getByName(ip);
        } catch (IOException e) {
            return null;
        }
    }

    private static boolean isLocal(InetAddress address) {
        return address.isLoopbackAddress() || address.isSiteLocalAddress() || address.isLinkLocalAddress()
                || address.isAnyLocalAddress() || !(address instanceof Inet4Address);
    }

    /** The host[:port] the caller used to reach this server: that is where a ping reaches it too. */
    private static String pingAddress(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        if (isEmpty(host)) {
            host = "127.0.0.1:" + ex.getLocalAddress().getPort();
        }
        return host;
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int u = i < x.length ? leadingNumber(x[i]) : 0;
            int v = i < y.length ? leadingNumber(y[i]) : 0;
            if (u != v) {
                return Integer.compare(u, v);
            }
        }
        return 0;
    }

    private static int leadingNumber(String part) {
        int n = 0;
        for (int i = 0; i < part.length() && Character.isDigit(part.charAt(i)) && i < 9; i++) {
            n = n * 10 + (part.charAt(i) - '0');
        }
        return n;
    }

    private static JsonObject ok(JsonObject data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.addProperty("message", "success");
        answer.add("data", data);
        return answer;
    }

    private static JsonObject error(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        return answer;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
