package com.bytedance.ttgame.module.fileupload.api;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

import java.util.Map;

public interface IFileUploadService extends IModuleApi {

    /** Uploads the local file at path with the event type (default "gameLogFile"), scene (default "gameLog") and params. */
    void uploadFileAtPath(String type, String scene, Map<String, String> params, String path, Callback callback);
}
