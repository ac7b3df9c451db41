/*
 * Declares the chat endpoints for nearby users, friend requests, friends, the blacklist and
 * message sending and status updates. Every method is asynchronous in Retrofit's callback style:
 * it returns nothing and hands the parsed reply to its HttpRequestCallback. GET methods send their
 * arguments as query parameters, and POST methods send a single value or object as the request
 * body.
 */
package com.rentafen.android.api.services;

import com.rentafen.android.api.callbacks.HttpRequestCallback;
import com.rentafen.android.api.request.PageParams;
import com.rentafen.android.api.request.chat.AddFriendApplyParams;
import com.rentafen.android.api.request.chat.SendGroupMessageParams;
import com.rentafen.android.api.request.chat.SendMessageParams;
import com.rentafen.android.api.request.chat.UpdateMsgStatusParams;
import com.rentafen.android.api.response.chat.BlackListData;
import com.rentafen.android.api.response.chat.FriendApplyList;
import com.rentafen.android.api.response.chat.NearbyList;
import com.rentafen.android.api.response.chat.UserList;

import java.util.Map;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * 聊天相关接口
 *
 */
public interface ChatService {
    /**
     * Sends the user id, the coordinates and the paging values as query parameters. Each value is
     * written in its Java string form, so 31.2 becomes lat=31.2.
     */
    @GET("/peopleNearby/getUserList")
    void getNearbyList(@Query("user_id") long userId,
                       @Query("lat") double lat,
                       @Query("lng") double lng,
                       @Query("page") int page,
                       @Query("page_size") int pageSize,
                       HttpRequestCallback<NearbyList> callback);

    /**
     * The int argument named on is sent under the query key operate, and the reply carries an
     * Integer.
     */
    @GET("/peopleNearby/setState")
    void setNearbyState(@Query("user_id") long userId,
                        @Query("operate") int on,
                        HttpRequestCallback<Integer> callback);

    /**
     * Both send calls return a Long in the callback, one for a direct message and one for a group
     * message.
     */
    @POST("/chat/message/sendMessage")
    void sendMessage(@Body SendMessageParams params, HttpRequestCallback<Long> callback);

    @POST("/chat/message/sendGroupMessage")
    void sendGroupMessage(@Body SendGroupMessageParams params, HttpRequestCallback<Long> callback);

    @POST("/chat/message/updateMessageReadStatus")
    void updateMessageReadStatus(@Body UpdateMsgStatusParams params, HttpRequestCallback<Integer> callback);

    @POST("/chat/message/updateMessageReceiveStatus")
    void updateMessageReceiveStatus(@Body UpdateMsgStatusParams params, HttpRequestCallback<Integer> callback);

    @POST("/chat/user/addFriendApply")
    void addFriendApply(@Body AddFriendApplyParams params, HttpRequestCallback<Integer> callback);

    /**
     * The body here is a bare int, and for deleteFriend a bare String, rather than a params
     * object, so the converter serializes that single value as the whole request body.
     */
    @POST("/chat/user/agreeFriendApply")
    void agreeFriendApply(@Body int applyId, HttpRequestCallback<Integer> callback);

    @POST("/chat/user/deleteFriend")
    void deleteFriend(@Body String friendId, HttpRequestCallback<Integer> callback);

    /**
     * The three blacklist calls share one body shape: a map from String keys to Integer values,
     * serialized as a single object.
     */
    @POST("/chat/user/addUserToBlacklist")
    void addUserToBlacklist(@Body Map<String, Integer> map, HttpRequestCallback<Integer> callback);

    @POST("/chat/user/delUserFromBlacklist")
    void delUserFromBlackist(@Body Map<String, Integer> map, HttpRequestCallback<Integer> callback);

    @POST("/chat/user/isInBlacklist")
    void isInBlacklist(@Body Map<String, Integer> map, HttpRequestCallback<Integer> callback);

    @POST("/chat/user/getFriendApplyList")
    void getFriendApplyList(@Body PageParams params, HttpRequestCallback<FriendApplyList> callback);

    @POST("/chat/user/getUserBlacklist")
    void getUserBlacklist(@Body PageParams params, HttpRequestCallback<BlackListData> callback);

    /**
     * All four query values are Strings here, so callers must format page and page_size
     * themselves, unlike getNearbyList, which takes ints.
     */
    @GET("/chat/user/getUserList")
    void getUserList(@Query("belong_id") String groupId, @Query("search_type") String searchType, @Query("page") String page, @Query("page_size") String pageSize, HttpRequestCallback<UserList> callback);
}
