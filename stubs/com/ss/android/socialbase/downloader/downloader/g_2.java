// Stand-in for the downloader SDK's entry point (obfuscated name g_2): "with(context)" hands out a download-task builder.
package com.ss.android.socialbase.downloader.downloader;

import android.content.Context;

import com.ss.android.socialbase.downloader.g.d;

public final class g_2 {
    private g_2() {
    }

    public static d b(Context context) {
        return new d(context);
    }
}
