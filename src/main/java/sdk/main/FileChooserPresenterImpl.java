package sdk.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

/**
 * Starts the system picker (ACTION_GET_CONTENT) from the activity and gives the chosen Uri, or null when nothing was
 * chosen, to the waiting callback once. The activity forwards its result here through the web fragment.
 */
public class FileChooserPresenterImpl implements FileChooserPresenter {

    public static final int REQUEST_CODE_CHOOSE_FILE = 0x5701;

    private final Activity activity;
    private ValueCallback<Uri[]> filesCallback;
    private ValueCallback<Uri> fileCallback;

    public FileChooserPresenterImpl(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void openVideoChooser(ValueCallback<Uri[]> callback) {
        openChooser(callback, "video/*", null);
    }

    @Override
    public void openChooser(ValueCallback<Uri[]> callback, String accept, String capture) {
        filesCallback = callback;
        start(accept);
    }

    @Override
    public void openChooserLegacy(ValueCallback<Uri> callback, String accept, String capture) {
        fileCallback = callback;
        start(accept);
    }

    @Override
    public void openVideoChooserLegacy(ValueCallback<Uri> callback) {
        openChooserLegacy(callback, "video/*", null);
    }

    private void start(String accept) {
        if (activity == null) {
            deliver(null);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(accept);
        activity.startActivityForResult(Intent.createChooser(intent, null), REQUEST_CODE_CHOOSE_FILE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_CHOOSE_FILE) {
            return;
        }
        deliver(resultCode == Activity.RESULT_OK && data != null ? data.getData() : null);
    }

    private void deliver(Uri uri) {
        if (filesCallback != null) {
            filesCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
            filesCallback = null;
        }
        if (fileCallback != null) {
            fileCallback.onReceiveValue(uri);
            fileCallback = null;
        }
    }
}
