/*
 * Sends the SDK's HTTP requests with Apache HttpClient, creating a new client for each call and
 * shutting its connection manager down in finally. Most public methods check connectivity,
 * serialise a JSONObject and post through postDataNoKey, which encrypts the body with
 * EncryptionTools. The update path instead DES-encrypts in getDownUrl and posts the text unchanged
 * through postDataNoKeyUpApp. The private posting helpers never throw: they print the stack trace
 * and return null, so callers treat null as failure. activateCode also translates the server's
 * result codes into the SDK's own two-digit codes.
 */
package com.tw.FenreVex.net;

import android.content.Context;
import android.content.Intent;

import com.tw.FenreVex.PayKey;
import com.tw.FenreVex.bean.ActivateResultBean;
import com.tw.FenreVex.tools.Des;
import com.tw.FenreVex.tools.EncryptionTools;
import com.tw.FenreVex.tools.Tools;

import java.io.IOException;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class HttpDataNet {

	/**
	 * Rebuilt at the start of every activateCode call and filled in before it is serialised.
	 */
	private ActivateResultBean bean;

	private boolean checkNet(Context context) {
		return Tools.isNetworkAvailable(context);
	}

	/**
	 * Returns null without any request when offline, the same value a failed post gives.
	 */
	public String sendLoginMsg(Context context, JSONObject jsonObject) {
		if (!checkNet(context))
			return null;

		String value = jsonObject.toString();
		return postDataNoKey(ServerPath.Send_Login_Info_Path, value);
	}

	/**
	 * The server reply is decrypted with EncryptionTools before it is returned.
	 */
	public String queryOrderInfo(Context context, String value,
			String SdkQueryPayInfo_Path) {
		String result = null;
		try {
			result = EncryptionTools
					.decrypt(postDataNoKey(SdkQueryPayInfo_Path, value));
		} catch (Exception e) {
			e.printStackTrace();

		}
		// Makes up to three attempts: one at once, then retries 3 s apart while the result is null
		// or empty. Trace: the first attempt fails; with attempt 1 it sleeps and retries, then
		// attempt becomes 2 and it retries again; attempt becomes 3 and the loop ends, so at most
		// about 6 s is spent sleeping. An exception keeps the previous result.
		int attempt = 1;
		while (attempt < 3 & (result == null || result.equals(""))) {
			try {
				Thread.sleep(3000);
				result = EncryptionTools.decrypt(postDataNoKey(
						SdkQueryPayInfo_Path, value));
			} catch (Exception e) {
				e.printStackTrace();
			}
			attempt++;
		}
		return result;
	}

	public String Login(String jsonObject){
		return postDataNoKey(ServerPath.Login_Path,jsonObject);
	}

	public String register(String jsonObject){
		return postDataNoKey(ServerPath.Register_Path,jsonObject);
	}

	/** 激活码接口 POST **/
	public String activateCode(Context context, Intent intent, String appId,
							   String channelId, String userId) {

		bean = new ActivateResultBean();

		// Offline gives code 05 with empty content, the same shape as every other failure here.
		if (!checkNet(context)) {
			bean.code = "05";
			bean.resultContent = "";
			return Tools.ToJson(bean);
		}

		String gameRoleId = intent.getStringExtra(PayKey.GameRoleId);
		String activityId = intent.getStringExtra(PayKey.ActivityId);
		String activityCode = intent.getStringExtra(PayKey.ActivityCode);

		try {
			// The role, activity and code fields use the server's snake_case names; with Android's
			// org.json, putting a null value removes the key, so a missing extra is left out of
			// the request.
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("appId", appId);
			jsonObject.put("channelId", channelId);
			jsonObject.put("userId", userId);
			jsonObject.put("game_role_id", gameRoleId);
			jsonObject.put("activity_id", activityId);
			jsonObject.put("activity_code", activityCode);

			String result = postDataNoKey(ServerPath.ActivateCode_Path,
					jsonObject.toString());

			// A null or empty reply counts as failure (05); any other reply is decrypted before it
			// is parsed.
			if (result == null || result.equals("")) {
				bean.code = "05";
				bean.resultContent = "";
			} else {
				result = EncryptionTools.decrypt(result);
				System.out.println("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u05a4\ufffd\ufffd" + result);

				jsonObject = new JSONObject(result);
				// Success 0000 maps to 01, and the item list is rebuilt keeping itemNum and itemId
				// and renaming itemContent to itemName. Example:
				// {itemNum:2,itemContent:"Gold",itemId:"7"} becomes
				// {itemNum:2,itemName:"Gold",itemId:"7"}.
				if (jsonObject.getString("resultCode").equals("0000")) {
					bean.code = "01";

					JSONArray ja = new JSONArray(
							jsonObject.getString("resultContent"));
					JSONArray newJson = new JSONArray();
					for (int i = 0; i < ja.length(); i++) {
						JSONObject jo = ja.getJSONObject(i);

						JSONObject newJo = new JSONObject();
						newJo.put("itemNum", jo.getInt("itemNum"));
						newJo.put("itemName", jo.getString("itemContent"));
						newJo.put("itemId", jo.getString("itemId"));

						newJson.put(i, newJo);
					}

					bean.resultContent = newJson.toString();
				} else if (jsonObject.getString("resultCode").equals("0051")) {
					bean.code = "02";
					bean.resultContent = jsonObject.getString("resultContent");
				} else if (jsonObject.getString("resultCode").equals("0052")) {
					bean.code = "03";
					bean.resultContent = jsonObject.getString("resultContent");
				} else if (jsonObject.getString("resultCode").equals("0053")) {
					bean.code = "04";
					bean.resultContent = jsonObject.getString("resultContent");
				} else if (jsonObject.getString("resultCode").equals("0054")) {
					bean.code = "06";
					bean.resultContent = jsonObject.getString("resultContent");
				} else if (jsonObject.getString("resultCode").equals("0055")) {
					bean.code = "07";
					bean.resultContent = jsonObject.getString("resultContent");
				} else {
					bean.code = "05";
					bean.resultContent = "";
				}
			}

		} catch (Exception e) {
			// Any JSON error, such as a missing resultCode or a malformed item, also ends as 05
			// with empty content.
			e.printStackTrace();
			bean.code = "05";
			bean.resultContent = "";
		}
		return Tools.ToJson(bean);
	}

	/**
	 * If DES encryption throws, param stays null; building the request body then fails inside
	 * postDataNoKeyUpApp's try, so null is returned.
	 */
	public String getDownUrl(Context context, JSONObject jsonObject) {
		String param = null;
		try {
			param = Des.encryption(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println(jsonObject.toString() + ",,,," + ServerPath.Server_GetDownUrl_Path);
		return postDataNoKeyUpApp(ServerPath.Server_GetDownUrl_Path, param);
	}

	/**
	 * Same flow as sendLoginMsg but to the order path; null means offline or a failed post.
	 */
	public String getOrderMsg(Context context, JSONObject jsonObject) {

		if (!checkNet(context))
			return null;

		String value = jsonObject.toString();
		return postDataNoKey(ServerPath.Get_Order_Msg_Path, value);
	}

	/**
	 * Sends value as the single UTF-8 form field message; only a 200 response yields the body, and
	 * any other status or an I/O error returns null.
	 */
	private String postData(String httpUrl, String value) {
		String result = null;
		HttpPost httpRequest = new HttpPost(httpUrl);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("message", value));
		HttpClient httpClient = null;
		try {
			HttpEntity httpEntity = new UrlEncodedFormEntity(params, "UTF-8");
			httpRequest.setEntity(httpEntity);
			httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			System.out.println(httpResponse.getStatusLine().getStatusCode());
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				result = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (httpClient != null)
				httpClient.getConnectionManager().shutdown();
		}
		return result;
	}

	private String postDataNoKey(String url, String value) {
		String result = null;
		// request bodies may carry login or register credentials, so only the url is logged
		System.out.println(url);
		HttpClient httpclient = null;
		try {
			// The encrypted text, not the raw JSON, is what is sent under the JSON content type.
			String nvalue = EncryptionTools.encrypt(value);
			HttpParams httpParameters = new BasicHttpParams();
			httpParameters.setParameter("charset", "utf-8");
			// The connect and read timeouts are both 10 s, so this blocks its thread and must be
			// called off the UI thread, as HttpAsyncTask does.
			int timeoutConnection = 10000;
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					timeoutConnection);
			int timeoutSocket = 10000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			httpclient = new DefaultHttpClient(httpParameters);
			HttpPost httppost = new HttpPost(url);

			httppost.addHeader("Content-Type", "application/json");
			httppost.addHeader("charset", "utf-8");

			httppost.setEntity(new StringEntity(nvalue, "utf-8"));

			HttpResponse response = httpclient.execute(httppost);
			int statuscode = response.getStatusLine().getStatusCode();
			if (statuscode == 200) {
				result = EntityUtils.toString(response.getEntity());
			} else {
				// A non-200 status is thrown so it shares the catch below and ends as null.
				throw new Exception("Http Response StatusCode Error,Code["
						+ statuscode + "]");
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Each call creates its own client, so shutting its connection manager here releases
			// that call's connections.
			if (httpclient != null)
				httpclient.getConnectionManager().shutdown();
		}
		return result;
	}

	/**
	 * Unlike postDataNoKey, value is sent as given, since getDownUrl has already DES-encrypted it,
	 * and the timeouts are 5 s.
	 */
	private String postDataNoKeyUpApp(String url, String value) {
		String result = null;
		HttpClient httpclient = null;
		try {
			HttpParams httpParameters = new BasicHttpParams();
			httpParameters.setParameter("charset", "utf-8");
			int timeoutConnection = 5000;
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					timeoutConnection);
			int timeoutSocket = 5000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

			httpclient = new DefaultHttpClient(httpParameters);
			HttpPost httppost = new HttpPost(url);

			httppost.addHeader("Content-Type", "application/json");
			httppost.addHeader("charset", "utf-8");

			httppost.setEntity(new StringEntity(value, "utf-8"));

			HttpResponse response = httpclient.execute(httppost);
			int statuscode = response.getStatusLine().getStatusCode();
			if (statuscode == 200) {
				result = EntityUtils.toString(response.getEntity());
			} else {
				throw new Exception("Http Response StatusCode Error,Code["
						+ statuscode + "]");
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (httpclient != null)
				httpclient.getConnectionManager().shutdown();
		}
		return result;
	}

	@SuppressWarnings("unused")
	private String getData(String param) {
		String strResult = null;
		HttpClient httpclient = null;
		try {
			HttpGet httpRequest = new HttpGet("httpUrl");
			httpclient = new DefaultHttpClient();
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strResult = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (httpclient != null)
				httpclient.getConnectionManager().shutdown();
		}
		return strResult;
	}

	/**
	 * Posts the map as form fields with 5 s timeouts. A 200 returns the body; any other status
	 * returns its number as text, so a 500 response gives "500". Every exception becomes a plain
	 * ConnectException, the only failure callers see.
	 */
	public String postData(String httpUrl, HashMap<String, String> postParam)
			throws ConnectException {
		System.out.println(httpUrl);
		HttpPost httpRequest = new HttpPost(httpUrl);
		HttpClient httpClient = null;
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			Iterator<Map.Entry<String, String>> iter = postParam.entrySet()
					.iterator();
			while (iter.hasNext()) {
				Map.Entry<String, String> entry = iter.next();
				params.add(new BasicNameValuePair(entry.getKey(), entry
						.getValue()));
			}
			HttpEntity entity = new UrlEncodedFormEntity(params);
			httpRequest.setEntity(entity);
			httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
			httpClient.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, 5000);
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			String result;
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				result = EntityUtils.toString(httpResponse.getEntity());
			} else {
				result = String
						.valueOf(httpResponse.getStatusLine().getStatusCode());
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ConnectException();
		} finally {
			if (httpClient != null)
				httpClient.getConnectionManager().shutdown();
		}
	}
}
