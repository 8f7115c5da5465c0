// Stand-in for the TTNet request context: per-request retry counters read by the request monitor.
package com.bytedance.ttnet.http;

public class RequestContext {
    public int cdn_request_num;
    public int https_to_http;
}
