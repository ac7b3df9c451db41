/*
 * Opens a fixed page in the shared web view screen; the toolbar keeps its own title, and page
 * start, page finish and view setup add no behaviour of their own.
 */
package com.rentafen.android.anjulife.common.activities;

import android.webkit.WebView;

public class DecorateHomeActivity extends BaseWebViewActivity {

    @Override
    protected boolean usePageTitles() {
        // The toolbar title does not follow the page's titles.
        return false;
    }

    @Override
    protected void onPageLoadStarted(WebView view, String url) {
    }

    @Override
    protected void onPageLoadFinished(WebView view, String url) {
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected String getPageUrl() {
        return "http://m.to8to.com/rentafen/zxbj.html?to8to_from=4_5_3";
    }

}
