/*
 * Drives the SDK end to end under Robolectric. Each test calls the activity's Call… methods or
 * TwOnlineSDK directly, lets them talk to the shared SdkServer, and checks three things: what
 * reached Unity through Host's readers, what the TWCallback recorded in answers, and what the
 * server stored. Setup resets the state that outlives a test and then runs CallTWInit, so every
 * test starts initialised with an empty user id. Answers that depend on the server come later, so
 * they are waited for with Host.await or awaitUnity, usually after ShadowLog.clear drops earlier
 * messages.
 */
package com.renlalia.princess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.tw.FenreVex.PayKey;
import com.tw.FenreVex.TwOnlineSDK;
import com.tw.FenreVex.callback.TWCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;

/** The SDK's jobs, from the activity's Call… methods and directly, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SdkJobsTest {

	/**
	 * Static because the server outlives each test and refuses a userName it already holds; names
	 * go player1, player2 and so on, and never repeat within a run.
	 */
	private static int accounts;
	private SdkServer server;
	private UnityActivity activity;
	/**
	 * Every TWCallback answer lands here as "state:json", for example a logout gives
	 * "5:{\"code\":\"01\"}", and tests compare against it in arrival order.
	 */
	private final List<String> answers = new ArrayList<>();
	private final TWCallback callback = (state, json) -> answers.add(state + ":" + json);

	@Before
	public void initAsUnity() throws Exception {
		// start returns the one running server, so its maps and newestVersion carry over from
		// earlier tests; the resets below undo a "2.0" version or an "unknown" user left by
		// another test.
		server = SdkServer.start();
		server.newestVersion = "1.0";
		CommonUtilities.UserID = "";
		activity = Robolectric.buildActivity(UnityActivity.class).setup().get();
		activity.CallTWInit("app1", "key1", "wx1");
	}

	/** Registers a new account through the login window and returns its login answer. */
	private JSONObject registerNewUser() throws Exception {
		// Clearing the log first means the awaited response_login can only be the one this
		// registration sends.
		ShadowLog.clear();
		activity.CallTWLogin();
		// BUTTON_NEUTRAL registers the typed name, while the login tests sign in to an existing
		// name with BUTTON_POSITIVE.
		Host.login("player" + (++accounts), "secret", DialogInterface.BUTTON_NEUTRAL);
		return new JSONObject(Host.awaitUnity("response_login"));
	}

	@Test
	public void initSendsChannelThenVersionCheck() throws Exception {
		assertEquals("", Host.unity("InitCallBack"));
		assertEquals("10", Host.unity("SetChannelID"));
		assertEquals("true", Host.unity("UserCenter"));
		assertEquals("true", Host.unity("BBS"));
		// CheckVersion is awaited because it depends on the server; with newestVersion "1.0" the
		// answer is 03, the no-update case.
		assertEquals("03", Host.awaitUnity("CheckVersion"));

		server.newestVersion = "2.0";
		ShadowLog.clear();
		activity.CallTWInit("app1", "key1", "wx1");
		Intent update = Host.await(() -> shadowOf(activity).getNextStartedActivity());
		assertEquals(Intent.ACTION_VIEW, update.getAction());
		assertTrue(update.getDataString().endsWith("princess-2.0.apk"));
		assertNull(Host.unity("CheckVersion"));
	}

	@Test
	public void loginAnswersUnityAndKeepsUser() throws Exception {
		JSONObject login = registerNewUser();
		assertEquals("01", login.getString("code"));
		assertEquals(login.getString("userId"), CommonUtilities.UserID);

		ShadowLog.clear();
		activity.CallTWLogin();
		// Signing in to the account just registered must return the same userId, so login reads
		// the stored account instead of making a new one.
		Host.login("player" + accounts, "secret", DialogInterface.BUTTON_POSITIVE);
		assertEquals(login.getString("userId"),
				new JSONObject(Host.awaitUnity("response_login")).getString("userId"));
	}

	@Test
	public void purchaseGivesOrderCodeThenPayResult() throws Exception {
		// With UserID still empty from setup, the purchase stops at once with
		// response_CallPurchase_error and no order code is sent.
		activity.CallTWPurchseItem("gem1");
		assertEquals("", Host.unity("response_CallPurchase_error"));
		assertNull(Host.unity("response_OrderCode"));

		registerNewUser();
		activity.CallTWPurchseItem("gem2");
		// Server orders start unpaid, so the first answer is 02 and its orderSerial equals the
		// code sent as response_OrderCode.
		JSONObject unpaid = new JSONObject(Host.awaitUnity("response_purchase"));
		assertEquals("02", unpaid.getString("code"));
		assertEquals("gem2", unpaid.getString("goodId"));
		assertEquals(Host.unity("response_OrderCode"), unpaid.getString("orderSerial"));

		ShadowLog.clear();
		activity.CallTWPurchseItem("gem3");
		// Marking this order paid right after the call makes the pay result come back as 01
		// instead of 02.
		server.markPaid(Host.unity("response_OrderCode"));
		assertEquals("01", new JSONObject(Host.awaitUnity("response_purchase")).getString("code"));
	}

	@Test
	public void logoutWindowAnswersUnity() throws Exception {
		assertTrue(activity.CallexitDestroySDKWindow());
		activity.CallTWLogout();
		// Confirming the logout window answers 01; its negative button answers 02, as the
		// refused-order test shows.
		Host.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("01", new JSONObject(Host.awaitUnity("response_logout_aos")).getString("code"));
	}

	@Test
	public void roleInfoReachesServer() throws Exception {
		String userId = registerNewUser().getString("userId");
		activity.CallTalkWebSendUserInfo("r1", "Alice", "12", "3", "500");
		// The role report's answer shows only in the twCallback log, so the wait polls that log;
		// await keeps polling while the supplier gives null.
		Host.await(() -> Host.logs("twCallback").contains("6::{\"code\":\"01\"}") ? true : null);
		// The server splits the form body into fields, so each value sent, plus the signed-in
		// userId, must arrive unchanged.
		assertEquals("r1", server.role.get("roleId"));
		assertEquals("Alice", server.role.get("roleName"));
		assertEquals("12", server.role.get("roleLevel"));
		assertEquals("3", server.role.get("vipLevel"));
		assertEquals("500", server.role.get("balance"));
		assertEquals(userId, server.role.get("userId"));
	}

	@Test
	public void userCenterAndBbsOpenTheirPages() {
		activity.CallUserCenter();
		assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("/userCenter"));
		activity.CallBBS();
		assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("/bbs"));
	}

	@Test
	public void specialCallbacksReachUnity() throws Exception {
		registerNewUser();
		// Registering while a user is signed in counts as switching accounts, so Unity gets
		// SpecialCallbackswitchAccount with the second userId.
		String second = registerNewUser().getString("userId");
		assertEquals(second, new JSONObject(Host.unity("SpecialCallbackswitchAccount")).getString("userId"));

		TwOnlineSDK.logoutAccount(activity, callback);
		assertEquals("", Host.unity("SpecialCallbacklogoutAccount"));
		assertEquals(List.of("5:{\"code\":\"01\"}"), answers);
	}

	@Test
	public void sdkCallsWithoutActivityCaller() throws Exception {
		// onRestart and channelSpecialCallback with null are only checked not to throw; nothing is
		// asserted about them.
		assertTrue(TwOnlineSDK.existSendUserInfo());
		assertTrue(TwOnlineSDK.existLogoutAccount());
		TwOnlineSDK.onRestart(activity);
		TwOnlineSDK.channelSpecialCallback(activity, null);
		TwOnlineSDK.logoutAccount(activity, callback);

		registerNewUser();
		server.addGiftCode("GIFT1", new JSONArray(
				"[{\"itemNum\":2,\"itemContent\":\"Gold\",\"itemId\":\"g1\"}]"));
		Intent gift = new Intent().putExtra(PayKey.ActivityCode, "GIFT1");
		TwOnlineSDK.redeemGiftPack(activity, gift, callback);
		Host.await(() -> answers.size() == 2 ? true : null);
		// Index 1 is the gift answer, after the logout at index 0; the "10:" state prefix is cut
		// off before parsing.
		JSONObject redeemed = new JSONObject(answers.get(1).substring("10:".length()));
		assertEquals("01", redeemed.getString("code"));
		// The server stores itemContent, yet the callback shows itemName, so the SDK renames that
		// field while passing the list on.
		assertEquals("[{\"itemNum\":2,\"itemName\":\"Gold\",\"itemId\":\"g1\"}]",
				redeemed.getString("resultContent"));

		server.newestVersion = "2.0";
		TwOnlineSDK.checkAppVersion(activity, "1.0", callback);
		Host.await(() -> answers.size() == 3 ? true : null);
		TwOnlineSDK.updateApp(activity, callback);
		// With newest 2.0 the check answers 11 with 01, and updateApp answers 12 with 01 at once,
		// which is why no wait precedes this check.
		assertEquals(List.of("5:{\"code\":\"01\"}", answers.get(1), "11:{\"code\":\"01\"}",
				"12:{\"code\":\"01\"}"), answers);
	}

	@Test
	public void initWithoutNetworkAlertsAndFinishes() {
		ConnectivityManager manager = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Without an active network, init stops after InitCallBack: no channel id is sent, the
		// network alert is shown and the activity finishes.
		shadowOf(manager).setActiveNetworkInfo(null);
		ShadowLog.clear();
		activity.CallTWInit("app1", "key1", "wx1");
		assertEquals("", Host.unity("InitCallBack"));
		assertNull(Host.unity("SetChannelID"));
		assertEquals("请确认网络环境后重新登录游戏。",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void failedLoginReopensWindowAndCancelAnswersUnity() throws Exception {
		registerNewUser();
		ShadowLog.clear();
		activity.CallTWLogin();
		AlertDialog first = Host.dialog();
		Host.login("player" + accounts, "wrong", DialogInterface.BUTTON_POSITIVE);
		// A wrong password fails at the server and the window is rebuilt, so the wait is for a
		// dialog object other than first.
		Host.await(() -> Host.dialog() != first ? true : null);
		assertEquals("登录失败，请重试！", ShadowToast.getTextOfLatestToast());
		assertNull(Host.unity("response_login"));

		// An empty name is refused at once: the toast appears and the same window stays open
		// without any wait.
		Host.login("", "secret", DialogInterface.BUTTON_POSITIVE);
		assertEquals("登录失败，请重试！", ShadowToast.getTextOfLatestToast());
		assertTrue(Host.dialog().isShowing());

		Host.dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals("05", new JSONObject(Host.awaitUnity("loginCancel")).getString("code"));
	}

	@Test
	public void refusedOrderSpentGiftCodeAndCancelledExit() throws Exception {
		// This logout adds the first of the four answers awaited below; the three gift answers
		// make up the rest.
		TwOnlineSDK.logoutAccount(activity, callback);
		// An id the server never issued makes the order refused, which Unity sees as
		// response_purchase code 03.
		CommonUtilities.UserID = "unknown";
		activity.CallTWPurchseItem("gem1");
		assertEquals("03", new JSONObject(Host.awaitUnity("response_purchase")).getString("code"));

		server.addGiftCode("GIFT2", new JSONArray());
		Intent gift = new Intent().putExtra(PayKey.ActivityCode, "GIFT2");
		TwOnlineSDK.redeemGiftPack(activity, gift, callback);
		TwOnlineSDK.redeemGiftPack(activity, gift, callback);
		TwOnlineSDK.redeemGiftPack(activity, new Intent().putExtra(PayKey.ActivityCode, "NONE"), callback);
		Host.await(() -> answers.size() == 4 ? true : null);
		// GIFT2 succeeds once with its empty list, is then refused as used (03), and NONE was
		// never added (02); containsAll lets the three answers arrive in any order.
		assertTrue(answers.containsAll(List.of("10:{\"code\":\"01\",\"resultContent\":\"[]\"}",
				"10:{\"code\":\"03\",\"resultContent\":\"code used\"}",
				"10:{\"code\":\"02\",\"resultContent\":\"no such code\"}")));

		activity.CallTWLogout();
		Host.dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals("02", new JSONObject(Host.awaitUnity("response_logout_aos")).getString("code"));
	}

	@Test
	public void updateWithoutDownloadAddressAnswers02() throws Exception {
		TwOnlineSDK.checkAppVersion(activity, "1.0", callback);
		Host.await(() -> answers.isEmpty() ? null : true);
		TwOnlineSDK.updateApp(activity, callback);
		// With newestVersion back at 1.0 the check answers 03, so updateApp has no download
		// address: it answers 02 and starts no activity.
		assertEquals(List.of("11:{\"code\":\"03\"}", "12:{\"code\":\"02\"}"), answers);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
