/*
 * Result JSON for init, also reused by CallBackUtil for callbacks that carry only a code.
 */
package com.tw.FenreVex.bean;

public class InitResultBean {

	public String code;
	public String channelId;
}
