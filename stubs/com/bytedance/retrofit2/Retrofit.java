// Stand-in for the retrofit fork's Retrofit: builds API proxies by handing the HTTP and JSON work on to Square's Retrofit (Gson converter, OkHttp).
package com.bytedance.retrofit2;

import com.bytedance.ttgame.framework.module.network.IRetrofit;

import java.util.concurrent.Executors;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.converter.gson.GsonConverterFactory;

public class Retrofit implements IRetrofit {

    /** One client for all; its calls run on daemon threads so that a finished program can exit. */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .dispatcher(new Dispatcher(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "gsdk-http");
                t.setDaemon(true);
                return t;
            })))
            .addInterceptor(new GsdkInterceptor())
            .build();

    private final retrofit2.Retrofit delegate;

    public Retrofit(String baseUrl) {
        delegate = new retrofit2.Retrofit.Builder()
                .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                .client(CLIENT)
                .addCallAdapterFactory(new CallAdapterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    @Override
    public <T> T create(Class<T> service) {
        return delegate.create(service);
    }
}
