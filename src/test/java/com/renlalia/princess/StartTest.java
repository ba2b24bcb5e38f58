package com.renlalia.princess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;

/** The launch and the life cycle reach the player, the SDK, push and the sensor. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launchShowsPlayerAndLifeCycleReachesEveryPart() {
		SensorManager sensors = (SensorManager) RuntimeEnvironment
				.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// The orientation sensor must exist before the activity is built, or there is nothing for
		// it to register a listener on.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));

		ActivityController<UnityActivity> controller = Robolectric
				.buildActivity(UnityActivity.class).create().start().resume();
		UnityActivity activity = controller.get();

		ViewGroup content = activity.findViewById(android.R.id.content);
		assertEquals(1, content.getChildCount());
		assertTrue(content.getChildAt(0).isFocusable());
		assertTrue((activity.getWindow().getAttributes().flags
				& WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
				activity.getRequestedOrientation());
		assertTrue(shadowOf(sensors).hasListener(activity));
		assertEquals(List.of("setDebugMode true", "init", "onResume"), Host.logs("JPush"));
		// "init 1" records the gles mode the activity passes to UnityPlayer.init.
		assertEquals(List.of("init 1", "resume"), Host.logs("UnityPlayer"));

		// The sensor listener lives only while the activity is resumed: pause drops it and resume
		// adds it again.
		controller.pause();
		assertFalse(shadowOf(sensors).hasListener(activity));
		controller.resume();
		assertTrue(shadowOf(sensors).hasListener(activity));
		controller.pause().stop().destroy();
		assertFalse(shadowOf(sensors).hasListener(activity));
		assertEquals(List.of("init 1", "resume", "pause", "resume", "pause", "quit"),
				Host.logs("UnityPlayer"));
		// Stop and destroy log nothing to JPush, so its last entry stays onPause.
		assertEquals("onPause", Host.logs("JPush").get(Host.logs("JPush").size() - 1));
	}
}
