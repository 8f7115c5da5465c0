// Stand-in for the retrofit fork's Call: one HTTP request, run with execute() or enqueue(callback).
package com.bytedance.retrofit2;

import com.bytedance.retrofit2.client.Request;

import java.io.IOException;

import sdk.base.ApiResponse;
import sdk.base.ResponseCallback;

public interface Call<T> {
    /** Runs the request on the calling thread. */
    ApiResponse<T> execute() throws IOException;

    /** Runs the request in the background; the callback runs on the main thread. */
    void enqueue(ResponseCallback<T> callback);

    void cancel();

    /** The request as the API method built it (before the network layer redirects it). */
    Request request();
}
