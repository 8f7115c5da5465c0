// Stand-in for the downloader SDK's download-task builder (obfuscated name d): downloads the URL over HTTP to savePath/name on its own thread, with retries.
package com.ss.android.socialbase.downloader.g;

import android.content.Context;

import com.ss.android.socialbase.downloader.depend.IDownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class d {
    private String url;
    private int retryCount;
    private String name;
    private String savePath;
    private IDownloadListener listener;
    private String tag;
    private boolean force;

    public d(Context context) {
    }

    /** url */
    public d c(String url) {
        this.url = url;
        return this;
    }

    /** retry count */
    public d b(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    /** file name */
    public d a(String name) {
        this.name = name;
        return this;
    }

    /** save path (directory) */
    public d d(String savePath) {
        this.savePath = savePath;
        return this;
    }

    /** listener */
    public d a(IDownloadListener listener) {
        this.listener = listener;
        return this;
    }

    /** tag of the task (names its thread) */
    public d m(String tag) {
        this.tag = tag;
        return this;
    }

    /** force: download again even if the file is there */
    public d s(boolean force) {
        this.force = force;
        return this;
    }

    /** start the download */
    public void n() {
        Thread thread = new Thread(this::download, "downloader-" + tag);
        thread.setDaemon(true);
        thread.start();
    }

    private void download() {
        File file = new File(savePath, name);
        if (!force && file.exists()) {
            if (listener != null) listener.onSuccessed(file, file.length());
            return;
        }
        IOException last = null;
        for (int attempt = 0; attempt <= retryCount; attempt++) {
            try {
                long size = fetch(file);
                if (listener != null) listener.onSuccessed(file, size);
                return;
            } catch (IOException e) {
                last = e;
            }
        }
        if (listener != null) listener.onFailed(last);
    }

    private long fetch(File file) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(target(url)).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            File parent = file.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                throw new IOException("cannot create " + parent);
            }
            File temp = new File(file.getPath() + ".tmp");
            long size = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[16 * 1024];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    size += n;
                }
            }
            if ((file.exists() && !file.delete()) || !temp.renameTo(file)) {
                throw new IOException("cannot write " + file);
            }
            return size;
        } finally {
            connection.disconnect();
        }
    }

    /** Sends a non-local URL to the stand-in server (System property gsdk.standin.url), keeping its path and query. */
    private static String target(String url) throws IOException {
        URL parsed = new URL(url);
        String host = parsed.getHost();
        String base = System.getProperty("gsdk.standin.url");
        if (base == null || base.isEmpty() || "127.0.0.1".equals(host) || "localhost".equals(host)
                || "[::1]".equals(host) || "::1".equals(host)) {
            return url;
        }
        String file = parsed.getFile();
        if (base.endsWith("/") && file.startsWith("/")) {
            file = file.substring(1);
        }
        return base + file;
    }
}
