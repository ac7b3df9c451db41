/*
 * Declares the asynchronous community endpoints: applying for a community, listing cities by
 * version, finding nearby communities and searching by keyword within a city.
 */
package com.rentafen.android.api.services;

import com.rentafen.android.api.callbacks.HttpRequestCallback;
import com.rentafen.android.api.request.community.ApplyCommunityParams;
import com.rentafen.android.api.response.community.GetCityList;
import com.rentafen.android.api.response.community.GetCommunity;
import com.rentafen.android.api.response.community.SearchCommunity;

import java.util.HashMap;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;
import retrofit.http.QueryMap;

/**
 * community service
 */
public interface CommunityService {

    @POST("/community/apply")
    void applyCommunity(@Body ApplyCommunityParams params, HttpRequestCallback<String> callback);

    @GET("/city/getCityList")
    void getCityList(@Query("ver") int version, HttpRequestCallback<GetCityList> callback);

    /**
     * Every map entry becomes one query parameter, with its value written as a string, so the
     * caller decides which keys the nearby lookup receives.
     */
    @GET("/community/nearby")
    void getCommunity( @QueryMap() HashMap<String, Object> map,
                      HttpRequestCallback<GetCommunity> callback);

    /**
     * Sends the city id and the keyword as query parameters, which Retrofit URL-encodes.
     */
    @GET("/community/search")
    void searchCommunity( @Query("city_id") String city_id,
                          @Query("keyword") String keyword,
                      HttpRequestCallback<SearchCommunity> callback);

}
