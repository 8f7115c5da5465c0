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
        ExampleGame.idleUntil(() -> false);
        for (androidx.fragment.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            TouchTileImageView t = f.requireView().findViewById(R.id.image_view);
            System.out.println("frag " + f.requireArguments().getParcelable("url") + " " + t.getImageDrawables().size() + " m " + t.getCurrentDisplayMatrix() + " max " + t.getMaxScaleValue() + " min " + t.getMinScaleValue()+ " ratio " + t.getImageAspectRatio());
            for (android.graphics.drawable.Drawable d : t.getImageDrawables()) { Object in = ((ClipWrapperDrawable<?>) d).getDrawable(); System.out.println("   " + in + " " + ((android.graphics.drawable.Drawable) in).getIntrinsicWidth() + "x" + ((android.graphics.drawable.Drawable) in).getIntrinsicHeight()); }
        }
        a.findViewById(R.id.save_image).performClick();
        System.out.println("req " + shadowOf(a).getLastRequestedPermission());
        a.onRequestPermissionsResult(shadowOf(a).getLastRequestedPermission().requestCode, shadowOf(a).getLastRequestedPermission().requestedPermissions, new int[]{0, 0});
        ExampleGame.idleUntil(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null);
        System.out.println("toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        System.out.println("inserts " + shadowOf(app.getContentResolver()).getInsertStatements().size());
        for (org.robolectric.shadows.ShadowContentResolver.InsertStatement st : shadowOf(app.getContentResolver()).getInsertStatements()) System.out.println(" ins " + st.getUri() + " " + st.getContentValues());
        android.net.Uri ins = android.net.Uri.parse("content://media/external_primary/images/media/1");
        android.database.Cursor cur = app.getContentResolver().query(ins, new String[]{"_data"}, null, null, null);
        System.out.println("cursor " + cur + " prov " + app.getContentResolver().acquireContentProviderClient("media"));
        if (cur != null && cur.moveToFirst()) { String path = cur.getString(0); System.out.println("path " + path + " len " + new File(path).length()); }
        try (java.io.InputStream in = app.getContentResolver().openInputStream(ins)) { System.out.println("in " + in.readAllBytes().length); } catch (Exception e) { System.out.println("in fail " + e); }
        System.out.println("updates " + shadowOf(app.getContentResolver()).getUpdateStatements().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
