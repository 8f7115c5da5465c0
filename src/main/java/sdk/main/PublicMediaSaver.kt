/*
 * Copies a local file into the shared MediaStore image or video collection and returns the
 * filesystem path the provider reports for the new entry. insertMediaEntry creates the row,
 * optionally flagged pending; saveFileToPublicMedia streams the bytes through a writable
 * descriptor; then markNotPending clears the flag and queryFilePath reads the DATA column. The
 * ContentValues from the insert are reused for the update, so clearing the flag has to come after
 * the copy.
 */
package sdk.main

import android.annotation.TargetApi
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.annotation.RequiresApi
import com.bytedance.ttgame.module.webview.WebViewService
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import timber.log.Timber

@RequiresApi(Build.VERSION_CODES.Q)
fun saveFileToPublicMedia(
    context: Context,
    srcFile: File,
    mimeType: MimeType,
    displayName: String,
    pending: Boolean,
): String? {
    // If the provider refuses the row, the uri is null and the function returns null before
    // opening anything.
    val result = insertMediaEntry(displayName, mimeType, pending, context)
    WebViewService.logUtil?.debug("saveMediaFileToPublic", "url:${result.uri}")
    val uri = result.uri ?: return null
    result.contentResolver.openFileDescriptor(uri, "w", null).use { pfd ->
        try {
            FileInputStream(srcFile).use { `in` ->
                FileOutputStream(pfd!!.fileDescriptor).use { out ->
                    val buf = ByteArray(2048)
                    var len: Int
                    // Each pass writes only the bytes read, so a 5000-byte file is written as
                    // 2048, 2048, then 904 bytes.
                    while (`in`.read(buf).also { len = it } != -1) {
                        out.write(buf, 0, len)
                    }
                    out.flush()
                }
            }
        } catch (e: Exception) {
            Timber.e("save file failed: $e")
            return null
        }
    }
    // This runs whether or not pending was requested, so the row always ends with IS_PENDING set
    // to 0.
    markNotPending(result.contentValues, result.contentResolver, uri)
    val file = queryFilePath(uri, result.contentResolver)
    WebViewService.logUtil?.info("saveMediaFileToPublic", "file:${file}")
    return file
}

@RequiresApi(Build.VERSION_CODES.Q)
private fun markNotPending(values: ContentValues, resolver: ContentResolver, uri: Uri) {
    // Clearing first makes the update send only IS_PENDING, not the display name again.
    values.clear()
    values.put(MediaStore.Images.Media.IS_PENDING, 0)
    resolver.update(uri, values, null, null)
}

@TargetApi(Build.VERSION_CODES.Q)
internal fun insertMediaEntry(displayName: String, mimeType: MimeType, pending: Boolean, context: Context): AddMediaResult {
    val values = ContentValues()
    values.put(MediaStore.Images.Media.DISPLAY_NAME, displayName)
    values.put(MediaStore.Images.Media.IS_PENDING, if (pending) 1 else 0)
    val resolver = context.contentResolver
    val uri = when (mimeType) {
        //写入到公开的 Media 资源文件下
        MimeType.MIME_TYPE_IMAGE -> MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        MimeType.MIME_TYPE_VIDEO -> MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
    }
    val saveUri = resolver.insert(uri, values)
    return AddMediaResult(resolver, values, saveUri)
}

fun queryFilePath(mediaUri: Uri, contentResolver: ContentResolver): String? {
    val filePathColumn = arrayOf(MediaStore.Video.Media.DATA)
    val cursor = contentResolver.query(mediaUri, filePathColumn, null, null, null)
    cursor?.moveToFirst()
    val columnIndex = cursor?.getColumnIndex(filePathColumn[0])
    // The path stays null when the query returns no cursor.
    val picturePath = columnIndex?.let { cursor.getString(it) }
    cursor?.close()
    return picturePath
}
