/*
 * Resolves the device's coarse location (country, province, city, district) from its IP address
 * through the SDK's location endpoint, reports it to the app log and caches it in shared
 * preferences. reportLocation is the entry point: it reports any cached location at once, then on
 * a network thread installs a TTNet location provider that reads the cache and starts
 * reportCountry. reportCountry retries the blocking lookup and, on success, updateLocationStatus
 * reports the result and rewrites the cache. The logger and SDK config are static state set by
 * init, which must run first. getLocationByIp also has a callback form for callers that don't want
 * to block.
 */
package com.bytedance.ttgame.module.loccom.impl;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Retrofit;
import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.network.AppExecutors;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.loccom.api.LocationIpApi;
import com.bytedance.ttgame.module.loccom.api.callback.LocationCallback;
import com.bytedance.ttgame.module.loccom.api.model.ResponseCode;
import com.bytedance.ttgame.module.loccom.model.BaseResponse;
import com.bytedance.ttgame.module.loccom.model.LocationBean;
import com.bytedance.ttgame.module.netdiagnose.api.INetDiagnoseService;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.bytedance.ttgame.sdk.module.core.internal.network.ttnet.TTNetUtil;
import com.bytedance.ttgame.sdk.module.location.model.Location;

import sdk.base.ApiResponse;
import sdk.base.ResponseCallback;
import sdk.base.SpHelper;
import sdk.base.SdkLogger;
import sdk.main.AppLogHelper;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class LocationCommon {
    private static final String TAG = "LocationCommon";
    /**
     * Compared with sdkConfig.appId in isTgameAppId; only on a match are GeoName ids copied into
     * the Location.
     */
    private static final String TGAME_APP_ID = "1807";
    private static SdkLogger logger;
    private static SdkConfig sdkConfig;

    /**
     * logger is assigned only here, so init must run before any other method that logs, or those
     * calls throw on a null logger.
     */
    public static void init(SdkConfig sdkConfig){
        LocationCommon.sdkConfig = sdkConfig;
        logger = new SdkLogger(TAG, sdkConfig.mIsDebug);
    }

    /**
     * The provider reads shared preferences on every call, so it picks up the newest saved
     * location without being registered again.
     */
    public static void registLocationContext(Context context) {
        TTNetUtil.setLocationContext(new TTNetUtil.LocationContext() {
            @Override
            public String getCountry() {
                Location location = getLocationInfoFromSp(context);
                if (location != null) logger.info("getCountry", "country:" + location.getCountry() + " code:" + location.getCountryCode());

                // CN flavor returns the localized country name; other flavors return the
                // lowercased country code, e.g. "US" becomes "us", or "" when the code is null.
                // With nothing cached the result is "".
                return location == null ? "" : FlavorUtilKt.isCnFlavor() ? location.getCountry() : (location.getCountryCode() == null ? "" : location.getCountryCode().toLowerCase());
            }

            @Override
            public String getCity() {
                Location location = getLocationInfoFromSp(context);
                if (location != null) logger.info("getCountry", "city:" + location.getCity() +" asci:"+location.getCityAsci());

                // CN flavor returns the localized city name and other flavors the ASCII name; this
                // may be null if that field was never saved.
                return location == null ? "" : FlavorUtilKt.isCnFlavor() ? location.getCity() : location.getCityAsci();
            }
        });
    }

    /**
     * The cached location is reported on the caller's thread before any network work, so a value
     * goes out even when the lookup is slow or fails.
     */
    public static void reportLocation(final Application context) {
        reportCountryCache(context);
        final Executor executor = AppExecutors.getInstance().networkIO();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                registLocationContext(context);
                reportCountry(context, 0);
            }
        });
    }


    /**
     * Blocking lookup with delayed retries, driven by times starting at 0. Trace on repeated
     * failure: times 0 tries and schedules times 1 after 10 s, times 1 schedules times 2, and
     * times 2 schedules one final plain lookup that never reschedules, so there are at most four
     * attempts about 10 s apart.
     */
    static void reportCountry(final Context context, final int times) {
        try {
            // Each attempt creates its own single-thread scheduler just to run the next delayed
            // step.
            ScheduledExecutorService executorService = Executors.newScheduledThreadPool(1);

            Location location = getLocationByIp(context);
            if (location != null) {
                updateLocationStatus(context, location);
                return;
            }

            if (times < 2) {
                executorService.schedule(new Runnable() {
                    @Override
                    public void run() {
                        reportCountry(context, times + 1);
                    }
                }, 10 * 1000, TimeUnit.MILLISECONDS);
            } else if (times == 2){
                executorService.schedule(new Runnable() {
                    @Override
                    public void run() {
                        Location location = getLocationByIp(context);
                        if (location != null) {
                            updateLocationStatus(context, location);
                        }
                    }
                }, 10 * 1000, TimeUnit.MILLISECONDS);
            }
            // A ScheduledThreadPoolExecutor still runs already scheduled delayed tasks after
            // shutdown by default, so the pending retry still fires and the thread ends
            // afterwards.
            executorService.shutdown();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reports localized names in the CN flavor and ASCII names otherwise, always with the country
     * code, then saves the location so later cache reads and the TTNet provider see it.
     */
    static void updateLocationStatus(Context context, Location location) {
        logger.info("updateLocationStatus", String.valueOf(location));

        if (FlavorUtilKt.isCnFlavor()) {
            AppLogHelper.reportLocation(location.getCountry(), location.getProvince(), location.getCity(), location.getCountryCode());
        } else {
            AppLogHelper.reportLocation(location.getCountryAsci(), location.getProvinceAsci(), location.getCityAsci(), location.getCountryCode());
        }
        saveLocationSp(location, context);
    }

    /**
     * Keys here must match the ones read in getLocationInfoFromSp, including the "_asic" spelling.
     * Longitude and latitude are not written.
     */
    static void saveLocationSp(Location location, Context context) {
        logger.info("saveLocationSp", String.valueOf(location));

        SpHelper.putString("location_country", location.getCountry(), context);
        SpHelper.putString("location_province", location.getProvince(), context);
        SpHelper.putString("location_city", location.getCity(), context);
        SpHelper.putString("location_country_code", location.getCountryCode(), context);
        SpHelper.putString("location_country_asic", location.getCountryAsci(), context);
        SpHelper.putString("location_city_asic", location.getCityAsci(), context);
        SpHelper.putString("location_province_asic", location.getProvinceAsci(), context);
        SpHelper.putString("location_district", location.getDistrict(), context);
        SpHelper.putString("location_district_asic", location.getDistrictAsci(), context);
        SpHelper.saveBoolean("location_is_disputed", location.isDisputed(), context);
    }

    /**
     * Reports only when a cached location exists; with an empty cache nothing is sent.
     */
    public static void reportCountryCache(Context context) {
        Location location = getLocationInfoFromSp(context);
        if (location != null && FlavorUtilKt.isCnFlavor()) {
            AppLogHelper.reportLocation(location.getCountry(), location.getProvince(), location.getCity(), location.getCountryCode());
        } else if (location != null) {
            AppLogHelper.reportLocation(location.getCountryAsci(), location.getProvinceAsci(),
                    location.getCityAsci(), location.getCountryCode());
        }
    }


    /**
     * Returns null if no call could be built, the body is null, or any exception occurs, including
     * one thrown while converting the body, which is logged and swallowed.
     */
    public static Location getLocationByIp(Context context) {
        Call<BaseResponse> call = getCallOfLocationIp(context);
        Location location = null;
        if (call != null) {
            try {
                ApiResponse<BaseResponse> response = call.execute();
                BaseResponse base = response.body();
                if (base != null) {
                    location = locationBeanToLocation(base.getLocationBean());
                }
            } catch (Exception e) {
                logger.error("getLocationByIp", "retrofit call error: " + e.toString() + " cause:" + e.getCause());
            }
        }
        logger.info("getLocationByIp", String.valueOf(location));
        return location;
    }

    /**
     * Asynchronous form: GET_IP_ERROR when the call cannot be built, NET_ERROR for an unsuccessful
     * or empty response or a transport failure, otherwise onSuccess with the converted location.
     */
    public static void getLocationByIp(final Context context, final LocationCallback<Location> callback) {
        final Call<BaseResponse> call = getCallOfLocationIp(context);
        if (call == null) {
            callback.onFailed(ResponseCode.GET_IP_ERROR, "getIPAddress or getLocationApi is null.");
            return;
        }
        call.enqueue(new ResponseCallback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, ApiResponse<BaseResponse> response) {
                if (response != null && response.isSuccessful() && response.body() != null) {
                    Location location = locationBeanToLocation(response.body().getLocationBean());
                    logger.info("getLocationByIpAsync", String.valueOf(location));
                    callback.onSuccess(location);
                } else {
                    logger.warn("getLocationByIpAsync",
                            "response is null or unsuccessful at call of onResponse()");
                    callback.onFailed(ResponseCode.NET_ERROR,
                            "response is null or unsuccessful at call of onResponse()");
                }

            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                logger.warn("getLocationByIpAsync", "failed:" + t.getLocalizedMessage());
                callback.onFailed(ResponseCode.NET_ERROR,
                        "call is onFailure: t: " + t.getMessage());
            }
        });
    }

    /**
     * Returns null when the net-diagnose or Retrofit service is missing or the API proxy is null.
     * Otherwise it builds a fresh Retrofit against the SDK server URL and passes the current
     * language and the device's IPv4 address; the call is not yet executed.
     */
    private static Call<BaseResponse> getCallOfLocationIp(Context context) {
        LocationIpApi api;
        Call<BaseResponse> call = null;
        INetDiagnoseService netDiagnoseService = ModuleManager.INSTANCE.getService(INetDiagnoseService.class);
        if (null == netDiagnoseService) {
            Timber.tag(TAG).e("ModuleManager.INSTANCE.getService(INetDiagnoseService.class) = null");
            return call;
        }

        IRetrofitService retrofitService = ModuleManager.INSTANCE.getService(IRetrofitService.class);
        if (null == retrofitService) {
            Timber.tag(TAG).e("ModuleManager.INSTANCE.getService(IRetrofitService.class) = null");
            return call;
        }
        Retrofit retrofit = retrofitService.createNewRetrofit(ChannelConstants.GSDK_SERVER_URL);
        api = retrofit.create(LocationIpApi.class);
        if (api == null) {
            Timber.tag(TAG).e("LocationIpApi = null");
            return call;
        }
        IMainInternalService mainService = ModuleManager.INSTANCE.getService(IMainInternalService.class);
        String language = mainService.getCurrentLanguage();
        String ip = netDiagnoseService.getIPAddress(context).getIpv4Address();
        call = api.getLocationByIp(language, ip, 0);
        return call;
    }

    /**
     * A null sdkConfig leaves appId as "", which never matches, so no GeoName ids are set before
     * init.
     */
    private static boolean isTgameAppId(){
        String appId = "";
        if (sdkConfig != null){
            appId = sdkConfig.appId;
        }

        return TGAME_APP_ID.equals(appId);
    }


    /**
     * Copies each present section of the response into a Location; absent sections leave their
     * fields unset. Only the first subdivision is used as the province, so a list of several keeps
     * just element 0.
     */
    private static Location locationBeanToLocation(LocationBean locationBean) {
        Location location = new Location();
        LocationBean.Country country = locationBean.getCountry();
        if (country != null) {
            location.setCountry(country.getName());
            location.setCountryAsci(country.getASCIName());
            location.setCountryCode(country.getCode());
            if (isTgameAppId()) location.setCountryGeoNameId(country.getGeoNameID());
        }

        List<LocationBean.Subdivisions> subdivisions = locationBean.getSubdivisions();
        if (subdivisions != null && !subdivisions.isEmpty()) {
            LocationBean.Subdivisions subdivision = subdivisions.get(0);
            location.setProvinceAsci(subdivision.getASCIName());
            location.setProvince(subdivision.getName());
            if (isTgameAppId()) location.setAdministrativeAreaGeoNameId(subdivision.getGeoNameID());
        }

        LocationBean.City city = locationBean.getCity();
        if (city != null) {
            location.setCity(city.getName());
            location.setCityAsci(city.getASCIName());
            if (isTgameAppId()) location.setCityGeoNameId(city.getGeoNameID());
        }

        LocationBean.District district = locationBean.getDistrict();
        if (district != null) {
            location.setDistrictAsci(district.getASCIName());
            location.setDistrict(district.getName());
            if (isTgameAppId()) location.setDistrictGeoNameId(district.getGeoNameID());
        }
        return location;
    }

    /**
     * Rebuilds the Location saved by saveLocationSp. It returns null when country, province and
     * city are all empty and the disputed flag is false; a disputed flag alone is enough to return
     * a Location with empty names.
     */
    public static Location getLocationInfoFromSp(Context context) {
        String country = SpHelper.getString("location_country", context);
        String province = SpHelper.getString("location_province", context);
        String city = SpHelper.getString("location_city", context);
        String countryCode = SpHelper.getString("location_country_code", context);
        String countryAsci = SpHelper.getString("location_country_asic", context);
        String cityAsci = SpHelper.getString("location_city_asic", context);
        String provinceAsci = SpHelper.getString("location_province_asic", context);
        String district = SpHelper.getString("location_district", context);
        String districtAsci = SpHelper.getString("location_district_asic", context);
        // Both coordinates default to 0 when their key is absent.
        double longitude = SpHelper.getDouble("location_longitude", context, 0);
        double latitude = SpHelper.getDouble("location_latitude", context, 0);
        boolean isDisputed = SpHelper.getBoolean("location_is_disputed", context, false);
        if (TextUtils.isEmpty(country) && TextUtils.isEmpty(province)
                && TextUtils.isEmpty(city) && !isDisputed) {
            Timber.tag(TAG).d("getLocationInfoFromSp is empty");
            return null;
        }

        Location location = new Location();
        location.setProvinceAsci(provinceAsci);
        location.setLongitude(longitude);
        location.setLatitude(latitude);
        location.setProvince(province);
        location.setCountryAsci(countryAsci);
        location.setCountry(country);
        location.setCountryCode(countryCode);
        location.setCity(city);
        location.setCityAsci(cityAsci);
        location.setDistrict(district);
        location.setDistrictAsci(districtAsci);
        location.setDisputed(isDisputed);
        logger.info("getLocationInfoFromSp", String.valueOf(location));
        return location;
    }


}
