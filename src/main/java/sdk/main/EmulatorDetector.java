/*
 * Asks the SDK server whether the device is an emulator, caches the answer in shared preferences
 * under "is_emulator", and reports every outcome to monitoring. On a good response checkEmulator
 * stores the flag, calls onSuccess and reports the elapsed time. On an HTTP failure, a non-zero
 * body code, missing data or a transport failure, it goes to notifyCachedResult instead. That
 * method answers from the cache or fails with the error code, then reports the error. Each report
 * goes to two monitor backends through monitorEvent and to two log sinks through
 * reportDebugMonitor.
 */
package sdk.main;

import com.bytedance.retrofit2.Call;
import com.bytedance.ttgame.framework.module.applog.AppLogContext;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.network.IRetrofit;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.EmulatorResult;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.emulator.EmulatorApi;
import com.bytedance.ttgame.main.internal.emulator.EmulatorResponse;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.bytedance.ttgame.sdk.module.core.internal.monitor.SdkMonitorManager;

import sdk.base.ApiResponse;
import sdk.base.MonitorReporter;
import sdk.base.ResponseCallback;
import sdk.base.SpHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class EmulatorDetector {

    /**
     * Both the service and the Retrofit built for ChannelConstants.GSDK_SERVER_URL are resolved
     * once, when the singleton is constructed.
     */
    private IRetrofitService retrofitService = ModuleManager.INSTANCE.getService(IRetrofitService.class);                  // 创建service
    private IRetrofit retrofit = retrofitService.createNewRetrofit(ChannelConstants.GSDK_SERVER_URL);               // 创建Retrofit

    public static final String KEY_IS_EMULATOR = "is_emulator";
    /**
     * Used as the default on cache reads, so "never cached" can be told apart from a cached
     * "false".
     */
    public static final String VALUE_UNKNOWN = "unknown";

    public static final String EVENT_EMULATOR_ALL = "device_is_emulator_all";   //全部-检测、缓存成功、缓存失败
    public static final String EVENT_EMULATOR_ERROR = "device_is_emulator_error";   //错误-缓存成功、缓存失败
    private static final String DEBUG_MONITOR_EVENT = "game_debug_monitor";  //mgame环境事件上报

    /**
     * Used as the error code when the request fails in transport and no HTTP code exists.
     */
    public static final int ERROR_CODE_EXCEPTION = -3000; //调用异常时上报

    /**
     * 单例模式
     */
    private EmulatorDetector() {
    }

    private static volatile EmulatorDetector instance;

    /**
     * Double-checked locking on a volatile field means at most one instance is built, even when
     * first calls race.
     */
    public static EmulatorDetector getInstance() {
        if (instance == null) {
            synchronized (EmulatorDetector.class) {
                if (instance == null) {
                    instance = new EmulatorDetector();
                }
            }
        }
        return instance;
    }


    /**
     * 判断设备是否是模拟器
     */
    public void checkEmulator(final ICallback<EmulatorResult> callback) {
        // Wall-clock start time, used only for the duration reported on success.
        final long startTime = System.currentTimeMillis();
        EmulatorApi emulatorApi = retrofit.create(EmulatorApi.class);
        emulatorApi.whetherDeviceIsSimulator(true).enqueue(new ResponseCallback<EmulatorResponse>() {
            @Override
            public void onResponse(Call<EmulatorResponse> call, ApiResponse<EmulatorResponse> response) {
                // A null response produces neither a callback nor a report, so the caller never
                // hears back.
                if (response == null || !response.isSuccessful()) {
                    if (response != null) {
                        String errorMsg = response.errorBody() != null ? response.errorBody().toString() : "fail";
                        int code = response.code();
                        // A zero HTTP code is reported as -1, so it cannot be mistaken for the
                        // success code 0 in the reports.
                        if (code == 0) {
                            code = -1;//未进行网络请求
                        }
                        notifyCachedResult(code, errorMsg, callback);
                    }
                    return;
                }
                EmulatorResponse body = response.body();
                if (body != null && body.code == 0 && body.data != null) {
                    boolean isEmulator = body.data.isEmulator;
                    // Stored as "true" or "false", which is the string notifyCachedResult later
                    // parses.
                    SpHelper.putString(KEY_IS_EMULATOR, String.valueOf(isEmulator), ModuleManager.INSTANCE
                            .getService(IMainInternalService.class)
                            .getAppContext());
                    // The callback is null-checked only on this path. notifyCachedResult calls it
                    // directly, so callers must pass a non-null callback.
                    if (callback != null) {
                        EmulatorResult result = new EmulatorResult(body.code, body.message, isEmulator);
                        callback.onSuccess(result);
                    }
                    long endTime = System.currentTimeMillis();
                    reportDetection(endTime - startTime, isEmulator);   //上报检测耗时
                    return;
                }
                // The body's code and message take precedence over the HTTP ones. For example,
                // HTTP 200 with body code 5 reports 5, while a null body keeps the HTTP code and
                // "fail".
                int code = response.code();
                String msg = "fail";
                if (body != null) {
                    code = body.code;
                    msg = body.message;
                }
                notifyCachedResult(code, msg, callback);
            }

            @Override
            public void onFailure(Call<EmulatorResponse> call, Throwable t) {
                notifyCachedResult(ERROR_CODE_EXCEPTION, t != null ? t.getMessage() : "", callback);
            }
        });
    }

    /**
     * 网络请求失败时接口调用缓存结果,若没有缓存则返回未知结果,报错错误结果
     */
    private void notifyCachedResult(int errorCode, String errorMsg, final ICallback<EmulatorResult> callback) {
        String isEmulator = SpHelper.getString(KEY_IS_EMULATOR, ModuleManager.INSTANCE
                .getService(IMainInternalService.class)
                .getAppContext(), VALUE_UNKNOWN);
        String result = "unkonwn";
        // With no cached value, onFailed carries the real error and isEmulator is false. With a
        // cached "true", onSuccess gets code 0, "success" and true, and the report's is_emulator
        // field gets "true" instead of the literal set above.
        if (VALUE_UNKNOWN.equals(isEmulator)) {
            callback.onFailed(new EmulatorResult(errorCode, errorMsg, false));
        } else {
            boolean isEmulatorResult = Boolean.parseBoolean(isEmulator);
            result = String.valueOf(isEmulatorResult);
            callback.onSuccess(new EmulatorResult(0, "success", isEmulatorResult));
        }
        // The error is reported even when the cache supplied a successful answer to the caller.
        reportError(errorCode, errorMsg, result);   //上报错误+是否应用缓存数据
    }


    /**
     * 上报检测耗时
     */
    public void reportDetection(long duration, boolean isEmulator) {
        // A detection counts as status 0 with error code 0 in the all-events counter.
        monitorEvent(EmulatorDetector.EVENT_EMULATOR_ALL, buildStatusJson(0, 0),
                buildDurationJson(duration),
                buildDeviceJson(String.valueOf(isEmulator)));
        reportDebugMonitor(buildDeviceJson(String.valueOf(isEmulator)));
    }

    /**
     * 上报错误信息
     *
     * @param errorCode 错误code
     * @param errorMsg  错误信息
     * @param result    是否应用缓存设备数据
     */
    public void reportError(int errorCode, String errorMsg, String result) {
        JSONObject extra = buildDeviceJson(result);
        try {
            extra.put("error_code", errorCode);
            extra.put("error_msg", errorMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Each error is counted twice: once in the all-events stream and once in the error-only
        // stream.
        monitorEvent(EmulatorDetector.EVENT_EMULATOR_ALL, buildStatusJson(1, errorCode), null, extra);
        monitorEvent(EmulatorDetector.EVENT_EMULATOR_ERROR, buildStatusJson(1, errorCode), null, extra);
        reportDebugMonitor(extra);
    }


    /**
     * 基于埋点监控平台base+sdk监控后台
     *
     * @param event    事件key
     * @param status   状态 0-成功 1-失败
     * @param duration 耗时
     * @param extra    其它数据
     */
    private void monitorEvent(final String event, final JSONObject status, final JSONObject duration, final JSONObject extra) {
        // base成功计数监控上报
        final JSONObject jsonObject = new JSONObject();
        try {
            // Both backends receive the caller's extra nested under the key "extra".
            jsonObject.put("extra", extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MonitorReporter.reportEvent(event, status, duration, jsonObject);

        // sdk新增版监控事件数据上报
        SdkMonitorManager.INSTANCE.monitorEvent(event, status, duration, jsonObject);   //蓝芽后台
    }

    /**
     * 构建事件状态 {status , error_code}
     *
     * @param status    状态 0--成功 1--失败
     * @param errorCode 错误码
     */
    private JSONObject buildStatusJson(int status, int errorCode) {
        JSONObject statusMap = new JSONObject();
        try {
            statusMap.put("status", status);
            statusMap.put("error_code", errorCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return statusMap;
    }

    /**
     * 构建事件耗时 {duration}
     */
    private static JSONObject buildDurationJson(long duration) {
        JSONObject durationMap = new JSONObject();
        try {
            // A negative duration, which can happen if the wall clock moves back during the
            // request, is left out, and the object stays empty.
            if (duration >= 0) {
                durationMap.put("duration", duration);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return durationMap;
    }

    /**
     * 构建extra {device_id, is_emulator}
     *
     * @param result 是否应用缓存数据
     */
    private JSONObject buildDeviceJson(String result) {
        JSONObject extra = new JSONObject();
        try {
            // If the device id lookup throws, is_emulator is never added and the object stays
            // partial.
            extra.put("device_id", AppLogContext.getInstance().getServerDeviceId());
            extra.put("is_emulator", result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return extra;
    }

    /**
     * 基于mgame监控后台
     */
    private void reportDebugMonitor(JSONObject content) {
        MonitorManager.INSTANCE.reportLog(DEBUG_MONITOR_EVENT, content);          // 小游戏后台
        SdkMonitorManager.INSTANCE.monitorCommonLog(DEBUG_MONITOR_EVENT, content);   // 蓝芽后台
    }
}
