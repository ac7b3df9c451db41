/*
 * Shows a web page in the shared web-view activity and logs user actions under page id 3-100000,
 * which initViews sets. onCreate, the popup handler and the toolbar handler each pass that pageId
 * with their own event code to UserUtil. onCreate also hands the launching intent to
 * NotifitionManager. getPageUrl picks the host by build type and adds the current city.
 */
package com.rentafen.android.anjulife.homeservice;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import com.rentafen.android.anjulife.R;
import com.rentafen.android.anjulife.common.activities.BaseWebViewActivity;
import com.rentafen.android.anjulife.common.applog.UserUtil;
import com.rentafen.android.anjulife.common.message.NotifitionManager;
import com.rentafen.android.anjulife.community.utils.CityHelper;
import com.rentafen.android.api.constants.HttpConstants;
import com.rentafen.android.utils.DevUtil;

public class HomeServiceActivity extends BaseWebViewActivity {
    @Override
    protected void onPopupItemSelected(int position) {
        // Only the first popup entry is logged; any other position does nothing.
        if (position == 0) {
            UserUtil.getInstance().setActionEvent(pageId, "3-100003");
        }
    }

    @Override
    protected void onToolbarItemSelected(MenuItem menuItem) {
        // Only the settings item is logged; other toolbar items are ignored here.
        if (menuItem.getItemId() == R.id.action_settings) {
            UserUtil.getInstance().setActionEvent(pageId, "3-100002");
        }
    }

    @Override
    protected void onPageLoadStarted(WebView view, String url) {}

    @Override
    protected void onPageLoadFinished(WebView view, String url) {}

    @Override
    protected void initViews() {
        setPageId("3-100000");
    }

    /**
     * Debug builds use the test host, all others the
     * production host, and the current city id is appended as city_id.
     */
    @Override
    protected String getPageUrl() {
        // Both branches below overwrite this empty start value.
        String server = "";

        if (DevUtil.isDebug()) {
            server = HttpConstants.apiTestHost;
        } else {
            server = HttpConstants.apiHost;
        }

        // With a city id of 12 the result ends in /web/door/index?from=anlife&city_id=12.
        return server
                + "/web/door/index?from=anlife&city_id=" + CityHelper.getInstance().getCityId();
    }

    @Override
    protected boolean usePageTitles() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Logging runs only after super.onCreate has returned.
        super.onCreate(savedInstanceState);
        NotifitionManager.deliverNotificationLog(getIntent(), pageId);
        UserUtil.getInstance().setActionEvent(pageId, "3-100001");
    }
}
