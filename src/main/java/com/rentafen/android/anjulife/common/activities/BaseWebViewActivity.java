/*
 * Shows a web page in a WebView for subclasses that supply its URL, title policy and load
 * callbacks, and connects that page to sharing. onCreate binds the views, configures the WebView
 * and its two clients, loads getPageUrl(), and registers the share-response receiver and the Weibo
 * API. When the main page finishes loading, the activity asks the page, through the "anlife"
 * JavaScript object, for its share items. javascriptCallFinished stores those items and enables
 * the share menu item, which then opens a share dialog. Visited URLs and their titles are kept so
 * that back navigation can restore the toolbar title, and a load error swaps the WebView for a
 * tappable error view that retries the failed URL.
 */
package com.rentafen.android.anjulife.common.activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.rentafen.android.anjulife.MainActivity;
import com.rentafen.android.anjulife.R;
import com.rentafen.android.anjulife.common.views.toolbar.LifePopupMenu;
import com.rentafen.android.anjulife.useraccount.UserAccountCenter;
import com.rentafen.android.api.constants.HttpConstants;
import com.rentafen.android.api.http.Config;
import com.rentafen.android.api.response.user.User;
import com.rentafen.android.share.ShareDataItem;
import com.rentafen.android.share.ShareResponseReceiver;
import com.rentafen.android.share.util.ShareUtil;
import com.rentafen.android.share.view.ShareDialog;
import com.rentafen.android.utils.DebugUtil;
import com.rentafen.android.utils.DevUtil;
import com.rentafen.mobile.pushclient.tool.NetWorkUtil;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * Subclasses must supply the page URL, whether the toolbar follows page titles, and the load start
 * and finish hooks; everything else is handled here.
 */
public abstract class BaseWebViewActivity extends BaseActivity implements IWeiboHandler.Response {

    @Bind(R.id.base_webview_wb)
    WebView mWebView;

    @Bind(R.id.base_webview_pb)
    ProgressBar progressBar;

    @Bind(R.id.view_net_error_ll)
    View errorView;

    /**
     * Holds the last URL reported by onReceivedError; the error view reloads it on tap and ignores
     * taps while it is empty.
     */
    String failedUrl;
    /**
     * Set when shouldOverrideUrlLoading loads an own-host link itself, so that the next
     * onPageStarted skips onPageLoadStarted; onPageStarted resets it, so only one start is
     * skipped.
     */
    boolean isUrlOverridden;

    /**
     * True until the first title arrives, and that first title can be replaced by getFirstTitle().
     */
    boolean firstTitle = true;
    /**
     * Set by onReceivedError and cleared only by a retry tap; while it is set, onPageFinished
     * leaves the error view showing, back closes the activity, and the share menu item does
     * nothing.
     */
    boolean loadError = false;

    /**
     * Stack of the URLs whose titles were recorded, with the current page on top; pageTitles maps
     * each of those URLs to its shown title, and both are used only when usePageTitles() is true.
     */
    Stack<String> urlHistory = new Stack<>();
    Map<String, String> pageTitles = new HashMap<>();

    /**
     * Read by onCreateOptionsMenu to show the share item; it changes only through setShareEnabled,
     * which rebuilds the menu.
     */
    private boolean shareEnabled;
    IWeiboShareAPI weiboShareAPI;
    /**
     * Once the page has answered with its share contents, later loads of the main page no longer
     * ask for them again.
     */
    boolean jsCallFinished = false;
    /**
     * Share items keyed by their getPm() value; null until the page supplies a non-empty list, and
     * every share action is ignored while it is null.
     */
    HashMap<String,ShareDataItem> shareDataItems;

