package com.bytedance.ttgame.module.cdkey;

import com.bytedance.retrofit2.Call;
import com.bytedance.ttgame.module.cdkey.api.ICDKeyService.ExchangeCallback;

import sdk.base.ApiResponse;
import sdk.base.ResponseCallback;

/** Hands the GM gift exchange answer to the game's callback. */
public class GiftExchangeResponseHandler implements ResponseCallback<ExchangeResponse> {
    private final ExchangeCallback callback;

    public GiftExchangeResponseHandler(ExchangeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(Call<ExchangeResponse> call, ApiResponse<ExchangeResponse> response) {
        if (callback == null) {
            return;
        }
        ExchangeResponse body = response.body();
        if (!response.isSuccessful() || body == null) {
            callback.onFailed(response.code(), "gift exchange failed, http " + response.code());
        } else if (body.code == 0) {
            callback.onSuccess();
        } else {
            callback.onFailed(body.code, body.message);
        }
    }

    @Override
    public void onFailure(Call<ExchangeResponse> call, Throwable t) {
        if (callback != null) {
            callback.onFailed(-1, String.valueOf(t.getMessage()));
        }
    }
}
