package com.bytedance.ttgame.module.notice.api;

import android.content.Context;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

import java.util.List;
import java.util.Map;

public interface INoticeService extends IModuleApi {

    /** map must carry game_language, game_region and scene. */
    void fetchNotices(Context context, Map<String, String> map, FetchNoticesCallback callback);

    interface FetchNoticesCallback {
        void onSuccess(List<Notice> notices);

        void onFail(NoticeFetchError error);
    }
}
