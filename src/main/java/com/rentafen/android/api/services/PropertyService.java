/*
 * Declares the two asynchronous property-notice calls: a home view that returns PropertyHome and a
 * notice list that returns PropertyNotificationReponse. Both send the user, community, start id
 * and page size as String query parameters, so paging is by start id rather than by page number.
 */
package com.rentafen.android.api.services;

import com.rentafen.android.api.callbacks.HttpRequestCallback;
import com.rentafen.android.api.response.property.PropertyHome;
import com.rentafen.android.api.response.property.PropertyNotificationReponse;

import retrofit.http.GET;
import retrofit.http.Query;

/**
 * 消息中心物业通知接口service
 */
public interface PropertyService {

    @GET("/message/getPropertyHome")
    void getPropertyHome(@Query("user_id") String user_id,
                           @Query("community_id") String community_id,
                           @Query("start_id") String start_id,
                           @Query("page_size") String page_size,
                           HttpRequestCallback<PropertyHome> callback);

    /**
     * Takes the same four query values as getPropertyHome; only the path and the reply type
     * differ.
     */
    @GET("/message/getPropertyMsg")
    void getPropertyMsg(@Query("user_id") String user_id,
                         @Query("community_id") String community_id,
                         @Query("start_id") String start_id,
                         @Query("page_size") String page_size,
                         HttpRequestCallback<PropertyNotificationReponse> callback);
}
