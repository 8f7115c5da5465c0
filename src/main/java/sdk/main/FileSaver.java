package sdk.main;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

/**
 * Brings the image behind a url (http(s), content or file) into a local file.
 */
public class FileSaver {

    public interface Callback {
        void onSuccess(String filePath);

        void onFailure(String errMessage);
    }

    /**
     * Gets the image behind {@code url} as a local file (a file url as it is; anything else through Glide's
     * download cache) and reports its path to the callback on the main thread.
     */
    public static void save(@Nullable Context context, final String url, final Callback callback) {
        if (context == null) {
            callback.onFailure("no context");
            return;
        }
        final Uri uri = Uri.parse(url);
        if ("file".equals(uri.getScheme())) {
            callback.onSuccess(uri.getPath());
            return;
        }
        Glide.with(context.getApplicationContext())
                .asFile()
                .load(uri)
                .into(new CustomTarget<File>() {
                    @Override
                    public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                        callback.onSuccess(resource.getAbsolutePath());
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        callback.onFailure("cannot load " + url);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
    }
}
