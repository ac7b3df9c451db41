/*
 * Static helpers that send shares and logins to the WeChat and Weibo SDKs and prefetch share
 * thumbnails. A DownloadImgTask downloads an item's image off the main thread and stores the bytes
 * in imgMap under the item's pm. shareToWeixin and shareWeiboMulti later look up fixed keys there.
 * When an image is set but its bytes are missing, they show a toast and return without sending.
 * The WeChat API object is built once by ensureWxApi and kept in a static field for every later
 * WeChat call.
 */
package com.rentafen.android.share.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.rentafen.android.share.ShareDataItem;
import com.rentafen.android.share.WBAuthListener;
import com.rentafen.android.share.weibo.AccessTokenKeeper;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ShareUtil {
    /**
     * Null until the first ensureWxApi call, then reused by every later WeChat request.
     */
    private static IWXAPI wxApi;
    /**
     * Static, so it is shared by every task and call. It is written from background threads and
     * read on the main thread, so it is synchronized, and entries stay until clearImgMap.
     */
    private static Map<String, byte[]> imgMap = Collections.synchronizedMap(new HashMap<String, byte[]>());

    /**
     * Fetches the image of the first item passed to execute and caches it under that item's pm;
     * any further items are ignored.
     */
    public static class DownloadImgTask extends AsyncTask<ShareDataItem, Void, Void> {

        /**
         * Runs on the main thread after the download finishes, whether or not it succeeded; the
         * default does nothing, so subclasses override it to react.
         */
        protected void onImageCached(Void v) {
        }

        @Override
        protected Void doInBackground(ShareDataItem... pms) {
            if (pms[0] != null) {
                // data is null when the request fails or the status isn't 200, and that null is
                // still stored, so the share methods keep treating the image as not yet
                // downloaded.
                byte[] data = downloadImage(pms[0].getImage());
                //cache
                imgMap.put(pms[0].getPm(), data);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            onImageCached(result);
        }
    }

    /**
     * Empties the shared cache, so later shares that have an image toast and return until a new
     * download completes.
     */
    public static void clearImgMap() {
        if (imgMap != null) {
            imgMap.clear();
        }
    }

    /**
     * Creates and registers the API on the first call only. A missing WeChat app only triggers a
     * toast; the caller still goes on to send its request.
     */
    private static void ensureWxApi(Activity activity) {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
            wxApi.registerApp("YOUR_WECHAT_APP_ID");
        }
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(activity, "您未安装微信，请下载之后重试", Toast.LENGTH_SHORT).show();
        }
    }

    public static void loginWeixin(Activity activity) {
        ensureWxApi(activity);
        // Asks WeChat for user-info authorization; the result arrives through the WeChat SDK, not
        // as a return value here.
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "anjulife";
        wxApi.sendReq(req);
    }

    /**
     * Starts Weibo SSO and converts the SDK callbacks into WBAuthListener calls with a plain map.
     * A null listener is allowed and just drops the result.
     */
    public static void loginWeibo(final Activity activity, @NonNull SsoHandler ssoHandler, final WBAuthListener listener) {
        ssoHandler.authorize(new WeiboAuthListener() {
            @Override
            public void onComplete(Bundle values) {
                final Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
                HashMap<String, String> tokenMap = new HashMap<>();
                // A valid token is saved through AccessTokenKeeper and passed on as token and uid.
                // Otherwise only the bundle's code is passed, or an empty string when it is
                // absent.
                if (token.isSessionValid()) {
                    //认证完毕，usertoken拿到可以直接存储
                    AccessTokenKeeper.writeAccessToken(activity, token);
                    tokenMap.put("token", token.getToken());
                    tokenMap.put("uid", token.getUid());
                } else {
                    //其他code表达的错误
                    String code = values.getString("code", "");
                    tokenMap.put("code", code);

                }
                if (listener != null) {
                    listener.onComplete(tokenMap);
                }

            }

            @Override
            public void onCancel() {
                if (listener != null) {
                    listener.onCancel();
                }
            }

            @Override
            public void onWeiboException(WeiboException e) {
                if (listener != null) {
                    listener.onException(e.getMessage());
                }
            }
        });
    }

    /**
     * Picks the message form from the client's reported API level. A level of 10351 or more gets a
     * multi-message with text and image, and any lower level gets text only. A client that is not
     * installed, or does not report API support, gets a toast and nothing is sent.
     */
    public static void shareToWeibo(Activity activity, @NonNull IWeiboShareAPI mWbAPI, @NonNull ShareDataItem data) {
        if (mWbAPI.isWeiboAppInstalled()) {
            if (mWbAPI.isWeiboAppSupportAPI()) {
                int supportApi = mWbAPI.getWeiboAppSupportAPI();
                if (supportApi >= 10351) {
                    //支持的版本用分享合并
                    shareWeiboMulti(activity, mWbAPI, data);
                } else {
                    //较低版本用纯文本方式
                    shareWeiboText(activity, mWbAPI, data);
                }
            } else {
                Toast.makeText(activity, "您的微博客户端版本过低", Toast.LENGTH_SHORT).show();

            }
        } else {
            Toast.makeText(activity, "您未安装微博，请下载之后重试", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Builds a WeChat message from the item's non-empty fields and sends it to a chat, or to the
     * timeline when isTimeline is true. A URL makes it a webpage message; without one the message
     * has no media object.
     */
    public static void shareToWeixin(Activity activity, @NonNull ShareDataItem data, boolean isTimeline) {
        ensureWxApi(activity);
        WXMediaMessage mediaMessage;
        if (!TextUtils.isEmpty(data.getUrl())) {
            //处理分享
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = data.getUrl();
            mediaMessage = new WXMediaMessage(webpage);
        } else {
            mediaMessage = new WXMediaMessage();
        }
        if (!TextUtils.isEmpty(data.getTitle())) {
            mediaMessage.title = data.getTitle();
        }
        if (!TextUtils.isEmpty(data.getDescription())) {
            mediaMessage.description = data.getDescription();
        }
        // With an image set, the timeline reads the "pyq" cache entry and chats read "wxhy", so
        // the item must have been downloaded under that pm first. A missing entry shows a toast
        // and returns before anything is sent.
        if (!TextUtils.isEmpty(data.getImage())) {
            if (isTimeline) {
                //分享朋友圈
                if (imgMap.get("pyq") == null) {
                    Toast.makeText(activity, "正在下载图片，请稍后", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    mediaMessage.thumbData = imgMap.get("pyq");
                }
            } else {
                if (imgMap.get("wxhy") == null) {
                    Toast.makeText(activity, "正在下载图片，请稍后", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    mediaMessage.thumbData = imgMap.get("wxhy");
                }

            }

        }


        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds is used as the request's transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = mediaMessage;
        req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);
    }

    /**
     * Text-only share for older Weibo clients; the image is ignored. The title and URL are joined
     * by " - ", so title "Hi" with url "x" gives "Hi - x". With no title the text starts with " -
     * ", and with neither field it is empty.
     */
    private static void shareWeiboText(Activity activity, @NonNull IWeiboShareAPI mWbAPI, @NonNull ShareDataItem data) {
        WeiboMessage message = new WeiboMessage();
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(data.getTitle())) {
            builder.append(data.getTitle());
        }
        if (!TextUtils.isEmpty(data.getUrl())) {
            builder.append(" - ").append(data.getUrl());
        }
        TextObject textObject = new TextObject();
        textObject.text = builder.toString();
        message.mediaObject = textObject;
        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = message;
        mWbAPI.sendRequest(activity, request);

    }

    /**
     * Uses the same title-and-URL text as shareWeiboText and adds a picture taken from the
     * "sinawb" cache entry.
     */
    private static void shareWeiboMulti(Activity activity, @NonNull IWeiboShareAPI mWbAPI, @NonNull final ShareDataItem data) {
        WeiboMultiMessage multiMessage = new WeiboMultiMessage();
        //包含title url
        StringBuilder builder = new StringBuilder();

        if (!TextUtils.isEmpty(data.getTitle())) {
            builder.append(data.getTitle());
        }
        if (!TextUtils.isEmpty(data.getUrl())) {
            builder.append(" - ").append(data.getUrl());
        }
        TextObject textObject = new TextObject();
        textObject.text = builder.toString();
        multiMessage.textObject = textObject;

        //单独处理图片preview
        if (!TextUtils.isEmpty(data.getImage())) {
            // Without cached bytes the method returns here, so not even the text part is sent.
            if (imgMap.get("sinawb") == null) {
                Toast.makeText(activity, "正在下载图片，请稍后", Toast.LENGTH_SHORT).show();
                return;
            }
            // Decodes the whole cached array, from offset 0 to its length, into a Bitmap.
            Bitmap bitmap = BitmapFactory.decodeByteArray(imgMap.get("sinawb"), 0, imgMap.get("sinawb").length);
            ImageObject imageObject = new ImageObject();
            imageObject.setImageObject(bitmap);
            multiMessage.imageObject = imageObject;
        }
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = multiMessage;
        mWbAPI.sendRequest(activity, request);

    }

    /**
     * Does a blocking GET, so it has to run off the main thread, as DownloadImgTask does. A
     * non-200 status or an IOException leaves the stream null, and readStream then returns null.
     */
    private static byte[] downloadImage(String url) {

        InputStream is = null;

        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            if (conn.getResponseCode() == 200) {
                is = conn.getInputStream();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return readStream(is);
    }

    /**
     * Copies the stream one byte at a time until read returns -1. A null stream throws inside the
     * try and is caught, so the result is null. An error partway through also gives null rather
     * than partial bytes, because result is set only after the loop ends.
     */
    private static byte[] readStream(InputStream is) {
        byte[] result = null;
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            int i = is.read();
            while (i != -1) {
                bo.write(i);
                i = is.read();
            }
            result = bo.toByteArray();
            bo.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
