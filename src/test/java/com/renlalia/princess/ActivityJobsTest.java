/*
 * Exercises UnityActivity under Robolectric, with each test on a freshly set-up activity. The
 * tests cover sensor-driven orientation, key and focus forwarding, WeChat image sharing, alert
 * dialogs, GPS checks, the device id, and the gallery, store, restart and quit calls. Native
 * graphics mode makes PNG encoding and bitmap decoding real, so image sizes can be asserted.
 * Effects are read back through Host from log tags and the latest dialog, and through
 * Robolectric's records of started intents, broadcasts and killed processes.
 */
package com.renlalia.princess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSensor;

/** The activity's own jobs, as Unity or Android calls them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityJobsTest {

	/**
	 * Gives each test a fresh folder for its generated images, removed afterwards.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private UnityActivity activity;

	@Before
	public void launch() {
		// setup drives the activity through create, start and resume, so every test begins with a
		// resumed, visible activity.
		activity = Robolectric.buildActivity(UnityActivity.class).setup().get();
	}

	/**
	 * Orientation sensor values are azimuth, pitch and roll; azimuth stays 0 here.
	 */
	private void sense(float pitch, float roll) {
		activity.onSensorChanged(SensorEventBuilder.newBuilder()
				.setSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION))
				.setValues(new float[] { 0, pitch, roll }).build());
	}

	@Test
	public void orientationFollowsSensorAndConfiguration() {
		int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
		sense(10, 60);
		sense(0, 0);
		sense(-90, 60);
		// Three readings yield only two messages, 1 then 0, each carrying the display rotation.
		assertEquals(List.of("KakaoManager|SensorChanged|1," + rotation,
				"KakaoManager|SensorChanged|0," + rotation), Host.logs("UnitySendMessage"));
		// After those readings the activity is locked to landscape; a roll of -60 flips it to
		// reverse landscape.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		sense(0, -60);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, activity.getRequestedOrientation());

		// A configuration change hands orientation back to the sensor, within landscape.
		activity.onConfigurationChanged(new Configuration());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
	}

	@Test
	public void keysAndFocusGoToPlayer() {
		// Cleared so that only this test's key and focus entries are in the UnityPlayer log.
		ShadowLog.clear();
		// Back is consumed and logged with its key code 4, and the activity stays open.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		activity.onWindowFocusChanged(true);
		assertEquals(List.of("onKeyDown 4", "onKeyUp 4", "windowFocusChanged true"), Host.logs("UnityPlayer"));
		assertFalse(activity.isFinishing());
	}

	/**
	 * Writes a blank ARGB PNG of the given size into the temp folder and returns its path.
	 */
	private String image(String name, int width, int height) throws Exception {
		File file = folder.newFile(name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
					.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getPath();
	}

	@Test
	public void weChatShareHandsImageAndThumbnailToApi() throws Exception {
		List<SendMessageToWX.Req> sent = new ArrayList<>();
		// Swaps the private api field for a proxy that records every sendReq request and answers
		// false to every call.
		Field api = UnityActivity.class.getDeclaredField("api");
		api.setAccessible(true);
		api.set(activity, Proxy.newProxyInstance(IWXAPI.class.getClassLoader(),
				new Class<?>[] { IWXAPI.class }, (proxy, method, args) -> {
					if (method.getName().equals("sendReq"))
						sent.add((SendMessageToWX.Req) args[0]);
					return false;
				}));
		String path = image("shot.png", 640, 360);
		String thumb = image("thumb.png", 400, 300);

		// True picks the timeline and false the session; a missing thumb or image sends nothing,
		// which leaves two requests.
		activity.CallWeChatShare(path, thumb, true);
		activity.CallWeChatShare(path, thumb, false);
		activity.CallWeChatShare(path, thumb + ".missing", true);
		activity.CallWeChatShare(path + ".missing", thumb, true);

		assertEquals(2, sent.size());
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, sent.get(0).scene);
		assertEquals(SendMessageToWX.Req.WXSceneSession, sent.get(1).scene);
		assertEquals(path, ((WXImageObject) sent.get(0).message.mediaObject).imagePath);
		assertTrue(sent.get(0).transaction.startsWith("img"));
		byte[] data = sent.get(0).message.thumbData;
		Bitmap thumbnail = BitmapFactory.decodeByteArray(data, 0, data.length);
		// The 400x300 thumb arrives as a 150x150 image.
		assertEquals(150, thumbnail.getWidth());
		assertEquals(150, thumbnail.getHeight());
	}

	/**
	 * Returns the title, message, negative and positive texts; a button that was never set reads
	 * as an empty string.
	 */
	private static String[] texts(AlertDialog dialog) {
		return new String[] { shadowOf(dialog).getTitle().toString(),
				shadowOf(dialog).getMessage().toString(),
				String.valueOf(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText()),
				String.valueOf(dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText()) };
	}

	@Test
	public void dialogsShowTheirTextsAndAnswerUnity() throws Exception {
		// true adds the details button; false leaves only the close button.
		activity.CallNoticeMsgAlter("down at 3", true);
		assertEquals(List.of("停服公告", "down at 3", "关闭", "详细信息"), List.of(texts(Host.dialog())));
		activity.CallNoticeMsgAlter("down at 4", false);
		assertEquals(List.of("停服公告", "down at 4", "关闭", ""), List.of(texts(Host.dialog())));

		activity.CallQuitAlter("bye");
		assertEquals("bye", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		// The OK-only response dialog has no negative text, while the cancellable one has a cancel
		// button.
		activity.CallResponseAlterOK("saved", "onSaved");
		assertEquals("", String.valueOf(Host.dialog().getButton(DialogInterface.BUTTON_NEGATIVE).getText()));
		activity.CallResponseAlter("sure?", "onSure");
		assertEquals("取消", String.valueOf(Host.dialog().getButton(DialogInterface.BUTTON_NEGATIVE).getText()));
		// Clicks the newest dialog, so only onSure is sent, with empty text; awaitUnity runs the
		// looper until that message arrives.
		Host.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("", Host.awaitUnity("onSure"));
		assertNull(Host.unity("onSaved"));
	}

	@Test
	public void gpsIsCheckedAndSettingsOpen() {
		ContentResolver resolver = activity.getContentResolver();
		String allowed = Settings.Secure.LOCATION_PROVIDERS_ALLOWED;
		// With gps among the allowed providers, CallCheckGps sends true and CallCheckGps2 returns
		// 1; without it they give check and 0; with no setting at all, CallCheckGps sends
		// exception.
		Settings.Secure.putString(resolver, allowed, "network,gps");
		activity.CallCheckGps();
		assertEquals(1, activity.CallCheckGps2());
		Settings.Secure.putString(resolver, allowed, "network");
		activity.CallCheckGps();
		assertEquals(0, activity.CallCheckGps2());
		Settings.Secure.putString(resolver, allowed, null);
		activity.CallCheckGps();
		assertEquals(List.of("KakaoManager|GpsCheckService|true", "KakaoManager|GpsCheckService|check",
				"KakaoManager|GpsCheckService|exception"), Host.logs("UnitySendMessage"));

		activity.CallGpsSetting();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
				shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void deviceIdFallsBackToAndroidId() {
		// With the phone permission granted but no telephony device id, ANDROID_ID is returned.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
		assertEquals("a1b2", activity.CallDeviceID());
		// Once the telephony manager reports a device id, that id wins over ANDROID_ID.
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE))
				.setDeviceId("356938035643809");
		assertEquals("356938035643809", activity.CallDeviceID());
	}

	@Test
	public void galleryStoreRestartAndQuit() {
		activity.CallGalleryAddPic("file:///sdcard/shot.png");
		Intent broadcast = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, broadcast.getAction());
		assertEquals("file:///sdcard/shot.png", broadcast.getDataString());

		activity.launchGooglePlayApp();
		Intent store = shadowOf(activity).getNextStartedActivity();
		// The store link uses the app's own package and has NEW_TASK set.
		assertEquals("market://details?id=com.renlalia.princess", store.getDataString());
		assertTrue((store.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		activity.CallReStart();
		assertTrue(shadowOf(activity).isTaskMovedToBack());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		// Cleared so that the quit check can't pass on the kill left by the restart.
		ShadowProcess.clearKilledProcesses();
		activity.CallAppQuit();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
