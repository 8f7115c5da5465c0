// Stand-in for the network stack's request pipeline: adds the SDK's common params on request and the BOE lane, redirects to the stand-in server, reports each request to NetworkMonitor.
package com.bytedance.retrofit2;

import com.bytedance.ttgame.framework.module.network.ttnet.TTRetrofitFactory;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import sdk.base.NetworkMonitor;
import sdk.base.RequestInfo;
import sdk.wrapper.common_business.device_register_global.CommonParamsUtil;

final class GsdkInterceptor implements Interceptor {

    /** Header an API method sets (true/false) to ask for the SDK's common params; never sent. */
    static final String COMMON_PARAMS_HEADER = "X-Gsdk-Common-Params";
    /** System property: when set, every request goes to this base URL, keeping its path and query. */
    static final String STANDIN_URL_PROPERTY = "gsdk.standin.url";

    @Override
    public Response intercept(Chain chain) throws IOException {
        long start = System.currentTimeMillis();
        Request request = rewrite(chain.request());
        String url = request.url().toString();
        String service = request.url().encodedPath();
        RequestInfo info = new RequestInfo();
        info.appLevelRequestStart = start;
        info.beforeAllInterceptors = start;
        info.requestStart = start;
        info.totalSendBytes = request.body() == null ? 0 : Math.max(0, request.body().contentLength());
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            long end = System.currentTimeMillis();
            info.requestEnd = end;
            info.totalTime = end - start;
            NetworkMonitor.onRequestError(start, end, url, service, info, e);
            throw e;
        }
        long end = System.currentTimeMillis();
        info.responseBack = end;
        info.requestEnd = end;
        info.totalTime = end - start;
        info.totalReceivedBytes = response.body() == null ? 0 : Math.max(0, response.body().contentLength());
        if (response.isSuccessful()) {
            NetworkMonitor.onRequestSuccess(start, end, url, service, info);
        } else {
            NetworkMonitor.onRequestError(start, end, url, service, info,
                    new NetworkMonitor.HttpStatusException(response.code(), response.message()));
        }
        return response;
    }

    private static Request rewrite(Request request) {
        HttpUrl url = request.url();
        Request.Builder builder = request.newBuilder();
        String addCommonParams = request.header(COMMON_PARAMS_HEADER);
        if (addCommonParams != null) {
            builder.removeHeader(COMMON_PARAMS_HEADER);
            if ("true".equals(addCommonParams)) {
                Map<String, Object> params = new LinkedHashMap<>();
                CommonParamsUtil.fillCommonParams(params, false);
                HttpUrl.Builder urlBuilder = url.newBuilder();
                for (Map.Entry<String, Object> e : params.entrySet()) {
                    if (e.getValue() != null) {
                        urlBuilder.addQueryParameter(e.getKey(), String.valueOf(e.getValue()));
                    }
                }
                url = urlBuilder.build();
            }
        }
        String boeLane = TTRetrofitFactory.getBoeLane();
        if (boeLane != null) {
            builder.header(TTRetrofitFactory.BOE_LANE_HEADER, boeLane);
        }
        String standIn = System.getProperty(STANDIN_URL_PROPERTY);
        if (standIn != null && !standIn.isEmpty()) {
            HttpUrl base = HttpUrl.parse(standIn);
            String basePath = base.encodedPath();
            String path = (basePath.endsWith("/") ? basePath.substring(0, basePath.length() - 1) : basePath)
                    + url.encodedPath();
            url = url.newBuilder()
                    .scheme(base.scheme())
                    .host(base.host())
                    .port(base.port())
                    .encodedPath(path)
                    .build();
        }
        return builder.url(url).build();
    }
}
