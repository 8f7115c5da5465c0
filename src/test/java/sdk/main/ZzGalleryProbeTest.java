package sdk.main;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bytedance.ttgame.main.R;
import com.bytedance.ttgame.module.gallery.widget.GalleryViewPagerActivity;
import com.ixigua.touchtileimageview.TouchTileImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import example.ExampleGame;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZzGalleryProbeTest {
    @Test
    public void probe() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Uri[] uris = new Uri[3];
        for (int i = 0; i < 3; i++) {
            File f = new File(app.getCacheDir(), "p" + i + ".png");
            Bitmap b = Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888);
            b.eraseColor(0xff00ff00 + i);
            try (FileOutputStream o = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
            uris[i] = Uri.fromFile(f);
            System.out.println("file " + f.length());
        }
        new GalleryLauncher().startGalleryActivity(app, Arrays.asList(uris), 1);
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<GalleryViewPagerActivity> c = Robolectric.buildActivity(GalleryViewPagerActivity.class, intent).setup();
        GalleryViewPagerActivity a = c.get();
        CustomViewPager pager = a.findViewById(R.id.view_pager);
        System.out.println("title " + ((TextView) a.findViewById(R.id.page_title)).getText() + " item " + pager.getCurrentItem() + " children " + pager.getChildCount());
        final TouchTileImageView[] v = new TouchTileImageView[1];
        boolean ok = ExampleGame.idleUntil(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                View child = pager.getChildAt(i);
                TouchTileImageView t = child.findViewById(R.id.image_view);
                System.out.println(" child " + i + " drawables " + t.getImageDrawables() + " size " + t.getWidth() + "x" + t.getHeight());
            }
            return false;
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
