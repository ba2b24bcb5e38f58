/*
 * Server URLs kept as static fields, all null until setUrl fills them from a base address in an
 * assets file.
 */
package com.tw.FenreVex.net;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

/** 服务器地址：基址读自 assets 中的配置文件 **/
public class ServerPath {

	public static String Login_Path;
	public static String Register_Path;
	public static String Send_Login_Info_Path;
	public static String Get_Order_Msg_Path;
	public static String ActivateCode_Path;
	public static String Server_GetDownUrl_Path;
	public static String SdkQueryPayInfo_Path;
	public static String Send_User_Info_Path;
	public static String User_Center_Path;
	public static String Bbs_Path;

	/**
	 * Reads a Properties XML file from assets and appends fixed paths to its url value, so a base
	 * B gives B/sdk/login. The fields change only after loading succeeds, and a missing url key
	 * makes every path start with null.
	 */
	public static void setUrl(Context context, String file) throws Exception {
		Properties properties = new Properties();
		try (InputStream in = context.getAssets().open(file)) {
			properties.loadFromXML(in);
		}
		String url = properties.getProperty("url");
		Login_Path = url + "/sdk/login";
		Register_Path = url + "/sdk/register";
		Send_Login_Info_Path = url + "/sdk/sendLoginInfo";
		Get_Order_Msg_Path = url + "/sdk/getOrder";
		ActivateCode_Path = url + "/sdk/activateCode";
		Server_GetDownUrl_Path = url + "/sdk/getDownUrl";
		SdkQueryPayInfo_Path = url + "/sdk/queryPayInfo";
		Send_User_Info_Path = url + "/sdk/sendUserInfo";
		User_Center_Path = url + "/userCenter";
		Bbs_Path = url + "/bbs";
	}
}
