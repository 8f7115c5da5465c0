package sdk.main;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.bytedance.ttgame.main.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The gallery's image work: feeding the full picture to the tile view, and saving a picture into the public gallery.
 */
public class GalleryUtils {

    /**
     * Gives the view the full-resolution picture to decode in tiles: a local uri straight away, an http(s) url once
     * it has been downloaded. Does nothing without a context (the page has left its activity).
     */
    public static void setupImage(@Nullable Context context, Uri uri, final TouchBaseImageView view) {
        if (context == null) {
            return;
        }
        String scheme = uri.getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            view.setImageFile(uri);
            return;
        }
        FileSaver.save(context, uri.toString(), new FileSaver.Callback() {
            @Override
            public void onSuccess(String filePath) {
                view.setImageFile(new File(filePath));
            }

            @Override
            public void onFailure(String errMessage) {
                // the thumbnail stays
            }
        });
    }

    /**
     * Saves the picture behind {@code url} into the public Pictures collection (MediaStore from Android Q on, the
     * public Pictures folder and the media scanner before), off the main thread. Then, on the main thread, shows a
     * Toast when {@code showToast} and reports the saved path (or the failure) to the callback when there is one.
     */
    public static void saveImage(Context context, String url, final boolean showToast, @Nullable final FileSaver.Callback callback) {
        final Context appContext = context.getApplicationContext();
        FileSaver.save(context, url, new FileSaver.Callback() {
            @Override
            public void onSuccess(final String filePath) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final String saved = publish(appContext, new File(filePath));
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                report(appContext, saved, showToast, callback);
                            }
                        });
                    }
                }, "gsdk_gallery_save").start();
            }

            @Override
            public void onFailure(String errMessage) {
                report(appContext, null, showToast, callback);
            }
        });
    }

    private static void report(Context context, @Nullable String savedPath, boolean showToast, @Nullable FileSaver.Callback callback) {
        if (showToast) {
            Toast.makeText(context, savedPath != null ? R.string.gsdk_gallery_save_success : R.string.gsdk_gallery_save_failed,
                    Toast.LENGTH_SHORT).show();
        }
        if (callback != null) {
            if (savedPath != null) {
                callback.onSuccess(savedPath);
            } else {
                callback.onFailure("save failed");
            }
        }
    }

    /**
     * @return the path of the saved picture, or null when it could not be saved
     */
    @Nullable
    private static String publish(Context context, File source) {
        String displayName = "IMG_" + System.currentTimeMillis() + extensionOf(source);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                return PublicMediaSaverKt.saveFileToPublicMedia(context, source, MimeType.MIME_TYPE_IMAGE, displayName, true);
            }
            File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            directory.mkdirs();
            File target = new File(directory, displayName);
            copy(source, target);
            MediaScannerConnection.scanFile(context, new String[]{target.getAbsolutePath()}, null, null);
            return target.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String extensionOf(File image) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(image.getAbsolutePath(), options);
        if ("image/png".equals(options.outMimeType)) {
            return ".png";
        }
        if ("image/gif".equals(options.outMimeType)) {
            return ".gif";
        }
        if ("image/webp".equals(options.outMimeType)) {
            return ".webp";
        }
        return ".jpg";
    }

    private static void copy(File source, File target) throws IOException {
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
        }
    }
}
