// Stand-in for the retrofit fork's call implementation: runs Square's call and answers with ApiResponse on the main thread.
package com.bytedance.retrofit2;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.retrofit2.client.Request;

import java.io.IOException;

import okhttp3.ResponseBody;
import sdk.base.ApiResponse;
import sdk.base.ResponseCallback;

final class SquareCall<T> implements Call<T> {

    private final retrofit2.Call<T> delegate;

    SquareCall(retrofit2.Call<T> delegate) {
        this.delegate = delegate;
    }

    @Override
    public ApiResponse<T> execute() throws IOException {
        return toApiResponse(delegate.execute());
    }

    @Override
    public void enqueue(final ResponseCallback<T> callback) {
        final Call<T> self = this;
        delegate.enqueue(new retrofit2.Callback<T>() {
            @Override
            public void onResponse(retrofit2.Call<T> call, retrofit2.Response<T> response) {
                final ApiResponse<T> apiResponse;
                try {
                    apiResponse = toApiResponse(response);
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                new Handler(Looper.getMainLooper()).post(() -> callback.onResponse(self, apiResponse));
            }

            @Override
            public void onFailure(retrofit2.Call<T> call, Throwable t) {
                new Handler(Looper.getMainLooper()).post(() -> callback.onFailure(self, t));
            }
        });
    }

    @Override
    public void cancel() {
        delegate.cancel();
    }

    @Override
    public Request request() {
        return new Request(delegate.request().url().toString());
    }

    private static <T> ApiResponse<T> toApiResponse(retrofit2.Response<T> response) throws IOException {
        ResponseBody error = response.errorBody();
        return new ApiResponse<>(response.code(), response.body(), error == null ? null : error.string());
    }
}
