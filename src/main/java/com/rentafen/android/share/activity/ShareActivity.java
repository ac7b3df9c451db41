/*
 * Shows a share panel pinned to the bottom of the screen, whose option rows and cancel button all
 * go to one click handler. start opens it with a slide-in from the bottom, and finish closes it
 * with a slide-out, so every way out animates. onCreate sizes the window and sets up the shared
 * Weibo share API, and on recreation it passes the intent to that API. onNewIntent does the same
 * for later intents.
 */
package com.rentafen.android.share.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.rentafen.android.share.R;
import com.rentafen.android.share.util.SocialUtil;

public class ShareActivity extends Activity implements OnClickListener {

	private void bindViews() {
		LinearLayout wxFri = (LinearLayout) findViewById(R.id.share_wx_friend_ll);
		LinearLayout wxCir = (LinearLayout) findViewById(R.id.share_wx_friend_circle);
		LinearLayout sinaWb = (LinearLayout) findViewById(R.id.share_sina_share_ll);
		LinearLayout copyLink = (LinearLayout) findViewById(R.id.share_copy_link_ll);
		Button cancel = (Button) findViewById(R.id.share_cancel_btn);

		wxFri.setOnClickListener(this);
		wxCir.setOnClickListener(this);
		sinaWb.setOnClickListener(this);
		copyLink.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	public static void start(Activity activity) {
		Intent intent = new Intent(activity, ShareActivity.class);
		activity.startActivity(intent);
		// Sets only the enter animation; 0 gives the calling activity no exit animation.
		activity.overridePendingTransition(R.anim.in_from_bottom, 0);
	}

	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish() so this exit animation replaces the default one for the
		// closing transition.
		overridePendingTransition(0, R.anim.out_to_bottom);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.share_wx_friend_ll) {
			finish();

		} else if (id == R.id.share_wx_friend_circle) {
			finish();

		} else if (id == R.id.share_sina_share_ll) {
			finish();

		} else if (id == R.id.share_copy_link_ll) {

		} else if (id == R.id.share_cancel_btn) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_share);
		bindViews();

		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		Point displaySize = new Point();
		window.getWindowManager().getDefaultDisplay().getSize(displaySize);
		// The window spans the full display width but only its content's height, pinned to the
		// bottom.
		window.setLayout(displaySize.x, ViewGroup.LayoutParams.WRAP_CONTENT);

		// Must run before the response handling below, which reads the API through
		// getiWeiboShareAPI and would get null if it was never created.
		SocialUtil.initIWeiboShareAPI(this);
		if (savedInstanceState != null) {
			// Activity 重建时处理微博客户端返回的数据
			SocialUtil.getiWeiboShareAPI().handleWeiboResponse(getIntent(),
					null);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 接收微博客户端返回的数据
		SocialUtil.getiWeiboShareAPI().handleWeiboResponse(getIntent(), null);
	}

}
