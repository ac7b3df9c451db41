/*
 * Holds one shared instance of each Retrofit service interface, all built from one RestAdapter by
 * debugInit, which init calls with the Config singleton. The request interceptor reads
 * ApiCommonInfo and the cookie each time a request is made, so changes to those take effect at
 * once. The api host is read only when the adapter is built, so a new host needs another
 * debugInit.
 */
package com.rentafen.android.api;

import android.text.TextUtils;

import com.rentafen.android.api.constants.HttpConstants;
import com.rentafen.android.api.http.Config;
import com.rentafen.android.api.services.AppLogService;
import com.rentafen.android.api.services.ChatService;
import com.rentafen.android.api.services.CommService;
import com.rentafen.android.api.services.CommunityService;
import com.rentafen.android.api.services.ImageUploaderService;
import com.rentafen.android.api.services.InterestService;
import com.rentafen.android.api.services.PropertyService;
import com.rentafen.android.api.services.UserService;
import com.rentafen.android.api.utils.FastJsonConverter;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;

/**
 * The Retrofit services of the app, all on the api host of {@link Config}. Every request carries
 * the common parameters of {@link ApiCommonInfo} (query uid, ccid, comm_id, dvid, v, platform)
 * and, when a debug cookie is set, the header Cookie: COOKIE_KEY=cookie.
 */
public class ApiClient {

    /**
     * Reassigned by every debugInit; code that copied a service into its own field keeps using the
     * old adapter and host.
     */
    public static AppLogService appLogService;
    public static ChatService chatService;
    public static CommService commService;
    public static CommunityService communityService;
    public static ImageUploaderService imageUploaderService;
    public static InterestService interestService;
    public static PropertyService propertyService;
    public static UserService userService;

    /**
     * Must run before any service field is used; until then all of them are null.
     */
    public static void init() {
        debugInit(Config.getInstance());
    }

    /**
     * Rebuilds every service from the given settings (after the api host or cookie changed).
     */
    public static synchronized void debugInit(final Config config) {
        // synchronized keeps two concurrent rebuilds from interleaving their assignments, so the
        // services set by one call all come from one adapter.
        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint(config.getApiHost())
                .setConverter(new FastJsonConverter())
                .setRequestInterceptor(new RequestInterceptor() {
                    @Override
                    public void intercept(RequestFacade request) {
                        // Appended at request time; for example, userId 0 before login goes out as
                        // uid=0, and the two ids below likewise default to 0 until set.
                        request.addQueryParam("uid", String.valueOf(ApiCommonInfo.userId));
                        request.addQueryParam("ccid", String.valueOf(ApiCommonInfo.userCityId));
                        request.addQueryParam("comm_id", String.valueOf(ApiCommonInfo.userCommunityId));
                        // Unlike uid, ccid and comm_id, these are left out while null; an empty
                        // string is still sent, as an empty value.
                        addIfSet(request, "dvid", ApiCommonInfo.deviceId);
                        addIfSet(request, "v", ApiCommonInfo.clientVersion);
                        addIfSet(request, "platform", ApiCommonInfo.platform);
                        // config is the instance passed in, so a later setCookie on that same
                        // object applies to the next request without a rebuild.
                        if (!TextUtils.isEmpty(config.getCookie())) {
                            request.addHeader("Cookie", HttpConstants.COOKIE_KEY + "=" + config.getCookie());
                        }
                    }
                })
                .build();

        appLogService = adapter.create(AppLogService.class);
        chatService = adapter.create(ChatService.class);
        commService = adapter.create(CommService.class);
        communityService = adapter.create(CommunityService.class);
        imageUploaderService = adapter.create(ImageUploaderService.class);
        interestService = adapter.create(InterestService.class);
        propertyService = adapter.create(PropertyService.class);
        userService = adapter.create(UserService.class);
    }

    private static void addIfSet(RequestInterceptor.RequestFacade request, String name, String value) {
        if (value != null) {
            request.addQueryParam(name, value);
        }
    }
}
