package sdk.main;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.AndroidRuntimeException;
import android.widget.FrameLayout;

import androidx.collection.LruCache;

import com.ixigua.touchtileimageview.TouchTileImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

import example.ExampleGame;

import static com.bytedance.ttgame.module.gallery.widget.GalleryViewPagerActivityTest.*;
import static android.view.MotionEvent.*;
import static org.junit.Assert.*;

/** The zoomable tile image view: gestures in the gallery, and the view as a widget placing images by its transformer. */
@RunWith(RobolectricTestRunner.class)
public class TouchBaseImageViewTest {

    private static void assertRect(TouchBaseImageView view, float left, float top, float right, float bottom) {
        RectF rect = view.getCurrentDisplayRect();
        assertEquals(new RectF(left, top, right, bottom).toShortString(), rect.toShortString());
    }

    /** In the opened gallery a double tap, a drag and a pinch change the image matrix within the scale limits. */
    @Test
    public void doubleTapDragAndPinchZoomWithinLimits() throws Exception {
        TouchTileImageView view = page(open(images(400), 0));
        float fit = MathUtils.getScale(view.getMiniMatrix());
        assertEquals(0.235f, fit, 1e-4f);
        assertRect(view, 42.5f, 0, 277.5f, 470);
        for (int action : new int[]{ACTION_DOWN, ACTION_UP, ACTION_DOWN, ACTION_UP}) {
            touch(view, action, 160, 235);
        }
        idle(500);
        assertEquals(2 * fit, MathUtils.getScale(view.getCurrentDisplayMatrix()), 1e-4f);
        assertTrue(2 * fit <= view.getMaxScaleValue());
        assertRect(view, -75, -235, 395, 705);

        touch(view, ACTION_DOWN, 160, 235);
        touch(view, ACTION_MOVE, 135, 205);
        touch(view, ACTION_MOVE, 110, 175);
        touch(view, ACTION_UP, 110, 175);
        idle(500);
        assertRect(view, -125, -295, 345, 645);

        int pointer1 = 1 << ACTION_POINTER_INDEX_SHIFT;
        touch(view, ACTION_DOWN, 110, 235);
        touch(view, ACTION_POINTER_DOWN | pointer1, 110, 235, 210, 235);
        touch(view, ACTION_MOVE, 90, 235, 230, 235);
        touch(view, ACTION_MOVE, 10, 235, 310, 235);
        assertEquals(view.getMaxScaleValue(), MathUtils.getScale(view.getCurrentDisplayMatrix()), 1e-4f);
        touch(view, ACTION_MOVE, 150, 235, 170, 235);
        assertEquals(view.getMinScaleValue(), MathUtils.getScale(view.getCurrentDisplayMatrix()), 1e-4f);
        touch(view, ACTION_POINTER_UP | pointer1, 150, 235, 170, 235);
        touch(view, ACTION_UP, 150, 235);
        idle(500);
        assertRect(view, 42.5f, 0, 277.5f, 470);
    }

