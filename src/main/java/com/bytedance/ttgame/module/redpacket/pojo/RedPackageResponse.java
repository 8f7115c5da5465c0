package com.bytedance.ttgame.module.redpacket.pojo;

public class RedPackageResponse {
    public int code;
    public String message;
}
