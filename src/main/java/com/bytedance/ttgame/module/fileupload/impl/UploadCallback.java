package com.bytedance.ttgame.module.fileupload.impl;

import com.bytedance.ttgame.module.fileupload.api.Callback;

import java.util.Map;

import g.base.FileUploader;
import timber.log.Timber;

/** Hands the uploader's result to the game's callback. */
public class UploadCallback implements FileUploader.UploadListener {
    private static final String TAG = "gsdk_file_upload";

    private final String eventType;
    private final String path;
    private final String scene;
    private final Map<String, String> params;
    private final Callback callback;

    public UploadCallback(String eventType, String path, String scene, Map<String, String> params, Callback callback) {
        this.eventType = eventType;
        this.path = path;
        this.scene = scene;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String response) {
        Timber.tag(TAG).d("uploaded %s (type %s, scene %s, params %s): %s", path, eventType, scene, params, response);
        callback.onSuccess();
    }

    @Override
    public void onFailed(int code, String message) {
        Timber.tag(TAG).w("upload of %s (type %s, scene %s) failed: %d %s", path, eventType, scene, code, message);
        callback.onFailed(code, message);
    }
}
