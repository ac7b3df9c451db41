/*
 * The values are public static and not final, so run-time assignments change what later readers
 * see; Config reads the two hosts only while no host has been stored.
 */
package com.rentafen.android.api.constants;

/**
 * Fixed values of the HTTP API. The host actually used is api.http.Config's api host, which
 * starts at apiHost (apiTestHost in debug) and can be pointed anywhere, e.g. at a local server.
 */
public class HttpConstants {
    /** Production server (base URL with scheme). */
    public static String apiHost = "http://api.example";
    /** Test server (base URL with scheme). */
    public static String apiTestHost = "http://api-test.example";

    /** Name of the cookie sent with the debug cookie value from Config. */
    public static String COOKIE_KEY = "anlife_debug";

    public static int defaultPageSize = 20;

    public static String groupIdParam = "group_id";
    public static String pageParam = "page";
    public static String pageSizeParam = "page_size";
}
