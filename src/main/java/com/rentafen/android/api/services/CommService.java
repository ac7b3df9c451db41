/*
 * Declares the common endpoints for banners, upgrade info, activities and unread message counts.
 * All of them are asynchronous callback calls except getActivtiyList, which is synchronous.
 */
package com.rentafen.android.api.services;

import com.rentafen.android.api.callbacks.HttpRequestCallback;
import com.rentafen.android.api.response.HttpResponse;
import com.rentafen.android.api.response.comm.ActivitysList;
import com.rentafen.android.api.response.comm.BannerList;
import com.rentafen.android.api.response.comm.MessageCount;
import com.rentafen.android.api.response.comm.NewActivity;
import com.rentafen.android.api.response.comm.UpdateInfo;

import retrofit.http.GET;
import retrofit.http.Query;

public interface CommService {
    /**
     * The type is a boxed Integer, so passing null leaves the type parameter out of the URL;
     * getMessageCount's boxed arguments behave the same way.
     */
    @GET("/support/banner")
    void getBannerList(@Query("type") Integer type,
                       HttpRequestCallback<BannerList> callback);

    @GET("/support/upgrade")
    void getUpdateInfo(HttpRequestCallback<UpdateInfo> callback);

    /**
     * Runs synchronously and blocks the calling thread until the wrapped HttpResponse is parsed,
     * so it must not run on the Android main thread.
     */
    @GET("/activity/getActivityList")
    public HttpResponse<ActivitysList> getActivtiyList(@Query("city_id") String city_id, @Query("community_id") String community_id);

    @GET("/activity/getActivityConfig")
    public void getNewActivity(@Query("city_id") String city_id, HttpRequestCallback<NewActivity> callback);

    @GET("/message/getUnreadCount")
    public void getMessageCount(@Query("user_id") Long user_id,@Query("biz_type") Integer biz_type,HttpRequestCallback<MessageCount> callback);
}
