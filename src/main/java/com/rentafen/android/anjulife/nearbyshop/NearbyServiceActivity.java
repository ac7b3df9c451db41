/*
 * Shows the nearby-services web page in the shared web-view activity and logs events under page id
 * "4-110000". getPageUrl picks the host by the debug flag and appends the current location when
 * one is known. The title is fixed, and the page-load hooks do nothing.
 */
package com.rentafen.android.anjulife.nearbyshop;

import android.os.Bundle;
import android.webkit.WebView;

import com.rentafen.android.anjulife.LifeApplication;
import com.rentafen.android.anjulife.common.activities.BaseWebViewActivity;
import com.rentafen.android.anjulife.common.applog.UserUtil;
import com.rentafen.android.anjulife.common.location.LocationInfo;
import com.rentafen.android.api.constants.HttpConstants;
import com.rentafen.android.utils.DevUtil;

/**
 * 周边服务
 */
public class NearbyServiceActivity extends BaseWebViewActivity {
    @Override
    protected void onPopupItemSelected(int position) {
        // Only the first popup item is logged; other positions do nothing.
        if (position == 0) {
            UserUtil.getInstance().setActionEvent(pageId, "4-110002");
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
        setPageId("4-110000");
    }

    @Override
    protected String getPageUrl() {
        String url;
        if (DevUtil.isDebug()) {
            url = HttpConstants.apiTestHost;
        } else {
            url = HttpConstants.apiHost;
        }
        LocationInfo locationInfo = LifeApplication.getInstance().getLocationInfo();
        // A zero latitude or longitude counts as no location, so the query is left off. For
        // example, lat 31.2 and lon 121.5 give the host plus
        // "/web/surrounding?lat=31.2&lon=121.5".
        if (locationInfo != null && 0.0 != locationInfo.getLatitude() && 0.0 != locationInfo.getLongitude()) {
            url += "/web/surrounding?lat=" + locationInfo.getLatitude() + "&lon=" + locationInfo.getLongitude();
        } else {
            url += "/web/surrounding";
        }
        return url;
    }

    @Override
    protected boolean usePageTitles() {
        return true;
    }

    @Override
    protected String getFirstTitle() {
        return "周边服务";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserUtil.getInstance().setActionEvent(pageId, "4-110001");
    }
}
