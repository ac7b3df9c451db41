/*
 * Stand-in for the WeChat Android SDK (no registry serves this package): only the members the
 * app calls. It behaves as an installed WeChat client that accepts every complete request; it
 * answers a login or a share to the app's wxapi.WXEntryActivity.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
