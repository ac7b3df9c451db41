/*
 * Wraps the WeChat and Weibo SDKs for logging in and for sharing a ShareDataItem. Both SDK handles
 * are static and created lazily: registerWeixin builds the WeChat one on demand, but the Weibo one
 * must be made by initIWeiboShareAPI first, or shareToWeibo returns without doing anything. Share
 * images are fetched ahead of time by DownloadImgTask into a static cache keyed by the item's
 * getPm() value. The share methods look up fixed keys in that cache, and if the bytes are not
 * there yet they show a toast and send nothing.
 */
package com.rentafen.android.share.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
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
import java.util.HashMap;

public class SocialUtil {

	private static IWXAPI wxApi;
	private static IWeiboShareAPI weiboApi;
	/**
	 * Written on the background thread in downloadImage and read by the share methods; a failed
	 * download stores a null value, which the share methods treat like a missing entry.
	 */
	private static HashMap<String, byte[]> imageCache = new HashMap<String, byte[]>();
	/**
	 * Creates and registers the WeChat handle only on the first call; the install check runs on
	 * every call but only warns, so callers go on to send anyway.
	 */
	private static void registerWeixin(Activity activity) {
		if (wxApi == null) {
			wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID");
			wxApi.registerApp("YOUR_WX_APP_ID");
		}

		if (!wxApi.isWXAppInstalled()) {
			Toast.makeText(activity, "您未安装微信，请下载之后重试", Toast.LENGTH_SHORT)
					.show();
		}
	}

	private static void shareTextToWeibo(Activity activity, ShareDataItem item) {
		WeiboMessage weiboMessage = new WeiboMessage();

		// Builds "title - url": with only a url the text starts with " - ", and with neither it is
		// empty.
		StringBuilder sb = new StringBuilder();

		if (!TextUtils.isEmpty(item.getTitle())) {
			sb.append(item.getTitle());
		}

		if (!TextUtils.isEmpty(item.getUrl())) {
			sb.append(" - ").append(item.getUrl());
		}

		TextObject textObject = new TextObject();
		textObject.text = sb.toString();
		weiboMessage.mediaObject = textObject;

		SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
		// The current time in milliseconds serves as the request's transaction id.
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.message = weiboMessage;
		weiboApi.sendRequest(activity, request);
	}

