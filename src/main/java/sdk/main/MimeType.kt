/*
 * Pairs the image and video choices with their wildcard MIME type strings.
 */
package sdk.main

enum class MimeType(private val value: String) {
    MIME_TYPE_IMAGE("image/*"), MIME_TYPE_VIDEO("video/*");

    fun getValue(): String {
        return value
    }
}