    /**
     * The error view starts hidden; a tap clears loadError before reloading, so that the next
     * onPageFinished shows the WebView again.
     */
    private void setupErrorView(){
        errorView.setVisibility(View.GONE);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(failedUrl)){
                    loadError = false;
                    mWebView.loadUrl(failedUrl);
                }
            }
        });
    }

    /**
     * Must run after ButterKnife.bind, because the client callbacks use mWebView, progressBar and
     * errorView.
     */
    private void setupWebView(){
        WebSettings webSettings = mWebView.getSettings();

        // The cache mode is chosen once, at creation; with no network, the WebView serves a cached
        // copy even if it is stale and goes to the network only when nothing is cached.
        if(NetWorkUtil.isNetWorkAvailable(this)) {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);//根据network缓存模式决定缓存
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Exposes JavaScriptHandler to page scripts as window.anlife; the setResult and setBtn
        // calls injected later both go through this name.
        mWebView.addJavascriptInterface(new JavaScriptHandler(this),"anlife");

        // Older versions load images only after the page has finished
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
            // onPageFinished turns automatic image loading back on once the page is done.
            webSettings.setLoadsImagesAutomatically(false);
        }

        mWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar hides at 100 and reappears as soon as a new load reports lower progress;
                // onOptionsItemSelected reads the same progress to tell whether the page is fully
                // loaded.
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE)
                        progressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // A title is recorded, and its URL pushed, only when the URL has no stored title,
                // so revisiting a page reuses the title first recorded for it. For example,
                // visiting A and then B gives a history of [A, B]; going back from B drops B's
                // title and shows A's, and A's reload finds its title already stored and pushes
                // nothing.
                if (usePageTitles()) {
                    if (firstTitle) {
                        if (!TextUtils.isEmpty(getFirstTitle())) {
                            toolbarDelegate.setCenterTitle(getFirstTitle());
                            pageTitles.put(view.getUrl(), getFirstTitle());
                        } else {
                            toolbarDelegate.setCenterTitle(title);
                            pageTitles.put(view.getUrl(), title);
                        }
                        urlHistory.push(view.getUrl());
                        firstTitle = false;
                    } else {
                        if (pageTitles.get(view.getUrl()) != null) {
                            toolbarDelegate.setCenterTitle(pageTitles.get(view.getUrl()));
                        } else {
                            toolbarDelegate.setCenterTitle(title);
                            urlHistory.push(view.getUrl());
                            pageTitles.put(view.getUrl(), title);
                        }
                    }
                }
            }
        });
        mWebView.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageFinished(WebView view, String url) {

                // Re-enables the image loading that setupWebView turned off on devices older than
                // KitKat.
                if (!view.getSettings().getLoadsImagesAutomatically()){
                    view.getSettings().setLoadsImagesAutomatically(true);
                }
                if (!isUrlOverridden){
                    if (!loadError){
                        mWebView.setVisibility(View.VISIBLE);
                        errorView.setVisibility(View.GONE);
                    }
                    onPageLoadFinished(view, url);
                }
                // Asks for the share contents only when the finished URL equals getPageUrl()
                // exactly, and only until the page has answered once; the result of
                // getShareContents() comes back through anlife.setResult to
                // javascriptCallFinished.
                if (!jsCallFinished && url != null && url.equals(getPageUrl())){
                    view.loadUrl("javascript:window.anlife.setResult( getShareContents() )");
                }

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (!isUrlOverridden){
                    onPageLoadStarted(view, url);
                }
                isUrlOverridden = false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                // Records the failing URL for the retry tap and swaps the WebView for the error
                // view; loadError stops onPageFinished from swapping them back.
                DebugUtil.e("yanshi", "WebView onReceivedError:" + description + ", url:" + failingUrl);
                failedUrl = failingUrl;
                loadError = true;
                mWebView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Always returns true, so the WebView never navigates on its own and every link
                // goes through one of these branches. For tel:, the number is everything after the
                // first colon, and it opens the dialer without placing a call.
                if (url.startsWith("tel:")){
                    String phoneNum = url.substring(url.indexOf(":") + 1);
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
                    startActivity(intent);
                }else if(url.startsWith("sms:")){
                    // The number runs from the first colon up to the query, if there is one; for
                    // example, sms:123?body=x gives 123, which is sent as smsto:123.
                    int queryStart = url.indexOf("?");
                    String phoneNum = url.substring(url.indexOf(":") + 1, queryStart >= 0 ? queryStart : url.length());
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNum));
                    startActivity(intent);
                } else if (url.equals("call-app-method://clickShareButton")) {
                    // The page's own share button does nothing until the share items have arrived.
                    if (shareDataItems != null) {
                        showShareDialog();
                    }
                } else if (isOwnHost(url)) {
                    // Same-host links load in place and set the flag, so that onPageStarted skips
                    // onPageLoadStarted for this load.
                    view.loadUrl(url);
                    isUrlOverridden = true;
                } else {
                    // Pages of other sites open in the system browser, away from the JS bridge
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
                return true;
            }

        });
    }

    /** The app's api host and the host of this screen's own page stay in the WebView. */
    private boolean isOwnHost(String url) {
        // A URL without a host, such as a relative or opaque one, counts as foreign and goes to
        // the system browser.
        String host = Uri.parse(url).getHost();
        return host != null && (host.equals(Uri.parse(Config.getInstance().getApiHost()).getHost())
                || host.equals(Uri.parse(getPageUrl()).getHost()));
    }

    private void showShareDialog(){
        // Each button looks up its item by the key the page used as pm, and a missing item makes
        // that button do nothing; the two WeChat buttons differ only in their key and in the
        // boolean passed to shareToWeixin. Callers check that shareDataItems is non-null first.
        new ShareDialog(BaseWebViewActivity.this).setShareDialogClickListener(new ShareDialog.ShareDialogClickListener() {
            @Override
            public void onWXFriends() {
                if(shareDataItems.get("wxhy") != null){
                    ShareDataItem item = shareDataItems.get("wxhy");
                    ShareUtil.shareToWeixin(BaseWebViewActivity.this, item, false);
                }
            }
            @Override
            public void onWXTimeline() {
                if(shareDataItems.get("pyq") != null){
                    ShareDataItem item = shareDataItems.get("pyq");
                    ShareUtil.shareToWeixin(BaseWebViewActivity.this, item, true);
                }
            }

            @Override
            public void onWeibo() {
                if(shareDataItems.get("sinawb") != null){
                    ShareDataItem item = shareDataItems.get("sinawb");
                    ShareUtil.shareToWeibo(BaseWebViewActivity.this, weiboShareAPI, item);
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onCopyLink() {
                ShareDataItem item = shareDataItems.get("copylink");
                if(item != null) {
                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // Copies the item's URL as plain text with no label.
                    cmb.setPrimaryClip(ClipData.newPlainText(null, item.getUrl()));
                    toast("已复制到剪贴板");
                }
            }
        }).show();
    }

    private void setupPopupMenu(){
        // Runs on every onCreateOptionsMenu, so clearItems stops the single entry from being added
        // twice; subclasses see each click through onPopupItemSelected before index 0 opens
        // MainActivity.
        getLifePopupMenu().clearItems()
                .addItem(R.mipmap.xqz_xl_icon_home,"首页")
                .setOnMenuItemClickListener(new LifePopupMenu.OnMenuItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        onPopupItemSelected(i);
                        switch (i){
                            case 0:
                                startActivity(new Intent(BaseWebViewActivity.this, MainActivity.class));
                                break;
                        }
                    }
                });
    }

    protected void onPopupItemSelected(int index) {

    }

    protected void onToolbarItemSelected(MenuItem item) {

    }

    protected abstract void onPageLoadStarted(WebView view, String url);

    protected abstract void onPageLoadFinished(WebView view, String url);

    /**
     * invalidateOptionsMenu makes onCreateOptionsMenu run again; only true makes the share item
     * visible, and with false the item keeps the visibility it has in the menu resource.
     */
    protected void setShareEnabled(boolean enabled) {
        shareEnabled = enabled;
        invalidateOptionsMenu();
    }

    protected abstract String getPageUrl();

    protected abstract boolean usePageTitles();

    /**
     * Subclasses may override this to replace the page's first title; a null or empty value keeps
     * the page's own title.
     */
    protected String getFirstTitle() {
        return null;
    }

    /**
     * Called from setResult on the JavaScript bridge thread rather than the UI thread, and it
     * marks the call done even when the result is empty, so the page is not asked again.
     */
    public void javascriptCallFinished(String result){

        jsCallFinished = true;

        List<ShareDataItem> itemList = JSON.parseArray(result, ShareDataItem.class);
        if(itemList == null || itemList.isEmpty()){
            return;
        }

        // Filled before it is published: this runs on the bridge thread while the UI thread reads it
        HashMap<String, ShareDataItem> items = new HashMap<>();
        for (int i = 0; i < itemList.size(); i++) {
            ShareDataItem item = itemList.get(i);
            if(item != null) {
                // Items are keyed by getPm(), so a later item with the same pm replaces an earlier
                // one, and each item's image download starts right away.
                items.put(item.getPm(), item);
                new ShareUtil.DownloadImgTask().execute(item);
            }
        }
        shareDataItems = items;

        // The UI work is posted to the WebView's thread, which enables the share item and then
        // asks the page, via setBtn, whether to disable it again.
        mWebView.post( new Runnable() {
            public void run() {
                setShareEnabled(true);
                mWebView.loadUrl("javascript:window.anlife.setBtn( getShareStatus() )");
            }
        });
    }

    @Override
    public void onBackPressed() {
        // After a load error, or with no WebView history, the activity closes; otherwise the
        // current page is popped and its title dropped, so it is recorded again on a later visit,
        // and the toolbar shows the title stored for the new top of the stack.
        if (loadError || !mWebView.canGoBack()) {
            finish();
        } else {
            if (usePageTitles()) {
                if (!urlHistory.isEmpty()) {
                    urlHistory.pop();
                }

                if (pageTitles.containsKey(mWebView.getUrl())) {
                    pageTitles.remove(mWebView.getUrl());
                }

                if (!urlHistory.isEmpty()) {
                    if (pageTitles.containsKey(urlHistory.peek())) {
                        toolbarDelegate.setCenterTitle(pageTitles.get(urlHistory.peek()));
                    }
                }
            }
            mWebView.goBack();
        }
    }

    private ShareResponseReceiver shareResponseReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_webview);

        ButterKnife.bind(this);

        // The toolbar's back icon goes through onBackPressed, so it shares the history and title
        // handling of the hardware back key.
        toolbarDelegate.setLeftIcon(R.drawable.icon_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The clients and the JavaScript bridge have to be in place before the first loadUrl
        // below.
        setupWebView();

        setupErrorView();

        // In debug builds, only this first request carries the stored cookie as an explicit
        // header; later navigations are sent without it.
        if (DevUtil.isDebug()) {
            Map<String, String> extraHeaders = new HashMap<>();
            extraHeaders.put("Cookie", HttpConstants.COOKIE_KEY + "=" + Config.getInstance().getCookie());

            mWebView.loadUrl(getPageUrl(), extraHeaders);
        } else {
            mWebView.loadUrl(getPageUrl());
        }

        DebugUtil.d("yanshi", "WebView's url:" + getPageUrl());

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.rentafen.android.share.action.share_response");
        // The receiver gets the WebView and receives share_response broadcasts, including the ones
        // onResponse sends for Weibo; onDestroy unregisters it.
        shareResponseReceiver = new ShareResponseReceiver(mWebView);
        LocalBroadcastManager.getInstance(this).registerReceiver(shareResponseReceiver, filter);

        //---------Sina weibo-----//
        weiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        weiboShareAPI.registerApp();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_base_webview, menu);
        initMoreIconView(menu);

        setupPopupMenu();

        // The menu is rebuilt through setShareEnabled, so the share item appears only once the
        // page has supplied its items.
        if (shareEnabled) {
            MenuItem menuItem = menu.findItem(R.id.action_share);
            if (menuItem != null) {
                menuItem.setVisible(true);
            }
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        urlHistory.clear();
        pageTitles.clear();
        ShareUtil.clearImgMap();
        // The null check covers a destroy that happens before onCreate registered the receiver.
        if (shareResponseReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(shareResponseReceiver);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Subclasses see every item first; share opens the dialog only when the page is fully
        // loaded without error and the share items have arrived.
        onToolbarItemSelected(item);
        switch (item.getItemId()) {
            case R.id.action_settings:
                getLifePopupMenu().show(toolbarDelegate.getToolbar());
                break;
            case R.id.action_share:

                if(progressBar.getProgress() == 100 && !loadError && shareDataItems != null){
                    showShareDialog();
                }
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {
        Intent intent = null;
        // Success and failure both broadcast share_response with pm_weibo and a success flag,
        // while cancel only shows a toast and any other code does nothing; success also sets
        // weiboShared for onRestart.
        switch (baseResponse.errCode) {
            case 0:
                toast("分享成功");
                weiboShared = true;
                intent = new Intent("com.rentafen.android.share.action.share_response");
                intent.putExtra("extra_share_pm", "pm_weibo");
                intent.putExtra("extra_share_success", true);
                break;
            case 1:
                toast("分享取消");
                break;
            case 2:
                toast("分享失败：" + baseResponse.errMsg);
                intent = new Intent("com.rentafen.android.share.action.share_response");
                intent.putExtra("extra_share_pm", "pm_weibo");
                intent.putExtra("extra_share_success", false);
                break;
        }
        if (intent != null) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

    /** The Weibo client comes back here with its answer (onResponse). */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        weiboShareAPI.handleWeiboResponse(intent, this);
    }

    /**
     * Set by a successful Weibo share; onRestart consumes it once to call the page's
     * SCRATCH.shareSuccess().
     */
    boolean weiboShared;

    @Override
    protected void onRestart() {
        super.onRestart();
        if (weiboShared) {
            weiboShared = false;
            mWebView.loadUrl("javascript:SCRATCH.shareSuccess()");
        }
    }

    private class JavaScriptHandler {
        BaseWebViewActivity activity;

        public JavaScriptHandler(BaseWebViewActivity act) {
            activity = act;
        }

        @JavascriptInterface
        public String getAnlifeUserId() {
            User user = UserAccountCenter.getInstance().getLoginedUser();
            if (user != null) {
                return user.getUser_id() + "";
            } else {
                return "";
            }
        }

        @JavascriptInterface
        public void setBtn(String result) {
            DebugUtil.d("yanshi", "disableShareBtn---" + result);

            // Only the exact string "false" disables sharing; any other answer leaves it enabled.
            if("false".equals(result)) {
                activity.setShareEnabled(false);
            }
        }

        @JavascriptInterface
        public void setResult(String result) {
            DebugUtil.d("yanshi", "result---" + result);

            activity.javascriptCallFinished(result);
        }
    }

}
