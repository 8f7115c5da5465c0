package sdk.main;

import com.bytedance.retrofit2.Call;
import com.google.gson.JsonObject;

import retrofit2.http.GET;
import retrofit2.http.Header;

/** The SDK server's cloud configuration: answers {"code", "message", "data": {config keys}}. */
public interface CloudConfigApi {

    @GET("/gsdk/cloud/config")
    Call<JsonObject> fetchCloudConfig(@Header("X-Gsdk-Common-Params") boolean addCommonParams);
}
