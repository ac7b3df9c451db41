/*
 * A web-view screen that opens a fixed takeout page, adding the current city, the community's
 * coordinates and the community name as query parameters. The page load hooks, onCreate and
 * initViews add no behaviour of their own, and page titles are turned off.
 */
package com.rentafen.android.anjulife.takeout;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.rentafen.android.anjulife.common.activities.BaseWebViewActivity;
import com.rentafen.android.anjulife.community.utils.CityHelper;
import com.rentafen.android.anjulife.community.utils.CommunityHelper;

public class TakeOutActivity extends BaseWebViewActivity {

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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getPageUrl() {
        // Each parameter is added only when it is present. For example, city "A B", lat 1.5, lng
        // 2.5 and name "C" give "?city=A%20B&lat=1.5&lng=2.5&address=C". City and name are encoded
        // with Uri.encode; the coordinates are appended as they are.
        StringBuilder sb = new StringBuilder();
        sb.append("?");

        if (!TextUtils.isEmpty(CityHelper.getInstance().getCityName())) {
            sb.append("city=").append(Uri.encode(CityHelper.getInstance().getCityName()));
        }

        // 经纬度为 "0" 时视为不可用，不附带
        if (!("0").equals(CommunityHelper.getInstance().getCommunity().getLat())
                && !("0").equals(CommunityHelper.getInstance().getCommunity().getLng())) {
            sb.append("&lat=").append(CommunityHelper.getInstance().getCommunity().getLat())
                    .append("&lng=").append(CommunityHelper.getInstance().getCommunity().getLng());
        }

        if(!TextUtils.isEmpty(CommunityHelper.getInstance().getCommunity().getName())) {
            sb.append("&address=").append(Uri.encode(CommunityHelper.getInstance().getCommunity().getName()));
        }
        return "http://m.dianping.com/waimai/rentafen" + sb;
    }
    
    @Override
    protected boolean usePageTitles() {
        return false;
    }
}
