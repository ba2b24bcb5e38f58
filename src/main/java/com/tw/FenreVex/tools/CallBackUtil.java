/*
 * Turns each SDK outcome into a bean, serializes it with Gson and calls TWCallback synchronously
 * on the caller's thread, so the choice of thread stays with the caller. Codes pass through
 * unchecked, and a null callback throws.
 */
package com.tw.FenreVex.tools;

import com.tw.FenreVex.bean.InitResultBean;
import com.tw.FenreVex.bean.LoginResultBean;
import com.tw.FenreVex.bean.PayResultBean;
import com.tw.FenreVex.callback.TWCallback;

/** 组装结果 JSON 并回调；state：1 初始化 2 登录 3 支付 4 退出 5 注销 6 上报用户信息 7 用户中心 8 论坛 9 浮窗 10 礼包 11 版本检查 12 更新 **/
public class CallBackUtil {

	public static void initCallBack(String code, String channelId, TWCallback cb) {
		InitResultBean bean = new InitResultBean();
		bean.code = code;
		bean.channelId = channelId;
		cb.responseData(1, Tools.ToJson(bean));
	}

	/**
	 * Failure codes pass nulls for the user fields, which Gson drops, leaving only code and
	 * channelId.
	 */
	public static void loginCallBack(String code, String userId,
			String userName, String token, String channelId, TWCallback cb) {
		LoginResultBean bean = new LoginResultBean();
		bean.code = code;
		bean.userId = userId;
		bean.userName = userName;
		bean.token = token;
		bean.channelId = channelId;
		cb.responseData(2, Tools.ToJson(bean));
	}

	public static void payCallBack(String code, String orderSerial,
			String goodId, String userId, TWCallback cb) {
		PayResultBean bean = new PayResultBean();
		bean.code = code;
		bean.orderSerial = orderSerial;
		bean.goodId = goodId;
		bean.userId = userId;
		cb.responseData(3, Tools.ToJson(bean));
	}

	/**
	 * The single-code wrappers below differ only in the state number they pass on.
	 */
	public static void destroyCallBack(String code, TWCallback cb) {
		codeCallBack(4, code, cb);
	}

	public static void logoutCallBack(String code, TWCallback cb) {
		codeCallBack(5, code, cb);
	}

	public static void sendUserInfoCallBack(String code, TWCallback cb) {
		codeCallBack(6, code, cb);
	}

	public static void openUserCenterCallBack(String code, TWCallback cb) {
		codeCallBack(7, code, cb);
	}

	public static void openBbsCallBack(String code, TWCallback cb) {
		codeCallBack(8, code, cb);
	}

	public static void openFloatCallBack(String code, TWCallback cb) {
		codeCallBack(9, code, cb);
	}

	public static void redeemGiftPackCallBack(String code, TWCallback cb) {
		codeCallBack(10, code, cb);
	}

	/** 只有结果码的回调 **/
	public static void codeCallBack(int state, String code, TWCallback cb) {
		// Reuses InitResultBean with channelId left null, so Gson writes only the code:
		// codeCallBack(4, "01", cb) sends state 4 with {"code":"01"}.
		InitResultBean bean = new InitResultBean();
		bean.code = code;
		cb.responseData(state, Tools.ToJson(bean));
	}
}
