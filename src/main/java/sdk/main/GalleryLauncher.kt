package sdk.main

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.bytedance.ttgame.module.gallery.widget.GalleryViewPagerActivity

class GalleryLauncher {
    fun startGalleryActivity(context: Context, list: List<Uri?>, currentPosition: Int) {
        val intent = Intent(context, GalleryViewPagerActivity::class.java)
        intent.putParcelableArrayListExtra("data", ArrayList<Uri?>(list))
        intent.putExtra("index", currentPosition)
        context.startActivity(intent)
    }
}
