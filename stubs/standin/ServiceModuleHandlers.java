// Stand-in for the SDK servers' settings (AB experiments), cdkey/gift exchange, cloud config, file upload, notice and
// red-packet endpoints: answers computed from each request and the plain server state below (which tests may set).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

public final class ServiceModuleHandlers {

    public static final String SETTINGS_PATH = "/service/settings/v3/";
    public static final String CDKEY_PATH = "/gsdk/cdkey/exchange";
    public static final String GIFT_PATH = "/gsdk/gift/gm_exchange";
    public static final String CLOUD_PATH = "/gsdk/cloud/config";
    public static final String UPLOAD_PATH = "/gsdk/file/upload";
    public static final String NOTICE_PATH = "/gsdk/notice/list";
    public static final String RED_PACKET_PATH = "/gsdk/redpacket/relation";

    /** Key of the AB experiment values in the app settings (GsdkABTestSettings reads it). */
    public static final String AB_SETTINGS_KEY = "gsdk_abtest_settings";

    public static final int CODE_MISSING_PARAM = 42001;
    public static final int CODE_BAD_TOKEN = 42002;
    public static final int CODE_UNKNOWN_CDKEY = 42003;
    public static final int CODE_ALREADY_EXCHANGED = 42004;
    public static final int CODE_EMPTY_FILE = 42005;
    public static final int CODE_BAD_INVITATION = 42006;

    private static final Pattern INVITATION = Pattern.compile("C[0-9]{6,10}");

    // ---- server state ----
    /** Experiment values the settings server sets, by key; registered keys it does not set get no value. */
    public static final Map<String, String> EXPERIMENTS = new ConcurrentHashMap<>();
    /** Further app settings the settings server hands out (e.g. "godzilla_crash_setting", "monitor_domain_switch"). */
    public static final JsonObject APP_SETTINGS = new JsonObject();
    /** The cdkeys that can be exchanged, and the exchanged ones (cdkey -> "server_id/role_id"). */
    public static final Set<String> CDKEYS = ConcurrentHashMap.newKeySet();
    public static final Map<String, String> EXCHANGED_CDKEYS = new ConcurrentHashMap<>();
    /** Gift exchanges done: "activity_id/server_id/role_id" -> process_id. */
    public static final Map<String, String> EXCHANGED_GIFTS = new ConcurrentHashMap<>();
    /** The cloud configuration (the protocol URLs are added per request, from its aid and language). */
    public static final JsonObject CLOUD_CONFIG = JsonParser.parseString("{"
            + "\"gate_type\":0,\"logo_url\":\"\",\"zb_protocol_url\":\"\",\"protocol_check\":true,\"bind_limit\":5,"
            + "\"is_can_unbind\":true,\"multi_bind_status\":0,\"gate_cd\":0,\"display_visitor\":true,"
            + "\"unlimited_visitor_status\":0,\"one_key_conf\":0,\"display_visitor_conf\":true,\"age_limit\":0,"
            + "\"little_helper\":0,\"login_list\":[],\"pass_emulator\":false,\"identity_type\":0,"
            + "\"config\":{\"to_resolve_domains\":[],\"game_net_quality_report\":false,\"hide_login_way\":[]}}")
            .getAsJsonObject();
    /** The notices: each with language, region, scene (its audience) and id, title, content. */
    public static final List<Map<String, String>> NOTICES = new CopyOnWriteArrayList<>();
    /** Files received: query fields plus "size" and "md5". */
    public static final List<Map<String, String>> UPLOADS = new CopyOnWriteArrayList<>();
    /** Red-packet relations made: the request's fields. */
    public static final List<Map<String, String>> RELATIONS = new CopyOnWriteArrayList<>();

    private ServiceModuleHandlers() {
    }

