/*
 * Declares the interest-group endpoints: listing, joining and creating groups, group messages,
 * topics with likes, replies, deletion and reporting, and a sensitive-word check.
 * getInterestDetail and getSpecialInterestDetail run synchronously and return an HttpResponse
 * directly, blocking their thread. Every other method is asynchronous and hands its result to the
 * HttpRequestCallback. Several GET methods take a String map, so the caller chooses the query
 * keys.
 */
package com.rentafen.android.api.services;

import com.rentafen.android.api.callbacks.HttpRequestCallback;
import com.rentafen.android.api.request.interest.AddInterestParams;
import com.rentafen.android.api.request.interest.DeleteTopicParams;
import com.rentafen.android.api.request.interest.InterestGroupInfoParams;
import com.rentafen.android.api.request.interest.PublishTopicParams;
import com.rentafen.android.api.request.interest.ReportParams;
import com.rentafen.android.api.request.interest.TopicDoReplyParams;
import com.rentafen.android.api.request.interest.TopicLikeParams;
import com.rentafen.android.api.response.HttpResponse;
import com.rentafen.android.api.response.interest.InterestItem;
import com.rentafen.android.api.response.interest.InterestList;
import com.rentafen.android.api.response.interest.InterestMessageList;
import com.rentafen.android.api.response.interest.MyInterestGroupList;
import com.rentafen.android.api.response.interest.ReplyId;
import com.rentafen.android.api.response.interest.TopicAmount;
import com.rentafen.android.api.response.interest.TopicDetail;
import com.rentafen.android.api.response.interest.TopicList;
import com.rentafen.android.api.response.interest.TopicListByInterest;
import com.rentafen.android.api.response.interest.TopicReplyList;

import java.util.Map;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;
import retrofit.http.QueryMap;

public interface InterestService {
    /**
     * Each map entry becomes one query parameter of the same name, so a key missing from the map
     * is simply absent from the request.
     */
    @GET("/group/getCommunityGroups")
    void getInterestList(@QueryMap Map<String, String> options, HttpRequestCallback<InterestList> callback);

    /**
     * Blocks the calling thread until the response arrives, so on Android callers need a
     * background thread.
     */
    @GET("/group/detail")
    HttpResponse<InterestItem> getInterestDetail(@QueryMap Map<String, String> options);

    /**
     * Blocks the caller in the same way as getInterestDetail, but takes the group type and
     * community id as fixed query parameters.
     */
    @GET("/group/specialEntry")
    HttpResponse<InterestItem> getSpecialInterestDetail(@Query("group_type") String groupType, @Query("community_id") String communityId);

    @POST("/group/join")
    void addInterest(@Body AddInterestParams params, HttpRequestCallback<Integer> callback);

    @POST("/group/create")
    void createInterestGroup(@Body InterestGroupInfoParams params, HttpRequestCallback<Integer> callback);

    @GET("/message/getGroupMsg")
    void getMessageList(@QueryMap Map<String, String> options, HttpRequestCallback<InterestMessageList> callback);

    /**
     * Page and page_size are ints, so a call with page 2 and page_size 20 puts page=2&page_size=20
     * in the query string.
     */
    @GET("/group/getUserGroups")
    void getUserGroupsByUserId(@Query("type") int type,
                               @Query("user_id") String userId,
                               @Query("page") int page,
                               @Query("page_size") int pageSize,
                               HttpRequestCallback<MyInterestGroupList> callback);

    @POST("/group/topic/addTopic")
    void publishTopic(@Body PublishTopicParams params, HttpRequestCallback<String> callback);


    @POST("/support/report")
    void report(@Body ReportParams params, HttpRequestCallback<Integer> callback);

    @GET("/group/topic/getTopicListByGroupId")
    void getTopicListByInterest(@QueryMap Map<String, String> options, HttpRequestCallback<TopicListByInterest> callback);

    @GET("/group/topic/getTopicDetailById")
    void getTopicInfo(@QueryMap Map<String, String> options, HttpRequestCallback<TopicDetail> callback);

    @POST("/group/topic/setTopicIsLike")
    void likeOrCancelTopic(@Body TopicLikeParams params, HttpRequestCallback<Integer> callback);

    /**
     * Unlike most posts here, which return an Integer or a String, the reply call returns a
     * ReplyId object.
     */
    @POST("/group/topic/addReplyForTopic")
    void doReply(@Body TopicDoReplyParams params, HttpRequestCallback<ReplyId> callback);

    @GET("/group/topic/getReplyListByTopicId")
    void getReplyList(@QueryMap Map<String, String> options, HttpRequestCallback<TopicReplyList> callback);

    @GET("/group/topic/getTopicAmountByUserId")
    void getTopicAmountByUserId(@Query("user_id") String userId, HttpRequestCallback<TopicAmount> callback);

    @POST("/group/topic/removeTopicByTopicId")
    void deleteTopic(@Body DeleteTopicParams params, HttpRequestCallback<Integer> callback);

    /**
     * Uses the same user_id, type, page and page_size query shape as getUserGroupsByUserId, but
     * returns a TopicList.
     */
    @GET("/group/topic/getTopicListByUserId")
    void getTopicListByUserId(@Query("user_id") String userId,
                              @Query("type") int type,
                              @Query("page") int page,
                              @Query("page_size") int pageSize,
                              HttpRequestCallback<TopicList> callback);

    /**
     * The map is serialized as the request body, and the result arrives as an Integer.
     */
    @POST("/support/sensitive")
    void sensitiveWordsCheck(@Body Map<String, String> map,HttpRequestCallback<Integer> callback);


}
