/*
 * Uploads one file as the multipart part named file to the upload endpoint. One overload is
 * asynchronous and uses a plain Retrofit Callback; the other is synchronous, blocks the caller and
 * returns UploadImageRet directly.
 */
package com.rentafen.android.api.services;

import com.rentafen.android.api.response.comm.UploadImageRet;

import retrofit.Callback;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.mime.TypedOutput;

public interface ImageUploaderService {
    @Multipart
    @POST("/upload")
    public void upload(@Part("file") TypedOutput file, Callback<UploadImageRet> callback);

    @Multipart
    @POST("/upload")
    public UploadImageRet upload(@Part("file") TypedOutput file);
}
