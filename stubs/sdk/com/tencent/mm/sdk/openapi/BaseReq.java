/*
 * Stand-in for the WeChat Android SDK (no registry serves this package): only the members the
 * app calls. It behaves as an installed WeChat client that accepts every complete request; it
 * answers a login or a share to the app's wxapi.WXEntryActivity.
 */
package com.tencent.mm.sdk.openapi;

/** What every request to the client has in common. */
public abstract class BaseReq {

    public String transaction;

    /** Whether the request holds what the client needs. */
    protected abstract boolean checkArgs();
}
