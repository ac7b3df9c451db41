/*
 * Shows a URL passed in by the caller inside the shared web view screen, under a centred title
 * from the same caller. The url and title extras are read before the base setup runs, and then the
 * title is applied and a notification log is delivered. When bp equals "2-120000", the screen also
 * sets a page id, logs its opening and its toolbar and popup selections, and sets RESULT_OK when
 * the user goes back.
 */
package com.rentafen.android.anjulife.common.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import com.rentafen.android.anjulife.R;
import com.rentafen.android.anjulife.common.message.NotifitionManager;

public class NormalWebViewActivity extends BaseWebViewActivity {
    private String url;
    private String title;

    private void readExtras() {
        Intent intent = getIntent();
        if (intent.hasExtra("url")) {
            url = intent.getStringExtra("url");
        }
        if (intent.hasExtra("title")) {
            title = intent.getStringExtra("title");
        }
    }

    private void setResultForPropertyNotice() {
        if (bp.equals("2-120000")) {
            this.setResult(Activity.RESULT_OK);
        }
    }

    private void logOpenedFromPropertyNotice() {
        if (isFromPropertyNotice()) {
            log("2-130001");
        }
    }

    private boolean isFromPropertyNotice() {
        return bp.equals("2-120000");
    }

    /**
     * The url and title extras are read back under the same keys in readExtras.
     */
    public static void launchActivity(Context context, String url, String title) {
        Intent intent = new Intent(context, NormalWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * Puts the same extras as launchActivity, but the caller receives this screen's result under
     * requestCode; setResultForPropertyNotice supplies RESULT_OK on back.
     */
    public static void launchActivityForResult(Activity activity, String url, String title, int requestCode) {
        Intent intent = new Intent(activity, NormalWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onPopupItemSelected(int position) {
        if (isFromPropertyNotice()) {
            log("2-130003");
        }
    }

    @Override
    protected void onToolbarItemSelected(MenuItem item) {
        if (isFromPropertyNotice()) {
            log("2-130002");
        }
    }

    @Override
    protected void onPageLoadStarted(WebView view, String url) {
    }

    @Override
    protected void onPageLoadFinished(WebView view, String url) {
    }

    @Override
    protected void initViews() {
        if (isFromPropertyNotice()) {
            setPageId("2-130000");
        }
    }

    @Override
    protected String getPageUrl() {
        return url;
    }

    @Override
    protected boolean usePageTitles() {
        return false;
    }

    public void initTitle() {
        // A missing title extra leaves title null, which is shown as an empty title instead of
        // being passed on.
        toolbarDelegate.setCenterTitle(title == null ? "" : title);
    }

    @Override
    public void onBackPressed() {
        setResultForPropertyNotice();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate, so url and title already hold their values for
        // any hook, such as getPageUrl, that the base class calls while it sets itself up.
        readExtras();
        super.onCreate(savedInstanceState);
        initTitle();
        // pageId is set during initViews only when isFromPropertyNotice is true.
        NotifitionManager.deliverNotificationLog(getIntent(), pageId);
        logOpenedFromPropertyNotice();
    }

    @Override
    public void setToolbarBackIcon() {
        // onBackPressed runs first so that the result is set before finish closes the screen.
        toolbarDelegate.setLeftIcon(R.drawable.icon_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
                finish();
            }
        });
    }

}
