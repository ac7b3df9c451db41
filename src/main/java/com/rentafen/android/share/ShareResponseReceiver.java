/*
 * Reports a share result to the page loaded in a WebView. On the share-response action it reads a
 * success flag and runs one of two JavaScript functions in that page. Other actions, and a null
 * WebView, are ignored.
 */
package com.rentafen.android.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

public class ShareResponseReceiver extends BroadcastReceiver {

    private WebView webView;

    public ShareResponseReceiver(WebView webView) {
        this.webView = webView;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.rentafen.android.share.action.share_response".equals(action)) {
            if (webView != null) {
                // A missing extra defaults to false, so it is reported to the page as a failure.
                boolean isSuccess = intent.getBooleanExtra("extra_share_success", false);
                if (isSuccess) {
                    webView.loadUrl("javascript:SCRATCH.shareSuccess()");
                } else {
                    webView.loadUrl("javascript:SCRATCH.shareFail()");
                }
            }
        }
    }
}
