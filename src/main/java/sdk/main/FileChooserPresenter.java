package sdk.main;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

/**
 * Opens a picker for a page's file input and hands the chosen file back to the page's callback.
 */
public interface FileChooserPresenter {

    void openVideoChooser(ValueCallback<Uri[]> callback);

    void openChooser(ValueCallback<Uri[]> callback, String accept, String capture);

    void openChooserLegacy(ValueCallback<Uri> callback, String accept, String capture);

    void openVideoChooserLegacy(ValueCallback<Uri> callback);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
