/*
 * Starts one file upload and hands the result to an UploadCallback, which receives the caller's
 * callback together with the resolved event type, path, scene and params. The app id and device id
 * come from shared SDK services, the path is wrapped in a one-element list, and params are
 * converted to a JSONObject.
 */
package com.bytedance.ttgame.module.fileupload.impl

import com.bytedance.ttgame.framework.module.applog.AppLogContext
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.module.fileupload.api.Callback
import com.bytedance.ttgame.module.fileupload.api.IFileUploadService

import g.base.FileUploader

import org.json.JSONObject

class FileUploadService : IFileUploadService {
    override fun uploadFileAtPath(
        type: String?, scene: String?, params: Map<String, String>,
        path: String,
        callback: Callback
    ) {
        // A null or empty type becomes "gameLogFile" and a null or empty scene becomes "gameLog";
        // these resolved values go to both the upload and the callback.
        val eventType = if (type.isNullOrEmpty()) "gameLogFile" else type
        val eventScene = if (scene.isNullOrEmpty()) "gameLog" else scene

        val uploader = FileUploader()
        uploader.setI18n(true)
        // The !! throws NullPointerException before any upload starts if IMainInternalService is
        // not registered.
        uploader.upload(
            ModuleManager.getService(IMainInternalService::class.java)!!.sdkConfig.appId,
            AppLogContext.getInstance().getServerDeviceId(),
            eventType,
            listOf(path),
            eventScene,
            JSONObject(params),
            UploadCallback(eventType, path, eventScene, params, callback)
        )
    }
}
