package com.bytedance.ttgame.module.webview;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.just.agentweb.WebChromeClient;

import sdk.main.ChromeListener;
import sdk.main.FileChooserPresenter;

import timber.log.Timber;

public class GChromeClient extends WebChromeClient {

    private ChromeListener mChromeListener;

    private FileChooserPresenter mChooseFilePresenter;

    public void setChooseFilePresenter(FileChooserPresenter chooseFilePresenter) {
        this.mChooseFilePresenter = chooseFilePresenter;
    }

    public void setChromeListener(ChromeListener chromeListener) {
        this.mChromeListener = chromeListener;
    }

    public FileChooserPresenter getChooseFilePresenter() {
        return mChooseFilePresenter;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (null != mChromeListener) {
            mChromeListener.onTitleReceived(view, title);
        }
        // The title is logged after the listener runs, and it is logged even when no listener is
        // set.
        Timber.tag("gsdk_webview").d(title);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        WebViewService.logUtil.log("onShowFileChooser", "sdk_int:" + Build.VERSION.SDK_INT);
        // Returning false leaves the request to the WebView's default handling, and
        // filePathCallback is never touched.
        if (mChooseFilePresenter != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && fileChooserParams != null && fileChooserParams.getAcceptTypes() != null) {
                String[] acceptTypes = fileChooserParams.getAcceptTypes();
                for (String acceptType : acceptTypes) {
                    if (!TextUtils.isEmpty(acceptType) && acceptType.contains("video")) {
                        mChooseFilePresenter.openVideoChooser(filePathCallback);
                        return true;
                    }
                }
            }

            // No capture hint is available on this path, so null is passed.
            mChooseFilePresenter.openChooser(filePathCallback, "*/*", null);
            return true;
        }
        return false;
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        WebViewService.logUtil.log("openFileChooser", "uploadMsg");
        if (mChooseFilePresenter != null) {
            mChooseFilePresenter.openChooserLegacy(uploadMsg, "*/*", null);
        }
    }

    public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
        WebViewService.logUtil.log("openFileChooser", "uploadMsg, acceptType:" + acceptType);
        if (mChooseFilePresenter != null) {
            if (!TextUtils.isEmpty(acceptType) && acceptType.contains("video")) {
                mChooseFilePresenter.openVideoChooserLegacy(uploadMsg);
            } else {
                mChooseFilePresenter.openChooserLegacy(uploadMsg, "*/*", null);
            }
        }
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        WebViewService.logUtil.log("openFileChooser", "uploadMsg, acceptType:" + acceptType + " capture:" + capture);
        if (mChooseFilePresenter != null) {
            if (!TextUtils.isEmpty(acceptType) && acceptType.contains("video")) {
                mChooseFilePresenter.openVideoChooserLegacy(uploadMsg);
            } else {
                // Only this overload forwards the page's capture value to the generic chooser.
                mChooseFilePresenter.openChooserLegacy(uploadMsg, "*/*", capture);
            }
        }
    }
}
