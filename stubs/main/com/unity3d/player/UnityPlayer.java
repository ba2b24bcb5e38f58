/*
 * Stand-in for the Unity engine's player (the engine is not rebuilt here). It gives the activity a
 * plain view to show, logs every call it receives under the tag "UnityPlayer", and logs each
 * UnitySendMessage under the tag "UnitySendMessage" as "object|method|text", which is what a run
 * reads in place of the game scripts.
 */
package com.unity3d.player;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

public class UnityPlayer {

	private final FrameLayout view;

	public UnityPlayer(Context context) {
		view = new FrameLayout(context);
		view.setFocusable(true);
	}

	public static void UnitySendMessage(String object, String method, String text) {
		Log.i("UnitySendMessage", object + "|" + method + "|" + text);
	}

	public Bundle getSettings() {
		return new Bundle();
	}

	public void init(int glesMode, boolean translucent) {
		log("init " + glesMode);
	}

	public View getView() {
		return view;
	}

	public void pause() {
		log("pause");
	}

	public void resume() {
		log("resume");
	}

	public void quit() {
		log("quit");
	}

	public void windowFocusChanged(boolean hasFocus) {
		log("windowFocusChanged " + hasFocus);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		log("onKeyDown " + keyCode);
		return true;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		log("onKeyUp " + keyCode);
		return true;
	}

	private static void log(String call) {
		Log.i("UnityPlayer", call);
	}
}
