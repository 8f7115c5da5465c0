package com.bytedance.ttgame.module.cdkey.api;

/** A GM gift exchange asked for by an H5 page. */
public class GMUserInfo {
    public Boolean fromH5;
    public String activityId;
    public String processId;
    public String serverId;
    public String roleID;
    public String fromSource;
}
