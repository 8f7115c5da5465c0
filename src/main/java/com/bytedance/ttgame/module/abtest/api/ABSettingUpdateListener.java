package com.bytedance.ttgame.module.abtest.api;

public interface ABSettingUpdateListener {
    void onSettingUpdate();
}
