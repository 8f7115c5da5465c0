package com.bytedance.ttgame.module.notice;

import com.bytedance.retrofit2.Call;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/** The SDK server's notices: answers {"code", "message", "data": {"notices": [{id, title, content}]}}. */
public interface Request {

    @GET("/gsdk/notice/list")
    Call<NoticeResponse> fetchNotices(@QueryMap Map<String, String> params);
}
