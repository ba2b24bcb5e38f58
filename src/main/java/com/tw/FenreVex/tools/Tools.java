/*
 * Small helpers for the SDK: a config lookup in assets, toasts, Gson serialization and a network
 * check.
 */
package com.tw.FenreVex.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.InputStream;
import java.util.Properties;

public class Tools {

	/** 读取 assets 中配置的渠道类名 **/
	public static String getChannelFromAssets(Context context, String file)
			throws Exception {
		// Reads the same Properties XML format that ServerPath reads; a missing channel key gives
		// null.
		Properties properties = new Properties();
		try (InputStream in = context.getAssets().open(file)) {
			properties.loadFromXML(in);
		}
		return properties.getProperty("channel");
	}

	public static void showToast(Context context, String text) {
		// Needs a thread with a Looper; TwOnlinePay calls it from a dialog click on the main
		// thread.
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static String ToJson(Object bean) {
		return new Gson().toJson(bean);
	}

	/** 网络是否可用 **/
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when there is no default network, which counts as unavailable.
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
