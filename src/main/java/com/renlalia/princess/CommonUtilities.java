/*
 * Shared static state and helpers for the Unity-hosted activity: string settings that callers
 * assign, alert dialogs that can answer Unity, builders for order and transaction ids, and a
 * thumbnail decoder. The id fields are plain public statics, so every reader sees the last value
 * assigned; TwOnlinePay, for one, copies APP_ID and APP_KEY at the moment its initSDK runs.
 */
package com.renlalia.princess;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.unity3d.player.UnityPlayer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public class CommonUtilities {

	public static String CHANNEL_ID = "";
	// UnityActivity compares UserID with "" by reference: it must start as this literal.
	public static String UserID = "";
	public static String GoodID = "";
	public static String WECHAT_APP_ID = "";
	public static String APP_KEY = "";
	public static String APP_ID = "";

	/**
	 * Process-wide counter behind getOrderCode; it starts at 0, so the first order gets suffix
	 * 0001.
	 */
	private static final AtomicInteger orderCount = new AtomicInteger();

	/** 只有确定按钮的提示框 **/
	public static void alert(Activity activity, String text) {
		new AlertDialog.Builder(activity).setMessage(text)
				.setPositiveButton("确定", null).show();
	}

	/** 确定后把 javaResp 发给 Unity，可取消 **/
	public static void alertResponse(Activity activity, String caption, String javaResp) {
		responseBuilder(activity, caption, javaResp).setNegativeButton("取消", null).show();
	}

	/** 确定后把 javaResp 发给 Unity **/
	public static void alertResponseOk(Activity activity, String caption, String javaResp) {
		responseBuilder(activity, caption, javaResp).show();
	}

	/**
	 * Dialog can't be dismissed by back or an outside touch; only the positive button sends
	 * javaResp to the KakaoManager object, with an empty argument, and callers add a negative
	 * button when they want one.
	 */
	private static AlertDialog.Builder responseBuilder(Activity activity,
			String caption, final String javaResp) {
		return new AlertDialog.Builder(activity).setMessage(caption)
				.setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						UnityPlayer.UnitySendMessage("KakaoManager", javaResp, "");
					}
				});
	}

	/** 两个按钮的公告框，两个按钮都关闭它 **/
	public static void ShowDialog(Activity activity, String title, String text,
			String closeText, String secondText) {
		new AlertDialog.Builder(activity).setTitle(title).setMessage(text)
				.setNegativeButton(closeText, null)
				.setPositiveButton(secondText, null).show();
	}

	public static void ShowMessage(Activity activity, String title, String text,
			String closeText) {
		new AlertDialog.Builder(activity).setTitle(title).setMessage(text)
				.setNegativeButton(closeText, null).show();
	}

	/** 每次调用生成新的订单号 **/
	public static String getOrderCode() {
		// A 14-digit local time stamp plus the counter mod 10000 in four digits, so the suffix
		// wraps every 10000 calls; counter 12345 gives 2345.
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date())
				+ String.format(Locale.US, "%04d", orderCount.incrementAndGet() % 10000);
	}

	/**
	 * Type prefix followed directly by the current epoch milliseconds, with no separator.
	 */
	public static String buildTransaction(String type) {
		return type + System.currentTimeMillis();
	}

	/** 按给定大小解码图片；crop 为真时先裁成相同宽高比 **/
	public static Bitmap extractThumbNail(String path, int height, int width, boolean crop) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// First pass reads only the image size into outWidth and outHeight, without allocating
		// pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// Doubles the sample while one more halving still meets both targets: a 640x360 file for
		// 150x150 stops at 2, since 360/4 = 90 falls short.
		int sample = 1;
		while (options.outWidth / (sample * 2) >= width
				&& options.outHeight / (sample * 2) >= height)
			sample *= 2;
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null)
			return null;
		if (crop) {
			// Largest centered region with the target aspect ratio, using integer division, so
			// width and height must be non-zero; 320x180 decoded for 150x150 gives w = 180, h =
			// 180, cut from x = 70, y = 0.
			int w = Math.min(bitmap.getWidth(), bitmap.getHeight() * width / height);
			int h = Math.min(bitmap.getHeight(), bitmap.getWidth() * height / width);
			bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - w) / 2,
					(bitmap.getHeight() - h) / 2, w, h);
		}
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
