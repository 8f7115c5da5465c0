package com.bytedance.ttgame.module.cdkey.api;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

public interface ICDKeyService extends IModuleApi {

    void cdkeyExchange(CDKeyInfo cdKeyInfo, CDKeyExchangeCallback callback);

    void gmGiftExchange(GMUserInfo param, ExchangeCallback callback);

    interface CDKeyExchangeCallback {
        void onSuccess();

        void onFailed(int code, String message);
    }

    interface ExchangeCallback {
        void onSuccess();

        void onFailed(int code, String message);
    }
}
