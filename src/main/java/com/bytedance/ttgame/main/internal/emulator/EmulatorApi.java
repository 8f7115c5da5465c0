package com.bytedance.ttgame.main.internal.emulator;

import android.os.Build;

import com.bytedance.retrofit2.Call;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

/**
 * Server-side emulator check: the server decides from the device fields the request carries.
 */
public interface EmulatorApi {

    default Call<EmulatorResponse> whetherDeviceIsSimulator(boolean addCommonParams) {
        return checkDevice(addCommonParams, Build.FINGERPRINT, Build.MODEL, Build.MANUFACTURER, Build.BRAND,
                Build.HARDWARE, Build.PRODUCT);
    }

    @GET("/gsdk/device/emulator")
    Call<EmulatorResponse> checkDevice(@Header("X-Gsdk-Common-Params") boolean addCommonParams,
                                       @Query("fingerprint") String fingerprint,
                                       @Query("model") String model,
                                       @Query("manufacturer") String manufacturer,
                                       @Query("brand") String brand,
                                       @Query("hardware") String hardware,
                                       @Query("product") String product);
}
