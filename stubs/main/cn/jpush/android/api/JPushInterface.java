/*
 * Stand-in for the push service's client (not served by any registry). It only logs each call
 * under the tag "JPush", so a run can see that push is started, paused and resumed.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

	public static void setDebugMode(boolean debug) {
		Log.i("JPush", "setDebugMode " + debug);
	}

	public static void init(Context context) {
		Log.i("JPush", "init");
	}

	public static void onPause(Context context) {
		Log.i("JPush", "onPause");
	}

	public static void onResume(Context context) {
		Log.i("JPush", "onResume");
	}
}
