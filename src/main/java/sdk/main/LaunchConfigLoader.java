package sdk.main;

import android.content.Context;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.main.internal.MainInternalService;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import timber.log.Timber;

/**
 * Reads the game's SDK config, the asset {@value #CONFIG_ASSET}, into a {@link LaunchConfig}.
 * JSON keys: appId, appName, packageName, channel, channel_data, channelOp, mainActivityName, screenOrientation,
 * debug, boe, sandbox, usePacketChannel, isNeedPrivacyProtection, openLaunchTrace, updateVersionCode, user_config;
 * every other key stays readable through {@link SdkConfig#rawConfig} (e.g. "region" for I18nUtils, "routerScheme" for
 * RouterUtil, a module's own section).
 */
public class LaunchConfigLoader {
    public static final String CONFIG_ASSET = "gsdk_config.json";

    public static class LaunchConfig {
        public SdkConfig sdkConfig;
        /** The config's "user_config" section (empty when absent). */
        public JSONObject userConfig;
    }

    public LaunchConfig load(Context context) {
        JSONObject json = readAsset(context);
        SdkConfig sdkConfig = new SdkConfig();
        sdkConfig.rawConfig = json;
        sdkConfig.appId = json.optString("appId", "");
        sdkConfig.appName = json.optString("appName", "");
        sdkConfig.packageName = json.optString("packageName", context.getPackageName());
        sdkConfig.channel = json.optString("channel", "");
        sdkConfig.channel_data = json.optString("channel_data", null);
        sdkConfig.setChannelOp(json.optString("channelOp", ""));
        sdkConfig.mainActivityName = json.optString("mainActivityName", "");
        sdkConfig.screenOrientation = json.optString("screenOrientation", "");
        sdkConfig.mIsDebug = json.optBoolean("debug", false);
        sdkConfig.mIsBoe = json.optBoolean("boe", false);
        sdkConfig.mIsSandBox = json.optBoolean("sandbox", false);
        sdkConfig.mUsePacketChannel = json.optBoolean("usePacketChannel", false);
        sdkConfig.isNeedPrivacyProtection = json.optBoolean("isNeedPrivacyProtection", false);
        sdkConfig.openLaunchTrace = json.optBoolean("openLaunchTrace", false);
        sdkConfig.updateVersionCode = json.optInt("updateVersionCode", 0);

        LaunchConfig config = new LaunchConfig();
        config.sdkConfig = sdkConfig;
        JSONObject userConfig = json.optJSONObject("user_config");
        config.userConfig = userConfig != null ? userConfig : new JSONObject();

        MainInternalService.bind(context, sdkConfig);
        return config;
    }

    private static JSONObject readAsset(Context context) {
        try (InputStream in = context.getAssets().open(CONFIG_ASSET)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            Timber.tag("gsdk_init").e(e, "cannot read " + CONFIG_ASSET);
            return new JSONObject();
        }
    }
}
