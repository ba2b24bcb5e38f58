/*
 * Shared message keys and Intent extra names used between the game, the channels and the network
 * layer.
 */
package com.tw.FenreVex;

import cn.com.talkweb.pmo.ms.R;

public class PayKey {

	/***** Handler 消息值 *****/
	public static final int GetOrderKey = R.string.app_name;
	public static final int SendLoginKey = 2130771968;

	/***** GetOrderKey 常量 *****/
	public static String OrderKey = "OrderKey";
	public static String OrderSerial = "OrderSerial";
	public static String GoodId = "goodId";
	public static String GoodAmount = "goodAmount";
	public static String GoodPrice = "goodPrice";
	public static String GoodDescribe = "goodDescribe";
	public static String GoodName = "GoodName";
	public static String GameRoleId = "gameRoleId";

	/***** ActivateCode 常量 *****/
	public static String ActivityId = "activityId";
	public static String ActivityCode = "activityCode";

}
