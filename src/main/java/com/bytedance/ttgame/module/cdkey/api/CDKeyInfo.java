package com.bytedance.ttgame.module.cdkey.api;

public class CDKeyInfo {
    public String cdkey;
    public String role_id;
    public String server_id;
}
