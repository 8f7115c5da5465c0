package com.bytedance.ttgame.module.notice.api;

public class Notice {
    public String id;
    public String title;
    public String content;
}
