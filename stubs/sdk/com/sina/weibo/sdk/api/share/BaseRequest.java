/*
 * Stand-in for the Sina Weibo Android SDK (no registry serves it): only the members the app
 * calls. It behaves as an installed, signed-in Weibo client that accepts every request.
 */
package com.sina.weibo.sdk.api.share;

/** What both share requests have in common. */
public abstract class BaseRequest {

    public String transaction;

    /** The text to share, or null when the request carries none. */
    abstract String text();
}
