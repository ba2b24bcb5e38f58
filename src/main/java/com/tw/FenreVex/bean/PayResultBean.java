/*
 * Payment result for state 3, naming the order, the good and the user.
 */
package com.tw.FenreVex.bean;

public class PayResultBean {

	public String code;
	public String orderSerial;
	public String goodId;
	public String userId;
}
