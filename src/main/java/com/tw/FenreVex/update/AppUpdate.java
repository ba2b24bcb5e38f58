/*
 * Checks for a newer app version on a worker thread and remembers its download URL, which a later
 * updateApp opens. One shared instance holds downUrl, and each check's result code is posted to
 * the main thread as state 11.
 */
package com.tw.FenreVex.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.tw.FenreVex.callback.TWCallback;
import com.tw.FenreVex.net.HttpDataNet;
import com.tw.FenreVex.tools.CallBackUtil;

import org.json.JSONObject;

/** 版本检查（state 11）与更新（state 12） **/
public class AppUpdate {

	private static AppUpdate appUpdate;

	private String downUrl;

	/**
	 * Created lazily; synchronized so two threads can't create two instances.
	 */
	public static synchronized AppUpdate getAppUpdate() {
		if (appUpdate == null)
			appUpdate = new AppUpdate();
		return appUpdate;
	}

	/** 01 有新版本，02 无应答，03 已是最新 **/
	public void checkVersion(final Context context, final String appId,
			final String versionName, final TWCallback cb) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(() -> {
			String code = "02";
			// Cleared before each request, so after a failed or up-to-date check updateApp reports
			// 02.
			downUrl = null;
			try {
				JSONObject request = new JSONObject();
				request.put("appId", appId);
				request.put("versionName", versionName);
				String result = new HttpDataNet().getDownUrl(context, request);
				if (result != null) {
					JSONObject reply = new JSONObject(result);
					// Uses plain string equality: any different versionName, say 1.10 against 1.9,
					// counts as an update.
					if (reply.getString("versionName").equals(versionName)) {
						code = "03";
					} else {
						downUrl = reply.getString("downUrl");
						code = "01";
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			final String answer = code;
			handler.post(() -> CallBackUtil.codeCallBack(11, answer, cb));
		}).start();
	}

	/** 01 已打开下载地址，02 没有下载地址 **/
	public void updateApp(Context context, TWCallback cb) {
		if (downUrl == null) {
			CallBackUtil.codeCallBack(12, "02", cb);
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downUrl));
		// NEW_TASK lets a non-Activity context start the viewer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		CallBackUtil.codeCallBack(12, "01", cb);
	}
}
