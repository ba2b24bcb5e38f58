/*
 * Extra channel events; TwOnlinePay sends status 1 with switch JSON or empty text.
 */
package com.tw.FenreVex.callback;

/** 渠道特殊回调 **/
public interface ChannelSpecialCallback {

	void switchAccount(int status, String resultData);

	void logoutAccount(int status, String resultData);

	void otherHandler(int status, String resultData);
}
