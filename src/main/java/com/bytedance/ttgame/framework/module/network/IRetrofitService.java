package com.bytedance.ttgame.framework.module.network;

import com.bytedance.retrofit2.Retrofit;
import com.bytedance.ttgame.framework.module.spi.IModuleApi;

/**
 * The SDK's network service: hands out a retrofit client for a base URL.
 */
public interface IRetrofitService extends IModuleApi {
    Retrofit createNewRetrofit(String url);
}
