package com.bytedance.ttgame.framework.module.network;

/**
 * A client bound to one base URL that turns an annotated API interface into calls.
 */
public interface IRetrofit {
    <T> T create(Class<T> service);
}
