/*
 * Shows the order of calls a host makes and prints what Unity receives; it asserts nothing.
 */
package com.renlalia.princess;

import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sdkserver.SdkServer;

/**
 * The start (README): does the host's part. It starts the server stand-in, launches UnityActivity
 * as Android would, calls CallTWInit and CallTWLogin as Unity would, registers an account in the
 * login window, and prints each message Unity receives.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void run() throws Exception {
		SdkServer.start();
		UnityActivity activity = Robolectric.buildActivity(UnityActivity.class).setup().get();
		activity.CallTWInit("app1", "key1", "wx1");
		// Waiting for CheckVersion lets init's server round trip finish before the login window
		// opens.
		Host.awaitUnity("CheckVersion");
		activity.CallTWLogin();
		// The time-based name keeps the account new even if the server already holds earlier
		// registrations.
		Host.login("player" + System.currentTimeMillis(), "secret", DialogInterface.BUTTON_NEUTRAL);
		Host.awaitUnity("response_login");
		for (String message : Host.logs("UnitySendMessage"))
			System.out.println("Unity received: " + message);
	}
}
