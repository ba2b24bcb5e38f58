/*
 * Login result for state 2; Gson leaves out any field that is null.
 */
package com.tw.FenreVex.bean;

public class LoginResultBean {

	public String code;
	public String userId;
	public String userName;
	public String token;
	public String channelId;
}
