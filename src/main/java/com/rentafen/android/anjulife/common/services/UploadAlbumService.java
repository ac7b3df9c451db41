/*
 * Uploads one album photo per start request on the IntentService worker thread, handling one
 * request at a time. The photo is subsampled and re-encoded to a cache file, sent to the image
 * uploader and, on success, its id is registered in the logged-in user's album by a second
 * request. The network callbacks only change the album's ui_type and tip, while onHandleIntent
 * polls that state in a loop, advancing a fake progress figure and broadcasting the album locally
 * after each step. The loop ends on success (ui_type 0), on failure (3), or when it gives up after
 * progress has sat at 100.
 */
package com.rentafen.android.anjulife.common.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.rentafen.android.anjulife.useraccount.UserAccountCenter;
import com.rentafen.android.api.ApiClient;
import com.rentafen.android.api.callbacks.HttpRequestCallback;
import com.rentafen.android.api.request.interest.Image;
import com.rentafen.android.api.request.user.UploadAlbumParams;
import com.rentafen.android.api.response.comm.UploadImageRet;
import com.rentafen.android.api.response.user.Album;
import com.rentafen.android.api.response.user.UploadAlbum;
import com.rentafen.android.api.response.user.User;
import com.rentafen.android.uicomponent.imagepicker.dir.CaptureUtil;
import com.rentafen.android.utils.DebugUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class UploadAlbumService extends IntentService {

    /**
     * Holds the action for every progress broadcast; each broadcast sends a copy with its album,
     * so a broadcast still queued keeps the album it was sent for.
     */
    private Intent broadcastIntent;
    /**
     * The album being handled, which compressLocalImage fills in. ui_type 2 means uploading, 0
     * means done and 3 means failed.
     */
    Album album;

    /**
     * The name labels the worker thread that runs onHandleIntent.
     */
    public UploadAlbumService() {
        super("UploadAlbumService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Built once; broadcastProgress adds the album to it and sends a copy each time.
        broadcastIntent = new Intent("com.rentafen.android.anjulife.common.services.action.UPLOAD");
    }

    /**
     * Starts this service to perform action UPLOAD with the given parameters. If
     * the service is already performing a task this action will be queued.
     *
     * @see IntentService
     */
    public static void startActionUpload(Context context, Album album) {
        // Each call queues one intent, and IntentService handles them in order, so one album
        // uploads at a time.
        Intent intent = new Intent(context, UploadAlbumService.class);
        intent.setAction("com.rentafen.android.anjulife.common.services.action.UPLOAD");
        intent.putExtra("com.rentafen.android.anjulife.common.services.extra.ITEM", album);
        context.startService(intent);
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if ("com.rentafen.android.anjulife.common.services.action.UPLOAD".equals(action)) {
                album = intent.getParcelableExtra("com.rentafen.android.anjulife.common.services.extra.ITEM");
                // Nothing is broadcast for a missing album or an empty local path.
                if (album == null || TextUtils.isEmpty(album.getLocalPath())) return;
                // The polling loop and the upload callbacks talk only through this album's ui_type,
                // progress and tip; a callback answering after the loop gave up must not reach the
                // album of the next intent.
                final Album album = this.album;
                // Timestamp to the second, later copied onto the uploaded image as its client_id.
                album.setClient_id(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
                // Sets the album's compressed path on success; it stays empty if the file can't be
                // decoded or written.
                compressLocalImage(album.getLocalPath(), 720, 720);
                // Set before the upload starts so the polling loop below begins in the uploading
                // state.
                album.setUi_type(2);
                album.setUploadTip("\u4e0a\u4f20\u4e2d...");
                // Falls back to the local path when no compressed copy was made.
                TypedFile typedFile = new TypedFile("*/*", new File(TextUtils.isEmpty(album.getCompressedPath()) ? album.getLocalPath() : album.getCompressedPath()));
                ApiClient.imageUploaderService.upload(typedFile, new Callback<UploadImageRet>() {
                    @Override
                    public void failure(RetrofitError error) {
                        DebugUtil.e("yanshi", error.getMessage());
                        album.setUploadTip("\u4e0a\u4f20\u5931\u8d25");
                        album.setUi_type(3);
                        //上传失败，删除缓存文件
                        if (!TextUtils.isEmpty(album.getCompressedPath())) {
                            File file = new File(album.getCompressedPath());
                            file.delete();
                        }
                    }

                    @Override
                    public void success(UploadImageRet retRet, Response response) {
                        // A null or not-ok result changes nothing, so ui_type stays 2 and the loop
                        // below ends through its own timeout.
                        if (retRet != null && retRet.isOk()) {
                            List<Image> images = new ArrayList<>();
                            Image image = new Image();
                            image.setId(retRet.getImage().getId());
                            image.setHost(retRet.getImage().getHost());
                            image.setHeight(retRet.getImage().getHeight());
                            image.setWidth(retRet.getImage().getWidth());
                            image.setClient_id(album.getClient_id());
                            images.add(image);

                            //上传成功，删除缓存文件
                            if (!TextUtils.isEmpty(album.getCompressedPath())) {
                                File file = new File(album.getCompressedPath());
                                file.delete();
                            }

                            // The second request ties the uploaded image id to the logged-in user;
                            // only its reply moves ui_type to 0 or 3.
                            User loginedUser = UserAccountCenter.getInstance().getLoginedUser();
                            ApiClient.userService.uploadAlbum(new UploadAlbumParams(loginedUser.getUser_id(), images), new HttpRequestCallback<UploadAlbum>() {
                                @Override
                                public void onSuccess(UploadAlbum resultObj) {
                                    List<Album> albums = resultObj.getAlbum_info();
                                    if (albums != null && !albums.isEmpty()) {
                                        album.setUi_type(0);
                                        // Takes the id from the first album entry the server
                                        // returns.
                                        album.setAlbum_id(albums.get(0).getAlbum_id());

                                    } else {
                                        album.setUi_type(3);
                                        album.setUploadTip("\u4e0a\u4f20\u5931\u8d25");
                                    }
                                }

                                @Override
                                public void onError(int errorCode, String errorDisplay) {
                                    DebugUtil.e("yanshi", errorDisplay);
                                    album.setUploadTip("\u4e0a\u4f20\u5931\u8d25");
                                    album.setUi_type(3);
                                }

                                @Override
                                public void onFailure(RetrofitError error) {
                                    DebugUtil.e("yanshi", error.getMessage());
                                    album.setUploadTip("\u4e0a\u4f20\u5931\u8d25");
                                    album.setUi_type(3);
                                }
                            });
                        }
                    }
                });

                //fake progress
                Random random = new Random();
                // The target is between 70 and 80, inclusive.
                int fakeTargetProgress = 70 + random.nextInt(11);
                int waitCount = 0;
                int fakeProgress = 0;

                // Checked before each step; a failure reported by any callback exits the loop and
                // falls through to the final broadcast below.
                while (album.getUi_type() != 3) {
                    if (album.getUi_type() == 0) {
                        //真正上传完成
                        //如果100了，就不在闪一下了
                        if (album.getUploadProgress() != 100) {
                            album.setUploadProgress(100);
                            album.setUi_type(2);
                            broadcastProgress(album, broadcastIntent);
                            SystemClock.sleep(500);
                            album.setUi_type(0);
                        }
                        broadcastProgress(album, broadcastIntent);
                        return;
                    }
                    // In the slow phase progress rises one point per second up to 100, followed by
                    // up to 20 one-second waits; starting from 85, that is 15 s of progress plus
                    // 20 s of waiting before the album is marked failed.
                    if (album.getUploadProgress() >= fakeTargetProgress) {
                        //上传慢了
                        if (album.getUploadProgress() == 100) {
                            //进度已到100，但真正的响应结果很慢，等待20次仍无结果则认为失败
                            if (waitCount == 20) {
                                album.setUi_type(3);
                                album.setUploadProgress(0);
                                album.setUploadTip("\u4e0a\u4f20\u5931\u8d25");
                                broadcastProgress(album, broadcastIntent);
                                return;
                            } else {
                                waitCount++;
                                SystemClock.sleep(1000);
                            }
                        } else {
                            //没有上传完成
                            fakeProgress += 1;
                            album.setUploadProgress(fakeProgress);
                            broadcastProgress(album, broadcastIntent);
                            SystemClock.sleep(1000);
                        }
                    } else {
                        //上传飞快
                        // Adds 5 to 10 every 500 ms. The fast phase ends once progress reaches the
                        // target, at 89 at most.
                        fakeProgress += 5 + random.nextInt(6);
                        album.setUploadProgress(fakeProgress);
                        broadcastProgress(album, broadcastIntent);
                        SystemClock.sleep(500);
                    }
                }
                // Reached only when a callback set ui_type 3, so this sends the failed album.
                broadcastProgress(album, broadcastIntent);

            }
        }
    }

    /**
     * 压缩上传的图片
     */
    private void compressLocalImage(String path, int reqWidth, int reqHeight) {
        // Strips a file URI prefix so BitmapFactory receives a plain path.
        path = path.replace("file://", "");
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The bounds-only pass fills outWidth and outHeight without allocating pixels.
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        // No scaling follows, so the result can exceed 720; for example, 4000x3000 decodes at
        // factor 4 to about 1000x750.
        bitmap = BitmapFactory.decodeFile(path, options);
        // A missing or undecodable file: the original is uploaded as it is.
        if (bitmap == null) return;
        ByteArrayOutputStream baos = null;
        FileOutputStream fos = null;
        try {
            baos = new ByteArrayOutputStream();
            // Quality 100 keeps the subsampled image as sharp as JPEG allows; only subsampling
            // reduces the size.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            CaptureUtil captureManager = new CaptureUtil();
            File file = captureManager.setUpPhotoFile("AnjuLife");
            fos = new FileOutputStream(file);
            baos.writeTo(fos);
            fos.flush();
            // Set only after the file is written and flushed, so a failure leaves the original to
            // be uploaded.
            album.setCompressedPath(file.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on success and failure alike, so the bitmap and both streams are released
            // either way.
            if (bitmap != null) {
                bitmap.recycle();
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same halving rule as the topic service, returning a power of two. For 1920x1080 to 720, the
     * height passes the first check, but its half of 540 is not over 720, so 1 is returned and the
     * photo is decoded at full size.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // Half of the raw height and width
            final int heightRatio = height / 2;
            final int widthRatio = width / 2;

            while ((heightRatio / inSampleSize) > reqHeight && (widthRatio / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers registered with it inside this app get
     * the update.
     */
    private void broadcastProgress(@NonNull Album album, @NonNull Intent intent) {
        intent.putExtra("com.rentafen.android.anjulife.common.services.extra.ITEM", album);
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(intent));
    }
}
