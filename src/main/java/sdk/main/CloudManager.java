package sdk.main;

import com.bytedance.retrofit2.Call;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.module.cloud.api.ICloudServiceCallback;
import com.bytedance.ttgame.sdk.module.account.pojo.ProtocolAddressData;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sdk.base.ApiResponse;
import sdk.base.ResponseCallback;

/** Loads the cloud configuration from the SDK server and answers its values. */
public class CloudManager {
    private static final CloudManager INSTANCE = new CloudManager();

    private volatile JSONObject mData = new JSONObject();
    private volatile boolean mRequestSuccess;
    private volatile boolean mHasByteHistoryAccount;

    public static CloudManager getInstance() {
        return INSTANCE;
    }

    public boolean isRequestSuccess() {
        return mRequestSuccess;
    }

    public void loadCloudInfo() {
        loadCloudInfo(null);
    }

    public void loadCloudInfo(final ICloudServiceCallback<ProtocolAddressData> callback) {
        ModuleManager.INSTANCE.getService(IRetrofitService.class)
                .createNewRetrofit(ChannelConstants.GSDK_SERVER_URL)
                .create(CloudConfigApi.class)
                .fetchCloudConfig(true)
                .enqueue(new ResponseCallback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, ApiResponse<JsonObject> response) {
                        JsonObject body = response.body();
                        if (!response.isSuccessful() || body == null) {
                            failed(callback, response.code(), "cloud config failed, http " + response.code());
                            return;
                        }
                        int code = body.has("code") ? body.get("code").getAsInt() : -1;
                        if (code != 0 || !body.has("data")) {
                            failed(callback, code, body.has("message") ? body.get("message").getAsString() : "");
                            return;
                        }
                        try {
                            mData = new JSONObject(body.getAsJsonObject("data").toString());
                        } catch (JSONException e) {
                            failed(callback, -1, e.getMessage());
                            return;
                        }
                        mRequestSuccess = true;
                        if (callback != null) {
                            callback.onSuccess(new ProtocolAddressData(userProtocolUrl(), privatePolicyUrl()));
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        failed(callback, -1, String.valueOf(t.getMessage()));
                    }
                });
    }

    private static void failed(ICloudServiceCallback<ProtocolAddressData> callback, int code, String message) {
        if (callback != null) {
            callback.onFailed(code, message);
        }
    }

    public void setHasByteHistoryAccount(boolean hasByteHistoryAccount) {
        mHasByteHistoryAccount = hasByteHistoryAccount;
    }

    public boolean hasByteHistoryAccount() {
        return mHasByteHistoryAccount;
    }

    public String userProtocolUrl() {
        return mData.optString("user_protocol_url", "");
    }

    public String privatePolicyUrl() {
        return mData.optString("private_policy_url", "");
    }

    public boolean isHideLoginType3() {
        return hidesLoginType(3);
    }

    public boolean isHideLoginType4() {
        return hidesLoginType(4);
    }

    private boolean hidesLoginType(int type) {
        JSONArray types = config().hide_login_way;
        for (int i = 0; types != null && i < types.length(); i++) {
            if (types.optInt(i) == type) {
                return true;
            }
        }
        return false;
    }

    public boolean isCanUnbind() {
        return mData.optBoolean("is_can_unbind", true);
    }

    public int gateType() {
        return mData.optInt("gate_type");
    }

    public String logoUrl() {
        return mData.optString("logo_url", "");
    }

    public String zbProtocolUrl() {
        return mData.optString("zb_protocol_url", "");
    }

    public boolean protocolCheck() {
        return mData.optBoolean("protocol_check");
    }

    public int bindLimit() {
        return mData.optInt("bind_limit");
    }

    public int multiBindStatus() {
        return mData.optInt("multi_bind_status");
    }

    public int gateCd() {
        return mData.optInt("gate_cd");
    }

    public Boolean displayVisitor() {
        return mData.optBoolean("display_visitor", true);
    }

    public int unlimitedVisitorStatus() {
        return mData.optInt("unlimited_visitor_status");
    }

    public int oneKeyConf() {
        return mData.optInt("one_key_conf");
    }

    public Boolean displayVisitorConf() {
        return mData.optBoolean("display_visitor_conf", true);
    }

    public int ageLimit() {
        return mData.optInt("age_limit");
    }

    public int littleHelper() {
        return mData.optInt("little_helper");
    }

    public JSONArray loginList() {
        return mData.optJSONArray("login_list");
    }

    public Boolean passEmulator() {
        return mData.optBoolean("pass_emulator");
    }

    public int identityType() {
        return mData.optInt("identity_type");
    }

    public Config config() {
        return new Config(mData.optJSONObject("config"));
    }

    /** The "config" section of the cloud configuration. */
    public static class Config {
        public final JSONArray to_resolve_domains;
        public final boolean game_net_quality_report;
        public final JSONArray hide_login_way;

        Config(JSONObject json) {
            to_resolve_domains = json != null ? json.optJSONArray("to_resolve_domains") : null;
            game_net_quality_report = json != null && json.optBoolean("game_net_quality_report");
            hide_login_way = json != null ? json.optJSONArray("hide_login_way") : null;
        }
    }
}
