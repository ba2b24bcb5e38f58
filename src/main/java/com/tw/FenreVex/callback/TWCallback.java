/*
 * Single entry point for all results; CallBackUtil assigns the state numbers and the JSON.
 */
package com.tw.FenreVex.callback;

/** SDK 的回调：state 为接口编号，resultData 为结果 JSON **/
public interface TWCallback {

	void responseData(int state, String resultData);
}
