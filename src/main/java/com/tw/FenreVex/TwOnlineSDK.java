/*
 * Static facade the game calls. On first use it loads the channel class whose name
 * Tools.getChannelFromAssets reads from twonlinepay.xml, and caches that instance in payInterFace
 * for the process. Every action method calls load and then delegates. If loading or the channel
 * call throws, the method reports a fixed failure code through the matching CallBackUtil helper
 * instead of propagating the exception. The exist* queries never load, so initSDK should run
 * first; it also stores AppId and configures ServerPath for later calls.
 */
package com.tw.FenreVex;

import android.content.Context;
import android.content.Intent;

import com.tw.FenreVex.bean.InitResultBean;
import com.tw.FenreVex.callback.ChannelSpecialCallback;
import com.tw.FenreVex.callback.TWCallback;
import com.tw.FenreVex.net.ServerPath;
import com.tw.FenreVex.tools.CallBackUtil;
import com.tw.FenreVex.tools.Tools;
import com.tw.FenreVex.update.AppUpdate;

public class TwOnlineSDK {

	private static PayInterFace payInterFace;

	/**
	 * Set by initSDK and passed to AppUpdate.checkVersion; it stays null if checkAppVersion runs
	 * before initSDK.
	 */
	private static String AppId;

	/**
	 * Loads at most once, and later calls reuse the cached instance. If the named class is
	 * missing, has no public no-arg constructor or is not a PayInterFace, the exception reaches
	 * the caller's catch and nothing is cached, so the next call tries again.
	 */
	private static void load(Context context) throws Exception {
		if (payInterFace == null) {

			String ChannelName = Tools.getChannelFromAssets(context,
					"twonlinepay.xml");

			payInterFace = (PayInterFace) Class.forName(ChannelName)
					.newInstance();

		}
	}

	/** 初始化 **/
	public static void initSDK(Context context, String AppId,
			boolean isLandscape, TWCallback cb) {
		try {
			load(context);
			TwOnlineSDK.AppId = AppId;
			// Configures server URLs from onlinePayUrl.xml before the channel's init, so any
			// request the channel makes during init already uses them.
			ServerPath.setUrl(context, "onlinePayUrl.xml");
			payInterFace.initSDK(context, AppId, isLandscape, cb);
		} catch (Exception e) {
			e.printStackTrace();
			// Init failure is reported as code 03 with no data, through the same cb a normal init
			// result uses.
			CallBackUtil.initCallBack("03", null, cb);
		}
	}

	/** 初始化 **/
	public static void initSDK(Context context, String AppId,
			boolean isLandscape, TWCallback cb, ChannelSpecialCallback cscb) {
		try {
			load(context);
			TwOnlineSDK.AppId = AppId;
			ServerPath.setUrl(context, "onlinePayUrl.xml");
			payInterFace.initSDK(context, AppId, isLandscape, cb, cscb);
		} catch (Exception e) {
			e.printStackTrace();
			CallBackUtil.initCallBack("03", null, cb);
		}
	}

