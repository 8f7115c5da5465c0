/*
 * Opens the gallery pager activity on the given URIs, starting at currentPosition.
 */
package sdk.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.bytedance.ttgame.module.gallery.widget.GalleryViewPagerActivity

class GalleryLauncher {
    fun startGalleryActivity(context: Context, list: List<Uri?>, currentPosition: Int) {
        val intent = Intent(context, GalleryViewPagerActivity::class.java)
        // Copied into an ArrayList because this extra API accepts only that type.
        intent.putParcelableArrayListExtra("data", ArrayList<Uri?>(list))
        intent.putExtra("index", currentPosition)
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, or
        // startActivity throws.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
