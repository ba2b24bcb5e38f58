/*
 * Channel implementation of PayInterFace covering login, payment, role reporting, gift codes,
 * logout and exit for one channel whose id is always 10. Account and order requests run on new
 * threads. Their outcomes are posted through a main-looper handler before they reach the game's
 * TWCallback, which CallBackUtil feeds as a state number plus JSON. userId is the only session
 * state: a successful login sets it, logout and a confirmed exit clear it, and pay, sendUserInfo
 * and redeemGiftPack send whatever value it holds when they are called.
 */
package com.tw.FenreVex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.renlalia.princess.CommonUtilities;
import com.tw.FenreVex.callback.ChannelSpecialCallback;
import com.tw.FenreVex.callback.TWCallback;
import com.tw.FenreVex.net.HttpAsyncTask;
import com.tw.FenreVex.net.HttpDataNet;
import com.tw.FenreVex.net.ServerPath;
import com.tw.FenreVex.tools.CallBackUtil;
import com.tw.FenreVex.tools.EncryptionTools;
import com.tw.FenreVex.tools.Tools;

import java.util.HashMap;

import org.json.JSONObject;

/** 行虹渠道：账号、支付等接口经 HttpDataNet 访问 SDK 服务器；网络请求在后台线程，回调在主线程 **/
public class TwOnlinePay extends PayInterFace {

	private static final String CHANNEL_ID = "10";

	/**
	 * Worker threads post their results here so the callbacks run on the main thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Optional; set by the five-argument initSDK or by channelSpecialCallback, and null-checked
	 * before each use.
	 */
	private ChannelSpecialCallback cscb;
	private String appId;
	private String appKey;
	/**
	 * Null until a login succeeds and null again after logout or a confirmed exit; loggedIn
	 * compares the new id against it to detect an account switch.
	 */
	private String userId;

	@Override
	public void initSDK(Context context, String AppId, boolean isLandscape,
			TWCallback cb, ChannelSpecialCallback cscb) {
		this.cscb = cscb;
		initSDK(context, AppId, isLandscape, cb);
	}

	/** 游戏在初始化前把 appId、appKey 存入 CommonUtilities **/
	@Override
	public void initSDK(Context context, String AppId, boolean isLandscape, TWCallback cb) {
		// Copied once here, so later changes to CommonUtilities don't reach requests made by this
		// instance.
		appId = CommonUtilities.APP_ID;
		appKey = CommonUtilities.APP_KEY;
		// Reports 01 with the channel id when a network is up; otherwise it reports 02 with no
		// channel id, which Gson leaves out of the JSON.
		if (Tools.isNetworkAvailable(context))
			CallBackUtil.initCallBack("01", CHANNEL_ID, cb);
		else
			CallBackUtil.initCallBack("02", null, cb);
	}

	@Override
	public void channelSpecialCallback(Context context, ChannelSpecialCallback cscb) {
		this.cscb = cscb;
	}

	/** 登录窗口：账号、密码；登录、注册、取消 **/
	@Override
	public void loginSDK(final Context context, final TWCallback cb) {
		final EditText account = new EditText(context);
		account.setHint("账号");
		final EditText password = new EditText(context);
		password.setHint("密码");
		password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(account);
		layout.addView(password);
		// The window is not cancelable, so one of the three buttons always ends it, and each
		// button leads to one login callback; cancel reports 05.
		new AlertDialog.Builder(context).setTitle("登录").setView(layout).setCancelable(false)
				.setPositiveButton("登录", (dialog, which) -> login(context, account, password, false, cb))
				.setNeutralButton("注册", (dialog, which) -> login(context, account, password, true, cb))
				.setNegativeButton("取消", (dialog, which) ->
						CallBackUtil.loginCallBack("05", null, null, null, CHANNEL_ID, cb))
				.show();
	}