    static void register(HttpServer server) {
        server.createContext(SETTINGS_PATH, ServiceModuleHandlers::settings);
        server.createContext(CDKEY_PATH, ServiceModuleHandlers::cdkey);
        server.createContext(GIFT_PATH, ServiceModuleHandlers::gift);
        server.createContext(CLOUD_PATH, ServiceModuleHandlers::cloud);
        server.createContext(UPLOAD_PATH, ServiceModuleHandlers::upload);
        server.createContext(NOTICE_PATH, ServiceModuleHandlers::notices);
        server.createContext(RED_PACKET_PATH, ServiceModuleHandlers::redPacket);
    }

    /** Adds a notice for the audience (language, region, scene); returns its id. */
    public static String addNotice(String language, String region, String scene, String title, String content) {
        Map<String, String> notice = new LinkedHashMap<>();
        notice.put("id", String.valueOf(NOTICES.size() + 1));
        notice.put("language", language);
        notice.put("region", region);
        notice.put("scene", scene);
        notice.put("title", title);
        notice.put("content", content);
        NOTICES.add(notice);
        return notice.get("id");
    }

    /** The settings of the registered experiments: {"message", "data": {"settings": {app settings}}}. */
    private static void settings(HttpExchange ex) throws IOException {
        Map<String, String> p = StandInServer.params(ex);
        JsonObject ab = new JsonObject();
        String experiments = p.get("experiments");
        if (experiments != null) {
            for (JsonElement e : JsonParser.parseString(experiments).getAsJsonArray()) {
                String key = e.getAsJsonObject().get("key").getAsString();
                String value = EXPERIMENTS.get(key);
                if (value != null) {
                    ab.addProperty(key, value);
                }
            }
        }
        JsonObject settings;
        synchronized (APP_SETTINGS) {
            settings = APP_SETTINGS.deepCopy();
        }
        settings.add(AB_SETTINGS_KEY, ab);
        JsonObject data = new JsonObject();
        data.add("settings", settings);
        JsonObject res = new JsonObject();
        res.addProperty("message", "success");
        res.add("data", data);
        StandInServer.reply(ex, res.toString());
    }

    private static void cdkey(HttpExchange ex) throws IOException {
        Map<String, String> p = StandInServer.params(ex);
        String cdkey = p.get("cdkey");
        if (isEmpty(p.get("app_id")) || isEmpty(cdkey) || isEmpty(p.get("role_id")) || isEmpty(p.get("server_id"))) {
            StandInServer.reply(ex, answer(CODE_MISSING_PARAM, "missing app_id, cdkey, role_id or server_id"));
        } else if (isEmpty(p.get("access_token"))) {
            StandInServer.reply(ex, answer(CODE_BAD_TOKEN, "missing access_token"));
        } else if (!CDKEYS.contains(cdkey)) {
            StandInServer.reply(ex, answer(CODE_UNKNOWN_CDKEY, "unknown cdkey " + cdkey));
        } else if (EXCHANGED_CDKEYS.putIfAbsent(cdkey, p.get("server_id") + "/" + p.get("role_id")) != null) {
            StandInServer.reply(ex, answer(CODE_ALREADY_EXCHANGED, "cdkey " + cdkey + " already exchanged"));
        } else {
            StandInServer.reply(ex, answer(0, "success"));
        }
    }

    private static void gift(HttpExchange ex) throws IOException {
        Map<String, String> p = StandInServer.params(ex);
        String activityId = p.get("activity_id");
        String processId = p.get("process_id");
        if (isEmpty(p.get("app_id")) || isEmpty(activityId) || isEmpty(processId) || isEmpty(p.get("device_id"))) {
            StandInServer.reply(ex, answer(CODE_MISSING_PARAM, "missing app_id, activity_id, process_id or device_id"));
        } else if (isEmpty(p.get("access_token"))) {
            StandInServer.reply(ex, answer(CODE_BAD_TOKEN, "missing access_token"));
        } else if (EXCHANGED_GIFTS.putIfAbsent(activityId + "/" + p.get("server_id") + "/" + p.get("role_id"),
                processId) != null) {
            StandInServer.reply(ex, answer(CODE_ALREADY_EXCHANGED, "gift of activity " + activityId + " already exchanged"));
        } else {
            StandInServer.reply(ex, answer(0, "success"));
        }
    }

