// Stand-in for the network stack's per-request info record: plain fields the network layer fills.
package sdk.base;

import org.json.JSONObject;

public class RequestInfo {
    public String remoteIp;
    /** a com.bytedance.ttnet.http.RequestContext, or null */
    public Object requestContext;
    public boolean downloadFile;
    public long appLevelRequestStart;
    public long beforeAllInterceptors;
    public long requestStart;
    public long responseBack;
    public long completeReadResponse;
    public long requestEnd;
    public int recycleCount;
    /** 0 = the native (plain HTTP) stack */
    public int clientType;
    public long dnsTime;
    public long connectTime;
    public long sslTime;
    public long sendTime;
    public long waitingTime;
    public long receiveTime;
    public long totalTime;
    public boolean isSocketReused;
    public long totalSendBytes;
    public long totalReceivedBytes;
    public String requestLog;
    public JSONObject reqInfo;
}
