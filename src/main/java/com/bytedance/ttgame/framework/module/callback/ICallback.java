package com.bytedance.ttgame.framework.module.callback;

/**
 * Result callback; a failure carries a T too.
 */
public interface ICallback<T> {
    void onSuccess(T result);

    void onFailed(T error);
}
