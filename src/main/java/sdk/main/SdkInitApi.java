package sdk.main;

import com.bytedance.retrofit2.Call;
import com.google.gson.JsonObject;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * The SDK server's init call. Answer: {"code":0,"message":..,"data":{"device_id":..,"install_id":..}}.
 */
public interface SdkInitApi {
    @FormUrlEncoded
    @POST("/gsdk/init")
    Call<JsonObject> init(@Header("X-Gsdk-Common-Params") boolean addCommonParams,
                          @FieldMap Map<String, String> fields);
}