	private static void shareMessageToWeibo(Activity activity,
			ShareDataItem item, boolean needImage) {
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		StringBuilder sb = new StringBuilder();

		if (!TextUtils.isEmpty(item.getTitle())) {
			sb.append(item.getTitle());
		}

		if (!TextUtils.isEmpty(item.getUrl())) {
			sb.append(" - ").append(item.getUrl());
		}

		TextObject textObject = new TextObject();
		textObject.text = sb.toString();
		weiboMessage.textObject = textObject;

		// Reads key "sinawb", so the image must have been downloaded for an item whose getPm()
		// returned that value; if it is missing, nothing is sent at all, not even the text.
		if (needImage) {
			byte[] byts = imageCache.get("sinawb");
			if (byts == null) {
				Toast.makeText(activity, "正在下载图片，请稍后", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			Bitmap bitmap = BitmapFactory.decodeByteArray(byts, 0, byts.length);
			ImageObject imageObject = new ImageObject();
			imageObject.setImageObject(bitmap);
			weiboMessage.imageObject = imageObject;
		}

		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;
		weiboApi.sendRequest(activity, request);

	}

	private static byte[] readStream(InputStream inputStream) {
		byte[] byt = null;
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			int i;
			// Reads one byte per call until -1; any exception, including the one a null stream
			// causes, is printed and leaves the result null.
			while ((i = inputStream.read()) != -1) {
				bos.write(i);
			}
			byt = bos.toByteArray();
			bos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return byt;
	}

	private static byte[] downloadBytes(String url) {
		InputStream is = null;
		HttpURLConnection con;
		try {
			con = (HttpURLConnection) new URL(url).openConnection();
			// A non-200 response or an IOException leaves is null, so readStream returns null and
			// that null is what gets cached.
			if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
				is = con.getInputStream();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return readStream(is);
	}

	/**
	 * doInBackground fills the cache off the main thread; onPostExecute then calls onDownloaded,
	 * an empty hook subclasses can override to act on the main thread once the bytes are stored.
	 */
	public static class DownloadImgTask extends AsyncTask<ShareDataItem, Void, Void> {

		@Override
		protected void onPostExecute(Void result) {
			onDownloaded(result);
		}

		protected void onDownloaded(Void img) {

		}

		@Override
		protected Void doInBackground(ShareDataItem... params) {
			return downloadImage(params);
		}
		
		protected Void downloadImage(ShareDataItem... params){
			// Only the first item is used, with getPm() as the cache key and getImage() as the
			// URL; downloading again for the same key replaces the earlier bytes.
			if (params[0] != null) {
				imageCache.put(params[0].getPm(), downloadBytes(params[0].getImage()));
			}
			return null;
		}

	}

	public static IWeiboShareAPI getiWeiboShareAPI() {
		return weiboApi;
	}

	public static void initIWeiboShareAPI(Activity activity) {
		if (weiboApi == null) {
			weiboApi = WeiboShareSDK.createWeiboAPI(activity,
					"YOUR_WEIBO_APP_KEY");
			weiboApi.registerApp();
		}
	}

	public static void loginWeibo(final Activity activity,
			SsoHandler ssoHandler, final WBAuthListener listener) {
		ssoHandler.authorizeClientSso(new WeiboAuthListener() {
			@Override
			public void onComplete(Bundle values) {
				Oauth2AccessToken token = Oauth2AccessToken
						.parseAccessToken(values);

				HashMap<String, String> tokenInfo = new HashMap<String, String>();

				// A valid session is saved through AccessTokenKeeper and reported as token and
				// uid; otherwise the bundle's "code" value, or an empty string, is reported under
				// "code".
				if (token.isSessionValid()) {
					AccessTokenKeeper.writeAccessToken(activity, token);
					tokenInfo.put("token", token.getToken());
					tokenInfo.put("uid", token.getUid());
				} else {
					tokenInfo.put("code", values.getString("code", ""));
				}

				if (listener != null) {
					listener.onComplete(tokenInfo);
				}
			}

			@Override
			public void onWeiboException(WeiboException e) {
				if (listener != null) {
					listener.onException(e.getMessage());
				}
			}

			@Override
			public void onCancel() {
				if (listener != null) {
					listener.onCancel();
				}
			}
		});
	}

	public static void loginWeixin(Activity activity) {
		registerWeixin(activity);
		// Asks for the snsapi_userinfo scope with a fixed state string; sendReq's return value is
		// dropped, so the caller gets no result from this method.
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "anjulife";
		wxApi.sendReq(req);
	}

	public static void shareToWeibo(Activity activity, ShareDataItem item) {
		if (weiboApi == null || item == null) {
			return;
		}

		if (!weiboApi.isWeiboAppInstalled()) {
			Toast.makeText(activity, "您未安装微博，请下载之后重试", Toast.LENGTH_SHORT)
					.show();
		} else {
			// An image is wanted whenever the item has a non-empty image URL, even on the
			// text-only path where it is not used.
			boolean needImage = !TextUtils.isEmpty(item.getImage());
			if (weiboApi.isWeiboAppSupportAPI()) {
				// For example, a value of 10351 or more sends text plus the optional image, while
				// 10350 falls back to text only.
				int supportApi = weiboApi.getWeiboAppSupportAPI();
				// 较新的客户端支持多消息分享，否则只分享文字
				if (supportApi >= 10351) {
					shareMessageToWeibo(activity, item, needImage);
				} else {
					shareTextToWeibo(activity, item);
				}
			} else {
				Toast.makeText(activity, "您的微博客户端版本过低", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	public static void shareToWeixin(Activity activity, ShareDataItem item,
			boolean pyq) {
		if (item == null) {
			return;
		}

		registerWeixin(activity);

		boolean needImage = !TextUtils.isEmpty(item.getImage());
		WXMediaMessage wxMediaMessage;
		// Without a url the message has no media object, only the title and description.
		if (!TextUtils.isEmpty((item.getUrl()))) {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = item.getUrl();
			wxMediaMessage = new WXMediaMessage(webpage);
		} else {
			wxMediaMessage = new WXMediaMessage();
		}

		if (!TextUtils.isEmpty(item.getTitle())) {
			wxMediaMessage.title = item.getTitle();
		}

		if (!TextUtils.isEmpty(item.getDescription())) {
			wxMediaMessage.description = item.getDescription();
		}

		// Friend chats read cache key "wxhy" and moments read "pyq"; a missing entry aborts the
		// whole share with a toast.
		if (needImage) {
			if (!pyq) {
				byte[] byts = imageCache.get("wxhy");
				if (byts == null) {
					Toast.makeText(activity, "正在下载图片，请稍后",
							Toast.LENGTH_SHORT).show();
					return;
				}
				wxMediaMessage.thumbData = byts;
			} else {
				byte[] byts = imageCache.get("pyq");
				if (byts == null) {
					Toast.makeText(activity, "正在下载图片，请稍后",
							Toast.LENGTH_SHORT).show();
					return;
				}
				wxMediaMessage.thumbData = byts;
			}
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();

		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = wxMediaMessage;
		// pyq selects the timeline scene, and otherwise a single chat session.
		req.scene = pyq ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		wxApi.sendReq(req);
	}

}
