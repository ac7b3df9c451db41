/*
 * Shows toasts centred on screen in two styles: a custom view inflated from R.layout.view_toast,
 * or the standard Toast.makeText view. The four public methods only choose the style and a short
 * or long duration, then delegate to one of the two private builders.
 */
package com.rentafen.android.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtils {

	private static void showCustomToast(Context context, String text, int duration) {
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated without a parent, and its root view must be a TextView or this
		// cast throws ClassCastException.
		TextView textView = (TextView) layoutInflater.inflate(R.layout.view_toast, null);
		if (text == null) {
			// Null text is shown as an empty toast.
			text = "";
		}
		textView.setText(text);
		Toast toast = new Toast(context);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(duration);
		toast.setView(textView);
		toast.show();
	}

	private static void showSimpleToast(Context context, String text, int duration) {
		// The text is passed to makeText unchanged, with no null substitution.
		Toast toast = Toast.makeText(context, text, duration);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public static void showBigToast(Context context, String text) {
		showCustomToast(context, text, Toast.LENGTH_SHORT);
	}

	public static void showBigToastLong(Context context, String text) {
		showCustomToast(context, text, Toast.LENGTH_LONG);
	}

	public static void showNormalToast(Context context, String text) {
		showSimpleToast(context, text, Toast.LENGTH_SHORT);
	}

	public static void showNormalToastLong(Context context, String text) {
		showSimpleToast(context, text, Toast.LENGTH_LONG);
	}
}
