// Stand-in for the retrofit fork's request: the URL an API call was built for.
package com.bytedance.retrofit2.client;

public class Request {
    private final String url;

    public Request(String url) {
        this.url = url;
    }

    public String url() {
        return url;
    }
}
