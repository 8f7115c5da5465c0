/*
 * Turns network request outcomes into monitoring records. The network monitor calls onRequestError
 * or onRequestSuccess with start and end times, a host type, the service and a RequestInfo. Each
 * builds a JSON extra with retry indexes, timing and bandwidth data (fillTimingInfo, which also
 * calls fillNetworkInfo), plus exception details on error. It then reports the extra to
 * SdkMonitorManager as an API error and/or SLA sample. The context given at construction is used
 * only to reach CronetManager.
 */
package sdk.main;

import android.content.Context;

import com.bytedance.ttgame.sdk.module.core.internal.monitor.SdkMonitorManager;
import com.bytedance.ttnet.http.RequestContext;

import sdk.base.BandwidthSampler;
import sdk.base.CdnBandwidthSampler;
import sdk.base.CronetInitTracker;
import sdk.base.CronetManager;
import sdk.base.ExceptionInfoAppender;
import sdk.base.GlobalConfig;
import sdk.base.NetworkErrorClassifier;
import sdk.base.NetworkMonitor;
import sdk.base.RequestInfo;
import sdk.base.RequestSuccessRecorder;
import sdk.wrapper.baselib.utility.StringUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestMonitorCallback implements NetworkMonitor.RequestCallback<RequestInfo> {

    private Context context;

    public RequestMonitorCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onRequestError(long requestStart, long requestEnd, String requestHostType, String service, RequestInfo requestInfo, Throwable error){
       try {
            // One-slot array used as an out parameter: classify may store the remote IP it finds
            // in the error while returning the error type.
            String[] remoteIp = new String[1];
            int errType = NetworkErrorClassifier.classify(error, remoteIp);

            JSONObject extra = new JSONObject();
            if (error != null && !StringUtils.isEmpty(error.getClass().getName())) {
                extra.put("ex_name", error.getClass().getName());
                // The full stack text is gathered only for errors the classifier could not place,
                // and only when the ex_message_open flag is on.
                if (errType == NetworkErrorClassifier.UNKNOWN && GlobalConfig.getBoolean("ex_message_open")) {
                    String exMessage = null;
                    PrintWriter printWriter = null;
                    try {
                        StringWriter stringWriter = new StringWriter();
                        printWriter = new PrintWriter(stringWriter);
                        error.printStackTrace(printWriter);
                        // Up to three levels are written: the error, its cause and the cause's
                        // cause; deeper causes are not traced.
                        Throwable cause = error.getCause();
                        if (cause != null) {
                            cause.printStackTrace(printWriter);
                            Throwable nestedCause = cause.getCause();
                            if (nestedCause != null) {
                                nestedCause.printStackTrace(printWriter);
                            }
                        }
                        exMessage = stringWriter.toString();
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    } finally {
                        // Closing in finally runs even when printing a trace throws.
                        if (printWriter != null) {
                            printWriter.close();
                        }
                    }

                    if (!StringUtils.isEmpty(exMessage)) {
                        extra.put("ex_message", exMessage);
                    }

                    String cronetInitException = CronetInitTracker.getInitExceptionMessage();
                    if (!StringUtils.isEmpty(cronetInitException)) {
                        extra.put("cronet_init_ex_message", cronetInitException);
                    }
                }
            }

            // Runs for every error, classified or not, adding to the same extra.
            ExceptionInfoAppender.append(error, extra);

            // When the classifier found no IP, the request's recorded IP is used. cdn_request_num
            // and https_to_http are added only when positive; for example, cdn_request_num 2 gives
            // index 2, while 0 adds no key.
            if (StringUtils.isEmpty(remoteIp[0]) && requestInfo != null) {
                remoteIp[0] = requestInfo.remoteIp;
                if (requestInfo.requestContext != null) {
                    if (((RequestContext) requestInfo.requestContext).cdn_request_num > 0) {
                        extra.put("index", ((RequestContext) requestInfo.requestContext).cdn_request_num);
                    }
                    if (((RequestContext) requestInfo.requestContext).https_to_http > 0) {
                        extra.put("httpIndex", ((RequestContext) requestInfo.requestContext).https_to_http);
                    }
                }
            }
            fillTimingInfo(requestInfo, extra);

            // Download-file errors are reported only under their log switches, and the SLA record
            // reuses the downloadFileSuccess switch. Other requests always send both records, with
            // errType in the status position.
            if (requestInfo != null && requestInfo.downloadFile) {
                if (SdkMonitorManager.INSTANCE.getLogTypeSwitch("downloadFileError")) {
                    SdkMonitorManager.INSTANCE.monitorApiError(requestStart, requestEnd, requestHostType, remoteIp[0], service, errType, extra);
                }
                if (SdkMonitorManager.INSTANCE.getLogTypeSwitch("downloadFileSuccess")) {
                    SdkMonitorManager.INSTANCE.monitorSLA(requestStart, requestEnd, requestHostType, remoteIp[0], service, errType, extra);
                }
            } else {
                SdkMonitorManager.INSTANCE.monitorApiError(requestStart, requestEnd, requestHostType, remoteIp[0], service, errType, extra);
                SdkMonitorManager.INSTANCE.monitorSLA(requestStart, requestEnd, requestHostType, remoteIp[0], service, errType, extra);
            }
        } catch (Throwable ignore) {

        }
    }

    @Override
    public void onRequestSuccess(long requestStart, long requestEnd, String requestHostType, String service, RequestInfo requestInfo) {
        try {
            // Successes are always recorded with status 200.
            int statusCode = HttpURLConnection.HTTP_OK;
            String[] remoteIp = new String[1];

            JSONObject extra = new JSONObject();

            // A host type containing "&config_retry=b" marks the sample with log_config_retry 1. A
            // null host type throws here, and the outer catch drops the whole report.
            if (requestHostType.contains("&config_retry=b")) {
                extra.put("log_config_retry", 1);
            }

            // remoteIp was just allocated, so the first test always holds, and only requestInfo
            // decides whether the IP and indexes are filled.
            if (StringUtils.isEmpty(remoteIp[0]) && requestInfo != null) {
                remoteIp[0] = requestInfo.remoteIp;
                if (requestInfo.requestContext != null) {
                    if (((RequestContext) requestInfo.requestContext).cdn_request_num > 0) {
                        extra.put("index", ((RequestContext) requestInfo.requestContext).cdn_request_num);
                    }
                    if (((RequestContext) requestInfo.requestContext).https_to_http > 0) {
                        extra.put("httpIndex", ((RequestContext) requestInfo.requestContext).https_to_http);
                    }
                }
            }

            fillTimingInfo(requestInfo, extra);

            // Download-file successes are recorded only when the downloadFileSuccess switch is on;
            // other requests are always recorded.
            if (requestInfo != null && requestInfo.downloadFile) {
                if (SdkMonitorManager.INSTANCE.getLogTypeSwitch("downloadFileSuccess")) {
                    SdkMonitorManager.INSTANCE.monitorSLA(requestStart, requestEnd, requestHostType, remoteIp[0], service, statusCode, extra);
                }
            } else {
                SdkMonitorManager.INSTANCE.monitorSLA(requestStart, requestEnd, requestHostType, remoteIp[0], service, statusCode, extra);
            }

            // The success is recorded per host type only for a non-empty host type and a positive
            // start time.
            if (!StringUtils.isEmpty(requestHostType) && requestStart > 0) {
                RequestSuccessRecorder.record(requestHostType, service);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds bandwidth estimates and the Cronet state; it is reached only through fillTimingInfo, so
     * it is skipped when requestInfo is null.
     */
    private void fillNetworkInfo(JSONObject extra) {
        if (extra == null) {
            return;
        }

        try {
            extra.put("nt_band_width", BandwidthSampler.getInstance().getBandwidth());
            extra.put("cdn_nt_band_width", CdnBandwidthSampler.getInstance().getBandwidth());
            extra.put("cronet_open", CronetManager.getInstance(context).isCronetOpen());
            extra.put("cronet_plugin_install",false);
            extra.put("cronet_crash", false);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    private void fillTimingInfo(RequestInfo requestInfo, JSONObject extra) {
        // With no RequestInfo, nothing timing- or network-related is added.
        if (requestInfo == null || extra == null) {
            return;
        }
        fillNetworkInfo(extra);
        // A put that throws stops the remaining keys, but keys already written stay in extra.
        try {
            extra.put("appLevelRequestStart", requestInfo.appLevelRequestStart);
            extra.put("beforeAllInterceptors", requestInfo.beforeAllInterceptors);
            extra.put("requestStart", requestInfo.requestStart);
            extra.put("responseBack", requestInfo.responseBack);
            extra.put("completeReadResponse", requestInfo.completeReadResponse);
            extra.put("requestEnd", requestInfo.requestEnd);
            extra.put("recycleCount", requestInfo.recycleCount);

            // network
            if (requestInfo.clientType == 0) {
                extra.put("timing_dns", requestInfo.dnsTime);
                extra.put("timing_connect", requestInfo.connectTime);
                extra.put("timing_ssl", requestInfo.sslTime);
                extra.put("timing_send", requestInfo.sendTime);
                extra.put("timing_waiting", requestInfo.waitingTime);
                extra.put("timing_receive", requestInfo.receiveTime);
                extra.put("timing_total", requestInfo.totalTime);
                extra.put("timing_isSocketReused", requestInfo.isSocketReused);
                extra.put("timing_totalSendBytes", requestInfo.totalSendBytes);
                extra.put("timing_totalReceivedBytes", requestInfo.totalReceivedBytes);
                extra.put("timing_remoteIP", requestInfo.remoteIp);
                extra.put("request_log",requestInfo.requestLog);
            }

            if(requestInfo.reqInfo != null) {
                extra.put("req_info", requestInfo.reqInfo);
            }

            extra.put("download", requestInfo.downloadFile);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