    /** The image is placed by the transformer for the view size; drawables and tiles from File, Uri and FileDescriptor set the zoom limit. */
    @Test
    public void widgetMatricesFollowTransformers() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TouchTileImageView view = new TouchTileImageView(activity);
        activity.setContentView(view, new FrameLayout.LayoutParams(100, 100));
        idle(100);
        view.setImageAspectRatio(0.5f);
        assertRect(view, 25, 0, 75, 100);
        assertEquals(1.5f, view.getMaxScaleValue(), 1e-4f);
        view.setImageDrawable(new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888)));
        assertEquals(0.15f, view.getMaxScaleValue(), 1e-4f);

        File file = new File(images(400).get(0).getPath());
        FileInputStream descriptor = new FileInputStream(file);
        for (int source = 0; source < 3; source++) {
            view.setImageAspectRatio(0.5f);
            assertTrue(view.getImageDrawables().isEmpty());
            if (source == 0) {
                view.setImageFile(file);
            } else if (source == 1) {
                view.setImageFile(Uri.fromFile(file));
            } else {
                view.setImageFile(descriptor.getFD());
            }
            assertTrue("source " + source, ExampleGame.idleUntil(() -> tiles(view) != null));
            assertEquals(400, tiles(view).getIntrinsicHeight());
            assertEquals(0.3f, view.getMaxScaleValue(), 1e-4f);
        }
        descriptor.close();

        view.setConfiguration(new ScaleTransformer());
        assertRect(view, 25, 0, 75, 100);
        view.setImageSize(20, 40);
        assertRect(view, 40, 30, 60, 70);
        view.setConfiguration(new RotationTransformer());
        assertRect(view, 0, 0, 100, 200);
        view.setConfiguration(new FitTransformer());
        view.setLayoutParams(new FrameLayout.LayoutParams(200, 100));
        idle(100);
        assertRect(view, 75, 0, 125, 100);
    }

    /** Rules: a drawable needs an aspect ratio first, tiles decoded for a replaced image are dropped, calls off the main thread and a minimum above the maximum throw; a minimum alone is taken. */
    @Test
    public void widgetRules() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TouchTileImageView view = new TouchTileImageView(activity);
        activity.setContentView(view, new FrameLayout.LayoutParams(100, 100));
        assertThrows(IllegalArgumentException.class, () -> view.setImageDrawable(new BitmapDrawable(activity.getResources(),
                Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888))));
        view.setSuggestMinScaleValue(1);
        view.setSuggestMaxScaleValue(2);
        assertThrows(IllegalArgumentException.class, () -> view.setSuggestMinScaleValue(3));
        ExecutionException offMain = assertThrows(ExecutionException.class,
                () -> CompletableFuture.runAsync(() -> view.setImageAspectRatio(1)).get());
        assertTrue(offMain.getCause() instanceof AndroidRuntimeException);

        File file = new File(images(400).get(0).getPath());
        view.setImageAspectRatio(0.5f);
        view.setImageFile(file);
        Thread.sleep(500);
        view.setImageAspectRatio(1);
        idle(500);
        assertNull(tiles(view));
    }

    /** A ratio change animated by width starts on the image where it was; disappear(rect) ends on the rect, the view being off the screen's origin. */
    @Test
    public void animationsStartAndEndOnTheirRects() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TouchTileImageView view = new TouchTileImageView(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(100, 100);
        params.setMargins(50, 50, 0, 0);
        activity.setContentView(view, params);
        idle(100);
        view.setImageAspectRatio(0.5f);
        Matrix moved = new Matrix(view.getCurrentDisplayMatrix());
        moved.postTranslate(-20, 0);
        view.setImageMatrix(moved);
        view.setImageAspectRatioAnimated(1, null, ScaleByWidth.INSTANCE);
        assertRect(view, 5, 25, 55, 75);
        idle(1000);
        assertRect(view, 0, 0, 100, 100);

        int[] at = new int[2];
        view.getLocationOnScreen(at);
        AtomicInteger ended = new AtomicInteger();
        view.disappear(new Rect(at[0] + 10, at[1] + 20, at[0] + 60, at[1] + 70), ended::incrementAndGet);
        idle(1000);
        assertEquals(1, ended.get());
        assertRect(view, 10, 20, 60, 70);
    }

    /** Tiles: the kept-tile cache is counted in tiles of the real tile size; a region whose decode failed is decoded again. */
    @Test
    public void tileCacheAndFailedDecode() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TouchTileImageView view = new TouchTileImageView(activity);
        activity.setContentView(view, new FrameLayout.LayoutParams(100, 100));
        idle(100);
        AtomicInteger decodes = new AtomicInteger();
        view.setPictureRegionDecoderFactory(in -> {
            RegionDecoder real = RegionDecoderFactory.DEFAULT.newDecoder(in);
            return new RegionDecoder() {
                public int getWidth() { return real.getWidth(); }
                public int getHeight() { return real.getHeight(); }
                public Bitmap decodeRegion(Rect rect, BitmapFactory.Options options) {
                    return decodes.incrementAndGet() == 1 ? null : real.decodeRegion(rect, options);
                }
                public void recycle() { real.recycle(); }
            };
        });
        view.setUseLruCache(true);
        view.setImageAspectRatio(0.5f);
        view.setImageFile(new File(images(400).get(0).getPath()));
        assertTrue(ExampleGame.idleUntil(() -> tiles(view) != null));
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        assertTrue(ExampleGame.idleUntil(() -> {
            view.draw(canvas);
            return decodes.get() >= 2;
        }));
        Field cache = TileRegionDrawable.class.getDeclaredField("lruCache");
        cache.setAccessible(true);
        assertEquals(4, ((LruCache<?, ?>) cache.get(tiles(view))).maxSize());
    }
}