	private void login(final Context context, EditText account, EditText password,
			final boolean register, final TWCallback cb) {
		// The account name is trimmed, but the password is sent exactly as typed.
		final String userName = account.getText().toString().trim();
		final String pwd = password.getText().toString();
		// Empty input is rejected without a request and reported as failure 02.
		if (userName.isEmpty() || pwd.isEmpty()) {
			Tools.showToast(context, "请输入账号和密码");
			CallBackUtil.loginCallBack("02", null, null, null, CHANNEL_ID, cb);
			return;
		}
		new Thread(() -> {
			JSONObject user = null;
			try {
				JSONObject request = new JSONObject().put("appId", appId).put("appKey", appKey)
						.put("userName", userName).put("password", pwd);
				HttpDataNet net = new HttpDataNet();
				// Any failure leaves user null and ends in 02: a null or non-0000 reply, a network
				// error, or a decrypt or parse error.
				user = reply(register ? net.register(request.toString()) : net.Login(request.toString()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			final JSONObject result = user;
			handler.post(() -> loggedIn(context, result, cb));
		}).start();
	}

	private void loggedIn(Context context, JSONObject user, TWCallback cb) {
		if (user == null) {
			CallBackUtil.loginCallBack("02", null, null, null, CHANNEL_ID, cb);
			return;
		}
		// Kept before overwriting so a switch is reported only when a different account was logged
		// in before; the first login after start or after logout does not count.
		String previous = userId;
		userId = user.optString("userId");
		// The game hears about the login before the login-info request is sent, and the reply to
		// that request is ignored.
		CallBackUtil.loginCallBack("01", userId, user.optString("userName"),
				user.optString("token"), CHANNEL_ID, cb);
		try {
			JSONObject info = new JSONObject().put("appId", appId).put("channelId", CHANNEL_ID)
					.put("userId", userId).put("token", user.optString("token"));
			new HttpAsyncTask(context, object -> { }, info).execute(PayKey.SendLoginKey);
			if (previous != null && !previous.equals(userId) && cscb != null)
				cscb.switchAccount(1, info.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 服务器应答：resultCode 为 0000 时返回 resultContent，否则 null **/
	private static JSONObject reply(String encrypted) throws Exception {
		// A null response counts as failure, but undecryptable text or a missing resultCode throws
		// to the caller instead.
		if (encrypted == null)
			return null;
		JSONObject reply = new JSONObject(EncryptionTools.decrypt(encrypted));
		if (!reply.getString("resultCode").equals("0000"))
			return null;
		JSONObject content = reply.optJSONObject("resultContent");
		// A success without a resultContent object still yields an empty object, so callers can
		// tell it apart from failure.
		return content == null ? new JSONObject() : content;
	}

	/** 下单，再查询支付结果：01 已支付，02 未支付，03 下单失败或无应答 **/
	@Override
	public void pay(final Context context, Intent mIntent, final TWCallback cb) {
		final String goodId = mIntent.getStringExtra(PayKey.GoodId);
		final String orderSerial = mIntent.getStringExtra(PayKey.OrderSerial);
		// Snapshot of the current user, so every callback for this order names the account that
		// placed it, even if a logout happens in between.
		final String payUser = userId;
		try {
			final JSONObject order = new JSONObject().put(PayKey.GoodId, goodId)
					.put(PayKey.OrderSerial, orderSerial).put("userId", payUser).put("appId", appId);
			new HttpAsyncTask(context, object -> {
				JSONObject placed = null;
				try {
					// The order reply arrives encrypted and goes through reply; a null result or
					// an exception reports 03 without querying the status.
					placed = reply((String) object);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (placed == null) {
					CallBackUtil.payCallBack("03", orderSerial, goodId, payUser, cb);
					return;
				}
				new Thread(() -> {
					String code = "03";
					try {
						// The status reply is parsed as plain JSON, not decrypted: resultContent
						// paid gives 01, any other content gives 02, and a non-0000 code or any
						// exception gives 03.
						String result = new HttpDataNet().queryOrderInfo(context,
								order.toString(), ServerPath.SdkQueryPayInfo_Path);
						JSONObject status = new JSONObject(result);
						if (status.getString("resultCode").equals("0000"))
							code = status.getString("resultContent").equals("paid") ? "01" : "02";
					} catch (Exception e) {
						e.printStackTrace();
					}
					final String answer = code;
					handler.post(() -> CallBackUtil.payCallBack(answer, orderSerial, goodId, payUser, cb));
				}).start();
			}, order).execute(PayKey.GetOrderKey);
		} catch (Exception e) {
			// Reached when building the order JSON fails; it is reported as 03 and no request is
			// sent.
			e.printStackTrace();
			CallBackUtil.payCallBack("03", orderSerial, goodId, payUser, cb);
		}
	}

	@Override
	public boolean existSendUserInfo() {
		return true;
	}

	/** 上报角色信息：01 成功，02 失败 **/
	@Override
	public void sendUserInfo(Context context, Intent mIntent, final TWCallback cb) {
		final HashMap<String, String> map = new HashMap<String, String>();
		Bundle extras = mIntent.getExtras();
		// Every extra is read as a String; Bundle.getString gives null for extras of any other
		// type.
		for (String key : extras.keySet())
			map.put(key, extras.getString(key));
		// Added after the extras, so these two values always override extras with the same names.
		map.put("userId", userId);
		map.put("appId", appId);
		new Thread(() -> {
			String code = "02";
			try {
				String result = new HttpDataNet().postData(ServerPath.Send_User_Info_Path, map);
				if (new JSONObject(result).getString("resultCode").equals("0000"))
					code = "01";
			} catch (Exception e) {
				e.printStackTrace();
			}
			final String answer = code;
			handler.post(() -> CallBackUtil.sendUserInfoCallBack(answer, cb));
		}).start();
	}

	@Override
	public boolean existUserCenter() {
		return true;
	}

	@Override
	public void openUserCenter(Context context, TWCallback cb) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ServerPath.User_Center_Path)));
		CallBackUtil.openUserCenterCallBack("01", cb);
	}

	@Override
	public boolean existBbs() {
		return true;
	}

	@Override
	public void openBbs(Context context, TWCallback cb) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ServerPath.Bbs_Path)));
		CallBackUtil.openBbsCallBack("01", cb);
	}

	@Override
	public boolean existFloatingWindow() {
		return false;
	}

	@Override
	public void openFloatingWindow(Context context, TWCallback cb) {
		// Matches existFloatingWindow returning false: the request is always refused with 02.
		CallBackUtil.openFloatCallBack("02", cb);
	}

	/** 激活礼包：activateCode 的结果原样回调 **/
	@Override
	public void redeemGiftPack(final Context context, final Intent mIntent, final TWCallback cb) {
		new Thread(() -> {
			// The result of activateCode goes straight to state 10, without a result-code bean
			// around it.
			final String result = new HttpDataNet().activateCode(context, mIntent, appId,
					CHANNEL_ID, userId);
			handler.post(() -> cb.responseData(10, result));
		}).start();
	}

	@Override
	public boolean existLogoutAccount() {
		return true;
	}

	@Override
	public void logoutAccount(Context context, TWCallback cb) {
		// Clearing userId first means the next login counts as a fresh login, not a switch.
		userId = null;
		CallBackUtil.logoutCallBack("01", cb);
		if (cscb != null)
			cscb.logoutAccount(1, "");
	}

	@Override
	public boolean existDestroySDKWindow() {
		return true;
	}

	/** 退出窗口：确定 01，取消 02 **/
	@Override
	public void destroySDK(Context context, final TWCallback cb) {
		// Only reports the choice; a confirmed exit also clears userId, and this method closes
		// nothing itself.
		new AlertDialog.Builder(context).setMessage("确定退出游戏吗？").setCancelable(false)
				.setPositiveButton("确定", (dialog, which) -> {
					userId = null;
					CallBackUtil.destroyCallBack("01", cb);
				})
				.setNegativeButton("取消", (dialog, which) -> CallBackUtil.destroyCallBack("02", cb))
				.show();
	}

	/**
	 * This channel does no lifecycle work, so every hook below is empty.
	 */
	@Override
	public void onCreate(Context context) {
	}

	@Override
	public void onPause(Context context) {
	}

	@Override
	public void onResume(Context context) {
	}

	@Override
	public void onStop(Context context) {
	}

	@Override
	public void onDestroy(Context context) {
	}

	@Override
	public void onStart(Context context) {
	}

	@Override
	public void onRestart(Context context) {
	}
}
