package com.bytedance.ttgame.framework.module.network;

import com.bytedance.retrofit2.Retrofit;
import com.bytedance.ttgame.framework.module.network.ttnet.TTRetrofitFactory;

/**
 * IRetrofitService implementation: clients come from TTRetrofitFactory.
 */
public class RetrofitService implements IRetrofitService {
    @Override
    public Retrofit createNewRetrofit(String url) {
        return TTRetrofitFactory.createRetrofit(url);
    }
}
