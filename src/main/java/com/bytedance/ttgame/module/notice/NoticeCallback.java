package com.bytedance.ttgame.module.notice;

import android.content.Context;

import com.bytedance.retrofit2.Call;
import com.bytedance.ttgame.module.notice.api.INoticeService;
import com.bytedance.ttgame.module.notice.api.NoticeFetchError;

import java.util.ArrayList;

import sdk.base.ApiResponse;
import sdk.base.ResponseCallback;

/** Hands the server's notices (or its error) to the game's callback; a network failure answers ERROR_NETWORK. */
public class NoticeCallback implements ResponseCallback<NoticeResponse> {
    private final INoticeService.FetchNoticesCallback callback;
    private final Context context;

    public NoticeCallback(INoticeService.FetchNoticesCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onResponse(Call<NoticeResponse> call, ApiResponse<NoticeResponse> response) {
        NoticeResponse body = response.body();
        if (!response.isSuccessful() || body == null) {
            networkError();
        } else if (body.code != 0) {
            callback.onFail(new NoticeFetchError(body.code, body.message));
        } else {
            callback.onSuccess(body.data != null && body.data.notices != null ? body.data.notices : new ArrayList<>());
        }
    }

    @Override
    public void onFailure(Call<NoticeResponse> call, Throwable t) {
        networkError();
    }

    private void networkError() {
        callback.onFail(new NoticeFetchError(NoticeService.ERROR_NETWORK,
                context.getString(NoticeService.Companion.getErrorNetworkMsgId())));
    }
}
