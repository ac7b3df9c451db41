/*
 * Posts the app log params to the collection endpoint synchronously, blocking the caller until the
 * String reply arrives.
 */
package com.rentafen.android.api.services;

import com.rentafen.android.api.request.applog.AppLogParams;

import retrofit.http.Body;
import retrofit.http.POST;

/**
 * App日志收集接口
 */
public interface AppLogService {
    @POST("/support/collection")
    String adminWriteActionNote(@Body AppLogParams params);
}
