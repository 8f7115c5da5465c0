// Stand-in for the SDK init server: answers the init call with the device and install ids it assigns to the calling device.
package standin;

import com.bytedance.ttgame.framework.module.network.ttnet.TTRetrofitFactory;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class InitHandlers {

    public static final String INIT_PATH = "/gsdk/init";
    public static final int CODE_INVALID_AID = 40001;
    public static final int CODE_MISSING_OPENUDID = 40002;

    /** install id per (aid, package, device): the same install asking again gets the same ids. */
    private static final Map<String, Long> INSTALL_IDS = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_INSTALL_ID = new AtomicLong(7_100_000_000_000_000L);
    /** The BOE lane that the last init request carried (null: none). */
    public static volatile String lastBoeLane;

    private InitHandlers() {
    }

    static void register(HttpServer server) {
        server.createContext(INIT_PATH, ex -> {
            Map<String, String> p = StandInServer.params(ex);
            lastBoeLane = ex.getRequestHeaders().getFirst(TTRetrofitFactory.BOE_LANE_HEADER);
            String aid = p.get("aid");
            String openUdid = p.get("openudid");
            JsonObject answer = new JsonObject();
            if (aid == null || !aid.matches("\\d+")) {
                answer.addProperty("code", CODE_INVALID_AID);
                answer.addProperty("message", "invalid aid: " + aid);
            } else if (openUdid == null || openUdid.isEmpty()) {
                answer.addProperty("code", CODE_MISSING_OPENUDID);
                answer.addProperty("message", "missing openudid");
            } else {
                String deviceId = deviceIdOf(openUdid);
                long installId = INSTALL_IDS.computeIfAbsent(aid + "|" + p.get("package") + "|" + deviceId,
                        k -> NEXT_INSTALL_ID.incrementAndGet());
                JsonObject data = new JsonObject();
                data.addProperty("device_id", deviceId);
                data.addProperty("install_id", String.valueOf(installId));
                answer.addProperty("code", 0);
                answer.addProperty("message", "success");
                answer.add("data", data);
            }
            StandInServer.reply(ex, answer.toString());
        });
    }

    /** The device id this server gives the device that sends this openudid (16 digits, stable). */
    public static String deviceIdOf(String openUdid) {
        long h = 1125899906842597L;
        for (int i = 0; i < openUdid.length(); i++) {
            h = 31 * h + openUdid.charAt(i);
        }
        return String.valueOf(1_000_000_000_000_000L + Math.floorMod(h, 9_000_000_000_000_000L));
    }
}
