// Stand-in for the downloader SDK's download listener; called on the download thread.
package com.ss.android.socialbase.downloader.depend;

import java.io.File;

public interface IDownloadListener {
    void onSuccessed(File file, long totalBytes);

    void onFailed(Throwable error);
}
