/*
 * Bundles a content resolver, content values and an optional URI into one value.
 */
package sdk.main

import android.content.ContentResolver
import android.content.ContentValues
import android.net.Uri

internal data class AddMediaResult(val contentResolver: ContentResolver, val contentValues: ContentValues, val uri: Uri?)
