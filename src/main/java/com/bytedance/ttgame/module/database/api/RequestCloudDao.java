package com.bytedance.ttgame.module.database.api;

public interface RequestCloudDao {
}
