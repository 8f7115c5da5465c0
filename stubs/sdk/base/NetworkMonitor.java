// Stand-in for the network stack's request monitor: hands each finished request to the registered callback.
package sdk.base;

import java.io.IOException;

public class NetworkMonitor {

    public interface RequestCallback<T> {
        void onRequestError(long requestStart, long requestEnd, String requestHostType, String service, T info, Throwable error);

        void onRequestSuccess(long requestStart, long requestEnd, String requestHostType, String service, T info);
    }

    /** Thrown into onRequestError for an HTTP answer with an error status; the classifier reports its code. */
    public static class HttpStatusException extends IOException {
        public final int code;

        public HttpStatusException(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static volatile RequestCallback<RequestInfo> requestCallback;

    public static void setRequestCallback(RequestCallback<RequestInfo> callback) {
        requestCallback = callback;
    }

    public static RequestCallback<RequestInfo> getRequestCallback() {
        return requestCallback;
    }

    /** Called by the network layer once per request that got an answer. url = full request URL, service = path. */
    public static void onRequestSuccess(long requestStart, long requestEnd, String url, String service, RequestInfo info) {
        if (info != null) {
            (info.downloadFile ? CdnBandwidthSampler.getInstance() : BandwidthSampler.getInstance())
                    .addSample(info.totalReceivedBytes, requestEnd - requestStart);
        }
        RequestCallback<RequestInfo> callback = requestCallback;
        if (callback != null) {
            callback.onRequestSuccess(requestStart, requestEnd, url, service, info);
        }
    }

    /** Called by the network layer once per request that failed (transport error or HttpStatusException). */
    public static void onRequestError(long requestStart, long requestEnd, String url, String service, RequestInfo info, Throwable error) {
        RequestCallback<RequestInfo> callback = requestCallback;
        if (callback != null) {
            callback.onRequestError(requestStart, requestEnd, url, service, info, error);
        }
    }
}
