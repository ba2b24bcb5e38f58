/*
 * Test helpers that read what a run left behind: log messages by tag, the messages Unity received
 * as target|method|text, the newest dialog, and the login window's fields. await lets background
 * threads finish while the main looper drains posted work.
 */
package com.renlalia.princess;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** What the host sees in a run: the log of a tag, Unity's messages, the open dialog. */
class Host {

	/**
	 * Returns the messages of one tag in logging order, without level or time.
	 */
	static List<String> logs(String tag) {
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			messages.add(item.msg);
		return messages;
	}

	/** The text of the first message Unity received for method, or null. */
	static String unity(String method) {
		// The prefix includes the bar after the method, so onSure doesn't match onSured; for
		// example, KakaoManager|onSure| gives an empty string.
		for (String message : logs("UnitySendMessage"))
			if (message.startsWith("KakaoManager|" + method + "|"))
				return message.substring(("KakaoManager|" + method + "|").length());
		return null;
	}

	/** Runs the main looper until value gives non-null, for at most 20 seconds. */
	static <T> T await(Supplier<T> value) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end;) {
			// Runs the work posted to the main looper, such as handler results from worker
			// threads.
			shadowOf(Looper.getMainLooper()).idle();
			T result = value.get();
			if (result != null)
				return result;
			// A short sleep gives worker threads time between looper passes.
			Thread.sleep(20);
		}
		// fail throws, so the return below is never reached.
		fail("nothing arrived");
		return null;
	}

	static String awaitUnity(String method) throws InterruptedException {
		return await(() -> unity(method));
	}

	static AlertDialog dialog() {
		// Returns the newest dialog of any kind, cast to AlertDialog; a dialog of another type
		// throws.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Fills the login window's account and password fields and presses a button of it. */
	static void login(String account, String password, int button) {
		List<EditText> fields = new ArrayList<>();
		collect(dialog().getWindow().getDecorView(), fields);
		// Fields come in view order, account then password, as loginSDK adds them; button is one
		// of the DialogInterface BUTTON constants.
		fields.get(0).setText(account);
		fields.get(1).setText(password);
		dialog().getButton(button).performClick();
	}

	private static void collect(View view, List<EditText> fields) {
		// Walks the views depth-first, collecting EditTexts in layout order.
		if (view instanceof EditText)
			fields.add((EditText) view);
		else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), fields);
	}
}
