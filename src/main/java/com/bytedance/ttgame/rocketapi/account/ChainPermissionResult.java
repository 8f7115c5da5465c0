package com.bytedance.ttgame.rocketapi.account;

public class ChainPermissionResult {
    public boolean hasPermission;
}
