package com.bytedance.ttgame.module.notice.api;

public class NoticeFetchError {
    public final int code;
    public final String message;

    public NoticeFetchError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