    /** The cloud configuration, with protocol URLs for the request's aid and language. */
    private static void cloud(HttpExchange ex) throws IOException {
        Map<String, String> p = StandInServer.params(ex);
        JsonObject data;
        synchronized (CLOUD_CONFIG) {
            data = CLOUD_CONFIG.deepCopy();
        }
        String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/gsdk/protocol/";
        String query = "?aid=" + encode(p.get("aid")) + "&lang=" + encode(p.get("language"));
        data.addProperty("user_protocol_url", base + "user" + query);
        data.addProperty("private_policy_url", base + "privacy" + query);
        JsonObject res = new JsonObject();
        res.addProperty("code", 0);
        res.addProperty("message", "success");
        res.add("data", data);
        StandInServer.reply(ex, res.toString());
    }

    /** One file as the raw body, its fields in the query. */
    private static void upload(HttpExchange ex) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        byte[] body = readAll(ex.getRequestBody());
        if (isEmpty(fields.get("app_id")) || isEmpty(fields.get("file_name"))) {
            StandInServer.reply(ex, answer(CODE_MISSING_PARAM, "missing app_id or file_name"));
            return;
        }
        if (body.length == 0) {
            StandInServer.reply(ex, answer(CODE_EMPTY_FILE, "empty file " + fields.get("file_name")));
            return;
        }
        fields.put("size", String.valueOf(body.length));
        fields.put("md5", md5(body));
        UPLOADS.add(fields);
        JsonObject data = new JsonObject();
        data.addProperty("file_name", fields.get("file_name"));
        data.addProperty("size", body.length);
        data.addProperty("md5", fields.get("md5"));
        JsonObject res = new JsonObject();
        res.addProperty("code", 0);
        res.addProperty("message", "success");
        res.add("data", data);
        StandInServer.reply(ex, res.toString());
    }

    /** The notices for the request's game_language, game_region and scene. */
    private static void notices(HttpExchange ex) throws IOException {
        Map<String, String> p = StandInServer.params(ex);
        if (isEmpty(p.get("game_language")) || isEmpty(p.get("game_region")) || isEmpty(p.get("scene"))
                || isEmpty(p.get("ts")) || isEmpty(p.get("platform"))) {
            StandInServer.reply(ex, answer(CODE_MISSING_PARAM, "missing game_language, game_region, scene, ts or platform"));
            return;
        }
        JsonArray list = new JsonArray();
        for (Map<String, String> notice : NOTICES) {
            if (notice.get("language").equals(p.get("game_language")) && notice.get("region").equals(p.get("game_region"))
                    && notice.get("scene").equals(p.get("scene"))) {
                JsonObject item = new JsonObject();
                item.addProperty("id", notice.get("id"));
                item.addProperty("title", notice.get("title"));
                item.addProperty("content", notice.get("content"));
                list.add(item);
            }
        }
        JsonObject data = new JsonObject();
        data.add("notices", list);
        JsonObject res = new JsonObject();
        res.addProperty("code", 0);
        res.addProperty("message", "success");
        res.add("data", data);
        StandInServer.reply(ex, res.toString());
    }

    private static void redPacket(HttpExchange ex) throws IOException {
        Map<String, String> p = StandInServer.params(ex);
        String code = p.get("invitation_number");
        if (isEmpty(p.get("access_token"))) {
            StandInServer.reply(ex, answer(CODE_BAD_TOKEN, "missing access_token"));
        } else if (code == null || !INVITATION.matcher(code).matches()) {
            StandInServer.reply(ex, answer(CODE_BAD_INVITATION, "bad invitation_number " + code));
        } else {
            RELATIONS.add(new LinkedHashMap<>(p));
            StandInServer.reply(ex, answer(0, "success"));
        }
    }

    private static String answer(int code, String message) {
        JsonObject res = new JsonObject();
        res.addProperty("code", code);
        res.addProperty("message", message);
        return res.toString();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static String encode(String s) {
        return s == null ? "" : URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
