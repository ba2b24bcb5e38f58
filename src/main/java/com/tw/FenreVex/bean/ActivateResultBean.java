/*
 * Holds a gift-pack activation result: a result code and the server's content text.
 */
package com.tw.FenreVex.bean;

public class ActivateResultBean {

	public String code;
	public String resultContent;
}
