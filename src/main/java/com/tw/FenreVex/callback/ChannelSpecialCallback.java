package com.tw.FenreVex.callback;

/** 渠道特殊回调 **/
public interface ChannelSpecialCallback {

	void switchAccount(int status, String paramS);

	void logoutAccount(int status, String paramS);

	void otherHandler(int status, String paramS);
}
