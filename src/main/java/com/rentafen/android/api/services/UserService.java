/*
 * Declares the user endpoints for SMS, registration and third-party logins, profile fetch and
 * edit, phone binding, password reset, logout, feedback, albums, hobbies and likes. Each call is
 * asynchronous: it returns nothing and hands the parsed reply to its HttpRequestCallback. The
 * logins, registration, getUserInfo and userModifyInfo all deliver a User.
 */
package com.rentafen.android.api.services;

import com.rentafen.android.api.callbacks.HttpRequestCallback;
import com.rentafen.android.api.request.property.FeedbackParams;
import com.rentafen.android.api.request.user.BindPhoneParams;
import com.rentafen.android.api.request.user.Photos;
import com.rentafen.android.api.request.user.RegisterParams;
import com.rentafen.android.api.request.user.RemoveAlbumParams;
import com.rentafen.android.api.request.user.SetLikeParams;
import com.rentafen.android.api.request.user.UploadAlbumParams;
import com.rentafen.android.api.request.user.UserLoginParams;
import com.rentafen.android.api.request.user.UserModifyInfoParams;
import com.rentafen.android.api.request.user.WeChatParams;
import com.rentafen.android.api.request.user.WeiboLoginParams;
import com.rentafen.android.api.response.user.AlbumList;
import com.rentafen.android.api.response.user.HobbyList;
import com.rentafen.android.api.response.user.UploadAlbum;
import com.rentafen.android.api.response.user.User;

import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * 用户接口
 *
 */
public interface UserService {
    @POST("/user/loginBySms")
    void loginBySms(@Body UserLoginParams params, HttpRequestCallback<User> callback);

    @POST("/user/register")
    void userRegister(@Body RegisterParams params, HttpRequestCallback<User> callback);

    @POST("/user/wechatLoginAndGetUserInfo")
    void wechatExtraLogin(@Body WeChatParams params, HttpRequestCallback<User> callback);

    @POST("/user/sinaLoginAndGetUserInfo")
    void weiboExtraLogin(@Body WeiboLoginParams params, HttpRequestCallback<User> callback);

    @GET("/user/getUserInfo")
    void getUserInfo(@Query("user_id") long user_id, HttpRequestCallback<User> callback);

    @POST("/user/bindPhoneBySms")
    void bindPhoneBySms(@Body BindPhoneParams params, HttpRequestCallback<String> callback);

    /**
     * getSmsCode and verifyPhoneCode work on the same phone: the first sends the phone with an int
     * type, and the second sends the phone with sms_code and returns a Boolean.
     */
    @GET("/user/getSmsCode")
    void getSmsCode(@Query("phone") String phone, @Query("type") int type, HttpRequestCallback<String> callback);

    /**
     * Unlike the other posts here, which send one body object, this sends four form-encoded
     * fields, so the server receives phone, password1, password2 and sms_code as separate form
     * keys.
     */
    @FormUrlEncoded
    @POST("/user/findPwd")
    void findPass(@Field("phone") String phone, @Field("password1") String password1, @Field("password2") String password2, @Field("sms_code") String smsCode, HttpRequestCallback<String> callback);

    /**
     * Takes the id as a primitive long, so user_id is always present in the query; the reply is an
     * Integer.
     */
    @GET("/user/logout")
    void logout(@Query("user_id") long user_id, HttpRequestCallback<Integer> callback);

    @POST("/support/feedback")
    void feedback(@Body FeedbackParams params, HttpRequestCallback<Integer> callback);

    /**
     * Sends the upload params as the body and returns UploadAlbum, whose list holds the album
     * entries.
     */
    @POST("/user/uploadAlbum")
    void uploadAlbum(@Body UploadAlbumParams params, HttpRequestCallback<UploadAlbum> callback);

    @POST("/user/modifyInfo")
    void userModifyInfo(@Body UserModifyInfoParams params, HttpRequestCallback<User> callback);

    @POST("/user/removeAlbum")
    void removeAlbum(@Body RemoveAlbumParams params, HttpRequestCallback<String> callback);

    /**
     * Takes no argument besides the callback, so the request carries no query string.
     */
    @GET("/user/getDefaultPhotoList")
    void getDefaultPhotoList(HttpRequestCallback<Photos> callback);

    @GET("/user/getHobbyList")
    void getHobbyList(@Query("user_id") long user_id, HttpRequestCallback<HobbyList> callback);

    /**
     * Pages by start_id with page_size, like the property calls, and returns an AlbumList that
     * carries the user id and hasMore alongside the albums.
     */
    @GET("/user/getAlbumList")
    void getAlbumList(@Query("user_id") long user_id, @Query("start_id") int startId, @Query("page_size") int pageSize, HttpRequestCallback<AlbumList> callback);

    @GET("/user/verifyPhoneCode")
    void verifyPhoneCode(@Query("phone") String phone, @Query("sms_code") String smsCode, HttpRequestCallback<Boolean> callback);

    @POST("/user/setLike")
    void setLike(@Body SetLikeParams params, HttpRequestCallback<String> callback);

}
