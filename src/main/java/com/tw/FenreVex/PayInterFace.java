/*
 * Defines the contract every payment channel implements: TwOnlineSDK builds one concrete subclass
 * by reflection and forwards each of its static calls to it, so a subclass needs a public
 * no-argument constructor. Results go back to the game through the TWCallback passed into each
 * call. Each optional feature is an exist* query paired with its action, so callers can check
 * support before invoking it. The lifecycle methods match the Android activity callbacks by name
 * and receive whatever TwOnlineSDK is given.
 */
package com.tw.FenreVex;

import android.content.Context;
import android.content.Intent;

import com.tw.FenreVex.callback.ChannelSpecialCallback;
import com.tw.FenreVex.callback.TWCallback;

public abstract class PayInterFace {

	/** 初始化 **/
	public abstract void initSDK(Context context, String AppId,
			boolean isLandscape, TWCallback cb);

	/**
	 * Default for the overload that also takes a channel-special listener: cscb is dropped and the
	 * four-argument initSDK runs, so a channel that needs cscb must override this.
	 */
	public void initSDK(Context context, String AppId, boolean isLandscape,
			TWCallback cb, ChannelSpecialCallback cscb) {
		this.initSDK(context, AppId, isLandscape, cb);
	}

	/** 渠道特殊回调监听 **/
	public void channelSpecialCallback(Context context,
			ChannelSpecialCallback cscb) {
	}

	/** 登录 **/
	public abstract void loginSDK(Context context, TWCallback cb);

	/** 支付 **/
	public abstract void pay(Context context, Intent mIntent, TWCallback cb);

	/*=====================================================Option=====================================================*/

	/** 是否存在上报用户信息接口 **/
	public abstract boolean existSendUserInfo();

	/** 上报用户信息 **/
	public abstract void sendUserInfo(Context context, Intent mIntent,
			TWCallback cb);

	/** 是否存在用户中心 **/
	public abstract boolean existUserCenter();

	/** 打开用户中心 **/
	public abstract void openUserCenter(Context context, TWCallback cb);

	/** 是否存在官网论坛 **/
	public abstract boolean existBbs();

	/** 打开官网论坛 **/
	public abstract void openBbs(Context context, TWCallback cb);

	/** 是否存在浮窗 **/
	public abstract boolean existFloatingWindow();

	/** 开启浮窗（悬浮球、借口等实现方式） **/
	public abstract void openFloatingWindow(Context context, TWCallback cb);

	/** 激活礼包 **/
	public abstract void redeemGiftPack(Context context, Intent mIntent,
			TWCallback cb);

	/** 是否存在退出登录 **/
	public abstract boolean existLogoutAccount();

	/** 退出登录 **/
	public abstract void logoutAccount(Context context, TWCallback cb);

	/** 是否存在退出游戏 **/
	public abstract boolean existDestroySDKWindow();

	/** 退出SDK **/
	public abstract void destroySDK(Context context, TWCallback cb);

	/*=====================================================生命周期必须接口=====================================================*/

	public abstract void onCreate(Context context);

	/**
	 * Abstract, so every channel must implement each lifecycle method, even if only with an empty
	 * body.
	 */
	public abstract void onPause(Context context);

	public abstract void onResume(Context context);

	public abstract void onStop(Context context);

	public abstract void onDestroy(Context context);

	public abstract void onStart(Context context);

	public abstract void onRestart(Context context);

	/*=====================================================生命周期可替代接口；如果该渠道有该接口，可实现；最后在 TwOnlineSDK.java类中回调即可=====================================================*/

	public void onNewIntent(Context context, Intent intent) {

	}

	/**
	 * Empty by default, like onNewIntent and channelSpecialCallback, so only channels that handle
	 * activity results need to override it.
	 */
	public void onActivityResult(Context context, int requestCode,
			int resultCode, Intent data) {

	}
}
