package com.bytedance.ttgame.module.gallery.widget;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bytedance.ttgame.main.R;
import com.ixigua.touchtileimageview.TouchTileImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import example.ExampleGame;
import sdk.main.ClipWrapperDrawable;
import sdk.main.GalleryLauncher;
import sdk.main.TileRegionDrawable;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The gallery screen as a game opens it through GalleryLauncher: pages and title, save, dismiss. */
@RunWith(RobolectricTestRunner.class)
public class GalleryViewPagerActivityTest {

    /** Writes 200 px wide PNG files of the given heights; returns their file Uris. */
    public static List<Uri> images(int... heights) throws IOException {
        List<Uri> uris = new ArrayList<>();
        for (int height : heights) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img" + uris.size() + ".png");
            Bitmap bitmap = Bitmap.createBitmap(200, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xff000000 | height);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            uris.add(Uri.fromFile(file));
        }
        return uris;
    }

    /** Opens the gallery as a game does and waits until the page at {@code index} shows its tiles. */
    public static GalleryViewPagerActivity open(List<Uri> uris, int index) {
        Application app = RuntimeEnvironment.getApplication();
        new GalleryLauncher().startGalleryActivity(app, uris, index);
        GalleryViewPagerActivity activity = Robolectric.buildActivity(GalleryViewPagerActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertTrue(ExampleGame.idleUntil(() -> tiles(page(activity)) != null));
        return activity;
    }

    /** The image view of the page on screen. */
    public static TouchTileImageView page(GalleryViewPagerActivity activity) {
        int item = ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem();
        Uri uri = activity.getIntent().<Uri>getParcelableArrayListExtra("data").get(item);
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getView() != null && uri.equals(fragment.requireArguments().getParcelable("url"))) {
                return fragment.getView().findViewById(R.id.image_view);
            }
        }
        return null;
    }

    /** The tile layer of the view, or null before the full image is decoded. */
    public static TileRegionDrawable tiles(TouchTileImageView view) {
        for (Drawable layer : view == null ? List.<Drawable>of() : view.getImageDrawables()) {
            Drawable inner = ((ClipWrapperDrawable<?>) layer).getDrawable();
            if (inner instanceof TileRegionDrawable) {
                return (TileRegionDrawable) inner;
            }
        }
        return null;
    }

    /** Lets 50 ms pass, then sends the view a touch event with one pointer per (x, y) pair. */
    public static void touch(View view, int action, float... xy) {
        int[] ids = new int[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[ids.length];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        idle(50);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, ids.length, ids, coords, 0, 1, 1, 0, 0, 0, 0));
    }

    /** Runs the main looper for the given time of its clock (animations, gesture timeouts). */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Opens at the index with its "i/n" title, thumbnail then tiles on the page; a swipe turns page and title. */
    @Test
    public void opensAtIndexAndSwipes() throws Exception {
        GalleryViewPagerActivity activity = open(images(400, 300, 500), 1);
        ViewPager pager = activity.findViewById(R.id.view_pager);
        TextView title = activity.findViewById(R.id.page_title);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", title.getText().toString());
        TouchTileImageView view = page(activity);
        assertTrue(((ClipWrapperDrawable<?>) view.getImageDrawables().get(0)).getDrawable() instanceof BitmapDrawable);
        assertEquals(300, tiles(view).getIntrinsicHeight());
        assertEquals(200f / 300, view.getImageAspectRatio(), 1e-4f);

        for (float x = 280; x >= 40; x -= 60) {
            touch(pager, x == 280 ? ACTION_DOWN : ACTION_MOVE, x, 200);
        }
        touch(pager, ACTION_UP, 40, 200);
        assertEquals(2, pager.getCurrentItem());
        assertEquals("3/3", title.getText().toString());
        assertEquals(500, tiles(page(activity)).getIntrinsicHeight());

        GalleryViewPagerActivity single = open(images(400), 0);
        assertEquals(View.GONE, single.findViewById(R.id.page_title).getVisibility());
    }

    private static List<String> saved() {
        List<String> paths = new ArrayList<>();
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), null, "is_pending = 0", null, null)) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)));
            }
        }
        return paths;
    }

    /** Answers the last permission request as the system does, with the same result for each permission. */
    private static void answer(GalleryViewPagerActivity activity, int result) {
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE}, request.requestedPermissions);
        Intent data = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result, result});
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, data);
    }

    /** Save asks for storage; denied toasts and saves nothing, granted writes the current picture into MediaStore; so does a long press; an unreadable picture is reported failed. */
    @Test
    public void savesCurrentImageIntoMediaStore() throws Exception {
        List<Uri> uris = images(400, 300);
        GalleryViewPagerActivity activity = open(uris, 1);
        activity.findViewById(R.id.save_image).performClick();
        answer(activity, PackageManager.PERMISSION_DENIED);
        assertEquals(activity.getString(R.string.gsdk_webview_upload_permission_file), ShadowToast.getTextOfLatestToast());
        idle(500);
        assertEquals(0, saved().size());

        activity.findViewById(R.id.save_image).performClick();
        answer(activity, PackageManager.PERMISSION_GRANTED);
        String success = activity.getString(R.string.gsdk_gallery_save_success);
        assertTrue(ExampleGame.idleUntil(() -> success.equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, saved().size());
        byte[] current = Files.readAllBytes(Paths.get(uris.get(1).getPath()));
        assertArrayEquals(current, Files.readAllBytes(Paths.get(saved().get(0))));

        shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        TouchTileImageView view = page(activity);
        touch(view, ACTION_DOWN, 100, 100);
        idle(1000);
        touch(view, ACTION_UP, 100, 100);
        assertTrue(ExampleGame.idleUntil(() -> saved().size() == 2));
        assertArrayEquals(current, Files.readAllBytes(Paths.get(saved().get(1))));

        assertTrue(new File(uris.get(1).getPath()).delete());
        activity.findViewById(R.id.save_image).performClick();
        String failed = activity.getString(R.string.gsdk_gallery_save_failed);
        assertTrue(ExampleGame.idleUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(2, saved().size());
    }

    /** Back, a tap and a long pull-down fade the background and finish; a short pull-down springs back. */
    @Test
    public void backTapAndPullDownDismiss() throws Exception {
        List<Uri> uris = images(400, 300);
        for (int way = 0; way < 3; way++) {
            GalleryViewPagerActivity activity = open(uris, 0);
            TouchTileImageView view = page(activity);
            String fitted = view.getCurrentDisplayMatrix().toShortString();
            Drawable background = activity.findViewById(R.id.root).getBackground();
            float y = way == 0 ? 150 : way == 1 ? 100 : 250;
            touch(view, ACTION_DOWN, 160, 100);
            if (way != 1) {
                touch(view, ACTION_MOVE, 160, 130);
                touch(view, ACTION_MOVE, 160, y);
                assertTrue(background.getAlpha() < 255);
            }
            touch(view, ACTION_UP, 160, y);
            if (way == 0) {
                idle(500);
                assertFalse(activity.isFinishing());
                assertEquals(255, background.getAlpha());
                assertEquals(fitted, view.getCurrentDisplayMatrix().toShortString());
                activity.onBackPressed();
            }
            assertFalse(activity.isFinishing());
            idle(1000);
            assertTrue(activity.isFinishing());
            assertEquals(0, background.getAlpha());
        }
    }
}