	/** 渠道特殊回调监听 **/
	public static void channelSpecialCallback(Context context, ChannelSpecialCallback cscb) {
		try {
			load(context);
			payInterFace.channelSpecialCallback(context, cscb);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 登录 **/
	public static void loginSDK(Context context, TWCallback cb) {
		try {
			load(context);
			payInterFace.loginSDK(context, cb);
		} catch (Exception e) {
			e.printStackTrace();
			// Login failure uses code 04 and leaves all user fields null.
			CallBackUtil.loginCallBack("04", null, null,
					null, null, cb);
		}
	}

	/***** Option START *****/

	/** 是否存在上报用户信息接口 **/
	public static boolean existSendUserInfo() {
		// Does not call load, so this is false until some other call has loaded the channel.
		return payInterFace != null && payInterFace.existSendUserInfo();
	}

	/** 上报用户信息 **/
	public static void sendUserInfo(Context context, Intent mIntent,
			TWCallback cb) {
		try {
			load(context);
			payInterFace.sendUserInfo(context, mIntent, cb);
		} catch (Exception e) {
			e.printStackTrace();
			CallBackUtil.sendUserInfoCallBack("03", cb);
		}
	}

	/** 是否存在用户中心 **/
	public static boolean existUserCenter() {
		return payInterFace != null && payInterFace.existUserCenter();
	}

	/** 打开用户中心 **/
	public static void openUserCenter(Context context, TWCallback cb) {
		try {
			load(context);
			payInterFace.openUserCenter(context, cb);
		} catch (Exception e) {
			e.printStackTrace();
			CallBackUtil.openUserCenterCallBack(
					"03", cb);
		}
	}

	/** 是否存在官网论坛 **/
	public static boolean existBbs() {
		return payInterFace != null && payInterFace.existBbs();
	}

	/** 打开官网论坛 **/
	public static void openBbs(Context context, TWCallback cb) {
		try {
			load(context);
			payInterFace.openBbs(context, cb);
		} catch (Exception e) {
			e.printStackTrace();
			CallBackUtil
					.openBbsCallBack("03", cb);
		}
	}

	/** 是否存在浮窗 **/
	public static boolean existFloatingWindow() {
		return payInterFace != null && payInterFace.existFloatingWindow();
	}

	/** 开启浮窗（悬浮球、借口等实现方式） **/
	public static void openFloatingWindow(Context context, TWCallback cb) {
		try {
			load(context);
			payInterFace.openFloatingWindow(context, cb);
		} catch (Exception e) {
			e.printStackTrace();
			CallBackUtil.openFloatCallBack(
					"03", cb);
		}
	}

	/** 支付 **/
	public static void pay(Context context, Intent mIntent, TWCallback cb) {
		try {
			load(context);
			payInterFace.pay(context, mIntent, cb);
		} catch (Exception e) {
			e.printStackTrace();
			// Pay failure reports 06 with null order details.
			CallBackUtil.payCallBack("06", null, null, null,
					cb);
		}
	}

	/** 检查版本更新 **/
	public static void checkAppVersion(Context context, String versionName,
			TWCallback cb) {
		try {
			// Needs no channel: it uses AppUpdate's shared instance and the stored AppId.
			AppUpdate.getAppUpdate().checkVersion(context, AppId, versionName, cb);
		} catch (Exception e) {
			e.printStackTrace();
			// A failure here uses state 11 with code 02; updateApp below uses state 12 with code
			// 03.
			callbackException(cb, 11, "02");
		}
	}

	/** 启动更新 **/
	public static void updateApp(Context context, TWCallback cb) {
		try {
			AppUpdate.getAppUpdate().updateApp(context, cb);
		} catch (Exception e) {
			e.printStackTrace();
			callbackException(cb, 12, "03");
		}

	}

	/** 激活礼包 **/
	public static void redeemGiftPack(Context context, Intent mIntent,
			TWCallback cb) {
		try {
			load(context);
			payInterFace.redeemGiftPack(context, mIntent, cb);
		} catch (Exception e) {
			e.printStackTrace();
			CallBackUtil.redeemGiftPackCallBack(
					"06", cb);
		}
	}

	/** 是否存在退出登录 **/
	public static boolean existLogoutAccount() {
		return payInterFace != null && payInterFace.existLogoutAccount();
	}

	/** 退出登录 **/
	public static void logoutAccount(Context context, TWCallback cb) {
		try {
			load(context);
			payInterFace.logoutAccount(context, cb);
		} catch (Exception e) {
			e.printStackTrace();
			CallBackUtil.logoutCallBack("03", cb);
		}
	}

	/** 是否存在退出游戏 **/
	public static boolean existDestroySDKWindow() {
		return payInterFace != null && payInterFace.existDestroySDKWindow();
	}

	/** 退出 游戏 **/
	public static void destroySDK(Context context, TWCallback cb) {
		try {
			load(context);
			payInterFace.destroySDK(context, cb);
		} catch (Exception e) {
			e.printStackTrace();
			CallBackUtil.destroyCallBack("03", cb);
		}
	}

	/***** Life Cycle START *****/

	public static void onCreate(Context context) {
		// The lifecycle forwards only print failures, because they have no callback to notify.
		try {
			load(context);
			payInterFace.onCreate(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onPause(Context context) {
		try {
			load(context);
			payInterFace.onPause(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onResume(Context context) {
		try {
			load(context);
			payInterFace.onResume(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onStop(Context context) {
		try {
			load(context);
			payInterFace.onStop(context);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void onDestroy(Context context) {
		try {
			load(context);
			payInterFace.onDestroy(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onStart(Context context) {
		try {
			load(context);
			payInterFace.onStart(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onRestart(Context context) {
		try {
			load(context);
			payInterFace.onRestart(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onNewIntent(Context context, Intent intent) {
		try {
			load(context);
			payInterFace.onNewIntent(context, intent);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void onActivityResult(Context context, int requestCode,
			int resultCode, Intent data) {
		try {
			load(context);
			payInterFace.onActivityResult(context, requestCode, resultCode, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Wraps code in an InitResultBean, serialises it with Tools.ToJson and passes it to cb with
	 * the given state. cb must be non-null, because an exception here escapes the caller's catch
	 * block.
	 */
	private static void callbackException(final TWCallback cb,final int state,String code) {
		InitResultBean mInitResultBean = new InitResultBean();
		mInitResultBean.code = code;
		cb.responseData(state, Tools.ToJson(mInitResultBean));
	}
}
