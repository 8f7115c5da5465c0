package com.bytedance.ttgame.module.notice;

import com.bytedance.ttgame.module.notice.api.Notice;

import java.util.List;

public class NoticeResponse {
    public int code;
    public String message;
    public Data data;

    public static class Data {
        public List<Notice> notices;
    }
}
