/*
 * Stand-in for the WeChat Android SDK (no registry serves this package): only the members the
 * app calls. It behaves as an installed WeChat client that accepts every complete request; it
 * answers a login or a share to the app's wxapi.WXEntryActivity.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

    public String title;
    public String description;
    public byte[] thumbData;
    public WXWebpageObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(WXWebpageObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
