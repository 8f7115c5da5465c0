package sdk.main;

import android.content.Context;

import com.bytedance.ttgame.channel.debugflag.DebugFlagManager;
import com.bytedance.ttgame.core.SdkConfig;

import org.json.JSONObject;

/**
 * Whether this run is in debug mode: the game's config says so, or the debug switch was on at start.
 */
public class DebugEnv {
    private static final DebugEnv INSTANCE = new DebugEnv();

    private volatile boolean debugMode;

    public static DebugEnv getInstance() {
        return INSTANCE;
    }

    public void setup(Context context, SdkConfig sdkConfig, JSONObject userConfig) {
        debugMode = (sdkConfig != null && sdkConfig.mIsDebug)
                || context.getSharedPreferences(DebugFlagManager.SP_NAME, Context.MODE_PRIVATE)
                .getBoolean(DebugFlagManager.KEY_DEBUG, false);
    }

    public boolean isDebugMode() {
        return debugMode;
    }
}
