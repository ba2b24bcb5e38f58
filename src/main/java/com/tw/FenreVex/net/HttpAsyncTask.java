/*
 * Runs one of two HttpDataNet requests off the UI thread, chosen by the key passed to execute, and
 * hands the result to the MyCallBack on the UI thread.
 */
package com.tw.FenreVex.net;

import android.content.Context;
import android.os.AsyncTask;

import com.tw.FenreVex.PayKey;
import com.tw.FenreVex.callback.MyCallBack;

import org.json.JSONObject;

public class HttpAsyncTask extends AsyncTask<Integer, Integer, Object> {

	private MyCallBack mCallBack;
	private JSONObject jsonObject;
	private Context context;

	public HttpAsyncTask(Context context, MyCallBack mCallBack,JSONObject jsonObject) {
		this.mCallBack = mCallBack;
		this.jsonObject = jsonObject;
		this.context=context;
	}

	@Override
	protected Object doInBackground(Integer... keys) {
		HttpDataNet mHttpDataNet = new HttpDataNet();
		// GetOrderKey：提交订单；SendLoginKey：发送登录结果
		Object object = null;
		// Only keys[0] is read, so execute needs at least one key; an unknown key matches neither
		// case and the callback receives null.
		switch (keys[0]) {
		case PayKey.GetOrderKey:
			object = mHttpDataNet.getOrderMsg(context,jsonObject);
			break;
		case PayKey.SendLoginKey:
			object = mHttpDataNet.sendLoginMsg(context,jsonObject);
			break;

		}
		return object;
	}

	@Override
	protected void onPostExecute(Object object) {
		mCallBack.responseData(object);
	}

}
