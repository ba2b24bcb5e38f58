/*
 * Takes one untyped result per call, so callers can pass a lambda.
 */
package com.tw.FenreVex.callback;

/** 网络请求结果的回调 **/
public interface MyCallBack {

	void responseData(Object object);
}
